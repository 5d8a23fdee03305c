package com.fentenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fentenix.pay.mobile.iapppaysecservice.prefetch.PreData;
import com.fentenix.pay.mobile.iapppaysecservice.utils.LocalStore;
import com.fentenix.prepay.PrepayManager;

import host.PayServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Starts the payment server stand-in and one activity; waits on the client's background tasks. */
public abstract class PayTestBase {
	protected PayServer server;
	protected Activity activity;

	@Before
	public void startServer() throws Exception {
		// a fresh install: no keys, session or prefetch left from another test
		LocalStore.getInstance().clearMemory();
		PrepayManager.getInstance().setExtra("");
		PrepayManager.getInstance().saveToken("");
		PreData.status = PreData.PrefetchStatus.OFF;
		server = new PayServer().start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline uses wall-clock time, because the looper's clock is moved forward by
		// idleFor and cannot be used to measure the 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// The main looper is paused under Robolectric. Without this step, callbacks the client
			// posts to the main thread never run.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			// This gives the client's background threads real time to progress between checks.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
