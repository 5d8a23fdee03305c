package app.fish.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;

import fish.util.AppUtils;
import fish.util.PrefsUtil;
import game.fish.data.AudioService;
import game.fish.data.GameApi;

import host.Model;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The way in, step by step as a user goes: the update before the login screen, a new guest
 * account, entering a zone to the story, creating the role, an existing account going straight
 * home, the Back key's quit dialog, the network-down notice, and the music around it all.
 */
@RunWith(RobolectricTestRunner.class)
public class WayInTest extends GameTestSupport {

	/** A tap just inside the top-left corner of something drawn at (x, y) on the 480x800 design. */
	private static void tapAt(android.view.View view, int x, int y) {
		// No screen qualifier is set for this class, so design coordinates must be scaled. The +5
		// keeps the tap inside the item rather than on its edge.
		tap(view, AppUtils.scaleWidth(x) + 5, AppUtils.scaleHeight(y) + 5);
	}

	private static boolean playing(AudioService service, String player) {
		// Reads the private player by field name. A renamed field fails here at run time, and a
		// null field throws.
		MediaPlayer p = ReflectionHelpers.getField(service, player);
		return p.isPlaying();
	}

	@Test
	public void listedUpdateIsDownloadedAndInstalledBeforeTheLoginScreen() throws Exception {
		// Any bytes will do; the test checks they arrive unchanged.
		byte[] data = "cards of the next version".getBytes(StandardCharsets.UTF_8);
		File offered = new File(server.updateFolder, "wayin-update.db");
		Files.write(offered.toPath(), data);
		try {
			server.model.updateFiles.add(offered.getName());
			// The version is offered as the string "5" and saved as the int 5.
			server.model.updateVersion = "5";
			// The running app meets minimum code 1, unlike the 3 in the next test, so no package
			// is offered.
			server.model.updateMinCode = 1;
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			ScreenNavigator navigator = activity.screenManager;
			// message 11: the loading view downloads the listed size from the stand-in's folder; 200 after
			// the file, 202 moves it into the databases and saves the version, then the login screen
			run(() -> navigator.currentView instanceof LoginView);
			assertEquals(data.length, navigator.progressView.total);
			assertArrayEquals(data, Files.readAllBytes(activity.getDatabasePath(offered.getName()).toPath()));
			// The file is moved, not copied, into the databases, so none stays in the files
			// folder.
			assertFalse(new File(activity.getFilesDir(), offered.getName()).exists());
			assertEquals(5, PrefsUtil.getInt(activity, "VER", "version", 0));
			assertEquals(1, PrefsUtil.getInt(activity, "VER", "mincode", 0));
		} finally {
			offered.delete();
		}
	}

	/** A package update that the running app is too old for: saved as <minCode>.apk, then the upgrade dialog instead of the login screen. */
	@Test
	public void updateNeedingANewerAppOffersItsPackageInsteadOfTheLoginScreen() throws Exception {
		File offered = new File(server.updateFolder, "wayin-update.apk");
		Files.write(offered.toPath(), new byte[] {'P', 'K'});
		try {
			server.model.updateFiles.add(offered.getName());
			server.model.updateVersion = "5";
			server.model.updateMinCode = 3;
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			run(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("游戏已进行了更新，请升级到最新版本", shadowOf(dialog).getMessage().toString());
			assertFalse(activity.screenManager.currentView instanceof LoginView);
			// The package is saved under the minimum code's name: 3.apk.
			assertTrue(new File(activity.getFilesDir(), "3.apk").exists());

			// 确定: the package goes to the system's installer
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The standard APK MIME type sends the intent to the system installer.
			assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
		} finally {
			offered.delete();
		}
	}

	@Test
	public void noAccountYetMakesAGuestAccountAndShowsItsPanel() throws Exception {
		MainActivity activity = startToLogin();
		ScreenNavigator navigator = activity.screenManager;
		assertTrue(server.model.accounts.isEmpty());
		// With no saved account, the enter button makes a guest account.
		tapAt(navigator.loginView, 58, 703);
		assertTrue(navigator.currentView instanceof AccountView);
		assertEquals(1, server.model.accounts.size());
		long account = server.model.accounts.keySet().iterator().next();
		assertEquals(account, GameApi.accountInfo.getValue());
		// Saved under "User"/"account", where the next start finds it.
		assertEquals(account, PrefsUtil.getLong(activity, "User", "account", 0L));
	}

	@Test
	public void newAccountEntersItsZoneToTheStoryThenMakesItsRoleAndComesHome() throws Exception {
		MainActivity activity = startToLogin();
		ScreenNavigator navigator = activity.screenManager;
		tapAt(navigator.loginView, 58, 703);
		// 完成 with no password: LoadThread logs into the zone; a new account gets the story
		tapAt(navigator.currentView, 26, 497);
		run(() -> navigator.currentView instanceof StoryView);
		StoryView story = (StoryView) navigator.currentView;
		assertTrue(GameApi.currentSession.newAccount);
		// No player exists until the role is made.
		assertTrue(server.model.players.isEmpty());

		// the story takes a tap once its 3 s are up; then the role screen with the nick field
		tap(story, 100, 100);
		assertSame(story, navigator.currentView);
		run(() -> story.canContinue);
		tap(story, 100, 100);
		assertTrue(navigator.currentView instanceof CreateRoleView);
		CreateRoleView create = (CreateRoleView) navigator.currentView;
		assertNotNull(navigator.inputField);

		// the first role, a random nick from the server, 下一步: newUser, then home
		tapAt(create, 15, 186);
		tapAt(create, 330, 120);
		String nick = navigator.inputField.getText().toString();
		assertFalse(nick.isEmpty());
		tapAt(create, 152, 701);
		assertTrue(navigator.currentView instanceof CardListView);
		assertEquals(1, server.model.players.size());
		Model.Player player = server.model.players.get(0);
		assertEquals(nick, player.nick);
		// The first role's card is 10001, the same id the next test passes to newUser.
		assertEquals(10001, player.store.values().iterator().next().cardId);
	}

	@Test
	public void existingAccountGoesStraightHome() throws Exception {
		MainActivity first = startToLogin();
		// The same way in through GameApi alone: register, log in, random nick, and newUser
		// returning 0.
		assertTrue(GameApi.uReg(first));
		assertTrue(GameApi.login(first, GameApi.zoneId));
		GameApi.getRanNick();
		assertEquals(0, GameApi.newUser(first, 10001));

		// started again: InitThread finds the saved account, 进入游戏 enters with no account panel or story
		MainActivity activity = startToLogin();
		ScreenNavigator navigator = activity.screenManager;
		assertTrue(GameApi.loggedIn);
		tapAt(navigator.loginView, 58, 703);
		run(() -> navigator.currentView instanceof CardListView);
		assertFalse(GameApi.currentSession.newAccount);
		assertNull(navigator.pendingView);
		assertEquals(server.model.players.get(0).nick, GameApi.currentSession.progress.nick);
	}

	@Test
	public void backKeyAsksBeforeQuitting() throws Exception {
		MainActivity activity = startToLogin();
		ScreenNavigator navigator = activity.screenManager;
		// with the zone list open, Back only closes it
		tap(navigator.loginView, navigator.loginView.firstRect.centerX(), navigator.loginView.firstRect.centerY());
		// True means the key was handled; it only closed the zone list.
		assertTrue(activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
		assertTrue(navigator.loginView.open);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// on the login screen it asks; 否 keeps the game, 是 closes it
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
		// Here 否 is the negative button and 是 the positive one.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void networkDownAtStartSaysSoAndStaysOnTheLogo() throws Exception {
		server.stop();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the toast; the logo stays because nothing after the failed connection moves
		// on.
		run(() -> "网络没有连接，请打开GRPS或者连接wifi后重新打开游戏。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.screenManager.currentView instanceof LogoView);
	}

	@Test
	public void musicFollowsTheActivityAndTheBattles() throws Exception {
		MainActivity activity = startAtHome();
		// LoadThread bound the audio service; the main music plays at home
		run(() -> activity.soundHolder.service != null);
		AudioService music = activity.soundHolder.service;
		assertTrue(playing(music, "mainBgPlayer"));

		// Calls the lifecycle methods directly, outside the activity controller.
		ReflectionHelpers.callInstanceMethod(activity, "onPause");
		assertFalse(playing(music, "mainBgPlayer"));
		ReflectionHelpers.callInstanceMethod(activity, "onResume");
		assertTrue(playing(music, "mainBgPlayer"));

		// a battle plays its own music; its end (message 15) brings the main music back
		activity.screenManager.showDialogView("", "");
		assertTrue(playing(music, "playBgPlayer"));
		assertFalse(playing(music, "mainBgPlayer"));
		// Waits for the battle's end message to switch the music back.
		run(() -> playing(music, "mainBgPlayer"));
		assertFalse(playing(music, "playBgPlayer"));
	}
}
