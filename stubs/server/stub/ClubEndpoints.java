package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Creating a club, and the map service the club form uses (a server that can't be had here): its
 * place picker, a plain page of the seeded places whose links go to the page's back URL with the
 * place's name, address, city and "lat,lng"; and its geocoder, which reads the province, city and
 * district off the address itself.
 */
public class ClubEndpoints {

    public static final Pattern ADDRESS = Pattern.compile("^(.+?省)?(.+?市)?(.+?[区县])?");

    public static void register(Backend b) {
        b.endpoints.put("club/api/club/create", call -> create(b, call));
        b.rawHandlers.put("/tools/locpicker", exchange -> placePicker(b, exchange));
        b.rawHandlers.put("/ws/geocoder/v1/", ClubEndpoints::geocode);
    }

    /** A new club whose manager is the caller. Nobody reviews clubs here, so it passes at once. */
    public static JsonElement create(Backend b, Backend.Call call) {
        if (blank(call.str("title")) || blank(call.str("address"))) {
            throw new Backend.Fail(1, "请填写场馆名称和地址");
        }
        JsonArray clubs = b.state.getAsJsonArray("clubs");
        JsonObject club = new JsonObject();
        club.addProperty("id", 1 + MemberEndpoints.maxOf(clubs, "id"));
        for (String key : new String[]{"title", "address", "logo", "province", "city", "county"}) {
            club.addProperty(key, blank(call.str(key)) ? "" : call.str(key));
        }
        club.addProperty("latitude", "null".equals(call.str("latitude")) ? 0 : Float.parseFloat(call.str("latitude")));
        club.addProperty("longitude", "null".equals(call.str("longitude")) ? 0 : Float.parseFloat(call.str("longitude")));
        club.addProperty("status", "pass");
        club.addProperty("userId", call.userId());
        club.add("checkInSetting", new Gson().fromJson("{\"isEnable\":0,\"checkInUrl\":\"\",\"pictures\":[]}", JsonObject.class));
        clubs.add(club);

        JsonObject user = StartEndpoints.user(b, call.userId());
        JsonArray roles = b.state.getAsJsonArray("roles");
        JsonObject role = new JsonObject();
        role.addProperty("id", 1 + MemberEndpoints.maxOf(roles, "id"));
        role.addProperty("username", user.get("nickname").getAsString());
        role.addProperty("mobile", user.get("verifiedMobile").getAsString());
        role.addProperty("clubId", club.get("id").getAsInt());
        role.addProperty("userId", call.userId());
        role.addProperty("status", 1);
        role.addProperty("role", 1);
        role.addProperty("position", "店长");
        roles.add(role);
        return club;
    }

    public static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static void placePicker(Backend b, HttpExchange exchange) throws IOException {
        String back = query(exchange).get("backurl");
        StringBuilder page = new StringBuilder("<html><body><ul>");
        for (JsonElement e : b.state.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            page.append("<li><a href=\"").append(back).append('?');
            for (String key : new String[]{"name", "address", "city", "latng"}) {
                page.append(key).append('=').append(URLEncoder.encode(place.get(key).getAsString(), "UTF-8")).append(key.equals("latng") ? "" : "&amp;");
            }
            page.append("\">").append(place.get("name").getAsString()).append("</a> ").append(place.get("address").getAsString()).append("</li>");
        }
        page.append("</ul></body></html>");
        MemberEndpoints.reply(exchange, 200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Status 0 with the address's parts when it names a city (or the region does) and a district. */
    public static void geocode(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        Matcher parts = ADDRESS.matcher(query.getOrDefault("address", ""));
        parts.find();
        String city = parts.group(2) != null ? parts.group(2) : query.get("region");
        JsonObject reply = new JsonObject();
        if (city == null || parts.group(3) == null) {
            reply.addProperty("status", 347);
            reply.addProperty("message", "查询无结果");
        } else {
            JsonObject components = new JsonObject();
            components.addProperty("province", parts.group(1) != null ? parts.group(1) : city);
            components.addProperty("city", city);
            components.addProperty("district", parts.group(3));
            JsonObject result = new JsonObject();
            result.add("address_components", components);
            reply.addProperty("status", 0);
            reply.addProperty("message", "query ok");
            reply.add("result", result);
        }
        MemberEndpoints.reply(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }
}
