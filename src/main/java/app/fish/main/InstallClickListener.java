/*
 * When the dialog button is pressed, it reads the installed version code and fetches a minimum
 * code from GameConfig (section "VER", key "mincode", defaulting to that version code). It logs
 * that code and asks gameData.installApk for it. If installApk returns false, an alert reports
 * that no matching upgrade package exists, with one button handled by the do-nothing
 * DismissListener.
 */
package app.fish.main;

import android.app.AlertDialog;
import android.content.DialogInterface;

import fish.util.AppUtils;
import fish.util.Logger;
import game.fish.data.GameConfig;

final class InstallClickListener implements DialogInterface.OnClickListener
{
		final ScreenNavigator owner;

		InstallClickListener(ScreenNavigator owner) {
			this.owner = owner;
		}

		public final void onClick(DialogInterface dialog, int value) 
		{
			int versionCode = AppUtils.getVersionCode(owner.activity);
			int minCode = GameConfig.getInstance().getInt(owner.activity, "VER", "mincode", versionCode);
			Logger.logInfo("setLoginView", "InstallAPK, minCode=" + minCode);
			
			if (!owner.activity.gameData.installApk(minCode)) 
			{
				new AlertDialog.Builder(owner.activity)
				.setTitle("更新消息")
				.setMessage("没有相应升级包，请到市场下载最新版本")
				.setNegativeButton("确定", new DismissListener(this))
				.show();
	        }
		}
}
