/*
 * Once per second, while a given `ShopView2` is the navigator's current view, repaints a
 * horizontal strip of it, and ends as soon as another view takes its place.
 */
package app.fish.main;

import fish.util.Logger;

final class ShopRefreshThread extends Thread {

	ShopRefreshThread(ShopView2 shopview) {
		super();
		view = shopview;
	}

	public final void run() {
		Logger.logInfo("ShopViewThread", "Start...");
		do {
			if (((MainActivity) view.context).screenManager.currentView instanceof ShopView2) {
				// Only this band is invalidated, so the rest of the view is not redrawn by this
				// loop.
				view.postInvalidate(0, 399, 480, 427);
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException interruptedexception) {
					interruptedexception.printStackTrace();
				}
			} else {
				Logger.logInfo("ShopViewThread", "End...");
				return;
			}
		} while (true);
	}

	final ShopView2 view;
}
