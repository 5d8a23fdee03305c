/*
 * Holds the game's settings as a process-wide singleton backed by the "GameSave" preferences. load
 * reads every field and then sets loaded, so later calls with any context change nothing. The
 * setters update a field and write it back through the inherited putBoolean. Other classes in the
 * package read the package-private flags such as musicOn and soundOn directly, so code that runs
 * before load sees the field defaults.
 */
package game.fish.data;

import android.content.Context;
import android.content.SharedPreferences;

import fish.util.Logger;
import fish.util.PrefsUtil;

public final class GameConfig extends PrefsUtil {
    private final static GameConfig instance=new GameConfig();

    boolean soundOn=true;
    boolean musicOn=true;

    /**
     * The field default is false, but load uses true when the key is missing, so on a fresh
     * install these become true once loaded.
     */
    boolean mimaOn=false;
    boolean dengluOn=false;


    boolean isFirst;
    String xmlData="";
    Context appContext;
    long lastUseStartTime=0;
    long lastUseQuitTime=0;
    long lastNotifyTime=0;

    boolean loaded=false;

    private GameConfig() {
    }

    public final static GameConfig getInstance()
    {
        return instance;
    }

    /**
     * Only the first context passed in is kept as appContext.
     */
    public final void load(Context c)
    {
        if(loaded==false)
        {
            appContext=c;

            SharedPreferences sp=c.getSharedPreferences("GameSave", Context.MODE_PRIVATE);

            soundOn=sp.getBoolean("open_sound", true);
            musicOn=sp.getBoolean("open_music", true);

            mimaOn=sp.getBoolean("open_MiMa", true);
            dengluOn=sp.getBoolean("open_DengLu", true);

            isFirst=sp.getBoolean("isfirst", true);

            xmlData=sp.getString("strXmlGet", "");
            lastUseStartTime=sp.getLong("LastUseStartTime", 0);
            lastUseQuitTime=sp.getLong("LastUseQuitTime", 0);
            lastNotifyTime=sp.getLong("LastNotifyLongTimeNoUseTime", 0);

            Logger.logInfo("getconf", "open_sound="+soundOn);
            Logger.logInfo("getconf", "open_music="+musicOn);

            Logger.logInfo("getconf", "open_MiMa="+mimaOn);
            Logger.logInfo("getconf", "open_DengLu="+dengluOn);

            Logger.logInfo("getconf","strXmlGet="+xmlData);
            Logger.logInfo("getconf","isfirst="+isFirst);

            loaded=true;
        }
    }

    public final void setSoundOn(Context c, boolean on)
    {
        soundOn=on;
        putBoolean(c, "GameSave", "open_sound", soundOn);
        Logger.logInfo("setCONF", "open_sound="+
                soundOn);
    }

    public final boolean isSoundOn()
    {
        return soundOn;
    }

    public final void setMusicOn(Context c, boolean on)
    {
        musicOn=on;
        putBoolean(c, "GameSave", "open_music", musicOn);
        Logger.logInfo("setCONF", "open_music="+
                musicOn);
    }

    public final boolean isMusicOn()
    {
        return musicOn;
    }
}
