/*
 * Bridges binding callbacks into an AudioServiceHolder: on connect it unwraps the AudioBinder and
 * stores the live AudioService, and on disconnect it clears it, so holder.service is null whenever
 * no connection is up.
 */
package game.fish.data;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioConnection implements ServiceConnection 
{
	final AudioServiceHolder holder;
	
	AudioConnection(AudioServiceHolder holder) 
	{
		this.holder=holder;
	}
	
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service)
    { 
        holder.service=((AudioService.AudioBinder) service).getService();
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
    	holder.service=null;
    }
}
