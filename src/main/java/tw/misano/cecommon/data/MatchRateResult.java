package tw.misano.cecommon.data;

import java.util.List;

import com.google.gson.a.c;

public class MatchRateResult {
	
	@c(a="1")
	public long QuestionMessageId;
	
	@c(a="2")
	public List<QuestionAnswer> Answers;
	
	@c(a="3")
	public int MatchRate;
	
}
