/*
 * Holds one player's summary fields, with a text dump and a field-by-field copy.
 */
package game.fish.data;

public final class UserInfo {

    public long userId;
    public String nick;
    public int exp;
    public int card1;
    public int card1Exp;
    public long storeId1;
    public int unusedCount;
    public int lastLogin; /* nLastLogin */
    public int friendPoints; /* nGetFriendPoint */

    /**
     * unusedCount is left out of the output; every other field is printed.
     */
    public final String describe() {
        String s = (new StringBuilder("{lUserId:")).append(userId).append(",sUsernick:").append(nick).append(",nExp:").append(exp).append(",card1:").append(card1).append(",card1exp:").append(card1Exp).append(",storeid1:").append(storeId1).append(",nLastLogin:").append(lastLogin).append(",nGetFriendPoint:").append(friendPoints).toString();
        return (new StringBuilder(String.valueOf(s))).append("}").toString();
    }

    /**
     * Copies all nine fields into a new instance; nick refers to the same immutable String.
     */
    public final UserInfo copy() {
        UserInfo i = new UserInfo();
        i.userId = userId;
        i.nick = nick;
        i.exp = exp;
        i.card1 = card1;
        i.card1Exp = card1Exp;
        i.storeId1 = storeId1;
        i.unusedCount = unusedCount;
        i.lastLogin = lastLogin;
        i.friendPoints = friendPoints;
        return i;
    }

    /**
     * Delegates to copy(), so super.clone() is never called and the declared exception is never
     * thrown.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return copy();
    }

}
