package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * Lockers of the club (state "lockerRegions", "lockers"), their lending log ("lockerLogs"), and
 * check-in requests, which are the club's "checkin_apply" notifications (seeded under
 * "checkInNotifications"). A locker is free or lent (isUsed), short-term (from its start, no end)
 * or on a long-term lease (isLongTime, start and end days). Lending and taking back are logged; a
 * long-term lease and an accepted check-in are paid as orders (PayEndpoints), and paying one lends
 * the locker.
 */
public class LockerEndpoints {

    public static final String LEASE = "checkin_locker";
    public static final String CHECK_IN = "checkin_checkin";

    public static void register(Backend b) {
        b.state.getAsJsonArray("notifications").addAll(b.state.getAsJsonArray("checkInNotifications"));
        b.endpoints.put("checkin/club/locker_region/regions", call -> TableEndpoints.list(copies(TableEndpoints.where(b, "lockerRegions", "clubId", TableEndpoints.clubId(call)))));
        b.endpoints.put("checkin/club/locker/lockers", call -> lockers(b, call));
        b.endpoints.put("checkin/club/locker/info", call -> shown(b, locker(b, call, TableEndpoints.intField(call, "id"))));
        b.endpoints.put("checkin/club/locker/borrow", call -> borrow(b, call));
        b.endpoints.put("checkin/club/locker/back", call -> back(b, call));
        b.endpoints.put("checkin/club/locker_log/logs", call -> logs(b, call));
        b.endpoints.put("checkin/club/check_in/ignore", call -> ignore(b, call));
        PayEndpoints.ORDER_MAKERS.put(LEASE, LockerEndpoints::leaseOrder);
        PayEndpoints.PAID_HANDLERS.put(LEASE, LockerEndpoints::leasePaid);
        PayEndpoints.ORDER_MAKERS.put(CHECK_IN, LockerEndpoints::checkInOrder);
        PayEndpoints.PAID_HANDLERS.put(CHECK_IN, LockerEndpoints::checkInPaid);
    }

    static JsonArray copies(List<JsonObject> rows) {
        JsonArray data = new JsonArray();
        rows.forEach(row -> data.add(row.deepCopy()));
        return data;
    }

    static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    /** The club's locker of that id. */
    static JsonObject locker(Backend b, Backend.Call call, int id) {
        for (JsonObject locker : TableEndpoints.where(b, "lockers", "id", id)) {
            if (num(locker, "clubId") == TableEndpoints.clubId(call)) {
                return locker;
            }
        }
        throw new Backend.Fail(1, "储物柜不存在");
    }

    /** The club member of that user, or null. */
    static JsonObject member(Backend b, int clubId, int userId) {
        for (JsonObject member : TableEndpoints.where(b, "members", "userId", userId)) {
            if (num(member, "clubId") == clubId) {
                return member.deepCopy();
            }
        }
        return null;
    }

    /** The locker as the app reads it: with its member. */
    static JsonObject shown(Backend b, JsonObject locker) {
        JsonObject copy = locker.deepCopy();
        copy.add("userInfo", member(b, num(locker, "clubId"), num(locker, "userId")));
        return copy;
    }

    /** The club's lockers of a region (0: all), free or lent (-1: both), long-term (1) or any (-1), one page. */
    static JsonElement lockers(Backend b, Backend.Call call) {
        int regionId = TableEndpoints.intField(call, "regionId");
        int isUsed = call.data.has("isUsed") ? TableEndpoints.intField(call, "isUsed") : -1;
        int isLongTime = call.data.has("isLongTime") ? TableEndpoints.intField(call, "isLongTime") : -1;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject locker : TableEndpoints.where(b, "lockers", "clubId", TableEndpoints.clubId(call))) {
            if ((regionId == 0 || num(locker, "regionId") == regionId) && (isUsed < 0 || num(locker, "isUsed") == isUsed)
                    && (isLongTime < 0 || num(locker, "isLongTime") == isLongTime)) {
                found.add(shown(b, locker));
            }
        }
        return MemberEndpoints.page(call, found);
    }

    /**
     * Lends a free locker, to the member if one is named, from now on; or, with an end day, on a
     * long-term lease paid by that order. Logs the lending.
     */
    static JsonObject lend(Backend b, JsonObject locker, int userId, int start, int end, int orderId, float amount) {
        if (num(locker, "isUsed") == 1) {
            throw new Backend.Fail(1, "该储物柜已被使用");
        }
        locker.addProperty("isUsed", 1);
        locker.addProperty("isLongTime", end > 0 ? 1 : 0);
        locker.addProperty("userId", userId);
        locker.addProperty("startTime", start);
        locker.addProperty("endTime", end);
        locker.addProperty("updatedTime", PayEndpoints.now());
        JsonArray logs = b.state.getAsJsonArray("lockerLogs");
        JsonObject log = new JsonObject();
        log.addProperty("id", 1 + MemberEndpoints.maxOf(logs, "id"));
        log.addProperty("clubId", num(locker, "clubId"));
        log.addProperty("lockerId", num(locker, "id"));
        log.addProperty("regionId", num(locker, "regionId"));
        log.addProperty("userId", userId);
        log.addProperty("isLongTime", end > 0 ? 1 : 0);
        log.addProperty("isUsed", 1);
        log.addProperty("startTime", start);
        log.addProperty("endTime", end);
        log.addProperty("orderId", orderId);
        log.addProperty("amount", amount);
        log.addProperty("createdTime", PayEndpoints.now());
        log.addProperty("updatedTime", PayEndpoints.now());
        logs.add(log);
        return locker;
    }

    /** The locker's open log entry. */
    static JsonObject openLog(Backend b, JsonObject locker) {
        for (JsonObject log : TableEndpoints.where(b, "lockerLogs", "lockerId", num(locker, "id"))) {
            if (num(log, "isUsed") == 1) {
                return log;
            }
        }
        throw new Backend.Fail(1, "租借记录不存在");
    }

    static JsonElement borrow(Backend b, Backend.Call call) {
        JsonObject locker = locker(b, call, TableEndpoints.intField(call, "id"));
        lend(b, locker, TableEndpoints.intField(call, "targetUserId"), PayEndpoints.now(), 0, 0, 0);
        locker.addProperty("operator", call.userId());
        return shown(b, locker);
    }

    /**
     * Takes a lent locker back and closes its log now; with isRefund, the price goes back to the
     * member, onto the member's card when the payment is "card".
     */
    static JsonElement back(Backend b, Backend.Call call) {
        JsonObject locker = locker(b, call, TableEndpoints.intField(call, "id"));
        if (num(locker, "isUsed") != 1) {
            throw new Backend.Fail(1, "该储物柜未被使用");
        }
        JsonObject log = openLog(b, locker);
        if (TableEndpoints.intField(call, "isRefund") == 1) {
            float price = call.data.get("price").getAsFloat();
            if ("card".equals(call.str("payment"))) {
                JsonObject card = TableEndpoints.where(b, "cards", "id", TableEndpoints.intField(call, "cardId")).stream().findFirst().orElse(null);
                if (card == null || num(card, "userId") != num(locker, "userId")) {
                    throw new Backend.Fail(1, "请选择会员卡");
                }
                PayEndpoints.chargeCard(card, price, -1);
            }
            log.addProperty("refund", price);
            log.addProperty("refundPayment", call.str("payment"));
        }
        log.addProperty("isUsed", 0);
        log.addProperty("endTime", PayEndpoints.now());
        log.addProperty("updatedTime", PayEndpoints.now());
        for (String key : new String[]{"isUsed", "isLongTime", "userId", "startTime", "endTime"}) {
            locker.addProperty(key, 0);
        }
        locker.addProperty("operator", call.userId());
        locker.addProperty("updatedTime", PayEndpoints.now());
        return shown(b, locker);
    }

    /** The club's log, newest first, one page; each entry with its member, locker and region. */
    static JsonElement logs(Backend b, Backend.Call call) {
        int clubId = TableEndpoints.clubId(call);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject log : TableEndpoints.where(b, "lockerLogs", "clubId", clubId)) {
            JsonObject copy = log.deepCopy();
            copy.add("userInfo", member(b, clubId, num(log, "userId")));
            TableEndpoints.where(b, "lockers", "id", num(log, "lockerId")).forEach(locker -> copy.add("locker", shown(b, locker)));
            TableEndpoints.where(b, "lockerRegions", "id", num(log, "regionId")).forEach(region -> copy.add("region", region.deepCopy()));
            found.add(0, copy);
        }
        return MemberEndpoints.page(call, found);
    }

    /** The club's unhandled check-in request of that log, and its arguments. */
    static JsonObject checkIn(Backend b, int clubId, int logId) {
        for (JsonElement e : b.state.getAsJsonArray("notifications")) {
            JsonObject content = e.getAsJsonObject().getAsJsonObject("content");
            if ("checkin_apply".equals(content.get("event").getAsString()) && num(e.getAsJsonObject(), "clubId") == clubId
                    && num(JsonParser.parseString(content.get("arguments").getAsString()).getAsJsonObject(), "logId") == logId) {
                if (num(e.getAsJsonObject(), "isRead") == 1) {
                    throw new Backend.Fail(2, "该申请已处理");
                }
                return e.getAsJsonObject();
            }
        }
        throw new Backend.Fail(1, "入场申请不存在");
    }

    static void handle(JsonObject request, String result) {
        request.addProperty("isRead", 1);
        request.addProperty("result", result);
        request.addProperty("updatedTime", PayEndpoints.now());
    }

    static JsonElement ignore(Backend b, Backend.Call call) {
        JsonObject request = checkIn(b, TableEndpoints.clubId(call), TableEndpoints.intField(call, "logId"));
        handle(request, "ignored");
        request.addProperty("operator", call.userId());
        return request;
    }

    /** An order of one line: the name at the price. */
    static JsonObject order(String title, float price, Backend.Call call) {
        JsonObject line = new JsonObject();
        line.addProperty("name", title);
        line.addProperty("price", price);
        line.addProperty("num", 1);
        JsonObject order = new JsonObject();
        order.addProperty("title", title);
        order.add("goods", new JsonArray());
        order.getAsJsonArray("goods").add(line);
        order.addProperty("clubId", TableEndpoints.clubId(call));
        order.addProperty("data", call.data.get("data").toString()); // as the order keeps it: JSON text
        return order;
    }

    /** The request data the order was made with. */
    static JsonObject data(JsonObject order) {
        return JsonParser.parseString(order.get("data").getAsString()).getAsJsonObject();
    }

    /** A long-term lease (type 0) of a free locker, or its renewal (type 1), at the price asked. */
    static JsonObject leaseOrder(Backend b, Backend.Call call) {
        JsonObject locker = locker(b, call, Integer.parseInt(call.str("targetId")));
        JsonObject data = call.data.getAsJsonObject("data");
        boolean renew = num(data, "type") == 1;
        if (renew ? num(locker, "isLongTime") != 1 : num(locker, "isUsed") == 1) {
            throw new Backend.Fail(1, renew ? "该储物柜不是长租" : "该储物柜已被使用");
        }
        return order((renew ? "储物柜续租 " : "储物柜长租 ") + locker.get("name").getAsString(), data.get("price").getAsFloat(), call);
    }

    static int day(JsonObject data, String key, int plusDays) {
        return (int) LocalDate.parse(data.get(key).getAsString()).plusDays(plusDays).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** A paid lease lends the locker from its first day to the end of its last; a renewal moves the end. */
    static void leasePaid(Backend b, JsonObject order) {
        JsonObject locker = TableEndpoints.where(b, "lockers", "id", Integer.parseInt(order.get("targetId").getAsString())).get(0);
        JsonObject data = data(order);
        int end = day(data, "endTime", 1) - 1;
        if (num(data, "type") == 1) {
            JsonObject log = openLog(b, locker);
            locker.addProperty("endTime", end);
            log.addProperty("endTime", end);
            log.addProperty("amount", PayEndpoints.num(log, "amount") + PayEndpoints.num(order, "amount"));
        } else {
            lend(b, locker, num(order, "userId"), day(data, "startTime", 0), end, num(order, "id"), PayEndpoints.num(order, "amount"));
        }
    }

    /**
     * Entry on a check-in request, at the price of the member's card category in the time slot (0
     * when the slot has none), with the free locker picked, if any.
     */
    static JsonObject checkInOrder(Backend b, Backend.Call call) {
        JsonObject data = call.data.getAsJsonObject("data");
        JsonObject args = JsonParser.parseString(checkIn(b, TableEndpoints.clubId(call), num(data, "checkinLogId"))
                .getAsJsonObject("content").get("arguments").getAsString()).getAsJsonObject();
        if (num(data, "lockerId") > 0 && num(locker(b, call, num(data, "lockerId")), "isUsed") == 1) {
            throw new Backend.Fail(1, "该储物柜已被使用");
        }
        float price = 0;
        for (JsonElement cardPrice : args.getAsJsonObject("slotInfo").getAsJsonArray("cardPrice")) {
            if (num(cardPrice.getAsJsonObject(), "categoryId") == num(args.getAsJsonObject("card"), "categoryId")) {
                price = cardPrice.getAsJsonObject().get("price").getAsFloat();
                break;
            }
        }
        return order("入场", price, call);
    }

    static void checkInPaid(Backend b, JsonObject order) {
        JsonObject data = data(order);
        handle(checkIn(b, num(order, "clubId"), num(data, "checkinLogId")), "accepted");
        if (num(data, "lockerId") > 0) {
            lend(b, TableEndpoints.where(b, "lockers", "id", num(data, "lockerId")).get(0), num(order, "userId"), PayEndpoints.now(), 0, num(order, "id"), 0);
        }
    }
}
