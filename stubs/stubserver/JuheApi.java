/*
 * Stand-in for the game's server: the aggregate (/juhe/) endpoints. Requests are forms; replies are JSON
 * {code, msg, data} (fake_pay answers plain text). Both hosts share the paths, so one route serves each path.
 * State is kept in memory; tests change it through the public statics below.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class JuheApi {
    /** Accounts whose login is refused. */
    public static final Set<String> BANNED_ACCOUNTS = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** Server ids that juhe_controlEnter denies (code 1). */
    public static final Set<String> CLOSED_SERVERS = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** Game ids that juhe_ctrlRegist denies (code 1). */
    public static final Set<String> CLOSED_GAMES = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** account -> token issued at its last login. */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** order id -> the form that made it (juhe_pay_new and the juhe pay order URLs). */
    public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    /** "juheaccount/roleid" -> the last role report. */
    public static final Map<String, Map<String, String>> ROLES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> PAY_CODES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1);

    private JuheApi() {
    }

    /** The code juhe_pay_new answers for a game id: 1 pay through the channel (default), 2 closed, 3 juhe pay. */
    public static void setPayCode(String gameId, int code) {
        PAY_CODES.put(gameId, code);
    }

    static void install() {
        StubServer.route("/juhe/juhe_login", JuheApi::login);
        StubServer.route("/juhe/juhe_login_new", JuheApi::login);
        StubServer.route("/juhe/juhe_CheckToken", r -> reply(valid(r.form()) ? 1 : 0, valid(r.form()) ? "token有效" : "token无效", null));
        StubServer.route("/juhe/juhe_logout", r -> {
            Map<String, String> f = r.form();
            boolean ok = valid(f) && TOKENS.remove(f.get("account")) != null;
            return reply(ok ? 1 : 0, ok ? "退出成功" : "token无效", null);
        });
        StubServer.route("/juhe/juhe_pay_new", r -> {
            Map<String, String> f = r.form();
            int code = PAY_CODES.getOrDefault(f.get("gameid"), 1);
            String id = order(f);
            return reply(code, code == 1 ? "下单成功" : code == 2 ? "当前渠道充值已关闭" : "请使用聚合支付",
                    Collections.singletonMap("orderId", id));
        });
        StubServer.route("/juhe/sdk/fake_pay", r -> {
            Map<String, String> f = r.form();
            if (amount(f.get("amount")) <= 0) {
                return StubServer.Reply.text("fail: bad amount");
            }
            return StubServer.Reply.text(f.get("token") != null && TOKENS.containsValue(f.get("token")) ? "success" : "fail: unknown token");
        });
        StubServer.route("/juhe/juhe_controlEnter", r -> {
            boolean closed = CLOSED_SERVERS.contains(r.form().get("serverid"));
            return reply(closed ? 1 : 0, closed ? "服务器维护中" : "可以进入", null);
        });
        StubServer.route("/juhe/juhe_ctrlRegist", r -> {
            boolean closed = CLOSED_GAMES.contains(r.form().get("gameid"));
            return reply(closed ? 1 : 0, closed ? "注册已关闭" : "可以注册", null);
        });
        StubServer.route("/juhe/juhe_uploadRole", r -> {
            Map<String, String> f = r.form();
            if (f.getOrDefault("juheaccount", "").isEmpty()) {
                return reply(0, "缺少账号", null);
            }
            ROLES.put(f.get("juheaccount") + "/" + f.get("roleid"), f);
            return reply(1, "上报成功", null);
        });
        for (String method : new String[]{"alipay", "wxpay", "sd_alipay", "sd_wxpay"}) {
            StubServer.route("/juhe/sdk/" + method, r -> signedOrder(r.form(), method));
        }
    }

    private static StubServer.Reply login(StubServer.Request r) {
        Map<String, String> f = r.form();
        String account = f.getOrDefault("username", "");
        if (account.isEmpty() || BANNED_ACCOUNTS.contains(account)) {
            return reply(0, account.isEmpty() ? "缺少账号" : "账号已被封禁", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(account, token);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("username", account);
        data.put("extparam", f.getOrDefault("prefix", "juhe"));
        return reply(1, "登录成功", data);
    }

    /** The sign is md5 of "k1=v1&k2=v2..." (all other fields, keys ascending) followed by signtime. */
    private static StubServer.Reply signedOrder(Map<String, String> f, String method) {
        String sign = f.remove("sign");
        String signtime = f.remove("signtime");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(f).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        if (sign == null || signtime == null || !PayApi.md5(text + signtime).equals(sign)) {
            return reply(0, "签名错误", Collections.emptyMap());
        }
        String id = order(f);
        return reply(1, "下单成功", Collections.singletonMap("orderinfo",
                "orderid=" + id + "&amount=" + f.get("amount") + "&method=" + method));
    }

    private static boolean valid(Map<String, String> f) {
        String token = f.get("token");
        return token != null && token.equals(TOKENS.get(String.valueOf(f.get("account"))));
    }

    private static String order(Map<String, String> f) {
        String id = "J" + NEXT_ORDER.getAndIncrement();
        ORDERS.put(id, f);
        return id;
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static StubServer.Reply reply(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        return StubServer.Reply.json(new Gson().toJson(body));
    }
}
