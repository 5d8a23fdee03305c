package app.fish.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import fish.util.BitmapLoader;
import fish.util.IntervalTimer;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;
import game.fish.data.GameApi;

/**
 * Battle playback. It starts a PreloadThread, which feeds the steps of the fight detail to the
 * slots one at a time and posts message 15 at the end.
 *
 * The fight detail (GameApi.fightDetail, as the server sends it) is steps joined by "|", each
 * step's fields joined by "&", the type first. A place is side * 10 + index: side 0 is the
 * player's lineup (or a match's first fighter), shown on the left, side 1 the other, index 0..8.
 *   0&place&cardId&hp        a card takes its place
 *   5&round                  a round begins (PreloadThread sets countdown to it; from then on
 *                            each step waits until the one before is fully shown)
 *   1&from&to&damage&hpLeft  an attack
 *   4&place                  the card at place is eaten
 *   9&result                 the end: 1 the left side won, 0 it lost
 */
public final class GameEngine extends View
{
	Context activity = null;
	/**
	 * Reset when the playback thread starts; the skip button opens once the refresh interval has
	 * passed on it.
	 */
	IntervalTimer timer = null;
	/**
	 * The skip button. It starts locked; PreloadThread unlocks it.
	 */
	TouchButton actionButton = null;
	/**
	 * Set on the playback thread and read on the UI thread, hence volatile.
	 */
	volatile boolean ready = false;
	String[] steps = null;
	/**
	 * 0 loading, 1 playing, 2 a replay without reward that may now be skipped with a tap anywhere.
	 */
	volatile int phase = 0;
	/**
	 * The round being played; 0 while the cards come in.
	 */
	volatile int countdown = 0;
	/**
	 * The outcome once the end step came: 1 the left side won, 0 it lost; -1 before.
	 */
	volatile int result = -1;
	BattleSlot[] leftSlots = new BattleSlot[9];
	BattleSlot[] rightSlots = new BattleSlot[9];
	/**
	 * Set by a skip: later steps only set the lives, so the playback runs to its end at once.
	 */
	volatile boolean skipping = false;

	private BitmapLoader bgImage = null;
	/**
	 * A match replay: it comes without a reward.
	 */
	private boolean replay = false;

	/**
	 * @param reward GameApi.fightReward; empty for a match replay
	 * @param detail GameApi.fightDetail
	 */
	public GameEngine(Context context, String reward, String detail)
	{
		super(context);
		this.activity = context;
		// A match replay has no reward. Clearing the detail makes message 15 at its end go back
		// to the match viewer instead of the fight summary.
		replay = reward.equals("");
		if (replay) {
			GameApi.fightDetail = "";
		}
		// An empty detail gives no steps, rather than a single empty step from split.
		steps = detail.length() > 0 ? detail.split("\\|") : new String[0];
		for (int side = 0; side < 2; side++) {
			for (int i = 0; i < 9; i++) {
				BattleSlot slot = new BattleSlot(this, side, i);
				if (side == 0) {
					leftSlots[i] = slot;
				} else {
					rightSlots[i] = slot;
				}
			}
		}

		bgImage = new BitmapLoader("data2/fightbg.jpg", 3);
		actionButton = new TouchButton("data2/fskip.png", 362, 724);
		actionButton.setDisabled(true);
		timer = new IntervalTimer();
		new PreloadThread(this).start();
	}

	/**
	 * Runs on the playback thread: loads the background and the card images of every card the
	 * fight brings in into the cache by drawing them once off screen, then lets the playback
	 * start.
	 */
	final void startLoading()
	{
		// A 1x1 scratch target: these draws only load the images, and nothing is seen.
		Bitmap scratch = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		ScaledCanvas sc = new ScaledCanvas(new Canvas(scratch));
		Paint p = new Paint();
		sc.drawSprite(bgImage, 0, 0, p);
		for (int i = 0; i < steps.length; i++) {
			String[] f = steps[i].split("&");
			if (f[0].equals("0") && f.length >= 4) {
				CardImageCache.getInstance().drawCardAt(sc, p, 0, 0, Integer.parseInt(f[2]), 1);
			}
		}
		// phase is written before ready, so a draw that sees ready also sees phase 1.
		phase = 1;
		ready = true;
		postInvalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		ScaledCanvas sc = new ScaledCanvas(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);

		Paint tp = new Paint();
		tp.setAntiAlias(true);
		tp.setFakeBoldText(true);
		tp.setTextSize(22);
		tp.setColor(Color.WHITE);
		tp.setShadowLayer(2, 2, 2, Color.BLACK);

		if (!ready) {
			sc.canvas.drawColor(Color.BLACK);
			tp.setTextAlign(Paint.Align.CENTER);
			sc.drawScaledText("战斗加载中...", 240, 400, tp);
			// While loading, the screen redraws every 100 ms until ready turns true.
			postInvalidateDelayed(100);
			return;
		}

		sc.drawSprite(bgImage, 0, 0, p);

		// a replay names both fighters (set with the match); an own fight names the player
		if (replay) {
			sc.drawScaledText(GameApi.gameInfoText, 20, 150, tp);
			tp.setTextAlign(Paint.Align.RIGHT);
			sc.drawScaledText(GameApi.statusText, 460, 150, tp);
			tp.setTextAlign(Paint.Align.LEFT);
		} else {
			sc.drawScaledText(GameApi.currentSession.progress.nick, 20, 150, tp);
		}

		// Each team is a 3x3 grid with its first column nearest the middle: the left team faces
		// right and the right team faces left.
		for (int i = 0; i < 9; i++) {
			int row = i / 3;
			int col = i % 3;
			// Cards are 72 wide. Left columns start at x 164, 86 and 8; right columns at 244, 322
			// and 400. Rows start at y 220, 350 and 480.
			leftSlots[i].draw(sc, p, 164 - col * 78, 220 + row * 130);
			rightSlots[i].draw(sc, p, 244 + col * 78, 220 + row * 130);
		}

		tp.setTextAlign(Paint.Align.CENTER);
		if (countdown > 0) {
			tp.setTextSize(20);
			sc.drawScaledText("第" + countdown + "回合", 240, 195, tp);
		}
		// result stays -1 until the end step, so no outcome shows before it.
		if (result >= 0) {
			tp.setTextSize(36);
			tp.setColor(Color.YELLOW);
			if (replay) {
				sc.drawScaledText((result == 1 ? GameApi.gameInfoText : GameApi.statusText) + "获胜", 240, 660, tp);
			} else {
				sc.drawScaledText(result == 1 ? "战斗胜利" : "战斗失败", 240, 660, tp);
			}
			tp.setColor(Color.WHITE);
		}

		actionButton.draw(sc, p);
		if (phase == 2) {
			tp.setTextSize(18);
			tp.setTextAlign(Paint.Align.CENTER);
			sc.drawScaledText("（点击屏幕跳过）", 240, 700, tp);
		}
		// Redraws about 25 times a second for as long as the view is drawn, which keeps the slot
		// animations moving.
		postInvalidateDelayed(40);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent e)
	{
		actionButton.onTouch(e);
		if (e.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			// In phase 2 a tap anywhere skips. Otherwise only the button does. Locking the button
			// makes a skip happen once.
			if (actionButton.canPress(x, y) || phase == 2) {
				((MainActivity) activity).dataRecord.playSound(((MainActivity) activity).dataRecord.buttonSound);
				skipping = true;
				actionButton.setDisabled(true);
			}
		}
		postInvalidate();
		return true;
	}
}
