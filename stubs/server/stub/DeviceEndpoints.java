package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The club's IoT devices (state "devices"), each at a table (tableId, 0: none): the list with the
 * online/offline count, switching, light mode, firmware update, clearing the Wi-Fi, taking one off
 * its table; and bind requests (state "deviceBinds"): a club waiting for the device it is setting
 * up to come online.
 */
public class DeviceEndpoints {

    public static void register(Backend b) {
        b.endpoints.put("table/club/table_device/devices", call -> devices(b, call));
        b.endpoints.put("iot/club/device/switchOn", call -> set(b, call, "switchStatus", 1));
        b.endpoints.put("iot/club/device/switchOff", call -> set(b, call, "switchStatus", 0));
        b.endpoints.put("iot/club/device/lightModeOn", call -> set(b, call, "lightMode", 1));
        b.endpoints.put("iot/club/device/lightModeOff", call -> set(b, call, "lightMode", 0));
        b.endpoints.put("iot/club/device/ota", call -> ota(b, call));
        b.endpoints.put("iot/club/device/cleanWifi", call -> cleanWifi(b, call));
        b.endpoints.put("table/club/table_device/delete", call -> delete(b, call));
        b.endpoints.put("iot/club/device/bind", call -> bind(b, call));
    }

    /** The club's device of that id. */
    static JsonObject device(Backend b, Backend.Call call) {
        for (JsonObject device : TableEndpoints.where(b, "devices", "id", TableEndpoints.intField(call, "id"))) {
            if (device.get("clubId").getAsInt() == TableEndpoints.clubId(call)) {
                return device;
            }
        }
        throw new Backend.Fail(1, "设备不存在");
    }

    /** The device as the app reads it: with its table. */
    static JsonObject shown(Backend b, JsonObject device) {
        JsonObject copy = device.deepCopy();
        for (JsonObject table : TableEndpoints.where(b, "tables", "id", device.get("tableId").getAsInt())) {
            copy.add("tableInfo", table.deepCopy());
        }
        return copy;
    }

    /** The club's devices of a status (blank: all), one page, with the club's total and online/offline counts. */
    static JsonElement devices(Backend b, Backend.Call call) {
        String status = call.str("status");
        List<JsonObject> found = new ArrayList<>();
        int online = 0;
        List<JsonObject> club = TableEndpoints.where(b, "devices", "clubId", TableEndpoints.clubId(call));
        for (JsonObject device : club) {
            online += "online".equals(device.get("status").getAsString()) ? 1 : 0;
            if (status == null || status.isEmpty() || status.equals(device.get("status").getAsString())) {
                found.add(shown(b, device));
            }
        }
        JsonObject value = MemberEndpoints.page(call, found);
        value.addProperty("total", club.size());
        JsonObject counts = new JsonObject();
        counts.addProperty("online", online);
        counts.addProperty("offline", club.size() - online);
        value.add("deviceStatus", counts);
        return value;
    }

    /** An online device's switch or light mode set. */
    static JsonElement set(Backend b, Backend.Call call, String field, int value) {
        JsonObject device = device(b, call);
        if (!"online".equals(device.get("status").getAsString())) {
            throw new Backend.Fail(2, "设备不在线");
        }
        device.addProperty(field, value);
        device.addProperty("updatedTime", PayEndpoints.now());
        return shown(b, device);
    }

    /** The device takes the newest firmware; one already on it is refused. */
    static JsonElement ota(Backend b, Backend.Call call) {
        JsonObject device = device(b, call);
        if (device.get("version").getAsString().equals(device.get("versionNew").getAsString())) {
            throw new Backend.Fail(3, "已是最新版本");
        }
        device.add("version", device.get("versionNew"));
        device.addProperty("updatedTime", PayEndpoints.now());
        return shown(b, device);
    }

    /** The device forgets its Wi-Fi, and so goes offline. */
    static JsonElement cleanWifi(Backend b, Backend.Call call) {
        JsonObject device = device(b, call);
        device.addProperty("ssid", "");
        device.addProperty("ssidTime", 0);
        device.addProperty("status", "offline");
        device.addProperty("updatedTime", PayEndpoints.now());
        return shown(b, device);
    }

    /** The device leaves its table and the club's list. */
    static JsonElement delete(Backend b, Backend.Call call) {
        JsonObject device = device(b, call);
        b.state.getAsJsonArray("devices").remove(device);
        return device;
    }

    /** The club, by this user, waits from now on for a device to bind. */
    static JsonElement bind(Backend b, Backend.Call call) {
        JsonArray binds = b.state.getAsJsonArray("deviceBinds");
        JsonObject bind = new JsonObject();
        bind.addProperty("id", 1 + MemberEndpoints.maxOf(binds, "id"));
        bind.addProperty("clubId", TableEndpoints.clubId(call));
        bind.addProperty("userId", call.userId());
        bind.addProperty("createdTime", PayEndpoints.now());
        binds.add(bind);
        return bind;
    }
}
