/*
 * Search criteria: online and nearby flags, province, age, height and income ranges, education and
 * work; Province starts as "0".
 */
package tw.misano.cecommon.data;

public class SearchFilter {
	public boolean IsOnline;

	public boolean OnlyNearByUser;

	public String Province = "0";

	public int AgeMin;

	public int AgeMax;

	public int HeightMin;

	public int HeightMax;

	public int IncomeMin;

	public int IncomeMax;

	public String Education;

	public String Work;

	public int OnlineFlag;
	
}
