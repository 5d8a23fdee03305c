/*
 * Tracks per-day usage counts for the current account and zone. The static getters and setters
 * keep point values in the "Times" preferences. Each value sits under a key built from a prefix,
 * the account value and the zone id, and is paired with a date key; a getter yields zero once the
 * stored date is not today's. The singleton's maps hold in-memory counts per friend, attack or jfb
 * id, and they reset when GameApi's current date changes. recordEvent routes a named event string
 * to the matching setter.
 */
package game.fish.data;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import fish.util.Logger;

public final class DailyCounter 
{
	private final static DailyCounter instance=new DailyCounter();
	
	/**
	 * These raw maps store boxed keys. friendMap gets Long keys from countFriend, while attackMap
	 * and jfbMap get Integer keys, so a lookup must box the id the same way to find it.
	 */
	public Map friendMap=new HashMap();
	/**
	 * Date tag for friendMap's contents, in GameApi.currentDateInt() form; it is 0 until first
	 * use.
	 */
	public int friendDay=0;
	
	public Map attackMap=new HashMap();
	public int attackDay=0;
	
	public Map jfbMap=new HashMap();
	public int jfbDay=0;
	
	private DailyCounter()
	{
	}
	
	public final static DailyCounter getInstance()
	{
		return instance;
	}
	
	public final static int getTeamPoints(Context mainForm)
	{
		int p=0;
		
		// The value and its date come from two keys, teampt_ and teamrt_, each followed by
		// _<account>_<zone>. For account "a" in zone 3 they are teampt_a_3 and teamrt_a_3.
		p=GameConfig.getInt(mainForm, "Times", "teampt_"+GameApi.accountInfo.getValue()+
				"_"+GameApi.zoneId, 0);
		// A value saved on an earlier day reads as zero. The stored value itself stays until the
		// next set.
		if(GameConfig.getInt(mainForm, "Times", "teamrt_"+GameApi.accountInfo.getValue()+
				"_"+GameApi.zoneId, 0)!=getCurDate())
			p=0;
				
		return p;
	}
	
	public final static void setTeamPoints(Context mainForm, int p)
	{
		// Writes the value and stamps today's date, so the getter accepts it until the date
		// changes.
		GameConfig.putInt(mainForm, "Times", "teampt_"+GameApi.accountInfo.getValue()+
				"_"+GameApi.zoneId, p);
		GameConfig.putInt(mainForm, "Times", "teamrt_"+GameApi.accountInfo.getValue()+
				"_"+GameApi.zoneId, getCurDate());
	}
	
	public final static int getPvpRankPoints(Context mainForm)
	{
		int p=0;
		
		p=GameConfig.getInt(mainForm, "Times", "pvprankpt_"+GameApi.accountInfo.getValue()+
				"_"+GameApi.zoneId, 0);
		if(GameConfig.getInt(mainForm, "Times", "pvprankrt_"+GameApi.accountInfo.getValue()+
				"_"+GameApi.zoneId, 0)!=getCurDate())
			p=0;
				
		return p;
	}
	
	public final static void setPvpRankPoints(Context mainForm, int p)
	{
		GameConfig.putInt(mainForm, "Times", "pvprankpt_"+GameApi.accountInfo.getValue()+
				"_"+GameApi.zoneId, p);
		GameConfig.putInt(mainForm, "Times", "pvprankrt_"+GameApi.accountInfo.getValue()+
				"_"+GameApi.zoneId, getCurDate());
	}
	
	// Current date as yyyyMMdd, shifted by the client/server time offset.
	private static int getCurDate()
	{
		// serverTime and serverTimeBase are in seconds; their difference times 1000 shifts the
		// local clock, so a difference of 90 adds 90000 ms. The yyyyMMdd string parses to an
		// eight-digit int, so equal ints mean the same calendar day.
		String date1=new SimpleDateFormat("yyyyMMdd").format(new Date(
				System.currentTimeMillis()+GameApi.serverTime*1000L-
				GameApi.serverTimeBase*1000L));
		Logger.logInfo("GetCurDate", "date="+date1);
		
		return Integer.parseInt(date1);
	}
	
		public final static int getPrice2Times(Context mainForm)
		{
			int times=0;
			
			GameConfig nGameconf=GameConfig.getInstance();
			// Unlike the point counters, this count has no date key, so it never resets by itself.
			times=GameConfig.getInt(mainForm, "Times", "getprice2t_"+
					GameApi.accountInfo.getValue()+"_"+
					GameApi.zoneId, 0);
			
			return times;
		}
		
		public final static void setPrice2Times(Context mainForm, int times)
		{
			GameConfig nGameconf=GameConfig.getInstance();
			GameConfig.putInt(mainForm, "Times", "getprice2t_"+
					GameApi.accountInfo.getValue()+"_"+
					GameApi.zoneId, times);
		}
		
		public final static int getPrice3Times(Context mainForm)
		{
			int times=0;
			
			GameConfig nGameconf=GameConfig.getInstance();
			times=GameConfig.getInt(mainForm, "Times", "getprice3t_"+
					GameApi.accountInfo.getValue()+"_"+
					GameApi.zoneId, 0);
			
			return times;
		}
		
		public final static void setPrice3Times(Context mainForm, int times)
		{
			GameConfig.putInt(mainForm, "Times", "getprice3t_"+
					GameApi.accountInfo.getValue()+"_"+
					GameApi.zoneId, times);
		}
		
		public final static int getBuySta1Points(Context mainForm)
		{
			int p=0;
			
			p=GameConfig.getInt(mainForm, "Times", "buysta1pt_"+
					GameApi.accountInfo.getValue()+"_"+GameApi.zoneId, 
					0);
			if(GameConfig.getInt(mainForm, "Times", "buysta1rt_"+
					GameApi.accountInfo.getValue()+"_"+GameApi.zoneId, 
					0)!=getCurDate())
				p=0;
					
			return p;
		}
		
		public final static void setBuySta1Points(Context mainForm, int p)
		{
			GameConfig.putInt(mainForm, "Times", "buysta1pt_"+
					GameApi.accountInfo.getValue()+"_"+GameApi.zoneId, 
					p);
			GameConfig.putInt(mainForm, "Times", "buysta1rt_"+
					GameApi.accountInfo.getValue()+"_"+GameApi.zoneId, 
					getCurDate());
		}
		
		public final static int getBuySta2Points(Context mainForm)
		{
			int p=0;
			
			p=GameConfig.getInt(mainForm, "Times", "buysta2pt_"+
					GameApi.accountInfo.getValue()+"_"+GameApi.zoneId, 
					0);
			if(GameConfig.getInt(mainForm, "Times", "buysta2rt_"+
					GameApi.accountInfo.getValue()+"_"+GameApi.zoneId, 
					0)!=getCurDate())
				p=0;
					
			return p;
		}
		
		public final static void setBuySta2Points(Context mainForm, int p)
		{
			GameConfig.putInt(mainForm, "Times", "buysta2pt_"+
					GameApi.accountInfo.getValue()+"_"+GameApi.zoneId, 
					p);
			GameConfig.putInt(mainForm, "Times", "buysta2rt_"+
					GameApi.accountInfo.getValue()+"_"+GameApi.zoneId, 
					getCurDate());
		}
		
		public final static int getBuyRankPoints(Context mainForm)
		{
			int p=0;
			
			p=GameConfig.getInt(mainForm, "Times", "buyrankpt_"+
					GameApi.accountInfo.getValue()+"_"+GameApi.zoneId, 
					0);
			if(GameConfig.getInt(mainForm, "Times", "buyrankrt_"+
					GameApi.accountInfo.getValue()+"_"+GameApi.zoneId, 
					0)!=getCurDate())
				p=0;
					
			return p;
		}
		
		public final static void setBuyRankPoints(Context mainForm, int p)
		{
			GameConfig.putInt(mainForm, "Times", "buyrankpt_"+
					GameApi.accountInfo.getValue()+"_"+GameApi.zoneId, 
					p);
			GameConfig.putInt(mainForm, "Times", "buyrankrt_"+
					GameApi.accountInfo.getValue()+"_"+GameApi.zoneId, 
					getCurDate());
		}
	
	/**
	 * Reading on a new day clears the whole map and moves attackDay, so this getter also resets
	 * the day's counts, and the result is then 0.
	 */
	public final int getAttackCount(int attackid)
	{
		int count=0;
		
		if(GameApi.currentDateInt()==attackDay)
		{
			// An id that has not been set today yields 0.
			if(attackMap.get(attackid)!=null)
				count=(Integer)attackMap.get(attackid);
		}
		else
		{
			attackDay=GameApi.currentDateInt();
			
			attackMap.clear();
		}
		
		return count;
	}
	
	public final void setAttackCount(int attackid, int count)
	{
		// A set on a new day first drops the old counts, so only today's entries remain.
		if(GameApi.currentDateInt()!=attackDay)
		{
			attackDay=GameApi.currentDateInt();
			
			attackMap.clear();
		}
		
		attackMap.put(attackid, count);
	}
	
	
	public final void countFriend(long fid)
	{
		// Each call adds one for this friend. The first call on a new day clears every friend and
		// starts this one at 1.
		if(GameApi.currentDateInt()==friendDay)
		{
			if(friendMap.get(fid)==null)
				friendMap.put(fid, 1);
			else
			{
				int n=(Integer)friendMap.get(fid);
				friendMap.put(fid, n+1);
			}
		}
		else
		{
			friendDay=GameApi.currentDateInt();
			
			friendMap.clear();
			
			friendMap.put(fid, 1);
		}
	}
	
	/**
	 * Empties the maps but leaves the day fields unchanged.
	 */
	public final void clearAll()
	{
		friendMap.clear();
		attackMap.clear();
		jfbMap.clear();
	}
	
	public final void recordEvent(Context mainForm, String event, 
			int cnt)
	{
		
		// Plain names set a stored point value to cnt. Prefixed names carry an id after the
		// four-character prefix, so "afb_12" sets attack 12's count to cnt. An id that is not a
		// number throws NumberFormatException, and an unknown name is ignored.
		if(event.equals("team"))
		{
			setTeamPoints(mainForm, cnt);
		}
		else if(event.equals("rank"))
		{
			setPvpRankPoints(mainForm, cnt);
		}
		else if(event.equals("sta1"))
		{
			setBuySta1Points(mainForm, cnt);
		}
		else if(event.equals("sta2"))
		{
			setBuySta2Points(mainForm, cnt);
		}
		else if(event.equals("brank"))
		{
			setBuyRankPoints(mainForm, cnt);
		}
		else if(event.startsWith("fri_"))
		{
			// Here cnt only acts as a gate: any positive cnt adds exactly one.
			if(cnt>0)
				countFriend(Long.parseLong(event.substring(4)));
		}
		else if(event.startsWith("afb_"))
		{
			if(cnt>0)
				setAttackCount(
						Integer.parseInt(event.substring(4)), cnt);
		}
		else if(event.startsWith("jfb_"))
		{
			if(cnt>0)
				setJfbCount(
						Integer.parseInt(event.substring(4)), cnt);
		}
	}
	
	public final int getJfbCount(int jfbid)
	{
		int count=0;
		
		// Same day rollover as getAttackCount, applied to jfbMap.
		if(GameApi.currentDateInt()==jfbDay)
		{
			if(jfbMap.get(jfbid)!=null)
				count=(Integer)jfbMap.get(jfbid);
		}
		else
		{
			jfbDay=GameApi.currentDateInt();
			
			jfbMap.clear();
		}
		
		return count;
	}
	
	public final void setJfbCount(int jfbid, int count)
	{
		if(GameApi.currentDateInt()!=jfbDay)
		{
			jfbDay=GameApi.currentDateInt();
			
			jfbMap.clear();
		}
		
		jfbMap.put(jfbid, count);
	}
}
