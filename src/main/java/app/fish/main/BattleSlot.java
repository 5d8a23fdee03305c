package app.fish.main;

import android.graphics.Color;
import android.graphics.Paint;

import fish.util.ScaledCanvas;

/**
 * One place of a lineup in the battle playback: the card standing there, its life, and what it
 * is playing. Every step is handed to every slot; a slot acts only on the steps that name its
 * place (side * 10 + index; see GameEngine for the step forms).
 *
 * States: 0 idle; 1 a blow is being played (the striker lunges, the one struck flashes); 2 the
 * after-effect is still shown (the damage number rising, a card coming in or being eaten).
 */
final class BattleSlot
{
	/**
	 * A blow plays for 500 ms. A struck slot then shows its damage for 700 ms more, 1200 ms in
	 * all. Coming in and being eaten last 700 ms.
	 */
	private static final int BLOW_MS = 500;
	private static final int AFTER_MS = 700;

	final GameEngine engine;
	/**
	 * 0 the player's lineup (left), 1 the other (right).
	 */
	final int side;
	/**
	 * Index 0..8 in the lineup, row by row.
	 */
	final int pos;
	int cardId = 0;
	int hp = 0;
	int maxHp = 0;

	private long startTime = 0L;
	/**
	 * What the slot plays: 0 nothing, 1 a blow it strikes, 2 a blow it takes, 3 coming in, 4
	 * being eaten.
	 */
	private int role = 0;
	private int damage = 0;

	BattleSlot(GameEngine engine, int side, int pos)
	{
		this.engine = engine;
		this.side = side;
		this.pos = pos;
	}

	final synchronized int getState()
	{
		if (role == 0) {
			return 0;
		}
		// A skipped step sets startTime to 0, so t is the whole clock and the slot reads idle at
		// once.
		long t = System.currentTimeMillis() - startTime;
		if ((role == 1 || role == 2) && t < BLOW_MS) {
			return 1;
		}
		if (role == 2 && t < BLOW_MS + AFTER_MS || (role == 3 || role == 4) && t < AFTER_MS) {
			return 2;
		}
		return 0;
	}

	/**
	 * Takes one step; steps that do not name this place leave it as it is.
	 */
	final synchronized void setup(String step)
	{
		String[] f = step.split("&");
		int place = side * 10 + pos;
		// When the player skips, a step only sets the card and its life; nothing is played.
		long now = engine.skipping ? 0L : System.currentTimeMillis();
		MainActivity main = (MainActivity) engine.activity;
		// Steps with too few fields are passed over before any field is parsed. A field that is
		// not a number makes parseInt throw.
		if (f[0].equals("0") && f.length >= 4 && Integer.parseInt(f[1]) == place) {
			cardId = Integer.parseInt(f[2]);
			hp = Integer.parseInt(f[3]);
			maxHp = hp;
			role = 3;
			startTime = now;
		} else if (f[0].equals("1") && f.length >= 5) {
			if (Integer.parseInt(f[1]) == place) {
				role = 1;
				startTime = now;
				if (!engine.skipping) {
					main.dataRecord.playSound(main.dataRecord.hitSound);
				}
			} else if (Integer.parseInt(f[2]) == place) {
				role = 2;
				startTime = now;
				damage = Integer.parseInt(f[3]);
				hp = Integer.parseInt(f[4]);
			}
		} else if (f[0].equals("4") && f.length >= 2 && Integer.parseInt(f[1]) == place) {
			hp = 0;
			role = 4;
			startTime = now;
			if (!engine.skipping) {
				main.dataRecord.playSound(main.dataRecord.eatSound);
			}
		} else if (f[0].equals("9") && f.length >= 2) {
			engine.result = Integer.parseInt(f[1]);
		}
	}

	/**
	 * Draws the card with its life bar at x,y, moved and marked as its state asks.
	 */
	final synchronized void draw(ScaledCanvas sc, Paint p, int x, int y)
	{
		if (cardId <= 0) {
			return;
		}
		long t = System.currentTimeMillis() - startTime;
		int state = getState();
		Paint cp = new Paint(p);
		if (role == 1 && state == 1) {
			// the striker lunges 24 units towards the other lineup and back
			int dx = (int) (24 * Math.sin(Math.PI * t / BLOW_MS));
			x += side == 0 ? dx : -dx;
		} else if (role == 3 && state == 2) {
			// coming in: fades in
			cp.setAlpha((int) (255 * t / AFTER_MS));
		} else if (role == 4) {
			// eaten: shrinks to a faint card that stays in its place
			cp.setAlpha(state == 2 ? (int) (255 - 185 * t / AFTER_MS) : 70);
		}
		CardImageCache.getInstance().drawCardAt(sc, cp, x, y, cardId, 1);

		// The flash covers only the second half of the blow, from 250 to 500 ms.
		if (role == 2 && state == 1 && t > BLOW_MS / 2) {
			Paint flash = new Paint();
			flash.setColor(Color.WHITE);
			flash.setAlpha(120);
			sc.drawScaledRect(x, y, x + 72, y + 74, flash);
		}

		Paint bar = new Paint();
		bar.setColor(Color.rgb(90, 0, 0));
		sc.drawScaledRect(x, y + 78, x + 72, y + 84, bar);
		if (maxHp > 0 && hp > 0) {
			bar.setColor(Color.GREEN);
			// Life above maxHp still fills only the bar. Example: hp 30 of 120 gives 72 * 30 / 120
			// = 18 units.
			sc.drawScaledRect(x, y + 78, x + 72 * Math.min(hp, maxHp) / maxHp, y + 84, bar);
		}

		if (role == 2 && state != 0 && t > BLOW_MS / 2) {
			Paint dp = new Paint();
			dp.setAntiAlias(true);
			dp.setFakeBoldText(true);
			dp.setTextSize(22);
			dp.setColor(Color.RED);
			dp.setTextAlign(Paint.Align.CENTER);
			dp.setShadowLayer(2, 1, 1, Color.BLACK);
			// The number rises from 0 at t = 250 ms to 30 units at t = 1200 ms, a 950 ms span.
			int rise = (int) (30 * (t - BLOW_MS / 2) / (BLOW_MS / 2 + AFTER_MS));
			sc.drawScaledText("-" + damage, x + 36, y + 30 - rise, dp);
		}
	}
}
