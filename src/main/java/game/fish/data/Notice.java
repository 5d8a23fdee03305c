/*
 * Plain holder for a notice's id, title, description text and type; describe() renders all four as
 * a brace-wrapped debug string.
 */
package game.fish.data;

public final class Notice
{

    public Notice()
    {
    }

    final String describe()
    {
        String s = (new StringBuilder("{id:")).append(id).append(",sTitle:").append(title).append(",sDesc:").append(desc).append(",nType:").append(type).append("}").toString();
        return s;
    }

    public int id;
    public String title;
    public String desc;
    public int type;
}
