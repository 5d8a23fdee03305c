/*
 * Public-field record of a friend bonus; describe prints every field except note, in a
 * brace-wrapped name=value form.
 */
package game.fish.data;

public final class FriendBonus {

    public int bonusId;
    public String bonusName;
    public int minLevel;
    public int needState;
    public String note;

    public final String describe() {
        return (new StringBuilder("{nFBID=")).append(bonusId).append(",sFBname=").append(bonusName).append(",nMinLevel=").append(minLevel).append(",nNeedSta=").append(needState).append("}").toString();
    }

}
