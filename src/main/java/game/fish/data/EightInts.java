/*
 * Wraps a fixed array of eight ints. The no-argument constructor leaves all eight at zero, and the
 * other fills them in order.
 */
package game.fish.data;

public final class EightInts 
{
	public int[] values=new int[8];
	
	public EightInts()
	{
	}
	
	public EightInts(int i0, int i1, int i2, int i3, int i4, int i5, int i6,
			int i7)
	{
		this.values[0]=i0;
		this.values[1]=i1;
		this.values[2]=i2;
		this.values[3]=i3;
		
		this.values[4]=i4;
		this.values[5]=i5;
		this.values[6]=i6;
		this.values[7]=i7;
	}
}
