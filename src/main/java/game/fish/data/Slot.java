/*
 * Mutable record of a count, a level, an index and two three-element int arrays; reset() zeroes
 * every field in place so one instance can be reused.
 */
package game.fish.data;

public final class Slot
{

    public Slot()
    {
        count = 0;
        level = 0;
        counts = new int[3];
        percents = new int[3];
    }

    public final void reset()
    {
        count = 0;
        level = 0;
        counts[0] = 0;
        counts[1] = 0;
        counts[2] = 0;
        percents[0] = 0;
        percents[1] = 0;
        percents[2] = 0;
        index = 0;
    }

    public int count;
    public int level;
    public int counts[];
    public int percents[];
    public int index;
}
