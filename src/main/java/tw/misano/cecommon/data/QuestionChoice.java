/*
 * One answer option tied to a question id, with short and full display text, keyed "1" through
 * "4".
 */
package tw.misano.cecommon.data;

import com.google.gson.annotations.SerializedName;

public class QuestionChoice
{
    @SerializedName("1")
    public long QuestionId;

    @SerializedName("2")
    public long  ChoiceId;

    @SerializedName("3")
    public String ShortChoiceContent;

    @SerializedName("4")
    public String FullChoiceContent;

}
