package kk.fish.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import game.fish.data.AssetInstaller;
import game.fish.data.CardData;
import game.fish.data.CardInfo;
import game.fish.data.FriendBonus;
import game.fish.data.FriendInfo;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start's data step: AssetInstaller copies the bundled fish.db, then loadDatabase reads it through
 * the sysenvnet stand-in, as ScreenNavigator.showLoginView does.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDatabaseTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		context.getDatabasePath(VersionInfo.dbName).delete();
		VersionInfo.loaded = false;
		// loadDatabase keeps earlier combos and conditions; an earlier load in this JVM must not count twice
		VersionInfo.cardGroups.clear();
		VersionInfo.conditions.clear();
	}

	@Test
	public void loadDatabaseWithoutFileReturnsFalse() {
		assertFalse(VersionInfo.loadDatabase(context));
		assertFalse(VersionInfo.loaded);
	}

	@Test
	public void copiedDatabaseIsRead() {
		new AssetInstaller(context);
		AssetInstaller.copyAssets();
		assertTrue(context.getDatabasePath(VersionInfo.dbName).exists());

		assertTrue(VersionInfo.loadDatabase(context));

		assertEquals(27, VersionInfo.cards.size());
		CardData clown = (CardData) VersionInfo.cards.get(10001);
		assertEquals("小丑鱼", clown.name);
		assertEquals("card", clown.path);
		assertEquals(1, clown.star);
		assertEquals(15, clown.baseAtk);
		assertEquals(70, clown.baseHp);
		assertEquals(14, clown.growHp);
		assertEquals("小丑鱼，生活在大海里。", clown.description);
		assertEquals(6, ((CardData) VersionInfo.cards.get(10012)).star);
		assertEquals("暂未有资料", ((CardData) VersionInfo.cards.get(10012)).description);

		// 10199 ends in 99 and is skipped; 10100 and 10200 start the two groups
		assertEquals(2, VersionInfo.fishGroups.size());
		assertEquals(4, ((Vector) VersionInfo.fishGroups.get(0)).size());
		assertEquals(3, ((Vector) VersionInfo.fishGroups.get(1)).size());
		FriendBonus stage = (FriendBonus) ((Vector) VersionInfo.fishGroups.get(0)).get(2);
		assertEquals(10102, stage.bonusId);
		assertEquals("海星滩", stage.bonusName);
		assertEquals(4, stage.needState);

		FriendBonus elite = (FriendBonus) ((Vector) VersionInfo.fishGroupsElite.get(0)).get(2);
		assertEquals("海星滩(精英)", elite.bonusName);
		assertEquals(6, elite.needState);

		assertEquals(1, VersionInfo.fishGroupsBoss.size());
		assertEquals(3, ((Vector) VersionInfo.fishGroupsBoss.get(0)).size());

		assertEquals(2, ((FriendInfo) VersionInfo.conditions.get(104)).state);

		// combos are indexed under each fish card they name (10001..17999 only)
		Vector clownCombos = (Vector) VersionInfo.cardGroups.get(10001);
		assertEquals(2, clownCombos.size());
		assertEquals(1010, ((CardInfo) clownCombos.get(1)).prop);
		assertEquals(1, ((CardInfo) ((Vector) VersionInfo.cardGroups.get(10005)).get(0)).yuanType);
		assertNull(VersionInfo.cardGroups.get(20001));
	}
}
