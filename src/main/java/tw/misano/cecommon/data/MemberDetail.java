/*
 * Groups a member profile with that member's body shows and private photos.
 */
package tw.misano.cecommon.data;

import java.util.List;

public class MemberDetail {

    public MemberProfile Member;

    public List<BodyShow> BodyShows;

    public List<PrivatePhoto> PrivatePhotos;
}
