package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/**
 * The member area of the backend stand-in: the club's members (search, add), its staff roles
 * (role 1 manager, 2 cashier, 3 coach, 4 seller; status 1 in service, 0 left), and picture
 * uploads: STS credentials, then the OSS SDK's PUT of the object, which is served back at its key
 * as the bucket's static host serves it.
 */
public class MemberEndpoints {

    public static final int ROLE_COACH = 3;
    public static final int ROLE_SELLER = 4;

    public static void register(Backend b) {
        b.endpoints.put("user/club/member/search", call -> {
            // the club's members are shown to its staff only
            if (StartEndpoints.roleOf(b, call.userId(), (int) clubId(call)) == null) {
                throw new Backend.Fail(1, "不是本店员工");
            }
            return page(call, find(b.state.getAsJsonArray("members"), call, 0));
        });
        b.endpoints.put("user/club/member/add", call -> addMember(b, call));
        b.endpoints.put("user/club/role/staffs", call -> page(call, find(b.state.getAsJsonArray("roles"), call, 0)));
        b.endpoints.put("user/club/role/coaches", call -> page(call, find(b.state.getAsJsonArray("roles"), call, ROLE_COACH)));
        b.endpoints.put("user/club/role/sellers", call -> page(call, find(b.state.getAsJsonArray("roles"), call, ROLE_SELLER)));
        b.endpoints.put("settings/api/upload/getSts", call -> issueSts(b));
        b.rawHandlers.put("PUT", exchange -> putObject(b, exchange));
        b.rawHandlers.put("GET", exchange -> getObject(b, exchange));
    }

    public static long clubId(Backend.Call call) {
        return call.body.has("clubId") ? call.body.get("clubId").getAsLong() : 0;
    }

    /**
     * The rows of the caller's club whose username or mobile holds the key (all for no key); of
     * the role unless it is 0, and only those in service when the call asks for "in_service".
     */
    public static List<JsonObject> find(JsonArray rows, Backend.Call call, int role) {
        String key = call.str("key") == null ? "" : call.str("key");
        boolean inService = "in_service".equals(call.str("status"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("clubId").getAsLong() == clubId(call)
                    && (role == 0 || row.get("role").getAsInt() == role)
                    && (!inService || row.get("status").getAsInt() == 1)
                    && (row.get("username").getAsString().contains(key) || row.get("mobile").getAsString().contains(key))) {
                found.add(row);
            }
        }
        return found;
    }

    /** Page "cursor" (from 1) of "showCount" rows, as {"data": [...]}. */
    public static JsonObject page(Backend.Call call, List<JsonObject> rows) {
        int cursor = call.data.has("cursor") ? call.data.get("cursor").getAsInt() : 1;
        int showCount = call.data.has("showCount") ? call.data.get("showCount").getAsInt() : 10;
        int from = Math.min(rows.size(), (Math.max(1, cursor) - 1) * showCount);
        JsonArray data = new JsonArray();
        rows.subList(from, Math.min(rows.size(), from + showCount)).forEach(data::add);
        JsonObject value = new JsonObject();
        value.add("data", data);
        return value;
    }

    /**
     * Adds a member to the caller's club, once per mobile, linked to the user account of that
     * mobile, or to a new account (it signs in by SMS code).
     */
    public static JsonElement addMember(Backend b, Backend.Call call) {
        String mobile = call.str("mobile");
        JsonArray members = b.state.getAsJsonArray("members");
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("clubId").getAsLong() == clubId(call) && m.get("mobile").getAsString().equals(mobile)) {
                throw new Backend.Fail(1, "该手机号已是本店会员");
            }
        }
        JsonObject user = b.findUser(mobile);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", 1 + Math.max(maxOf(b.state.getAsJsonArray("users"), "id"), Math.max(maxOf(members, "userId"), maxOf(b.state.getAsJsonArray("roles"), "userId"))));
            user.addProperty("nickname", call.str("username"));
            user.addProperty("verifiedMobile", mobile);
            user.addProperty("email", "");
            user.addProperty("password", UUID.randomUUID().toString());
            b.state.getAsJsonArray("users").add(user);
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject member = new JsonObject();
        member.addProperty("id", 1 + maxOf(members, "id"));
        member.addProperty("clubId", clubId(call));
        member.addProperty("userId", user.get("id").getAsLong());
        member.addProperty("status", 1);
        member.addProperty("feature", 1001);
        member.addProperty("username", call.str("username"));
        member.addProperty("avatar", call.str("avatar") == null ? "" : call.str("avatar"));
        member.addProperty("area_code", "86");
        member.addProperty("mobile", mobile);
        member.addProperty("gender", call.str("gender"));
        member.addProperty("operator", call.userId());
        member.addProperty("createdTime", now);
        member.addProperty("updatedTime", now);
        members.add(member);
        return member;
    }

    public static long maxOf(JsonArray rows, String field) {
        long max = 0;
        for (JsonElement e : rows) {
            max = Math.max(max, e.getAsJsonObject().get(field).getAsLong());
        }
        return max;
    }

    /** Temporary upload credentials, good for an hour. */
    public static JsonElement issueSts(Backend b) {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
        credentials.addProperty("AccessKeySecret", UUID.randomUUID().toString());
        credentials.addProperty("SecurityToken", UUID.randomUUID().toString());
        credentials.addProperty("Expiration", Instant.now().plus(1, ChronoUnit.HOURS).toString());
        b.state.getAsJsonObject("stsCredentials").add(credentials.get("AccessKeyId").getAsString(), credentials);
        JsonObject value = new JsonObject();
        value.addProperty("RequestId", UUID.randomUUID().toString());
        value.add("Credentials", credentials);
        return value;
    }

    /**
     * The OSS SDK's PUT of an object to the stand-in's host name, which stands for the bucket as
     * its bound domain would: the key in the path, signed ("Authorization: OSS id:signature") with
     * unexpired credentials issued here and carrying their token. Replies with the MD5 as ETag
     * (which this server sends as "Etag", a name the SDK 2.9.5 looks up case-sensitively and misses).
     */
    public static void putObject(Backend b, HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String authorization = headers.getFirst("Authorization");
        String keyId = authorization == null || !authorization.startsWith("OSS ") ? "" : authorization.substring(4, authorization.lastIndexOf(':'));
        JsonObject credentials = b.state.getAsJsonObject("stsCredentials").getAsJsonObject(keyId);
        // Only the key id, security token and expiry are checked here, and the signature after the
        // colon is never verified; OSS itself recomputes the request signature and rejects a
        // mismatch with SignatureDoesNotMatch.
        if (credentials == null || !credentials.get("SecurityToken").getAsString().equals(headers.getFirst("x-oss-security-token"))
                || Instant.parse(credentials.get("Expiration").getAsString()).isBefore(Instant.now())) {
            reply(exchange, 403, "application/xml", "<Error><Code>InvalidAccessKeyId</Code><Message>凭证无效</Message></Error>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // A Content-MD5 header is ignored here and the body is stored as sent, whereas OSS rejects
        // a body whose MD5 differs from that header with InvalidDigest.
        byte[] bytes = Backend.readAll(exchange.getRequestBody());
        JsonObject object = new JsonObject();
        object.addProperty("contentType", headers.getFirst("Content-Type"));
        object.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        b.state.getAsJsonObject("objects").add(key(exchange), object);
        try {
            exchange.getResponseHeaders().set("ETag", String.format("\"%032X\"", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        reply(exchange, 200, null, new byte[0]);
    }

    /** An uploaded object at its key, as the bucket's static host serves it. */
    public static void getObject(Backend b, HttpExchange exchange) throws IOException {
        JsonObject object = b.state.getAsJsonObject("objects").getAsJsonObject(key(exchange));
        if (object == null) {
            reply(exchange, 404, null, new byte[0]);
        } else {
            reply(exchange, 200, object.get("contentType").getAsString(), Base64.getDecoder().decode(object.get("data").getAsString()));
        }
    }

    public static String key(HttpExchange exchange) {
        return exchange.getRequestURI().getPath().substring(1);
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
