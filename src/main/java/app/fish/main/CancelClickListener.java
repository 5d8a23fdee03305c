/*
 * Dialog click listener bound to a PayItemView; its onClick runs no code, whichever dialog or
 * button index is passed.
 */
package app.fish.main;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener
{
	final PayItemView owner;
	
	CancelClickListener(PayItemView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dailog, int which)
	{
		
	}
}
