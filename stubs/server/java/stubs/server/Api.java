package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stubs.server.StubServer.Request;
import stubs.server.StubServer.Response;

/**
 * Stand-in for the app's server: its in-memory state and the API calls the app makes
 * (tw.misano.cecommon.server.*Api), with the parameters it sends and the replies it parses.
 * Dates go out as "/Date(ms)/"; a refused call answers an HTTP error with a JSON string, which
 * the app's Gson cannot read as the reply type, so its onFailure runs.
 */
class Api {
    static final String CDN = "http://" + StubServer.CDN_HOST;
    static final String COOKIE = "CESESSION";
    // MessageBehaviorType / MessageContentType values the app reads
    static final int CHAT = 0, VISITOR = 1, HEART_MOVE = 4, SAY_HI = -1, INVITE_RECORDING = -4;
    static final int TXT = 0, RECORDING = 1, PHOTO = 2, PRIVATE = 3;
    static final long DAY = 24L * 3600 * 1000;
    /** The CDN refuses a larger upload. */
    static final int MAX_OBJECT_BYTES = 2 << 20;

    final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (d, t, c) -> new JsonPrimitive("/Date(" + d.getTime() + ")/"))
            .create();
    final Random random = new Random();

    final Map<Long, Model.User> users = new LinkedHashMap<>();
    final List<Model.Message> messages = new ArrayList<>();
    final Map<Long, Model.BodyShow> bodyShows = new LinkedHashMap<>();
    final Map<Long, Model.PrivatePhoto> photos = new LinkedHashMap<>();
    final Map<String, Model.Upload> uploads = new LinkedHashMap<>();
    final List<Model.Report> disclosures = new ArrayList<>();
    final List<Model.Report> buyFails = new ArrayList<>();
    final Map<String, Model.Order> orders = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    long nextUserId = 1001, nextMessageId = 1, nextBodyShowId = 1, nextPhotoId = 1, nextObject = 1;

    final JsonObject config = StubServer.data("config.json").getAsJsonObject();
    final JsonArray areas = StubServer.data("areas.json").getAsJsonArray();
    final JsonObject options = StubServer.data("profile-options.json").getAsJsonObject();
    final JsonObject prices = StubServer.data("vip-prices.json").getAsJsonObject();
    final JsonElement questions = StubServer.data("questions.json");

    Api() {
        for (JsonElement e : StubServer.data("users.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Model.User u = gson.fromJson(o, Model.User.class);
            u.Id = nextUserId++;
            u.password = o.get("password").getAsString();
            u.Birthday = birthday(u.Age);
            u.IconUrl = u.BigIconUrl = image(o.get("icon").getAsString());
            if (o.has("vipLevel")) {
                u.vipUntil.put(o.get("vipLevel").getAsInt(), new Date(System.currentTimeMillis() + o.get("vipDays").getAsInt() * DAY));
            }
            users.put(u.Id, u);
            for (JsonElement s : o.getAsJsonArray("bodyShows")) {
                JsonObject so = s.getAsJsonObject();
                addBodyShow(u, so.get("Title").getAsString(), so.get("Content").getAsString(), image(so.get("photo").getAsString()), null);
            }
            for (JsonElement p : o.getAsJsonArray("privatePhotos")) {
                addPhoto(u, image(p.getAsString()));
            }
        }
    }

    static class ApiException extends RuntimeException {
        final int code;

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    Response error(int code, String message) {
        return new Response(code, "application/json; charset=utf-8", gson.toJson(message).getBytes(StandardCharsets.UTF_8));
    }

    private Response json(Object reply) {
        return new Response(200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    // ---- api-host.example/<Path>/<SubPath> ----

    Response call(Request r) {
        synchronized (this) {
            try {
                Object reply = dispatch(r, r.path.replaceFirst("^/", ""));
                Response resp = json(reply);
                if (r.newSession != null) {
                    SimpleDateFormat expires = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                    expires.setTimeZone(TimeZone.getTimeZone("GMT"));
                    resp.setCookie = COOKIE + "=" + r.newSession + "; Path=/; Expires=" + expires.format(new Date(System.currentTimeMillis() + 30 * DAY));
                }
                return resp;
            } catch (ApiException e) {
                return error(e.code, e.getMessage());
            } catch (NumberFormatException e) {
                return error(400, "bad number: " + e.getMessage());
            } catch (RuntimeException e) {
                return error(500, String.valueOf(e));
            }
        }
    }

    private Object dispatch(Request r, String api) {
        switch (api) {
            case "UserV2/Register": return register(r);
            case "UserV2/Login2": return login(r);
            case "UserV2/HomeUserList": return members(page(others(me(r)), r, "Page", "Count"), me(r));
            case "UserV2/HeartMoveList": return heartMoveList(r);
            case "UserV2/RecommendUsersForBatchSayHi": return members(recommended(me(r), num(r, "userCount", 9)), me(r));
            case "UserV2/SayHi": sayHi(me(r), user(num(r, "toUserId", 0))); return new JsonObject();
            case "UserV2/BatchSayHi": return batchSayHi(r);
            case "UserV2/InviteRecording": return inviteRecording(r);
            case "UserV2/HeartMove": return heartMove(r);
            case "UserV2/ViewProfile": return member(user(num(r, "userId", 0)), me(r));
            case "UserV2/ViewProfileWithBodyShows": return memberDetail(r);
            case "UserV2/Profiles": return member(me(r), me(r));
            case "UserV2/SetProfile": return setProfile(r);
            case "UserV2/ModifyPassword": return modifyPassword(r);
            case "UserV2/SetSearchFilter": return setSearchFilter(r);
            case "UserV2/GetObjectUploadToken": return uploadToken(r);
            case "UserV2/SetOrAddObject": return setOrAddObject(r);
            case "UserV2/PrivatePhotosList": return privatePhotos(r);
            case "UserV2/DeletePrivatePhoto": return deletePrivatePhoto(r);
            case "UserV2/MyVipInfo": return vipInfo(me(r));
            case "UserV2/Disclose": return disclose(r);
            case "UserV2/ReportBuyFail": return reportBuyFail(r);
            case "MessageV2/Send": return send(r);
            case "MessageV2/MyReceived": return received(r);
            case "MessageV2/GetChatUserInfos": return chatUserInfos(r);
            case "MessageV2/GetChatMemberInfo": return members(usersOf(r.params("id")), me(r));
            case "MessageV2/UpdateQuestionsLibrary": return questions;
            case "MessageV2/ReplyMsgAlertInfo": return config.get("replyMsgAlertInfo");
            case "MessageV2/ReplyMsgGoClick": me(r).replyGoClicks++; return config.get("replyMsgGoClick");
            case "BodyShow/Home": return bodyShowsOf(r, null);
            case "BodyShow/BodyShowList": return bodyShowsOf(r, user(num(r, "userId", 0)));
            case "BodyShow/Love": return loveBodyShow(r);
            case "BodyShow/AddBodyShow": return addBodyShow(r);
            case "BodyShow/Delete": return deleteBodyShow(r);
            case "ClientConfig/AppConfig": return config.get("appConfig");
            case "VipV2/Price": return prices;
            case "VipV2/IabBuyProduct": return buyProduct(r);
            default: throw new ApiException(404, "no such api " + api);
        }
    }

    // ---- accounts ----

    private Object register(Request r) {
        String g = r.param("Gender");
        int gender = "Male".equalsIgnoreCase(g) ? 1 : "Female".equalsIgnoreCase(g) ? 0 : (int) num(r, "Gender", -1);
        int age = (int) num(r, "Age", 0);
        if (gender != 0 && gender != 1) {
            throw new ApiException(400, "Gender must be 0 (Female) or 1 (Male)");
        }
        if (age < 18 || age > 99) {
            throw new ApiException(400, "Age must be 18..99");
        }
        JsonObject reg = config.getAsJsonObject("register");
        Model.User u = new Model.User();
        u.Id = nextUserId++;
        u.Gender = (byte) gender;
        u.Age = age;
        u.Birthday = birthday(age);
        u.Name = reg.get("namePrefix").getAsString() + u.Id;
        u.Area = areaName(reg.get("area").getAsString());
        u.Labels = new String[0];
        u.password = String.format("%06d", random.nextInt(1000000));
        users.put(u.Id, u);
        startSession(r, u);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", u.Id);
        reply.addProperty("password", u.password);
        reply.add("Member", memberWithBatchHiAlert(u));
        reply.add("Area", areas);
        return reply;
    }

    private Object login(Request r) {
        Model.User u = users.get(num(r, "Id", 0));
        if (u == null || !u.password.equals(r.param("Password"))) {
            throw new ApiException(401, "wrong id or password");
        }
        startSession(r, u);
        JsonObject reply = new JsonObject();
        reply.add("Area", areas);
        reply.add("Member", memberWithBatchHiAlert(u));
        reply.addProperty("password", u.password);
        return reply;
    }

    private void startSession(Request r, Model.User u) {
        byte[] token = new byte[16];
        random.nextBytes(token);
        r.newSession = hex(token);
        sessions.put(r.newSession, u.Id);
        u.lastActive = new Date();
    }

    /** The user of the session cookie. */
    private Model.User me(Request r) {
        Long id = sessions.get(r.cookie(COOKIE));
        if (id == null) {
            throw new ApiException(401, "not logged in");
        }
        Model.User u = users.get(id);
        u.lastActive = new Date();
        return u;
    }

    private Model.User user(long id) {
        Model.User u = users.get(id);
        if (u == null) {
            throw new ApiException(404, "no user " + id);
        }
        return u;
    }

    private Object modifyPassword(Request r) {
        Model.User me = me(r);
        String newPassword = r.param("newPassword");
        JsonObject reply = new JsonObject();
        if (!me.password.equals(r.param("oldPassword"))) {
            reply.addProperty("result", 1);
            reply.addProperty("msg", config.get("wrongPasswordMsg").getAsString());
        } else if (newPassword == null || newPassword.trim().isEmpty()) {
            reply.addProperty("result", 1);
            reply.addProperty("msg", config.get("emptyPasswordMsg").getAsString());
        } else {
            me.password = newPassword;
            reply.addProperty("result", 0);
            reply.addProperty("msg", "OK");
        }
        return reply;
    }

    private Object setSearchFilter(Request r) {
        Model.User me = me(r);
        String province = r.param("Province");
        if (province == null || (!province.equals("0") && areaName(province) == null)) {
            throw new ApiException(400, "unknown Province " + province);
        }
        me.province = province;
        return new JsonObject();
    }

    private Object setProfile(Request r) {
        Model.User me = me(r);
        List<String> fields = r.params("field");
        List<String> values = r.params("value");
        if (fields.isEmpty() || fields.size() != values.size()) {
            throw new ApiException(400, "field and value must come in pairs");
        }
        for (int i = 0; i < fields.size(); i++) {
            setField(me, fields.get(i), values.get(i));
        }
        me.profileSets.add(fields);
        return member(me, me);
    }

    private void setField(Model.User u, String field, String value) {
        switch (field.toLowerCase()) {
            case "name": u.Name = value; return;
            case "province": u.Area = areaName(value) != null ? areaName(value) : value; return;
            case "height": u.Height = Integer.parseInt(value.replaceAll("\\D", "")); return;
            case "weight": u.Weight = Integer.parseInt(value.replaceAll("\\D", "")); return;
            case "labels": u.Labels = value.isEmpty() ? new String[0] : value.split(";"); return;
            case "question_content": u.QuestionContent = value; return;
            case "birthday":
                try {
                    u.Birthday = new SimpleDateFormat("yyyy-MM-dd").parse(value);
                } catch (ParseException e) {
                    throw new ApiException(400, "birthday must be yyyy-MM-dd");
                }
                u.Age = age(u.Birthday);
                return;
            default:
                for (Field f : Model.User.class.getFields()) {
                    if (f.getName().equalsIgnoreCase(field) && f.getType() == String.class
                            && !Modifier.isTransient(f.getModifiers()) && !f.getName().endsWith("Url")) {
                        try {
                            f.set(u, optionLabel(field, value));
                            return;
                        } catch (IllegalAccessException e) {
                            break;
                        }
                    }
                }
                throw new ApiException(400, "unknown profile field " + field);
        }
    }

    // ---- users as the app reads them ----

    /** MemberProfile of u as the viewer sees it. */
    JsonObject member(Model.User u, Model.User viewer) {
        u.VipLevel = (byte) u.vipLevel();
        JsonObject o = gson.toJsonTree(u).getAsJsonObject();
        List<Model.BodyShow> shows = bodyShowsOf(u);
        JsonArray summary = new JsonArray();
        for (Model.BodyShow b : shows) {
            JsonObject item = new JsonObject();
            item.addProperty("BodyShowId", b.BodyShowId);
            item.addProperty("PhotoUrl", b.PhotoUrl);
            item.addProperty("PhotoUrlIcon", b.PhotoUrl);
            item.addProperty("RecordingUrl", b.RecordingUrl);
            summary.add(item);
        }
        o.add("BodyShowSummary", summary);
        o.addProperty("BodyShowCount", shows.size());
        JsonArray urls = new JsonArray();
        for (Model.PrivatePhoto p : photosOf(u)) {
            urls.add(p.PhotoUrl);
        }
        o.addProperty("PrivatePhotosCount", urls.size());
        o.add("PrivatePhotos", urls);
        o.add("PrivatePhotosIcon", urls);
        o.add("Gifts", new JsonArray());
        o.addProperty("GiftsCount", 0);
        o.addProperty("CanSeePrivatePhoto", viewer != null && viewer.Id == u.Id);
        o.addProperty("ProfileRation", profileRation(u));
        o.addProperty("OnlineStatus", System.currentTimeMillis() - u.lastActive.getTime() < 15 * 60 * 1000 ? 0 : 1);
        return o;
    }

    private JsonObject memberWithBatchHiAlert(Model.User u) {
        JsonObject o = member(u, u);
        o.addProperty("ShowBatchHiAlert", !u.batchHiDone);
        return o;
    }

    private JsonArray members(List<Model.User> list, Model.User viewer) {
        JsonArray a = new JsonArray();
        for (Model.User u : list) {
            a.add(member(u, viewer));
        }
        return a;
    }

    private int profileRation(Model.User u) {
        Object[] parts = {u.Name, u.IconUrl, u.Height > 0 ? "" : null, u.Income, u.Education, u.Work,
                u.Constellation, u.Description, u.Labels, u.Recording, u.Questions, u.Area};
        int filled = 0;
        for (Object p : parts) {
            filled += p != null ? 1 : 0;
        }
        return filled * 100 / parts.length;
    }

    /** Users of the other gender, newest first, in the Province of the viewer's search filter. */
    private List<Model.User> others(Model.User me) {
        String area = "0".equals(me.province) ? null : areaName(me.province);
        List<Model.User> list = new ArrayList<>();
        for (Model.User u : users.values()) {
            if (u.Id != me.Id && u.Gender != me.Gender && (area == null || area.equals(u.Area))) {
                list.add(u);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private <T> List<T> page(List<T> list, Request r, String pageName, String countName) {
        int page = Math.max(1, (int) num(r, pageName, 1));
        int count = Math.min(99, Math.max(1, (int) num(r, countName, 20)));
        int from = Math.min(list.size(), (page - 1) * count);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + count)));
    }

    private Object heartMoveList(Request r) {
        Model.User me = me(r);
        List<Model.User> list = others(me);
        list.removeIf(u -> me.heartMoved.contains(u.Id));
        return members(page(list, r, "page", "count"), me);
    }

    private List<Model.User> recommended(Model.User me, long count) {
        List<Model.User> list = others(me);
        list.removeIf(u -> me.greeted.contains(u.Id));
        return new ArrayList<>(list.subList(0, (int) Math.min(Math.max(0, count), list.size())));
    }

    private List<Model.User> usersOf(List<String> ids) {
        List<Model.User> list = new ArrayList<>();
        for (String value : ids) {
            for (String id : value.split(",")) {
                Model.User u = id.trim().isEmpty() ? null : users.get(Long.parseLong(id.trim()));
                if (u != null && !u.closed && !list.contains(u)) {
                    list.add(u);
                }
            }
        }
        return list;
    }

    private Object chatUserInfos(Request r) {
        me(r);
        JsonArray a = new JsonArray();
        for (Model.User u : usersOf(r.params("id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("UserId", u.Id);
            o.addProperty("Name", u.Name);
            o.addProperty("Age", u.Age);
            o.addProperty("Gender", u.Gender);
            o.addProperty("Height", u.Height);
            o.addProperty("Weight", u.Weight);
            o.addProperty("Area", u.Area);
            o.addProperty("VipLevel", u.vipLevel());
            o.addProperty("IconUrl", u.IconUrl);
            o.add("LastActiveTime", gson.toJsonTree(u.lastActive));
            o.addProperty("BodyType", u.BodyType);
            o.addProperty("HeightFt", u.HeightFt);
            a.add(o);
        }
        return a;
    }

    private Object memberDetail(Request r) {
        Model.User me = me(r);
        Model.User u = user(num(r, "userId", 0));
        if (u.Id != me.Id) {
            addMessage(me, u, VISITOR, TXT, "");
        }
        JsonObject o = new JsonObject();
        o.add("Member", member(u, me));
        o.add("BodyShows", bodyShowsJson(bodyShowsOf(u)));
        o.add("PrivatePhotos", photosJson(photosOf(u)));
        return o;
    }

    // ---- messages ----

    Model.Message addMessage(Model.User from, Model.User to, int behavior, int contentType, String content) {
        if (from.Id == to.Id) {
            throw new ApiException(400, "cannot message oneself");
        }
        Model.Message m = new Model.Message();
        m.MessageId = nextMessageId++;
        m.UserId = from.Id;
        m.ToUserId = to.Id;
        m.Time = new Date();
        m.BehaviorType = behavior;
        m.ContentType = contentType;
        m.Content = content;
        messages.add(m);
        return m;
    }

    private Object send(Request r) {
        Model.User me = me(r);
        Model.User to = user(num(r, "toUserId", 0));
        int contentType = (int) num(r, "contentType", TXT);
        String content = r.param("content") == null ? "" : r.param("content");
        if (contentType == RECORDING || contentType == PHOTO || contentType == PRIVATE) {
            content = uploaded(me, content).url;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("messageId", addMessage(me, to, CHAT, contentType, content).MessageId);
        return reply;
    }

    private Object received(Request r) {
        Model.User me = me(r);
        long after = num(r, "messageIdAfter", 0);
        List<Model.Message> list = new ArrayList<>();
        for (Model.Message m : messages) {
            // besides those after messageIdAfter, the ones not delivered yet, each once
            if (m.ToUserId == me.Id && (m.MessageId > after || !m.delivered)) {
                m.delivered = true;
                list.add(m);
            }
        }
        return list;
    }

    private void sayHi(Model.User me, Model.User to) {
        if (to.Id != me.Id && me.greeted.add(to.Id)) {
            addMessage(me, to, SAY_HI, TXT, config.get("sayHiGreeting").getAsString());
        }
    }

    private Object batchSayHi(Request r) {
        Model.User me = me(r);
        for (Model.User u : recommended(me, num(r, "userCount", 9))) {
            sayHi(me, u);
        }
        me.batchHiDone = true;
        return new JsonObject();
    }

    private Object inviteRecording(Request r) {
        Model.User me = me(r);
        addMessage(me, user(num(r, "userId", 0)), INVITE_RECORDING, TXT, config.get("inviteRecordingText").getAsString());
        return new JsonObject();
    }

    private Object heartMove(Request r) {
        Model.User me = me(r);
        Model.User to = user(num(r, r.param("useId") != null ? "useId" : "userId", 0));
        if (to.Id != me.Id && me.heartMoved.add(to.Id)) {
            addMessage(me, to, HEART_MOVE, TXT, "");
        }
        return new JsonObject();
    }

    // ---- uploads, photos, body shows ----

    private Object uploadToken(Request r) {
        Model.User me = me(r);
        int type = (int) num(r, "objectType", -1);
        if (type < 0 || type > 6) {
            throw new ApiException(400, "objectType must be 0..6");
        }
        long toUserId = num(r, "toUserId", 0);
        if (toUserId != 0) {
            user(toUserId);
        }
        Model.Upload up = new Model.Upload();
        up.objectId = "obj" + (nextObject++) + "-" + Integer.toHexString(random.nextInt());
        up.ownerId = me.Id;
        up.objectType = type;
        up.toUserId = toUserId;
        up.duration = (int) num(r, "duration", 0);
        up.contentMD5 = r.param("contentMD5");
        up.url = CDN + "/o/" + up.objectId;
        uploads.put(up.objectId, up);
        JsonObject ticket = new JsonObject();
        ticket.addProperty("ObjectID", up.objectId);
        ticket.addProperty("Url", up.url);
        ticket.addProperty("Method", "PUT");
        JsonObject headers = new JsonObject();
        headers.addProperty("Content-Type", "application/octet-stream");
        ticket.add("Headers", headers);
        return ticket;
    }

    /** An object of this user whose bytes have arrived. */
    private Model.Upload uploaded(Model.User me, String objectId) {
        Model.Upload up = uploads.get(objectId);
        if (up == null || up.ownerId != me.Id || up.bytes == null) {
            throw new ApiException(400, "object not uploaded: " + objectId);
        }
        return up;
    }

    private Object setOrAddObject(Request r) {
        Model.User me = me(r);
        Model.Upload up = uploaded(me, r.param("objectId"));
        switch ((int) num(r, "objectType", up.objectType)) {
            case 0: me.IconUrl = me.BigIconUrl = up.url; break;
            case 2: addPhoto(me, up.url); break;
            case 3: me.Recording = up.url; break;
            default: throw new ApiException(400, "objectType is not a profile object");
        }
        return member(me, me);
    }

    Model.PrivatePhoto addPhoto(Model.User u, String url) {
        Model.PrivatePhoto p = new Model.PrivatePhoto();
        p.PhotoId = nextPhotoId++;
        p.UserId = u.Id;
        p.PhotoUrl = url;
        photos.put(p.PhotoId, p);
        return p;
    }

    private List<Model.PrivatePhoto> photosOf(Model.User u) {
        List<Model.PrivatePhoto> list = new ArrayList<>();
        for (Model.PrivatePhoto p : photos.values()) {
            if (p.UserId == u.Id) {
                list.add(p);
            }
        }
        return list;
    }

    private JsonArray photosJson(List<Model.PrivatePhoto> list) {
        JsonArray a = new JsonArray();
        for (Model.PrivatePhoto p : list) {
            JsonObject o = new JsonObject();
            o.addProperty("PhotoId", p.PhotoId);
            o.addProperty("PhotoUrl", p.PhotoUrl);
            a.add(o);
        }
        return a;
    }

    private Object privatePhotos(Request r) {
        me(r);
        return photosJson(page(photosOf(user(num(r, "userId", 0))), r, "page", "count"));
    }

    private Object deletePrivatePhoto(Request r) {
        Model.User me = me(r);
        Model.PrivatePhoto p = photos.get(num(r, "photoId", 0));
        if (p == null || p.UserId != me.Id) {
            throw new ApiException(404, "no such photo of yours");
        }
        photos.remove(p.PhotoId);
        return new JsonObject();
    }

    Model.BodyShow addBodyShow(Model.User u, String title, String content, String photoUrl, String recordingUrl) {
        Model.BodyShow b = new Model.BodyShow();
        b.BodyShowId = nextBodyShowId++;
        b.UserId = u.Id;
        b.Title = title;
        b.Content = content;
        b.PhotoUrl = photoUrl;
        b.RecordingUrl = recordingUrl;
        b.PublishTime = new Date();
        bodyShows.put(b.BodyShowId, b);
        return b;
    }

    /** The user's body shows, newest first. */
    private List<Model.BodyShow> bodyShowsOf(Model.User u) {
        List<Model.BodyShow> list = new ArrayList<>();
        for (Model.BodyShow b : bodyShows.values()) {
            if (b.UserId == u.Id) {
                list.add(0, b);
            }
        }
        return list;
    }

    private JsonArray bodyShowsJson(List<Model.BodyShow> list) {
        JsonArray a = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Model.BodyShow b : list) {
            Model.User u = users.get(b.UserId);
            JsonObject o = new JsonObject();
            o.addProperty("BodyShowId", b.BodyShowId);
            o.addProperty("PhotoUrl", b.PhotoUrl);
            o.addProperty("PhotoUrlIcon", b.PhotoUrl);
            o.addProperty("RecordingUrl", b.RecordingUrl);
            o.addProperty("VipLevel", u.vipLevel());
            o.addProperty("UserName", u.Name);
            o.addProperty("HeadIcon", u.IconUrl);
            o.addProperty("Age", u.Age);
            o.addProperty("Content", b.Content);
            o.add("PublishTime", gson.toJsonTree(b.PublishTime));
            o.addProperty("LoveCount", b.lovers.size());
            o.addProperty("GiftCount", 0);
            o.addProperty("CommmentsCount", 0);
            o.addProperty("DisplayPubishTime", format.format(b.PublishTime));
            o.addProperty("UserId", b.UserId);
            o.addProperty("Title", b.Title);
            o.addProperty("Height", u.Height);
            o.addProperty("Weight", u.Weight);
            o.addProperty("BodyType", u.BodyType);
            o.addProperty("Area", u.Area);
            o.addProperty("HeightFt", u.HeightFt);
            o.add("GiftUrls", new JsonArray());
            a.add(o);
        }
        return a;
    }

    /** BodyShow/Home (owner null: the other gender's, newest first) or one user's BodyShowList. */
    private Object bodyShowsOf(Request r, Model.User owner) {
        Model.User me = me(r);
        List<Model.BodyShow> list;
        if (owner != null) {
            list = bodyShowsOf(owner);
        } else {
            list = new ArrayList<>();
            for (Model.BodyShow b : bodyShows.values()) {
                if (users.get(b.UserId).Gender != me.Gender) {
                    list.add(0, b);
                }
            }
        }
        return bodyShowsJson(page(list, r, "page", "count"));
    }

    private Object loveBodyShow(Request r) {
        Model.User me = me(r);
        Model.BodyShow b = bodyShows.get(num(r, "bodyshowId", 0));
        if (b == null) {
            throw new ApiException(404, "no such body show");
        }
        b.lovers.add(me.Id);
        return new ArrayList<>(b.lovers);
    }

    private Object addBodyShow(Request r) {
        Model.User me = me(r);
        String photo = uploaded(me, r.param("photoUrl")).url;
        String recording = r.param("recordingUrl");
        recording = recording == null || recording.isEmpty() ? null : uploaded(me, recording).url;
        addBodyShow(me, r.param("title") == null ? "" : r.param("title"), r.param("content"), photo, recording);
        return bodyShowsJson(bodyShowsOf(me));
    }

    private Object deleteBodyShow(Request r) {
        Model.User me = me(r);
        Model.BodyShow b = bodyShows.get(num(r, "bodyShowId", 0));
        if (b == null || b.UserId != me.Id) {
            throw new ApiException(404, "no such body show of yours");
        }
        bodyShows.remove(b.BodyShowId);
        return new JsonObject();
    }

    // ---- reports ----

    private Object disclose(Request r) {
        Model.Report report = new Model.Report();
        report.fromUserId = me(r).Id;
        report.userId = user(num(r, "userId", 0)).Id;
        report.reasonId = (int) num(r, "reasonId", 0);
        disclosures.add(report);
        return new JsonObject();
    }

    private Object reportBuyFail(Request r) {
        Model.Report report = new Model.Report();
        Long session = sessions.get(r.cookie(COOKIE));
        report.fromUserId = session != null ? session : num(r, "userId", 0);
        report.userId = num(r, "userId", report.fromUserId);
        report.message = r.param("message");
        buyFails.add(report);
        return new JsonArray();
    }

    // ---- VIP ----

    private Object vipInfo(Model.User me) {
        JsonObject o = new JsonObject();
        o.addProperty("VipLevel", me.vipLevel());
        o.addProperty("GoldenCoins", me.GoldenCoins);
        o.addProperty("CharmValue", me.CharmValue);
        String[] names = {null, "MessageVipTime", "DiamodVipTime", "TopVipTime"};
        for (int level = 1; level <= 3; level++) {
            if (me.vipUntil.containsKey(level)) {
                o.add(names[level], gson.toJsonTree(me.vipUntil.get(level)));
            }
        }
        return o;
    }

    /**
     * Grants the product only for a receipt the billing stand-in signed: payLoad must be
     * Base64(SHA-256("stub-billing:" + iabOrderId)), iabOrderId the purchase JSON for this
     * productId with purchaseState 0. A receipt already used by this user grants nothing more.
     */
    private Object buyProduct(Request r) {
        Model.User me = me(r);
        String productId = r.param("productId");
        String receipt = r.param("iabOrderId");
        String signature = r.param("payLoad");
        JsonObject product = product(productId);
        if (product == null) {
            throw new ApiException(400, "unknown product " + productId);
        }
        if (receipt == null || signature == null || !signature.replaceAll("\\s", "").equals(sign(receipt))) {
            throw new ApiException(403, "purchase refused: bad signature");
        }
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(receipt).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiException(403, "purchase refused: receipt is not a purchase");
        }
        String orderId = purchase.has("orderId") ? purchase.get("orderId").getAsString() : "";
        if (orderId.isEmpty() || !purchase.has("productId") || !productId.equals(purchase.get("productId").getAsString())
                || !purchase.has("purchaseState") || purchase.get("purchaseState").getAsInt() != 0) {
            throw new ApiException(403, "purchase refused: receipt does not match");
        }
        Model.Order done = orders.get(orderId);
        if (done != null && done.userId != me.Id) {
            throw new ApiException(403, "purchase refused: order belongs to another account");
        }
        if (done == null) {
            Model.Order order = new Model.Order();
            order.orderId = orderId;
            order.userId = me.Id;
            order.productId = productId;
            order.vipLevel = product.get("level").getAsInt();
            order.days = product.get("Days").getAsInt();
            orders.put(orderId, order);
            Date until = me.vipUntil.get(order.vipLevel);
            long from = Math.max(System.currentTimeMillis(), until == null ? 0 : until.getTime());
            me.vipUntil.put(order.vipLevel, new Date(from + order.days * DAY));
        }
        JsonObject reply = member(me, me);
        reply.addProperty("Notice", config.get("buyNotice").getAsString());
        return reply;
    }

    static String sign(String receipt) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(("stub-billing:" + receipt).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The price table's product with its level added, or null. */
    private JsonObject product(String productId) {
        for (Map.Entry<String, JsonElement> level : prices.entrySet()) {
            for (JsonElement p : level.getValue().getAsJsonObject().getAsJsonArray("PriceList")) {
                if (p.getAsJsonObject().get("ProductId").getAsString().equals(productId)) {
                    JsonObject copy = p.getAsJsonObject().deepCopy();
                    copy.addProperty("level", Integer.parseInt(level.getKey()));
                    return copy;
                }
            }
        }
        return null;
    }

    // ---- api.example/v2.php ----

    Response order(Request r) {
        synchronized (this) {
            if (!"orderStatus".equals(r.param("a"))) {
                return error(404, "unknown action " + r.param("a"));
            }
            Model.Order order = r.param("orderNO") == null ? null : orders.get(r.param("orderNO"));
            JsonObject o = new JsonObject();
            o.addProperty("return_code", order != null ? "SUCCESS" : "FAIL");
            o.addProperty("return_msg", order != null ? "OK" : "order not found");
            o.addProperty("status", order != null ? 1 : 0);
            return json(o);
        }
    }

    // ---- cdn.api-host.example: /o/<ObjectID> uploads, /img/<rrggbb>.png pictures ----

    Response cdn(Request r) {
        synchronized (this) {
            if (r.path.matches("/img/[0-9a-fA-F]{6}\\.png")) {
                return new Response(200, "image/png", png(Integer.parseInt(r.path.substring(5, 11), 16), 96, 96));
            }
            Model.Upload up = r.path.startsWith("/o/") ? uploads.get(r.path.substring(3)) : null;
            if (up == null) {
                return error(404, "not found");
            }
            if (r.method.equals("PUT") || r.method.equals("POST")) {
                if (r.body.length > MAX_OBJECT_BYTES) {
                    return error(413, "object too large");
                }
                if (up.contentMD5 != null && !up.contentMD5.isEmpty() && !up.contentMD5.equalsIgnoreCase(md5(r.body))) {
                    return error(400, "content MD5 mismatch");
                }
                up.bytes = r.body;
                up.contentType = r.headers.get("content-type");
                return new Response(200, "text/plain", new byte[0]);
            }
            if (up.bytes == null) {
                return error(404, "not uploaded yet");
            }
            return new Response(200, up.contentType != null ? up.contentType : "application/octet-stream", up.bytes);
        }
    }

    /** The date age whole calendar years before today. */
    static Date birthday(int age) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -age);
        return day.getTime();
    }

    /** Whole calendar years from the birthday to today. */
    static int age(Date birthday) {
        Calendar day = Calendar.getInstance();
        day.setTime(birthday);
        int age = Calendar.getInstance().get(Calendar.YEAR) - day.get(Calendar.YEAR);
        day.add(Calendar.YEAR, age);
        return day.after(Calendar.getInstance()) ? age - 1 : age;
    }

    static String image(String rgb) {
        return CDN + "/img/" + rgb.replace("#", "").toLowerCase() + ".png";
    }

    String areaName(String key) {
        for (JsonElement a : areas) {
            if (a.getAsJsonObject().get("Key").getAsString().equals(key)) {
                return a.getAsJsonObject().get("Value").getAsString();
            }
        }
        return null;
    }

    /** The label of an option field's number (1 = first), or the value as sent. */
    String optionLabel(String field, String value) {
        JsonArray labels = options.getAsJsonArray(field.toLowerCase());
        int i = labels != null && value.matches("\\d+") ? Integer.parseInt(value) : 0;
        return i >= 1 && i <= labels.size() ? labels.get(i - 1).getAsString() : value;
    }

    private static long num(Request r, String name, long fallback) {
        String value = r.param(name);
        return value == null || value.isEmpty() ? fallback : Long.parseLong(value.trim());
    }

    private static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int rgb, int width, int height) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < height; y++) {
                    z.write(0);
                    for (int x = 0; x < width; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(data, "IHDR", ihdr.toByteArray());
            chunk(data, "IDAT", raw.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
