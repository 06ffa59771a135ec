/*
 * Match rate for a question message; Gson maps the JSON keys "1", "2" and "3" onto these fields.
 */
package tw.misano.cecommon.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MatchRateResult {
	
	@SerializedName("1")
	public long QuestionMessageId;
	
	@SerializedName("2")
	public List<QuestionAnswer> Answers;
	
	@SerializedName("3")
	public int MatchRate;
	
}
