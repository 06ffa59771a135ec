/*
 * A question in a category together with its list of choices, keyed "1" through "4".
 */
package tw.misano.cecommon.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurveyQuestion
{
    @SerializedName("1")
    public long  CategoryId;
    @SerializedName("2")
    public long QuestionId;
    @SerializedName("3")
    public String QuestionTitle;

    @SerializedName("4")
    public List<QuestionChoice> Choices;


    /**
     * Returns the first choice whose id matches, or null when none does. Choices must be non-null.
     */
    public QuestionChoice getQuestionChoice(long choiceId)
    {
        QuestionChoice qc = null;
        for (QuestionChoice ch: Choices)
        {
            if (ch.ChoiceId == choiceId)
            {
                qc = ch;
                break;
            }
        }
        return qc;
    }
}
