// Stands in for the game server's battle (not rebuilt): plays a fight between two lineups and writes its detail text.
package host;

import java.util.ArrayList;
import java.util.List;

/**
 * GameApi.fightDetail is the text written here: steps separated by "|", each step's fields separated
 * by "&" with the step type first (PreloadThread splits a step on "&"; a type ending in 5 sets the
 * countdown from field 1). A place is side*10+index: side 0 is the player's lineup, side 1 the
 * opponent's, index 0..8.
 *   0&place&cardId&hp       a card takes its place
 *   5&round                 a round begins (countdown = round)
 *   1&from&to&damage&hpLeft an attack
 *   4&place                 the card at place is eaten (hp 0)
 *   9&result                the end: 1 the player's side won, 0 it lost
 */
final class Fight {

	/** One fighter: card id and its stats at its level. */
	static final class Unit {
		final int place;
		final int cardId;
		final int atk;
		final int def;
		int hp;

		Unit(int place, int cardId, int atk, int def, int hp) {
			this.place = place;
			this.cardId = cardId;
			this.atk = atk;
			this.def = def;
			this.hp = Math.max(1, hp);
		}
	}

	final List<Unit> left = new ArrayList<>();
	final List<Unit> right = new ArrayList<>();
	final StringBuilder detail = new StringBuilder();
	boolean won;

	// Adds a card of the database record db (list -9995) at place, its stats at level (as VersionInfo.getPriceBonus, in whole points).
	void add(Record db, int side, int index, int cardId, int level) {
		Record c = card(db, cardId);
		if (c == null)
			return;
		int atk = (c.getInt(-3017) * 10 + c.getInt(-3108) * (level - 1)) / 10;
		int def = (c.getInt(-3018) * 10 + c.getInt(-3109) * (level - 1)) / 10;
		int hp = (c.getInt(-3103) * 10 + c.getInt(-3111) * (level - 1)) / 10;
		Unit u = new Unit(side * 10 + index, cardId, atk, def, hp);
		(side == 0 ? left : right).add(u);
		step(0, u.place, cardId, u.hp);
	}

	static Record card(Record db, int cardId) {
		for (Record c : db.getList(-9995))
			if (c.getInt(-3015) == cardId)
				return c;
		return null;
	}

	// Plays rounds until one side has no card left (at most 30 rounds; then the player's side loses).
	Fight play() {
		for (int round = 1; round <= 30 && alive(left) && alive(right); round++) {
			step(5, round);
			attack(left, right);
			attack(right, left);
		}
		won = alive(left) && !alive(right);
		step(9, won ? 1 : 0);
		return this;
	}

	private void attack(List<Unit> from, List<Unit> to) {
		for (Unit a : from) {
			if (a.hp <= 0)
				continue;
			Unit t = null;
			for (Unit u : to)
				if (u.hp > 0) {
					t = u;
					break;
				}
			if (t == null)
				return;
			int damage = Math.max(1, a.atk - t.def / 2);
			t.hp = Math.max(0, t.hp - damage);
			step(1, a.place, t.place, damage, t.hp);
			if (t.hp == 0)
				step(4, t.place);
		}
	}

	private static boolean alive(List<Unit> side) {
		for (Unit u : side)
			if (u.hp > 0)
				return true;
		return false;
	}

	private void step(int... fields) {
		if (detail.length() > 0)
			detail.append('|');
		for (int i = 0; i < fields.length; i++)
			detail.append(i == 0 ? "" : "&").append(fields[i]);
	}
}
