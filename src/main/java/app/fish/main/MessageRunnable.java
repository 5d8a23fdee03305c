/*
 * Runnable that posts empty message 202 to the activity's handler when run.
 */
package app.fish.main;

final class MessageRunnable implements Runnable {
	final MainActivity.MessageHandler owner;
	MessageRunnable(MainActivity.MessageHandler makeup) {
		owner = makeup;
	}
	@Override
	public final void run() {
		owner.activity.handler.sendEmptyMessage(202);
	}
}
