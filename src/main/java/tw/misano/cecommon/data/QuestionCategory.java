/*
 * Question category: id, display name and icon, under the JSON keys "1" through "3".
 */
package tw.misano.cecommon.data;

import com.google.gson.annotations.SerializedName;

public class QuestionCategory
{
    @SerializedName("1")
    public long CategoryId;

    @SerializedName("2")
    public String CategoryName;

    @SerializedName("3")
    public String CategoryIcon;
}
