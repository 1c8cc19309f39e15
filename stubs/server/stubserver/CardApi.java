// Stand-in for the app's server: discount cards (a catalogue for sale, the ones a user owns) and member cards
// (made when a service order is paid), their use records and deletion, and buying a discount card.
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.stream.Stream;

import static stubserver.StubServer.*;

final class CardApi {
    static final Comparator<JsonObject> BEST = Comparator.comparingDouble(c -> Double.parseDouble(str(c, "rateValue")));

    /** A catalogue card applies to a service at this price when the price reaches its minPrice. */
    static boolean applies(JsonObject card, double price) {
        return price >= num(card, "minPrice").doubleValue();
    }

    static JsonObject sale(JsonObject c) {
        return pick(c, "id", "rateName", "rateValue", "price", "rule", "state", "minPrice");
    }

    /** The user's discount cards as ActivityCard beans whose id is the user-card id. */
    static Stream<JsonObject> owned(StubServer s, JsonObject u) {
        String id = str(u, "userId");
        return s.rows("userCards").filter(uc -> str(uc, "userId").equals(id)).map(uc -> {
            JsonObject c = sale(s.find("cards", "id", str(uc, "cardId")));
            c.addProperty("cardId", num(c, "id"));
            c.addProperty("id", num(uc, "id"));
            return c;
        });
    }

    static JsonObject vip(JsonObject v) {
        JsonObject o = v.deepCopy();
        o.remove("records");
        o.addProperty("isOutTime", LocalDate.parse(str(v, "endDate")).isBefore(LocalDate.now()) ? "1" : "0");
        return o;
    }

    static void register(StubServer s) {
        s.route("order/getServiceCardsByUser", r -> {
            String id = str(s.needUser(r), "userId");
            return ok(obj("serviceCard", arr(s.rows("serviceCards").filter(v -> str(v, "userId").equals(id)).map(CardApi::vip))));
        });
        s.route("order/deleteUserServiceCard", r -> {
            String user = str(s.needUser(r), "userId"), id = r.need("userServiceCardId");
            JsonObject v = s.rows("serviceCards").filter(c -> str(c, "id").equals(id) && str(c, "userId").equals(user)).findFirst()
                    .orElseThrow(() -> new Fail("会员卡不存在"));
            if (!str(vip(v), "isOutTime").equals("1")) throw new Fail("只能删除已过期的会员卡");
            s.remove("serviceCards", c -> c == v);
            return ok("删除成功", obj());
        });
        s.route("order/getServiceCardUseRecord", r -> {
            JsonObject v = s.need("serviceCards", "id", r.need("userServiceCardId"), "会员卡不存在");
            return ok(obj("userecord", v.get("records")));
        });
        s.route("order/getCardsByUser", r -> ok(obj("discountCards", arr(owned(s, s.needUser(r))))));
        s.route("order/getCardsAll", r -> ok(obj("discountCards", arr(s.rows("cards").map(CardApi::sale)))));
        s.route("order/getCardsByPrice", r -> {
            double price = r.d("price");
            return ok(obj("discountCards", arr(s.rows("cards").filter(c -> applies(c, price)).map(CardApi::sale))));
        });
        s.route("order/getMyCard", r -> {
            JsonObject u = s.needUser(r);
            double price = r.d("price");
            return ok(obj("userCard_Available", arr(owned(s, u).filter(c -> applies(c, price)).sorted(BEST)),
                    "userCard_Not_Available", arr(owned(s, u).filter(c -> !applies(c, price)))));
        });
        s.route("order/createOrderOfCard", r -> {
            JsonObject u = s.needUser(r);
            JsonObject c = s.need("cards", "id", r.need("cardId"), "购买失败");
            JsonObject o = OrderApi.newOrder(s, u, "2", str(c, "rateName"), "平台折扣卡", "", str(c, "rule"), num(c, "price").doubleValue(), 0, 0);
            o.addProperty("cardId", num(c, "id"));
            return ok(obj("order", obj("id", num(o, "orderId"), "orderNo", str(o, "orderNo"))));
        });
    }
}
