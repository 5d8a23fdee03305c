/*
 * Holds one player's state: profile counters (many wrapped in CheckedInt or CheckedLong), team
 * positions, support users, owned store cards and plain card counts. getCards() filters the owned
 * cards by a numeric type code into card-id ranges and sorts them with CardOrder, and countCard()
 * counts copies of one id. getStamina() and getEnergy() derive current values from a stored base
 * and start time plus the server clock in GameApi.serverTimeBase and serverTime, and the two text
 * methods format them. rebuildYuan() zeroes and refills the slots arrays of positions and support
 * users and the yuanByStore map from VersionInfo.cardGroups, so those bonuses reflect the lists
 * only as of its last call.
 */
package game.fish.data;

import android.util.Log;

import fish.util.CheckedInt;
import fish.util.CheckedLong;
import kk.fish.data.VersionInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public final class UserData
{
    /**
     * Sorts StoreItems in descending order by slot, then star from VersionInfo.cards, then cardId,
     * then storeId; 0 is returned only when all four are equal. Example: equal slots with stars 5
     * and 3 put the star-5 item first, since compare returns -1.
     */
    final class CardOrder
        implements Comparator
    {

        @Override
        public final int compare(Object obj, Object obj1)
        {
            StoreItem storeitem = (StoreItem)obj;
            StoreItem storeitem1 = (StoreItem)obj1;
            int nResult;
            // A larger slot value sorts earlier, so this key dominates; stars are only looked up
            // when slots tie.
            if (storeitem.slot > storeitem1.slot)
                nResult = -1;
            else
            if (storeitem.slot < storeitem1.slot)
                nResult = 1;
            else
            {
                // Every cardId compared here must be a key in VersionInfo.cards; a missing entry
                // throws NullPointerException during the sort.
                int rarity = ((CardData)VersionInfo.cards.get(storeitem.cardId)).star;
                int rarity1 = ((CardData)VersionInfo.cards.get(storeitem1.cardId)).star;
                if (rarity > rarity1)
                    nResult = -1;
                else
                if (rarity < rarity1)
                    nResult = 1;
                else
                if (storeitem.cardId > storeitem1.cardId)
                    nResult = -1;
                else
                if (storeitem.cardId < storeitem1.cardId)
                    nResult = 1;
                else
                if (storeitem.storeId > storeitem1.storeId)
                    nResult = -1;
                else
                if (storeitem.storeId < storeitem1.storeId)
                    nResult = 1;
                else
                    nResult = 0;
            }
            return nResult;
        }

        CardOrder()
        {
        }
    }


    /**
     * Server-time second from which energy regeneration is counted; getEnergy() and energyText()
     * subtract it from the current server time.
     */
    public int energyTime;
    public long userId;
    public String nick;
    public CheckedInt exp;
    public CheckedInt card1;
    public CheckedInt card1Exp;
    public long storeId;
    /**
     * Stamina held at staminaTime; getStamina() adds regenerated points to it. describe() prints
     * it as nStamina1 and energyBase as nStamina2.
     */
    public int staminaBase;
    public int energyBase;
    public int staminaTime;
    public CheckedLong gold;
    public CheckedInt coin;
    public CheckedInt payCoin;
    public CheckedInt payGift;
    public int regTime;
    public int lastUpdate;
    public int vipLevel;
    public CheckedInt maxStore;
    public CheckedInt curStore;
    public int teamPoint;
    public int newMessages;
    public TeamInfo gameTeamInfo;
    /**
     * Each CardPosition's cards[0] is its main card; rebuildYuan() also reads cards[1..8] and
     * writes slots[0..3].
     */
    public Vector<CardPosition> teamPositions;
    public Vector<PlayerState> supportUsers;
    /**
     * Owned cards keyed by a Long; getCards() and countCard() walk only the values.
     */
    public Map<Long, StoreItem> storeCards;
    public boolean storeLoaded;
    /**
     * Card id mapped to an owned count; getCards(3) turns each entry into a synthetic StoreItem.
     */
    public Map<Integer, Integer> cardCounts;
    public boolean cardsLoaded;
    public Vector pendingCards;
    /**
     * storeId mapped to a Vector of bonus ids from CardInfo.id; cleared and refilled by
     * rebuildYuan().
     */
    public Map yuanByStore;
    public int fuben;
    public int fubenCount;
    public int fightCount;
    public int rank;
    public int questCount;
    public int count;
    public int rankPoint;
    public int playerLevel;
    public int attack;
    public int defense;
    public int buildingLevel;
    public CheckedInt luckValue;
    public Vector<Task> tasks;
    public int trainPills;
    public int purifyStones;
    public CheckedInt evolveStone;
    public CheckedInt friendLimit;
    public int friendshipPoints;

    /**
     * Every wrapper and collection is created here so describe() and the other methods can call
     * into them at once; nick stays null, and describe() then prints "null".
     */
    public UserData()
    {
        exp = new CheckedInt();
        card1 = new CheckedInt();
        card1Exp = new CheckedInt();
        gold = new CheckedLong();
        coin = new CheckedInt();
        payCoin = new CheckedInt();
        payGift = new CheckedInt();
        maxStore = new CheckedInt();
        luckValue = new CheckedInt();
        curStore = new CheckedInt();
        gameTeamInfo = new TeamInfo();
        teamPositions = new Vector();
        supportUsers = new Vector();
        storeCards = new HashMap();
        storeLoaded = false;
        cardCounts = new HashMap();
        cardsLoaded = false;
        pendingCards = new Vector();
        yuanByStore = new HashMap();
        tasks = new Vector();
        evolveStone = new CheckedInt();
        friendLimit = new CheckedInt();
    }

    /**
     * Returns the cards for type code i, sorted by CardOrder; any code matched by none of the
     * branches yields an empty vector. For every code except 3 the vector holds the same StoreItem
     * objects that storeCards holds, so changing an element changes the owned card.
     */
    public final Vector getCards(int i)
    {
        Vector vector = new Vector();
        if (i == 3)
        {
            // Type 3 reads cardCounts instead of storeCards and builds a new item per entry.
            Iterator iterator1 = cardCounts.entrySet().iterator();
            while (iterator1.hasNext())
            {
                Map.Entry entry1 = (Map.Entry)iterator1.next();
                Log.i("getCardPart", (new StringBuilder("nType=")).append(i).append(",").append("cardid=").append(entry1.getKey()).toString());
                StoreItem storeitem = new StoreItem();
                storeitem.cardId = ((Integer)entry1.getKey()).intValue();
                // cardCounts has no store id, so the card id is reused as storeId and the count
                // goes into exp; e.g. entry 30012→5 gives cardId 30012, storeId 30012, exp 5.
                storeitem.storeId = ((Integer)entry1.getKey()).intValue();
                storeitem.exp.setValue(((Integer)entry1.getValue()).intValue());
                vector.add(storeitem);
            }

        } else
        {
            // Every other type filters storeCards by the cardId ranges below; lower bounds are
            // inclusive and upper bounds exclusive.
            Iterator iterator = storeCards.entrySet().iterator();
            while (iterator.hasNext()) 
            {
                Map.Entry entry = (Map.Entry)iterator.next();
                int j = ((StoreItem)entry.getValue()).cardId;
                Log.i("getStore", (new StringBuilder("nType=")).append(i).append(",").append("cardid=").append(((StoreItem)entry.getValue()).cardId).toString());
                if (i == 0 || i == 10)
                {
                    // Types 0 and 10 both select ids 10000..19999.
                    if (((StoreItem)entry.getValue()).cardId >= 10000 && ((StoreItem)entry.getValue()).cardId < 20000)
                    {
                        vector.add((StoreItem)entry.getValue());
                        Log.i("getStore", "add");
                    }
                } else
                if (i == 1)
                {
                    // Type 1 selects ids 20000..29999, which also covers the narrower ranges of
                    // types 21 to 25.
                    if (((StoreItem)entry.getValue()).cardId >= 20000 && ((StoreItem)entry.getValue()).cardId < 30000)
                        vector.add((StoreItem)entry.getValue());
                } else
                if (i == 2 || i >= 30 && i < 39)
                {
                    // Reached for type 2 or any type from 30 to 38, because && binds tighter than
                    // ||; all select ids 30000..39999.
                    if (((StoreItem)entry.getValue()).cardId >= 30000 && ((StoreItem)entry.getValue()).cardId < 40000)
                        vector.add((StoreItem)entry.getValue());
                } else
                if (i == 21)
                {
                    // Types 21 to 25 each select one thousand-wide band, 21000..21999 up to
                    // 25000..25999.
                    if (((StoreItem)entry.getValue()).cardId >= 21000 && ((StoreItem)entry.getValue()).cardId < 22000)
                        vector.add((StoreItem)entry.getValue());
                } else
                if (i == 22)
                {
                    if (((StoreItem)entry.getValue()).cardId >= 22000 && ((StoreItem)entry.getValue()).cardId < 23000)
                        vector.add((StoreItem)entry.getValue());
                } else
                if (i == 23)
                {
                    if (((StoreItem)entry.getValue()).cardId >= 23000 && ((StoreItem)entry.getValue()).cardId < 24000)
                        vector.add((StoreItem)entry.getValue());
                } else
                if (i == 24)
                {
                    if (((StoreItem)entry.getValue()).cardId >= 24000 && ((StoreItem)entry.getValue()).cardId < 25000)
                        vector.add((StoreItem)entry.getValue());
                } else
                if (i == 25)
                {
                    if (((StoreItem)entry.getValue()).cardId >= 25000 && ((StoreItem)entry.getValue()).cardId < 26000)
                        vector.add((StoreItem)entry.getValue());
                } else
                if (i == 202)
                {
                    // The rarity check needs j to be present in VersionInfo.cards; it is only reached
                    // when the id range test passes.
                    if (j >= 10000 && j < 12000 && ((CardData)VersionInfo.cards.get(j)).star >= 2 && ((CardData)VersionInfo.cards.get(j)).star <= 3)
                        vector.add((StoreItem)entry.getValue());
                } else
                if (i == 204)
                {
                    // Types 202, 204 and 206 select ids 10000..11999 whose star lies in 2..3, 4..5
                    // and 6..7 respectively.
                    if (j >= 10000 && j < 12000 && ((CardData)VersionInfo.cards.get(j)).star >= 4 && ((CardData)VersionInfo.cards.get(j)).star <= 5)
                        vector.add((StoreItem)entry.getValue());
                } else
                if (i == 206)
                {
                    if (j >= 10000 && j < 12000 && ((CardData)VersionInfo.cards.get(j)).star >= 6 && ((CardData)VersionInfo.cards.get(j)).star <= 7)
                        vector.add((StoreItem)entry.getValue());
                } else
                if (i == 301)
                {
                    // Types 301 and 303 select ids 10000..11999 with star exactly 4 or 6 that
                    // VersionInfo.isSpecialCard() rejects; 302 and 304 do the same for ids
                    // 18000..18999.
                    if (j >= 10000 && j < 12000 && ((CardData)VersionInfo.cards.get(Integer.valueOf(j))).star == 4 && !VersionInfo.isSpecialCard(j))
                        vector.add((StoreItem)entry.getValue());
                } else
                if (i == 302)
                {
                    if (j >= 18000 && j < 19000 && ((CardData)VersionInfo.cards.get(Integer.valueOf(j))).star == 4 && !VersionInfo.isSpecialCard(j))
                        vector.add((StoreItem)entry.getValue());
                } else
                if (i == 303)
                {
                    if (j >= 10000 && j < 12000 && ((CardData)VersionInfo.cards.get(Integer.valueOf(j))).star == 6 && !VersionInfo.isSpecialCard(j))
                        vector.add((StoreItem)entry.getValue());
                } else
                if (i == 304 && j >= 18000 && j < 19000 && ((CardData)VersionInfo.cards.get(Integer.valueOf(j))).star == 6 && !VersionInfo.isSpecialCard(j))
                    vector.add((StoreItem)entry.getValue());
            }
        }
        // Sorting happens after filtering, so every cardId in the result, type 3's synthetic items
        // included, is looked up in VersionInfo.cards whenever slots tie.
        Collections.sort(vector, new CardOrder());
        return vector;
    }

    /**
     * Linear scan returning the first position whose posId equals l, or null when none matches or
     * the list is empty.
     */
    public final CardPosition findPos(long l)
    {
        CardPosition cardposition = null;
        for (int i = 0; i < teamPositions.size(); i++)
        {
            if (((CardPosition)teamPositions.get(i)).posId == l)
            {
                cardposition = (CardPosition)teamPositions.get(i);
                break;
            }
        }
        return cardposition;
    }

    /**
     * Only userId and teamPositions are cleared; every other field keeps its value.
     */
    public final void reset()
    {
        userId = 0L;
        teamPositions.clear();
    }

    /**
     * Elapsed seconds are local epoch seconds minus GameApi.serverTimeBase plus GameApi.serverTime
     * minus staminaTime. Example: staminaBase 100 and 1000 s elapsed give 1000/300 = 3, so 103.
     * Division truncates toward zero, so -299..-1 s also regains 0.
     */
    public final int getStamina()
    {
        // one point regenerates every 300 seconds of server time
        int regained = ((int)(System.currentTimeMillis() / 1000L) - GameApi.serverTimeBase + GameApi.serverTime - staminaTime) / 300;
        // A stamina time set in the future makes regained negative, so the total can drop below
        // zero; the clamp stops that.
        int stamina = regained + staminaBase;
        // Capped at 120; e.g. base 100 after 7000 s gives 100 + 23 = 123, returned as 120.
        if (stamina > 120)
            stamina = 120;
        else
        if (stamina < 0)
            stamina = 0;
        return stamina;
    }

    /**
     * Counts how many owned store items have this cardId. Duplicates are counted one by one.
     */
    public final int countCard(int cardId)
    {
        int count = 0;
        for (Iterator iterator = storeCards.entrySet().iterator(); iterator.hasNext();)
            if (((StoreItem)((Map.Entry)iterator.next()).getValue()).cardId == cardId)
                count++;

        return count;
    }

    public final int getEnergy()
    {
        // Same clock formula as getStamina(), but measured from energyTime.
        int regained = ((int)(System.currentTimeMillis() / 1000L) - GameApi.serverTimeBase + GameApi.serverTime - energyTime) / 300;
        int energy = regained + energyBase;
        // Capped at 60; e.g. base 58 after 900 s gives 58 + 3 = 61, returned as 60.
        if (energy > 60)
            energy = 60;
        else
        if (energy < 0)
            energy = 0;
        return energy;
    }

    /**
     * Mode 0 gives "current/120", e.g. "45/120". Any other mode gives an empty string when stamina
     * is full, and otherwise a countdown to the next point after a fixed label.
     */
    public final String staminaText(int mode)
    {
        String text;
        int stamina = getStamina();
        if (mode == 0)
        {
            // getStamina() has already clamped the value, so it lies in 0..120.
            text = (new StringBuilder(String.valueOf(stamina))).append("/120").toString();
        } else
        if (stamina == 120)
        {
            text = "";
        } else
        {
            int now = (int)(System.currentTimeMillis() / 1000L);
            int elapsed = now - GameApi.serverTimeBase + GameApi.serverTime - staminaTime;
            // Time left in the current 300-second step. Example: 1234 s elapsed leaves 1234 % 300
            // = 34, so 266 s, printed as 04:26. A whole multiple of 300 gives 300, printed as
            // 05:00. A negative elapsed value gives a negative remainder, so secondsLeft can
            // exceed 300.
            int secondsLeft = 300 - elapsed % 300;
            int minutes = secondsLeft / 60;
            int seconds = secondsLeft % 60;
            // minutes is at most 5 while secondsLeft stays within 300, so the fixed leading "0"
            // makes a two-digit minute field.
            String countdown = (new StringBuilder(String.valueOf("\u5269\u4f59\u65f6\u95f4  "))).append("0").append(minutes).append(":").toString();
            // Pads single-digit seconds so they always print as two digits.
            if (seconds < 10)
                countdown = (new StringBuilder(String.valueOf(countdown))).append("0").toString();
            // Five trailing spaces are appended after the seconds.
            text = (new StringBuilder(String.valueOf(countdown))).append(seconds).append("     ").toString();
        }
        return text;
    }

    /**
     * Same formatting as staminaText(), using getEnergy(), energyTime and a cap of 60, e.g.
     * "12/60" in mode 0.
     */
    public final String energyText(int mode)
    {
        String text;
        int energy = getEnergy();
        if (mode == 0)
        {
            text = (new StringBuilder(String.valueOf(energy))).append("/60").toString();
        } else
        if (energy == 60)
        {
            text = "";
        } else
        {
            int now = (int)(System.currentTimeMillis() / 1000L);
            int elapsed = now - GameApi.serverTimeBase + GameApi.serverTime - energyTime;
            // Same countdown as in staminaText(): 1234 s elapsed since energyTime shows 04:26.
            int secondsLeft = 300 - elapsed % 300;
            int minutes = secondsLeft / 60;
            int seconds = secondsLeft % 60;
            String countdown = (new StringBuilder(String.valueOf("\u5269\u4f59\u65f6\u95f4  "))).append("0").append(minutes).append(":").toString();
            if (seconds < 10)
                countdown = (new StringBuilder(String.valueOf(countdown))).append("0").toString();
            text = (new StringBuilder(String.valueOf(countdown))).append(seconds).append("     ").toString();
        }
        return text;
    }

    /**
     * Recomputes the percentage bonuses in three passes. First it zeroes slots[0..3] of every team
     * position and support user and collects each main card. Then it checks each team position's
     * bonuses of yuanType 0 and 1. Finally it checks each support user's bonuses of yuanType 0
     * only. A bonus adds prop % 1000 to slots[prop / 1000] and records the CardInfo id under the
     * card's storeId in yuanByStore.
     */
    public final void rebuildYuan()
    {
        // Cleared first so that ids recorded by an earlier call do not pile up.
        yuanByStore.clear();
        // Collects the main cards from positions and support users; every yuanType 0 check tests
        // against this one pool.
        Vector vector = new Vector();
        for (int k = 0; k < teamPositions.size(); k++)
        {
            for (int i3 = 0; i3 < 4; i3++)
                ((CardPosition)teamPositions.get(k)).slots[i3] = 0;

            // The id shift below is applied to the object returned by copy(), not written through
            // cards[0] directly.
            StoreItem storeitem = ((CardPosition)teamPositions.get(k)).cards[0].copy();
            int l = storeitem.cardId;
            if (l != 0)
            {
                // Ids 11001..11999 are moved down by 1000, e.g. 11234 becomes 10234, so they match
                // bonuses keyed on the lower id; 11000 itself is not shifted. Cards with id 0
                // count as empty and are left out.
                if (l > 11000 && l < 12000)
                    l -= 1000;
                storeitem.cardId = l;
                vector.add(storeitem);
            }
        }

        // Support users contribute their data card to the same pool, so their cards can complete
        // bonuses for team positions too.
        for (int i1 = 0; i1 < supportUsers.size(); i1++)
        {
            for (int j1 = 0; j1 < 4; j1++)
                ((PlayerState)supportUsers.get(i1)).slots[j1] = 0;

            StoreItem storeitem = ((PlayerState)supportUsers.get(i1)).data.copy();
            int k1 = storeitem.cardId;
            if (k1 != 0)
            {
                if (k1 > 11000 && k1 < 12000)
                    k1 -= 1000;
                storeitem.cardId = k1;
                vector.add(storeitem);
            }
        }

        // The pool is only logged here.
        for (int j = 0; j < vector.size(); j++)
            Log.i("vAllCard", (new StringBuilder("vAllCard[")).append(j).append("]=").append(((StoreItem)vector.get(j)).cardId).toString());

        for (int j = 0; j < teamPositions.size(); j++)
        {
            // The main card's raw id is shifted the same way as in the pool, so the lookup key and
            // the pool entries agree.
            int i2 = ((CardPosition)teamPositions.get(j)).cards[0].cardId;
            if (i2 == 0)
                continue;
            if (i2 > 11000 && i2 < 12000)
                i2 -= 1000;
            // A card with no entry in VersionInfo.cardGroups has no bonuses and is skipped.
            Vector vector2 = (Vector)VersionInfo.cardGroups.get(i2);
            if (vector2 == null)
                continue;
            Log.i("vPos", (new StringBuilder("will search for cardid2:")).append(i2).toString());
            for (int k2 = 0; k2 < vector2.size(); k2++)
            {
                // yuanType 0 needs the full card set present in the pool; yuanType 1 needs one
                // card inside this position; other types are ignored.
                if (((CardInfo)vector2.get(k2)).yuanType == 0)
                {
                    // only the copy with the highest exp among equal cards gets the bonus
                    boolean isBest = true;
                    for (int l = 0; l < vector.size(); l++)
                    {
                        // A pool entry with the same shifted id but a different storeId and
                        // strictly higher exp blocks the bonus. The card's own entry is skipped by
                        // the storeId test, and equal exp leaves every tied copy eligible.
                        if (i2 == ((StoreItem)vector.get(l)).cardId && ((CardPosition)teamPositions.get(j)).cards[0].storeId != ((StoreItem)vector.get(l)).storeId && ((CardPosition)teamPositions.get(j)).cards[0].exp.getValue() < ((StoreItem)vector.get(l)).exp.getValue())
                        {
                            isBest = false;
                            break;
                        }
                    }

                    if (isBest)
                    {
                        // Used as a set: each positive id in cardIds[0..5] starts as false and is
                        // flipped to true when the pool contains it.
                        Map cardidSet = new HashMap();
                        for (int i1 = 0; i1 < 6; i1++)
                            if (((CardInfo)vector2.get(k2)).cardIds[i1] > 0)
                                cardidSet.put(((CardInfo)vector2.get(k2)).cardIds[i1], Boolean.valueOf(false));

                        for (int i1 = 0; i1 < vector.size(); i1++)
                            if (cardidSet.get(((StoreItem)vector.get(i1)).cardId) != null)
                                cardidSet.put(((StoreItem)vector.get(i1)).cardId, Boolean.valueOf(true));

                        Log.i("mCardidSet", (new StringBuilder("nCardID:")).append(i2).toString());
                        // The bonus applies only if every listed id was found. An empty set, where
                        // no cardIds are positive, passes, and so does a set listing only the
                        // card's own id.
                        boolean b4 = true;
                        Iterator entryIterator = cardidSet.entrySet().iterator();
                        while (entryIterator.hasNext())
                        {
                            Map.Entry entry = (Map.Entry)entryIterator.next();
                            Log.i("mCardidSet", (new StringBuilder()).append(entry.getKey()).append("--->").append(entry.getValue()).toString());
                            if (!((Boolean)entry.getValue()).booleanValue())
                            {
                                b4 = false;
                                break;
                            }
                        }

                        if (b4)
                        {
                            // prop packs the target slot index in its thousands and the amount
                            // below. Example: 3012 adds 12 to slots[3], and 15 (index 0) adds 15
                            // to slots[0].
                            int i1 = ((CardInfo)vector2.get(k2)).prop % 1000;
                            int j1 = ((CardInfo)vector2.get(k2)).prop / 1000;
                            ((CardPosition)teamPositions.get(j)).slots[j1] = ((CardPosition)teamPositions.get(j)).slots[j1] + i1;
                            Log.i("percentyuan", (new StringBuilder("vPos,i=")).append(j).append(",index=").append(j1).append(",addpercent=").append(i1).append(",cardid=").append(((CardPosition)teamPositions.get(j)).cards[0].cardId).toString());
                            // Bonus ids are appended per storeId, so positions that share a
                            // storeId share one list; the list is created on first use.
                            Vector vector3 = (Vector)yuanByStore.get(((CardPosition)teamPositions.get(j)).cards[0].storeId);
                            if (vector3 == null)
                                vector3 = new Vector();
                            vector3.add(Integer.valueOf(((CardInfo)vector2.get(k2)).id));
                            yuanByStore.put(((CardPosition)teamPositions.get(j)).cards[0].storeId, vector3);
                            Log.i("mStoreID2vYuanID", (new StringBuilder("put storeid:")).append(((CardPosition)teamPositions.get(j)).cards[0].storeId).append(",size=").append(vector3.size()).toString());
                        }
                    }
                } else
                if (((CardInfo)vector2.get(k2)).yuanType == 1)
                {
                    boolean found = false;
                    // cards[1..8] of this same position are searched for cardIds[1] only, using
                    // raw ids without the 1000 shift.
                    for (int l = 1; l < 9; l++)
                    {
                        if (((CardPosition)teamPositions.get(j)).cards[l].cardId == ((CardInfo)vector2.get(k2)).cardIds[1])
                        {
                            found = true;
                            break;
                        }
                    }

                    if (found)
                    {
                        int i1 = ((CardInfo)vector2.get(k2)).prop % 1000;
                        int j1 = ((CardInfo)vector2.get(k2)).prop / 1000;
                        ((CardPosition)teamPositions.get(j)).slots[j1] = ((CardPosition)teamPositions.get(j)).slots[j1] + i1;
                        Log.i("percentyuan", (new StringBuilder("vPos,i=")).append(j).append(",index=").append(j1).append(",addpercent=").append(i1).append(",cardid=").append(((CardPosition)teamPositions.get(j)).cards[0].cardId).toString());
                        Vector vector4 = (Vector)yuanByStore.get(((CardPosition)teamPositions.get(j)).cards[0].storeId);
                        if (vector4 == null)
                            vector4 = new Vector();
                        vector4.add(Integer.valueOf(((CardInfo)vector2.get(k2)).id));
                        yuanByStore.put(((CardPosition)teamPositions.get(j)).cards[0].storeId, vector4);
                        Log.i("mStoreID2vYuanID", (new StringBuilder("put storeid:")).append(((CardPosition)teamPositions.get(j)).cards[0].storeId).append(",size=").append(vector4.size()).toString());
                    }
                }
            }
        }

        for (int j = 0; j < supportUsers.size(); j++)
        {
            int i2 = ((PlayerState)supportUsers.get(j)).data.cardId;
            if (i2 == 0)
                continue;
            if (i2 > 11000 && i2 < 12000)
                i2 -= 1000;
            Vector vector2 = (Vector)VersionInfo.cardGroups.get(i2);
            if (vector2 == null)
                continue;
            Log.i("vUserSupport", (new StringBuilder("will search for cardid:")).append(i2).toString());
            for (int k2 = 0; k2 < vector2.size(); k2++)
            {
                if (((CardInfo)vector2.get(k2)).yuanType != 0)
                    continue;
                // Same best-copy test as for team positions, comparing against the support card's
                // storeId and exp.
                boolean isBest = true;
                for (int l = 0; l < vector.size(); l++)
                {
                    if (i2 == ((StoreItem)vector.get(l)).cardId && ((PlayerState)supportUsers.get(j)).data.storeId != ((StoreItem)vector.get(l)).storeId && ((PlayerState)supportUsers.get(j)).data.exp.getValue() < ((StoreItem)vector.get(l)).exp.getValue())
                    {
                        isBest = false;
                        break;
                    }
                }

                if (!isBest)
                    continue;
                Log.i("vUserSupport", (new StringBuilder("will search for storeid:")).append(((PlayerState)supportUsers.get(j)).data.storeId).toString());
                // Same all-ids-present check as for team positions, built from cardIds[0..5]
                // against the shared pool.
                Map cardidSet = new HashMap();
                for (int i1 = 0; i1 < 6; i1++)
                    if (((CardInfo)vector2.get(k2)).cardIds[i1] > 0)
                        cardidSet.put(((CardInfo)vector2.get(k2)).cardIds[i1], Boolean.valueOf(false));

                for (int i1 = 0; i1 < vector.size(); i1++)
                    if (cardidSet.get(((StoreItem)vector.get(i1)).cardId) != null)
                        cardidSet.put(((StoreItem)vector.get(i1)).cardId, Boolean.valueOf(true));

                Log.i("mCardidSet", (new StringBuilder("nCardID:")).append(i2).toString());
                boolean b7 = true;
                Iterator entryIterator2 = cardidSet.entrySet().iterator();
                while (entryIterator2.hasNext())
                {
                    Map.Entry entry2 = (Map.Entry)entryIterator2.next();
                    Log.i("mCardidSet", (new StringBuilder()).append(entry2.getKey()).append("--->").append(entry2.getValue()).toString());
                    if (!((Boolean)entry2.getValue()).booleanValue())
                    {
                        b7 = false;
                        break;
                    }
                }

                if (!b7)
                    continue;
                // Same prop split as above, written into this support user's slots array.
                int i1 = ((CardInfo)vector2.get(k2)).prop % 1000;
                int j1 = ((CardInfo)vector2.get(k2)).prop / 1000;
                ((PlayerState)supportUsers.get(j)).slots[j1] = ((PlayerState)supportUsers.get(j)).slots[j1] + i1;
                Log.i("percentyuan", (new StringBuilder("vUserSupport,i=")).append(j).append(",index=").append(j1).append(",addpercent=").append(i1).append(",cardid=").append(((PlayerState)supportUsers.get(j)).data.cardId).toString());
                // A storeId that appears both in a position and among support users collects bonus
                // ids from both passes in one list.
                Vector vector5 = (Vector)yuanByStore.get(((PlayerState)supportUsers.get(j)).data.storeId);
                if (vector5 == null)
                    vector5 = new Vector();
                vector5.add(Integer.valueOf(((CardInfo)vector2.get(k2)).id));
                yuanByStore.put(((PlayerState)supportUsers.get(j)).data.storeId, vector5);
                Log.i("mStoreID2vYuanID", (new StringBuilder("put storeid:")).append(((PlayerState)supportUsers.get(j)).data.storeId).append(",size=").append(vector5.size()).toString());
            }
        }
    }

    /**
     * Builds a debug string of the main counters, each team position and the team info.
     */
    public final String describe()
    {
        String s = (new StringBuilder("{lUserId:")).append(userId).append(",sUsernick:").append(nick).append(",nExp:").append(exp.getValue()).append(",card1:").append(card1.getValue()).append(",card1exp:").append(card1Exp.getValue()).append(",storeid1:").append(storeId).append(",nStamina1:").append(staminaBase).append(",nStamina2:").append(energyBase).append(",nGold:").append(gold.getValue()).append(",nCoin:").append(coin.getValue()).append(",nPaycoin:").append(payCoin.getValue()).append(",nPaygift:").append(payGift.getValue()).append(",nMsgNew:").append(newMessages).append(",nTeamPoint:").append(teamPoint).append(",nMaxStore:").append(maxStore.getValue()).append(",nCurStore:").append(curStore.getValue()).append(",nFuben:").append(fuben).append(",nTeamLevel:").append(gameTeamInfo.teamLevel).append(",nReg_time:").append(regTime).append(",nLast_update:").append(lastUpdate).toString();
        // Each position is followed by a comma, and ",GameTeamInfo=" adds another, so a non-empty
        // list produces ",," before the team info.
        for (int i = 0; i < teamPositions.size(); i++)
            s = (new StringBuilder(String.valueOf(s))).append("vPos[").append(i).append("]:").append(((CardPosition)teamPositions.get(i)).describe()).append(",").toString();

        // gameTeamInfo is created in the constructor, so describe() can always call into it unless
        // a caller sets it to null.
        String s1 = (new StringBuilder(String.valueOf(s))).append(",GameTeamInfo=").append(gameTeamInfo.describe()).toString();
        String s2 = (new StringBuilder(String.valueOf(s1))).append("}").toString();
        return s2;
    }
}
