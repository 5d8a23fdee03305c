/*
 * Groups a player's stored item, level and four slot ints, which start at zero.
 */
package game.fish.data;

public final class PlayerState 
{
	public StoreItem data=new StoreItem();
	public int level;
	
	public int[] slots=new int[4];
}
