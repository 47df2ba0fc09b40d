package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

/**
 * Orders, coupons and member cards of the stand-in. An order is unpaid (status 0), paid (1) or
 * cancelled (2) and lists its goods; its amount is the goods' total after the discount, the
 * coupon and what was prepaid. Cash and card payments settle at once; a WeChat/Alipay code is
 * paid on the customer's phone, so such an order settles at the next look-up after it was made.
 */
public class PayEndpoints {

    /**
     * Orders an area makes from the request itself when its target has no unpaid order stored, by
     * target type: title, goods and what paying needs.
     */
    public static final Map<String, BiFunction<Backend, Backend.Call, JsonObject>> ORDER_MAKERS = new HashMap<>();
    /** What paying an order of that target type does in its area. */
    public static final Map<String, BiConsumer<Backend, JsonObject>> PAID_HANDLERS = new HashMap<>();
    /** What cancelling an order of that target type does in its area. */
    public static final Map<String, BiConsumer<Backend, JsonObject>> CANCEL_HANDLERS = new HashMap<>();

    public final Backend backend;

    public PayEndpoints(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend b) {
        PayEndpoints pay = new PayEndpoints(b);
        b.endpoints.put("order/club/order/show", pay::show);
        b.endpoints.put("application/club/coupon_user/usableCoupons", pay::usableCoupons);
        b.endpoints.put("card/club/card/getUserCards", pay::userCards);
        b.endpoints.put("order/club/order/create", call -> pay.create(call, null));
        b.endpoints.put("order/club/order/createBar", call -> pay.create(call, call.str("authCode")));
        b.endpoints.put("order/club/order/info", pay::info);
        b.endpoints.put("order/club/order/cancel", pay::cancel);
    }

    public JsonArray list(String key) {
        return backend.state.getAsJsonArray(key);
    }

    public static float num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsFloat() : 0;
    }

    public static float round(double money) {
        return Math.round(money * 100) / 100f;
    }

    public static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static JsonObject list(JsonArray items) {
        JsonObject value = new JsonObject();
        value.addProperty("total", items.size());
        value.add("data", items);
        return value;
    }

    /** The first element of the array whose key has that value, or null. */
    public JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The order the request would make, not stored: the target's unpaid order, or a free amount. */
    public JsonObject quote(Backend.Call call) {
        String targetType = call.str("targetType");
        String targetId = call.str("targetId");
        JsonObject order = null;
        if ((targetType == null || targetType.isEmpty()) && (targetId == null || targetId.isEmpty())) {
            order = new JsonObject();
            order.addProperty("title", "收款");
            JsonObject line = new JsonObject();
            line.addProperty("name", "收款");
            line.addProperty("price", call.data.get("price").getAsFloat());
            line.addProperty("num", 1);
            order.add("goods", new JsonArray());
            order.getAsJsonArray("goods").add(line);
        } else if (ORDER_MAKERS.containsKey(targetType)) {
            order = ORDER_MAKERS.get(targetType).apply(backend, call);
        } else {
            for (JsonElement e : list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("status").getAsInt() == 0 && targetType.equals(o.get("targetType").getAsString())
                        && targetId.equals(o.get("targetId").getAsString())) {
                    order = o.deepCopy();
                }
            }
            if (order == null) {
                throw new Backend.Fail(1, "订单不存在");
            }
        }
        double total = 0;
        for (JsonElement e : order.getAsJsonArray("goods")) {
            total += num(e.getAsJsonObject(), "price") * num(e.getAsJsonObject(), "num");
        }
        double amount = total;
        float discount = call.data.has("discount") ? call.data.get("discount").getAsFloat() : 0;
        if (discount > 0 && discount < 10) {
            amount = total * discount / 10;
        }
        String couponCode = call.str("couponCode");
        float couponDiscount = 0;
        if (couponCode != null && !couponCode.isEmpty()) {
            JsonObject coupon = find("coupons", "code", couponCode);
            if (coupon == null || coupon.get("status").getAsInt() != 0 || coupon.get("userId").getAsInt() != call.data.get("targetUserId").getAsInt()
                    || amount < num(coupon, "amount")) {
                throw new Backend.Fail(1, "优惠券不可用");
            }
            couponDiscount = round(Math.min(amount, couponDiscount(coupon, amount)));
            amount -= couponDiscount;
        }
        order.addProperty("totalPrice", round(total));
        order.addProperty("discount", discount);
        order.addProperty("couponCode", couponCode == null ? "" : couponCode);
        order.addProperty("couponDiscount", couponDiscount);
        order.addProperty("amount", round(Math.max(0, amount - num(order, "prePay"))));
        order.addProperty("payment", call.str("payment"));
        order.addProperty("userId", call.data.get("targetUserId").getAsInt());
        order.addProperty("note", call.str("note"));
        return order;
    }

    /** Type 0 takes off its rate, type 1 its rate for each full step, type 2 makes the amount rate tenths. */
    public static double couponDiscount(JsonObject coupon, double amount) {
        switch (coupon.get("couponType").getAsInt()) {
            case 0:
                return num(coupon, "rate");
            case 1:
                return Math.floor(amount / num(coupon, "amount")) * num(coupon, "rate");
            default:
                return amount * (10 - num(coupon, "rate")) / 10;
        }
    }

    public JsonElement show(Backend.Call call) {
        JsonObject value = new JsonObject();
        value.addProperty("payment", call.str("payment"));
        value.add("orderFields", quote(call));
        return value;
    }

    public JsonElement usableCoupons(Backend.Call call) {
        JsonArray coupons = new JsonArray();
        for (JsonElement e : list("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (coupons.size() < call.data.get("showCount").getAsInt() && c.get("status").getAsInt() == 0
                    && c.get("userId").getAsInt() == call.data.get("targetUserId").getAsInt()
                    && call.data.get("amount").getAsFloat() >= num(c, "amount")) {
                coupons.add(c);
            }
        }
        return list(coupons);
    }

    /** The member's cards in use, of the card type asked (0: any). */
    public JsonElement userCards(Backend.Call call) {
        JsonArray cards = new JsonArray();
        String cardType = call.str("cardType");
        for (JsonElement e : list("cards")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("status").getAsInt() == 1 && c.get("userId").getAsInt() == call.data.get("targetUserId").getAsInt()
                    && (cardType == null || cardType.equals("0") || Arrays.asList(cardType.split(",")).contains(c.get("cardType").getAsString()))) {
                cards.add(c);
            }
        }
        return list(cards);
    }

    /**
     * Makes the order and takes the payment: a card is charged at once, cash and the other
     * offline payments are taken at once, a WeChat/Alipay payment waits for the customer.
     */
    public JsonElement create(Backend.Call call, String authCode) {
        JsonObject order = quote(call);
        String payment = order.get("payment").getAsString();
        boolean byPhone = authCode != null || payment.equals("wxpay") || payment.equals("alipay");
        if (!byPhone && payment.equals("card")) {
            JsonObject data = call.data.getAsJsonObject("data");
            JsonObject card = data.has("cardId") ? find("cards", "id", data.get("cardId").getAsString()) : null;
            if (card == null || card.get("userId").getAsInt() != order.get("userId").getAsInt()) {
                throw new Backend.Fail(1, "请选择会员卡");
            }
            chargeCard(card, num(order, "amount"), 1);
            order.addProperty("cardId", card.get("id").getAsInt());
        }
        if (!order.has("id")) {
            store(order, call.str("targetType"), call.str("targetId"));
        } else {
            JsonObject stored = find("orders", "id", order.get("id").getAsString());
            order.entrySet().forEach(e -> stored.add(e.getKey(), e.getValue()));
            order = stored;
        }
        if (authCode != null) {
            order.addProperty("authCode", authCode);
        } else if (byPhone) {
            // The code link is built here from the order's sn alone, unlike WeChat Pay and Alipay,
            // where the payment service issues the code link for an order placed with it.
            order.addProperty("qrCode", (payment.equals("wxpay") ? "weixin://wxpay/bizpayurl?pr=" : "https://qr.alipay.com/") + order.get("sn").getAsString());
        } else {
            settle(order);
        }
        return order;
    }

    /** Keeps the order as the target's new unpaid order, numbered after the others. */
    public void store(JsonObject order, String targetType, String targetId) {
        order.addProperty("id", list("orders").size() + 1);
        order.addProperty("sn", "SN" + (1000000 + list("orders").size() + 1));
        order.addProperty("targetType", targetType);
        order.addProperty("targetId", targetId);
        order.addProperty("status", 0);
        order.addProperty("createdTime", now());
        list("orders").add(order);
    }

    /**
     * A stored-value card pays the amount, a count card one use, a time card its period; times -1
     * gives it back.
     */
    public static void chargeCard(JsonObject card, float amount, int times) {
        float use = times * (card.get("cardType").getAsInt() == 1 ? amount : card.get("cardType").getAsInt() == 2 ? 1 : 0);
        if (num(card, "balance") < use) {
            throw new Backend.Fail(1, "会员卡余额不足");
        }
        card.addProperty("balance", round(num(card, "balance") - use));
    }

    public void settle(JsonObject order) {
        order.addProperty("status", 1);
        order.addProperty("paidTime", now());
        if (!order.get("couponCode").getAsString().isEmpty()) {
            find("coupons", "code", order.get("couponCode").getAsString()).addProperty("status", 1);
        }
        if (PAID_HANDLERS.containsKey(order.get("targetType").getAsString())) {
            PAID_HANDLERS.get(order.get("targetType").getAsString()).accept(backend, order);
        }
    }

    public JsonElement info(Backend.Call call) {
        JsonObject order = find("orders", "sn", call.str("orderSn"));
        if (order == null) {
            throw new Backend.Fail(1, "订单不存在");
        }
        if (order.get("status").getAsInt() == 0 && (order.has("authCode") || order.has("qrCode"))) {
            settle(order);
        }
        return order;
    }

    /** Cancels an unpaid or paid order; "back" gives a card payment back to the card. */
    public JsonElement cancel(Backend.Call call) {
        JsonObject order = find("orders", "id", call.str("orderId"));
        if (order == null || order.get("status").getAsInt() == 2) {
            throw new Backend.Fail(1, order == null ? "订单不存在" : "订单已取消");
        }
        if (order.get("status").getAsInt() == 1 && "back".equals(call.str("refundType")) && order.has("cardId")) {
            chargeCard(find("cards", "id", order.get("cardId").getAsString()), num(order, "amount"), -1);
        }
        order.addProperty("status", 2);
        order.addProperty("refundType", call.str("refundType"));
        if (CANCEL_HANDLERS.containsKey(order.get("targetType").getAsString())) {
            CANCEL_HANDLERS.get(order.get("targetType").getAsString()).accept(backend, order);
        }
        return order;
    }
}
