/*
 * Questionnaire answer payload: free text plus the chosen answers, which Gson serializes under the
 * keys "1" and "2".
 */
package tw.misano.cecommon.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnswerSubmission
{
    @SerializedName("1")
    public String Content;

    @SerializedName("2")
    public List<QuestionAnswer> Questions;

    // Json parser needs a default ctor
    public AnswerSubmission()
    {

    }

    public AnswerSubmission(String content, List<QuestionAnswer> qas)
    {
        Content = content;
        Questions = qas;
    }
}
