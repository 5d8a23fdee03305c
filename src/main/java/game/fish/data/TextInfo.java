/*
 * Plain holder for a typed text entry: title, content, id, count and value.
 */
package game.fish.data;

public final class TextInfo 
{
	public int type;
	public String title;
	public String content;
	public int id;
	
	public int count;
	
	public int value;
}
