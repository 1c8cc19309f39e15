// Stand-in for the app's server: cities and areas, age groups, image uploads, and invitations
// (with the inviter's reward in the wallet).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.stream.Collectors;

import static stubserver.StubServer.*;

final class CommonApi {
    static final int INVITE_REWARD = 5;

    static void register(StubServer s) {
        s.route("common/getCitys", r -> {
            String key = r.s("searchKey");
            return ok(obj("citys", arr(s.rows("cities").filter(c -> str(c, "name").contains(key)).map(c -> pick(c, "city_id", "name", "center")))));
        });
        s.route("common/getAreasByCity", r -> {
            JsonObject c = s.find("cities", "city_id", r.opt("cityId"));
            return ok(obj("areas", c == null ? new JsonArray() : c.get("areas")));
        });
        s.route("common/getAges", r -> ok(obj("ages", s.db.get("ages"))));
        s.route("articleApp/picUpload", r -> {
            byte[] f = r.files.get("attachment");
            if (f == null || f.length == 0) throw new Fail("请选择图片");
            String path = s.store(f, r.fileNames.get("attachment"));
            return ok("上传成功", obj("url", "/" + path, "absoluteUrl", s.base + path));
        });
        s.route("common/saveInvitationRecord", r -> {
            JsonObject from = s.need("users", "userId", r.need("invitationUserId"), "邀请人不存在");
            JsonObject to = s.need("users", "userId", r.need("receiveUserId"), "用户不存在");
            if (from == to || s.find("invitations", "receiveUserId", str(to, "userId")) != null) throw new Fail("邀请记录已存在");
            long now = System.currentTimeMillis();
            s.add("invitations", obj("invitationUserId", num(from, "userId"), "receiveUserId", num(to, "userId"), "createDate", now));
            from.addProperty("balance", num(from, "balance").doubleValue() + INVITE_REWARD);
            from.addProperty("reward", String.valueOf(INVITE_REWARD));
            s.add("flows", obj("userId", num(from, "userId"), "info", "邀请奖励", "createDate", now, "state", "1", "price", INVITE_REWARD));
            return ok(obj());
        });
        s.route("common/getMyInvitationRecord", r -> {
            String id = str(s.needUser(r), "userId");
            return ok(obj("invitaions", page(newestFirst(s.rows("invitations").filter(i -> str(i, "invitationUserId").equals(id))).stream()
                    .map(i -> {
                        JsonObject u = s.find("users", "userId", str(i, "receiveUserId"));
                        return obj("mobile", UserApi.masked(u == null ? "" : str(u, "mobile")),
                                "createDateFormat", date("yyyy-MM-dd HH:mm", num(i, "createDate").longValue()));
                    }).collect(Collectors.toList()), r.page())));
        });
    }
}
