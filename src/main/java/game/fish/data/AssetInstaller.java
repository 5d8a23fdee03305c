/*
 * Copies bundled .dat/.db assets into the app's database directory, moves single files from the
 * files directory there, and starts installation of a downloaded APK. The constructor stores its
 * context in a static field that every static method reads, so an instance must be built before
 * any of them is called. copyAssets uses two values in the "VER" prefs to decide whether existing
 * copies are overwritten: the last recorded data version and a written flag keyed by the app's
 * version code.
 */
package game.fish.data;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;

import fish.util.AppUtils;
import fish.util.Logger;
import fish.util.PrefsUtil;
import kk.fish.data.VersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class AssetInstaller {

    private static Context appContext;

	public AssetInstaller(Context context) {
        appContext = context;
	}

    /**
     * Missing files are always copied, and existing ones go through the version check below.
     * Example: bundled 5, stored 5, flag 0 means the files are overwritten and the flag is set to
     * 1, so the next run skips them; with stored 6 they are skipped. Any exception ends the loop
     * and is printed, and files already copied stay in place.
     */
    public static void copyAssets() {
        boolean flag = false;
        AssetManager am = appContext.getAssets();
        try {
            String assets[] = am.list("");
            PrefsUtil.init();
            // With no stored value the default is the bundled version, so a first run compares as
            // equal.
            int localversion = PrefsUtil.getInt(appContext, "VER", "version", VersionInfo.version);
            PrefsUtil.init();
            int firstwrite = PrefsUtil.getInt(appContext, "VER", "fw" + AppUtils.getVersionCode(appContext), 0);
            Logger.logInfo("localversion", String.valueOf(localversion));
            Logger.logInfo("fristwrite", String.valueOf(firstwrite));
            for (int i = 0; i < assets.length; i++) {
                File file = appContext.getDatabasePath(assets[i]);
                File dirFile = file.getParentFile();
                Logger.logInfo("copyFile1", assets[i]);
                // This is a substring match, so any name containing .dat or .db anywhere
                // qualifies; every other asset is ignored.
                if (assets[i].indexOf(".dat") != -1 || assets[i].indexOf(".db") != -1) {
                    InputStream myInput = am.open(assets[i]);
                    if (!file.exists()) {
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                        AppUtils.copyStream(myInput, file);
                        flag = true;
                    } else {
                        // an existing copy is only replaced once per newer version
                        if (VersionInfo.version < localversion || (VersionInfo.version == localversion && firstwrite == 1))
                            continue;
                        Logger.logInfo("copyFile", assets[i]);
                        AppUtils.copyStream(myInput, file);
                        flag = true;
                    }
                }
            }

            // Version and fw flag are recorded only if some file was actually
            // copied or overwritten.
            if (VersionInfo.version >= localversion && flag) {
                PrefsUtil.init();
                PrefsUtil.putInt(appContext, "VER", "version", VersionInfo.version);
                PrefsUtil.init();
                PrefsUtil.putInt(appContext, "VER", "fw" + AppUtils.getVersionCode(appContext), 1);
                Logger.logInfo("localversion", "write " + VersionInfo.version);
                Logger.logInfo("fristwrite", "write 1");
            }
            // Records the bundled version if no version was ever stored, e.g. when nothing needed
            // copying.
            PrefsUtil.init();
            if (PrefsUtil.getInt(appContext, "VER", "version", -1) == -1) {
                PrefsUtil.init();
                PrefsUtil.putInt(appContext, "VER", "version", VersionInfo.version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies files/<name> to the database path of the same name, then deletes the source. A path
     * is cut to its last segment, e.g. "a/b/x.db" becomes "x.db". If the source is absent, opening
     * it throws and is caught, and nothing is deleted.
     */
    public static void moveDatabase(String name) {
        if (name.indexOf('/') != -1) {
            name = name.substring(name.lastIndexOf('/') + 1);
        }
        try {
            Logger.logInfo("moveDB", appContext.getFilesDir() + "/" + name);
            File f = new File(appContext.getFilesDir() + "/" + name);
            File f1 = appContext.getDatabasePath(name);
            AppUtils.copyStream(new FileInputStream(f), f1);
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for files/<ver>.apk, e.g. ver 12 gives "12.apk". If it exists, starts a VIEW activity
     * on it with the package-archive MIME type and returns true; otherwise returns false and does
     * nothing.
     */
    public static boolean installApk(int ver) {
        File f = new File(appContext.getFilesDir() + "/" + ver + ".apk");
        if (f.exists()) {
            Intent intent = new Intent();
            intent.addFlags(0x10000000);
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
            appContext.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

}
