// Stands in for the phone: a 480x800 screen that runs MainActivity on Robolectric and plays a script of touches, keys, text, waits and screenshots.
package host;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import kk.fish.data.VersionInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device launcher. {@code main} runs {@link #play()} through JUnitCore on Robolectric.
 * <p>
 * Properties: {@code device.script} (script file; standard input when unset: then run exec:java in a
 * mvn call of its own, since the build's aapt step reads standard input), {@code device.shots}
 * (screenshot folder, default target/shots), {@code device.activity} (activity class, default
 * app.fish.main.MainActivity), {@code device.sim} (the SIM's operator code, e.g. 46000), {@code device.gift}
 * (the gift pack the game server offers: id,ingots,type:count,...), {@code device.updates} (the game server stand-in's update folder,
 * default target/updates; files in it are offered as an update at {@code device.updateVersion},
 * default the bundled version + 1, and min code {@code device.updateMinCode}, default 0: above the
 * app's version code the update is one it must be upgraded for), {@code device.players} (a text file
 * of roles already in the zones: host.Players).
 * <p>
 * Script, one step a line ({@code #} starts a comment): {@code tap X Y} (screen pixels, 480x800),
 * {@code back}, {@code type TEXT} (into the focused text field), {@code wait MS}, {@code shot NAME},
 * {@code clock +MS} (the phone's clock moved on), {@code restart} (the app closed and opened again,
 * the stand-ins keeping their state). After each step the windows are drawn, as the phone's screen is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = Device.Services.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class Device {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Device.class);
		for (Failure f : result.getFailures()) {
			System.out.println("device: failed: " + f.getTrace());
		}
		System.out.flush();
		// the game's own worker threads would keep the JVM up
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private String lastToast = null;
	private long realStart;
	private long looperStart;

	@Test
	public void play() throws Exception {
		startStandIns();
		// the phone's media decoder: every sound the app loads plays (the shadow player has none of its own)
		// (ten minutes long: at the end of a short looping clip the shadow player restarts it without
		// end, once the looper's clock has moved on, as it does when music is paused and started again)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		String script = System.getProperty("device.script");
		Reader in = script == null || script.isEmpty()
				? new InputStreamReader(System.in, StandardCharsets.UTF_8)
				: Files.newBufferedReader(new File(script).toPath(), StandardCharsets.UTF_8);
		File shots = new File(System.getProperty("device.shots", "target/shots"));

		Class<? extends Activity> main = Class.forName(
				System.getProperty("device.activity", "app.fish.main.MainActivity")).asSubclass(Activity.class);
		// the SIM's operator code (46000 China Mobile, whose carrier billing the game offers), when given
		String sim = System.getProperty("device.sim");
		if (sim != null)
			shadowOf((android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
					.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setSimOperator(sim);
		// the looper's clock (which the game's data classes read as the time) set to the real time, and
		// kept with it from here
		// (a frame waits for its time as on a phone, instead of moving the clock ahead: a list's tap
		// animation would otherwise put the clock seconds ahead of the real one)
		ShadowChoreographer.setPaused(true);
		ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystemClock.currentTimeMillis()));
		realStart = System.currentTimeMillis();
		looperStart = SystemClock.uptimeMillis();
		stack.add(Robolectric.buildActivity(main).setup());
		idle(0);
		draw().recycle();
		report("start");

		BufferedReader lines = new BufferedReader(in);
		String line;
		while ((line = lines.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (stack.isEmpty() && !line.equals("restart")) {
				System.out.println("device: the app has closed; step skipped: " + line);
				continue;
			}
			String[] w = line.split("\\s+", 2);
			String arg = w.length > 1 ? w[1] : "";
			switch (w[0]) {
			case "tap": {
				String[] xy = arg.split("\\s+");
				tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				idle(0);
				break;
			}
			// drag X1 Y1 X2 Y2: a finger put down, moved and lifted
			case "drag": {
				String[] xy = arg.split("\\s+");
				drag(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), Float.parseFloat(xy[3]));
				idle(0);
				break;
			}
			case "back":
				back();
				idle(0);
				break;
			case "type":
				type(arg);
				idle(0);
				break;
			// clear: the focused text field emptied, as a keyboard's select-all and delete
			case "clear":
				type(null);
				idle(0);
				break;
			case "wait":
				idle(Long.parseLong(arg));
				break;
			case "shot":
				shot(shots, arg);
				break;
			// clock +MS: the phone's clock set that much ahead (the looper's, which the game's data classes read as the time)
			case "clock": {
				long ms = Long.parseLong(arg.replace("+", ""));
				ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
				looperStart += ms;
				idle(0);
				break;
			}
			case "restart":
				// the user swipes the app away and opens it again from its icon
				while (!stack.isEmpty())
					stack.remove(stack.size() - 1).pause().stop().destroy();
				stack.add(Robolectric.buildActivity(main).setup());
				idle(0);
				break;
			default:
				System.out.println("device: unknown step: " + line);
				continue;
			}
			// the screen drawn, as a phone draws it after each change
			if (!stack.isEmpty())
				draw().recycle();
			report(line);
		}
	}

	/**
	 * Hook: starts the server stand-ins on loopback and points the settings (ServerConfig for the
	 * game, the payment client's host setting) at them. Runs inside the Robolectric sandbox, so the
	 * settings it writes are the ones the game reads.
	 */
	private static void startStandIns() throws Exception {
		File updates = new File(System.getProperty("device.updates", "target/updates"));
		updates.mkdirs();
		GameServer game = new GameServer(updates);
		AccountCommands.register(game);
		ActionCommands.register(game);
		// the update on offer: the files in the folder, at the next version (or device.updateVersion)
		String[] files = updates.list();
		if (files != null && files.length > 0) {
			Arrays.sort(files);
			game.model.updateFiles.addAll(Arrays.asList(files));
			game.model.updateVersion = System.getProperty("device.updateVersion", String.valueOf(VersionInfo.version + 1));
			game.model.updateMinCode = Integer.parseInt(System.getProperty("device.updateMinCode", "0"));
		}
		// the gift pack the server offers: id,ingots,type:count[,type:count...] (types as Model.Gift's)
		String gift = System.getProperty("device.gift");
		if (gift != null) {
			String[] f = gift.split(",");
			game.model.gift = new Model.Gift();
			game.model.gift.id = Integer.parseInt(f[0]);
			game.model.gift.amount = Integer.parseInt(f[1]);
			for (int i = 2; i < f.length && i < 5; i++) {
				game.model.gift.prices[i - 2] = Integer.parseInt(f[i].split(":")[0]);
				game.model.gift.counts[i - 2] = Integer.parseInt(f[i].split(":")[1]);
			}
		}
		// device.notices: a text file of the notices the game server posts (blank-line separated, a title line and its text)
		String notices = System.getProperty("device.notices");
		if (notices != null && !notices.isEmpty()) {
			for (String n : new String(Files.readAllBytes(new File(notices).toPath()), StandardCharsets.UTF_8).split("\n\\s*\n"))
				if (!n.trim().isEmpty())
					game.model.notices.add(n.trim());
		}
		game.start();
		System.out.println("device: game server on 127.0.0.1:" + game.port() + ", update folder " + updates.getPath());
		try {
			new PayServer().start();
			System.out.println("device: payment server on 127.0.0.1:" + PayServer.PORT);
		} catch (BindException e) {
			// its port is the client's own, fixed; another run holds it
			System.out.println("device: payment server not started, port " + PayServer.PORT + " in use");
		}
		String players = System.getProperty("device.players");
		if (players != null && !players.isEmpty())
			Players.load(game, new File(players));
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/**
	 * The windows on the screen, bottom to top, as the window manager holds them: the top
	 * activity's, then its dialogs' and popups'.
	 */
	private List<View> windows() {
		List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		List<View> out = new ArrayList<>();
		for (View v : new ArrayList<>(views)) {
			boolean lower = false;
			for (int i = 0; i < stack.size() - 1; i++)
				lower |= stack.get(i).get().getWindow().getDecorView() == v;
			if (!lower && v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE)
				out.add(v);
		}
		return out;
	}

	private static WindowManager.LayoutParams params(View window) {
		return (WindowManager.LayoutParams) window.getLayoutParams();
	}

	/** Where a window sits on the screen: its gravity and offsets applied on the display, as the window manager does. */
	private Rect frame(View window) {
		View screen = top().getWindow().getDecorView();
		WindowManager.LayoutParams lp = params(window);
		Rect out = new Rect();
		Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(),
				new Rect(0, 0, screen.getWidth(), screen.getHeight()), lp.x, lp.y, out);
		return out;
	}

	/** The window that gets a touch at (x, y): the top one, unless it lets touches outside it through. */
	private View touched(float x, float y) {
		List<View> ws = windows();
		for (int i = ws.size() - 1; i > 0; i--) {
			View w = ws.get(i);
			boolean through = (params(w).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0;
			if (!through || frame(w).contains((int) x, (int) y))
				return w;
		}
		return ws.isEmpty() ? null : ws.get(0);
	}

	/** The window that gets keys: the top one that takes focus. */
	private View focused() {
		List<View> ws = windows();
		for (int i = ws.size() - 1; i >= 0; i--) {
			if ((params(ws.get(i)).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
				return ws.get(i);
		}
		return ws.isEmpty() ? null : ws.get(0);
	}

	private void tap(float x, float y) throws InterruptedException {
		View w = touched(x, y);
		if (w == null)
			return;
		Rect f = frame(w);
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - f.left, y - f.top, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x - f.left, y - f.top, 0);
		w.dispatchTouchEvent(down);
		idle(0);
		w.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	/** A finger put down at (x1, y1), moved and lifted at (x2, y2), on the window it was put down on. */
	private void drag(float x1, float y1, float x2, float y2) throws InterruptedException {
		View w = touched(x1, y1);
		if (w == null)
			return;
		Rect f = frame(w);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			float x = i == 0 ? x1 : x2;
			float y = i == 0 ? y1 : y2;
			MotionEvent e = MotionEvent.obtain(t, t + 100 * i, actions[i], x - f.left, y - f.top, 0);
			w.dispatchTouchEvent(e);
			e.recycle();
			idle(0);
		}
	}

	private void back() {
		View w = focused();
		if (w == null)
			return;
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Commits the text into the focused field, as a keyboard's input method does (null: selects all and deletes it). */
	private void type(String text) {
		View w = focused();
		View focus = w == null ? null : w.findFocus();
		if (!(focus instanceof TextView) || !focus.onCheckIsTextEditor()) {
			System.out.println("device: no text field has the focus; nothing typed");
			return;
		}
		InputConnection ic = focus.onCreateInputConnection(new EditorInfo());
		if (text == null)
			ic.performContextMenuAction(android.R.id.selectAll);
		ic.commitText(text == null ? "" : text, 1);
	}

	/** Lets the given time pass: real time for the game's worker threads, the main looper's clock kept with it for its messages. */
	private void idle(long ms) throws InterruptedException {
		long step = 20;
		long done = 0;
		do {
			long s = Math.min(step, ms - done);
			if (s > 0)
				Thread.sleep(s);
			// the looper's clock catches up with the real one (the steps between take real time too)
			long behind = System.currentTimeMillis() - realStart - (SystemClock.uptimeMillis() - looperStart);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, behind)));
			done += s;
			follow();
		} while (done < ms && !stack.isEmpty());
	}

	/** Opens activities the app started and drops those that finished, as the phone's activity stack does. */
	private void follow() {
		while (!stack.isEmpty()) {
			Activity a = top();
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				try {
					Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					stack.get(stack.size() - 1).pause().stop();
					stack.add(Robolectric.buildActivity(c, next).setup());
					System.out.println("device: opened " + c.getSimpleName());
				} catch (ClassNotFoundException e) {
					System.out.println("device: no activity for " + next);
				}
				continue;
			}
			if (next != null) {
				System.out.println("device: intent for another app, not opened: " + next);
				continue;
			}
			if (a.isFinishing() || a.isDestroyed()) {
				ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
				if (!a.isDestroyed())
					c.pause().stop().destroy();
				System.out.println("device: closed " + a.getClass().getSimpleName());
				if (!stack.isEmpty()) {
					// its result goes back to the activity below, when that one asked for it
					try {
						shadowOf(top()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
					} catch (RuntimeException notForResult) {
					}
					stack.get(stack.size() - 1).restart().resume();
				}
				continue;
			}
			break;
		}
	}

	/** Saves the screen as NAME.png. */
	private void shot(File folder, String name) throws Exception {
		Bitmap b = draw();
		folder.mkdirs();
		File f = new File(folder, name + ".png");
		try (OutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		b.recycle();
		System.out.println("device: saved " + f.getPath());
	}

	/** The screen: each window drawn at its place, bottom to top, dimming behind those that ask. */
	private Bitmap draw() {
		// a window whose views changed is laid out first, as the phone does before each frame (its pending traversal)
		for (View w : windows())
			ReflectionHelpers.callInstanceMethod(w.getViewRootImpl(), "doTraversal");
		View screen = top().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		for (View w : windows()) {
			WindowManager.LayoutParams lp = params(w);
			if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
				c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
			Rect f = frame(w);
			c.save();
			c.translate(f.left, f.top);
			c.clipRect(0, 0, w.getWidth(), w.getHeight());
			w.draw(c);
			c.restore();
		}
		return b;
	}

	/** Prints the step and the screen shown: the visible content views, a showing dialog, a new toast. */
	private void report(String step) {
		StringBuilder s = new StringBuilder();
		if (!stack.isEmpty()) {
			s.append(top().getClass().getSimpleName()).append(":");
			View screen = top().getWindow().getDecorView();
			views(top().findViewById(android.R.id.content), s);
			for (View w : windows()) {
				if (w != screen) {
					s.append(" | window:");
					views(w, s);
				}
			}
		} else {
			s.append("(closed)");
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			s.append(" | toast: ").append(toast);
			lastToast = toast;
		}
		System.out.println("> " + step + "  => " + s);
	}

	/** Names the visible views under v: the app's own views and text widgets, looking inside the framework's containers. */
	private static void views(View v, StringBuilder s) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		String n = v.getClass().getName();
		boolean framework = n.startsWith("android.") || n.startsWith("com.android.");
		if (v instanceof ViewGroup && framework) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				views(g.getChildAt(i), s);
			return;
		}
		s.append(' ').append(v.getClass().getSimpleName());
		if (framework && v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0)
				s.append("(\"").append(t.length() > 24 ? t.subSequence(0, 24) + "…" : t).append("\")");
		}
	}

	/**
	 * The system's part in binding services: the first bind creates the service, the binder its
	 * onBind gives reaches the client on the main thread, and the last unbind destroys it.
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
	public static class Services extends ShadowContextImpl {
		private static final Map<ComponentName, ServiceController<? extends Service>> running = new HashMap<>();
		private static final Map<ServiceConnection, ComponentName> bound = new HashMap<>();

		@Implementation
		@Override
		protected boolean bindService(final Intent intent, final ServiceConnection conn, int flags) {
			final ComponentName c = intent.getComponent();
			if (c == null)
				return super.bindService(intent, conn, flags);
			final Class<? extends Service> cls;
			try {
				cls = Class.forName(c.getClassName()).asSubclass(Service.class);
			} catch (ClassNotFoundException e) {
				return false;
			}
			new Handler(Looper.getMainLooper()).post(() -> {
				ServiceController<? extends Service> s = running.get(c);
				if (s == null) {
					s = Robolectric.buildService(cls, intent).create();
					running.put(c, s);
				}
				bound.put(conn, c);
				conn.onServiceConnected(c, s.get().onBind(intent));
			});
			return true;
		}

		@Implementation
		@Override
		protected void unbindService(final ServiceConnection conn) {
			new Handler(Looper.getMainLooper()).post(() -> {
				ComponentName c = bound.remove(conn);
				if (c != null && !bound.containsValue(c))
					running.remove(c).destroy();
			});
		}
	}
}
