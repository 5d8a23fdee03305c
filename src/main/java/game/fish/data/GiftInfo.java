package game.fish.data;

/**
 * The gift offer the server holds for the player: its id and kind, the amount paid so far, and
 * three price/count pairs.
 */
public final class GiftInfo {

	/**
	 * Parallel arrays: prices[i] goes with counts[i], three tiers each.
	 */
	public int type;
	public int giftId;
	public int amount;
	public int needsRefresh;
	public int prices[] = new int[3];
	public int counts[] = new int[3];

}
