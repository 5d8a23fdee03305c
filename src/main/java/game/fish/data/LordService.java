/*
 * Runs as a started Android service with two worker threads. Each onStart replaces the LordThread,
 * which calls an IntervalTimer on a 200 ms sleep loop until its running flag is cleared. It also
 * replaces the NotifyThread, which wakes hourly to check how long the game has gone unused.
 * onCreate loads GameConfig first, since the notify thread reads it. onDestroy clears the flag on
 * one thread and interrupts the other.
 */
package game.fish.data;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Date;

import fish.util.IntervalTimer;
import fish.util.Logger;

public class LordService extends Service
{
	private final IBinder binder=new LordBinder();
	
	Intent startIntent;
	
	long lastStartTime;
	int interval=AppConfig.idleCounter.getValue();
	int counter=0;
	LordThread lordThread=null;
	boolean flag=false;
	
	NotifyThread notifyThread=null;
	
	public final class LordBinder extends Binder 
	{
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
		
		Logger.logInfo("onCreate", "LordService.onCreate()...");
		
		GameConfig.getInstance().load(this);
		
		startIntent=new Intent(
				AppConfig.broadcastAction);
	}
	
	@Override
	public void onDestroy() 
	{
		if(lordThread!=null)
			lordThread.running=false;
		if(notifyThread!=null)
			notifyThread.interrupt();
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		
		Logger.logInfo("onStart", "LordService.onStart()...");

		// The old thread is only flagged to stop, so it may sleep up to 200 ms more while the new
		// one starts.
		if(lordThread!=null && lordThread.isAlive())
		{
			Logger.logInfo("LordService", "release old thread...");
			lordThread.running=false;
			lordThread=null;
		}
		
		Logger.logInfo("LordService", "new thread： LordThread...");
		lordThread=new LordThread(this);
		lordThread.start();
		
		Logger.logInfo("LordService", "new thread： Thread_NotifyLongTimeNoUse...");
		// A new notify thread is started on every onStart, and the old one is interrupted first.
		if(notifyThread!=null)
			notifyThread.interrupt();
		notifyThread=new NotifyThread(this);
		notifyThread.start();
		
		lastStartTime=System.currentTimeMillis();
	}
	
	
	private final class LordThread extends Thread
	{
		LordService service;
		boolean running=true;
		int sleepMs=200;
		IntervalTimer timer=new IntervalTimer();
		
		LordThread(LordService s){
			service=s;
		}
		
		public final void run() 
		{
			super.run();
			// Interrupts are logged and the loop goes on, so clearing running is the only way out.
			while(running)
			{
				try 
				{
					timer.tryElapse(1000);
					
					Thread.sleep(sleepMs);
				} 
				catch (InterruptedException ex) 
				{
					ex.printStackTrace();
				}
			}
		}
	}

	// Hourly check: after a week without use, records the notify time once between 19:00 and 22:00.
	private final  class NotifyThread extends Thread
	{
		LordService service;
		final long interval=1000*60*60;
		
		NotifyThread(LordService s){
			service=s;
		}
		
		public final void run() 
		{
			super.run();
			while(true)
			{
				try 
				{
					
					long lastUseStartTime=GameConfig.getInstance().lastUseStartTime;
					long lastUseQuitTime=GameConfig.getInstance().lastUseQuitTime;
					// Goes on only if a start time and a quit time were both recorded and the last
					// quit is not before the last start.
					if(lastUseStartTime!=0 && 
							lastUseQuitTime!=0 && lastUseQuitTime>=lastUseStartTime)
					{
						long nowt=System.currentTimeMillis();
						
						long lastNotifyTime=GameConfig.getInstance().lastNotifyTime;
						long ldiff=nowt-lastUseQuitTime;
						long ldiff2=nowt-lastNotifyTime;
						// Seven days is 604800000 ms, which is within int range, so the int
						// product does not overflow. Both the last quit and the last notify must
						// be older than that.
						if(ldiff>1000*60*60*24*7
								&& ldiff2>1000*60*60*24*7)
						{
							
							Date d=new Date();
							// getHours uses local time, so the window is 19:00 to 21:59 on the
							// device clock.
							if(d.getHours()>=19 && d.getHours()<22)
							{
								GameConfig.getInstance().lastNotifyTime=
										System.currentTimeMillis();
								GameConfig.putLong(service, "GameSave", 
										"LastNotifyLongTimeNoUseTime", 
										GameConfig.getInstance().lastNotifyTime);
							}
						}
					}
					Thread.sleep(interval);
				} 
				catch (InterruptedException ex) 
				{
					ex.printStackTrace();
					return;
				}
			}
		}
	}
}
