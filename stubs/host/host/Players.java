// Stands in for the game server's other players (not rebuilt): roles already in a zone, read from a text file when the device starts.
package host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One role a line ({@code #} starts a comment): {@code password zone nick exp rankPoint stamina card...},
 * then any {@code name=value}. A card is {@code cardId} or {@code cardId:exp}; the first take the lineup's
 * places from place 1 (as many as the role's level opens, VersionInfo.getStarLevel), the others go to the
 * bag. Names: {@code gold}, {@code ingots}, {@code practice} (历练), {@code prestige} (the reputation
 * grade the partner screen's second tab needs; rankPoint is the reputation), {@code paid} (the recharged total, which the VIP level is counted
 * from: VersionInfo.getRankIndex, 500 is VIP 5), {@code bag} (bag places), {@code piece<cardId>} (that
 * card's pieces), else one of Model.Player's counters ({@code trainPills}, {@code evolveStone},
 * {@code purifyStones}, {@code friendship}...). Each role gets an account of its own (its id printed, for
 * the account screen's login); its normal and elite progress at the last stage.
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
			p.openPlaces();
			int place = 0;
			for (int i = 6; i < w.length; i++) {
				String[] f = w[i].split("[=:]", 2);
				if (w[i].contains("=")) {
					set(p, f[0], Long.parseLong(f[1]));
					continue;
				}
				Model.Card c = m.addCard(p, Integer.parseInt(f[0]));
				c.exp = f.length > 1 ? Integer.parseInt(f[1]) : 0;
				if (place < p.positions.size())
					p.fill(p.place(++place), c.storeId);
			}
			System.out.println("device: player " + p.nick + " (account " + a.id + ") in zone " + p.zone);
		}
	}

	private static void set(Model.Player p, String name, long v) {
		if (name.equals("gold"))
			p.gold = v;
		else if (name.equals("ingots"))
			p.coin = (int) v;
		else if (name.equals("practice"))
			p.teamPoint = (int) v;
		else if (name.equals("prestige"))
			p.prestige = (int) v;
		else if (name.equals("paid"))
			p.payCoin = (int) v;
		else if (name.equals("bag"))
			p.maxStore = (int) v;
		else if (name.startsWith("piece"))
			p.pieces.put(Integer.parseInt(name.substring(5)), (int) v);
		else
			p.counters.put(name, (int) v);
	}
}
