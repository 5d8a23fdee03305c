/*
 * Mutable record of one state entry. The constructor sets the type and marks time2, slot1 and
 * slot2 as unset with -1, as time1's initializer does.
 */
package game.fish.data;

public final class StateRecord 
{
	public int type;
	
	public String text1="";
	public long time1=-1;
	
	public String text2="";
	public int count1=0;
	public int count2=0;
	public int count3=0;
	public int count4=0;

	public long time2;
	public int slot1;
	public int slot2;
	public boolean enabled;
	
	/**
	 * Package-private, so only code in this package creates records.
	 */
	StateRecord(int type)
	{
		this.type=type;
		this.time2=-1;
		
		this.slot1=-1;
		this.slot2=-1;
		
		this.enabled=false;
	}
}
