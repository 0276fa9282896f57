/*
 * Stand-in for the game's server: the platform (com.fendevio.sdk) endpoints under /sdkapi/.
 * POST bodies arrive as gzip(Encrypt.encode(json)) and are answered the same way; GET answers are
 * plain JSON except getNavigationBarIcon's, which is packed like a POST answer. Reply keys follow
 * the contract written at the top of com.fendevio.sdk.domain.ResultCode. State is kept in memory
 * per user and per game; tests set it with the public helpers. The web pages (/web/..., the two
 * agreements) and pictures (/static/..., one solid colour per name) that the answers point at are
 * served here too.
 */
package stubserver;

import com.fendevio.sdk.util.Encrypt;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public final class PlatformApi {
    /** The base URL the domain endpoints hand out: this stand-in itself. */
    public static final String DOMAIN = "https://sdk-api.example";
    private static final String PATH = "/sdkapi/";
    private static final Gson GSON = new Gson();
    private static final String[] TABS = {"首页", "开服", "福利", "发现", "客服"};

    private static final Map<String, Integer> BALANCE = new ConcurrentHashMap<>();
    private static final Map<String, Integer> FORCE_UPDATE = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> APPS = new ConcurrentHashMap<>();
    private static volatile String domainA = DOMAIN;
    private static volatile String domainB = DOMAIN;

    private PlatformApi() {
    }

    interface Api {
        JsonObject answer(JsonObject in) throws Exception;
    }

    interface GetApi {
        JsonObject answer(Map<String, String> query) throws Exception;
    }

    /** Platform-coin balance of a user (0 until set). */
    public static void setBalance(String username, int coins) {
        BALANCE.put(username, coins);
    }

    static int balance(String username) {
        return BALANCE.getOrDefault(username, 0);
    }

    /** 1 makes getNavigationBarIcon flag a forced update for the game. */
    public static void setForceUpdate(String gameid, int flag) {
        FORCE_UPDATE.put(gameid, flag);
    }

    /** Contact info an app gets at start; without it the answer is derived from the appid. */
    public static void setApp(String appid, String tel, String qq, int ttbrate, String notice, int isgift) {
        APPS.put(appid, obj("z", tel, "b", qq, "c", ttbrate, "d", notice, "e", isgift));
    }

    /** The bases getDoMainUrlA / B hand out; a null A answers with no code (the client then asks B). */
    public static void setDomains(String a, String b) {
        domainA = a;
        domainB = b;
    }

    public static void reset() {
        setDomains(DOMAIN, DOMAIN);
        BALANCE.clear();
        FORCE_UPDATE.clear();
        APPS.clear();
    }

    static void install() {
        get("getDoMainUrlA", q -> domainA == null ? obj() : obj("code", "1", "data", domainA));
        get("getDoMainUrlB", q -> obj("code", "1", "data", domainB));
        post("getUrlGetserviceTelandqq", in -> {
            String appid = str(in, "z");
            JsonObject app = APPS.get(appid);
            return ok(app != null ? app : obj("z", "400800" + appid, "b", "8000" + appid, "c", 10, "d", "", "e", 0));
        });
        get("getGameInfo", q -> obj("code", 1, "data",
                obj("gamename", "Game " + q.get("gameid"), "pic1", DOMAIN + "/static/game" + q.get("gameid") + ".png")));
        StubServer.route(PATH + "getNavigationBarIcon", r -> packed(navigation(r.query)));
        StubServer.route(PATH + "getUserAgreentUrl", r -> StubServer.Reply.page("用户协议", "使用本平台的游戏服务即表示同意本协议。"));
        StubServer.route(PATH + "getUserAgreentUrl2", r -> StubServer.Reply.page("隐私政策", "本平台仅为登录与支付收集必要的设备信息。"));
        StubServer.route("/web/", r -> StubServer.Reply.page(r.path.substring("/web/".length()),
                "游戏 " + r.query.getOrDefault("gid", "") + " 用户 " + r.query.getOrDefault("username", "")));
        StubServer.route("/static/", r -> picture(r.path));
        post("getUrlUserPayttb", in -> {
            String user = str(in, "b");
            if (user.isEmpty()) {
                return obj("code", -2, "msg", "用户不存在", "b", 0, "data", "0");
            }
            int coins = balance(user);
            return obj("code", 1, "msg", "刷新成功", "b", coins, "data", String.valueOf(coins));
        });
    }

    private static JsonObject navigation(Map<String, String> q) {
        String gid = q.get("gid");
        JsonArray nav = new JsonArray();
        // 0-4 the vertical tabs, 5-9 the same tabs selected, 10-14 the horizontal tabs
        for (int i = 0; i < 15; i++) {
            nav.add(obj("img", "", "title", TABS[i % 5], "color", i / 5 == 1 ? "#FF6A00" : "#333333"));
        }
        return obj("data", obj("nav_arr", nav,
                "login_pic", DOMAIN + "/static/login" + gid + ".png",
                "quick_login_pic", DOMAIN + "/static/quick" + gid + ".png",
                "app_url", DOMAIN + "/download/app?channel=" + q.get("channel"),
                "game_url", DOMAIN + "/download/game?gid=" + gid,
                "force_pupdate", FORCE_UPDATE.getOrDefault(gid, 0)));
    }

    /** A 48 x 48 PNG of one colour, chosen by the picture's path. */
    private static StubServer.Reply picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StubServer.Reply(200, "image/png", out.toByteArray());
    }

    /** Registers a POST endpoint: the request JSON in, the reply JSON out, both packed. */
    static void post(String name, Api api) {
        StubServer.route(PATH + name, r -> packed(api.answer(request(r))));
    }

    /** Registers a GET endpoint answered with plain JSON. */
    static void get(String name, GetApi api) {
        StubServer.route(PATH + name, r -> StubServer.Reply.json(api.answer(r.query).toString()));
    }

    /** The JSON a platform POST carried ({} for an empty body). */
    public static JsonObject request(StubServer.Request r) throws IOException {
        String json = Encrypt.decode(new String(new GZIPInputStream(new ByteArrayInputStream(r.body)).readAllBytes(),
                StandardCharsets.UTF_8));
        return json == null || json.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    static StubServer.Reply packed(JsonObject reply) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(Encrypt.encode(reply.toString()).getBytes(StandardCharsets.UTF_8));
        } finally {
            gzip.close();
        }
        return StubServer.Reply.bytes(out.toByteArray());
    }

    static JsonObject ok(JsonObject data) {
        return obj("code", 1, "msg", "成功", "data", data);
    }

    static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
    }

    /** A JSON object from key, value pairs. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }
}
