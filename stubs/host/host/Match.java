// Stands in for the game server's fish tournament (鱼斗会, not rebuilt): the zone's players fight in turn, the winner staying on, as GameApi.viewMatch reads it.
package host;

import host.Model.Card;
import host.Model.Player;

import static game.fish.data.GameApi.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kk.fish.data.VersionInfo;

/**
 * A look at the tournament (CMD_VIEW_MATCH) starts one in the caller's zone when none runs (or the
 * last ended a minute before): the zone's players with a lineup, strongest first. It waits WAIT
 * seconds (phase 0), then every INTERVAL seconds the next player fights the one standing (phase
 * 1); the last one standing gets a line of its own and the tournament ends (T_FLAG 1). A line:
 * T_ID its number (counted on over tournaments), T_TEXT the fight's detail (none for the end),
 * T_NAME/T_NAME2 the fighters, T_VALUES {id A, id B (0 at the end), 1 A won / 2 B won (the place
 * at the end), A's reputation (rankPoint), B's reputation, A's wins in a row, B's wins in a row}.
 * Usage: Match.register(server); AccountCommands.register does it.
 */
public final class Match {

	static final int WAIT = 10;
	static final int INTERVAL = 3;

	private static final class Tournament {
		long id;
		int start;
		int end;
		final List<Player> entrants = new ArrayList<>();
		final List<Record> lines = new ArrayList<>();
		Player standing;
		int streak;
		int next;
		int fought;
		boolean over;
	}

	private final Map<Integer, Tournament> zones = new HashMap<>();
	private long nextId = 1;
	private long nextLine = 1;

	public static void register(GameServer s) {
		Match m = new Match();
		s.register(CMD_VIEW_MATCH, m::view);
	}

	private synchronized Record view(Record q, GameServer s) {
		Player p = AccountCommands.caller(q, s.model);
		if (p == null)
			return AccountCommands.result(-1);
		int now = s.model.now();
		Tournament t = zones.get(p.zone);
		if (t == null || t.over && now - t.end >= 60) {
			t = new Tournament();
			for (Player o : AccountCommands.zonePlayers(s.model, p.zone))
				if (AccountCommands.leader(o) != null)
					t.entrants.add(o);
			t.entrants.sort((a, b) -> b.exp - a.exp);
			if (t.entrants.size() < 2) {
				zones.remove(p.zone);
				return AccountCommands.ok().put(T_STATE, 0).put(T_ID, 0L).put(T_INTERVAL, INTERVAL);
			}
			t.id = nextId++;
			t.start = now;
			zones.put(p.zone, t);
		}
		play(s, t, now);
		Record r = AccountCommands.ok().put(T_STATE, 1).put(T_ID, t.id).put(T_PHASE, now < t.start + WAIT ? 0 : 1)
				.put(T_FLAG, t.over ? 1 : 0).put(T_INTERVAL, INTERVAL);
		for (int i = Math.max(0, q.getInt(T_ID)); i < t.lines.size(); i++)
			r.add(T_MATCHES, t.lines.get(i));
		return r;
	}

	// Plays the fights due by now.
	private void play(GameServer s, Tournament t, int now) {
		if (t.standing == null) {
			t.standing = t.entrants.get(0);
			t.next = 1;
		}
		while (!t.over && now >= t.start + WAIT + t.fought * INTERVAL) {
			t.fought++;
			Player a = t.standing;
			if (t.next >= t.entrants.size()) {
				a.rankPoint += 50;
				t.lines.add(line(a, null, "", 1, 50, 0, 0, 0));
				t.over = true;
				t.end = now;
				break;
			}
			Player b = t.entrants.get(t.next++);
			Fight f = new Fight();
			for (int i = 0; i < 9; i++) {
				Card c = a.card(a.team[i]);
				if (c != null)
					f.add(s.db, 0, i, c.cardId, VersionInfo.levelForExp(c.exp));
				Card o = b.card(b.team[i]);
				if (o != null)
					f.add(s.db, 1, i, o.cardId, VersionInfo.levelForExp(o.exp));
			}
			f.play();
			// the winner gets 10 reputation, the loser 5
			if (f.won) {
				t.streak++;
				a.rankPoint += 10;
				b.rankPoint += 5;
				t.lines.add(line(a, b, f.detail.toString(), 1, 10, 5, t.streak, 0));
			} else {
				a.rankPoint += 5;
				b.rankPoint += 10;
				t.lines.add(line(a, b, f.detail.toString(), 2, 5, 10, t.streak, 1));
				t.standing = b;
				t.streak = 1;
			}
		}
	}

	private Record line(Player a, Player b, String detail, int rank, int rewardA, int rewardB, int streakA, int streakB) {
		return new Record().put(T_ID, nextLine++).put(T_TEXT, detail).put(T_NAME, a.nick).put(T_NAME2, b == null ? "" : b.nick)
				.put(T_VALUES, new int[] { (int) a.uid, b == null ? 0 : (int) b.uid, rank, rewardA, rewardB, streakA, streakB });
	}
}
