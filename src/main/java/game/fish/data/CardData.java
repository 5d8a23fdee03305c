package game.fish.data;

/**
 * One card of the card database: its name, art folder, star count, base and growth stats.
 */
public final class CardData {

	public int id;
	public String name;
	public String path;
	public int star;
	/**
	 * Each stat has a base and a grow field, in the same order: atk, def, abs, hp, dodge, hit,
	 * crit, tough.
	 */
	public int baseAtk;
	public int baseDef;
	public int baseAbs;
	public int baseHp;
	public int baseDodge;
	public int baseHit;
	public int baseCrit;
	public int baseTough;
	public int growAtk;
	public int growDef;
	public int growAbs;
	public int growHp;
	public int growDodge;
	public int growHit;
	public int growCrit;
	public int growTough;
	public int triggerRate;
	public int extraParam;
	public int extraFlag;
	public int sortId;
	public String description;

}
