package app.fish.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import fish.util.ScreenConfig;
import game.fish.data.DailyCounter;
import game.fish.data.GameApi;
import game.fish.data.GameConfig;

import host.AccountCommands;
import host.Device;
import host.ActionCommands;
import host.GameServer;
import host.Model;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Shared start for the screen tests: the game server stand-in up, MainActivity run to the login or home screen. */
@Config(shadows = Device.Services.class)
public abstract class GameTestSupport {

	protected GameServer server;

	@Before
	public void startServer() throws Exception {
		// The server is given the build's target directory.
		server = new GameServer(new File("target"));
		AccountCommands.register(server);
		ActionCommands.register(server);
		// Both command sets are registered before start(), ahead of the first request MainActivity
		// sends.
		server.start();
		// the phone's wall clock: the sandbox's clock, read by the instrumented game.fish.data, set to the time the rest reads
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// the phone's media decoder, as the device has it
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// as in a new process (the sandbox keeps statics between tests): MainActivity measures this test's screen,
		// the settings are read from this test's prefs, the guide's images are made at this screen's scale,
		ScreenConfig.initialized = false;
		ReflectionHelpers.setField(GameConfig.getInstance(), "loaded", false);
		GuideManager.getInstance().active = false;
		// no fights counted yet today (DailyCounter's tries are kept in memory)
		DailyCounter.getInstance().clearAll();
		// and no service runs yet: the bound AudioService of an earlier test is not this one's
		((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(Device.Services.class, "running")).clear();
		((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(Device.Services.class, "bound")).clear();
	}

	@After
	public void stopServer() throws Exception {
		// the match viewers' polls end with the test's process: else they go on polling the next test's server
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The polls must end before server.stop() below, or a poll still running meets a
			// stopped server or the next test's one.
			if (t instanceof MatchPollThread) {
				((MatchPollThread) t).owner.running = false;
				// join() waits until the poll thread has ended, so none outlives this test.
				t.join();
			}
		}
		server.stop();
	}

	/** Runs the main looper with its clock going on (delayed messages too), and the worker threads, until the condition holds. */
	protected static void run(BooleanSupplier condition) throws Exception {
		// Both helpers give up after 20 s of wall-clock time and then fail at their final assert
		// rather than returning quietly.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// The sleep gives the worker threads real time. idleFor also moves the looper's clock
			// 50 ms, so delayed messages fall due: over 20 s that is about 400 rounds and 20 s of
			// looper time.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Runs the main looper's due messages (its clock stands), with the worker threads going on, until the screen shown is of the given class. */
	protected static void waitFor(ScreenNavigator navigator, Class<?> screen) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!screen.isInstance(navigator.currentView) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			// idle() runs only the messages already due. A screen reached through a delayed
			// message never shows here; use run() for that.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("screen " + navigator.currentView, screen.isInstance(navigator.currentView));
	}

	/** Builds MainActivity and runs it until InitThread's message shows the login screen. */
	protected static MainActivity startToLogin() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(activity.screenManager, LoginView.class);
		return activity;
	}

	/** From the login screen: a guest account with its role made, entered as an existing account (LoadThread) to the home screen. */
	protected static MainActivity startAtHome() throws Exception {
		MainActivity activity = startToLogin();
		// The account, login, nickname and role are made in this order. The role must exist before
		// startLoading, which enters as an existing account.
		assertTrue(GameApi.uReg(activity));
		assertTrue(GameApi.login(activity, GameApi.zoneId));
		GameApi.getRanNick();
		assertEquals(0, GameApi.newUser(activity, 10001));
		activity.startLoading(GameApi.zoneId);
		waitFor(activity.screenManager, CardListView.class);
		return activity;
	}

	/** The player the stand-in holds for the session. */
	protected Model.Player player() {
		// The player is keyed by account and zone, so another zone gives another player.
		return server.model.player(GameApi.accountInfo.getValue(), GameApi.zoneId);
	}

	/** A finger's down and up at (x, y) on the view, then the main looper idled. */
	protected static void tap(View view, int x, int y) {
		// Down and up are at the same point, so the view sees a tap and not a move.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger put down at (x1, y1) on the view, moved and lifted at (x2, y2), then the main looper idled. */
	protected static void drag(View view, int x1, int y1, int x2, int y2) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// The move is a single MOVE straight to the end point, with no points between.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
