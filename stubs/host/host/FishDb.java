// Stands in for the game's card database build (not the original's): writes assets/fish.db in the Record format.
package host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Regenerate: javac -d target/fishdb stubs/host/host/Record.java stubs/host/host/FishDb.java
 * && java -cp target/fishdb host.FishDb assets/fish.db
 * Sections and tags are the ones VersionInfo.loadDatabase reads.
 */
public final class FishDb {

	private static final String[] FISH = { "小丑鱼", "河豚", "海马", "蝴蝶鱼", "剑鱼", "石斑鱼", "金枪鱼", "电鳗", "魔鬼鱼", "旗鱼", "虎鲸", "大白鲨" };
	private static final int[] STARS = { 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 6 };

	public static void main(String[] args) throws IOException {
		Record db = new Record();
		for (int i = 0; i < FISH.length; i++) {
			int s = STARS[i];
			db.add(-9995, card(10001 + i, FISH[i], s, 10 + s * 5 + i, 8 + s * 4, s * 2, 50 + s * 20 + i * 3, 5 + s, 10 + s, 5 + s, 3 + s,
					2 + s, 2 + s, s, 10 + s * 4, 1, 1, 1, 1, 0, 10, 0, i == 11 ? "" : FISH[i] + "，生活在大海里。"));
		}
		// the evolved forms (card id + 1000, one star more) that EvolveView turns the 2, 4 and 6 star fish into
		for (int i = 0; i < FISH.length; i++) {
			int s = STARS[i] + 1;
			if (s % 2 == 1)
				db.add(-9995, card(11001 + i, FISH[i] + "王", s, 10 + s * 5 + i, 8 + s * 4, s * 2, 50 + s * 20 + i * 3, 5 + s, 10 + s, 5 + s, 3 + s,
						2 + s, 2 + s, s, 10 + s * 4, 1, 1, 1, 1, 0, 0, 0, "进化后的" + FISH[i] + "。"));
		}
		db.add(-9995, card(20001, "珊瑚盔", 2, 0, 12, 0, 30, 0, 0, 0, 5, 0, 3, 0, 6, 0, 0, 0, 1, 0, 0, 1, "用珊瑚做成的头盔。"));
		db.add(-9995, card(20002, "贝壳盾", 3, 0, 20, 5, 0, 3, 0, 0, 8, 0, 5, 1, 0, 1, 0, 0, 1, 0, 0, 1, "坚硬的贝壳盾牌。"));
		// one gear for each of the equipment screen's gear slots (weapon 21xxx, back 22xxx, tail 23xxx, belly 24xxx, ornament 25xxx)
		db.add(-9995, card(21001, "鲨齿刀", 2, 15, 0, 0, 0, 0, 2, 2, 0, 3, 0, 0, 0, 0, 1, 1, 0, 0, 0, 1, "用鲨鱼牙齿磨成的刀。"));
		db.add(-9995, card(22001, "海龟壳", 2, 0, 15, 0, 20, 0, 0, 0, 3, 0, 3, 0, 4, 0, 0, 0, 1, 0, 0, 1, "背在身上的海龟壳。"));
		db.add(-9995, card(23001, "飞鱼鳍", 3, 0, 0, 8, 0, 4, 0, 0, 2, 0, 0, 2, 0, 1, 0, 0, 0, 0, 0, 1, "让游动更快的尾鳍。"));
		db.add(-9995, card(24001, "珍珠甲", 3, 0, 18, 0, 25, 0, 0, 0, 4, 0, 4, 0, 5, 0, 0, 0, 1, 0, 0, 1, "镶满珍珠的腹甲。"));
		db.add(-9995, card(25001, "海星坠", 4, 5, 5, 5, 10, 1, 1, 1, 1, 1, 1, 1, 2, 0, 0, 0, 0, 0, 0, 1, "海星做成的挂坠。"));
		db.add(-9995, card(30001, "水炮", 2, 30, 0, 0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 30, 120, 2, "喷出水炮攻击对手。"));
		db.add(-9995, card(30002, "漩涡", 4, 20, 0, 10, 0, 0, 0, 0, 0, 4, 0, 2, 0, 0, 0, 0, 0, 20, 150, 3, "卷起漩涡，伤害全体。"));

		stage(db, -9994, 10100, "浅海", "阳光照耀的浅海", 1, 3);
		stage(db, -9994, 10101, "小虾群", "成群的小虾", 1, 6);
		stage(db, -9994, 10102, "海星滩", "满是海星的沙滩", 1, 4);
		stage(db, -9994, 10103, "珊瑚礁", "五彩的珊瑚礁", 2, 4);
		stage(db, -9994, 10199, "浅海宝藏", "", 2, 0);
		stage(db, -9994, 10200, "深海", "不见阳光的深海", 5, 5);
		stage(db, -9994, 10201, "灯笼鱼", "发光的灯笼鱼", 5, 5);
		stage(db, -9994, 10202, "章鱼窟", "章鱼的巢穴", 6, 6);
		String open = "";
		for (int day = 0; day < 7; day++)
			open += (day == 0 ? "" : "&") + day + ":0:23:3";
		stage(db, -9990, 20100, "鲨鱼王", open, 10, 10);
		stage(db, -9990, 20101, "巨齿鲨", "远古的巨齿鲨", 10, 10);
		stage(db, -9990, 20102, "深渊鲨王", "深渊中的鲨鱼之王", 12, 12);

		task(db, 1, 1, 1, 0, 1, "在线奖励", "每三小时可领取一次");
		task(db, 2, 2, 3, 0, 1, "幸运礼包", "按幸运值领取元宝");
		// daily tasks 1-11 as VersionInfo.refreshDailyTasks lists them: 3 and 4 shown from luck 1 and 2, 5-9 the five days'
		// wish (condition 3, TaskDetailView's mode 2), 10 and 11 the timed ones (TaskItemView2 shows their time)
		task(db, 3, 2, 1, 0, 0, "幸运金币", "幸运值1以上可领取金币");
		task(db, 4, 2, 22, 0, 0, "幸运培养丹", "幸运值2以上可领取培养丹");
		task(db, 5, 3, 22, 0, 1, "许愿第一天", "每天许愿一次");
		task(db, 6, 3, 1, 0, 2, "许愿第二天", "连续许愿两天");
		task(db, 7, 3, 3, 0, 3, "许愿第三天", "连续许愿三天");
		task(db, 8, 3, 6, 0, 4, "许愿第四天", "连续许愿四天");
		task(db, 9, 3, 25001, 0, 5, "许愿第五天", "许愿到第五天送宝物");
		task(db, 10, 4, 6, 0, 0, "午餐体力", "每天12点领取体力");
		task(db, 11, 5, 6, 0, 0, "晚餐体力", "每天18点领取体力");
		task(db, 101, 100, 10003, 0, 10, "首次充值", "累计充值10元宝");
		task(db, 102, 101, 3, 0, 102, "闯过深海", "通关深海");
		task(db, 103, 115, 1, 0, 5, "等级达到5级", "角色等级达到5级");
		task(db, 104, 119, 3, 10001, 2, "两只小丑鱼", "拥有两张小丑鱼");

		yuan(db, 1, 0, 15, 10001, 10002);
		yuan(db, 2, 0, 1010, 10001, 10003, 10004);
		yuan(db, 3, 1, 3020, 10005, 20001);
		yuan(db, 4, 0, 2012, 10007, 10008);

		File out = new File(args.length > 0 ? args[0] : "assets/fish.db");
		out.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(out.toPath(), db.encode());
		System.out.println("wrote " + out + " (" + out.length() + " bytes)");
	}

	private static Record card(int id, String name, int star, int atk, int def, int abs, int hp, int dodge, int hit, int crit, int tough,
			int gAtk, int gDef, int gAbs, int gHp, int gDodge, int gHit, int gCrit, int gTough, int trigger, int extraParam, int extraFlag,
			String description) {
		return new Record().put(-3015, id).put(-3101, name).put(-9938, "card").put(-3102, star)
				.put(-3017, atk).put(-3018, def).put(-3019, abs).put(-3103, hp).put(-3104, dodge).put(-3105, hit).put(-3106, crit).put(-3107, tough)
				.put(-3108, gAtk).put(-3109, gDef).put(-3110, gAbs).put(-3111, gHp).put(-3123, gDodge).put(-3124, gHit).put(-3125, gCrit).put(-3126, gTough)
				.put(-3112, trigger).put(-3145, extraParam).put(-3113, extraFlag).put(-6512, description);
	}

	private static void stage(Record db, int list, int id, String name, String tip, int minLevel, int stamina) {
		db.add(list, new Record().put(-3114, id).put(-3115, name).put(-3116, tip).put(-3117, minLevel).put(-3005, stamina));
	}

	private static void task(Record db, int id, int kind, int score, int rank, int target, String name, String text) {
		db.add(-3140, new Record().put(-3137, id).put(-3017, kind).put(-3018, score).put(-3019, rank).put(-3103, target).put(-3115, name).put(-3116, text));
	}

	private static void yuan(Record db, int id, int type, int prop, int... cardIds) {
		Record r = new Record().put(-12002, id).put(-3017, type).put(-3018, prop);
		for (int i = 0; i < cardIds.length; i++)
			r.put(-3021 - i, cardIds[i]);
		db.add(-3112, r);
	}
}
