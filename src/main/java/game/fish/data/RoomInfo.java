/*
 * Public-field room record; entries is a raw Vector, so its element type is unchecked.
 */
package game.fish.data;

import java.util.Vector;

public final class RoomInfo {

    public long startTime = 0L;
    public long endTime = 0L;
    public int kind;
    public int count;
    public Vector entries = new Vector();
    public int score;

}
