// Stand-in for the app's server: services (lists, filters, search, detail, publishing, management),
// targets and classifications, shops and the service tab's banners.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.StubServer.*;

final class ServiceApi {

    static boolean collected(StubServer s, Req r, int type, Object typeId) {
        String u = r.s("userId");
        return s.rows("collections").anyMatch(c -> str(c, "userId").equals(u) && num(c, "type").intValue() == type
                && str(c, "typeId").equals(String.valueOf(typeId)));
    }

    /** The Service bean as the app reads it, with distance, collect state and the owner's ids. */
    static JsonObject out(StubServer s, JsonObject sv, Req r) {
        JsonObject o = sv.deepCopy();
        o.remove("evaluates");
        JsonObject b = s.find("businesses", "businessId", str(sv, "businessId"));
        o.addProperty("businessName", b == null ? "" : str(b, "name"));
        o.addProperty("userId", b == null ? "" : str(b, "userId"));
        o.addProperty("distance", b == null ? 0 : distance(r, b));
        o.addProperty("isCollect", collected(s, r, 2, num(sv, "serviceId")) ? 1 : 0);
        o.addProperty("shareUrl", s.base + "h5/service?serviceId=" + num(sv, "serviceId"));
        return o;
    }

    /** Metres from (myLat, myLon) to the shop; 0 when the app sent no position. */
    static int distance(Req r, JsonObject b) {
        double lat = r.d("myLat"), lon = r.d("myLon");
        if (lat == 0 && lon == 0) return 0;
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(num(b, "lat").doubleValue());
        double dLon = Math.toRadians(num(b, "lon").doubleValue() - lon);
        double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLon);
        return (int) Math.round(6371000 * Math.acos(Math.max(-1, Math.min(1, c))));
    }

    static Stream<JsonObject> shown(StubServer s) {
        return s.rows("services").filter(v -> !str(v, "isShow").equals("0"));
    }

    static JsonArray services(StubServer s, Stream<JsonObject> l, Req r) {
        return page(l.map(v -> out(s, v, r)).collect(Collectors.toList()), r.page());
    }

    static List<JsonObject> children(StubServer s, Object parentId) {
        return s.rows("classifications").filter(c -> str(c, "parentId").equals(String.valueOf(parentId))).collect(Collectors.toList());
    }

    static Stream<JsonObject> mains(StubServer s) {
        return s.rows("classifications").filter(c -> str(c, "parentId").isEmpty());
    }

    static JsonObject tree(StubServer s, JsonObject main) {
        return obj("id", num(main, "id"), "name", str(main, "name"),
                "child", arr(children(s, num(main, "id")).stream().map(c -> pick(c, "id", "name"))));
    }

    static void register(StubServer s) {
        s.route("common/getServiceBanners", r -> ok(obj("banners", s.db.getAsJsonObject("banners").get("service"))));
        s.route("serviceApp/getTarget", r -> ok(obj("targets", arr(s.rows("targets").map(t -> pick(t, "id", "name"))))));
        s.route("serviceApp/getRemenService", r -> ok(obj("serviceList", services(s, shown(s).filter(v -> str(v, "isAdvert").equals("1")), r))));
        s.route("serviceApp/hotClassTarget", r -> ok(obj(
                "classifications", arr(s.rows("classifications").map(c -> {
                    JsonObject o = pick(c, "id", "createDate", "isRecommend", "name", "picUrl", "grade", "parentId", "tgIds");
                    String tg = s.rows("targets").filter(t -> listHas(str(c, "tgIds"), str(t, "id")))
                            .map(t -> str(t, "name")).collect(Collectors.joining(","));
                    o.addProperty("tgName", tg);
                    return o;
                })),
                "targets", arr(s.rows("targets")))));
        s.route("serviceApp/getAllClass", r -> ok(obj("classifications", arr(mains(s).map(m -> tree(s, m))))));
        s.route("serviceApp/getTargetsAndClassifis", r -> ok(obj("targetAndClass", arr(s.rows("targets").map(t -> obj(
                "targetId", num(t, "id"), "name", str(t, "name"),
                "classification", arr(mains(s).filter(m -> listHas(str(m, "tgIds"), str(t, "id"))).map(m -> tree(s, m)))))))));
        s.route("serviceApp/getService", r -> {
            String target = r.opt("targetId"), place = ArticleApi.place(s, r.s("adcode"));
            JsonArray classes = r.opt("classifiIdJson") == null ? new JsonArray() : JsonParser.parseString(r.s("classifiIdJson")).getAsJsonArray();
            return ok(obj("services", services(s, shown(s).filter(v -> ArticleApi.local(s, v, place))
                    .filter(v -> target == null || target.equals("0") || listHas(str(v, "targetIds"), target))
                    .filter(v -> classes.isEmpty() || classes.asList().stream()
                            .anyMatch(c -> listHas(str(v, "classIds"), str(c.getAsJsonObject(), "cid")))), r)));
        });
        s.route("serviceApp/getServiceBySearchKey", r -> {
            String key = r.s("searchKey");
            return ok(obj("services", services(s, shown(s).filter(v -> str(v, "title").contains(key)), r)));
        });
        s.route("serviceApp/serviceDetail", r -> {
            JsonObject sv = s.need("services", "serviceId", r.need("serviceId"), "服务不存在");
            sv.addProperty("viewCount", num(sv, "viewCount").intValue() + 1);
            return ok(obj("service", out(s, sv, r), "evaluates", sv.has("evaluates") ? sv.get("evaluates") : new JsonArray()));
        });
        // The page a shared service links to.
        s.route("h5/service", r -> {
            JsonObject sv = s.find("services", "serviceId", r.opt("serviceId"));
            if (sv == null) return html("服务不存在", "");
            JsonObject b = s.find("businesses", "businessId", str(sv, "businessId"));
            return html(str(sv, "title"), "<img src=\"" + str(sv, "cover") + "\"><p>" + (b == null ? "" : str(b, "name"))
                    + " ¥" + num(sv, "price") + "</p><p>" + str(sv, "detailInfo") + "</p>");
        });
        s.route("business/detail", r -> {
            JsonObject b = s.need("businesses", "businessId", r.need("businessId"), "商家不存在").deepCopy();
            JsonElement albums = b.remove("albums");
            b.addProperty("isCollect", collected(s, r, 3, num(b, "businessId")) ? 1 : 0);
            String id = str(b, "businessId");
            return ok(obj("business", b,
                    "services", arr(shown(s).filter(v -> str(v, "businessId").equals(id)).map(v -> pick(v, "serviceId", "cover", "title", "detailInfo", "price", "oldPrice"))),
                    "albums", albums == null ? new JsonArray() : albums,
                    "articles", arr(newestFirst(ArticleApi.shown(s).filter(a -> str(a, "businessId").equals(id))).stream().map(ArticleApi::item))));
        });
        s.route("business/allService", r -> {
            String id = r.need("businessId");
            return ok(obj("services", arr(shown(s).filter(v -> str(v, "businessId").equals(id)).map(v -> out(s, v, r)))));
        });
        s.route("serviceApp/subService", r -> {
            JsonObject u = s.needUser(r);
            JsonObject b = s.find("businesses", "userId", str(u, "userId"));
            if (b == null) throw new Fail("您还不是认证商家");
            JsonArray pics = arr(Stream.of(r.s("picUrls").split(";")).filter(p -> !p.isEmpty()).map(p -> json(s.abs(p))));
            if (pics.isEmpty()) throw new Fail("请上传服务图片");
            double price = r.d("price");
            if (r.opt("title") == null || price <= 0) throw new Fail("请填写标题和价格");
            String classes = Stream.of(r.s("zhufenlei"), r.s("zifenlei")).filter(c -> !c.isEmpty()).collect(Collectors.joining(","));
            s.add("services", obj("serviceId", s.nextId(), "title", r.s("title"), "cover", pics.get(0), "banners", pics,
                    "price", price, "oldPrice", r.d("oldPrice"), "isAdvert", "0", "isShow", "1", "viewCount", 0, "attention", "",
                    "businessId", num(b, "businessId"), "detailInfo", r.s("detailInfo"), "targetIds", r.s("mubiaoduixiang"),
                    "classIds", classes, "day", r.opt("day") == null ? 365 : r.i("day"), "isCount", r.s("isCount").equals("1") ? "1" : "0",
                    "cardCount", r.opt("card_count") == null ? 0 : r.i("card_count"), "createDate", System.currentTimeMillis()));
            return ok("发布成功", obj());
        });
        // The service management screen (ServiceManageListActivity) is written by the project: its list and switches.
        s.route("serviceApp/getMyService", r -> {
            JsonObject b = s.find("businesses", "userId", str(s.needUser(r), "userId"));
            String id = b == null ? "-" : str(b, "businessId");
            return ok(obj("services", page(newestFirst(s.rows("services").filter(v -> str(v, "businessId").equals(id))), r.page())));
        });
        s.route("serviceApp/showOrNot", r -> flag(s, r, "isShow", "isShow"));
        s.route("serviceApp/hotOrNot", r -> flag(s, r, "isHot", "isAdvert"));
    }

    private static Env flag(StubServer s, Req r, String param, String field) {
        JsonObject sv = s.need("services", "serviceId", r.need("serviceId"), "服务不存在");
        String v = r.need(param);
        if (!v.equals("0") && !v.equals("1")) throw new Fail("参数错误: " + param);
        sv.addProperty(field, v);
        return ok(obj());
    }
}
