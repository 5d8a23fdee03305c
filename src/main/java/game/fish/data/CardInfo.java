/*
 * Holds one card record: an id, six card slots that start at zero, a type, a prop value and a
 * one-line text form for logs.
 */
package game.fish.data;

public final class CardInfo 
{
	public int id;
	public int[] cardIds;
	
	public int yuanType = 0;
	
	public int prop=0;
	
	public CardInfo()
	{
		cardIds=new int[6];
		for(int i=0; i<6; i++)
			cardIds[i]=0;
	}
	
	/**
	 * Reads indices 0 to 5, so cardIds must keep at least six entries.
	 */
	public final String describe()
	{
		String s="{";
		
		s+="yid="+this.id;
		for(int i=0; i<6; i++)
			s+=",cardid["+i+"]="+this.cardIds[i];
		s+=",yuantype="+this.yuanType;
		s+=",prop="+this.prop;
		s+="}";
		
		return s;
	}
}
