/*
 * Stores SDK data in SharedPreferences in two ways. The singleton's save, get, remove and getAll
 * use one "data" file whose keys and values pass through Encrypt.encode and Encrypt.decode.
 * getInstance must run first, because it sets up the static preferences and editor those methods
 * share. The other methods each open their own named preferences file on the passed context and
 * keep plain values such as login names, flags, timestamps, channel and domain.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SaveUserInfoManager {

    private static SharedPreferences mySharedPreferences;
    private static SharedPreferences.Editor editor;
    private static SaveUserInfoManager instance;
    private static Context context;
    public static final String MAIN_MESSAGE_TIME_KEY = "main_message_time";
    public static final String ANNOUNCEMENT_TIME_KEY = "announcement_time_stamp";
    public static final String ANNOUNCEMENT_TIME_USER_NAME_KEY = "announcement_username";
    public static final String APP_CHANNEL_KEY = "app_channel";
    public static final String DO_MAIN_URL = "do_main_url";

    /**
     * Each call stores the given context and re-runs initSharedPreferences, so the shared
     * preferences and editor are rebuilt on every call while the instance is created only once.
     */
    public static SaveUserInfoManager getInstance(Context context) {
        SaveUserInfoManager.context = context;
        if (instance == null) {
            instance = new SaveUserInfoManager();
        }
        initSharedPreferences(context);
        return instance;
    }

    private SaveUserInfoManager() {
    }

    /**
     * 在应用私有的data目录下获取SharedPreferences实例及其editor
     */
    private static void initSharedPreferences(Context context) {
        Logger.msg("初始化data目录");
        try {
            // Reads the hidden mBase field of ContextWrapper to reach the underlying context,
            // whose mPreferencesDir field decides where getSharedPreferences files are placed.
            Field field = ContextWrapper.class.getDeclaredField("mBase");
            field.setAccessible(true);

            // field.get needs context to be a ContextWrapper, as an Application or Activity is.
            Object baseContext = field.get(context);

            field = baseContext.getClass().getDeclaredField("mPreferencesDir");
            field.setAccessible(true);

            // getDir returns the app_data directory under the app's data directory, creating it if
            // absent.
            File file = context.getDir("data", Context.MODE_PRIVATE);
            if (!file.exists()) {
                file.mkdirs();
            }
            //临时把SharedPreferences目录改为私有的data目录，取得实例后再改回
            field.set(baseContext, file);
            // Obtained while the directory points at app_data, so the "data" file lives there, and
            // the editor made from it stays tied to that file.
            mySharedPreferences = context.getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
            editor = mySharedPreferences.edit();
            File sharedPrefsDir = new File(context.getFilesDir().getParent(), "shared_prefs");
            // Points the field back at the standard shared_prefs directory, a sibling of files, so
            // later getSharedPreferences calls on this context use the usual location.
            field.set(baseContext, sharedPrefsDir);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Where the platform refuses the reflection, the default preferences directory is used.
        if (editor == null) {
            // editor is static, so once any call has set it, a later call skips this fallback even
            // if reflection failed that time.
            mySharedPreferences = context.getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
            editor = mySharedPreferences.edit();
        }

    }

    /**
     * 保存,任何情况下都先清除数据，然后再保存
     */
    public void save(String key, String value) {
        // Key and value are both stored through Encrypt.encode; commit writes synchronously, so
        // each save does two blocking writes.
        editor.remove(Encrypt.encode(key)).commit();
        editor.putString(Encrypt.encode(key), Encrypt.encode(value)).commit();
    }

    /**
     * 移除key
     */
    public void remove(String key) {
        // Needs the same plain key that save was given, because the stored key is its encoded
        // form.
        editor.remove(Encrypt.encode(key)).commit();
    }

    /**
     * 获取数据
     */
    public String get(String key) {
        // A missing key yields the empty default, which is returned without decoding.
        String result = mySharedPreferences.getString(Encrypt.encode(key), "");
        if (result.equals("")) {
            return "";
        }
        return Encrypt.decode(result);
    }

    /**
     * 获取全部数据
     */
    public Map<String, String> getAll() {
        // The cast is unchecked, so a non-String value in this file would fail only later, when it
        // is passed to Encrypt.decode in the loop.
        Map<String, String> result = (Map<String, String>) mySharedPreferences.getAll();

        Map<String, String> newres = new HashMap<>();
        if (result != null && result.size() > 0) {
            for (String key : result.keySet()) {
                // Decodes both keys and values, so the returned map uses the same plain keys that
                // callers pass to get.
                newres.put(Encrypt.decode(key), Encrypt.decode(result.get(key)));
            }
        }
        return newres;
    }

    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Should not be null");
        }

        return context.getPackageName();
    }


    //保存小号登陆
    public void saveSmallLogin(String userName,Context context){
        // Stored as plain text in its own file, unlike save; apply queues the disk write and
        // returns at once.
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_small_login", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("smallgonfin", userName);
        edit.apply();
    }

    //读取小号登陆
    public String getSmallLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_small_login", context.MODE_PRIVATE);
        // Returns an empty string when no name has been saved.
        String smallgonfin = sharedPreferences.getString("smallgonfin", "");
       return smallgonfin;
    }

    //保存auth_code
    public void saveAuthCode(String code,Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_auth_code", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("auth_code", code);
        edit.apply();
    }

    //获取auth_code
    public String getAuthCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_auth_code", context.MODE_PRIVATE);
        return sharedPreferences.getString("auth_code", "");
    }

    //保存浮标状态
    public void saveFloatRed(boolean redshow, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("saveFloatRed",context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("floatred", redshow);
        edit.apply();
    }

    //读取浮标状态
    public boolean getFloatRed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("saveFloatRed", context.MODE_PRIVATE);
        // false until saveFloatRed has run at least once.
        return sharedPreferences.getBoolean("floatred", false);
    }

    //保存活动状态
    public void saveActivityRed(boolean redshow,Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("saveActivityRed", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("activityred", redshow);
        edit.apply();
    }

    //读取活动状态
    public boolean getActivityRed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("saveActivityRed", context.MODE_PRIVATE);
        // false until saveActivityRed has run at least once.
        return sharedPreferences.getBoolean("activityred", false);
    }

    //存储公告时间戳
    public void saveAnnouncementTime(long time, String userName, Context context) {
        // Writes the timestamp and the user name in one apply, so both change together;
        // setAnnouncementTimeUserNameKey updates only the name in the same file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_notice_board_fragment", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(ANNOUNCEMENT_TIME_KEY, time);
        edit.putString(ANNOUNCEMENT_TIME_USER_NAME_KEY, userName);
        edit.apply();
    }

    //保存当前用户名
    public void setAnnouncementTimeUserNameKey(String userName, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_notice_board_fragment", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(ANNOUNCEMENT_TIME_USER_NAME_KEY, userName);
        edit.apply();
    }

    //读取公告时间戳
    public long getAnnouncementTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_notice_board_fragment", context.MODE_PRIVATE);
        // 0 when no timestamp has been saved.
        return sharedPreferences.getLong(ANNOUNCEMENT_TIME_KEY, 0);
    }

    //读取当前用户名
    public String getAnnouncementTimeUsreName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_notice_board_fragment", context.MODE_PRIVATE);
        return sharedPreferences.getString(ANNOUNCEMENT_TIME_USER_NAME_KEY, "");
    }

    //记录广告时间戳
    public void saveAdTime(long time, String username, Context context) {
        // Time and user name are saved together under fixed keys, read back by getAdTime and
        // getAdTimeUsername.
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_sdk_ad", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("sdk_ad", time);
        edit.putString("sdk_ad_username",username);
        edit.apply();
    }

    //获取广告时间戳
    public long getAdTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_sdk_ad", context.MODE_PRIVATE);
        return sharedPreferences.getLong("sdk_ad", 0);
    }

    //获取广告用户名
    public String getAdTimeUsername(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_sdk_ad", context.MODE_PRIVATE);
        return sharedPreferences.getString("sdk_ad_username", "");
    }

    //保存首页消息时间
    public void saveMessageTime(Context context,String messageTime){
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_main_message",context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(MAIN_MESSAGE_TIME_KEY,messageTime);
        edit.apply();
    }

    //读取首页消息时间
    public String getMessageTime(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_main_message",context.MODE_PRIVATE);
        return sharedPreferences.getString(MAIN_MESSAGE_TIME_KEY, "");
    }

    //保存渠道
    public void saveAppChannel(Context context,String channel){
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_app_channel",context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(APP_CHANNEL_KEY,channel);
        edit.apply();
    }

    //保存域名
    public void saveDomain(Context context,String domain){
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_app_domain",context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Uses APP_CHANNEL_KEY, but in the fendevio_app_domain file, so it does not touch the
        // channel from saveAppChannel; getDomain reads the same key from this file.
        edit.putString(APP_CHANNEL_KEY,domain);
        edit.apply();
    }

    //获取域名
    public String getDomain(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_app_domain",context.MODE_PRIVATE);
        return sharedPreferences.getString(APP_CHANNEL_KEY, "");
    }

    //读取渠道
    public String getAppChannel(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_app_channel",context.MODE_PRIVATE);
        return sharedPreferences.getString(APP_CHANNEL_KEY, "");
    }

    //读取域名
    public String getDoMainUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_do_main_url", context.MODE_PRIVATE);
        // Separate from getDomain: this reads DO_MAIN_URL from its own file.
        String url = sharedPreferences.getString(DO_MAIN_URL, "");

        return url;
    }

    //保存域名
    public void saveDoMainUrl(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_do_main_url", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(DO_MAIN_URL, url);
        // commit writes synchronously, unlike the apply calls above.
        edit.commit();
    }

    //清除域名
    public void clearDoMainUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_do_main_url", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // clear empties the whole fendevio_do_main_url file, which in this class holds only
        // DO_MAIN_URL.
        edit.clear();
        edit.commit();
    }
}
