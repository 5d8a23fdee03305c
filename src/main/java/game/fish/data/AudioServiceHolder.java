/*
 * Keeps the binding to AudioService for one Context. bind() stores the context and binds with
 * BIND_AUTO_CREATE, and the shared AudioConnection later sets or clears the public service field.
 * Binding is asynchronous, so service stays null until the connection arrives, and callers must
 * check it before use.
 */
package game.fish.data;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public final class AudioServiceHolder 
{
	public AudioService service;
	private ServiceConnection connection=new AudioConnection(this);

	Context context;
	
	public final void unbind()
	{
		if(context!=null)
		{
			Intent audioLocalIntent=new Intent();
			audioLocalIntent.setClass(context, AudioService.class);
			context.unbindService(connection);
		}
	}
	
	public final void bind(Context context)
	{
		this.context=context;
		Intent audioLocalIntent=new Intent();
		audioLocalIntent.setClass(context, AudioService.class);
		context.bindService(audioLocalIntent, connection,
				Context.BIND_AUTO_CREATE);
	}

	
}
