/*
 * Versioned, culture-tagged set of question categories and questions, with the JSON keys "1"
 * through "4".
 */
package tw.misano.cecommon.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuestionBank
{
    @SerializedName("1")
    public int Version;

    @SerializedName("2")
    public String Culture;

    @SerializedName("3")
    public List<QuestionCategory> Categories;

    @SerializedName("4")
    public List<SurveyQuestion> Questions;


    /**
     * A linear scan that keeps the order of Questions and matches on CategoryId. Questions must be
     * non-null, and when nothing matches it returns an empty list.
     */
    public List<SurveyQuestion> getQuestionsByCategoryId(QuestionCategory qc)
    {
        List<SurveyQuestion> list = new ArrayList<>();
        for (SurveyQuestion sq : Questions)
        {
            if (qc.CategoryId == sq.CategoryId)
            {
                list.add(sq);
            }
        }
        return list;
    }
}
