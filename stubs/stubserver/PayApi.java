/*
 * Stand-in for the game's server: the platform's charge endpoints (discount, channels, coupons,
 * coin and voucher balances and charges, provider orders, pay-status poll, order search, ReYun).
 * The payment providers (Alipay, WeChat, web cashiers, Shengpay) are billing services: their orders
 * stay unpaid until a test calls markPaid, and the pay-status poll answers for the user's newest
 * provider order. Each app gets a merchant key on first use; provider answers are signed with it, and
 * the Shengpay cashier checks the sign of the order it is given with it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.PlatformApi.get;
import static stubserver.PlatformApi.obj;
import static stubserver.PlatformApi.ok;
import static stubserver.PlatformApi.post;
import static stubserver.PlatformApi.str;

public final class PayApi {
    /** Channel id, type (2 = server link, 1 = H5), label; list order as the charge screen expects. */
    private static final Object[][] CHANNELS = {{3, "支付宝支付"}, {22, "微信支付"}, {1, "平台币"}, {2, "代金券余额"},
            {12, "微信APP支付"}, {15, "海贝支付宝"}, {16, "微信H5支付"}};
    private static final Map<Integer, Integer> TYPES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> STATUS = new ConcurrentHashMap<>();
    private static final Map<String, Double> DISCOUNT = new ConcurrentHashMap<>();
    private static final Map<String, Integer> COINS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> VOUCHERS = new ConcurrentHashMap<>();
    private static final Map<String, JsonArray> COUPONS = new ConcurrentHashMap<>();
    /** Every order made, newest last: orderid, user, amount, paytype, status, time. */
    public static final List<JsonObject> ORDERS = new CopyOnWriteArrayList<>();
    /** user -> id of the newest provider order; app id -> merchant key. */
    private static final Map<String, String> LAST_PROVIDER_ORDER = new ConcurrentHashMap<>();
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private PayApi() {
    }

    /** 1 pays, -51 asks for the real name first, -52 refuses a minor. */
    public static void setUser(String user, int status, double discount) {
        STATUS.put(user, status);
        DISCOUNT.put(user, discount);
    }

    public static void setBalances(String user, int coins, int vouchers) {
        COINS.put(user, coins);
        VOUCHERS.put(user, vouchers);
        PlatformApi.setBalance(user, coins);
    }

    /** 1 = H5 page, 2 = server link ("Dong"); channels 3 and 22 start as 1. */
    public static void setChannelType(int channel, int type) {
        TYPES.put(channel, type);
    }

    /** A coupon (type "1"..) or gift card (type "3"), usable from least_money on. */
    public static void addCoupon(String user, String id, String type, String money, String least) {
        COUPONS.computeIfAbsent(user, u -> new JsonArray()).add(obj("id", id, "type", type, "amount", money,
                "coupon_money", money, "gamename", "Game", "least_money", least, "dead_line", "2099-12-31", "av_time", "", "pay_money", least));
    }

    /** The provider reports the order paid (only a test does this). */
    public static void markPaid(String orderid) {
        for (JsonObject o : ORDERS) {
            if (o.get("orderid").getAsString().equals(orderid)) {
                o.addProperty("status", "已支付");
            }
        }
    }

    public static JsonObject lastOrder() {
        return ORDERS.isEmpty() ? null : ORDERS.get(ORDERS.size() - 1);
    }

    public static void reset() {
        TYPES.clear();
        STATUS.clear();
        DISCOUNT.clear();
        COINS.clear();
        VOUCHERS.clear();
        COUPONS.clear();
        ORDERS.clear();
        LAST_PROVIDER_ORDER.clear();
        KEYS.clear();
    }

    static void install() {
        post("getUrlUserPaycut", in -> {
            String user = str(in, "z");
            int status = STATUS.getOrDefault(user, 1);
            // a user asked for the real name (-51) pays once an ID card is on file
            return obj("code", status == -51 && !LoginApi.noId(user) ? 1 : status, "msg", "", "data", obj("discount", DISCOUNT.getOrDefault(user, 1.0)));
        });
        post("geChargerchannel", in -> {
            String user = str(in, "zz");
            JsonArray data = new JsonArray();
            for (Object[] c : CHANNELS) {
                data.add(obj("z", c[0], "t", TYPES.getOrDefault((Integer) c[0], 1), "c", c[1], "b", "", "d", ""));
            }
            return obj("code", 1, "ttb", String.valueOf(COINS.getOrDefault(user, 0)),
                    "djq", String.valueOf(VOUCHERS.getOrDefault(user, 0)), "data", data);
        });
        post("getCouponsNum", in -> ok(obj("all_count", String.valueOf(coupons(in).size()))));
        post("getUrlCheckdeduction", PayApi::coupons2);
        post("getUrlUserPaydjq", in -> {
            int djq = VOUCHERS.getOrDefault(str(in, "b"), 0);
            return obj("code", 1, "msg", "刷新成功", "b", djq, "data", String.valueOf(djq));
        });
        post("getUrlUserChagettb", in -> charge(in, COINS, "平台币"));
        post("getUrlUserChagedjq", in -> charge(in, VOUCHERS, "代金券"));
        post("getUrlPayDong", in -> obj("code", 1, "d", cashier(order(in, "c", "支付宝"))));
        post("getUrlChargerZifubao", in -> text(cashier(order(in, "c", "支付宝"))));
        post("getUrlChargerWxh5", in -> text(cashier(order(in, "c", "微信"))));
        post("getUrlChargerHaaibeiZifubao", in -> text(cashier(order(in, "c", "海贝支付宝"))));
        post("getUrlJzpay", in -> text(cashier(order(in, "c", "金猪支付宝"))));
        post("getUrlChargerWxh5Dong", in -> {
            String id = order(in, "c", "微信");
            LocalDateTime now = LocalDateTime.now();
            return obj("code", 1, "c", obj("shande_url", obj("version", "10", "mer_no", "M" + str(in, "j"), "mer_key", key(str(in, "j")),
                    "mer_order_no", id, "create_time", now.format(STAMP), "expire_time", now.plusMinutes(30).format(STAMP),
                    "order_amt", String.valueOf(in.get("b").getAsDouble()), "notify_url", PlatformApi.DOMAIN + "/notify",
                    "return_url", PlatformApi.DOMAIN + "/return", "create_ip", "127_0_0_1", "goods_name", str(in, "l"),
                    "store_id", "000000", "product_code", "02010005", "clear_cycle", "3", "pay_extra", "{}",
                    "accsplit_flag", "NO", "jump_scheme", "", "gh_static_url", "", "sign_type", "MD5")));
        });
        post("getUrlChargerWx", in -> {
            String id = order(in, "c", "微信APP");
            String app = str(in, "j");
            JsonObject prepay = obj("appid", "wx" + app, "partnerid", "P" + app, "prepayid", "prepay" + id, "noncestr", id,
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "packages", "Sign=WXPay");
            prepay.addProperty("sign", sign(new TreeMap<>(prepay.asMap()), app));
            return text(prepay.toString());
        });
        post("getUrlChargerSpwx", in -> {
            order(in, "c", "盛付通微信");
            return text(obj("MD5Key", key(str(in, "j")), "noticeurl", PlatformApi.DOMAIN + "/notify", "customerid", "C" + str(in, "j"),
                    "backurl", PlatformApi.DOMAIN + "/back").toString());
        });
        post("getPaySucceed", in -> {
            String id = LAST_PROVIDER_ORDER.get(str(in, "z"));
            return "已支付".equals(status(id)) ? ok(obj("paysucpic", "", "paysucpicurl", "")) : obj("code", 0, "msg", "未支付");
        });
        post("getUrlOrderSearch", in -> {
            JsonArray data = new JsonArray();
            if (in.get("d").getAsInt() == 1) {
                for (JsonObject o : ORDERS) {
                    if (o.get("user").getAsString().equals(str(in, "z"))) {
                        data.add(o);
                    }
                }
            }
            return obj("code", 1, "msg", "", "data", data);
        });
        get("getUrlUserReYunSubmitData", q -> obj("code", 1, "msg", "ok"));
        StubServer.route("/cashier", r -> StubServer.Reply.page("收银台", "订单 " + r.query.get("order") + "：" + status(r.query.get("order"))));
        StubServer.route("/shengpay/h5", r -> {
            // the sign covers the fields in the order the activity sends them, then the key issued to the customer
            Map<String, String> q = new LinkedHashMap<>(r.query);
            String given = q.remove("sign");
            String app = q.getOrDefault("customerid", "").substring(1);
            StringBuilder text = new StringBuilder();
            q.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
            if (!KEYS.containsKey(app) || !md5(text + "key=" + KEYS.get(app)).toUpperCase().equals(given)) {
                return new StubServer.Reply(400, "text/plain; charset=utf-8", "签名错误".getBytes(StandardCharsets.UTF_8));
            }
            return StubServer.Reply.page("微信支付", "订单 " + q.get("OrderNo") + "：" + status(q.get("OrderNo")));
        });
    }

    private static JsonObject text(String data) {
        return obj("code", 1, "msg", "成功", "data", data);
    }

    private static JsonArray coupons(JsonObject in) {
        return COUPONS.getOrDefault(str(in, "z"), new JsonArray());
    }

    /** The user's coupons, each usable (av "1") when the amount reaches its least_money. */
    private static JsonObject coupons2(JsonObject in) {
        JsonArray data = new JsonArray();
        double money = in.get("mm").getAsDouble();
        for (int i = 0; i < coupons(in).size(); i++) {
            JsonObject c = coupons(in).get(i).getAsJsonObject().deepCopy();
            c.addProperty("av", money >= Double.parseDouble(c.get("least_money").getAsString()) ? "1" : "0");
            data.add(c);
        }
        return obj("code", 1, "msg", "", "data", data);
    }

    /** Lowers the balance by the amount; refuses an amount past it. */
    private static JsonObject charge(JsonObject in, Map<String, Integer> balances, String type) {
        String user = str(in, "f");
        double amount = in.get("b").getAsDouble();
        synchronized (balances) {
            int left = balances.getOrDefault(user, 0);
            if (amount > left) {
                return obj("code", -1, "msg", "余额不足");
            }
            balances.put(user, (int) Math.round(left - amount));
            if (balances == COINS) {
                PlatformApi.setBalance(user, balances.get(user));
            }
        }
        ORDERS.add(obj("orderid", "T" + System.nanoTime(), "user", user, "amount", amount, "paytype", type, "status", "已支付",
                "time", LocalDateTime.now().format(TIME)));
        return obj("code", 1, "msg", "充值成功", "data", "充值成功");
    }

    /** Records an unpaid provider order; the order id is the client's (x) or made here. */
    private static String order(JsonObject in, String userKey, String type) {
        String id = str(in, "x").isEmpty() ? "S" + System.nanoTime() : str(in, "x");
        ORDERS.add(obj("orderid", id, "user", str(in, userKey), "amount", in.get("b").getAsDouble(), "paytype", type,
                "status", "未支付", "time", LocalDateTime.now().format(TIME)));
        LAST_PROVIDER_ORDER.put(str(in, userKey), id);
        return id;
    }

    private static String status(String orderid) {
        for (JsonObject o : ORDERS) {
            if (o.get("orderid").getAsString().equals(orderid)) {
                return o.get("status").getAsString();
            }
        }
        return "无此订单";
    }

    /** The app's merchant key, made on its first order. */
    private static String key(String app) {
        return KEYS.computeIfAbsent(app, a -> md5(a + System.nanoTime()));
    }

    /** WeChat's way: md5 of "k1=v1&k2=v2...&key=KEY" (keys ascending), upper case. */
    private static String sign(Map<String, JsonElement> fields, String app) {
        StringBuilder text = new StringBuilder();
        fields.forEach((k, v) -> text.append(k).append('=').append(v.getAsString()).append('&'));
        return md5(text + "key=" + key(app)).toUpperCase();
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String cashier(String orderid) {
        return PlatformApi.DOMAIN + "/cashier?order=" + orderid;
    }
}
