package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Random;

/**
 * The start's requests: SMS codes, binding a mobile, WeChat sign-in, the user's clubs, the club,
 * the staff member's role, check-in settings, the device's push registration, notifications and
 * their counts, the screen lock's password check and the version check.
 */
public class StartEndpoints {

    public static final Random random = new Random();

    public static void register(Backend b) {
        b.endpoints.put("user/api/sms/send", call -> sendSms(b, call));
        b.endpoints.put("user/api/user/bindMobile", call -> bindMobile(b, call));
        b.endpoints.put("user/api/login/wx_app", call -> weChatLogin(b, call));
        b.endpoints.put("club/api/club/getListByUser", call -> clubs(b, call));
        b.endpoints.put("club/club/club/getInfo", call -> club(b, call.body.get("clubId").getAsInt()));
        b.endpoints.put("user/club/role/infoByUserId", call -> role(b, call));
        b.endpoints.put("checkin/club/check_in/getSetting", call -> club(b, call.body.get("clubId").getAsInt()).get("checkInSetting"));
        b.endpoints.put("push/club/push_device/online", call -> pushDevice(b, call, true));
        b.endpoints.put("push/club/push_device/offline", call -> pushDevice(b, call, false));
        b.endpoints.put("message/club/notification/events", call -> notifications(b, call));
        b.endpoints.put("message/club/notification/eventCounts", call -> counts(b, call));
        b.endpoints.put("user/api/login/screen_check", call -> screenCheck(b, call));
        b.endpoints.put("settings/api/mobile/checkAppVersion", call -> b.state.get("appVersion"));
        // the update file, served by the static host like the uploaded pictures
        JsonObject apk = new JsonObject();
        apk.addProperty("contentType", "application/vnd.android.package-archive");
        // The update file's bytes are only the text "update " followed by the version, not an
        // Android package archive, though its content type names one.
        apk.addProperty("data", Base64.getEncoder().encodeToString(("update " + b.state.getAsJsonObject("appVersion").get("version").getAsString()).getBytes()));
        b.state.getAsJsonObject("objects").add("app/melritia_admin_1.1.0.apk", apk);
    }

    public static JsonObject user(Backend b, long id) {
        for (JsonElement e : b.state.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Backend.Fail(1, "用户不存在");
    }

    /** A new six-digit code for the mobile; the SMS gateway is this state. */
    public static JsonElement sendSms(Backend b, Backend.Call call) {
        String code = String.format("%06d", random.nextInt(1000000));
        b.state.getAsJsonObject("smsCodes").addProperty(call.str("mobile"), code);
        return new JsonObject();
    }

    /** Binds the mobile the code was sent to, and sets the password. */
    public static JsonElement bindMobile(Backend b, Backend.Call call) {
        JsonObject codes = b.state.getAsJsonObject("smsCodes");
        String mobile = call.str("mobile");
        if (!codes.has(mobile) || !codes.get(mobile).getAsString().equals(call.str("sms_code"))) {
            throw new Backend.Fail(1, "验证码错误");
        }
        if (b.findUser(mobile) != null) {
            throw new Backend.Fail(2, "该手机号已被绑定");
        }
        codes.remove(mobile);
        JsonObject user = user(b, call.data.get("userId").getAsLong());
        user.addProperty("verifiedMobile", mobile);
        user.addProperty("password", call.str("password"));
        return Backend.publicUser(user);
    }

    /** Signs in the user whose WeChat binding is the account the authorization code stands for. */
    public static JsonElement weChatLogin(Backend b, Backend.Call call) {
        String code = call.str("code");
        // No exchange with WeChat's service takes place here: the open id is read straight out of
        // the authorization code, as the text before its first colon. A real WeChat code carries
        // no open id and has to be traded for one through WeChat's API. A code without a colon
        // gives an empty id, which matches no binding and ends in the failure below.
        String openId = code == null ? "" : code.substring(0, Math.max(0, code.indexOf(':')));
        for (JsonElement e : b.state.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            for (JsonElement bind : user.has("bindings") ? user.getAsJsonArray("bindings") : new JsonArray()) {
                if (!openId.isEmpty() && "weixin".equals(bind.getAsJsonObject().get("type").getAsString())
                        && openId.equals(bind.getAsJsonObject().get("openId").getAsString())) {
                    return Backend.publicUser(user);
                }
            }
        }
        throw new Backend.Fail(1, "该微信未绑定账号");
    }

    /** The clubs where the user holds a role. */
    public static JsonElement clubs(Backend b, Backend.Call call) {
        JsonArray clubs = new JsonArray();
        for (JsonElement e : b.state.getAsJsonArray("clubs")) {
            int clubId = e.getAsJsonObject().get("id").getAsInt();
            if (roleOf(b, call.userId(), clubId) != null) {
                clubs.add(e);
            }
        }
        return clubs;
    }

    public static JsonObject club(Backend b, int id) {
        for (JsonElement e : b.state.getAsJsonArray("clubs")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Backend.Fail(1, "场馆不存在");
    }

    public static JsonObject roleOf(Backend b, long userId, int clubId) {
        for (JsonElement e : b.state.getAsJsonArray("roles")) {
            JsonObject role = e.getAsJsonObject();
            if (role.get("userId").getAsLong() == userId && role.get("clubId").getAsInt() == clubId) {
                return role;
            }
        }
        return null;
    }

    public static JsonElement role(Backend b, Backend.Call call) {
        JsonObject role = roleOf(b, call.data.get("targetUserId").getAsLong(), call.body.get("clubId").getAsInt());
        if (role == null) {
            throw new Backend.Fail(1, "不是本店员工");
        }
        return role;
    }

    /** Which device receives the club's pushes: online adds it, offline removes it. */
    public static JsonElement pushDevice(Backend b, Backend.Call call, boolean online) {
        JsonObject devices = b.state.getAsJsonObject("pushDevices");
        String token = call.str("deviceToken");
        if (online) {
            devices.addProperty(token, call.body.get("clubId").getAsInt());
        } else {
            devices.remove(token);
        }
        return new JsonObject();
    }

    public static JsonArray clubNotifications(Backend b, Backend.Call call) {
        JsonArray found = new JsonArray();
        for (JsonElement e : b.state.getAsJsonArray("notifications")) {
            if (e.getAsJsonObject().get("clubId").getAsInt() == call.body.get("clubId").getAsInt()) {
                found.add(e);
            }
        }
        return found;
    }

    /** The club's notifications, newest first, a page at a time, with their total. */
    public static JsonElement notifications(Backend b, Backend.Call call) {
        JsonArray all = clubNotifications(b, call);
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        all.forEach(e -> rows.add(e.getAsJsonObject()));
        rows.sort((x, y) -> y.get("createdTime").getAsInt() - x.get("createdTime").getAsInt());
        JsonObject page = MemberEndpoints.page(call, rows);
        page.addProperty("total", rows.size());
        return page;
    }

    public static JsonElement counts(Backend b, Backend.Call call) {
        JsonArray all = clubNotifications(b, call);
        int unread = 0;
        for (JsonElement e : all) {
            unread += e.getAsJsonObject().get("isRead").getAsInt() == 0 ? 1 : 0;
        }
        JsonObject value = new JsonObject();
        value.addProperty("count", all.size());
        value.addProperty("unreadCount", unread);
        return value;
    }

    /** Unlocks the screen with the signed-in user's password. */
    public static JsonElement screenCheck(Backend b, Backend.Call call) {
        if (!user(b, call.userId()).get("password").getAsString().equals(call.str("password"))) {
            throw new Backend.Fail(1, "密码错误");
        }
        return new JsonObject();
    }
}
