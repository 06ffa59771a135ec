/*
 * Wraps the UserV2 endpoints for listing, viewing and editing members, login and registration,
 * uploads, greetings and reports. Each method builds a ServerParams with path UserV2 and an action
 * sub-path, adds its arguments under fixed keys, sets POST where the code asks for it, and passes
 * the result to ServerClient.sendRequest with a TypeToken naming the reply type for the callback.
 * Five methods send to the same SetProfile action as field and value pairs, all by POST. The
 * refresh helpers called before some requests only change this class's static fields and write log
 * lines, and no request parameter depends on them.
 */
package tw.misano.cecommon.server;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Random;

import tw.misano.cecommon.customview.ParamEditText;
import tw.misano.cecommon.data.AccountStatus;
import tw.misano.cecommon.data.ApiResult;
import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.data.InterceptParam;
import tw.misano.cecommon.data.LoginResponse;
import tw.misano.cecommon.data.MemberDetail;
import tw.misano.cecommon.data.MemberProfile;
import tw.misano.cecommon.data.PrivatePhoto;
import tw.misano.cecommon.data.RegisterResponse;
import tw.misano.cecommon.data.SearchFilter;
import tw.misano.cecommon.data.UploadTicket;

public class UserApi {
    private static int attemptCounter = 57;
    private static String cacheSalt = "poksxcacpwtm";
    public static int limitA = 84;
    public static int limitB = 44;
    private static int pollCounter = 77;
    private static String requestSalt = "kpfsjrnsknjx";
    private static int sequenceCounter = 58;
    private static String sessionSalt = "sdvcoonstidx";

    public static void refreshUserSession() {
        Log.i("awoxcfplckun", sessionSalt + "sbxalzpubzwl");
        pollCounter -= 5;
        if (pollCounter % 50 == 0) {
            sessionSalt = "yyvgqhuzwxyl" + new Random().nextInt();
        }
    }

    /**
     * Count is fixed at 99 whatever the caller needs, so only the page number varies.
     */
    public static void getHomeUserList(int pageNum, ResponseCallback<List<MemberProfile>> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("HomeUserList").addParam("Page", pageNum).addParam("Count", 99);
        ServerClient.sendRequest(params, listener, context, new TypeToken<List<MemberProfile>>() {
        });
    }

    /**
     * reasonId carries discloseReason as a plain int alongside the target userId.
     */
    public static void discloseUser(long userId, int discloseReason, ResponseCallback<ServerClient.Placeholder> listener, Context context) {
        ServerParams params = new ServerParams();
        refreshUserKey();
        params.setPath("UserV2").setSubPath("Disclose").addParam("userId", userId).addParam("reasonId", discloseReason);
        ServerClient.sendRequest(params, listener, context, new TypeToken<ServerClient.Placeholder>() {
        });
    }

    /**
     * Uses the Login2 action and sends the password as an ordinary parameter under Password. No
     * method is set, so the ServerParams default applies.
     */
    public static void login(long userId, String password, ResponseCallback<LoginResponse> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("Login2").addParam("Id", userId).addParam("Password", password);
        ServerClient.sendRequest(params, listener, context, new TypeToken<LoginResponse>() {
        });
    }

    /**
     * Fetches one member's profile by id. getProfiles, which takes no id, also replies with a
     * MemberProfile.
     */
    public static void getUserProfile(long userId, ResponseCallback<MemberProfile> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("ViewProfile").addParam("userId", userId);
        ServerClient.sendRequest(params, listener, context, new TypeToken<MemberProfile>() {
        });
    }

    /**
     * Both passwords go as plain parameters, and the outcome arrives as an ApiResult rather than
     * as a profile.
     */
    public static void modifyPassword(String oldPassword, String newPassword, ResponseCallback<ApiResult> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("ModifyPassword").addParam("oldPassword", oldPassword).addParam("newPassword", newPassword);
        ServerClient.sendRequest(params, listener, context, new TypeToken<ApiResult>() {
        });
    }

    /**
     * filemd5 is sent as contentMD5 alongside the object type, target user and duration. The reply
     * is an UploadTicket, and async is forwarded to sendRequest unchanged.
     */
    public static void getObjectUploadToken(String filemd5, CoreEnums.CloudObjectType type, long toUserId, int duration, ResponseCallback<UploadTicket> listener, Context context, boolean async) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("GetObjectUploadToken").addParam("contentMD5", filemd5).addParam("objectType", type).addParam("toUserId", toUserId).addParam("duration", duration);
        ServerClient.sendRequest(params, listener, context, new TypeToken<UploadTicket>() {
        }, async);
    }

    /**
     * Sends an objectId with its CloudObjectType and receives a MemberProfile. async is forwarded
     * just as in getObjectUploadToken.
     */
    public static void setOrAddObject(String objectId, CoreEnums.CloudObjectType type, ResponseCallback<MemberProfile> listener, Context context, boolean async) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("SetOrAddObject").addParam("objectId", objectId).addParam("objectType", type);
        ServerClient.sendRequest(params, listener, context, new TypeToken<MemberProfile>() {
        }, async);
    }

    /**
     * The request carries Gender and Age, and the reply parses as RegisterResponse.
     */
    public static void registerUser(CoreEnums.Gender gender, int age, float lat, float lng, ResponseCallback<RegisterResponse> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("Register").addParam("Gender", gender).addParam("Age", age);
        ServerClient.sendRequest(params, listener, context, new TypeToken<RegisterResponse>() {
        });
    }

    /**
     * Only Province is sent from the filter, by POST. A null filter throws NullPointerException
     * before anything is sent.
     */
    public static void setSearchFilter(SearchFilter filter, ResponseCallback<ServerClient.Placeholder> callback, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("SetSearchFilter").addParam("Province", filter.Province).setMethod(ServerParams.Method.Post);
        ServerClient.sendRequest(params, callback, context, new TypeToken<ServerClient.Placeholder>() {
        });
    }

    /**
     * Sends one field and value pair taken from the InterceptParam, by POST, and receives the
     * resulting MemberProfile.
     */
    public static void setProfileField(InterceptParam interceptParam, ResponseCallback<MemberProfile> callback, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("SetProfile").setMethod(ServerParams.Method.Post);
        params.addParam("field", interceptParam.serverParamName);
        params.addParam("value", interceptParam.value);
        ServerClient.sendRequest(params, callback, context, new TypeToken<MemberProfile>() {
        });
    }

    public static void getProfiles(ResponseCallback<MemberProfile> callback, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("Profiles");
        ServerClient.sendRequest(params, callback, context, new TypeToken<MemberProfile>() {
        });
    }

    /**
     * showMsg fills the same boolean slot of sendRequest that other methods use for async.
     */
    public static void getMyVipInfo(ResponseCallback<AccountStatus> callback, Context context, boolean showMsg) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("MyVipInfo");
        ServerClient.sendRequest(params, callback, context, new TypeToken<AccountStatus>() {
        }, showMsg);
    }

    /**
     * Collects a field and value pair for each ParamEditText whose hasChanged is true, keeping
     * list order. For example, with three edits where the first and third changed, the request
     * holds field, value, field, value for those two. Nothing is sent when no edit changed or the
     * list is empty. The return value tells the caller whether a request went out, since otherwise
     * the callback never fires.
     */
    public static boolean setProfileFields(List<ParamEditText> paramEditTexts, ResponseCallback<MemberProfile> callback, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("SetProfile").setMethod(ServerParams.Method.Post);
        boolean hasChanged = false;
        for (ParamEditText paramEditText : paramEditTexts) {
            if (paramEditText.hasChanged()) {
                params.addParam("field", paramEditText.getServerParamName());
                params.addParam("value", paramEditText.getValue());
                hasChanged = true;
            }
        }
        if (hasChanged) {
            ServerClient.sendRequest(params, callback, context, new TypeToken<MemberProfile>() {
            });
        }
        return hasChanged;
    }

    public static void refreshUserToken() {
        sequenceCounter -= 23;
        if (sequenceCounter % 38 == 0) {
            limitA -= 61;
            Log.i("qahmvpwnyrqt", sessionSalt + "likigtkdkotb");
            sequenceCounter += 83;
        }
    }

    /**
     * Like getHomeUserList, the count is fixed at 99, but this method uses lowercase keys and
     * POST.
     */
    public static void getHeartMoveList(int page, ResponseCallback<List<MemberProfile>> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("HeartMoveList").addParam("page", page).addParam("count", 99).setMethod(ServerParams.Method.Post);
        ServerClient.sendRequest(params, listener, context, new TypeToken<List<MemberProfile>>() {
        });
    }

    public static void getPrivatePhotosList(long userId, int page, ResponseCallback<List<PrivatePhoto>> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("PrivatePhotosList").addParam("userId", userId).addParam("page", page);
        ServerClient.sendRequest(params, listener, context, new TypeToken<List<PrivatePhoto>>() {
        });
    }

    /**
     * Posts the user id and a free-text message, and the reply is declared as a list of
     * PrivatePhoto.
     */
    public static void reportBuyFail(long userId, String message, ResponseCallback<List<PrivatePhoto>> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("ReportBuyFail").addParam("userId", userId).addParam("message", message).setMethod(ServerParams.Method.Post);
        ServerClient.sendRequest(params, listener, context, new TypeToken<List<PrivatePhoto>>() {
        });
    }

    /**
     * Does the same kind of lookup as getUserProfile, but the ViewProfileWithBodyShows action
     * replies with a MemberDetail.
     */
    public static void getProfileWithBodyShows(long userId, ResponseCallback<MemberDetail> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("ViewProfileWithBodyShows").addParam("userId", userId);
        ServerClient.sendRequest(params, listener, context, new TypeToken<MemberDetail>() {
        });
    }

    /**
     * Generic single-field edit: any field name and string value go straight into one SetProfile
     * pair.
     */
    public static void setProfileValue(String field, String value, ResponseCallback<MemberProfile> listener, Context context) {
        ServerParams params = new ServerParams();
        refreshUserToken();
        params.setPath("UserV2").setSubPath("SetProfile").setMethod(ServerParams.Method.Post);
        params.addParam("field", field);
        params.addParam("value", value);
        ServerClient.sendRequest(params, listener, context, new TypeToken<MemberProfile>() {
        });
    }

    /**
     * Joins the labels into one value with ';' after each label, then drops the last separator.
     * For example, ["a","b"] becomes "a;b;" and is sent as "a;b", and an empty list sends "". A
     * label containing ';' is not escaped, so it cannot be told apart from two labels. A null
     * label is appended as the text null.
     */
    public static void setProfileLabels(List<String> labels, ResponseCallback<MemberProfile> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("SetProfile").setMethod(ServerParams.Method.Post);
        params.addParam("field", "labels");
        StringBuilder sb = new StringBuilder();
        for (String label : labels) {
            sb.append(label);
            sb.append(";");
        }
        // Drop the trailing separator, if any
        params.addParam("value", sb.length() > 0 ? sb.toString().substring(0, sb.length() - 1) : "");
        ServerClient.sendRequest(params, listener, context, new TypeToken<MemberProfile>() {
        });
    }

    public static void refreshUserKey() {
        Log.i("lejiylmlbaju", cacheSalt + "ovyhvicwtsxq");
        cacheSalt = "pzxglarauuiw" + new Random().nextInt();
        if (cacheSalt.length() % 39 == 0) {
            Log.i("maloxswfbmza", sessionSalt + "nfeokqfqpiyb");
            limitB -= 99;
        }
    }

    /**
     * Asks for userCount recommended members as a list of MemberProfile. batchSayHi uses the same
     * userCount key.
     */
    public static void recommendUsersForBatchSayHi(int userCount, ResponseCallback<List<MemberProfile>> listener, Context context) {
        ServerParams params = new ServerParams();
        refreshUserKey();
        params.setPath("UserV2").setSubPath("RecommendUsersForBatchSayHi").addParam("userCount", userCount);
        ServerClient.sendRequest(params, listener, context, new TypeToken<List<MemberProfile>>() {
        });
    }

    public static void sayHi(long userId, ResponseCallback<ServerClient.Placeholder> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("SayHi").addParam("toUserId", userId);
        ServerClient.sendRequest(params, listener, context, new TypeToken<ServerClient.Placeholder>() {
        });
    }

    /**
     * Sends the same SetProfile request as setProfileValue but forwards true, true to the
     * six-argument sendRequest overload.
     */
    public static void setProfileValueQuiet(String field, String value, ResponseCallback<MemberProfile> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("SetProfile").setMethod(ServerParams.Method.Post);
        params.addParam("field", field);
        params.addParam("value", value);
        refreshUserKey();
        ServerClient.sendRequest(params, listener, context, new TypeToken<MemberProfile>() {
        }, true, true);
    }

    public static void refreshUserSeed() {
        cacheSalt = "qccgalasdeep" + new Random().nextInt();
        limitA -= 54;
        if (limitA % 49 == 0) {
            limitA -= 77;
            Log.i("dkenuephnlft", requestSalt + "tqrphnoyepmb");
        }
    }

    /**
     * The call names no users, only a count under userCount.
     */
    public static void batchSayHi(int userCount, ResponseCallback<ServerClient.Placeholder> listener, Context context) {
        ServerParams params = new ServerParams();
        refreshUserSeed();
        params.setPath("UserV2").setSubPath("BatchSayHi").addParam("userCount", userCount);
        ServerClient.sendRequest(params, listener, context, new TypeToken<ServerClient.Placeholder>() {
        });
    }

    public static void inviteRecording(long userId, ResponseCallback<ServerClient.Placeholder> listener, Context context) {
        ServerParams params = new ServerParams();
        params.setPath("UserV2").setSubPath("InviteRecording").addParam("userId", userId);
        ServerClient.sendRequest(params, listener, context, new TypeToken<ServerClient.Placeholder>() {
        });
    }

    /**
     * The id goes under the key useId, not userId as in the other methods here.
     */
    public static void heartMove(long userId, ResponseCallback<ServerClient.Placeholder> listener, Context context) {
        ServerParams params = new ServerParams();
        refreshUserSession();
        params.setPath("UserV2").setSubPath("HeartMove").addParam("useId", userId);
        ServerClient.sendRequest(params, listener, context, new TypeToken<ServerClient.Placeholder>() {
        });
    }

    public static void deletePrivatePhoto(long photoId, ResponseCallback<ServerClient.Placeholder> callback, Context context) {
        ServerParams params = new ServerParams();
        refreshUserToken();
        params.setPath("UserV2").setSubPath("DeletePrivatePhoto").addParam("photoId", photoId);
        ServerClient.sendRequest(params, callback, context, new TypeToken<ServerClient.Placeholder>() {
        });
    }
}
