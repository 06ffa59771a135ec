/*
 * A private photo's id and URL.
 */
package tw.misano.cecommon.data;

import java.util.ArrayList;
import java.util.List;

public class PrivatePhoto
{
    public long PhotoId;
    public String PhotoUrl;

    /**
     * Copies the URLs in list order and keeps null URLs. The list itself must not be null.
     */
    public static List<String> getUrlsList(List<PrivatePhoto> list)
    {
        List<String> urls = new ArrayList<>();
        for (PrivatePhoto pp: list)
        {
            urls.add(pp.PhotoUrl);
        }
        return urls;
    }
}
