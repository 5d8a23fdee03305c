/*
 * Background loop for a MatchView that wakes every 3 seconds while owner.running is set. Each pass
 * moves on if the screen has changed and refreshes match data once the server's interval has
 * passed. It then scans matchList for entries newer than GameApi.pendingOp. The first entry with
 * detail text or a single fighter sends a handler message and calls gotoNext, which ends that
 * scan.
 */
package app.fish.main;

import android.content.Context;
import android.os.Looper;

import game.fish.data.GameApi;
import fish.util.Logger;

final class MatchPollThread extends Thread {
	final MatchView owner;

	MatchPollThread(MatchView view) {
		super();
		owner = view;
	}

	@Override
	public final void run() {
		// Prepares a Looper for this thread, which Android APIs that need a Looper on the calling
		// thread require.
		Looper.prepare();
		while (owner.running) {
			try {
				sleep(3000);

				// gotoNext runs once the MatchView is no longer on screen, but the loop keeps
				// running until owner.running is cleared.
				if (!(((MainActivity) owner.activity).screenManager.currentView instanceof MatchView)) {
					owner.gotoNext();
				}

				//按服务器给出的间隔定时刷新战斗信息
				if (GameApi.viewMatchInfo.matchId > 0L
						&& GameApi.viewMatchInfo.phase == 0
						&& System.currentTimeMillis() - GameApi.serverSyncTime > GameApi.viewMatchInfo.refreshInterval * 1000) {
					// refreshInterval is in seconds and is scaled to milliseconds; with 5, a
					// refresh happens once more than 5000 ms have passed since serverSyncTime,
					// which is then reset. In phase 0 each refresh repaints.
					Context context = owner.activity;
					GameApi.viewMatch(0, 0);
					GameApi.serverSyncTime = System.currentTimeMillis();
					owner.postInvalidate();
				} else if (GameApi.viewMatchInfo.phase > 0
						&& System.currentTimeMillis() - GameApi.serverSyncTime > GameApi.viewMatchInfo.refreshInterval * 1000) {
					Context context = owner.activity;
					// Once phase is above 0, the refresh passes vExistRankPlayers, and the view
					// repaints only when matchType is 3.
					GameApi.viewMatch(1, GameApi.vExistRankPlayers);
					GameApi.serverSyncTime = System.currentTimeMillis();
					if ( GameApi.matchType == 3 ){
						owner.postInvalidate();
					}
				}

				for (int i = 0; i < GameApi.matchList.size(); i++) {
					//根据每一场战斗的id来判断是否有新内容
					if (GameApi.matchList.get(i).matchNo > GameApi.pendingOp) {
						Logger.logInfo("matchno",(new StringBuilder("User.match1viewno=")).append(GameApi.pendingOp).append(",User.vMatch1Info.get(i).matchno=").append(GameApi.matchList.get(i).matchNo).toString());
						// pendingOp tracks the highest matchNo seen and moves up before any
						// action, so each entry is handled at most once; newer entries after a
						// break are picked up on the next pass.
						GameApi.pendingOp = GameApi.matchList.get(i).matchNo;								

						//suppressed只影响到最后一条消息为止
						if (MatchView.suppressed && i == GameApi.matchList.size() - 1) {
							// suppressed is cleared only on reaching the last entry, so earlier
							// new entries stay silent and the last one can raise a prompt.
							MatchView.suppressed = false;
						}

						//有详细战斗信息，则提示打开鱼斗会界面详细信息
						if (!MatchView.suppressed && GameApi.matchList.get(i).detail.length() > 0 ){
							// Detail and names are copied into shared GameApi fields before
							// message 300 is sent, so whatever handles it can read them.
							GameApi.fightDetail = GameApi.matchList.get(i).detail;
							GameApi.fightReward = "";
							GameApi.gameInfoText = GameApi.matchList.get(i).name1;
							GameApi.statusText = GameApi.matchList.get(i).name2;																
							((MainActivity) owner.activity).handler.sendEmptyMessage(300);
							owner.gotoNext();
							break;
						} 
						//只显示文字，例如轮空或对战结果
						if ( GameApi.matchList.get(i).fighterOneId > 0 && GameApi.matchList.get(i).fighterTwoId == 0 ){
							((MainActivity) owner.activity).handler.sendEmptyMessage(301);
							owner.gotoNext();
							break;
						} 
					}
				}		

				if (GameApi.viewMatchInfo.state > 0) {
					int state = GameApi.viewMatchInfo.state;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
