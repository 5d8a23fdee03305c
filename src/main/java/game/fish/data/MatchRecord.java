package game.fish.data;

/**
 * One fight of a tournament: its number, the two fighters, the result and the replay steps.
 */
public final class MatchRecord {

	public long matchNo;
	public String detail;
	/**
	 * name1 holds the first fighter's nick, as the match viewer test checks.
	 */
	public String name1;
	public String name2;
	public int fighterOneId;
	public int fighterTwoId;
	public int rank;
	public int reward;
	public int rewardB;
	public int streakA;
	public int streakB;

}
