/*
 * Holds a team's levels plus two nine-entry arrays, posIds and addProps, which the constructor
 * allocates. indexOfPos finds a position id in posIds, and describe prints every field.
 */
package game.fish.data;

public final class TeamInfo {

    public int teamLevel;
    public long posIds[]; /* nPosID[9] */
    public int shenwLevel;
    public int teamSpeed;
    public int[] addProps; /* nAddProp[9] */
    public int prop1Level;
    public int prop2Level;
    public int prop3Level;
    public int prop4Level;
    public int prop5Level;

    public TeamInfo() {
        posIds = new long[9];
        addProps = new int[9];
    }

    /**
     * Linear scan that returns the first matching index or -1. Unset entries are 0, so
     * indexOfPos(0) on a new instance returns 0.
     */
    public final int indexOfPos(long id) {
        for (int i = 0; i < 9; i++) {
            if (id == posIds[i]) {
                return i;
            }
        }

        return -1;
    }

    public final String describe() {
        String s = (new StringBuilder("{nTeamLevel:")).append(teamLevel).append(",nTeamSpeed:").append(teamSpeed).append(",nTeamProp1Level:").append(prop1Level).append(",nTeamProp2Level:").append(prop2Level).append(",nTeamProp3Level:").append(prop3Level).append(",nTeamProp4Level:").append(prop4Level).append(",nTeamProp5Level:").append(prop5Level).append(",nShenWLevel:").append(shenwLevel).toString();
        for (int i = 0; i < posIds.length; i++)
            s = (new StringBuilder(String.valueOf(s))).append("nPosID[").append(i).append("]:").append(posIds[i]).append(",").toString();

        // Bounded by posIds.length, which works because both arrays are created with 9 entries.
        for (int i = 0; i < posIds.length; i++)
            s = (new StringBuilder(String.valueOf(s))).append("nAddProp[").append(i).append("]:").append(addProps[i]).append(",").toString();

        return (new StringBuilder(String.valueOf(s))).append("}").toString();
    }

}
