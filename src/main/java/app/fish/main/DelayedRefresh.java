/*
 * When run, enables continuing on the navigator's current view, but only if that view is a
 * SummaryView.
 */
package app.fish.main;

final class DelayedRefresh implements Runnable
{
	final ScreenNavigator owner;

	DelayedRefresh(ScreenNavigator owner) {
		this.owner = owner;
	}

	
	public final void run()
	{
		if (owner.currentView instanceof SummaryView)
		{
			((SummaryView) this.owner.currentView).enableContinue();
		}
	}
}
