/*
 * Background thread that redraws an AlertView about once a second for as long as its popup window
 * is showing.
 */
package app.fish.main;

final class RefreshThread extends Thread
{
	final AlertView view;
	
	RefreshThread(AlertView view)
	{
		this.view = view;
	}
	
	@Override
	public final void run()
	{
		while(view.popupWindow.isShowing())
		{
			view.postInvalidate();
		
			try
			{
				Thread.sleep(1001);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
