/*
 * Plain public-field record for one friend, with no methods and only Java's zero and null
 * defaults.
 */
package game.fish.data;

public final class FriendInfo {

    public int id;
    public int score;
    public String name;
    public String avatar;
    public int state;
    public int level;
    public int rank;

}
