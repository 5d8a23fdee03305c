/*
 * Public-field record of one message; MessageStore keeps these in a list and saves each under
 * index-based keys.
 */
package game.fish.data;

public final class Message2 {

    public int msgId;
    public int msgType;
    public String text;
    public int insertTime;
    public long friendId;
    public int status;

}
