package game.fish.data;

/**
 * One purchase tier: the price, the ingots it gives and the bonus count, with its item id and
 * either a pay type or a product code.
 */
public final class GiftItem {

	public int limit;
	public int amount;
	public int count;
	public int itemId;
	public int payType;
	public String productId;

	/**
	 * Only one of payType and productId is set, by whichever constructor runs; the other keeps its
	 * default, 0 or null.
	 */
	public GiftItem(int limit, int amount, int count, int itemId, int payType) {
		this.limit = limit;
		this.amount = amount;
		this.count = count;
		this.itemId = itemId;
		this.payType = payType;
	}

	public GiftItem(int limit, int amount, int count, int itemId, String productId) {
		this.limit = limit;
		this.amount = amount;
		this.count = count;
		this.itemId = itemId;
		this.productId = productId;
	}
}
