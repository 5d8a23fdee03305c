package app.fish.main;

import android.graphics.Color;
import android.graphics.Paint;

import fish.util.ScaledCanvas;
import game.fish.data.SoundPlayer;

/**
 * One place of a team in the battle playback: the fighter standing there, its life, and the
 * action it is playing. Every step is handed to every slot; a slot acts only on the steps that
 * name it as the striker or the one struck (see GameEngine for the step format).
 *
 * States: 0 idle; 1 the blow is being played (the striker lunges, the one struck flashes); 2 the
 * damage number is still rising over the one struck.
 */
final class BattleSlot
{
	private static final int BLOW_MS = 500;
	private static final int DAMAGE_MS = 700;

	final GameEngine engine;
	/**
	 * 0 the left team, 1 the right team.
	 */
	final int side;
	/**
	 * Formation position 0..8, row by row.
	 */
	final int pos;
	int cardId = 0;
	int hp = 0;
	int maxHp = 0;

	private long startTime = 0L;
	/**
	 * 1 striker, 2 struck, 0 neither.
	 */
	private int role = 0;
	private boolean skill = false;
	private int damage = 0;

	/**
	 * @param spec "cardId:hp"; a card id of 0 (or a blank spec) leaves the place empty
	 */
	BattleSlot(GameEngine engine, int side, int pos, String spec)
	{
		this.engine = engine;
		this.side = side;
		this.pos = pos;
		String[] f = spec.trim().split(":");
		if (f.length >= 2) {
			cardId = Integer.parseInt(f[0].trim());
			hp = Integer.parseInt(f[1].trim());
			maxHp = hp;
		}
	}

	final synchronized int getState()
	{
		if (role == 0) {
			return 0;
		}
		long t = System.currentTimeMillis() - startTime;
		if (t < BLOW_MS) {
			return 1;
		}
		if (role == 2 && t < BLOW_MS + DAMAGE_MS) {
			return 2;
		}
		return 0;
	}

	/**
	 * Takes one step: "1" (a blow) or "2" (a skill), with the fields side, position, target side,
	 * target position, damage and the target's life left. Steps not naming this slot, and steps of
	 * other types, leave it as it is.
	 */
	final synchronized void setup(String step)
	{
		String[] f = step.split("&");
		if (f.length < 7 || !(f[0].equals("1") || f[0].equals("2"))) {
			return;
		}
		int s = Integer.parseInt(f[1]);
		int p = Integer.parseInt(f[2]);
		int ts = Integer.parseInt(f[3]);
		int tp = Integer.parseInt(f[4]);
		boolean striker = s == side && p == pos;
		boolean struck = ts == side && tp == pos;
		if (!striker && !struck) {
			return;
		}
		skill = f[0].equals("2");
		// When the player skips, the step only sets the life; nothing is played.
		startTime = engine.skipping ? 0L : System.currentTimeMillis();
		if (struck) {
			role = 2;
			damage = Integer.parseInt(f[5]);
			hp = Integer.parseInt(f[6]);
		} else {
			role = 1;
			// A blow counts down the slow steps that a "5" step asked for.
			if (engine.countdown > 0) {
				engine.countdown--;
			}
			if (!engine.skipping) {
				MainActivity main = (MainActivity) engine.activity;
				if (skill) {
					SoundPlayer.startPlayer(main.dataRecord.skill1Player);
				} else {
					main.dataRecord.playSound(main.dataRecord.hitSound);
				}
			}
		}
	}

	/**
	 * Draws the fighter with its life bar at x,y, moved and marked as its state asks.
	 */
	final synchronized void draw(ScaledCanvas sc, Paint p, int x, int y)
	{
		if (cardId <= 0) {
			return;
		}
		long t = System.currentTimeMillis() - startTime;
		int state = getState();
		// the striker lunges 24 units towards the other team and back
		if (state == 1 && role == 1) {
			int dx = (int) (24 * Math.sin(Math.PI * t / BLOW_MS));
			x += side == 0 ? dx : -dx;
		}
		// one who is out is drawn faint once its last blow has been played
		Paint cp = new Paint(p);
		if (hp <= 0 && state == 0) {
			cp.setAlpha(70);
		}
		CardImageCache.getInstance().drawCardAt(sc, cp, x, y, cardId, 1);

		if (state == 1 && role == 2 && t > BLOW_MS / 2) {
			Paint flash = new Paint();
			flash.setColor(skill ? Color.YELLOW : Color.WHITE);
			flash.setAlpha(120);
			sc.drawScaledRect(x, y, x + 72, y + 74, flash);
		}

		Paint bar = new Paint();
		bar.setColor(Color.rgb(90, 0, 0));
		sc.drawScaledRect(x, y + 78, x + 72, y + 84, bar);
		if (maxHp > 0 && hp > 0) {
			bar.setColor(Color.GREEN);
			sc.drawScaledRect(x, y + 78, x + 72 * Math.min(hp, maxHp) / maxHp, y + 84, bar);
		}

		if (role == 2 && state != 0 && t > BLOW_MS / 2) {
			Paint dp = new Paint();
			dp.setAntiAlias(true);
			dp.setFakeBoldText(true);
			dp.setTextSize(22);
			dp.setColor(skill ? Color.rgb(255, 160, 0) : Color.RED);
			dp.setTextAlign(Paint.Align.CENTER);
			dp.setShadowLayer(2, 1, 1, Color.BLACK);
			int rise = (int) (30 * (t - BLOW_MS / 2) / (BLOW_MS / 2 + DAMAGE_MS));
			sc.drawScaledText("-" + damage, x + 36, y + 30 - rise, dp);
		}
	}
}
