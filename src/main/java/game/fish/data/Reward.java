/*
 * Public-field record pairing two ints with a long value, with no behavior.
 */
package game.fish.data;

public final class Reward {

    public int kind;
    public int index;
    public long value;

}
