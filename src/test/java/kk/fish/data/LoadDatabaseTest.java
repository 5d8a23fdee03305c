package kk.fish.data;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class LoadDatabaseTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		VersionInfo.loaded = false;
		VersionInfo.cardGroups.clear();
		VersionInfo.conditions.clear();
	}

	// As ScreenNavigator.showLoginView: the installed fish.db is read through the sysenvnet stand-in.
	@Test
	public void copiedDatabaseLoadsCardsStagesTasksAndYuan() {
		new AssetInstaller(context);
		AssetInstaller.copyAssets();
		assertTrue(context.getDatabasePath(VersionInfo.dbName).exists());

		VersionInfo.loadDatabase(context);
		assertTrue(VersionInfo.loaded);

		assertEquals(16, VersionInfo.cards.size());
		CardData clown = (CardData) VersionInfo.cards.get(10001);
		assertEquals("小丑鱼", clown.name);
		assertEquals("card", clown.path);
		assertEquals(1, clown.star);
		assertEquals(15, clown.baseAtk);
		assertEquals(70, clown.baseHp);
		assertEquals(14, clown.growHp);
		assertEquals("小丑鱼，生活在大海里。", clown.description);
		CardData shark = (CardData) VersionInfo.cards.get(10012);
		assertEquals(6, shark.star);
		assertEquals(51, shark.baseAtk);
		assertEquals("暂未有资料", shark.description);
		assertEquals(150, ((CardData) VersionInfo.cards.get(30002)).extraParam);

		// groups start at ids ending in 00; 10199 is skipped
		assertEquals(2, VersionInfo.fishGroups.size());
		assertEquals(4, ((Vector) VersionInfo.fishGroups.get(0)).size());
		assertEquals(3, ((Vector) VersionInfo.fishGroups.get(1)).size());
		FriendBonus deep = (FriendBonus) ((Vector) VersionInfo.fishGroups.get(1)).get(2);
		assertEquals(10202, deep.bonusId);
		assertEquals("章鱼窟", deep.bonusName);
		assertEquals(6, deep.needState);
		assertEquals(1, VersionInfo.fishGroupsBefore(10100));

		// elite: same stages, name marked and stamina cost * 3 / 2
		assertEquals(2, VersionInfo.fishGroupsElite.size());
		FriendBonus elite = (FriendBonus) ((Vector) VersionInfo.fishGroupsElite.get(1)).get(2);
		assertEquals("章鱼窟(精英)", elite.bonusName);
		assertEquals(9, elite.needState);
		assertEquals(4, ((FriendBonus) ((Vector) VersionInfo.fishGroupsElite.get(0)).get(0)).needState);

		assertEquals(1, VersionInfo.fishGroupsBoss.size());
		assertEquals(3, VersionInfo.getGroupSize(0));
		assertTrue(((FriendBonus) ((Vector) VersionInfo.fishGroupsBoss.get(0)).get(0)).note.startsWith("0:0:23:3&1:"));

		FriendInfo task = (FriendInfo) VersionInfo.conditions.get(104);
		assertEquals(119, task.level);
		assertEquals(10001, task.rank);
		assertEquals(2, task.state);

		// yuan combos are indexed by each member card in 10001..17999
		assertEquals(2, ((Vector) VersionInfo.cardGroups.get(10001)).size());
		CardInfo withEquip = (CardInfo) ((Vector) VersionInfo.cardGroups.get(10005)).get(0);
		assertEquals(1, withEquip.yuanType);
		assertEquals(3020, withEquip.prop);
		assertNull(VersionInfo.cardGroups.get(20001));
	}
}
