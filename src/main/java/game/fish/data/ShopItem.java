package game.fish.data;

/**
 * One slot of the mystery shop.
 */
public final class ShopItem {

	public int id;
	public int type;
	public int value;
	public String name;
	public int price;
	public int remaining;
	public int buyCount;

}
