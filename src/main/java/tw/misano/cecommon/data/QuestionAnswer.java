/*
 * One chosen answer: a question id and a choice id, serialized under the keys "1" and "2".
 */
package tw.misano.cecommon.data;

import com.google.gson.annotations.SerializedName;

public class QuestionAnswer
{
    @SerializedName("1")
    public long QuestionId;

    @SerializedName("2")
    public long AnswerChoiceId;

    // Json parser needs a default ctor
    public QuestionAnswer()
    {

    }

    public QuestionAnswer(long qid, long ansId)
    {
        QuestionId = qid;
        AnswerChoiceId = ansId;
    }
}
