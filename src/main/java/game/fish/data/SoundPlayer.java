/*
 * Plays the game's sound effects: two MediaPlayers for skill sounds and a SoundPool for short
 * clips. All of them depend on GameConfig's soundOn flag, not musicOn. loadSounds must run before
 * playSound, since the public sound ids are only set there.
 */
package game.fish.data;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import kk.fish.R;

public final class SoundPlayer {
    Context context;

    public MediaPlayer skill1Player;
    public MediaPlayer skill2Player;

    SoundPool soundPool;
    public int clickSound;
    public int tabSound;
    public int buttonSound;
    public int hitSound;
    public int hit2Sound;
    public int eatSound;

    public SoundPlayer(Context c) {
        context=c;

        // Up to four clips can play at once, on the music stream.
        soundPool=new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
    }

    public final static void startPlayer(MediaPlayer mp)
    {
        if(mp!=null && GameConfig.getInstance().soundOn){
            try{
                // A player that is already playing is not restarted, so a repeated trigger is
                // dropped.
                if(!mp.isPlaying())
                    mp.start();
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public final void loadSounds()
    {
        skill1Player=MediaPlayer.create(context, R.raw.skill1);
        skill2Player=MediaPlayer.create(context, R.raw.skill2);

        // SoundPool.load decodes asynchronously, so a play right after loading may give no sound.
        clickSound=soundPool.load(context, R.raw.click, 1);
        tabSound=soundPool.load(context, R.raw.tab, 1);
        buttonSound=soundPool.load(context, R.raw.button, 1);
        hitSound=soundPool.load(context, R.raw.hit, 1);
        hit2Sound=soundPool.load(context, R.raw.hit2, 1);
        eatSound=soundPool.load(context, R.raw.eat, 1);
    }

    public final void playSound(int id)
    {
        if(GameConfig.getInstance().soundOn){
            try{
                // Full volume on both sides, priority 1, no loop (0), normal rate.
                soundPool.play(id, 
                        1f, 1f, 1, 0, 1f);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
