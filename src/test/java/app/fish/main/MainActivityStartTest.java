package app.fish.main;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import host.AccountCommands;
import host.GameServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: MainActivity shows the logo, InitThread asks the game server stand-in for the
 * account and zones, and its message brings up the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

	private GameServer server;

	@Before
	public void setUp() throws Exception {
		server = new GameServer(new File("target"));
		AccountCommands.register(server);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void initThreadBringsTheLoginScreen() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScreenNavigator navigator = activity.screenManager;
		assertTrue(navigator.currentView instanceof LogoView);

		long end = System.currentTimeMillis() + 20000;
		while (!(navigator.currentView instanceof LoginView) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertSame(navigator.loginView, navigator.currentView);
		assertTrue(navigator.loginView.open);
	}
}
