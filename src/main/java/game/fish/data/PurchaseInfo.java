/*
 * Holds a purchase result: a status, a store id and four prop amounts.
 */
package game.fish.data;

public final class PurchaseInfo 
{
	public int status;
	
	public long storeId;
	
	public int addProp1;
	public int addProp2;
	public int addProp3;
	public int addProp4;
	
	public final String describe()
	{
		// Without a positive store id, the prop amounts are left out of the text.
		if(storeId<=0)
			return "{nStatus="+status+",nStoreID="+storeId+"}";
		else
			return "{nStatus="+status+
				",nStoreID="+storeId+
				",nAddprop1="+addProp1+
				",nAddprop2="+addProp2+
				",nAddprop3="+addProp3+
				",nAddprop4="+addProp4+
				"}";
	}
}
