// Stand-in for the app's server: the channel home, live channels, replays, a shop's popular services,
// channel VIP (granted only by a paid channel order) and channel orders, and the channel banners.
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

final class VideoApi {

    static List<JsonObject> channels(StubServer s, String businessId) {
        return s.rows("channels").filter(c -> str(c, "businessId").equals(businessId)).collect(Collectors.toList());
    }

    static void register(StubServer s) {
        s.route("common/getChannelBanners", r -> ok(obj("banners", s.db.getAsJsonObject("banners").get("channel"))));
        s.route("channel/indexChannel", r -> ok(obj("businesses", page(s.rows("businesses")
                .filter(b -> !channels(s, str(b, "businessId")).isEmpty())
                .map(b -> obj("businessId", num(b, "businessId"), "businessName", str(b, "name"), "channels",
                        arr(channels(s, str(b, "businessId")).stream().limit(3).map(c -> pick(c, "channelId", "picUrl")))))
                .collect(Collectors.toList()), r.page()))));
        s.route("channel/getLiveChannel", r -> ok(obj("channels", arr(channels(s, r.need("businessId")).stream()))));
        s.route("channel/getVideoListAtTime", r -> {
            String id = r.need("businessId");
            List<JsonObject> l = s.rows("replays").filter(v -> str(v, "businessId").equals(id)).collect(Collectors.toList());
            return ok(obj("date", l.isEmpty() ? date("yyyy-MM-dd", System.currentTimeMillis()) : str(l.get(0), "date"), "videoes", arr(l.stream())));
        });
        s.route("business/businessPopularService", r -> {
            String id = r.need("businessId");
            List<JsonObject> l = ServiceApi.shown(s).filter(v -> str(v, "businessId").equals(id))
                    .sorted((a, b) -> num(b, "viewCount").intValue() - num(a, "viewCount").intValue()).limit(4)
                    .map(v -> pick(v, "serviceId", "title", "cover", "detailInfo", "price", "oldPrice")).collect(Collectors.toList());
            return ok(l.isEmpty() ? "该商家暂无热门服务" : "成功", obj("services", arr(l.stream())));
        });
        s.route("channel/watchForFiveMinutes", r -> {
            String u = r.s("userId"), c = r.need("channelId");
            return ok(obj("isVip", s.rows("vips").anyMatch(v -> str(v, "userId").equals(u) && str(v, "channelId").equals(c)) ? "1" : "0"));
        });
        s.route("order/createChannelOrder", r -> {
            JsonObject u = s.needUser(r);
            JsonObject c = s.need("channels", "channelId", r.need("channelId"), "频道不存在");
            JsonObject b = s.find("businesses", "businessId", str(c, "businessId"));
            String shop = b == null ? "" : str(b, "name");
            JsonObject o = OrderApi.newOrder(s, u, "5", shop + " " + str(c, "name") + " 观看权限", shop, str(c, "picUrl"),
                    "开通后可不限时观看该频道", num(c, "price").doubleValue(), 0, 0);
            o.addProperty("channelId", num(c, "channelId"));
            return ok(obj("id", num(o, "orderId"), "price", num(o, "price"), "orderNo", str(o, "orderNo"), "title", str(o, "title")));
        });
    }
}
