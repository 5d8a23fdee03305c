/*
 * Keeps the game's rule data and formulas as class-wide static state: experience tables, per-level
 * stat rows, label and icon lookups, task progress checks, and the card and stage catalogue read
 * from a database file. Attribute values flow from calcTotalAttr to calcCardAttr to getPriceBonus
 * to levelForExp. getPriceBonus reads base and growth stats from the cards map, and levelForExp
 * turns experience into a level through totalExp. The catalogue maps and group vectors start empty
 * and are filled by loadDatabase, so lookups into them find nothing until it has run. Several
 * methods read GameApi.currentSession.progress and the server clock offset in GameApi, so they
 * need a live session.
 */
package kk.fish.data;

import android.content.Context;
import android.graphics.Color;
import fish.util.AppUtils;
import fish.util.Logger;
import game.fish.data.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Static initializers run in textual order, so levelUpExp and totalExp are filled before the later
 * block derives discountedTotalExp and totalExpCopy from totalExp. That block must stay below the
 * totalExp initializer.
 */
public final class VersionInfo {
	/**
	 * Version of the data files bundled in assets; AssetInstaller compares it with the stored one.
	 */
	public static int version = 1;
	public static int maxLevel = 28;
	/**
	 * Catalogue keyed by card id. loadDatabase clears it and then fills it, so getPriceBonus,
	 * getCardName and the star lookups find nothing before loading.
	 */
	public static Map<Integer, CardData> cards = new HashMap<Integer, CardData>();
	/**
	 * File name handed to Context.getDatabasePath in loadDatabase; the file must already exist
	 * there or loading returns false.
	 */
	public static String dbName = "fish.db";
	
	/**
	 * Returns the first index whose cumulative threshold in totalExp exceeds exp, with a floor of
	 * 1. Trace for exp 150: index 0 (0) and index 1 (100) are not above it, index 2 (278) is, so
	 * the result is 2. For exp 50, index 1 (100) exceeds it and the result is 1. For a negative
	 * exp, index 0 already exceeds it and the result is forced to 1. The map keys must run without
	 * gaps from 0, since a missing key would unbox null.
	 */
	public static int levelForExp(int exp) {
		int i = 0;
		while (i < totalExp.size()) {

			if (exp - (Integer) totalExp.get(i) < 0) {
				if (i == 0) {
					i = 1;
				}
				break;
			}
			i++;
		}
		// When no threshold exceeds exp, the result is taken from levelUpExp's size (134), not
		// totalExp's (152).
		if (i == totalExp.size()) {
			i = levelUpExp.size();
		}
		return i;
	}

	/**
	 * Experience earned since the start of the current level. Finds the first index i from 1 whose
	 * totalExp entry is above exp and subtracts the entry before it: for exp 150, entry 2 (278) is
	 * above it, so the result is 150 - 100 = 50. Returns 0 past the end of the table.
	 */
	public static int expIntoLevel(int exp) {
		for (int i = 1; i < totalExp.size(); i++) {
			if (exp - (Integer) totalExp.get(i) < 0) {
				return exp - (Integer) totalExp.get(i - 1);
			}
		}
		return 0;
	}
	
	/**
	 * True for ids 30000 to 30999, judged by the thousands group.
	 */
	private static boolean isPassiveSkill(int skillId){
		if(skillId/1000==30)
			return true;
		else
			return false;
	}
	

	/**
	 * Sums one positioned card's attribute. The card in position slot 0 is scaled by per-mille
	 * bonuses. The flat values of slots 4 to 8, the team bonus, a tenth of passive skill cards for
	 * types above 3, the shenw table value and the support users' share are added on top. Returns
	 * 0 when the card has no position or its slot 0 holds no stored card. pos.cards needs at least
	 * nine entries and pos.slots at least four.
	 */
	public static int calcTotalAttr(long cardUid, int slot, int attrType, UserData user){
		CardPosition pos = user.findPos(cardUid);
		if (pos == null || pos.cards[0].storeId<=0){
			return 0;
		}
		
		// calcCardAttr returns 0 for store ids not found in storeCards, so empty slots add
		// nothing.
		int slot0Attr = calcCardAttr(pos.cards[0].storeId, attrType, user);
		int slot4Attr = calcCardAttr(pos.cards[4].storeId, attrType, user);
		int slot5Attr = calcCardAttr(pos.cards[5].storeId, attrType, user);
		int slot6Attr = calcCardAttr(pos.cards[6].storeId, attrType, user);
		int slot7Attr = calcCardAttr(pos.cards[7].storeId, attrType, user);
		int slot8Attr = calcCardAttr(pos.cards[8].storeId, attrType, user);

		int teamAttr = 0;
		// The team bonus is only computed for attribute types up to 7, and a negative slot means
		// the card has no team slot and gets none.
		if (attrType<=7)
		{
			TeamInfo teaminfo = user.gameTeamInfo;
			if (slot<0)
				teamAttr = 0;
			else
			{
				// An addProps entry packs two numbers: entry / 10000 is the attribute type plus
				// one, and entry % 10000 is the gain per team level. Example: entry 20005 with
				// attrType 1 gives 20005 / 10000 = 2 = 1 + 1, so teamLevel 3 adds 3 * 5 = 15.
				int idx = teaminfo.addProps[slot];
				teamAttr = 0;
				if (attrType == 0)
				{
					// The base team gain comes from the matching prop level through getStatGain.
					// For attack, prop1Level 4 gives 12.
					teamAttr = getStatGain(teaminfo.prop1Level, attrType);
					if (idx/10000 == attrType + 1)
					{
						idx = idx % 10000;
						teamAttr += teaminfo.teamLevel * idx;
					}
				}
				else if (attrType == 1)
				{
					teamAttr = getStatGain(teaminfo.prop2Level, attrType);
					if (idx/10000 == attrType + 1)
					{
						idx = idx % 10000;
						teamAttr += teaminfo.teamLevel * idx;
					}
				}
				else if (attrType == 2)
				{
					teamAttr = getStatGain(teaminfo.prop3Level, attrType);
					if (idx/10000 == attrType + 1)
					{
						idx = idx % 10000;
						teamAttr += teaminfo.teamLevel * idx;
					}
				}
				else if (attrType == 3)
				{
					teamAttr = getStatGain(teaminfo.prop4Level, attrType);
					if (idx/10000 == attrType + 1)
					{
						idx = idx % 10000;
						teamAttr += teaminfo.teamLevel * idx;
					}
				}
				else if (attrType >= 4 && attrType <= 7)
				{
					if (idx/10000 == attrType + 1)
					{
						idx = idx % 10000;
						teamAttr += (teaminfo.teamLevel * idx);
					}
				}
				else if (attrType==20)
				{
					teamAttr = getStatGain(teaminfo.prop5Level, attrType) + teaminfo.teamLevel*10 + teaminfo.teamSpeed;
				}
			}
		}
		
		// For types above 3, each passive skill card in slots 1 to 3 adds a tenth of its own
		// value, truncated: 55 adds 5.
		int passiveAttr1=0, passiveAttr2=0, passiveAttr3=0;
		
		if (isPassiveSkill(pos.cards[1].cardId) && attrType>3)
			passiveAttr1 = calcCardAttr(pos.cards[1].storeId, attrType, user)/10;
		if (isPassiveSkill(pos.cards[2].cardId) && attrType>3)
			passiveAttr2 = calcCardAttr(pos.cards[2].storeId, attrType, user)/10;
		if (isPassiveSkill(pos.cards[3].cardId) && attrType>3)
			passiveAttr3 = calcCardAttr(pos.cards[3].storeId, attrType, user)/10;
		
		// getStatValue returns 0 for levels with no row in stats; rows exist for 1 to 30.
		int shenwBonus = 0;
		if (user.gameTeamInfo.shenwLevel>0)
			shenwBonus = getStatValue(user.gameTeamInfo.shenwLevel, attrType);
		
		// Each support entry whose level % 100 maps to the requested type adds 10 percent of its
		// card value after per-mille scaling by its own slots. The mapping is: attack for
		// remainders 3 and 7, defense for 1 and 5, type 2 for 2 and 6, hp for 0 and 4.
		// calcGearBonus and getAttrTypeName use the same mapping.
		Vector vb = user.supportUsers;
		int supportAttr=0;
		if (attrType==0)
		{
			for (int i=0; i<vb.size(); i++)
				if (((PlayerState)vb.get(i)).level%100==3 || ((PlayerState)vb.get(i)).level%100==7)
				{
					int attr = calcCardAttr(((PlayerState)vb.get(i)).data.storeId, attrType, user);
					// Integer steps truncate in order. For card value 400 and slots[0] of 200:
					// 1200 * 400 / 1000 = 480, then 480 * 10 / 100 = 48.
					supportAttr += ((1000+((PlayerState)vb.get(i)).slots[0]))*attr/1000*10/100;
				}
		}
		else if (attrType==1)
		{
			for (int i=0; i<vb.size(); i++)
				if (((PlayerState)vb.get(i)).level%100==1 || ((PlayerState)vb.get(i)).level%100==5)
				{
					int attr = calcCardAttr(((PlayerState)vb.get(i)).data.storeId, attrType, user);
					supportAttr += ((1000+((PlayerState)vb.get(i)).slots[1]))*attr/1000*10/100;
				}
		}
		else if (attrType==2)
		{
			for (int i=0; i<vb.size(); i++)
				if (((PlayerState)vb.get(i)).level%100==2 || ((PlayerState)vb.get(i)).level%100==6)
				{
					int attr = calcCardAttr(((PlayerState)vb.get(i)).data.storeId, attrType, user);
					supportAttr += ((1000+((PlayerState)vb.get(i)).slots[2]))*attr/1000*10/100;
				}
		}
		else if (attrType==3)
		{
			for (int i=0; i<vb.size(); i++)
				if (((PlayerState)vb.get(i)).level%100==0 || ((PlayerState)vb.get(i)).level%100==4)
				{
					int attr = calcCardAttr(((PlayerState)vb.get(i)).data.storeId, attrType, user);
					supportAttr += ((1000+((PlayerState)vb.get(i)).slots[3]))*attr/1000*10/100;
				}
		}
		
		// For types 0 to 3, passive skill cards in slots 1 to 3 do not add flat value. Their full
		// values are summed here and used as a per-mille raise on the slot 0 card in the return
		// below.
		int slot2addValue1=0;
		if (pos.cards[0].storeId>0)
		{
			if (isPassiveSkill(pos.cards[1].cardId) && attrType<=3)
				slot2addValue1 += calcCardAttr(pos.cards[1].storeId, attrType, user);
			if (isPassiveSkill(pos.cards[2].cardId) && attrType<=3)
				slot2addValue1 += calcCardAttr(pos.cards[2].storeId, attrType, user);
			if (isPassiveSkill(pos.cards[3].cardId) && attrType<=3)
				slot2addValue1 += calcCardAttr(pos.cards[3].storeId, attrType, user);
		}
		
		// Slot 0 is scaled by 1000 plus the passive per-mille plus pos.slots[attrType], the last
		// only for types 0 to 3. Example: slot0Attr 500, passive sum 100, slots[0] 50 gives 500 *
		// 1150 / 1000 = 575, and every flat term is then added.
		return (slot0Attr*(1000+slot2addValue1+(attrType<0 || attrType>=4? 0: pos.slots[attrType]))/1000 + slot4Attr + slot5Attr+slot6Attr+slot7Attr+slot8Attr+teamAttr + passiveAttr1+passiveAttr2+passiveAttr3 + shenwBonus + supportAttr);
	}
	
	/**
	 * Value of one stored card, chosen by the catalogue id range. For 10000 to 19999, the
	 * catalogue value is raised 4 percent per addPoint for types 0 to 3, divided by 10, and the
	 * addProp field for that type is added. For 20000 to 29999, each packed addProp whose type
	 * matches adds its amount times getBitCount(addPoint). For 30000 to 39999, the raw catalogue
	 * value in tenths is returned. Missing items and other ids give 0.
	 */
	private static int calcCardAttr(long cardUid, int attrType, UserData user){
		int attr = 0;
		StoreItem store = (StoreItem) user.storeCards.get(cardUid);
		if (store != null) {
			int cid = store.cardId;
			int base = getPriceBonus(cid, store.exp.getValue(), attrType);
			
			if (cid >= 10000 && cid < 20000) {
				// Example: addPoint 5 makes the multiplier 120, so a catalogue value of 2000
				// becomes 2400, then 240 after the division by 10, before addProp1 is added.
				int multiplier = ((store.addPoint.getValue()*4)+100);
				if (attrType >= 0 && attrType < 4)
					base = 1 * base * multiplier / 100;
				// For types 4 to 7 these cards skip the addProp fields and fall through to return
				// this unscaled tenth.
				attr = base / 10;			
				
				if (attrType == 0)
					 return store.addProp1.getValue() + attr;
				else if (attrType == 1)
					return store.addProp2.getValue()  + attr;
				else if (attrType == 2)
					return store.addProp3.getValue()  + attr;
				else if (attrType == 3)
					return store.addProp4.getValue()  + attr;
			} else 	if (cid >= 20000 && cid < 30000) {
				// Example: addProp2 of 30012 with attrType 2 matches, since 30012 / 10000 = 3.
				// With addPoint 20, getBitCount gives 3, adding 12 * 3 = 36.
				attr = base / 10;			
				if (store.addProp1.getValue()/10000 == attrType+1)
					attr += ((store.addProp1.getValue() % 10000) * VersionInfo.getBitCount(store.addPoint.getValue()));
				if (store.addProp2.getValue()/10000 == attrType+1)
					attr += ((store.addProp2.getValue() % 10000) * VersionInfo.getBitCount(store.addPoint.getValue()));
				if (store.addProp3.getValue()/10000 == attrType+1)
					attr += ((store.addProp3.getValue() % 10000) * VersionInfo.getBitCount(store.addPoint.getValue()));
				if (store.addProp4.getValue()/10000 == attrType+1)
					attr += ((store.addProp4.getValue() % 10000) * VersionInfo.getBitCount(store.addPoint.getValue()));
			} else 	if (cid >= 30000 && cid < 40000) {
				// Skill cards keep the tenths scale, which is why calcTotalAttr divides passive
				// values by 10 for types above 3 and getDisplayValue divides by 10 before
				// formatting.
				attr = base;
			}
		}
		return attr;
	}
	
	/**
	 * Adds up only the entries whose store id equals specCardid; the type branches are the body of
	 * that equality test because the if has no braces. Each match counts its full per-mille-scaled
	 * value, without the 10 percent cut that calcTotalAttr applies to support users. Types outside
	 * 0 to 3 give 0.
	 */
	public static int sumGroupAttr(Vector vp, int attrType, UserData user, long specCardid){
		int attr = 0;
		for (int i=0; i<vp.size(); i++)
		{
			if (((PlayerState)vp.get(i)).data.storeId == specCardid)
			if (attrType == 0)
			{
				int base = calcCardAttr(((PlayerState)vp.get(i)).data.storeId, attrType, user);
				attr += ((1000+((PlayerState)vp.get(i)).slots[0]))*base/1000;
			}
			else if (attrType == 1)
			{
				int base = calcCardAttr(((PlayerState)vp.get(i)).data.storeId, attrType, user);
				attr += ((1000+((PlayerState)vp.get(i)).slots[1]))*base/1000;
			}
			else if (attrType == 2)
			{
				int base = calcCardAttr(((PlayerState)vp.get(i)).data.storeId, attrType, user);
				attr += ((1000+((PlayerState)vp.get(i)).slots[2]))*base/1000;
			}
			else if (attrType == 3)
			{
				int base = calcCardAttr(((PlayerState)vp.get(i)).data.storeId, attrType, user);
				attr += ((1000+((PlayerState)vp.get(i)).slots[3]))*base/1000;
			}
		}
		return attr;
	}
	
	/**
	 * Chooses the type from ps.level % 100 with the same mapping as the support loop, then returns
	 * 10 percent of the slot-scaled value. Remainders 8 to 99 match no branch and leave the type
	 * at attack. Example: level 105 has remainder 5, which selects defense. A null entry gives 0.
	 */
	public static int calcGearBonus(PlayerState ps, UserData user){
		int attr = 0;
		if (ps!=null)
		{
			int attrType = 0;
			if (ps.level%100==3 || ps.level%100==7)
				attrType = 0;
			else if (ps.level%100==1 || ps.level%100==5)
				attrType = 1;
			else if (ps.level%100==2 || ps.level%100==6)
				attrType = 2;
			else if (ps.level%100==0 || ps.level%100==4)
				attrType = 3;
			
			int base = calcCardAttr(ps.data.storeId, attrType, user);
			attr += ((1000+ps.slots[attrType]))*base/1000*10/100;
		}
		return attr;
	}
	
	/**
	 * Six ids carry fixed prices. Any other card costs 800 + 400 * (star - 1) + 80 * star * level.
	 * For star 3 at level 10 that is 800 + 800 + 2400 = 4000. The card id must be in cards, since
	 * its star is read without a null check.
	 */
	public static int getEnhanceCost(StoreItem store){
		if (store.cardId == 10903)
			return 50000;
		else if (store.cardId == 10904)
			return 30000;
		else if (store.cardId==10905)
			return 10000;
		else if (store.cardId == 11903)
			return 80000;
		else if (store.cardId == 11904)
			return 40000;
		else if (store.cardId==11905)
			return 20000;
		else
		{
			int newLevel = levelForExp(store.exp.getValue());
			int star = ((CardData)cards.get(store.cardId)).star;
			
			int exp = 800 + (star-1)*400;
		    exp += 80 * star * newLevel;
		    return exp;
		}
	}
	
	
	/**
	 * Types 1 to 4 each have their own icon path; every other value gets price_0.
	 */
	public static String getPriceIconPath(int priceType){
		return priceType==1? "data7/price_1.png" : priceType==2? "data7/price_7.png" : priceType==3? "data7/price_8.png" :priceType==4?  "data7/price_9.png" : "data7/price_0.png"; 
	}

	/**
	 * Logs every call. The conditions are tested in order and the first match wins, so an id such
	 * as 45 falls in the 35 to 50 band and gets price_3. Ids in no listed case or band, such as 31
	 * to 34 or 81 to 100, get price_0.
	 */
	public static String getPriceIconById(int priceId){
		Logger.logInfo("GetPriceIcon", "priceid="+priceId);
		return priceId==1? "data7/price_1.png"
				: priceId==5? "data7/price_2.png"
				: priceId==3? "data7/price_3.png"
				: priceId==15? "data7/price_3.png"
				: priceId==16? "data7/price_4.png"
				: priceId==18? "data7/price_7.png"
				: priceId==20? "data7/price_1.png"
				: priceId==21? "data7/price_1.png"
				: priceId==22? "data7/price_8.png"
				: priceId==23? "data7/price_8.png"
				: priceId==24? "data7/price_8.png"
				: priceId>=25 && priceId<=30? "data7/price_1.png"
				: priceId>=35 && priceId<=50? "data7/price_3.png"
				: priceId>=51 && priceId<=60? "data7/price_7.png"
				: priceId>=61 && priceId<=70? "data7/price_9.png"
				: priceId>=71 && priceId<=80? "data7/price_4.png"
				: priceId==101? "data7/price_1.png"
				: priceId==103? "data7/price_3.png"
				: priceId==104? "data7/price_4.png"
				: priceId==107? "data7/price_7.png"
				: priceId==108? "data7/price_8.png"
				: priceId==109? "data7/price_9.png"
				: priceId==110? "data7/price_10.png" : "data7/price_0.png";
	}

	/**
	 * Logs every call. Types 1, 3, 4 and 7 to 10 have icons; anything else gets price_0.
	 */
	public static String getPriceIconByType(int priceType){
		Logger.logInfo("GetPriceIcon", "pricetype="+priceType);
		return priceType==1? "data7/price_1.png"
				: priceType==3? "data7/price_3.png"
				: priceType==4? "data7/price_4.png"
				: priceType==7? "data7/price_7.png"
				: priceType==8? "data7/price_8.png"
				: priceType==9? "data7/price_9.png"
				: priceType==10? "data7/price_10.png" : "data7/price_0.png";
	}


	/**
	 * Returns an empty string for ids not in the loaded catalogue.
	 */
	public static String getCardName(int cardId){
		CardData card = (CardData) cards.get(cardId);
		if (card==null)
			return "";
		else
			return card.name;
	}

	/**
	 * Maps ids 10000 to 19999 to 10, each thousand in 20000 to 29999 to its own number (21090
	 * gives 21), 30000 to 39999 to 30, and everything else to 0.
	 */
	public static int getTypeGroup(int cardid){
		if (cardid>=10000 && cardid < 20000)
			return 10;
		else if (cardid>=20000 && cardid<30000)
			return cardid /1000;
		else if (cardid >= 30000 && cardid<40000)
			return 30;
		else
			return 0;
	}
	
	/**
	 * Returns the top of the star band holding cardStar, using the band edges 2, 5, 8, 12, 18, 22,
	 * 30, 35, 40 and 45. Star 9 gives 12. Stars below 2, including zero and negatives, give 2, and
	 * 45 or more gives -1.
	 */
	public static int getCeilTier(int cardStar){
		if (cardStar>=2 && cardStar<5)
			return 5;
		else if (cardStar>=5 && cardStar<8)
			return 8;
		else if (cardStar>=8 && cardStar<12)
			return 12;
		else if (cardStar>=12 && cardStar<18)
			return 18;
		else if (cardStar>=18 && cardStar<22)
			return 22;
		else if (cardStar>=22 && cardStar<30)
			return 30;
		else if (cardStar>=30 && cardStar<35)
			return 35;
		else if (cardStar>=35 && cardStar<40)
			return 40;
		else if (cardStar>=40 && cardStar<45)
			return 45;
		else if (cardStar>=45)
			return -1;
		else
			return 2;
	}
	
	/**
	 * Gain per point level: attack 3, defense 2, type 2 3, hp 6, type 20 10; other types give 0.
	 * pointLevel 4 for hp gives 24.
	 */
	public static int getStatGain(int pointLevel, int attrType){
		if (attrType == 0)
			return 3*pointLevel;
		else if (attrType==1)
			return 2*pointLevel;
		else if (attrType==2)
			return 3*pointLevel;
		else if (attrType==3)
			return 6*pointLevel;
		else if (attrType==20)
			return 10*pointLevel;
		else 
			return 0;
	}
	
	/**
	 * Indices 1 to 7 multiply growthSpeed by 6, 9, 10, 12, 13, 15 and 16, and the odd indices 3, 5
	 * and 7 also add level * growthSpeed. Index 5 with speed 2 at level 10 gives 26 + 20 = 46.
	 * Other indices give 0.
	 */
	public static int calcGrowthBonus(int index, int growthSpeed, int level){
		int addHp = 0;
        if (index == 1) {
            addHp += 6 * growthSpeed;
        } else if (index == 2) {
            addHp += 9 * growthSpeed;
        } else if (index == 3) {
            addHp += 10 * growthSpeed + level * growthSpeed;
        } else if (index == 4) {
            addHp += 12 * growthSpeed;
        } else if (index == 5) {
            addHp += 13 * growthSpeed + level * growthSpeed;
        } else if (index == 6) {
            addHp += 15 * growthSpeed;
        } else if (index == 7) {
            addHp += 16 * growthSpeed + level * growthSpeed;
        }
        return addHp;
	}
	
	
	/**
	 * Index 1 gives the card level times 100. Index 2 gives 100000 per star and needs the card id
	 * to be in cards. Other indices give 0.
	 */
	public static int getSpecialBonus(int index, StoreItem store){
		if (index==1)
			return levelForExp(store.exp.getValue()) * 100;
		else if (index == 2) {
			return 100000 * ((CardData) cards.get(store.cardId)).star;
		}
		
		return 0;
	}

	// grade / 100 picks the table, grade % 100 the entry
	public static int getGradeValue(int grade){
		int idx = grade % 100;
		if (grade/100 == 0) {
			if (idx==0)
				return 35;
			else if (idx==1)
				return 45;
			else if (idx==2)
				return 55;
			else if (idx==3)
				return 65;
			else if (idx==4)
				return 75;
			else if (idx==5)
				return 85;
			else if (idx==6)
				return 95;
			else if (idx==7)
				return 105;
		} else if (grade/100 == 1) {
			if (idx==0)
				return 5;
			else if (idx==1)
				return 8;
			else if (idx==2)
				return 11;
			else if (idx==3)
				return 14;
			else if (idx==4)
				return 16;
			else if (idx==5)
				return 18;
			else if (idx==6)
				return 20;
			else if (idx==7)
				return 23;
		} else if (grade/100 == 2) {
			if (idx==0)
				return 1;
			else if (idx==1)
				return 1;
			else if (idx==2)
				return 2;
			else if (idx==3)
				return 2;
			else if (idx==4)
				return 3;
			else if (idx==5)
				return 4;
			else if (idx==6)
				return 5;
			else if (idx==7)
				return 6;
		}
		return 0;
	}

	// index of the tier with the smallest limit that is still >= value
	public static int findRewardTier(int value){
		int best = 9999999;
		int index = 0;
		for (int i=0; i<rewardTiers.size(); i++) {
			if (((GiftItem)rewardTiers.get(i)).limit >= value && ((GiftItem)rewardTiers.get(i)).limit < best) {
				best = ((GiftItem)rewardTiers.get(i)).limit;
				int tierAmount = ((GiftItem)rewardTiers.get(i)).amount;
				index = i;
			}
		}
		return index;
	}
	
	/**
	 * Counts how many power-of-two bands from 8 upward the value has reached: below 8 gives 1, 8
	 * to 15 gives 2, 16 to 31 gives 3, and so on up to 16 at 131072 and beyond. Level 20 gives 3,
	 * and negatives give 1. calcCardAttr and the stat previews multiply packed amounts by this
	 * count.
	 */
	public final static int getBitCount(int level){
		if (level<8)
			return 1;
		else if (level<16)
			return 2;
		else if (level<32)
			return 3;
		else if (level<64)
			return 4;
		else if (level<128)
			return 5;
		else if (level<256)
			return 6;
		else if (level<512)
			return 7;
		else if (level<1024)
			return 8;
		else if (level<2048)
			return 9;
		else if (level<4096)
			return 10;
		else if (level<8192)
			return 11;
		else if (level<16384)
			return 12;
		else if (level<32768)
			return 13;
		else if (level<65536)
			return 14;
		else if (level<131072)
			return 15;
		else
			return 16;
	}

	/**
	 * Subtracts the largest power of two from 8 upward that is not above slotLevel; values below 8
	 * come back unchanged. 20 gives 20 - 16 = 4, matching getRemainderTrigger(20) of 16. At 131072
	 * and above it subtracts 131072, while getRemainderTrigger returns 999999999 there.
	 */
	public static int getRemainder(int slotLevel){
		if (slotLevel<8)
			return slotLevel;
		else if (slotLevel<16)
			return slotLevel-8;
		else if (slotLevel<32)
			return slotLevel-16;
		else if (slotLevel<64)
			return slotLevel-32;
		else if (slotLevel<128)
			return slotLevel-64;
		else if (slotLevel<256)
			return slotLevel-128;
		else if (slotLevel<512)
			return slotLevel-256;
		else if (slotLevel<1024)
			return slotLevel-512;
		else if (slotLevel<2048)
			return slotLevel-1024;
		else if (slotLevel<4096)
			return slotLevel-2048;
		else if (slotLevel<8192)
			return slotLevel-4096;
		else if (slotLevel<16384)
			return slotLevel-8192;
		else if (slotLevel<32768)
			return slotLevel-16384;
		else if (slotLevel<65536)
			return slotLevel-32768;
		else if (slotLevel<131072)
			return slotLevel-65536;
		else 
			return slotLevel-131072;
	}
	
	/**
	 * The same product calcCardAttr uses for a packed addProp: the low four digits times the bit
	 * count of the multiplier. (30012, 20) gives 12 * 3 = 36.
	 */
	public final static int getScaledValue(int value, int multiplier){
		return value % 10000 * getBitCount(multiplier);
	}

	/**
	 * Low four digits of val times factor. For val 20005 and factor 3, the result is 15.
	 */
	public final static int scaleBy(int val, int factor){
		return val % 10000 * factor;
	}

	
	
	/**
	 * Counts the entries in group groupLevel up to and including bonusid, assuming the ids in a
	 * group are consecutive. An id ending in 00 is treated as the next one. groupLevel is clamped
	 * into range. An id past the group's last entry gives the whole group size, and one before its
	 * first gives 0. Example: a group starting at 300 and bonusid 305 gives 305 - 300 + 1 = 6.
	 * bonusid 300 becomes 301 and gives 2. An empty fishGroups gives 0.
	 */
	public static int countFishUntil(int groupLevel, int bonusid){
		if (bonusid%100 == 0)
			bonusid += 1;
		int idx = 0;
		if (groupLevel<0)
			groupLevel = 0;
		if (groupLevel>=fishGroups.size())
			groupLevel = fishGroups.size() - 1;
		if (fishGroups.size()!=0) {
			if ( ((FriendBonus)((Vector)fishGroups.get(groupLevel)).get(((Vector)fishGroups.get(groupLevel)).size()-1)).bonusId<bonusid ) 
				idx = ((Vector)fishGroups.get(groupLevel)).size();
			else if ( ((FriendBonus)((Vector)fishGroups.get(groupLevel)).get(0)).bonusId>bonusid) {
				idx = 0;
			} else {
				idx =  bonusid - ((FriendBonus)((Vector)fishGroups.get(groupLevel)).get(0)).bonusId + 1;
			}
		}
		return idx;
	}
	
	/**
	 * The same count over the elite groups. loadDatabase builds these from the same rows as
	 * fishGroups, so their ids match.
	 */
	public static int countEliteFishUntil(int groupLevel, int bonusid){
		if (bonusid%100 == 0)
			bonusid += 1;
		int idx = 0;
		if (groupLevel<0)
			groupLevel = 0;
		if (groupLevel>=fishGroupsElite.size())
			groupLevel = fishGroupsElite.size() - 1;
		if (fishGroupsElite.size()!=0) {
			if ( ((FriendBonus)((Vector)fishGroupsElite.get(groupLevel)).get(((Vector)fishGroupsElite.get(groupLevel)).size()-1)).bonusId<bonusid ) 
				idx = ((Vector)fishGroupsElite.get(groupLevel)).size();
			else if ( ((FriendBonus)((Vector)fishGroupsElite.get(groupLevel)).get(0)).bonusId>bonusid) {
				idx = 0;
			} else {
				idx =  bonusid - ((FriendBonus)((Vector)fishGroupsElite.get(groupLevel)).get(0)).bonusId + 1;
			}
		}
		return idx;
	}

	/**
	 * Returns the index of the first group whose first id is above fishid, which is the number of
	 * groups starting at or below it. With first ids 100, 200 and 300, fishid 250 gives 2. When no
	 * group starts above fishid, the result is the group count.
	 */
	public final static int fishGroupsBefore(int fishid){
		int g = 0;
		while (g<fishGroups.size()) {
			if (((FriendBonus)((Vector)fishGroups.get(g)).get(0)).bonusId>fishid)
				return g;
			g++;
		}
		g = fishGroups.size();
		return g;
	}
		
	public final static int eliteFishGroupsBefore(int eliteid){
		int g = 0;
		while (g<fishGroupsElite.size()) {
			if (((FriendBonus)((Vector)fishGroupsElite.get(g)).get(0)).bonusId>eliteid)
				return g;
			g++;
		}
		g = fishGroupsElite.size();
		return g;
	}
	
	/**
	 * A non-negative fishid picks a boss group, clamped to the last one, and returns its entry
	 * count; 0 when there are no groups. A negative fishid returns the number of boss groups.
	 */
	public static int getGroupSize(int fishid){
		int idx = 0;
		if (fishid>=0) {
			int group = fishid >= fishGroupsBoss.size() ? fishGroupsBoss.size() - 1 : fishid;
			if (fishGroupsBoss.size() != 0)
				idx = ((Vector)fishGroupsBoss.get(group)).size();
		}
		else
			idx = fishGroupsBoss.size();
		return idx;
	}
	
	/**
	 * The third and fourth arguments reach the EightInts constructor in swapped order, so the
	 * table rows below are written in that argument order.
	 */
	private final static void putStats(int level, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8){
		stats.put(level, new EightInts(p1, p2, p4, p3, p5, p6, p7, p8));
	}
	
	/**
	 * Levels with no row give 0; rows exist only for levels 1 to 30. pointid indexes the stored
	 * values directly.
	 */
	public static int getStatValue(int level, int pointid){
		if (stats.get(level)==null)
			return 0;
		else
			return ((EightInts)stats.get(level)).values[pointid];
	}

	/**
	 * Works like calcCardAttr on the current session's stored card, but reads the catalogue stats
	 * of the cardId argument instead of the stored card's own id. For 10000 to 19999, the addPoint
	 * raise covers types 0 to 4 and types 4 and up return the scaled tenth. Ids of 30000 and above
	 * get no branch and return 0, as does a missing store item.
	 */
	public static int getCardStatAs(long cardUid, int attrType, int cardId){
		StoreItem store = (StoreItem) GameApi.currentSession.progress.storeCards.get(cardUid);
		if (store != null) {
			int base = getPriceBonus(cardId, store.exp.getValue(), attrType);
			
			if (cardId >= 10000 && cardId < 20000) {
				if (attrType >= 0 && attrType <= 4)
					base = base * ((store.addPoint.getValue()*4)+100) / 100;
				base = base / 10;
				
				if (attrType == 0)
					return store.addProp1.getValue() + base;
				else if (attrType == 1)
					return store.addProp2.getValue() + base;
				else if (attrType == 2)
					return store.addProp3.getValue() + base;
				else if (attrType == 3)
					return store.addProp4.getValue() + base;
				else
					return base;
			} else if (cardId >= 20000 && cardId < 30000) {
				base = base / 10;
				if (store.addProp1.getValue()/10000 == attrType+1)
					base += ((store.addProp1.getValue() % 10000) * VersionInfo.getBitCount(store.addPoint.getValue()));
				if (store.addProp2.getValue()/10000 == attrType+1)
					base += ((store.addProp2.getValue() % 10000) * VersionInfo.getBitCount(store.addPoint.getValue()));
				if (store.addProp3.getValue()/10000 == attrType+1)
					base += ((store.addProp3.getValue() % 10000) * VersionInfo.getBitCount(store.addPoint.getValue()));
				if (store.addProp4.getValue()/10000 == attrType+1)
					base += ((store.addProp4.getValue() % 10000) * VersionInfo.getBitCount(store.addPoint.getValue()));
				return base;
			}
		}
		return 0;
	}
	
	/**
	 * Previews the value after gaining more experience: level is added to the stored experience
	 * before getPriceBonus turns it into a level. Stored exp 150 plus 200 makes 350, which reaches
	 * level 3 because 278 is at most 350 and 350 is below 486. Skill-range ids return 0.
	 */
	public static int getStatWithLevel(long cardId, int attrType, int level){
		StoreItem store = (StoreItem) GameApi.currentSession.progress.storeCards.get(cardId);
		if (store != null) {
			int cid = store.cardId;
			int base = getPriceBonus(cid, store.exp.getValue()+level, attrType);
			
			if (cid >= 10000 && cid < 20000) {
				int multiplier = ((store.addPoint.getValue()*4)+100);
				if (attrType >= 0 && attrType <= 4)
					base = 1 * base * multiplier / 100;
				base = base / 10;			
				
				if (attrType == 0)
					 return store.addProp1.getValue() + base;
				else if (attrType == 1)
					return store.addProp2.getValue() + base;
				else if (attrType == 2)
					return store.addProp3.getValue() + base;
				else if (attrType == 3)
					return store.addProp4.getValue() + base;
				else
					return base;
			} else 	if (cid >= 20000 && cid < 30000) {
				base = base / 10;			
				if (store.addProp1.getValue()/10000 == attrType+1)
					base += ((store.addProp1.getValue() % 10000) * VersionInfo.getBitCount(store.addPoint.getValue()));
				if (store.addProp2.getValue()/10000 == attrType+1)
					base += ((store.addProp2.getValue() % 10000) * VersionInfo.getBitCount(store.addPoint.getValue()));
				if (store.addProp3.getValue()/10000 == attrType+1)
					base += ((store.addProp3.getValue() % 10000) * VersionInfo.getBitCount(store.addPoint.getValue()));
				if (store.addProp4.getValue()/10000 == attrType+1)
					base += ((store.addProp4.getValue() % 10000) * VersionInfo.getBitCount(store.addPoint.getValue()));				
				return base;
			} 
		}
		return 0;
	}
	
	/**
	 * Previews a 10000 to 19999 card with a chosen bonusPoint in place of its stored addPoint.
	 * bonusPoint 10 makes the multiplier 140. Every other id range and missing items return 0.
	 */
	public static int getCardStatWithBonus(long cardId, int attrType, int bonusPoint){
		StoreItem store = (StoreItem) GameApi.currentSession.progress.storeCards.get(cardId);
		if (store != null) {
			int cid = store.cardId;
			int base = getPriceBonus(cid, store.exp.getValue(), attrType);
			
			if (cid >= 10000 && cid < 20000) {
				int multiplier = 0;
				multiplier = (bonusPoint*4)+100;
				if (attrType >= 0 && attrType <= 4)
					base = 1 * base * multiplier / 100;
				base = base / 10;			
				
				if (attrType == 0)
					 return store.addProp1.getValue() + base;
				else if (attrType == 1)
					return store.addProp2.getValue() + base;
				else if (attrType == 2)
					return store.addProp3.getValue() + base;
				else if (attrType == 3)
					return store.addProp4.getValue() + base;
				else
					return base;
			} 
		}
		return 0;
	}
	
	/**
	 * All three ranges are inclusive. The six ids with fixed prices in getEnhanceCost fall inside
	 * them.
	 */
	public static boolean isSpecialCard(int cardid){
		if (cardid >= 10900 && cardid <= 11000 ||
			 cardid >= 11900 && cardid <= 12000 ||
			 cardid >= 21090 && cardid <= 21100 ){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Besides special cards, ids from 18001 to 19999 are also excluded.
	 */
	public static boolean isNormalCard(int cardid){
		if (isSpecialCard(cardid))
			return false;
		else if (cardid <= 18000 || cardid >= 20000)
			return true;
		else
			return false;
	}

	/**
	 * The stored item must be present in the current session. Ids 10903 to 10905 return false
	 * although they are special, and other special ids return true. Any other card counts when its
	 * level is above 20 or its star is 4 or more, and it must be in cards.
	 */
	public static boolean isValuableCard(long cardUid){
		int cardId = ((StoreItem) GameApi.currentSession.progress.storeCards.get(cardUid)).cardId;
		if (cardId == 10903 || cardId == 10904 || cardId == 10905)
			return false;
		else if (isSpecialCard(cardId))
			return true;
		int level = levelForExp(((StoreItem) GameApi.currentSession.progress.storeCards.get(cardUid)).exp.getValue());
		int star = ((CardData) cards.get(cardId)).star;
		return level > 20 || star >= 4;
	}
	
	/**
	 * Uses the same band edges as getCeilTier up to 30 and numbers the bands from 1. Star 9 falls
	 * in 8 to 11 and gives 4; 30 and above give 8.
	 */
	public static int getStarLevel(int starv){
		if (starv < 2)
			return 1;
		else if (starv < 5)
			return 2;
		else if (starv < 8)
			return 3;
		else if (starv < 12)
			return 4;
		else if (starv < 18)
			return 5;
		else if (starv < 22)
			return 6;
		else if (starv < 30)
			return 7;
		else
			return 8;
	}
	
	/**
	 * The level argument is experience, converted by levelForExp. The result is in tenths: base *
	 * 10 plus growth per level above 1. Example: baseAtk 20, growAtk 5 and exp 150 (level 2) give
	 * 200 + 5 = 205. A type whose base is 0 or below gives 0 even if its growth is positive, and
	 * unknown ids give 0.
	 */
	private static int getPriceBonus(int cid, int level, int attrType){
		if (cards.get(cid)!=null) {
			CardData card = (CardData) cards.get(cid);

			int newLevel = levelForExp(level);
			if (attrType == 0 && card.baseAtk > 0) { // 攻
				return card.baseAtk * 10 + card.growAtk * (newLevel - 1);
			} else if (attrType==1 && card.baseDef > 0) { // 防
				return card.baseDef * 10 + card.growDef * (newLevel - 1);
			} else if (attrType==2 && card.baseAbs > 0) { // 绝
				return card.baseAbs * 10 + card.growAbs * (newLevel - 1);
			} else if (attrType==3 && card.baseHp > 0) { // 血
				return card.baseHp * 10 + card.growHp * (newLevel - 1);
			} else if (attrType==4 && card.baseDodge > 0) { // 闪避
				return card.baseDodge * 10 + card.growDodge * (newLevel - 1);
			} else if (attrType==5 && card.baseHit > 0) { // 命中
				return card.baseHit * 10 + card.growHit * (newLevel - 1);
			} else if (attrType==6 && card.baseCrit > 0) { // 暴击
				return card.baseCrit * 10 + card.growCrit * (newLevel - 1);
			} else if (attrType==7 && card.baseTough > 0) { // 坚韧
				return card.baseTough * 10 + card.growTough * (newLevel - 1);
			} else
				return 0;
		} else
			return 0;
	}


	public static boolean isLess(int attr, int target){
		return attr < target? true:false;
	}
	
	/**
	 * Changes the given list in place. It adds any of task ids 1 to 11 that are missing and drops
	 * tasks 2, 3 and 4 when already updated today or when luck is too low. It then sets status 10
	 * on the task in the 5 to 9 rotation that is due today.
	 */
	public static void refreshDailyTasks(Vector tasks){
    	Map tasktype = new HashMap();
    	for (int i=0; i<tasks.size(); i++) {
    		tasktype.put(((Task)tasks.get(i)).taskId, 1);
    	}

		// Inserting at index 0 from 11 down leaves the added tasks at the front in ascending id
		// order. It also guarantees that every id from 5 to 9 exists for the marking loop at the
		// end.
		for (int i=11; i>0; i--) {
			if (tasktype.get(i)==null) {
				tasks.add(0, new Task(i));
			}
		}
		
		// Server time in seconds is the device clock shifted by the gap between GameApi.serverTime
		// and serverTimeBase. Dates are formatted with SimpleDateFormat's default time zone.
		int ts = (int)(System.currentTimeMillis()/1000);
		ts = GameApi.serverTime + (ts - GameApi.serverTimeBase);
		String curDate = new SimpleDateFormat("yyyyMMdd")
				.format(new Date(ts*1000L));
		for (int i = 0; i < tasks.size(); i++) {
			if (((Task) tasks.get(i)).taskId == 2) {
				String lastdate = new SimpleDateFormat("yyyyMMdd")
						.format(new Date(((Task) tasks.get(i)).updateTime * 1000L));
				// Both strings are eight-character yyyyMMdd dates, so endsWith acts as an equality
				// test here and below.
				if (lastdate.endsWith(curDate)) {
					tasks.remove(i);
				}
				// Only the first task with this id is examined, and the loop stops after a
				// removal, so the index shift from remove cannot skip anything.
				break;
			}
		}
		for (int i = 0; i < tasks.size(); i++) {
			if (((Task) tasks.get(i)).taskId == 3) {
				String lastdate = new SimpleDateFormat("yyyyMMdd")
						.format(new Date(((Task) tasks.get(i)).updateTime * 1000L));
				// Task 3 is also dropped when luckValue is 0 or below; task 4 below it is dropped
				// when luck is under 2.
				if (lastdate.endsWith(curDate) || GameApi.currentSession.progress.luckValue.getValue()<=0 ) {
					tasks.remove(i);
				}
				break;
			}
		}
		for (int i = 0; i < tasks.size(); i++) {
			if (((Task) tasks.get(i)).taskId == 4) {
				String lastdate = new SimpleDateFormat("yyyyMMdd")
						.format(new Date(((Task) tasks.get(i)).updateTime * 1000L));
				if (lastdate.endsWith(curDate) || GameApi.currentSession.progress.luckValue.getValue() < 2 ) {
					tasks.remove(i);
				}
				break;
			}
		}
		// Finds the rotation task (ids 5 to 9) with the latest updateTime. If none has a positive
		// time, lastTaskDate stays 0 and formats as the epoch day.
		int lastTaskDate = 0;
		int lastTaskid = 0;
		for (int i = 0; i < tasks.size(); i++) {
			if (((Task) tasks.get(i)).taskId >= 5	&& ((Task) tasks.get(i)).taskId <= 9) {
				if (((Task)tasks.get(i)).updateTime>lastTaskDate) {
					lastTaskDate = ((Task)tasks.get(i)).updateTime;
					lastTaskid = ((Task)tasks.get(i)).taskId;
				}
			}
		}
		
		// lastdate is yesterday by the server clock, and lastgetdate is the day the latest
		// rotation task was updated.
		String lastdate = new SimpleDateFormat("yyyyMMdd")
			.format(new Date((ts*1000L)-24*3600*1000));
		String lastgetdate = new SimpleDateFormat("yyyyMMdd")
			.format(new Date(lastTaskDate*1000L));
		
		Logger.logInfo("check", "lastdate="+lastdate+",lastgetday="+lastgetdate);
		
		// Claimed yesterday means the next id is due, wrapping 9 back to 5: last was 7, so 8 is
		// due. Claimed today gives -1, so no task is marked. Anything older restarts the rotation
		// at 5.
		int curretTaskId = 5;
		if (lastdate.endsWith(lastgetdate)) { // change id
			curretTaskId = lastTaskid + 1;
			if (curretTaskId>=10)
				curretTaskId = 5;
		}
		else {
			if (lastgetdate.endsWith(curDate)) { // today already get
				curretTaskId = -1;
			}
		}
		for (int i=tasks.size()-1; i>=0; i--) {
			if (((Task)tasks.get(i)).taskId>=5 && ((Task)tasks.get(i)).taskId<=9) {
				if (((Task)tasks.get(i)).taskId == curretTaskId) {
					((Task)tasks.get(i)).status = 10;
				}
			}
		}		
		
	}	
	
	/**
	 * Looks up the condition row loaded for this task id and acts only when task.status is 1.
	 * info.level selects the kind of check and info.state holds the threshold. Reaching it sets
	 * status 10, and for most kinds reward receives the current progress figure. Unknown task ids
	 * or kinds leave the task untouched.
	 */
	public static void updateTaskProgress(Task task){
    	FriendInfo info = (FriendInfo) conditions.get(task.taskId);
    	if (info!=null) {
			if (info.level == 1 && task.status==1) {
				int ts = (int)(System.currentTimeMillis()/1000);
				ts = GameApi.serverTime + (ts - GameApi.serverTimeBase);
				// Kind 1 completes once more than 14400 - 3600 = 10800 seconds have passed since
				// updateTime.
				if (ts - task.updateTime > (14400-3600))
				{
					task.reward = 1;
					task.status = 10;
				}
			}
			else if (info.level == 2 && task.status == 1) {
				task.reward = GameApi.currentSession.progress.luckValue.getValue() + 1;
				task.status = 10;
			} else if (info.level == 3 && task.status==1) {
			} else if (info.level == 4 && task.status==1) {
				int ts = (int)(System.currentTimeMillis()/1000);
				ts = GameApi.serverTime + (ts - GameApi.serverTimeBase);

				// Kinds 4 and 5 only change during server hour 12 or 18. They complete if more
				// than 86400 - 3600 = 82800 seconds have passed since the last update, or go to
				// status 2 otherwise. At any other hour the status stays 1.
				String lastdate = new SimpleDateFormat("HH")
					.format(new Date(ts*1000L));
				int hour = Integer.parseInt(lastdate);
				if (hour==12) {
					if ((ts - task.updateTime) > (86400-3600) ) {
						task.status = 10;
					}
					else {
						task.status = 2;
					}
				}
				
			} else if (info.level == 5 && task.status==1) {
				int ts = (int)(System.currentTimeMillis()/1000);
				ts = GameApi.serverTime + (ts - GameApi.serverTimeBase);

				String lastdate = new SimpleDateFormat("HH")
					.format(new Date(ts*1000L));
				int hour = Integer.parseInt(lastdate);
				if (hour == 18) {
					if ((ts - task.updateTime) > (86400-3600) ) {
						task.status = 10;
					}
					else {
						task.status = 2;
					}
				}
			} else if (info.level == 100 && task.status==1) {
				// The total of payCoin and payGift is both the progress shown and the figure
				// compared with the threshold.
				task.reward = GameApi.currentSession.progress.payCoin.getValue() + GameApi.currentSession.progress.payGift.getValue();
				if (task.reward >= info.state) {
					task.status = 10;
				}
			} else if (info.level == 101 && task.status==1) {
				// fuben and, below, fightCount are divided by 100 before display and comparison;
				// fuben 2350 shows as 23.
				task.reward = GameApi.currentSession.progress.fuben / 100;
				if ( (GameApi.currentSession.progress.fuben / 100) >= info.state) {
					task.status = 10;
				}
			} else if (info.level == 102 && task.status==1) {
				task.reward = GameApi.currentSession.progress.fightCount / 100;
				if ( (GameApi.currentSession.progress.fightCount / 100) >= info.state) {
					task.status = 10;
				}
			} else if (info.level == 103 && task.status==1) {
				task.reward = GameApi.currentSession.progress.count;
				if ( GameApi.currentSession.progress.count >= info.state) {
					task.status = 10;
				}
			} else if (info.level == 104 && task.status==1) {
				task.reward = GameApi.currentSession.progress.rank;
				if ( GameApi.currentSession.progress.rank >= info.state) {
					task.status = 10;
				}
			} else if (info.level == 105 && task.status==1) {
				task.reward = GameApi.currentSession.progress.attack;
				if ( GameApi.currentSession.progress.attack >= info.state) {
					task.status = 10;
				}
			} else if (info.level == 106 && task.status==1) {
				task.reward = GameApi.currentSession.progress.defense;
				if ( GameApi.currentSession.progress.defense >= info.state) {
					task.status = 10;
				}
			} else if (info.level==113 && task.status==1) {
				// This kind completes when rankTotal is at or below the threshold, the only check
				// here where a smaller number wins.
				task.reward = GameApi.rankTotal;
				if (GameApi.rankTotal <= info.state){
					task.status = 10;
				}
			} else if (info.level==114 && task.status==1) {
				task.reward = GameApi.currentSession.friends.size();
				if (GameApi.currentSession.friends.size() >= info.state){
					task.status = 10;
				}
			}  else if (info.level==115 && task.status==1) {
				// Kinds 115 to 117 and 120 to 129 all count the player's level with
				// countLevelsBelow over levelUpExp, not totalExp.
				task.reward = countLevelsBelow(GameApi.currentSession.progress.exp.getValue());
				if (countLevelsBelow(GameApi.currentSession.progress.exp.getValue()) >= info.state){
					task.status = 10;
				}
			} else if (info.level==116 && task.status==1) {
				task.reward = countLevelsBelow(GameApi.currentSession.progress.exp.getValue());
				if (countLevelsBelow(GameApi.currentSession.progress.exp.getValue()) >= info.state){
					task.status = 10;
				}
			} else if (info.level==117 && task.status==1) {
				task.reward = countLevelsBelow(GameApi.currentSession.progress.exp.getValue());
				if (countLevelsBelow(GameApi.currentSession.progress.exp.getValue()) >= info.state){
					task.status = 10;
				}
			} else if (info.level==200 && task.status==1) {
				task.reward = 1;
				task.status = 10;
			} else if (info.level==118 && task.status==1) {
				// getRankIndex returns a band from 0 to 12, so thresholds above 12 are never
				// reached.
				task.reward = getRankIndex();
				if (task.reward >= info.state){
					task.status = 10;
				}
			} else if (info.level==119 && task.status==1) {
				// info.rank is passed to countCard as its argument, and the returned count is
				// compared with state.
				task.reward = GameApi.currentSession.progress.countCard(info.rank);
				if (task.reward >= info.state){
					task.status = 10;
				}
			} else if (info.level>=120 && info.level<130 && task.status==1) {
				task.reward = countLevelsBelow(GameApi.currentSession.progress.exp.getValue());
				if (countLevelsBelow(GameApi.currentSession.progress.exp.getValue()) >= info.state){
					task.status = 10;
				}
			} else if (info.level>=130 && info.level<140 && task.status==1) {
				task.reward = GameApi.currentSession.progress.countCard(info.rank);
				if (task.reward >= info.state){
					task.status = 10;
				}
			} 
    	}
	}
	
	/**
	 * Width of a level band in totalExp: level 2 gives 278 - 100 = 178. Levels 0 and below, or at
	 * or above the table size, give -1.
	 */
	public static int expGainForLevel(int level){
		if (level<=0 || level>= totalExp.size())
			return -1;
		else
			return ((Integer)totalExp.get(level)).intValue() - 
				((Integer)totalExp.get(level-1)).intValue();
	}
	
	/**
	 * The same band width over the 60 percent table. Level 2 gives 166 - 60 = 106 because each
	 * stored value was truncated. If either key is missing, for example level 0 (which needs key
	 * -1), the result is 999999999.
	 */
	public static int getHpGain(int level){
		Integer v1=(Integer)discountedTotalExp.get(level);
		Integer v2=(Integer)discountedTotalExp.get(level-1);
		if (v1!=null && v2!=null)
			return ((Integer)v1).intValue() - ((Integer)v2).intValue();
		else
			return 999999999; 
	}
	
	/**
	 * totalExpCopy holds the same entries as totalExp, so in-range results match expGainForLevel
	 * (level 2 gives 178), but missing keys give 999999999 instead of -1.
	 */
	public static int getAtkGain(int level){
		Integer v1 = (Integer)totalExpCopy.get(level);
		Integer v2 = (Integer)totalExpCopy.get(level-1);
		if (v1!=null && v2!=null)
			return ((Integer)v1).intValue() - ((Integer)v2).intValue();
		else
			return 999999999;
	}
	
	/**
	 * Counts the levelUpExp thresholds that exp has reached, stopping at the first one above it:
	 * for exp 20, entries 0, 7 and 17 are reached and 32 is not, so the result is 3. Any exp of 0
	 * or more gives at least 1 and a negative exp gives 0.
	 */
	public static int countLevelsBelow(int exp){
		int i=0;
		while (i<levelUpExp.size()) {
			if (exp-(Integer)levelUpExp.get(i)<0)
				return i;
			i++;
		}
		if (i==levelUpExp.size())
			return levelUpExp.size();
		return i;
	}

	/**
	 * Logs each call. For types 4 and 5, counts up to 2 give 50, 3 to 12 give 100, 13 to 20 give
	 * 50, 21 to 30 give 100, 31 to 34 give 10 and anything higher gives 50. Type 6 has its own
	 * table, and all other types give 0.
	 */
	public static int getCoinByTimes(int count, int type){
		int coin = 50;
		Logger.logInfo("GetCoinByTimes", "count="+count+",type="+type);
		if (type==4 || type==5) {
			if (count > 2) {
				if (count <= 12)
					coin = 100;
				else if (count > 20) {
					if (count <= 30)
						coin = 100;
					else if (count <= 34)
						coin = 10;
				}
			}
		} else if (type==6) {
			if (count <= 0)
				coin = 20;
			else if (count <= 2)
				coin = 40;
			else if (count <= 12)
				coin = 80;
			else if (count <= 30)
				coin = 40;
			else if (count <= 34)
				coin = 10;
			else
				coin = 20;
		} else
			coin = 0;
		return coin;
	}

	/**
	 * Remainders 8 to 99 return an empty string.
	 */
	public final static String getAttrTypeName(int cardid){
		if (cardid%100==3 || cardid%100==7) // 攻
		{
			return "攻";
		}
		else if (cardid%100==1 || cardid%100==5) // 防
		{
			return "防";
		}
		else if (cardid%100==2 || cardid%100==6) // 绝
		{
			return "绝";
		}
		else if (cardid%100==0 || cardid%100==4) // 血
		{
			return "血";
		}
		else
			return "";
	}
	
	/**
	 * rare 0 or below uses the first row, and 12 or above uses the last. attrty must be 1 to 4,
	 * else the result is 0. rare 3 with attrty 4 gives 9.
	 */
	public static int getRarityWeight(int rare, int attrty){
		if (rare<=0) {
			if (attrty==1)
				return 5;
			else if (attrty==2)
				return 1;
			else if (attrty==3)
				return 1;
			else if (attrty==4)
				return 3;
		} else if (rare<2){
			if (attrty==1) 
				return 6;
			else if (attrty==2)
				return 3;
			else if (attrty==3)
				return 3;
			else if (attrty==4)
				return 5;
		} else if (rare<3) {
			if (attrty==1)
				return 7;
			else if (attrty==2)
				return 5;
			else if (attrty==3)
				return 5;
			else if (attrty==4)
				return 7;
		} else if (rare<4) {
			if (attrty==1) 
				return 8;
			else if (attrty==2)
				return 7;
			else if (attrty==3)
				return 7;
			else if (attrty==4)
				return 9;
		} else if (rare<5){
			if (attrty==1)
				return 9;
			else if (attrty==2)
				return 9;
			else if (attrty==3)
				return 9;
			else if (attrty==4)
				return 11;
		} else if (rare<6) {
			if (attrty==1)
				return 10;
			else if (attrty==2)
				return 11;
			else if (attrty==3)
				return 11;
			else if (attrty==4)
				return 13;
		} else if (rare<7){
			if (attrty==1)
				return 11;
			else if (attrty==2)
				return 13;
			else if (attrty==3)
				return 13;
			else if (attrty==4)
				return 15;
		} else if (rare<8) {
			if (attrty==1)
				return 12;
			else if (attrty==2)
				return 15;
			else if (attrty==3)
				return 15;
			else if (attrty==4)
				return 17;
		} else if (rare<9) {
			if (attrty==1)
				return 13;
			else if (attrty==2)
				return 17;
			else if (attrty==3)
				return 17;
			else if (attrty==4)
				return 19;
		} else if (rare<10) {
			if (attrty==1)
				return 14;
			else if (attrty==2)
				return 19;
			else if (attrty==3)
				return 19;
			else if (attrty==4)
				return 21;
		} else if (rare<11) {
			if (attrty==1)
				return 15;
			else if (attrty==2)
				return 21;
			else if (attrty==3)
				return 21;
			else if (attrty==4)
				return 23;
		} else if (rare<12) {
			if (attrty==1)
				return 16;
			else if (attrty==2)
				return 25;
			else if (attrty==3)
				return 25;
			else if (attrty==4)
				return 25;
		} else {
			if (attrty==1)
				return 17;
			else if (attrty==2)
				return 35;
			else if (attrty==3)
				return 35;
			else if (attrty==4)
				return 35;
		}
		return 0;
	}
	
	/**
	 * Equals 500000 * tier: tier 3 costs 1500000 and tier 0 costs 0.
	 */
	public final static int getTierCost(int tier){
		return 500000 + 500000*(tier-1);
	}
	
	/**
	 * The thousands group 30 to 35 picks one of six category labels; any other id gets the unknown
	 * label.
	 */
	public static String getAttrCategory(int cardid){
		if (cardid/1000==30)
			return "被动";
		else if (cardid/1000==31)
			return "单体";
		else if (cardid/1000==32)
			return "竖排";
		else if (cardid/1000==33)
			return "前排";
		else if (cardid/1000==34)
			return "后排";
		else if (cardid/1000==35)
			return "全体";
		else
			return "未知";
	}
	
	/**
	 * Uses the card's triggerRate: 5 or less, including negatives, gets the hardest label, and 6
	 * to 12 share the next label. Exactly 100 gets its own label, while values above 100 and
	 * uncatalogued ids get the unknown label.
	 */
	public final static String getDifficultyName(int cardid){
		if (cards.get(cardid)==null) {
			return "未知";
		} else {
			int initrand = ((CardData)cards.get(cardid)).triggerRate;
			if (initrand <= 5)
				return "较难发动";
			else if (initrand <= 10)
				return "不易发动";
			else if (initrand <= 12)
				return "不易发动";
			else if (initrand <= 20)
				return "容易发动";
			else if (initrand <= 99)
				return "极易发动";
			else if (initrand==100)
				return "必发动";
			else
				return "未知";
		}
	}
	
	/**
	 * The ten-thousands digit 1 to 8 selects a one-character element label; others give an empty
	 * string.
	 */
	public final static String getElementName(int cardid){
		cardid = cardid/10000;
		if (cardid==1)
			return "攻";
		else if (cardid==2)
			return "防";
		else if (cardid==3)
			return "绝";
		else if (cardid==4)
			return "血";
		else if (cardid==5)
			return "闪";
		else if (cardid==6)
			return "中";
		else if (cardid==7)
			return "暴";
		else if (cardid==8)
			return "韧";
		else
			return "";
	}
	
	/**
	 * Splits the last four digits into bands whose width depends on the ten-thousands digit: 15,
	 * 10, 15, 25, 7, 5, 7 and 5. Bands 0 to 4 map to white, green, blue, a custom rgb value and
	 * yellow. Example: 20025 has element 2 and id 25, so (25 - 1) / 10 = 2 gives blue. Every other
	 * band or element gives white.
	 */
	public final static int getColorCode(int cardid){
		int c = cardid/10000;
		int id = cardid % 10000;
		int x = 0;
		if (c==1) // 攻
			x = (id-1)/15;
		else if (c==2) // 防
			x = (id-1)/10;
		else if (c==3) // 绝
			x = (id-1)/15;
		else if (c==4) // 血
			x = (id-1)/25;
		else if (c==5) // 闪
			x = (id-1)/7;
		else if (c==6) // 中
			x = (id-1)/5;
		else if (c==7) // 暴
			x = (id-1)/7;
		else if (c==8) // 韧
			x = (id-1)/5;
		
		if (x==0)
			return Color.WHITE;
		else if (x==1)
			return Color.GREEN;
		else if (x==2)
			return Color.BLUE;
		else if (x==3)
			return Color.rgb(0x8B, 0, 0xFF);
		else if (x==4)
			return Color.YELLOW;
		
		return Color.WHITE;
	}
	
	/**
	 * Levels 1 to 10 use a table. Higher ranges step down by one each time level crosses a
	 * multiple of the range's divisor. Level 50 gives 205 - (10 - 4) = 199, and level 150 gives
	 * 189 - (10 - 6) = 185. Zero, negatives and levels above 200000 give 30.
	 */
	public static int getCooldown(int level){
		if (level==1) return 300;
		else if (level==2) return 280;
		else if (level==3) return 265;
		else if (level==4) return 255;
		else if (level==5) return 245;
		else if (level==6) return 235;
		else if (level==7) return 230;
		else if (level==8) return 225;
		else if (level==9) return 220;
		else if (level==10) return 215;
		else if (level>10 && level<=20)
			return 215 - (level-10)*1;
		else if (level>20 && level<=100)
			return 205 - ((level/5)-4)*1;
		else if (level>100 && level<=500)
			return 189 - ((level/15)-6)*1;
		else if (level>500 && level<=1000)
			return 162 - ((level/30)-16)*1;
		else if (level>1000 && level<=5000)
			return 145 - ((level/100)-10)*1;
		else if (level>5000 && level<=10000)
			return 105 - ((level/250)-20)*1;
		else if (level>10000 && level<=50000)
			return 85 - ((level/1000)-10)*1;
		else if (level>50000 && level<=200000)
			return 45 - ((level/10000)-5)*1;
		else
			return 30;
	}
	
	/**
	 * Places the total of payCoin and payGift in bands with edges 10, 40, 100, 200, 500, 1000,
	 * 2000, 5000, 8000, 15000, 30000 and 50000; a total of 150 gives 3.
	 */
	public static int getRankIndex(){
		int levels = GameApi.currentSession.progress.payCoin.getValue() + GameApi.currentSession.progress.payGift.getValue();
		if (levels < 10)
			return 0;
		else if (levels < 40)
			return 1;
		else if (levels < 100)
			return 2;
		else if (levels < 200)
			return 3;
		else if (levels < 500)
			return 4;
		else if (levels < 1000)
			return 5;
		else if (levels < 2000)
			return 6;
		else if (levels < 5000)
			return 7;
		else if (levels < 8000)
			return 8;
		else if (levels < 15000)
			return 9;
		else if (levels < 30000)
			return 10;
		else if (levels < 50000)
			return 11;
		else
			return 12;
	}
	
	/**
	 * Returns how far the same total is from its next band edge, using the same edges as
	 * getRankIndex; a total of 150 is 50 short of 200.
	 */
	public static int getNextRankCost(){
		int levels = GameApi.currentSession.progress.payCoin.getValue() + GameApi.currentSession.progress.payGift.getValue();
		if (levels < 10)
			return 10-levels;
		else if (levels < 40)
			return 40-levels;
		else if (levels < 100)
			return 100-levels;
		else if (levels < 200)
			return 200-levels;
		else if (levels < 500)
			return 500-levels;
		else if (levels < 1000)
			return 1000-levels;
		else if (levels < 2000)
			return 2000-levels;
		else if (levels < 5000)
			return 5000-levels;
		else if (levels < 8000)
			return 8000-levels;
		else if (levels < 15000)
			return 15000-levels;
		else if (levels < 30000)
			return 30000-levels;
		else if (levels < 50000)
			return 50000-levels;
		else
			return 12;
	}

	/**
	 * Uses the same bands as getRankIndex: totals under 40 give 3600, and the value then falls
	 * from 30 down to 0 at 30000 and above.
	 */
	public static int getRefreshInterval(){
		int levels = GameApi.currentSession.progress.payCoin.getValue() + GameApi.currentSession.progress.payGift.getValue();
		if (levels < 10)
			return 3600;
		else if (levels < 40) 
			return 3600;
		else if (levels < 100)
			return 30;
		else if (levels < 200)
			return 25;
		else if (levels < 500)
			return 20;
		else if (levels < 1000)
			return 15;
		else if (levels < 2000)
			return 10;
		else if (levels < 5000)
			return 5;
		else if (levels < 8000)
			return 3;
		else if (levels < 15000)
			return 2;
		else if (levels < 30000)
			return 1;
		else if (levels < 50000)
			return 0;
		else
			return 0;
	}
	
	/**
	 * Experience 0 gives level 1, so no growth is added and the tenths value divided by 10 is the
	 * card's base stat for that type.
	 */
	public static int getDamageText(int cardId, int attrType){
		return getPriceBonus(cardId, 0, attrType)/10;
	}

	// largest power of two not above slotLevel, at least 8
	public static int getRemainderTrigger(int slotLevel){
		if (slotLevel < 16)
			return 8;
		else if (slotLevel < 32)
			return 16;
		else if (slotLevel < 64)
			return 32;
		else if (slotLevel < 128)
			return 64;
		else if (slotLevel < 256)
			return 128;
		else if (slotLevel < 512)
			return 256;
		else if (slotLevel < 1024)
			return 512;
		else if (slotLevel < 2048)
			return 1024;
		else if (slotLevel < 4096)
			return 2048;
		else if (slotLevel < 8192)
			return 4096;
		else if (slotLevel < 16384)
			return 8192;
		else if (slotLevel < 32768)
			return 16384;
		else if (slotLevel < 65536)
			return 32768;
		else if (slotLevel < 131072)
			return 65536;
		else
			return 999999999;
	}
	
	/**
	 * For passive skill ids (thousands group 30), finds the first of types 0 to 7 with a positive
	 * value and formats it with that type's label. The value is divided by 10 as an int before the
	 * float conversion, so 125 becomes 12 and shows as 12.0. A positive cardId reads the owned
	 * card in the current session, otherwise the catalogue base for cardid at level 1 is used.
	 * Returns "0" when no type is positive. Other ids show the attack value.
	 */
	public static String getDisplayValue(long cardId, int cardid){
		if (cardid/1000==30){
			String ret;
			float f;
			if(cardId>0){
				for(int i=0;i<8;i++){
					int v=getAttrValue(cardId,i);
					if(v>0){
						f=v/10;
						ret=new DecimalFormat("0.0").format(f);
						if(i==0)
							return ret+"%攻";
						else if(i==1)
							return ret+"%防";
						else if(i==2)
							return ret+"%绝";
						else if(i==3)
							return ret+"%血";
						else if(i==4)
							return ret+"闪避";
						else if(i==5)
							return ret+"命中";
						else if(i==6)
							return ret+"暴击";
						else if(i==7)
							return ret+"坚韧";
						break;
					}			
				}
			}else{
				for(int i=0;i<8;i++){
					int v=getPriceBonus(cardid,0,i);
					if(v>0){
						f=v/10;
						ret=new DecimalFormat("0.0").format(f);
						if(i==0)
							return ret+"%攻";
						else if(i==1)
							return ret+"%防";
						else if(i==2)
							return ret+"%绝";
						else if(i==3)
							return ret+"%血";
						else if(i==4)
							return ret+"闪避";
						else if(i==5)
							return ret+"命中";
						else if(i==6)
							return ret+"暴击";
						else if(i==7)
							return ret+"坚韧";
						break;
					}
				}
			}				
			return "0";
		}else{
			String text="";
			// A skill card's getAttrValue is in tenths; getDamageText is already in whole units.
			if(cardId>0)
				text=""+getAttrValue(cardId,0)/10;
			else
				text=""+getDamageText(cardid,0);
			return text;
		}		
	}
	
	
	/**
	 * The levelUpExp counterpart of expIntoLevel: exp 20 is first exceeded by entry 3 (32), so the
	 * result is 20 - 17 = 3. Returns 0 past the end.
	 */
	public static int getExpRemainder(int cardExp){
		for (int i=1;i<levelUpExp.size(); i++){
			if (cardExp-(Integer)levelUpExp.get(i)<0)
				return cardExp-(Integer)levelUpExp.get(i-1);
		}
		return 0;
	}

	/**
	 * The cost grows with the last two digits: type 105 gives 6 * 2000000 = 12000000. The largest
	 * non-negative result, 200000000, fits in an int.
	 */
	public static int getLimitCost(int type){
		return ((type % 100) + 1) * 2000000;
	}
	
	/**
	 * Ids without a message return an empty string, and several ids share the same text.
	 */
	public static String getTipText(int id){
		if (id==2)
			return "上阵角色人数增加1人，请在角色面板增加角色。";
		else if (id==5)
			return "上阵角色人数增加1人，请在角色面板增加角色。";
		else if (id==6)
			return "夺宝面板已经开启，快去争取奇兵异宝吧。";
		else if (id==8)
			return "上阵角色人数增加1人，请在角色面板增加角色。";
		else if (id==9)
			return "活动探险已经开启，活动探险有丰厚奖励，是每天的必要活动哦。";
		else if (id==10)
			return "挑战面板已经开启，挑战可获得丰厚奖励，快去进行挑战吧。";
		else if (id==11)
			return "角色培养已经开启，可以将角色进一步加强哦。";
		else if (id==12)
			return "上阵角色人数增加1人，请在角色面板增加角色。";
		else if (id==13)
			return "神秘商店已经开启，每天凌晨零点会刷新神秘物品哦。";
		else if (id==15)
			return "装备精炼已经开启，可进行装备进一步强化哦。";
		else if (id==16)
			return "声望和鱼斗会已经开启，参加鱼斗会可提高声望。";
		else if (id==18)
			return "上阵角色人数增加1人，请在角色面板增加角色。";
		else if (id==20)
			return "进化功能已经开启，找齐材料可将普通卡片升星哦。";
		else if (id==22)
			return "上阵角色人数增加1人，请在角色面板增加角色。";
		else if (id==25)
			return "强阵功能开启，可以利用历炼点升级所有位置的属性哦。";
		else if (id==30)
			return "上阵角色人数增加1人，请在角色面板增加角色。";
		else if (id==32)
			return "阵位图功能开启，可继续加强每个阵位属性哦。";
		else
			return "";
	}

	/**
	 * Width of a level band in levelUpExp: level 2 gives 17 - 7 = 10. Out-of-range levels give -1.
	 */
	public static int getLevelExpDelta(int level){
		if (level<=0 || level>=levelUpExp.size())
			return -1;
		else
			return ((Integer)levelUpExp.get(level)).intValue() - 
				((Integer)levelUpExp.get(level-1)).intValue();
	}
	
	/**
	 * openTimeText holds day:from:to entries joined by &. The day indexes the weekday labels
	 * below, starting with Sunday, and must use the same numbering as AppUtils.getWeekDay. Entries
	 * with fewer than three fields are skipped, and non-numeric fields throw
	 * NumberFormatException. The entry with the fewest days ahead wins, with ties keeping the
	 * first. Today counts as 0 days unless the current hour is past to, in which case it counts as
	 * 7.
	 */
	public static String getNextOpenTimeText(String openTimeText){
		Date dt = GameApi.getServerDate();
		int weekindex = AppUtils.getWeekDay(dt);
		String[] items = openTimeText.split("&");
		int weekd = 0;
		int nearest = 8;
		int begin = 0;
		int end = 0;
		for (int i=0; i<items.length; i++){
			String[] segs = items[i].split(":");
			if (segs.length<3)
				continue;
			int day = Integer.parseInt(segs[0]);
			int from = Integer.parseInt(segs[1]);
			int to = Integer.parseInt(segs[2]);
			int distance = 8;
			if (day<weekindex) {
				distance = day+7-weekindex;
			} else if (day>weekindex){
				distance = day-weekindex;
			} else if (day==weekindex) {
				if (dt.getHours()>to)
					distance = 7;
				else
					distance = 0;
			}
			if (distance<nearest) {
				end = to;
				begin = from;
				nearest = distance;
				weekd = day;
			}
		}
		String[] values = {"周日","周一","周二","周三","周四","周五","周六"};
		// A later day returns its label and hour range: on a Wednesday, entry 5:20:21 gives
		// 周五20:00-21:59开启. With no valid entries, nearest stays 8, so Sunday 00:00 to 00:59 is
		// shown. For today, 10:20 with entry 3:12:14 gives 01 hours and 40 minutes until opening.
		if (nearest>0){
			String name = values[weekd];
			return name + String.format("%02d",begin)+":00-"+String.format("%02d", end) + ":59开启";
		}else{
			if (dt.getHours()<begin)
				return "还有"+String.format("%02d", begin-dt.getHours()-1)+"时" + String.format("%02d", 60-dt.getMinutes())+"分开启";
			else
				return "还有"+String.format("%02d", end-dt.getHours())+"时" + String.format("%02d", 60-dt.getMinutes())+"分关闭";
		}
	}

	// fourth field of the entry whose weekday comes next
	public static int getNearestOpenParam(String openTimeText){
		Date dt = GameApi.getServerDate();
		int weekindex = AppUtils.getWeekDay(dt);
		String[] items = openTimeText.split("&");
		int value = 0;
		int nearest = 8;
		for (int i=0; i<items.length; i++){
			String[] segs = items[i].split(":");
			if (segs.length<4)
				continue;
			int day = Integer.parseInt(segs[0]);
			Integer.parseInt(segs[1]);
			int to = Integer.parseInt(segs[2]);
			int param = Integer.parseInt(segs[3]);
			int distance = 8;
			if (day<weekindex) {
				day += 7;
				distance = day-weekindex;
			} else if (day>weekindex){
				distance = day-weekindex;
			} else if (day==weekindex) {
				if (dt.getHours()>to)
					distance = 7;
				else
					distance = 0;
			}
			if (distance<nearest) {
				value = param;
				nearest = distance;
			}
		}
		return value;
	}
	
	/**
	 * Reads from the current session's progress, so a session must be active.
	 */
	public static int getAttrValue(long cardUid, int attrType){
		return calcCardAttr(cardUid, attrType, GameApi.currentSession.progress);
	}
	
	/**
	 * Same as calcTotalAttr, using the current session's progress.
	 */
	public static int getAttrValueAt(long cardUid, int slotPosition, int attrType){
		return calcTotalAttr(cardUid, slotPosition, attrType, GameApi.currentSession.progress);
	}

	/**
	 * Cumulative thresholds keyed 0 to 133 without gaps, strictly increasing, and read by
	 * countLevelsBelow, getExpRemainder and getLevelExpDelta. The final entry of 199999999 sits
	 * above any earlier value, so counts rarely reach the end of the table.
	 */
	public static Map levelUpExp = new HashMap();
	static{
		levelUpExp.put(0, 0);levelUpExp.put(1, 7);levelUpExp.put(2, 17);levelUpExp.put(3, 32);levelUpExp.put(4, 55);
		levelUpExp.put(5, 87);levelUpExp.put(6, 134);levelUpExp.put(7, 204);levelUpExp.put(8, 304);levelUpExp.put(9, 440);
		levelUpExp.put(10, 608);levelUpExp.put(11, 809);levelUpExp.put(12, 1064);levelUpExp.put(13, 1376);levelUpExp.put(14, 1771);
		levelUpExp.put(15, 2274);levelUpExp.put(16, 2909);levelUpExp.put(17, 3707);levelUpExp.put(18, 4583);levelUpExp.put(19, 5548);
		levelUpExp.put(20, 6573);levelUpExp.put(21, 7598);levelUpExp.put(22, 8926);levelUpExp.put(23, 10489);levelUpExp.put(24, 12214);
		levelUpExp.put(25, 14200);levelUpExp.put(26, 16388);levelUpExp.put(27, 18753);levelUpExp.put(28, 21400);levelUpExp.put(29, 24255);
		levelUpExp.put(30, 27280);levelUpExp.put(31, 30601);levelUpExp.put(32, 34187);levelUpExp.put(33, 37986);levelUpExp.put(34, 42012);
		levelUpExp.put(35, 46280);levelUpExp.put(36, 50817);levelUpExp.put(37, 55629);levelUpExp.put(38, 60631);levelUpExp.put(39, 65982);
		levelUpExp.put(40, 71562);levelUpExp.put(41, 77461);levelUpExp.put(42, 83676);levelUpExp.put(43, 90359);levelUpExp.put(44, 97359);
		levelUpExp.put(45, 104909);levelUpExp.put(46, 112930);levelUpExp.put(47, 121453);levelUpExp.put(48, 130465);levelUpExp.put(49, 140027);
		levelUpExp.put(50, 150048);levelUpExp.put(51, 160812);levelUpExp.put(52, 172349);levelUpExp.put(53, 184713);levelUpExp.put(54, 197888);
		levelUpExp.put(55, 211890);levelUpExp.put(56, 226943);levelUpExp.put(57, 243107);levelUpExp.put(58, 260493);levelUpExp.put(59, 279028);
		levelUpExp.put(60, 298980);levelUpExp.put(61, 320103);levelUpExp.put(62, 342520);levelUpExp.put(63, 366335);levelUpExp.put(64, 391356);
		levelUpExp.put(65, 417629);levelUpExp.put(66, 445055);levelUpExp.put(67, 473769);levelUpExp.put(68, 503769);levelUpExp.put(69, 535290);
		levelUpExp.put(70, 568396);levelUpExp.put(71, 603154);levelUpExp.put(72, 639528);levelUpExp.put(73, 677563);levelUpExp.put(74, 717425);
		levelUpExp.put(75, 758460);levelUpExp.put(76, 801431);levelUpExp.put(77, 845499);levelUpExp.put(78, 891510);levelUpExp.put(79, 939635);
		levelUpExp.put(80, 989849);levelUpExp.put(81, 1042276);levelUpExp.put(82, 1096960);levelUpExp.put(83, 1153892);levelUpExp.put(84, 1212909);
		levelUpExp.put(85, 1274163);levelUpExp.put(86, 1337679);levelUpExp.put(87, 1403448);levelUpExp.put(88, 1471439);levelUpExp.put(89, 1541609);
		levelUpExp.put(90, 1613996);levelUpExp.put(91, 1688627);levelUpExp.put(92, 1765551);levelUpExp.put(93, 1844802);levelUpExp.put(94, 1926534);
		levelUpExp.put(95, 2009818);levelUpExp.put(96, 2095601);levelUpExp.put(97, 2183914);levelUpExp.put(98, 2275038);levelUpExp.put(99, 2368859);
		levelUpExp.put(100, 2465472);levelUpExp.put(101, 2564999);levelUpExp.put(102, 2667230);levelUpExp.put(103, 2772743);levelUpExp.put(104, 2881484);
		levelUpExp.put(105, 2994108);levelUpExp.put(106, 3110625);levelUpExp.put(107, 3231942);levelUpExp.put(108, 3359474);levelUpExp.put(109, 3493725);
		levelUpExp.put(110, 3635850);levelUpExp.put(111, 3786204);levelUpExp.put(112, 3945568);levelUpExp.put(113, 4115150);levelUpExp.put(114, 4295631);
		levelUpExp.put(115, 4488879);levelUpExp.put(116, 4695333);levelUpExp.put(117, 4919358);levelUpExp.put(118, 5163589);levelUpExp.put(119, 5429413);
		levelUpExp.put(120, 5717074);levelUpExp.put(121, 6017252);levelUpExp.put(122, 6341304);levelUpExp.put(123, 6691431);levelUpExp.put(124, 7068460);
		levelUpExp.put(125, 7471711);levelUpExp.put(126, 7899928);levelUpExp.put(127, 8363184);levelUpExp.put(128, 8858973);levelUpExp.put(129, 9371098);
		levelUpExp.put(130, 9909994);levelUpExp.put(131, 10479421);levelUpExp.put(132, 11076946);levelUpExp.put(133, 199999999);
	}
	
	/**
	 * Cumulative thresholds keyed 0 to 151 without gaps. levelForExp scans them, so they drive
	 * every card level and catalogue stat. The last entry of 1999999999 keeps counts from running
	 * past the end for realistic experience values.
	 */
	public static Map totalExp = new HashMap();
	static{
		totalExp.put(0, 0);totalExp.put(1, 100);totalExp.put(2, 278);totalExp.put(3, 486);totalExp.put(4, 742);
		totalExp.put(5, 1054);totalExp.put(6, 1509);totalExp.put(7, 2102);totalExp.put(8, 2741);totalExp.put(9, 3416);
		totalExp.put(10, 4438);totalExp.put(11, 5514);totalExp.put(12, 6645);totalExp.put(13, 7829);totalExp.put(14, 9478);
		totalExp.put(15, 11206);totalExp.put(16, 13002);totalExp.put(17, 15339);totalExp.put(18, 17765);totalExp.put(19, 20786);
		totalExp.put(20, 23914);totalExp.put(21, 27690);totalExp.put(22, 31593);totalExp.put(23, 36024);totalExp.put(24, 40746);
		totalExp.put(25, 46101);totalExp.put(26, 52560);totalExp.put(27, 59485);totalExp.put(28, 67716);totalExp.put(29, 76525);
		totalExp.put(30, 85334);totalExp.put(31, 95051);totalExp.put(32, 106636);totalExp.put(33, 119485);totalExp.put(34, 133354);
		totalExp.put(35, 148382);totalExp.put(36, 164769);totalExp.put(37, 181982);totalExp.put(38, 200741);totalExp.put(39, 221274);
		totalExp.put(40, 243625);totalExp.put(41, 267749);totalExp.put(42, 293534);totalExp.put(43, 321376);totalExp.put(44, 351059);
		totalExp.put(45, 383967);totalExp.put(46, 417459);totalExp.put(47, 453920);totalExp.put(48, 491575);totalExp.put(49, 532317);
		totalExp.put(50, 574784);totalExp.put(51, 620329);totalExp.put(52, 667461);totalExp.put(53, 717782);totalExp.put(54, 770069);
		totalExp.put(55, 825126);totalExp.put(56, 882642);totalExp.put(57, 943245);totalExp.put(58, 1005588);totalExp.put(59, 1071853);
		totalExp.put(60, 1140022);totalExp.put(61, 1212168);totalExp.put(62, 1286229);totalExp.put(63, 1363952);totalExp.put(64, 1443791);
		totalExp.put(65, 1527990);totalExp.put(66, 1614436);totalExp.put(67, 1704586);totalExp.put(68, 1797131);totalExp.put(69, 1894225);
		totalExp.put(70, 1994012);totalExp.put(71, 2097641);totalExp.put(72, 2203948);totalExp.put(73, 2314794);totalExp.put(74, 2428220);
		totalExp.put(75, 2546242);totalExp.put(76, 2667118);totalExp.put(77, 2792031);totalExp.put(78, 2920410);totalExp.put(79, 3053715);
		totalExp.put(80, 3189597);totalExp.put(81, 3330734);totalExp.put(82, 3474657);totalExp.put(83, 3623706);totalExp.put(84, 3776161);
		totalExp.put(85, 3933669);totalExp.put(86, 4094142);totalExp.put(87, 4260484);totalExp.put(88, 4429298);totalExp.put(89, 4604298);
		totalExp.put(90, 4782367);totalExp.put(91, 4966135);totalExp.put(92, 5153226);totalExp.put(93, 5346182);totalExp.put(94, 5542357);
		totalExp.put(95, 5744841);totalExp.put(96, 5950681);totalExp.put(97, 6162116);totalExp.put(98, 6377888);totalExp.put(99, 6599869);
		totalExp.put(100, 6826451);totalExp.put(101, 7058402);totalExp.put(102, 7297290);totalExp.put(103, 7543814);totalExp.put(104, 7798160);
		totalExp.put(105, 8060595);totalExp.put(106, 8331232);totalExp.put(107, 8610217);totalExp.put(108, 8897571);totalExp.put(109, 9193186);
		totalExp.put(110, 9498612);totalExp.put(111, 9814148);totalExp.put(112, 10139564);totalExp.put(113, 10475192);totalExp.put(114, 10821621);
		totalExp.put(115, 11178256);totalExp.put(116, 11545077);totalExp.put(117, 11923041);totalExp.put(118, 12310608);totalExp.put(119, 12708146);
		totalExp.put(120, 13120291);totalExp.put(121, 13555436);totalExp.put(122, 14008119);totalExp.put(123, 14477407);totalExp.put(124, 14963139);
		totalExp.put(125, 15463250);totalExp.put(126, 15981463);totalExp.put(127, 16512535);totalExp.put(128, 17062116);totalExp.put(129, 17625971);
		totalExp.put(130, 18205606);totalExp.put(131, 18801494);totalExp.put(132, 19411494);totalExp.put(133, 20038276);totalExp.put(134, 20678252);
		totalExp.put(135, 21332077);totalExp.put(136, 22001233);totalExp.put(137, 22684890);totalExp.put(138, 23384579);totalExp.put(139, 24099951);
		totalExp.put(140, 24832518);totalExp.put(141, 25586147);totalExp.put(142, 26361979);totalExp.put(143, 27154850);totalExp.put(144, 27974726);
		totalExp.put(145, 28816088);totalExp.put(146, 29679303);totalExp.put(147, 30565835);totalExp.put(148, 31470187);totalExp.put(149, 32397473);
		totalExp.put(150, 33351819);totalExp.put(151, 1999999999);
	}
	
	/**
	 * Each entry is 60 percent of the totalExp entry with the same key, truncated; filled by the
	 * block below and read by getHpGain.
	 */
	public static Map discountedTotalExp = new HashMap();

	public static Map totalExpCopy = new HashMap();
	static{
		// Both copies come from the already-filled totalExp entries; if that initializer came
		// later, the loops would find an empty map.
		Set e = totalExp.entrySet();
		Iterator it = e.iterator();
		Map.Entry me;
		while (it.hasNext()) {
			me = (Map.Entry)it.next();
			discountedTotalExp.put(((Integer)me.getKey()).intValue(), ((Integer)me.getValue())*6/10); // 60% of totalExp
		}
		it = e.iterator();
		while (it.hasNext()) {
			Map.Entry e2 = (Map.Entry)it.next();
			totalExpCopy.put((Integer) e2.getKey(), (Integer)e2.getValue());
		}
	}
	/**
	 * Set only after every section of the database file has been parsed, so a failed attempt lets
	 * a later call try again.
	 */
	public static boolean loaded = false;
	
	
	/**
	 * Reads the whole database file, hands the bytes to NativeEnv and walks the returned handle
	 * with NetRequest, fetching each list by a fixed negative tag. In order it fills cards,
	 * fishGroups, fishGroupsElite, fishGroupsBoss, conditions and cardGroups. Returns true at once
	 * if already loaded, and false when the file is missing or reading fails.
	 */
	public static boolean loadDatabase(Context act){
		if (loaded)
			return true;
		

		// The file is looked up in the app's database directory under dbName and must already be
		// there.
		File file = act.getDatabasePath(dbName);
		if (!file.exists()){
			return false;
		}
		
		try{
			// Emptying the catalogue and group lists first keeps a retry after a failed load from
			// appending to entries left by the earlier attempt.
			fishGroups.clear();
			fishGroupsElite.clear();
			fishGroupsBoss.clear();
			cards.clear();
			
			FileInputStream fis = new FileInputStream(file);
			DataInputStream dis = new DataInputStream(fis);
			
			// The buffer is sized from the file length cast to int, and the whole file is
			// requested in one read.
			byte[] rcvData = new byte[(int)file.length()];
			dis.read(rcvData, 0, (int)file.length());
			// The returned int is a handle, and every later read goes through NetRequest objects
			// built on it.
			int xid = NativeEnv.getInstance().writeData(rcvData);
			Logger.logInfo("InitCardDB", "dataxid="+xid+",file.length()="+file.length());

			NetRequest data = new NetRequest(xid);
			int size = data.readCount(-9995);
			Logger.logInfo("InitCardDB", "size="+size+",datax:"+data.toString());
			int val;
			// For each card record, writeValue returns a handle to the record. Each field is read
			// by its tag into a new CardData, and the record handle is released after copying.
			for (int i=0; i<size; i++){
				val = data.writeValue(-9995, i);
				NetRequest card = new NetRequest(val);
				CardData item = new CardData();
				item.id = card.readValueAt(-3015);
				item.name = card.readString(-3101);
				item.path = card.readString(-9938);
				item.star = card.readValueAt(-3102);
				item.baseAtk = card.readValueAt(-3017);
				item.baseDef = card.readValueAt(-3018);
				item.baseAbs = card.readValueAt(-3019);
				item.baseHp = card.readValueAt(-3103);
				item.baseDodge = card.readValueAt(-3104);
				item.baseHit = card.readValueAt(-3105);
				item.baseCrit = card.readValueAt(-3106);
				item.baseTough = card.readValueAt(-3107);
				item.growAtk = card.readValueAt(-3108);
				item.growDef = card.readValueAt(-3109);
				item.growAbs = card.readValueAt(-3110);
				item.growHp = card.readValueAt(-3111);
				item.growDodge = card.readValueAt(-3123);
				item.growHit = card.readValueAt(-3124);
				item.growCrit = card.readValueAt(-3125);
				item.growTough = card.readValueAt(-3126);
				item.triggerRate = card.readValueAt(-3112);
				item.extraParam = card.readValueAt(-3145);
				item.extraFlag = card.readValueAt(-3113);
				item.sortId = item.id;
				
				item.description = card.readString(-6512);
				// A missing or empty description is replaced with a placeholder text.
				if (item.description==null || item.description.equals(""))
					item.description = "暂未有资料";
				cards.put(item.id, item);
				Logger.logInfo("card", "{cardid="+item.id+",cardname="+item.name+",cardpath="+item.path+",cardstar="+item.star+"}");
				card.release();
			}

			size = data.readCount(-9994);
			for (int i=0; i<size; i++){
				val = data.writeValue(-9994, i);
				NetRequest card = new NetRequest(val);
				FriendBonus item = new FriendBonus();
				item.bonusId = card.readValueAt(-3114);
				item.bonusName = card.readString(-3115);
				item.note = card.readString(-3116);
				item.minLevel = card.readValueAt(-3117);
				item.needState = card.readValueAt(-3005);
				
				// Rows whose id ends in 99 are skipped. A row ending in 00 starts a new group, and
				// any other row is appended to the newest group. The first kept row must therefore
				// end in 00, or get(size() - 1) on an empty vector throws
				// ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
				if (item.bonusId%100==99){
				} else {
					if (item.bonusId%100==0) {
						Vector vb = new Vector();
						vb.add(item);
						fishGroups.add(vb);
					}
					else
						((Vector)fishGroups.get(fishGroups.size()-1)).add(item);
					
					Logger.logInfo("fb", item.describe());
					card.release();
				}
			}

			// elite
			size = data.readCount(-9994);
			for (int i=0; i<size; i++){
				val = data.writeValue(-9994, i);
				NetRequest card = new NetRequest(val);
				FriendBonus item = new FriendBonus();
				item.bonusId = card.readValueAt(-3114);
				item.bonusName = card.readString(-3115) + "(精英)";
				item.note = card.readString(-3116);
				item.minLevel = card.readValueAt(-3117);
				item.needState = card.readValueAt(-3005) * 3 / 2;
				
				if (item.bonusId%100==99){
				} else {
					if (item.bonusId%100==0) {
						Vector vb = new Vector();
						vb.add(item);
						fishGroupsElite.add(vb);
					}
					else
						((Vector)fishGroupsElite.get(fishGroupsElite.size()-1)).add(item);
					
					Logger.logInfo("fbj", item.describe());
					card.release();
				}
			}

			// boss
			size = data.readCount(-9990);
			for (int i=0; i<size; i++){
				val = data.writeValue(-9990, i);
				NetRequest card = new NetRequest(val);
				FriendBonus item = new FriendBonus();
				item.bonusId = card.readValueAt(-3114);
				item.bonusName = card.readString(-3115);
				item.note = card.readString(-3116);
				item.minLevel = card.readValueAt(-3117);
				item.needState = card.readValueAt(-3005);
				
				// The boss rows are grouped the same way as the normal groups: an id ending in 00
				// starts a new group.
				if (item.bonusId%100==0) {
					Vector vb = new Vector();
					vb.add(item);
					fishGroupsBoss.add(vb);
				}
				else
					((Vector)fishGroupsBoss.get(fishGroupsBoss.size()-1)).add(item);
				
				Logger.logInfo("fba", item.describe());
				card.release();
			}

			// task conditions
			size = data.readCount(-3140);
			
			// Condition rows are stored under their own id, which updateTaskProgress later matches
			// against task ids. A repeated id overwrites the earlier row.
			for (int i=0; i<size; i++){
				val = data.writeValue(-3140, i);
				NetRequest card = new NetRequest(val);
				FriendInfo info = new FriendInfo();
				info.id = card.readValueAt(-3137);
				info.level = card.readValueAt(-3017);
				info.score = card.readValueAt(-3018);
				info.rank = card.readValueAt(-3019);
				info.state = card.readValueAt(-3103);
				info.name = card.readString(-3115);
				info.avatar = card.readString(-3116);
				conditions.put(info.id, info);
				card.release();
			}

			// yuan partner
			size = data.readCount(-3112);
			// Each row is listed under every one of its card ids from 10001 to 17999. Ids of 0 or
			// below are skipped. An id that appears twice in one row adds that row twice to its
			// list.
			for (int i=0; i<size; i++){
				val = data.writeValue(-3112, i);
				NetRequest card = new NetRequest(val);
				CardInfo info = new CardInfo();
				info.id = card.readValueAt(-12002);
				
				info.cardIds[0] = card.readValueAt(-3021);
				info.cardIds[1] = card.readValueAt(-3022);
				info.cardIds[2] = card.readValueAt(-3023);
				info.cardIds[3] = card.readValueAt(-3024);
				info.cardIds[4] = card.readValueAt(-3025);
				info.cardIds[5] = card.readValueAt(-3026);
				
				info.yuanType = card.readValueAt(-3017);
				info.prop = card.readValueAt(-3018);
				for (int j=0; j<info.cardIds.length; j++){
					if (info.cardIds[j]<=0 )
						continue;
					if (info.cardIds[j]>10000 && info.cardIds[j]<18000) {
						// Fetching the existing list first lets several rows share one card id;
						// the put stores a new list or puts the same list back.
						Vector vYuan = (Vector)cardGroups.get(info.cardIds[j]);
						if (vYuan==null) {
							vYuan = new Vector();
							vYuan.add(info);
						} else {
							vYuan.add(info);
						}
						Logger.logInfo("yuan", "put cardid:"+info.cardIds[j]+",vYuan.size()="+vYuan.size());
						cardGroups.put(info.cardIds[j], vYuan);
					}
				}
				Logger.logInfo("yuan", info.describe());
				card.release();
			}
			
			// The flag is set before the root handle is released, so an exception thrown by
			// release would leave the data marked as loaded.
			loaded = true;
			
			data.release();
			return true;
		}catch (IOException io){
			io.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Each element is a Vector of FriendBonus whose first entry has an id ending in 00, as built
	 * by loadDatabase; the counting methods depend on that layout.
	 */
	public static Vector fishGroups = new Vector();
	public static Vector fishGroupsElite = new Vector();
	public static Vector fishGroupsBoss = new Vector();
	/**
	 * Entries are added below in descending order of their first argument.
	 */
	public static Vector<GiftItem> milestones = new Vector<GiftItem>();
	public static Vector<GiftItem> rewardTiers = new Vector<GiftItem>();
	public static Map conditions = new HashMap();
	/**
	 * Eleven lists of label strings, added in order below; index n is the n-th block.
	 */
	public static Vector rankTaskTexts = new Vector();
	/**
	 * Keyed by level from 1 to 30 and filled by putStats below; getStatValue returns 0 for any
	 * other key.
	 */
	public static Map stats = new HashMap();
	public static Map priceValues = new HashMap();
	/**
	 * Maps a card id to a Vector of the CardInfo rows naming it; filled in loadDatabase.
	 */
	public static Map cardGroups = new HashMap();
	static{
		milestones.add(new GiftItem(100000, 10000, 2000, 12, 12));
		milestones.add(new GiftItem(60000, 6000, 1000, 8, 8));
		milestones.add(new GiftItem(30000, 3000, 450, 7, 7));
		milestones.add(new GiftItem(20000, 2000, 270, 6, 6));
		milestones.add(new GiftItem(10000, 1000, 120, 11, 11));
		milestones.add(new GiftItem(5000, 500, 55, 10, 10));
		milestones.add(new GiftItem(3000, 300, 30, 4, 4));
		milestones.add(new GiftItem(2000, 200, 15, 3, 3));
		milestones.add(new GiftItem(1000, 100, 5, 2, 2));
		milestones.add(new GiftItem(500, 50, 0, 1, 1));
		Vector texts;
		texts = new Vector();
		texts.add("每日挑战次数达到6次");
		texts.add("每日购买体力上限3次");
		texts.add("每日购买精力上限3次");
		texts.add("每日可购买挑战次5次");
		texts.add("神秘商店第三格开启");
		rankTaskTexts.add(texts);
		
		texts = new Vector();
		texts.add("战斗30秒跳过功能");
		texts.add("每日挑战次数达到7次");
		texts.add("每日购买体力上限5次");
		texts.add("每日购买精力上限5次");
		texts.add("每日可购买挑战次7次");
		rankTaskTexts.add(texts);

		texts = new Vector();
		texts.add("战斗25秒跳过功能");
		texts.add("每日挑战次数达到8次");
		texts.add("每日购买体力上限7次");
		texts.add("每日购买精力上限7次");
		texts.add("每日可购买挑战次9次");
		texts.add("神秘商店第四格开启");
		rankTaskTexts.add(texts);
		
		texts = new Vector();
		texts.add("战斗20秒跳过功能");
		texts.add("每日挑战次数达到9次");
		texts.add("每日购买体力上限9次");
		texts.add("每日购买精力上限9次");
		texts.add("每日可购买挑战次11次");
		texts.add("神秘商店第五格开启");
		rankTaskTexts.add(texts);
		
		texts = new Vector();
		texts.add("战斗15秒跳过功能");
		texts.add("每日挑战次数达到10次");
		texts.add("每日购买体力上限11次");
		texts.add("每日购买精力上限11次");
		texts.add("每日可购买挑战次13次");
		texts.add("神秘商店第六格开启");		
		rankTaskTexts.add(texts);
		
		texts = new Vector();
		texts.add("战斗10秒跳过功能");
		texts.add("每日挑战次数达到11次");
		texts.add("每日购买体力上限13次");
		texts.add("每日购买精力上限13次");
		texts.add("每日可购买挑战次15次");
		rankTaskTexts.add(texts);

		texts = new Vector();
		texts.add("战斗5秒跳过功能");
		texts.add("每日挑战次数达到12次");
		texts.add("每日购买体力上限15次");
		texts.add("每日购买精力上限15次");
		texts.add("每日可购买挑战次17次");
		rankTaskTexts.add(texts);

		texts = new Vector();
		texts.add("战斗3秒跳过功能");
		texts.add("每日挑战次数达到13次");
		texts.add("每日购买体力上限17次");
		texts.add("每日购买精力上限17次");
		texts.add("每日可购买挑战次19次");
		rankTaskTexts.add(texts);
		
		texts = new Vector();
		texts.add("战斗2秒跳过功能");
		texts.add("每日挑战次数达到14次");
		texts.add("每日购买体力上限19次");
		texts.add("每日购买精力上限19次");
		texts.add("每日可购买挑战次21次");
		rankTaskTexts.add(texts);
		
		texts = new Vector();
		texts.add("战斗1秒跳过功能");
		texts.add("每日挑战次数达到15次");
		texts.add("每日购买体力上限21次");
		texts.add("每日购买精力上限21次");
		texts.add("每日可购买挑战次23次");
		rankTaskTexts.add(texts);
		
		texts = new Vector();
		texts.add("战斗0秒跳过功能");
		texts.add("每日挑战次数达到16次");
		texts.add("每日购买体力上限25次");
		texts.add("每日购买精力上限25次");
		texts.add("每日可购买挑战次25次");
		rankTaskTexts.add(texts);
		
		texts = new Vector();
		texts.add("战斗0秒跳过功能");
		texts.add("每日挑战次数达到17次");
		texts.add("每日购买体力上限35次");
		texts.add("每日购买精力上限35次");
		texts.add("每日可购买挑战次35次");
		rankTaskTexts.add(texts);
		
		// Amounts for keys 1 to 30, increasing with the key.
		priceValues.put(1, 300);
		priceValues.put(2, 1000);
		priceValues.put(3, 2000);
		priceValues.put(4, 5000);
		priceValues.put(5, 9000);
		priceValues.put(6, 15000);
		priceValues.put(7, 25000);
		priceValues.put(8, 40000);
		priceValues.put(9, 60000);
		priceValues.put(10, 85000);
		priceValues.put(11, 120000);
		priceValues.put(12, 160000);
		priceValues.put(13, 210000);
		priceValues.put(14, 280000);
		priceValues.put(15, 380000);
		priceValues.put(16, 500000);
		priceValues.put(17, 650000);
		priceValues.put(18, 820000);
		priceValues.put(19, 1000000);
		priceValues.put(20, 1200000);
		priceValues.put(21, 1450000);
		priceValues.put(22, 1800000);
		priceValues.put(23, 2200000);
		priceValues.put(24, 2700000);
		priceValues.put(25, 3500000);
		priceValues.put(26, 4500000);
		priceValues.put(27, 6000000);
		priceValues.put(28, 8000000);
		priceValues.put(29, 11000000);
		priceValues.put(30, 15000000);

		// Each row gives a level followed by eight values in putStats argument order, so the third
		// and fourth numbers reach EightInts swapped.
		putStats(1,  10, 8, 50, 15, 2, 0, 1, 0);
		putStats(2, 20, 16, 90, 30, 3, 0, 2, 0);
		putStats(3, 30, 24, 130, 45, 4, 0, 3, 0);
		putStats(4, 50, 40, 210, 75, 6, 1, 5, 1);
		putStats(5, 70, 56, 290, 105, 8, 2, 7, 2);
		putStats(6, 90, 72, 370, 135, 10, 3, 9, 3);
		putStats(7, 120, 96, 490, 180, 13, 5, 12, 5);
		putStats(8, 150, 120, 610, 225, 16, 7, 15, 7);
		putStats(9, 180, 144, 730, 270, 19, 9, 18, 9);
		putStats(10, 220, 176, 890, 330, 23, 12, 22, 12);
		putStats(11, 260, 208, 1050, 390, 27, 15, 26, 15);
		putStats(12, 300, 240, 1210, 450, 31, 18, 30, 18);
		putStats(13, 350, 280, 1410, 525, 36, 22, 35, 22);
		putStats(14, 400, 320, 1610, 600, 41, 26, 40, 26);
		putStats(15, 450, 360, 1810, 675, 46, 30, 45, 30);
		putStats(16, 510, 408, 2050, 765, 52, 35, 51, 35);
		putStats(17, 570, 456, 2290, 855, 58, 40, 57, 40);
		putStats(18, 630, 504, 2530, 945, 64, 45, 63, 45);
		putStats(19, 700, 560, 2810, 1050, 71, 51, 70, 51);
		putStats(20, 770, 616, 3090, 1155, 78, 57, 77, 57);
		putStats(21, 840, 672, 3370, 1260, 85, 63, 84, 63);
		putStats(22, 920, 736, 3690, 1380, 93, 70, 92, 70);
		putStats(23, 1000, 800, 4010, 1500, 101, 77, 100, 77);
		putStats(24, 1080, 864, 4330, 1620, 109, 84, 108, 84);
		putStats(25, 1170, 936, 4690, 1755, 118, 92, 117, 92);
		putStats(26, 1260, 1008, 5050, 1890, 127, 100, 126, 100);
		putStats(27, 1350, 1080, 5410, 2025, 136, 108, 135, 108);
		putStats(28, 1450, 1160, 5810, 2175, 146, 117, 145, 117);
		putStats(29, 1560, 1248, 6250, 2340, 157, 126, 156, 126);
		putStats(30, 1680, 1344, 6730, 2520, 169, 135, 168, 135);
	}
}
