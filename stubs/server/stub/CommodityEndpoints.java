package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Goods and the cashier in the backend stand-in. Goods ("commodities") sit in categories
 * ("commodityCategories"); each has its stock and prices per specification in inventoryList,
 * whose id is what the app orders by. A bar sale is an order of target "commodity" (its goods and
 * stock checked when quoted, the stock taken when paid); goods put on a table take their stock at
 * once and become a goods relation of it (TableOpsEndpoints), billed with the table. A card sale
 * is an order of target "card" (the card category) that issues or renews the member's card when
 * paid. The income is what the paid orders took today and this month.
 */
public class CommodityEndpoints {

    public static final String[] ORDER_STATUSES = {"unpaid", "paid", "cancelled"};

    public static void register(Backend b) {
        b.endpoints.put("commodity/club/commodity/getAll", call -> catalogue(b, call));
        b.endpoints.put("table/club/table/addCommodity", call -> addToTable(b, call));
        b.endpoints.put("commodity/club/commodity_order/getList", call -> orders(b, call));
        b.endpoints.put("commodity/club/commodity_order/getInfo", call -> orderInfo(b, call));
        b.endpoints.put("club/club/statistics_income/income", call -> income(b));
        b.endpoints.put("card/club/card_category/categories", call -> MemberEndpoints.page(call,
                TableEndpoints.where(b, "cardCategories", "isEnable", TableEndpoints.intField(call, "isEnable"))));
        b.endpoints.put("card/club/card_option/options", call -> MemberEndpoints.page(call,
                TableEndpoints.where(b, "cardOptions", "categoryId", TableEndpoints.intField(call, "categoryId"))));
        for (String targetType : new String[]{"commodity", "card"}) {
            PayEndpoints.ORDER_MAKERS.put(targetType, CommodityEndpoints::quote);
            PayEndpoints.PAID_HANDLERS.put(targetType, CommodityEndpoints::settled);
        }
    }

    /** The club's categories by weight, each with its goods on sale, their stock and price range. */
    static JsonElement catalogue(Backend b, Backend.Call call) {
        List<JsonObject> categories = TableEndpoints.where(b, "commodityCategories", "clubId", TableEndpoints.clubId(call));
        categories.sort((x, y) -> x.get("weight").getAsInt() - y.get("weight").getAsInt());
        JsonArray value = new JsonArray();
        for (JsonObject category : categories) {
            JsonArray goods = new JsonArray();
            for (JsonObject commodity : TableEndpoints.where(b, "commodities", "categoryId", category.get("id").getAsInt())) {
                if (!"on_sale".equals(commodity.get("status").getAsString())) {
                    continue;
                }
                JsonObject copy = commodity.deepCopy();
                int stock = 0;
                float min = Float.MAX_VALUE, max = 0;
                for (JsonElement e : commodity.getAsJsonArray("inventoryList")) {
                    stock += e.getAsJsonObject().get("inventory").getAsInt();
                    min = Math.min(min, PayEndpoints.num(e.getAsJsonObject(), "price"));
                    max = Math.max(max, PayEndpoints.num(e.getAsJsonObject(), "price"));
                }
                copy.addProperty("inventory", stock);
                copy.addProperty("inventoryId", commodity.getAsJsonArray("inventoryList").get(0).getAsJsonObject().get("id").getAsInt());
                copy.addProperty("minPrice", min);
                copy.addProperty("maxPrice", max);
                goods.add(copy);
            }
            JsonObject copy = category.deepCopy();
            copy.add("commodityList", goods);
            value.add(copy);
        }
        return value;
    }

    /** The specification (inventoryList entry) of that id, with its commodity, or a refusal. */
    static JsonObject[] specification(Backend b, int id) {
        for (JsonElement c : b.state.getAsJsonArray("commodities")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("inventoryList")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    return new JsonObject[]{e.getAsJsonObject(), c.getAsJsonObject()};
                }
            }
        }
        throw new Backend.Fail(1, "商品不存在");
    }

    /** Order lines for the wanted goods ({id, num} by specification) at their prices; refused beyond the stock. */
    static JsonArray lines(Backend b, JsonArray wanted) {
        JsonArray lines = new JsonArray();
        for (JsonElement e : wanted) {
            int num = e.getAsJsonObject().get("num").getAsInt();
            JsonObject[] found = specification(b, e.getAsJsonObject().get("id").getAsInt());
            if (num > found[0].get("inventory").getAsInt()) {
                throw new Backend.Fail(1, found[1].get("title").getAsString() + "库存不足");
            }
            JsonObject line = new JsonObject();
            line.addProperty("id", found[0].get("id").getAsInt());
            line.addProperty("commodityId", found[1].get("id").getAsInt());
            line.addProperty("name", found[1].get("title").getAsString());
            line.addProperty("picture", found[1].get("picture").getAsString());
            line.addProperty("price", PayEndpoints.num(found[0], "price"));
            line.addProperty("num", num);
            lines.add(line);
        }
        return lines;
    }

    static void takeStock(Backend b, JsonArray lines) {
        for (JsonElement e : lines) {
            JsonObject spec = specification(b, e.getAsJsonObject().get("id").getAsInt())[0];
            spec.addProperty("inventory", spec.get("inventory").getAsInt() - e.getAsJsonObject().get("num").getAsInt());
        }
    }

    /**
     * Serves the goods to the table in use: their stock is taken and they become a goods relation
     * of its session (for the member given, else the table's), listed and billed with it.
     */
    static JsonElement addToTable(Backend b, Backend.Call call) {
        JsonObject table = TableOpsEndpoints.table(b, call, "tableId");
        TableOpsEndpoints.inUse(table);
        JsonObject payData = call.data.getAsJsonObject("payData");
        takeStock(b, lines(b, payData.getAsJsonArray("goods")));
        int userId = call.data.has("targetUseId") ? TableEndpoints.intField(call, "targetUseId") : TableOpsEndpoints.userOf(b, table);
        TableOpsEndpoints.putGoods(TableOpsEndpoints.newRelation(b, call, table, 1, "closed", userId), payData);
        return TableOpsEndpoints.view(b, table);
    }

    /** What a bar sale or a card sale would cost, for PayEndpoints.quote: its title, lines and data. */
    static JsonObject quote(Backend b, Backend.Call call) {
        JsonObject data = call.data.getAsJsonObject("data");
        JsonObject order = new JsonObject();
        order.addProperty("data", data.toString());
        order.addProperty("clubId", TableEndpoints.clubId(call));
        if ("commodity".equals(call.str("targetType"))) {
            order.addProperty("title", "商品订单");
            order.add("goods", lines(b, data.getAsJsonArray("goods")));
            return order;
        }
        JsonObject category = null;
        for (JsonObject c : TableEndpoints.where(b, "cardCategories", "id", Integer.parseInt(call.str("targetId")))) {
            category = c;
        }
        if (category == null) {
            throw new Backend.Fail(1, "会员卡类型不存在");
        }
        JsonObject line = new JsonObject();
        line.addProperty("name", category.get("name").getAsString() + (data.get("type").getAsInt() == 1 ? " 续费" : " 开卡"));
        line.addProperty("price", data.get("price").getAsFloat());
        line.addProperty("num", 1);
        order.addProperty("title", line.get("name").getAsString());
        order.add("goods", new JsonArray());
        order.getAsJsonArray("goods").add(line);
        return order;
    }

    /** What a paid order sets off, for PayEndpoints' paid handlers: a bar sale takes its stock, a card sale issues or renews the card. */
    static void settled(Backend b, JsonObject order) {
        String targetType = order.get("targetType").getAsString();
        if ("commodity".equals(targetType)) {
            takeStock(b, order.getAsJsonArray("goods"));
        } else if ("card".equals(targetType)) {
            JsonObject data = JsonParser.parseString(order.get("data").getAsString()).getAsJsonObject();
            JsonArray cards = b.state.getAsJsonArray("cards");
            JsonObject card;
            if (data.get("type").getAsInt() == 1) {
                card = new PayEndpoints(b).find("cards", "id", data.get("cardId").getAsString());
                card.addProperty("balance", PayEndpoints.round(PayEndpoints.num(card, "balance") + data.get("amount").getAsFloat()));
            } else {
                JsonObject category = TableEndpoints.where(b, "cardCategories", "id", order.get("targetId").getAsInt()).get(0);
                card = new JsonObject();
                card.addProperty("id", cards.size() + 1);
                card.addProperty("userId", order.get("userId").getAsInt());
                card.addProperty("clubId", order.get("clubId").getAsInt());
                card.addProperty("categoryId", category.get("id").getAsInt());
                card.addProperty("cardType", category.get("cardType").getAsInt());
                card.addProperty("status", 1);
                card.addProperty("cardNo", data.get("cardNo").getAsString());
                card.addProperty("balance", data.get("amount").getAsFloat());
                card.addProperty("isAutoStart", data.get("isAutoStart").getAsInt());
                card.addProperty("sellerId", data.get("sellerId").getAsInt());
                card.addProperty("boughtTime", PayEndpoints.now());
                card.add("categoryInfo", category.deepCopy());
                cards.add(card);
            }
            if (!data.get("endTime").getAsString().isEmpty()) {
                card.addProperty("startTime", seconds(data.get("startTime").getAsString()));
                card.addProperty("endTime", seconds(data.get("endTime").getAsString()));
            }
        }
    }

    /** A yyyy-MM-dd date as seconds. */
    static long seconds(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            throw new Backend.Fail(1, "日期格式错误");
        }
    }

    /** A goods order as the app lists it: who, its lines, amounts and state. */
    static JsonObject commodityOrder(Backend b, JsonObject order) {
        JsonObject value = new JsonObject();
        value.addProperty("id", order.get("id").getAsInt());
        value.addProperty("orderId", order.get("id").getAsInt());
        value.addProperty("orderSn", order.get("sn").getAsString());
        value.addProperty("userId", order.get("userId").getAsInt());
        value.add("payment", order.get("payment"));
        value.add("note", order.get("note"));
        value.addProperty("totalPrice", PayEndpoints.num(order, "totalPrice"));
        value.addProperty("amount", PayEndpoints.num(order, "amount"));
        value.addProperty("createdTime", order.has("createdTime") ? order.get("createdTime").getAsInt() : 0);
        value.addProperty("status", ORDER_STATUSES[order.get("status").getAsInt()]);
        for (JsonObject member : TableEndpoints.where(b, "members", "userId", order.get("userId").getAsInt())) {
            value.add("userInfo", member.deepCopy());
        }
        JsonArray goods = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", line.get("id"));
            item.add("commodityId", line.get("commodityId"));
            item.add("title", line.get("name"));
            item.add("picture", line.get("picture"));
            item.add("num", line.get("num"));
            item.add("price", line.get("price"));
            item.addProperty("totalPrice", PayEndpoints.round(PayEndpoints.num(line, "price") * PayEndpoints.num(line, "num")));
            item.add("amount", item.get("totalPrice"));
            goods.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("deliveryType", "on_site");
        data.add("goods", goods);
        value.add("data", data);
        return value;
    }

    static List<JsonObject> commodityOrders(Backend b) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : b.state.getAsJsonArray("orders")) {
            if ("commodity".equals(e.getAsJsonObject().get("targetType").getAsString())) {
                found.add(0, e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The goods orders, newest first, page "page" (from 1) of "limit". */
    static JsonElement orders(Backend b, Backend.Call call) {
        List<JsonObject> all = commodityOrders(b);
        int limit = TableEndpoints.intField(call, "limit");
        int from = Math.min(all.size(), (Math.max(1, TableEndpoints.intField(call, "page")) - 1) * limit);
        JsonArray list = new JsonArray();
        for (JsonObject order : all.subList(from, Math.min(all.size(), from + limit))) {
            list.add(commodityOrder(b, order));
        }
        JsonObject value = new JsonObject();
        value.addProperty("total", all.size());
        value.add("list", list);
        return value;
    }

    static JsonElement orderInfo(Backend b, Backend.Call call) {
        for (JsonObject order : commodityOrders(b)) {
            if (order.get("id").getAsInt() == TableEndpoints.intField(call, "id")) {
                return commodityOrder(b, order);
            }
        }
        throw new Backend.Fail(1, "订单不存在");
    }

    /** What the paid orders took today and this month. */
    static JsonElement income(Backend b) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        long today = day.getTimeInMillis() / 1000;
        day.set(Calendar.DAY_OF_MONTH, 1);
        long month = day.getTimeInMillis() / 1000;
        double todayIncome = 0, monthIncome = 0;
        for (JsonElement e : b.state.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            long paidTime = order.has("paidTime") ? order.get("paidTime").getAsLong() : 0;
            if (order.get("status").getAsInt() == 1 && paidTime >= month) {
                monthIncome += PayEndpoints.num(order, "amount");
                todayIncome += paidTime >= today ? PayEndpoints.num(order, "amount") : 0;
            }
        }
        JsonObject value = new JsonObject();
        value.addProperty("todayIncome", PayEndpoints.round(todayIncome));
        value.addProperty("monthIncome", PayEndpoints.round(monthIncome));
        return value;
    }
}
