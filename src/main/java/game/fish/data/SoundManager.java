/*
 * Lazily created single instance that keeps the Context given to init() and a SoundPool built
 * there; both fields stay null until init() runs.
 */
package game.fish.data;

import android.content.Context;
import android.media.SoundPool;

public final class SoundManager
{

    private SoundManager()
    {
    }

    public static SoundManager getInstance()
    {
        if (instance == null)
            instance = new SoundManager();
        return instance;
    }

    public final void init(Context context1)
    {
        context = context1;
        // Up to four simultaneous streams, on stream type 3, which is the music stream in
        // AudioManager.
        SoundPool soundpool = new SoundPool(4, 3, 100);
        soundPool = soundpool;
    }

    SoundPool soundPool;
    private static SoundManager instance = null;
    Context context;

}
