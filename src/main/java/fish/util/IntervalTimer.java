/*
 * Measures wall-clock milliseconds since a stored moment, to pace repeated actions. lastTime
 * starts at 0, so until reset is called any interval counts as elapsed.
 */
package fish.util;

public final class IntervalTimer {
	long lastTime;

	public IntervalTimer() {
		
	}
	
	public final void reset() {
		lastTime = System.currentTimeMillis();
	}
	/**
	 * True at most once per interval, because a success moves lastTime to now; called every frame
	 * with 500 it fires about twice a second.
	 */
	public final boolean tryElapse(int ms) {
		long currentTime = System.currentTimeMillis();
		if (System.currentTimeMillis() - lastTime >= ms) {
			lastTime = currentTime;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Same test, but lastTime is left alone, so it stays true until reset.
	 */
	public final boolean isElapsed(int ms) {
		long currentTime = System.currentTimeMillis();
		if (System.currentTimeMillis() - lastTime >= ms) {
			return true;
		} else {
			return false;
		}
	}
}
