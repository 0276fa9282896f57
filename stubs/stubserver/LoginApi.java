/*
 * Stand-in for the game's server: the platform account endpoints (register, SMS codes, login, auth
 * code, forgot password, tourist, real name, notice board, small accounts, logout, adult check).
 * Accounts, codes, small accounts and notice marks live in memory; tests set the switches below.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.PlatformApi.get;
import static stubserver.PlatformApi.obj;
import static stubserver.PlatformApi.ok;
import static stubserver.PlatformApi.post;
import static stubserver.PlatformApi.str;

public final class LoginApi {
    /** The SMS code last issued for each phone; a code works once. */
    public static final Map<String, String> SMS = new ConcurrentHashMap<>();
    /** Login checks real name (checkOpenBind is_need) for accounts without an ID card. */
    public static boolean realName;
    /** The login reply asks for identification (rz "1") for accounts without an ID card. */
    public static boolean identify;
    /** Unauthorised auth codes get code 100 and a new code for the game box to authorise (else code 0). */
    public static boolean box;
    /** Seconds between adult checks the login hands out (sdk_url.fangchenmi_time, 0 = none). */
    public static int adultCheckSeconds;

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> AUTH = new ConcurrentHashMap<>();
    private static final Map<String, List<JsonObject>> SMALL = new ConcurrentHashMap<>();
    private static final Map<String, String> NOTICE_READ = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(1000);
    private static String notice = "null";
    private static int noticeId;
    /** When the current notice was posted (ms), 0 when none: the home page's "new message" dot. */
    static long noticeAt;

    private LoginApi() {
    }

    private static final class Account {
        String password, phone, idcard, imei;

        Account(String password) {
            this.password = password;
        }
    }

    /** An account that can log in (phone may be null). */
    public static void addAccount(String username, String password, String phone) {
        Account a = new Account(password);
        a.phone = phone;
        ACCOUNTS.put(username, a);
    }

    public static String password(String username) {
        Account a = ACCOUNTS.get(username);
        return a == null ? null : a.password;
    }

    /** The game box has authorised this auth code for the user. */
    public static void authorize(String authCode, String username) {
        AUTH.put(authCode, username);
    }

    /** A notice page shown after login (a new one is unread for everyone). */
    public static void setNotice(String url) {
        notice = url;
        noticeId++;
        noticeAt = System.currentTimeMillis();
    }

    public static void reset() {
        for (Map<?, ?> m : new Map<?, ?>[]{SMS, ACCOUNTS, AUTH, SMALL, NOTICE_READ}) {
            m.clear();
        }
        realName = box = identify = false;
        adultCheckSeconds = 0;
        notice = "null";
        noticeAt = 0;
    }

    static void install() {
        post("getUrlUserIdentifycode", in -> {
            String phone = str(in, "b");
            if (phone.length() != 11) {
                return fail("手机号码错误");
            }
            String code = String.valueOf(100000 + SEQ.incrementAndGet() * 7919 % 900000);
            SMS.put(phone, code);
            System.out.println("SMS " + phone + ": " + code);
            return ok(new JsonObject());
        });
        post("getUrlUserRegister", in -> register(str(in, "z"), str(in, "b"), null));
        post("getUrlUserMobileRegister", in -> {
            String phone = str(in, "z");
            if (ACCOUNTS.containsKey(phone) || findByPhone(phone) != null) {
                return obj("code", -7, "msg", "该手机号已注册");
            }
            return codeOk(phone, str(in, "i")) ? register(phone, str(in, "b"), phone) : fail("验证码错误");
        });
        post("getUrlUserMobileYzm", in -> {
            String phone = str(in, "z");
            if (!codeOk(phone, str(in, "i"))) {
                return fail("验证码错误");
            }
            String user = findByPhone(phone);
            if (user == null) {
                addAccount(user = phone, "p" + SEQ.incrementAndGet(), phone);
            }
            return account(user);
        });
        post("getUrlUserOnkey2register", in -> ok(obj("username", freeName())));
        post("getSuijiRegister", in -> ok(obj("username", freeName())));
        post("getUrlUserLogin", in -> {
            Account a = ACCOUNTS.get(str(in, "z"));
            return a != null && a.password.equals(str(in, "b")) ? login(str(in, "z"), "0", str(in, "d")) : fail("账号或密码错误");
        });
        post("getAuthLogin", in -> {
            String user = AUTH.remove(str(in, "auth_code"));
            if (user == null) {
                return box ? obj("code", 100, "msg", "请在盒子中授权", "data", obj("auth_code", "a" + SEQ.incrementAndGet()))
                        : obj("code", 0, "msg", "未授权", "data", obj("auth_code", str(in, "auth_code")));
            }
            JsonObject r = account(user);
            r.addProperty("code", 101);
            r.getAsJsonObject("data").addProperty("auth_code", "");
            return r;
        });
        post("getUrlChangePwdcode", in -> {
            String phone = str(in, "z"), user = findByPhone(phone);
            if (!str(in, "b").equals(str(in, "c"))) {
                return fail("两次输入的密码不一致");
            }
            if (!codeOk(phone, str(in, "i"))) {
                return fail("验证码错误");
            }
            if (user == null) {
                return fail("该手机号未绑定账号");
            }
            ACCOUNTS.get(user).password = str(in, "b");
            return account(user);
        });
        post("getUrlUserTourist", in -> {
            String imei = str(in, "h");
            String user = null;
            for (Map.Entry<String, Account> e : ACCOUNTS.entrySet()) {
                if (imei.equals(e.getValue().imei)) {
                    user = e.getKey();
                }
            }
            if (user == null) {
                addAccount(user = "yk" + SEQ.incrementAndGet(), "t" + SEQ.incrementAndGet(), null);
                ACCOUNTS.get(user).imei = imei;
            }
            return login(user, ACCOUNTS.get(user).phone == null ? "1" : "0", str(in, "d"));
        });
        post("getUrlUserTouristBinding", in -> {
            Account a = ACCOUNTS.get(str(in, "u"));
            String phone = str(in, "h");
            if (a == null || !codeOk(phone, str(in, "i"))) {
                return fail(a == null ? "账号不存在" : "验证码错误");
            }
            a.phone = phone;
            if (!str(in, "j").isEmpty()) {
                a.password = str(in, "j");
            }
            return account(str(in, "u"));
        });
        get("checkOpenBind", q -> {
            boolean need = realName && noId(q.get("username"));
            return obj("is_need", need ? "1" : "0", "is_force", need ? "1" : "0", "had_idcard", noId(q.get("username")) ? "0" : "1");
        });
        get("bindVerified", q -> {
            Account a = ACCOUNTS.get(q.getOrDefault("username", ""));
            if (a == null || isBlank(q.get("realname")) || !idOk(q.get("idcard"))) {
                return obj("code", "0", "msg", "身份信息有误");
            }
            a.idcard = q.get("idcard");
            return obj("code", "1", "msg", "认证成功");
        });
        post("getUrlIdentify", in -> {
            Account a = ACCOUNTS.get(str(in, "i"));
            if (a == null || str(in, "r").isEmpty() || !idOk(str(in, "id"))) {
                return obj("code", -1, "msg", "认证失败", "data", "认证失败");
            }
            a.idcard = str(in, "id");
            return obj("code", 1, "msg", "认证成功", "data", "认证成功");
        });
        get("checkAdult", q -> {
            Account a = ACCOUNTS.get(q.getOrDefault("username", ""));
            boolean minor = a != null && a.idcard != null
                    && LocalDate.parse(a.idcard.substring(6, 10) + "-" + a.idcard.substring(10, 12) + "-" + a.idcard.substring(12, 14))
                    .plusYears(18).isAfter(LocalDate.now());
            return obj("had_idcard", noId(q.get("username")) ? "0" : "1", "is_need", minor ? "1" : "0", "is_force", minor ? "1" : "0");
        });
        get("updateTime", q -> ACCOUNTS.containsKey(q.getOrDefault("username", "")) ? obj("code", "1", "msg", "成功")
                : obj("code", "0", "msg", "用户不存在"));
        post("getUrlNoticeBoard", in -> {
            String page = String.valueOf(noticeId).equals(NOTICE_READ.get(str(in, "z"))) ? "null" : notice;
            return obj("code", 1, "msg", "成功", "data", obj("id", String.valueOf(noticeId), "new_sdk_gonggao", page),
                    "loginMsg", obj("id", "1", "status", "1", "content", ""));
        });
        post("getUrlNoticeBoardMsgchange", in -> {
            NOTICE_READ.put(str(in, "z"), str(in, "tt"));
            return ok(new JsonObject());
        });
        post("getUrlTrumpet", in -> trumpets(small(str(in, "z"), str(in, "c"))));
        post("getURLAddTRUMPET", in -> {
            List<JsonObject> list = small(str(in, "z"), str(in, "c"));
            if (str(in, "x").isEmpty()) {
                return fail("请输入小号名称");
            }
            list.add(trumpet(str(in, "z"), list.size() + 1, str(in, "x")));
            return trumpets(list);
        });
        post("getUrlUserLoginOut", in -> ACCOUNTS.containsKey(str(in, "z")) ? obj("code", 1, "msg", "退出成功") : fail("用户不存在"));
    }

    private static JsonObject register(String user, String pwd, String phone) {
        if (user.isEmpty() || pwd.isEmpty()) {
            return fail("账号或密码为空");
        }
        if (ACCOUNTS.containsKey(user)) {
            return fail("该账号已被注册");
        }
        addAccount(user, pwd, phone);
        return account(user);
    }

    private static JsonObject account(String user) {
        long now = System.currentTimeMillis() / 1000;
        return ok(obj("username", user, "password", ACCOUNTS.get(user).password, "logintime", now,
                "sign", Integer.toHexString((user + now).hashCode())));
    }

    /** The login reply: the account, and the user centre's pages, captions and pictures for this game and user. */
    private static JsonObject login(String user, String needPhone, String gid) {
        JsonObject r = account(user);
        JsonObject d = r.getAsJsonObject("data");
        d.addProperty("severid", "1");
        d.addProperty("rz", identify && noId(user) ? "1" : "0");
        d.addProperty("orderid", needPhone);
        String q = "?gid=" + gid + "&username=" + user;
        JsonObject url = obj("is_open_hezi", 0, "fangchenmi_time", adultCheckSeconds, "huodong_status", "1", "huodong_time", 1,
                "new_sdk_home", page("home") + q, "new_sdk_huodong", page("huodong") + q, "new_sdk_faxian", page("faxian") + q,
                "new_sdk_kefu", page("service") + q, "kefu_url", page("kefu") + q, "message_url", page("message") + q,
                "user_center_url", page("user") + q, "piaofu_url", page("welfare") + q, "piaofu_img", image("welfare_" + gid));
        String[][] tabs = {{"pingtaibi", "平台币"}, {"daijinquan", "代金券"}, {"zhanghaojiaoyi", "账号交易"}, {"vip", "VIP特权"}};
        for (String[] tab : tabs) {
            url.addProperty(tab[0] + "_url", page(tab[0]) + q);
            url.addProperty(tab[0] + "_content", tab[1]);
            url.addProperty(tab[0] + "_img", image(tab[0] + "_" + gid));
        }
        d.add("sdk_url", url);
        r.addProperty("logopic", image("ball_" + gid) + "," + image("ball_left_" + gid) + "," + image("ball_right_" + gid));
        return r;
    }

    private static String page(String name) {
        return PlatformApi.DOMAIN + "/web/" + name;
    }

    private static String image(String name) {
        return PlatformApi.DOMAIN + "/static/" + name + ".png";
    }

    private static boolean codeOk(String phone, String code) {
        return !code.isEmpty() && SMS.remove(phone, code);
    }

    private static String findByPhone(String phone) {
        for (Map.Entry<String, Account> e : ACCOUNTS.entrySet()) {
            if (phone.equals(e.getValue().phone)) {
                return e.getKey();
            }
        }
        return null;
    }

    private static String freeName() {
        String name;
        do {
            name = "sy" + SEQ.incrementAndGet();
        } while (ACCOUNTS.containsKey(name));
        return name;
    }

    static boolean noId(String user) {
        Account a = ACCOUNTS.get(user == null ? "" : user);
        return a == null || a.idcard == null;
    }

    private static boolean idOk(String id) {
        return id != null && id.matches("\\d{17}[\\dXx]");
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The user's small accounts in a game; the first query makes one. */
    private static List<JsonObject> small(String user, String game) {
        return SMALL.computeIfAbsent(user + "|" + game, k -> new ArrayList<>(List.of(trumpet(user, 1, "小号1"))));
    }

    private static JsonObject trumpet(String user, int n, String name) {
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        String u = user + "_" + n;
        return obj("username", u, "nickname1", name, "nickname2", name, "status", "1", "login_time", t,
                "sign", Integer.toHexString((u + t).hashCode()));
    }

    private static JsonObject trumpets(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return obj("code", "1", "msg", "成功", "data", a);
    }

    private static JsonObject fail(String msg) {
        return obj("code", -1, "msg", msg);
    }
}
