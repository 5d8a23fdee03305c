/*
 * Sets canContinue on the navigator's current view and requests a redraw; that view must be a
 * StoryView or the cast fails.
 */
package app.fish.main;

final class ShowEffectRunnable implements Runnable {
	final ScreenNavigator owner;

	ShowEffectRunnable(ScreenNavigator owner) {
		this.owner = owner;
	}

	
	public final void run() {
		((StoryView)owner.currentView).canContinue = true;
		((StoryView)owner.currentView).postInvalidate();
	}
}
