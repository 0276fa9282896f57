/*
 * Stand-in for the game's server: the platform's role report (setRoleDate), which the channel sends
 * with the game's role report. The last role each user reported in a game is kept in memory.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.PlatformApi.obj;
import static stubserver.PlatformApi.post;
import static stubserver.PlatformApi.str;

public final class ChannelApi {
    /** "username/gameid" -> the last role report (z user, b gameid, c roleid, d name, e level, f serverid, x server, h ext). */
    public static final Map<String, JsonObject> ROLES = new ConcurrentHashMap<>();

    private ChannelApi() {
    }

    static void install() {
        post("getUrlSetRoleDate", in -> {
            if (str(in, "z").isEmpty() || str(in, "c").isEmpty()) {
                return obj("code", -1, "msg", "缺少用户或角色");
            }
            ROLES.put(str(in, "z") + "/" + str(in, "b"), in);
            return obj("code", 1, "msg", "设置成功");
        });
    }
}
