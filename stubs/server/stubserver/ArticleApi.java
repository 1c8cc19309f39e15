// Stand-in for the app's server: articles (feed, page, publishing, management), comments, praise,
// collections of articles, services and shops, reports and the info tab's banners.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.StubServer.*;

final class ArticleApi {

    static Stream<JsonObject> shown(StubServer s) {
        return s.rows("articles").filter(a -> str(a, "isShow").equals("1"));
    }

    static JsonObject item(JsonObject a) {
        return pick(a, "articleId", "title", "businessId", "businessName", "createDate", "cover", "viewCount", "praiseCount");
    }

    static JsonObject comment(StubServer s, JsonObject c) {
        JsonObject op = s.find("users", "userId", str(c, "operatorUserId"));
        JsonObject to = s.find("users", "userId", str(c, "recipientUserId"));
        return obj("operatorUserId", num(c, "operatorUserId"), "operatorUserNickName", op == null ? "" : str(op, "nickName"),
                "operatorUserIcon", op == null ? "" : str(op, "headPic"), "recipientUserNickName", to == null ? null : str(to, "nickName"),
                "content", str(c, "content"), "createDate", num(c, "createDate"));
    }

    static JsonObject article(StubServer s, Req r) {
        return s.need("articles", "articleId", r.need("articleId"), "文章不存在");
    }

    static boolean praised(StubServer s, String userId, String articleId) {
        return s.rows("praises").anyMatch(p -> str(p, "userId").equals(userId) && str(p, "articleId").equals(articleId));
    }

    /** The name of the district (or city) with this adcode, or null when the code is not known. */
    static String place(StubServer s, String adcode) {
        for (JsonObject c : s.rows("cities").collect(Collectors.toList())) {
            if (str(c, "city_id").equals(adcode)) return str(c, "name");
            for (JsonElement a : c.getAsJsonArray("areas"))
                if (str(a.getAsJsonObject(), "area_id").equals(adcode)) return str(a.getAsJsonObject(), "name");
        }
        return null;
    }

    /** An article or a service is local to a place when its shop's address lies there; one without a shop, or any for an unknown place, is shown. */
    static boolean local(StubServer s, JsonObject a, String place) {
        JsonObject b = s.find("businesses", "businessId", str(a, "businessId"));
        return place == null || b == null || str(b, "address").contains(place);
    }

    static String first(String covers) {
        return covers.split(";")[0];
    }

    /** One collected item, with the fields of its kind; null when the item is gone. */
    static JsonObject collected(StubServer s, JsonObject c) {
        String id = str(c, "typeId");
        switch (str(c, "type")) {
            case "1": {
                JsonObject a = s.find("articles", "articleId", id);
                if (a == null) return null;
                JsonObject o = pick(a, "articleId", "title", "viewCount", "praiseCount", "createDate");
                o.addProperty("cover", first(str(a, "cover")));
                return o;
            }
            case "2": {
                JsonObject v = s.find("services", "serviceId", id);
                return v == null ? null : pick(v, "serviceId", "title", "cover", "price", "oldPrice");
            }
            default: {
                JsonObject b = s.find("businesses", "businessId", id);
                return b == null ? null : pick(b, "businessId", "name", "cover");
            }
        }
    }

    static void register(StubServer s) {
        s.route("common/getBanners", r -> ok(obj("banners", s.db.getAsJsonObject("banners").get("info"))));
        s.route("articleApp/getArticles", r -> {
            String age = r.opt("ageId"), place = place(s, r.s("adcode"));
            return ok(obj("articles", page(newestFirst(shown(s).filter(a -> local(s, a, place))
                    .filter(a -> age == null || age.equals("0") || listHas(str(a, "ageIds"), age))
                    .map(ArticleApi::item)), r.page())));
        });
        s.route("articleApp/arDetail", r -> {
            JsonObject a = s.find("articles", "articleId", r.opt("articleId"));
            if (a == null) return html("文章不存在", "");
            a.addProperty("viewCount", num(a, "viewCount").intValue() + 1);
            return html(str(a, "title"), "<p><a href=\"javascript:window.dyl.click_business_name('" + str(a, "businessId") + "')\">"
                    + str(a, "businessName") + "</a> " + date("yyyy-MM-dd", num(a, "createDate").longValue()) + " 阅读 "
                    + num(a, "viewCount") + "</p>" + str(a, "content"));
        });
        s.route("articleApp/getCommentsAndCount", r -> {
            JsonObject a = article(s, r);
            String id = str(a, "articleId"), u = r.s("userId");
            return ok(obj("comments", page(newestFirst(s.rows("comments").filter(c -> str(c, "articleId").equals(id)))
                            .stream().map(c -> comment(s, c)).collect(Collectors.toList()), r.page()),
                    "commentCount", s.rows("comments").filter(c -> str(c, "articleId").equals(id)).count(),
                    "praiseCount", num(a, "praiseCount"),
                    "isCollect", ServiceApi.collected(s, r, 1, id) ? 1 : 0,
                    "isPraise", praised(s, u, id) ? 1 : 0));
        });
        s.route("articleApp/makeComment", r -> {
            JsonObject u = s.needUser(r);
            JsonObject a = article(s, r);
            JsonObject c = obj("commentId", s.nextId(), "articleId", num(a, "articleId"), "operatorUserId", num(u, "userId"),
                    "recipientUserId", r.opt("recipientUserId") == null ? 0 : r.i("recipientUserId"), "content", r.need("content"),
                    "createDate", System.currentTimeMillis());
            s.add("comments", c);
            return ok("评论成功", obj("comment", comment(s, c)));
        });
        s.route("articleApp/makePraise", r -> {
            JsonObject u = s.needUser(r);
            JsonObject a = article(s, r);
            if (praised(s, str(u, "userId"), str(a, "articleId"))) throw new Fail("已赞");
            s.add("praises", obj("userId", num(u, "userId"), "articleId", num(a, "articleId")));
            a.addProperty("praiseCount", num(a, "praiseCount").intValue() + 1);
            return ok("点赞成功", obj());
        });
        s.route("common/collection", r -> {
            JsonObject u = s.needUser(r);
            String type = r.need("type"), typeId = r.need("typeId"), uid = str(u, "userId");
            if (!type.matches("[123]")) throw new Fail("参数错误: type");
            if (collected(s, obj("type", type, "typeId", typeId)) == null) throw new Fail("收藏的内容不存在");
            s.remove("collections", c -> str(c, "userId").equals(uid) && str(c, "type").equals(type) && str(c, "typeId").equals(typeId));
            if (r.s("opertionType").equals("0")) return ok("取消收藏成功", obj());
            s.add("collections", obj("userId", num(u, "userId"), "type", Integer.parseInt(type), "typeId", Integer.parseInt(typeId),
                    "createDate", System.currentTimeMillis()));
            return ok("收藏成功", obj());
        });
        s.route("common/getCollections", r -> {
            String uid = str(s.needUser(r), "userId"), type = r.need("type");
            return ok(obj("collections", arr(newestFirst(s.rows("collections").filter(c -> str(c, "userId").equals(uid) && str(c, "type").equals(type)))
                    .stream().map(c -> collected(s, c)).filter(o -> o != null))));
        });
        s.route("common/reportRecord", r -> {
            JsonObject u = s.need("users", "userId", r.opt("reportUserId"), "请先登录");
            s.add("reports", obj("reportUserId", num(u, "userId"), "type", r.need("type"), "typeId", r.need("typeId"),
                    "content", r.need("content"), "createDate", System.currentTimeMillis()));
            return ok("举报成功", obj());
        });
        s.route("articleApp/subArticle", r -> {
            JsonObject u = s.needUser(r);
            if (r.opt("title") == null || r.opt("content") == null) throw new Fail("请填写标题和内容");
            if (r.opt("ageIds") == null) throw new Fail("请选择年龄段");
            JsonObject b = s.find("businesses", "userId", str(u, "userId"));
            String cover = Stream.of(r.s("picUrls").split(";")).filter(p -> !p.isEmpty()).limit(3).map(s::abs).collect(Collectors.joining(";"));
            s.add("articles", obj("articleId", s.nextId(), "title", r.s("title"), "content", r.s("content"), "cover", cover,
                    "userId", num(u, "userId"), "businessId", b == null ? 0 : num(b, "businessId"),
                    "businessName", b == null ? str(u, "nickName") : str(b, "name"), "ageIds", r.s("ageIds"), "isShow", "1",
                    "viewCount", 0, "praiseCount", 0, "createDate", System.currentTimeMillis()));
            return ok("发布成功", obj());
        });
        s.route("articleApp/getMyArticle", r -> {
            String uid = str(s.needUser(r), "userId");
            return ok(obj("articles", page(newestFirst(s.rows("articles").filter(a -> str(a, "userId").equals(uid)))
                    .stream().map(a -> {
                        JsonObject o = pick(a, "articleId", "title", "viewCount", "isShow");
                        o.addProperty("cover", first(str(a, "cover")));
                        return o;
                    }).collect(Collectors.toList()), r.page())));
        });
        s.route("articleApp/showOrNot", r -> {
            JsonObject a = article(s, r);
            String v = r.need("isShow");
            if (!v.equals("0") && !v.equals("1")) throw new Fail("参数错误: isShow");
            a.addProperty("isShow", v);
            return ok(obj());
        });
    }
}
