/*
 * Background login sequence that logs into the selected zone, loads notices and binds sounds.
 * Between steps it moves the progress bar along a scale of 0 to 1000. A new account starts guide 0
 * and prepares a story view before message 13. A returning account ends the guide, loads cached
 * lists, calls gift and builds the card list before message 12. Every successful login then saves
 * the last zone.
 */
package app.fish.main;

import android.os.Looper;

import game.fish.data.GameApi;

final class LoadThread extends Thread {
	final MainActivity activity;
	LoadThread(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		// Prepared so that handlers created during login calls can find a Looper on this thread.
		Looper.prepare();
		activity.screenManager.progressView.setProgress(200);
		boolean loggedIn = GameApi.login(activity, activity.downloadProgress);
		activity.screenManager.progressView.setProgress(400);
		if (loggedIn) {
			GameApi.loadNotices(activity);
			activity.screenManager.progressView.setProgress(600);
			activity.soundHolder.bind(activity);
			activity.screenManager.progressView.setProgress(700);
			if (GameApi.currentSession.newAccount) {
				GuideManager.getInstance().setCurrentGuide(0);
				activity.screenManager.progressView.setProgress(800);
				activity.screenManager.pendingView = new StoryView(activity);
				activity.screenManager.progressView.setProgress(1000);
				try {
					// The 100 ms pause separates the final progress value from the message that
					// switches screens.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activity.handler.sendEmptyMessage(13);
			} else {
				GuideManager.getInstance().setCurrentGuide(GuideManager.guideEnd);
				GameApi.loadCachedLists(activity);
				activity.screenManager.progressView.setProgress(800);
				GameApi.gift();
				activity.screenManager.progressView.setProgress(900);
				activity.screenManager.cardListView = new CardListView(activity);
				activity.screenManager.progressView.setProgress(1000);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activity.handler.sendEmptyMessage(12);
			}
			//保存最后选择区
			GameApi.updateLastZone(activity, GameApi.currentSession.info.id);
		} else {
			// A failed login sends 102, clears the download progress, then sends 10. The zone is
			// not saved on this path.
			activity.handler.sendEmptyMessage(102);
			activity.downloadProgress = 0;
			activity.handler.sendEmptyMessage(10);
		}
	}
}
