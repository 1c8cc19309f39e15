// Stand-in for the app's server: users, send-code, register, login (mobile + MD5 password, third party),
// account settings, wallet, notices and the invite QR code.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Random;

import static stubserver.StubServer.*;

final class UserApi {
    private static final Random RANDOM = new Random();

    static JsonObject out(JsonObject u) {
        return pick(u, "userId", "mobile", "nickName", "headPic", "sex", "role", "rongyunToken");
    }

    static Env userResult(JsonObject u) {
        return ok(obj("user", out(u)));
    }

    /** Checks and uses up the code sent to this mobile. */
    static void checkCode(StubServer s, Req r) {
        String sent = s.codes.get(r.need("mobile"));
        if (sent == null || !sent.equals(r.s("captcha"))) throw new Fail("验证码错误");
        s.codes.remove(r.s("mobile"));
    }

    static String password(Req r, String key) {
        String p = r.need(key);
        if (!p.matches("[0-9a-fA-F]{32}")) throw new Fail("密码格式错误");
        return p.toLowerCase();
    }

    static String masked(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    static JsonObject newUser(StubServer s, String mobile, String nickName, String headPic) {
        int id = s.nextId();
        // The IM token: the IM stand-in connects a token as that user's id.
        JsonObject u = obj("userId", id, "mobile", mobile, "password", "", "nickName", nickName,
                "headPic", headPic.isEmpty() ? s.base + "img/head.png" : headPic, "sex", "", "role", "1",
                "rongyunToken", "" + id, "balance", 0, "createDate", System.currentTimeMillis());
        s.add("users", u);
        return u;
    }

    static void register(StubServer s) {
        s.route("user/sendCode", r -> {
            String mobile = r.need("mobile");
            if (!mobile.matches("1\\d{10}")) throw new Fail("手机号格式错误");
            s.codes.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
            return ok("验证码已发送", obj());
        });
        s.route("user/mobileRegister", r -> {
            String pwd = password(r, "password");
            if (s.find("users", "mobile", r.need("mobile")) != null) throw new Fail("手机号已注册");
            checkCode(s, r);
            JsonObject u = newUser(s, r.s("mobile"), masked(r.s("mobile")), "");
            u.addProperty("password", pwd);
            return userResult(u);
        });
        s.route("user/mobileLogin", r -> {
            JsonObject u = s.find("users", "mobile", r.need("mobile"));
            if (u == null || str(u, "password").isEmpty() || !str(u, "password").equals(password(r, "password")))
                throw new Fail("账号或密码错误");
            return userResult(u);
        });
        s.route("user/thirdLogin", r -> {
            String way = r.need("loginWay"), name = r.need("userName");
            JsonObject u = s.rows("users").filter(o -> str(o, "loginWay").equals(way) && str(o, "userName").equals(name))
                    .findFirst().orElse(null);
            if (u == null) {
                u = newUser(s, "", r.s("nickName").isEmpty() ? "用户" + name : r.s("nickName"), r.s("icon"));
                u.addProperty("loginWay", way);
                u.addProperty("userName", name);
            }
            return userResult(u);
        });
        s.route("user/bindMobile", r -> {
            JsonObject u = s.needUser(r);
            String pwd = password(r, "password");
            JsonObject other = s.find("users", "mobile", r.need("mobile"));
            if (other != null && other != u) throw new Fail("该手机号已被绑定");
            checkCode(s, r);
            u.addProperty("mobile", r.s("mobile"));
            u.addProperty("password", pwd);
            return userResult(u);
        });
        s.route("user/forgetPassword", r -> {
            String pwd = password(r, "password");
            JsonObject u = s.find("users", "mobile", r.need("mobile"));
            if (u == null) throw new Fail("该手机号未注册");
            checkCode(s, r);
            u.addProperty("password", pwd);
            return ok("密码修改成功", obj());
        });
        s.route("user/updatePassword", r -> {
            JsonObject u = s.needUser(r);
            if (!str(u, "password").equals(password(r, "oldPassword"))) throw new Fail("原密码错误");
            u.addProperty("password", password(r, "newPassword"));
            return ok("密码修改成功", obj());
        });
        s.route("user/updateSex", r -> {
            JsonObject u = s.needUser(r);
            String sex = r.need("sex");
            if (!sex.equals("男") && !sex.equals("女")) throw new Fail("修改失败");
            u.addProperty("sex", sex);
            return userResult(u);
        });
        s.route("user/updateNickName", r -> {
            JsonObject u = s.needUser(r);
            u.addProperty("nickName", r.need("nickName"));
            return userResult(u);
        });
        s.route("user/uploadHeadPic", r -> {
            JsonObject u = s.needUser(r);
            byte[] f = r.files.get("headpicfile");
            if (f == null || f.length == 0) throw new Fail("请选择图片");
            u.addProperty("headPic", s.base + s.store(f, r.fileNames.get("headpicfile")));
            return userResult(u);
        });
        s.route("user/getById", r -> {
            JsonObject u = s.need("users", "userId", r.need("userId"), "用户不存在");
            return ok(obj("user", pick(u, "userId", "nickName", "headPic")));
        });
        s.route("user/getUserInfo", r -> userResult(s.needUser(r)));
        s.route("user/myBalance", r -> {
            JsonObject u = s.needUser(r);
            JsonObject res = obj("balance", num(u, "balance"), "price", str(u, "reward"), "isShow", str(u, "reward").isEmpty() ? 0 : 1);
            u.remove("reward");
            return ok(res);
        });
        s.route("user/accountFlow", r -> {
            String id = str(s.needUser(r), "userId");
            return ok(obj("accflows", arr(newestFirst(s.rows("flows").filter(f -> str(f, "userId").equals(id))).stream()
                    .map(f -> pick(f, "info", "createDate", "state", "price")))));
        });
        s.route("user/apply_video", r -> {
            JsonObject u = s.needUser(r);
            s.add("applications", obj("userId", num(u, "userId"), "mobile", r.need("mobile"), "createDate", System.currentTimeMillis()));
            return ok("申请提交成功", obj());
        });
        s.route("user/getNotices", r -> {
            String id = r.s("userId");
            return ok(obj("noticeList", page(newestFirst(s.rows("notices")
                    .filter(n -> !n.has("userId") || str(n, "userId").equals(id))), r.page())));
        });
        s.route("user/getQRCode", r -> ok(obj("qrCodeUrl", s.base + "img/qr" + str(s.needUser(r), "userId") + ".png")));
        s.route("user/share", r -> html("紫橙", "<p>好友邀请您加入紫橙，下载应用即可注册。</p><p>邀请人: " + r.s("userId") + "</p>"));
    }
}
