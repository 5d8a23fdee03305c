// Stands in for the game server's other players (not rebuilt): roles already in a zone, read from a text file when the device starts.
package host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One role a line ({@code #} starts a comment): {@code password zone nick exp rankPoint stamina cardId...}.
 * Each gets an account of its own (its id printed, for the account screen's login) and its cards
 * placed in its lineup from place 0; its normal and elite progress at the last stage.
 */
final class Players {

	static void load(GameServer s, File file) throws IOException {
		Model m = s.model;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			String[] w = line.trim().split("\\s+");
			if (w.length < 7 || w[0].startsWith("#"))
				continue;
			Model.Account a = m.newAccount(w[0]);
			Model.Player p = m.newPlayer(a.id, Integer.parseInt(w[1]), w[2]);
			p.exp = Integer.parseInt(w[3]);
			p.rankPoint = Integer.parseInt(w[4]);
			p.staminaBase = Integer.parseInt(w[5]);
			for (Record r : s.db.getList(-9994))
				if (r.getInt(-3114) % 100 != 99)
					p.fuben = p.fubenCount = r.getInt(-3114);
			for (int i = 6; i < w.length && i < 15; i++) {
				Model.Card c = m.addCard(p, Integer.parseInt(w[i]));
				p.team[i - 6] = c.storeId;
				long[] slots = new long[9];
				slots[0] = c.storeId;
				p.positions.put(c.storeId, slots);
			}
			System.out.println("device: player " + p.nick + " (account " + a.id + ") in zone " + p.zone);
		}
	}
}
