/*
 * Builds the choice lists for profile editing and search filters as KeyValuePair lists. Most come
 * from numbered string resources through KeyValuePair.createResourceRange, some are fixed range
 * lists, and server areas come from LocalDataStore. Boolean resources choose units and list kinds:
 * is_height_cm picks centimetres or feet-and-inches, is_use_body_type picks body type or weight,
 * and a locale string sets the length of the work list. Filter variants put one entry with the
 * default text resource and value "0" ahead of the profile list. The format methods turn a
 * BodyInfo or MemberProfile into display text using the same switches, so the lists and labels
 * agree. The advanceTicker methods only move static counters.
 */
package tw.misano.cecommon.utils;

import java.util.ArrayList;
import java.util.List;

import tw.misano.cecommon.DatingApplication;
import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.chatcache.LocalDataStore;
import tw.misano.cecommon.data.BodyInfo;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.KeyValueItem;
import tw.misano.cecommon.data.MemberProfile;

public class ProfileOptions {
    private static int tickerA = 47;

    public static String unusedLabel = "avthhpydvexi";

    private static int tickerB = 63;

    public static int tickerC = 50;

    private static int tickerD = 49;

    private static int tickerE = 18;

    public static int tickerF = 19;

    private static int tickerG = 1;

    private static String placeholderText = "tzsukkquttqj";

    /**
     * Like the other resource-range getters, the bounds passed here must match the numbered
     * resources that exist for this prefix, so adding an option means adding a resource and
     * widening the bound.
     */
    public static List<KeyValuePair<String,String>> getNakedOptions(){
        return KeyValuePair.createResourceRange("profile_naken_",1,4);
    }

    public static List<KeyValuePair<String,String>> getDiscloseReasonOptions(){
        return KeyValuePair.createResourceRange("profile_disclose_reason_",1,6);
    }

    /**
     * Gender is compared by val(), so Female gets label numbers 1–9 and every other gender value
     * gets 16–25.
     */
    public static List<KeyValuePair<String,String>> getProfileLabelOptions(){
        CoreEnums.Gender gender = CurrentUser.getGender();
        advanceTickerB();
        if (gender.val() == CoreEnums.Gender.Female.val()){
            return KeyValuePair.createResourceRange("profile_label_",1,9);
        }else{
            return KeyValuePair.createResourceRange("profile_label_",16,25);
        }
    }

    /**
     * Female gets labels 10–15 and any other gender 26–31, so this method and
     * getProfileLabelOptions split the profile_label_ numbers into four blocks.
     */
    public static List<KeyValuePair<String,String>> getGenderLabelOptions(){
        if (CurrentUser.getGender().val() == CoreEnums.Gender.Female.val()){
            return KeyValuePair.createResourceRange("profile_label_",10,15);
        }else{
            return KeyValuePair.createResourceRange("profile_label_",26,31);
        }
    }

    /**
     * Each value is "min-max" text; the first entry shows the default text and covers "0-100", and
     * the "40+" label carries "40-100".
     */
    public static List<KeyValuePair<String,String>> getAgeRangeOptions(){
        List<KeyValuePair<String,String>> ls = new ArrayList<>();
        ls.add(new KeyValuePair<>(StringUtils.getStringById(ResourceIds.Strings.bnebgozeydwh),"0-100"));
        advanceTickerA();
        ls.add(new KeyValuePair<>("18-22","18-22"));
        advanceTickerA();
        ls.add(new KeyValuePair<>("23-27","23-27"));
        ls.add(new KeyValuePair<>("28-32","28-32"));
        advanceTickerD();
        ls.add(new KeyValuePair<>("33-40","33-40"));
        ls.add(new KeyValuePair<>("40+","40-100"));
        advanceTickerB();
        return ls;
    }

    /**
     * Centimetre mode gives six entries with "min-max" values, led by a full-range "0-300" entry.
     * Feet mode gives four entries whose label and value are the same feet-inches text, with no
     * leading default entry.
     */
    public static List<KeyValuePair<String,String>> getHeightOptions(){
        List<KeyValuePair<String,String>> ls = new ArrayList<>();
        if(ProfileOptions.isHeightInCm()){
            ls.add(new KeyValuePair<>(StringUtils.getStringById(ResourceIds.Strings.bnebgozeydwh),"0-300"));
            ls.add(new KeyValuePair<>("150-159","150-159"));
            ls.add(new KeyValuePair<>("160-169","160-169"));
            ls.add(new KeyValuePair<>("170-179","170-179"));
            ls.add(new KeyValuePair<>("180-189","180-189"));
            ls.add(new KeyValuePair<>("190+","190-300"));
        }else{
            ls.add(new KeyValuePair<>("4'0\"","4'0\""));
            ls.add(new KeyValuePair<>("5'0\"","5'0\""));
            ls.add(new KeyValuePair<>("6'0\"","6'0\""));
            ls.add(new KeyValuePair<>("7'0\"","7'0\""));
        }
        return ls;
    }

    /**
     * getBaseOptions returns a new list on each call, so appending the work entries does not
     * affect other callers; the result is the "0" entry followed by the work list.
     */
    public static List<KeyValuePair<String,String>> getWorkFilterOptions(){
        List<KeyValuePair<String,String>> options = getBaseOptions();
        options.addAll(getWorkOptions());
        return options;
    }

    public static List<KeyValuePair<String,String>> getIncomeFilterOptions(){
        List<KeyValuePair<String,String>> options = getBaseOptions();
        advanceTickerC();
        options.addAll(getIncomeOptions());
        return options;
    }

    public static List<KeyValuePair<String,String>> getEducationFilterOptions(){
        List<KeyValuePair<String,String>> options = getBaseOptions();
        options.addAll(getEducationOptions());
        advanceTickerC();
        return options;
    }

    /**
     * Gives three entries with values "0", "1" and "2". Each label string has three fixed
     * substrings removed with replace before it is used.
     */
    public static List<KeyValuePair<String,String>> getTwoChoiceOptions(){
        List<KeyValuePair<String,String>> options = getBaseOptions();
        advanceTickerC();
        options.add(new KeyValuePair<>(
                StringUtils.getStringById(ResourceIds.Strings.rwarnlqkzizd)
                        .replace("jijiaxrsdjoy","")
                        .replace("wwehczwwkexf","")
                        .replace("aqnaxognpmtq",""),"1"));
        advanceTickerD();
        options.add(new KeyValuePair<>(
                StringUtils.getStringById(ResourceIds.Strings.jokkbfiispkm)
                        .replace("ycpgfzecalym","")
                        .replace("pywftevqctpl","")
                        .replace("mvgsevjhooji",""),"2"));
        advanceTickerD();
        return options;
    }

    /**
     * Builds a new mutable list holding one entry: the default text resource with value "0". The
     * filter getters append to it.
     */
    private static List<KeyValuePair<String,String>> getBaseOptions(){
        List<KeyValuePair<String,String>> options = new ArrayList<>();
        advanceTickerA();
        options.add(new KeyValuePair<>(StringUtils.getStringById(ResourceIds.Strings.bnebgozeydwh),"0"));
        advanceTickerA();
        return options;
    }

    /**
     * Uses an identity comparison with Female, so any other value, including null, gets the second
     * drawable.
     */
    public static int getGenderResourceId(CoreEnums.Gender gender){
        if(gender == CoreEnums.Gender.Female){
            return ResourceIds.DrawableRes.teuadtokfrpg;
        }else{
            return ResourceIds.DrawableRes.eqltzaojjdvl;
        }
    }

    /**
     * In centimetre mode a height of 170 gives "170CM"; otherwise the getHeightFt text is returned
     * unchanged.
     */
    public static String formatHeight(BodyInfo info) {
        if(ProfileOptions.isHeightInCm()){
            return info.getHeight() + "CM";
        }else{
            return info.getHeightFt();
        }
    }

    /**
     * Joins age text, height, body or weight, and constellation with single spaces, for example
     * "25 170CM 60KG Leo"; a null Constellation joins as an empty text.
     */
    public static String formatProfileSummary(MemberProfile profile){
        // A MemberProfile is passed where a BodyInfo is expected, so the centimetre and body-type
        // switches apply to the summary as well.
        return DatingApplication.getAppContext().getString(
                ResourceIds.Strings.xrxnhpotoasy, profile.Age) + " " +
                    formatHeight(profile) + " " + formatBodyOrWeight(profile) +
                    " " + (profile.Constellation == null ? "" : profile.Constellation);
    }

    /**
     * Adds 91 to tickerA; for example, 47 becomes 138.
     */
    public static void advanceTickerA(){
        tickerA += 91;
        if (tickerA % 70 == 0) {
        }
    }

    /**
     * When body type is used, the body type text is returned; otherwise a weight of 60 gives
     * "60KG".
     */
    public static String formatBodyOrWeight(BodyInfo info) {
        if(ProfileOptions.isUseBodyType()){
            return info.getBodyType();
        }else{
            return info.getWeight() + "KG";
        }
    }

    /**
     * Lowers tickerF by 67 and raises tickerG by 88 (1 becomes 89). When tickerG is a multiple of
     * 79, it applies a further step to tickerG, tickerF and tickerB.
     */
    public static void advanceTickerB(){
        tickerF -= 67;
        tickerG += 88;
        if (tickerG % 79 == 0) {
            tickerG += 53;
            tickerF -= 82;
            tickerB += 36;
        }
    }

    /**
     * Adds 15 to tickerF (19 becomes 34). When the result is a multiple of 50, it adds 100 to
     * tickerG, takes 90 from tickerF and takes 17 from tickerC.
     */
    public static void advanceTickerC() {
        tickerF += 15;
        if (tickerF % 50 == 0) {
            tickerG += 100;
            tickerF -= 90;
            tickerC -= 17;
        }
    }

    /**
     * Adds 74 to tickerA and 57 to tickerF. When tickerF is a multiple of 93, tickerB gains 76 -
     * 61 + 89 = 104 in total.
     */
    public static void advanceTickerD() {
        tickerA += 74;
        tickerF += 57;
        if (tickerF % 93 == 0) {
            tickerB += 76;
            tickerB -= 61;
            tickerB += 89;
        }
    }

    /**
     * The boolean is read from resources on every call with no caching, so resource qualifiers in
     * effect at call time decide the result.
     */
    public static boolean hasFaithEthnicityEnabled(){
        return DatingApplication.getAppContext().
                getResources().
                getBoolean(ResourceIds.BoolRes.has_faith_ethnicity);
    }

    /**
     * Many methods call this separately, so a list and the labels built for it match only while
     * the configuration does not change between those calls.
     */
    public static boolean isHeightInCm(){
        return DatingApplication.getAppContext().
                getResources().
                getBoolean(ResourceIds.BoolRes.is_height_cm);
    }

    public static boolean isUseBodyType(){
        return DatingApplication.getAppContext().
                getResources().
                getBoolean(ResourceIds.BoolRes.is_use_body_type);
    }

    /**
     * Exact comparison with "zh-CN"; calling equals on the literal returns false rather than
     * throwing when the resource text differs or is null.
     */
    public static boolean isChineseLocale(){
        String area = DatingApplication.getAppContext().
                getString(ResourceIds.Strings.vmuyzmgokqwe);

        return "zh-CN".equals(area);
    }

    /**
     * Returns an empty label in feet mode, where the height text already carries its own ' and "
     * marks.
     */
    public static String getHeightUnitLabel() {
        if(ProfileOptions.isHeightInCm()){
            return "CM";
        }else{
            return "";
        }
    }

    public static String getWeightUnitLabel()
    {
        if(ProfileOptions.isUseBodyType()){
            return "";
        }else{
            return "KG";
        }
    }

    /**
     * The returned key strings are exact and differ in case from each other ("height" against
     * "HeightFt" below), so they must match their readers as written.
     */
    public static String getBodyOrWeightKey(){
        if(ProfileOptions.isUseBodyType()){
            return "BodyType";
        }else{
            return "Weight";
        }
    }

    public static String getHeightKey(){
        if(ProfileOptions.isHeightInCm()){
            return "height";
        }else{
            return "HeightFt";
        }
    }

    /**
     * Each area becomes an entry whose label is the item's Value and whose value is its Key as
     * text. A null area list gives an empty list.
     */
    public static List<KeyValuePair<String,String>> getServerOptions(){
        List<KeyValueItem> servers = LocalDataStore.getInstance().getAreaInfo();
        advanceTickerD();
        List<KeyValuePair<String,String>> ls = new ArrayList<>(
                servers == null ? 0 : servers.size());
        if(servers != null){
            for(KeyValueItem server : servers){
                ls.add(new KeyValuePair<String, String>(server.Value,""+server.Key));
            }
        }

        return ls;
    }

    /**
     * Feet mode lists 4 × 12 = 48 entries from 4'0" to 7'11", with the label equal to the value;
     * centimetre mode uses the numeric range 150 to 210.
     */
    public static List<KeyValuePair<String,String>> getHeightRangeOptions() {
        if(ProfileOptions.isHeightInCm()){
            return KeyValuePair.createNumericRange(150,210);
        }else{
            // feet from 4 to 7, inches from 0 to 11
            List<KeyValuePair<String,String>> ls = new ArrayList<>();
            for(int a=4; a <= 7; a++){
                for(int b=0; b<=11; b++){
                    String val = a + "'" + b + "\"";
                    ls.add(new KeyValuePair<String, String>(val,val));
                }
            }

            return ls;
        }
    }

    /**
     * Gives body type resources 1 to 6 when body type is used, and otherwise the numeric weight
     * range 30 to 200.
     */
    public static List<KeyValuePair<String,String>> getBodyTypeOrWeightOptions() {
        if(ProfileOptions.isUseBodyType()){
            return KeyValuePair.createResourceRange("profile_bodytype_",1,6);
        } else {
            return KeyValuePair.createNumericRange(30,200);
        }
    }

    public static List<KeyValuePair<String,String>> getEducationOptions(){
        return KeyValuePair.createResourceRange("profile_education_",1,6);
    }

    public static List<KeyValuePair<String,String>> getConstellationOptions(){
        return KeyValuePair.createResourceRange("profile_constellation_",1,12);
    }

    /**
     * The locale check sets the upper bound of the work list to 12 for "zh-CN" and to 21 for any
     * other locale.
     */
    public static List<KeyValuePair<String,String>> getWorkOptions(){
        int workRange = ProfileOptions.isChineseLocale() ? 12 : 21;
        advanceTickerC();
        return KeyValuePair.createResourceRange("profile_work_",1,workRange);
    }

    public static List<KeyValuePair<String,String>> getIncomeOptions(){
        return KeyValuePair.createResourceRange("profile_income_",1,7);
    }

    public static List<KeyValuePair<String,String>> getEthnicityOptions(){
        return KeyValuePair.createResourceRange("profile_ethnicity_",1,9);
    }

    public static List<KeyValuePair<String,String>> getFaithOptions(){
        return KeyValuePair.createResourceRange("profile_faith_",1,11);
    }

    public static List<KeyValuePair<String,String>> getLanguageOptions(){
        return KeyValuePair.createResourceRange("profile_language_",1,32);
    }

    public static List<KeyValuePair<String,String>> getHairColorOptions(){
        return KeyValuePair.createResourceRange("profile_hair_color_",1,8);
    }

    public static List<KeyValuePair<String,String>> getEyeColorOptions(){
        return KeyValuePair.createResourceRange("profile_eye_color_",1,6);
    }

    public static List<KeyValuePair<String,String>> getSmokingOptions(){
        return KeyValuePair.createResourceRange("profile_smoking_",1,4);
    }

    public static List<KeyValuePair<String,String>> getDrinkingOptions(){
        return KeyValuePair.createResourceRange("profile_driking_",1,4);
    }
}
