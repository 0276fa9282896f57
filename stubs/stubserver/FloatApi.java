/*
 * Stand-in for the game's server: the user centre's endpoints (main data, strategies, activities,
 * gifts, deals, vouchers, server times, red-dot counts, messages, open-window activity).
 * Lists are made from the game id and the page asked for (two pages of three), dates from today;
 * a received gift stays received until reset. The real name is LoginApi's, the coins PlatformApi's.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.PlatformApi.DOMAIN;
import static stubserver.PlatformApi.get;
import static stubserver.PlatformApi.obj;
import static stubserver.PlatformApi.ok;
import static stubserver.PlatformApi.post;
import static stubserver.PlatformApi.str;

public final class FloatApi {
    static final int PAGES = 2;
    static final int PER_PAGE = 3;
    private static final Set<String> RECEIVED = ConcurrentHashMap.newKeySet();
    private static final Map<String, int[]> COUNTS = new ConcurrentHashMap<>();

    private FloatApi() {
    }

    /** Red-dot counts of a game: servers open and upcoming, cards total and used, deals, posts. */
    public static void setCounts(String gameid, int open, int future, int total, int log, int deals, int posts) {
        COUNTS.put(gameid, new int[]{open, future, total, log, deals, posts});
    }

    public static void reset() {
        RECEIVED.clear();
        COUNTS.clear();
    }

    static void install() {
        get("getMainDatas", q -> {
            String user = q.get("username");
            return obj("a", "1", "c", obj(
                    "uinfo", obj("avatar", DOMAIN + "/static/avatar/" + user + ".png", "nicename", "玩家" + user,
                            "money", String.format("%.2f", (double) PlatformApi.balance(user)), "id_card", LoginApi.noId(user) ? "0" : "1",
                            "vippic", DOMAIN + "/static/vip/" + user + ".png", "vip_head_pic", DOMAIN + "/static/vip_head/" + user + ".png"),
                    "ginfo", obj("fanli", "<b>充值返利</b> 10%"),
                    "post", obj("t_desc", "开服公告 " + q.get("gid"), "url", DOMAIN + "/post/" + q.get("gid")),
                    "tinfo", obj("t_title", "平台活动", "t_desc", "每日签到领好礼"),
                    "quaninfo", obj("name", "新人礼券", "pic", "", "status", "1", "url", DOMAIN + "/web/coupon?gid=" + q.get("gid")),
                    "activeinfo", obj("vipurl", DOMAIN + "/vip?username=" + user)));
        });
        get("getGetMainGONGLUE", q -> page(q, (p, i) -> article("攻略", q, p, i)));
        get("getPlatformSpecificActivities", q -> page(q, (p, i) -> article("活动", q, p, i)));
        get("getGiftData", q -> page(q, (p, i) -> {
            String id = q.get("gid") + "-" + p + "-" + i;
            boolean got = RECEIVED.contains(q.get("username") + "/" + id);
            return obj("id", id, "name", "礼包 " + id, "excerpt", "金币x100", "instructions", "进入游戏后在兑换处使用",
                    "code", got ? "CODE-" + id : "", "getstatus", got ? "1" : "0",
                    "percentage", String.valueOf(i == PER_PAGE ? 0 : 50 * i), "part_num", String.valueOf(10 * i));
        }));
        post("getGetGiftReceive", in -> {
            String id = str(in, "cardid");
            return RECEIVED.add(str(in, "username") + "/" + id) ? obj("a", "1", "b", "CODE-" + id) : obj("a", "0", "b", "您已领取过该礼包");
        });
        get("getGetDealData", q -> page(q, (p, i) -> obj("gamename", "Game " + q.get("gid"),
                "pic1", DOMAIN + "/static/deal.png", "server", "S" + i, "time", LocalDate.now().minusDays(i).toString(),
                "prices", String.valueOf(100 * p + i), "title", "账号 " + p + "-" + i, "devicetype", String.valueOf(i % 3))));
        get("getAllgameDjq", q -> page(q, (p, i) -> voucher(q, p, i, "1")));
        get("getEdDjq", q -> page(q, (p, i) -> voucher(q, p, i, "9")));
        get("getServerTime", q -> {
            int p = Integer.parseInt(q.get("pagecode"));
            JsonArray lists = new JsonArray();
            for (int i = 1; p <= PAGES && i <= PER_PAGE; i++) {
                int n = (p - 1) * PER_PAGE + i;
                lists.add(obj("day", LocalDate.now().plusDays(n) + " 10:00 " + q.get("gid") + "区 S" + n + "服"));
            }
            return obj("lists", lists);
        });
        get("getGetDataNumber", q -> {
            int[] c = COUNTS.getOrDefault(q.get("gid"), new int[6]);
            return obj("c", obj("server", obj("open", c[0], "future", c[1]), "card", obj("total", c[2], "log", c[3]),
                    "transaction", obj("log", c[4]), "posts", obj("log", c[5])));
        });
        get("getRefreshMainMessage", q -> {
            // the notice board's current notice is the home page's message
            String time = q.get("time");
            boolean fresh = LoginApi.noticeAt > (time == null || time.isEmpty() ? 0 : Long.parseLong(time));
            return obj("code", fresh ? 1 : 0, "msg", fresh ? "有新消息" : "暂无新消息", "data", "");
        });
        post("getOpenWindow", in -> ok(obj("ac_img", DOMAIN + "/static/ac" + str(in, "gameid") + ".png",
                "ac_url", DOMAIN + "/web/activity?gid=" + str(in, "gameid"))));
    }

    interface Item {
        JsonObject make(int page, int index);
    }

    /** Page pagecode of a list: its items, now_page and total_page (an empty list past the end). */
    private static JsonObject page(Map<String, String> q, Item item) {
        int p = Integer.parseInt(q.get("pagecode"));
        JsonArray lists = new JsonArray();
        for (int i = 1; p <= PAGES && i <= PER_PAGE; i++) {
            lists.add(item.make(p, i));
        }
        return obj("lists", lists, "now_page", p, "total_page", PAGES);
    }

    private static JsonObject article(String kind, Map<String, String> q, int p, int i) {
        String n = p + "-" + i;
        // an activity's tag takes the colour of its row: odd rows orange, even rows blue
        return obj("post_title", kind + " " + n, "tag", kind, "url", DOMAIN + "/post/" + q.get("gid") + "/" + n,
                "pic", DOMAIN + "/static/post.png", "time", LocalDate.now().minusDays((p - 1) * PER_PAGE + i).toString(),
                "color", "活动".equals(kind) ? (i % 2 == 1 ? "#FF8800" : "#3366FF") : "");
    }

    private static JsonObject voucher(Map<String, String> q, int p, int i, String status) {
        // a voucher of page p, row i runs out 30 * (p + i) days from today
        LocalDate end = LocalDate.now().plusDays(30L * (p + i));
        return obj("amount", String.valueOf(5 * i), "av_time", end + " 23:59:59", "rest_time", end.toString(),
                "gamename", "Game " + q.get("gid"), "coupon_money", String.valueOf(10 * i), "coupon_name", "代金券 " + p + "-" + i,
                "couponlogtype", i == 1 ? "3" : "1", "detail", "满" + 50 * i + "可用", "extrn", String.valueOf(50 * i),
                "pay_money", String.valueOf(50 * i), "status", status);
    }
}
