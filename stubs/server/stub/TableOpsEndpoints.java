package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What is done at a table (state "tableRelations"): a table session is a code shared by its
 * relations (type 0 time at the table's price, 1 goods, 2 prepaid money, 3 the light turned on
 * for a while, 4 a reminder). Opening starts the time; pausing stops it until resumed; closing
 * ends it and fixes its cost; the bill (PayEndpoints' "multi_order") lists the relations, and
 * paying it frees the table. Also the member cards sold at the table (state "cardCategories",
 * "cardOptions"; CommodityEndpoints' "card" order makes the card once paid).
 */
public class TableOpsEndpoints {

    public static void register(Backend b) {
        b.endpoints.put("table/club/table/info", call -> view(b, table(b, call, "id")));
        b.endpoints.put("table/club/table/open", call -> open(b, call));
        b.endpoints.put("table/club/table/close", call -> close(b, call));
        b.endpoints.put("table/club/table/pause", call -> pause(b, call, "using", "pause"));
        b.endpoints.put("table/club/table/resume", call -> pause(b, call, "pause", "using"));
        b.endpoints.put("table/club/table/swap", call -> move(b, call, "available"));
        b.endpoints.put("table/club/table/merge", call -> move(b, call, "using"));
        b.endpoints.put("table/club/table/addPrePay", call -> addPrePay(b, call));
        b.endpoints.put("table/club/table/addRemind", call -> addRemind(b, call));
        b.endpoints.put("table/club/table/openSnap", call -> openSnap(b, call));
        b.endpoints.put("table/club/table/closeSnap", call -> closeSnap(b, call));
        b.endpoints.put("table/club/table/editCommodity", call -> editCommodity(b, call));
        b.endpoints.put("table/club/table_relation/relations", call -> relations(b, call));
        b.endpoints.put("table/club/table_relation/info", call -> relationView(b, relation(b, TableEndpoints.intField(call, "id"))));
        b.endpoints.put("table/club/table_relation/relationsByCode", call -> relationsByCode(b, call));
        PayEndpoints.ORDER_MAKERS.put("multi_order", TableOpsEndpoints::bill);
        PayEndpoints.PAID_HANDLERS.put("multi_order", TableOpsEndpoints::billPaid);
    }

    static int now() {
        return PayEndpoints.now();
    }

    static JsonArray relations(Backend b) {
        return b.state.getAsJsonArray("tableRelations");
    }

    static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    static String status(JsonObject o) {
        return o.get("status").getAsString();
    }

    static boolean is(JsonObject o, String... statuses) {
        for (String s : statuses) {
            if (s.equals(status(o))) {
                return true;
            }
        }
        return false;
    }

    /** The caller's club's table whose id is the request's field. */
    static JsonObject table(Backend b, Backend.Call call, String key) {
        for (JsonObject table : TableEndpoints.where(b, "tables", "id", TableEndpoints.intField(call, key))) {
            if (num(table, "clubId") == TableEndpoints.clubId(call)) {
                return table;
            }
        }
        throw new Backend.Fail(1, "台桌不存在");
    }

    static JsonObject relation(Backend b, int id) {
        for (JsonObject relation : TableEndpoints.where(b, "tableRelations", "id", id)) {
            return relation;
        }
        throw new Backend.Fail(1, "订单不存在");
    }

    /** The table's relations not yet settled, by id. */
    static List<JsonObject> current(Backend b, JsonObject table) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : TableEndpoints.where(b, "tableRelations", "tableId", num(table, "id"))) {
            if (!is(r, "paid", "refunded", "reserve_canceled")) {
                found.add(r);
            }
        }
        found.sort(Comparator.comparingInt(r -> num(r, "id")));
        return found;
    }

    static void inUse(JsonObject table) {
        if (!is(table, "using", "pause", "reserve_using")) {
            throw new Backend.Fail(1, "台桌未在使用中");
        }
    }

    /** The seconds of play of a time relation up to its end (or now), less its pauses. */
    static int useTime(JsonObject r) {
        int end = num(r, "endTime") > 0 ? num(r, "endTime") : now();
        int pause = num(r, "pauseStart") > 0 ? end - num(r, "pauseStart") : 0;
        return Math.max(0, end - num(r, "startTime") - num(r, "pausedTime") - pause);
    }

    /** Whole minutes at the hourly price: free within freeTime minutes, at least minPrice after it. */
    static void cost(JsonObject r) {
        int use = useTime(r);
        r.addProperty("costUseTime", use);
        float price = PayEndpoints.num(r, "price");
        r.addProperty("cost", use / 60 <= num(r, "freeTime") ? 0
                : Math.max(PayEndpoints.num(r, "minPrice"), PayEndpoints.round(price * (use / 60) / 60.0)));
    }

    static JsonObject newRelation(Backend b, Backend.Call call, JsonObject table, int type, String status, int userId) {
        int id = 1 + (int) MemberEndpoints.maxOf(relations(b), "id");
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("clubId", num(table, "clubId"));
        r.addProperty("tableId", num(table, "id"));
        r.addProperty("regionId", num(table, "regionId"));
        r.addProperty("userId", userId);
        r.addProperty("type", type);
        r.addProperty("isMerge", 0);
        r.addProperty("isAA", 0);
        r.addProperty("orderId", 0);
        r.addProperty("status", status);
        r.addProperty("price", PayEndpoints.num(table, "price"));
        r.addProperty("minPrice", PayEndpoints.num(table, "minPrice"));
        r.addProperty("freeTime", num(table, "freeTime"));
        r.addProperty("cardPrice", table.get("cardPrice").getAsString());
        r.addProperty("length", 0);
        r.addProperty("cost", 0);
        r.addProperty("startTime", now());
        r.addProperty("endTime", 0);
        r.addProperty("costUseTime", 0);
        r.addProperty("payData", "");
        r.addProperty("createdTime", now());
        r.addProperty("updatedTime", now());
        r.addProperty("operator", call.userId());
        r.addProperty("code", table.get("code").getAsString());
        relations(b).add(r);
        return r;
    }

    /** The member playing at the table: the user of its first relation with one. */
    static int userOf(Backend b, JsonObject table) {
        for (JsonObject r : current(b, table)) {
            if (num(r, "userId") > 0) {
                return num(r, "userId");
            }
        }
        return 0;
    }

    static JsonObject member(Backend b, int userId) {
        for (JsonObject m : TableEndpoints.where(b, "members", "userId", userId)) {
            return m;
        }
        return null;
    }

    /** A table as the table list shows it, without its relations. */
    static JsonObject plain(Backend b, JsonObject table) {
        JsonObject copy = table.deepCopy();
        copy.add("userRelations", new JsonArray());
        for (JsonObject region : TableEndpoints.where(b, "tableRegions", "id", num(table, "regionId"))) {
            copy.add("regionInfo", region.deepCopy());
        }
        return copy;
    }

    /** A table with its unsettled relations, time relations costed up to now. */
    static JsonObject view(Backend b, JsonObject table) {
        JsonObject copy = plain(b, table);
        for (JsonObject r : current(b, table)) {
            copy.getAsJsonArray("userRelations").add(relationView(b, r));
        }
        return copy;
    }

    static JsonObject relationView(Backend b, JsonObject r) {
        JsonObject copy = r.deepCopy();
        if ((num(r, "type") == 0) && is(r, "using", "reserve_using")) {
            cost(copy);
        }
        copy.add("userInfo", member(b, num(r, "userId")));
        copy.add("tableInfo", plain(b, TableEndpoints.where(b, "tables", "id", num(r, "tableId")).get(0)));
        if (num(r, "isMerge") == 1) {
            copy.add("originTableInfo", plain(b, TableEndpoints.where(b, "tables", "id", num(r, "originTableId")).get(0)));
        }
        return copy;
    }

    /**
     * Opens a free table for the member (or none) under a new code: its time starts now, with
     * the money paid ahead (prePay) and a reminder after timeLength hours or at timeCost.
     */
    static JsonElement open(Backend b, Backend.Call call) {
        JsonObject table = table(b, call, "id");
        if (!is(table, "available")) {
            throw new Backend.Fail(1, "台桌当前不能开台");
        }
        start(b, table);
        newRelation(b, call, table, 0, "using", TableEndpoints.intField(call, "targetUserId"));
        if (call.data.has("prePay")) {
            addPrePay(b, call);
        }
        if (call.data.has("timeLength") || call.data.has("timeCost")) {
            addRemind(b, call);
        }
        return view(b, table);
    }

    static void start(Backend b, JsonObject table) {
        table.addProperty("status", "using");
        table.addProperty("startTime", now());
        table.addProperty("code", "R" + (1 + MemberEndpoints.maxOf(relations(b), "id")));
    }

    /** Ends the time of the table's session and fixes its cost; the bill is paid apart. */
    static JsonElement close(Backend b, Backend.Call call) {
        JsonObject table = table(b, call, "id");
        inUse(table);
        for (JsonObject r : current(b, table)) {
            end(r);
        }
        return view(b, table);
    }

    static void end(JsonObject r) {
        if (is(r, "using", "reserve_using")) {
            r.addProperty("endTime", now());
            if (num(r, "type") == 0) {
                cost(r);
            }
            r.addProperty("status", "closed");
            r.addProperty("updatedTime", now());
        }
    }

    /** Stops (from "using") or restarts (from "pause") the time of the table. */
    static JsonElement pause(Backend b, Backend.Call call, String from, String to) {
        JsonObject table = table(b, call, "tableId");
        if (!is(table, from)) {
            throw new Backend.Fail(1, from.equals("using") ? "台桌未在计时" : "台桌未暂停");
        }
        table.addProperty("status", to);
        for (JsonObject r : current(b, table)) {
            if (num(r, "type") == 0 && is(r, "using", "reserve_using")) {
                if (to.equals("pause")) {
                    r.addProperty("pauseStart", now());
                } else {
                    r.addProperty("pausedTime", num(r, "pausedTime") + now() - num(r, "pauseStart"));
                    r.addProperty("pauseStart", 0);
                }
            }
        }
        return view(b, table);
    }

    /**
     * Moves the table's session to the target table, which must be in that state: a swap goes to
     * a free table and goes on there at its price, a merge joins a table in use and adds its bill
     * to that table's. The time at this table ends here, and this table is freed.
     */
    static JsonElement move(Backend b, Backend.Call call, String targetStatus) {
        JsonObject table = table(b, call, "tableId");
        JsonObject target = table(b, call, "targetTableId");
        inUse(table);
        if (!is(target, targetStatus) || target == table) {
            throw new Backend.Fail(1, "目标台桌不可用");
        }
        boolean swap = targetStatus.equals("available");
        if (swap) {
            target.addProperty("status", "using");
            target.addProperty("startTime", num(table, "startTime"));
            target.addProperty("code", table.get("code").getAsString());
        }
        List<Integer> players = new ArrayList<>();
        for (JsonObject r : current(b, table)) {
            if (num(r, "type") == 0 && is(r, "using", "reserve_using")) {
                players.add(num(r, "userId"));
            }
            end(r);
            r.addProperty("tableId", num(target, "id"));
            r.addProperty("regionId", num(target, "regionId"));
            r.addProperty("code", target.get("code").getAsString());
            if (!swap) {
                r.addProperty("isMerge", 1);
                r.addProperty("originTableId", num(table, "id"));
            }
        }
        if (swap) {
            for (int userId : players) {
                newRelation(b, call, target, 0, "using", userId);
            }
        }
        free(table);
        return view(b, target);
    }

    static void free(JsonObject table) {
        table.addProperty("status", "available");
        table.addProperty("startTime", 0);
    }

    /** Money paid ahead at the table, taken off its bill. */
    static JsonElement addPrePay(Backend b, Backend.Call call) {
        JsonObject table = table(b, call, call.data.has("tableId") ? "tableId" : "id");
        inUse(table);
        float prePay = call.data.get("prePay").getAsFloat();
        if (prePay <= 0) {
            throw new Backend.Fail(1, "请输入预付金额");
        }
        newRelation(b, call, table, 2, "closed", userOf(b, table)).addProperty("cost", prePay);
        return view(b, table);
    }

    /**
     * Sets the table's reminder: after timeLength hours of play, or when it has cost timeCost;
     * both 0 removes it.
     */
    static JsonElement addRemind(Backend b, Backend.Call call) {
        JsonObject table = table(b, call, call.data.has("tableId") ? "tableId" : "id");
        inUse(table);
        JsonObject remind = null;
        for (JsonObject r : current(b, table)) {
            if (num(r, "type") == 4) {
                remind = r;
            }
        }
        int hours = TableEndpoints.intField(call, "timeLength");
        float cost = call.data.has("timeCost") ? call.data.get("timeCost").getAsFloat() : 0;
        if (hours <= 0 && cost <= 0) {
            relations(b).remove(remind);
            return view(b, table);
        }
        if (remind == null) {
            remind = newRelation(b, call, table, 4, "closed", userOf(b, table));
        }
        remind.addProperty("length", Math.max(hours, 0) * 60);
        remind.addProperty("cost", Math.max(cost, 0));
        remind.addProperty("endTime", hours > 0 ? num(table, "startTime") + hours * 3600 : 0);
        return view(b, table);
    }

    /** Turns the table's light on for time minutes (opening a free table for it). */
    static JsonElement openSnap(Backend b, Backend.Call call) {
        JsonObject table = table(b, call, "tableId");
        int minutes = TableEndpoints.intField(call, "time");
        if (minutes <= 0 || is(table, "disable", "fault")) {
            throw new Backend.Fail(1, minutes <= 0 ? "请输入开灯时长" : "台桌当前不能开灯");
        }
        if (is(table, "available")) {
            start(b, table);
        }
        JsonObject snap = newRelation(b, call, table, 3, "using", userOf(b, table));
        snap.addProperty("length", minutes);
        snap.addProperty("endTime", now() + minutes * 60);
        return view(b, table);
    }

    /** Turns the light off: the snap ends, costing nothing, and a table with nothing else open is freed. */
    static JsonElement closeSnap(Backend b, Backend.Call call) {
        JsonObject table = table(b, call, "tableId");
        boolean found = false;
        for (JsonObject r : current(b, table)) {
            if (num(r, "type") == 3) {
                r.addProperty("endTime", Math.min(num(r, "endTime"), now()));
                r.addProperty("status", "paid");
                found = true;
            }
        }
        if (!found) {
            throw new Backend.Fail(1, "台桌没有开灯");
        }
        freeIfDone(b, table);
        return view(b, table);
    }

    static void freeIfDone(Backend b, JsonObject table) {
        for (JsonObject r : current(b, table)) {
            if (is(r, "using", "closed", "reserve_using")) {
                return;
            }
        }
        free(table);
    }

    /** New quantities of a goods relation (its cost follows); without payData the goods are dropped. */
    static JsonElement editCommodity(Backend b, Backend.Call call) {
        JsonObject table = table(b, call, "tableId");
        JsonObject r = relation(b, TableEndpoints.intField(call, "relationId"));
        if (num(r, "tableId") != num(table, "id") || num(r, "type") != 1 || !current(b, table).contains(r)) {
            throw new Backend.Fail(1, "订单不可修改");
        }
        if (!call.data.has("payData")) {
            relations(b).remove(r);
            return view(b, table);
        }
        putGoods(r, call.data.getAsJsonObject("payData"));
        r.addProperty("updatedTime", now());
        return view(b, table);
    }

    /** The goods of a goods relation, which costs their price × number. */
    static void putGoods(JsonObject r, JsonObject payData) {
        r.addProperty("payData", payData.toString());
        r.addProperty("cost", PayEndpoints.round(goodsTotal(payData)));
    }

    static double goodsTotal(JsonObject payData) {
        double total = 0;
        for (JsonElement e : payData.getAsJsonArray("goods")) {
            total += PayEndpoints.num(e.getAsJsonObject(), "price") * PayEndpoints.num(e.getAsJsonObject(), "num");
        }
        return total;
    }

    /**
     * The sessions of the caller's club, newest first, each with its members, total and state (in
     * use while any relation is, else to be paid while any is closed, else that of its first).
     */
    static JsonElement relations(Backend b, Backend.Call call) {
        Map<String, List<JsonObject>> sessions = new LinkedHashMap<>();
        List<JsonObject> all = TableEndpoints.where(b, "tableRelations", "clubId", TableEndpoints.clubId(call));
        all.sort(Comparator.comparingInt((JsonObject r) -> num(r, "id")).reversed());
        for (JsonObject r : all) {
            sessions.computeIfAbsent(r.get("code").getAsString(), code -> new ArrayList<>()).add(r);
        }
        String wanted = call.str("status");
        List<JsonObject> rows = new ArrayList<>();
        for (List<JsonObject> session : sessions.values()) {
            JsonObject row = session(b, session);
            if (wanted == null || wanted.isEmpty() || wanted.equals(status(row))) {
                rows.add(row);
            }
        }
        return MemberEndpoints.page(call, rows);
    }

    static JsonObject session(Backend b, List<JsonObject> session) {
        JsonObject first = session.get(session.size() - 1);
        boolean using = false;
        boolean closed = false;
        float cost = 0;
        JsonObject row = new JsonObject();
        JsonArray users = new JsonArray();
        JsonArray relations = new JsonArray();
        for (JsonObject r : session) {
            JsonObject view = relationView(b, r);
            relations.add(view);
            if (num(r, "type") != 2 && num(r, "type") != 4) {
                cost += PayEndpoints.num(view, "cost");
            }
            if (num(r, "userId") > 0 && !users.contains(view.get("userInfo"))) {
                users.add(view.get("userInfo"));
            }
            using |= is(r, "using", "reserve_using");
            closed |= is(r, "closed");
        }
        row.addProperty("tableId", num(first, "tableId"));
        row.addProperty("userId", num(first, "userId"));
        row.addProperty("originUserId", 0);
        row.addProperty("cost", PayEndpoints.round(cost));
        row.addProperty("code", first.get("code").getAsString());
        row.addProperty("status", using ? "using" : closed ? "closed" : status(first));
        row.addProperty("createdTime", num(first, "createdTime"));
        row.add("tableInfo", relations.get(0).getAsJsonObject().get("tableInfo"));
        row.add("userInfo", users);
        row.add("originUserInfo", new JsonArray());
        row.add("relations", relations);
        return row;
    }

    static JsonElement relationsByCode(Backend b, Backend.Call call) {
        JsonArray found = new JsonArray();
        for (JsonObject r : TableEndpoints.where(b, "tableRelations", "tableId", TableEndpoints.intField(call, "tableId"))) {
            if (r.get("code").getAsString().equals(call.str("code"))) {
                found.add(relationView(b, r));
            }
        }
        return found;
    }

    /**
     * The bill of a table's relations as the table dialogs send it ("params": time and other
     * relations by id, goods by their ids and payData): one line per relation or goods item, the
     * prepaid money taken off; the relations are kept to be marked paid.
     */
    static JsonObject bill(Backend b, Backend.Call call) {
        JsonObject order = new JsonObject();
        JsonArray goods = new JsonArray();
        JsonArray paid = new JsonArray();
        float prePay = 0;
        for (JsonElement e : call.data.getAsJsonObject("data").getAsJsonArray("params")) {
            JsonObject param = e.getAsJsonObject();
            JsonObject r = param.get("targetType").getAsString().equals("commodity") ? goodsRelation(b, param) : relation(b, param.get("targetId").getAsInt());
            if (!is(r, "closed")) {
                throw new Backend.Fail(1, "订单未关闭或已结算");
            }
            paid.add(num(r, "id"));
            JsonObject table = TableEndpoints.where(b, "tables", "id", num(r, "tableId")).get(0);
            order.addProperty("title", table.get("title").getAsString() + " 台费结算");
            if (num(r, "type") == 1) {
                for (JsonElement item : JsonParser.parseString(r.get("payData").getAsString()).getAsJsonObject().getAsJsonArray("goods")) {
                    goods.add(line(item.getAsJsonObject().get("title").getAsString(), PayEndpoints.num(item.getAsJsonObject(), "price"), num(item.getAsJsonObject(), "num")));
                }
            } else if (num(r, "type") == 2) {
                prePay += PayEndpoints.num(r, "cost");
            } else if (num(r, "type") == 0) {
                goods.add(line("台费 " + table.get("title").getAsString(), PayEndpoints.num(r, "cost"), 1));
            }
        }
        order.add("goods", goods);
        order.addProperty("prePay", prePay);
        order.add("relationIds", paid);
        return order;
    }

    static JsonObject line(String name, float price, int num) {
        JsonObject line = new JsonObject();
        line.addProperty("name", name);
        line.addProperty("price", price);
        line.addProperty("num", num);
        return line;
    }

    /** The unsettled goods relation holding those goods ("targetId" their ids) and that payData. */
    static JsonObject goodsRelation(Backend b, JsonObject param) {
        for (JsonElement e : relations(b)) {
            JsonObject r = e.getAsJsonObject();
            if (num(r, "type") == 1 && is(r, "closed")
                    && JsonParser.parseString(r.get("payData").getAsString()).equals(param.get("data"))) {
                return r;
            }
        }
        throw new Backend.Fail(1, "订单不存在");
    }

    /** The bill's relations are paid; each table left with nothing open is freed. */
    static void billPaid(Backend b, JsonObject order) {
        for (JsonElement id : order.getAsJsonArray("relationIds")) {
            JsonObject r = relation(b, id.getAsInt());
            r.addProperty("status", "paid");
            r.addProperty("orderId", num(order, "id"));
            r.addProperty("payment", order.get("payment").getAsString());
            r.addProperty("updatedTime", now());
            freeIfDone(b, TableEndpoints.where(b, "tables", "id", num(r, "tableId")).get(0));
        }
    }

    static int day(String date) {
        return date.isEmpty() ? 0 : (int) LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
}
