package game.fish.data;

/**
 * One card kind, by index.
 */
public final class CardType {

	public int type;

	public CardType(int type) {
		// The index is kept as given; nothing checks its range.
		this.type = type;
	}
}
