/*
 * Background startup sequence. It sets the default time zone, resets game state and reads the
 * stored account. It then shows the zone list, loads sounds and card bitmaps, and initializes the
 * purchase SDK. It keeps the splash up for at least three seconds, then posts a message to the
 * activity's handler that chooses the next step.
 */
package app.fish.main;

import android.os.Looper;

import com.fentenix.mpay.ifmgr.SDKApi;

import game.fish.data.GameApi;
import game.fish.data.SoundPlayer;
import fish.util.CheckedLong;

import java.util.TimeZone;

final class InitThread extends Thread {
	final MainActivity activity;
	InitThread(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		// Prepared because code run on this thread may create handlers, and a handler needs a
		// Looper on its thread.
		Looper.prepare();
		System.setProperty("user.timezone","Asia/Shanghai");  
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");  
		TimeZone.setDefault(tz);
		// Taken before any loading work, so the minimum wait below counts the whole setup time.
		CheckedLong startTime = new CheckedLong(System.currentTimeMillis());

		GameApi.resetState();
		boolean hasAccount = GameApi.getUserInfo(activity);
		activity.screenManager.showZoneList();
		
		activity.dataRecord = new SoundPlayer(activity);
		activity.dataRecord.loadSounds();
		CardImageCache.getInstance().loadBitmaps(activity);
		
		SDKApi.init(activity, 1, "YOUR_APP_ID");
		SDKApi.preGettingData(activity);
		
		// wait until at least 3 seconds have passed since start
		CheckedLong spanTime = new CheckedLong(System.currentTimeMillis() - startTime.getValue());
		// Example: if setup took 1200 ms, the thread sleeps 1800 ms; if it took 3000 ms or more,
		// there is no wait.
		if(spanTime.getValue() < 3000) {
			try {
				Thread.sleep(3000 - spanTime.getValue());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Sends message 100 when there is no account, 11 when update URLs are pending, and 10
		// otherwise.
		if((!hasAccount)) {
			activity.handler.sendEmptyMessage(100);
		} else {
			if(GameApi.zoneUpdateInfo.urls.size() > 0) {
				activity.handler.sendEmptyMessage(11);
			} else {
				activity.handler.sendEmptyMessage(10);
			}
		}
	}
}
