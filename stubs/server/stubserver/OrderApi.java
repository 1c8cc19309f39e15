// Stand-in for the app's server: orders from submit through pay, cancel, evaluate and delete. The app's own
// payment answers never mark an order paid: only StubServer.recordPayment (a test's call) or the seed does.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubserver.StubServer.*;

final class OrderApi {

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static JsonObject newOrder(StubServer s, JsonObject u, String type, String title, String businessName, String cover,
                               String detailInfo, double goodPrice, double cardPrice, double discount) {
        int id = s.nextId();
        long now = System.currentTimeMillis();
        double pay = round(goodPrice - discount + cardPrice);
        JsonObject o = obj("orderId", id, "orderNo", "DYL" + date("yyyyMMddHHmmss", now) + id, "userId", num(u, "userId"),
                "type", type, "state", "1", "title", title, "businessName", businessName, "cover", cover, "detailInfo", detailInfo,
                "price", pay, "goodPrice", goodPrice, "discount_card_price", cardPrice, "discount_price", round(discount),
                "actual_payment", pay, "createDate", now);
        s.add("orders", o);
        return o;
    }

    /** The payment of an unpaid order, with what it brings: the bought discount card, a member card, channel VIP. */
    static boolean pay(StubServer s, String orderNo) {
        JsonObject o = s.find("orders", "orderNo", orderNo);
        if (o == null || !str(o, "state").equals("1")) return false;
        o.addProperty("state", "2");
        long now = System.currentTimeMillis();
        if (o.has("cardId")) s.add("userCards", obj("id", s.nextId(), "userId", num(o, "userId"), "cardId", num(o, "cardId"), "createDate", now));
        if (str(o, "type").equals("5")) s.add("vips", obj("userId", num(o, "userId"), "channelId", num(o, "channelId")));
        JsonObject sv = s.find("services", "serviceId", str(o, "serviceId"));
        if (sv != null && !str(o, "type").equals("2") && !str(o, "type").equals("5")) {
            int id = s.nextId();
            int days = num(sv, "day").intValue() > 0 ? num(sv, "day").intValue() : 365;
            s.add("serviceCards", obj("id", id, "userId", num(o, "userId"), "serviceId", num(sv, "serviceId"), "title", str(sv, "title"),
                    "cardNo", "NO." + id, "beginDate", date("yyyy-MM-dd", now), "endDate", date("yyyy-MM-dd", now + days * 86400000L),
                    "businessName", str(o, "businessName"), "isCount", str(sv, "isCount"), "cardCount", num(sv, "cardCount"),
                    "cardUseCount", 0, "isExperienceCard", "0", "state", "1", "price", num(o, "goodPrice"),
                    "detailInfo", str(sv, "detailInfo"), "records", new JsonArray()));
        }
        return true;
    }

    static JsonObject mine(StubServer s, Req r) {
        return s.need("orders", "orderId", r.need("orderId"), "订单不存在");
    }

    static void register(StubServer s) {
        s.route("order/getIsHaveAvailableCard", r -> {
            JsonObject u = s.needUser(r);
            double price = r.d("price");
            JsonObject own = CardApi.owned(s, u).filter(c -> CardApi.applies(c, price)).min(CardApi.BEST).orElse(null);
            if (own != null) return ok(obj("isHaveAvailableCard", "1", "userCardId", str(own, "id"), "rateValue", str(own, "rateValue"), "cardPrice", num(own, "price")));
            // A card to buy is offered only when it saves more than it costs.
            JsonObject sale = s.rows("cards").filter(c -> CardApi.applies(c, price)
                    && price * (1 - Double.parseDouble(str(c, "rateValue"))) > num(c, "price").doubleValue()).min(CardApi.BEST).orElse(null);
            if (sale != null) return ok(obj("isHaveAvailableCard", "2", "userCardId", str(sale, "id"), "rateValue", str(sale, "rateValue"), "cardPrice", num(sale, "price")));
            return ok(obj("isHaveAvailableCard", "0"));
        });
        s.route("order/submitOrder", r -> {
            JsonObject u = s.needUser(r);
            JsonObject sv = s.need("services", "serviceId", r.need("serviceId"), "服务不存在");
            if (r.opt("realName") == null || r.opt("mobile") == null) throw new Fail("请填写姓名和手机号");
            double price = num(sv, "price").doubleValue();
            JsonObject card = null;
            String mode = r.need("type");
            if (mode.equals("1")) {
                card = CardApi.owned(s, u).filter(c -> str(c, "id").equals(r.s("userCardIdOrCardId"))).findFirst().orElse(null);
            } else if (mode.equals("2")) {
                card = s.find("cards", "id", r.opt("userCardIdOrCardId"));
            } else if (!mode.equals("3")) {
                throw new Fail("参数错误: type");
            }
            if (!mode.equals("3") && (card == null || !CardApi.applies(card, price))) throw new Fail("该卡不可用");
            double discount = card == null ? 0 : price - price * Double.parseDouble(str(card, "rateValue"));
            JsonObject b = s.find("businesses", "businessId", str(sv, "businessId"));
            JsonObject o = newOrder(s, u, "1", str(sv, "title"), b == null ? "" : str(b, "name"), str(sv, "cover"), str(sv, "detailInfo"),
                    price, mode.equals("2") ? num(card, "price").doubleValue() : 0, discount);
            o.addProperty("serviceId", num(sv, "serviceId"));
            if (mode.equals("2")) o.addProperty("cardId", num(card, "id"));
            for (String k : new String[]{"realName", "mobile", "idCard"}) o.addProperty(k, r.s(k));
            return ok(obj("order", obj("id", num(o, "orderId"), "orderNo", str(o, "orderNo"), "price", num(o, "actual_payment"), "title", str(o, "title"))));
        });
        s.route("ALiPay/getaliorder", r -> {
            JsonObject o = s.need("orders", "orderNo", r.need("orderNo"), "订单不存在");
            if (!str(o, "state").equals("1")) throw new Fail("订单已支付或已取消");
            // This order string carries no sign parameter, so the Alipay SDK on the device cannot
            // complete a payment with it, unlike the signed string a real server returns.
            return ok("", json("app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + str(o, "orderNo")
                    + "&total_amount=" + num(o, "actual_payment") + "&subject=" + str(o, "title")));
        });
        // The app's test payment path: it reports whether the order is paid; it never pays it.
        s.route("order/paySuccess", r -> {
            JsonObject o = s.need("orders", "orderNo", r.need("out_trade_no"), "订单不存在");
            if (!str(o, "state").equals("2") && !str(o, "state").equals("3")) throw new Fail("订单未支付");
            return ok("支付成功", obj());
        });
        s.route("order/orderDetail", r -> ok(obj("order", mine(s, r))));
        s.route("order/myOrder", r -> {
            String id = str(s.needUser(r), "userId");
            return ok(obj("orders", page(newestFirst(s.rows("orders").filter(o -> str(o, "userId").equals(id))), r.page())));
        });
        s.route("order/cancelOrder", r -> {
            JsonObject o = mine(s, r);
            if (!str(o, "state").equals("1")) throw new Fail("只能取消未支付的订单");
            o.addProperty("state", "-1");
            return ok("订单已取消", obj());
        });
        s.route("order/deleteOrder", r -> {
            JsonObject o = mine(s, r);
            if (!str(o, "state").equals("-1")) throw new Fail("只能删除已取消的订单");
            s.remove("orders", x -> x == o);
            return ok("订单已删除", obj());
        });
        s.route("order/evaluateOrder", r -> {
            JsonObject o = mine(s, r);
            if (!str(o, "state").equals("2")) throw new Fail("该订单不能评价");
            String content = r.need("content");
            o.addProperty("state", "3");
            JsonObject sv = s.find("services", "serviceId", str(o, "serviceId"));
            JsonObject u = s.find("users", "userId", str(o, "userId"));
            if (sv != null && u != null) {
                if (!sv.has("evaluates")) sv.add("evaluates", new JsonArray());
                sv.getAsJsonArray("evaluates").add(obj("operatorUserIcon", str(u, "headPic"), "operatorUserNickName", str(u, "nickName"),
                        "content", content, "createDate", System.currentTimeMillis()));
            }
            return ok("评论成功", obj());
        });
    }
}
