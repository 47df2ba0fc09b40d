package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Table regions and tables of the caller's club (state "tableRegions", "tables"), and the
 * processing of a club notification (state "notifications"), such as a table's service call.
 */
public class TableEndpoints {

    public static void register(Backend b) {
        b.endpoints.put("table/club/table_region/regions", call -> regions(b, call));
        b.endpoints.put("table/club/table/tables", call -> tables(b, call));
        b.endpoints.put("message/club/notification/process", call -> processNotification(b, call));
    }

    static int clubId(Backend.Call call) {
        return call.body.has("clubId") ? call.body.get("clubId").getAsInt() : 0;
    }

    static int intField(Backend.Call call, String key) {
        return call.data.has(key) ? call.data.get(key).getAsInt() : 0;
    }

    /** The records of the state's array whose key holds that number. */
    static List<JsonObject> where(Backend b, String array, String key, int value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : b.state.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    static JsonObject list(JsonArray data) {
        JsonObject value = new JsonObject();
        value.add("data", data);
        return value;
    }

    /** The club's regions, each with the count of its tables. */
    static JsonElement regions(Backend b, Backend.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject region : where(b, "tableRegions", "clubId", clubId(call))) {
            JsonObject copy = region.deepCopy();
            copy.addProperty("tableCount", where(b, "tables", "regionId", region.get("id").getAsInt()).size());
            data.add(copy);
        }
        return list(data);
    }

    /**
     * The club's tables, each with its region, filtered by regionId (0: all), status (blank: all)
     * and notId (a table left out), one page of showCount from page cursor (from 1).
     */
    static JsonElement tables(Backend b, Backend.Call call) {
        int regionId = intField(call, "regionId");
        String status = call.str("status");
        int notId = intField(call, "notId");
        int pageSize = call.data.has("showCount") ? intField(call, "showCount") : 20;
        int skip = (Math.max(intField(call, "cursor"), 1) - 1) * pageSize;
        JsonArray data = new JsonArray();
        for (JsonObject table : where(b, "tables", "clubId", clubId(call))) {
            if ((regionId > 0 && table.get("regionId").getAsInt() != regionId)
                    || (status != null && !status.isEmpty() && !status.equals(table.get("status").getAsString()))
                    || table.get("id").getAsInt() == notId || skip-- > 0) {
                continue;
            }
            if (data.size() == pageSize) {
                break;
            }
            JsonObject copy = table.deepCopy();
            for (JsonObject region : where(b, "tableRegions", "id", table.get("regionId").getAsInt())) {
                copy.add("regionInfo", region.deepCopy());
            }
            data.add(copy);
        }
        return list(data);
    }

    /** Marks the club's notification read, by the caller, now; one already handled is refused. */
    static JsonElement processNotification(Backend b, Backend.Call call) {
        for (JsonObject notification : where(b, "notifications", "id", intField(call, "id"))) {
            if (notification.get("clubId").getAsInt() != clubId(call)) {
                continue;
            }
            if (notification.get("isRead").getAsInt() == 1) {
                throw new Backend.Fail(2, "该消息已处理");
            }
            notification.addProperty("isRead", 1);
            notification.addProperty("operator", call.userId());
            notification.addProperty("updatedTime", System.currentTimeMillis() / 1000);
            return notification;
        }
        throw new Backend.Fail(1, "消息不存在");
    }
}
