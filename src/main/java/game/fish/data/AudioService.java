/*
 * Plays the game's background music as a bound Android service. onCreate writes two bundled MP3
 * assets to cache files and prepares a looping MediaPlayer for each. startMainMusic and
 * startBgMusic then switch between the two tracks by pausing the other one, and both first check
 * GameConfig's musicOn flag. A player that fails to load stays null, and later calls skip null
 * players. onDestroy stops and releases all four player slots.
 */
package game.fish.data;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import fish.util.ImageLoader;
import fish.util.Logger;

public class AudioService extends Service
{
	private MediaPlayer mainBgPlayer=null;
	private MediaPlayer playBgPlayer=null;
	private MediaPlayer thirdPlayer=null;
	private MediaPlayer fourthPlayer=null;
	
	private final IBinder binder=new AudioBinder();
	
	public final class AudioBinder extends Binder 
	{
		AudioService getService() 
		{
			return AudioService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) 
	{
		return binder;
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		Logger.logInfo("onCreate", "AudioService.onCreate()...");
		
		if(mainBgPlayer==null){
			try{
				mainBgPlayer=loadPlayer(ImageLoader.getInstance().getBytes(this, "sd/mainbg.mp3"), 
						"sd/mainbg.mp3");
				mainBgPlayer.setLooping(true);
				mainBgPlayer.setVolume(0.5f, 0.5f);
				
				// Only the main track may start here, and only with music enabled; the play track
				// waits for startBgMusic.
				if(GameConfig.getInstance().musicOn)
					mainBgPlayer.start();
			}
			catch(Exception ex){
				// If loadPlayer returned null, the setLooping call throws and this resets the
				// field, so callers see no track.
				mainBgPlayer=null;
				ex.printStackTrace();
			}
		}

		if(playBgPlayer==null){
			try{
				playBgPlayer=loadPlayer(ImageLoader.getInstance().getBytes(this, "sd/playbg.mp3"), 
						"sd/playbg.mp3");
				playBgPlayer.setLooping(true);
				playBgPlayer.setVolume(0.5f, 0.5f);
			}
			catch(Exception ex){
				playBgPlayer=null;
				ex.printStackTrace();
			}
		}

	}
	
	// Writes the audio bytes to a temp file in the cache dir and prepares a player on it.
	private MediaPlayer loadPlayer(byte[] data, String name)
	{
		MediaPlayer player=null;
		try{
			String temp=name;
			// Strips any directory part, so "sd/mainbg.mp3" becomes "mainbg.mp3" before it names
			// the temp file.
			if(temp.indexOf('/')!=-1)
				temp=temp.substring(temp.lastIndexOf('/')+1);
			File file=File.createTempFile(
					temp.substring(0, name.lastIndexOf('.')-1), 
					temp.substring(name.lastIndexOf('.')+1), getCacheDir());
			file.deleteOnExit();
			FileOutputStream fos=new FileOutputStream(file);
			fos.write(data);
			fos.close();
			
			player=new MediaPlayer();
			// The player reads through the cache file's descriptor, and prepare() is synchronous,
			// so the player is ready when this returns.
			player.setDataSource(new FileInputStream(file).getFD());
			player.prepare();
		}catch(IOException ex){
			ex.toString();
			ex.printStackTrace();
			player=null;
		}
		return player;
	}
	
	/**
	 * Stops, then releases. An exception from either is logged and swallowed, so onDestroy can go
	 * on to the other players.
	 */
	private static void releasePlayer(MediaPlayer mp)
	{
		if(mp!=null){
			try{
				mp.stop();
				mp.release();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		try{
			releasePlayer(mainBgPlayer);
			releasePlayer(playBgPlayer);
			releasePlayer(thirdPlayer);
			releasePlayer(fourthPlayer);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		
		Logger.logInfo("onStart", "AudioService.onStart()...");
	}
	
	public final void pauseMainMusic()
	{
		try{
			Logger.logInfo("PauseMusic1", "PauseMusic1...");
			if(mainBgPlayer!=null && mainBgPlayer.isPlaying()){
				mainBgPlayer.pause();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public final void pauseBgMusic()
	{
		try{
			Logger.logInfo("PauseMusic2", "PauseMusic2...");
			// Only the first playing track in this order is paused, so one call pauses at most one
			// of the three.
			if(playBgPlayer!=null && playBgPlayer.isPlaying()){
				playBgPlayer.pause();
			}else if(thirdPlayer!=null && thirdPlayer.isPlaying()){
				thirdPlayer.pause();
			}else if(fourthPlayer!=null && fourthPlayer.isPlaying()){
				fourthPlayer.pause();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public final void startMainMusic()
	{
		if(GameConfig.getInstance().musicOn)
		{
			// Pausing the other tracks first leaves the main track as the only one playing.
			pauseBgMusic();
			try{
				Logger.logInfo("StartMusic1", "StartMusic1...");
				// A track that is already playing is left alone; a paused one restarts from the
				// beginning instead of resuming.
				if(mainBgPlayer!=null && !mainBgPlayer.isPlaying()){
					mainBgPlayer.seekTo(0);
					mainBgPlayer.start();
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	public final void startBgMusic()
	{
		if(GameConfig.getInstance().musicOn)
		{
			// Only the main track is paused here; the third and fourth slots are left as they are.
			pauseMainMusic();
			try{
				Logger.logInfo("StartMusic2", "StartMusic2...");
				if(playBgPlayer!=null && !playBgPlayer.isPlaying()){
					playBgPlayer.seekTo(0);
					playBgPlayer.start();
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
}
