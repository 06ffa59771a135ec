/*
 * One emoji entry: id, name, order index, group, image URL and local resource id.
 */
package tw.misano.cecommon.data;

public class Emoji
{
    public int Id;
    public String Name;
    public int Index;
    public String Group;
    public String Url;
    // local resourceId
    public int ResId;
}
