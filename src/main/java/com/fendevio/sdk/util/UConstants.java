/*
 * Holds platform constants and builds the SDK's endpoint URLs. Each getter goes through url, which
 * reads the saved domain from SaveUserInfoManager on every call. It falls back to yuming when no
 * domain is saved or init has not run, then appends mash, "/sdkapi/" and the endpoint name. init
 * sets the debug flag and the context used for that lookup, and setMash changes the path prefix
 * for every later URL.
 */
package com.fendevio.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * Platform hosts and request URLs. Every URL is base + mash + "/sdkapi/" + the getter's own name;
 * base is the domain WancmsSDKAppService stored, else {@link #yuming}.
 */
public class UConstants {

    /**
     * Set by init: true for any environment other than 0.
     */
    public static boolean isdebug = false;
    /**
     * Fallback base used when no domain has been saved.
     */
    public static String yuming = "https://sdk-api.example";
    public static String WX_APP_ID = "wx0000000000000000";
    public static String WX_APP_SECRET = "";
    /**
     * WeChat OAuth2 endpoint that exchanges an authorization code for an access token.
     */
    public static String GET_CODE_REQUEST = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    /**
     * WeChat endpoint that returns the user profile for an access token and openid.
     */
    public static String GET_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    /**
     * QQ Connect endpoint that returns the openid for an access token; unionid=1 asks for the
     * union id as well.
     */
    public static String GET_QQ_UNIONID = "https://graph.qq.com/oauth2.0/me?access_token=ACCESSTOKEN&unionid=1";

    /**
     * Created at class load. init and setMash change this one instance, so every caller shares the
     * same context and prefix.
     */
    private static final UConstants instance = new UConstants();
    /**
     * Application context, so the singleton retains no activity. It is null until init, which
     * makes url skip the saved domain.
     */
    private Context context;
    /**
     * Path placed between the base and "/sdkapi/". It is empty until setMash, so by default it
     * adds nothing.
     */
    private String mash = "";

    public static UConstants getInstance() {
        return instance;
    }

    /** Every environment uses the one host; any environment but 0 turns on debug logging. */
    public void init(int environment, Context context, Activity activity) {
        // Keeps the application context rather than the caller's, so the singleton outlives any
        // passed activity without holding it.
        this.context = context.getApplicationContext();
        isdebug = environment != 0;
    }

    /**
     * Takes effect only for URLs built after the call; strings already returned keep the old
     * prefix.
     */
    public void setMash(String mash) {
        this.mash = mash;
    }

    private String url(String name) {
        // Looked up on every call, so a domain saved later takes effect at once without another
        // init, at the cost of one lookup per URL.
        String base = context == null ? "" : SaveUserInfoManager.getInstance(context).getDoMainUrl(context);
        // TextUtils.isEmpty treats both null and "" from the lookup as no saved domain.
        return (TextUtils.isEmpty(base) ? yuming : base) + mash + "/sdkapi/" + name;
    }

    /**
     * The string argument, not the method name, decides the path: renaming a getter leaves the
     * request unchanged, while editing the string changes it.
     */
    public String bindVerified() {
        return url("bindVerified");
    }

    public String checkAdult() {
        return url("checkAdult");
    }

    public String checkOpenBind() {
        return url("checkOpenBind");
    }

    public String geChargerchannel() {
        return url("geChargerchannel");
    }

    public String getAllgameDjq() {
        return url("getAllgameDjq");
    }

    public String getAuthLogin() {
        return url("getAuthLogin");
    }

    public String getCouponsNum() {
        return url("getCouponsNum");
    }

    /**
     * Built from the current base like every other URL, so before any domain is saved it points at
     * yuming.
     */
    public String getDoMainUrlA() {
        return url("getDoMainUrlA");
    }

    /**
     * Like getDoMainUrlA, this resolves against whatever domain is saved at the moment of the
     * call.
     */
    public String getDoMainUrlB() {
        return url("getDoMainUrlB");
    }

    public String getEdDjq() {
        return url("getEdDjq");
    }

    public String getFind() {
        return url("getFind");
    }

    public String getGameInfo() {
        return url("getGameInfo");
    }

    public String getGetDataNumber() {
        return url("getGetDataNumber");
    }

    public String getGetDealData() {
        return url("getGetDealData");
    }

    public String getGetGiftReceive() {
        return url("getGetGiftReceive");
    }

    public String getGetMainGONGLUE() {
        return url("getGetMainGONGLUE");
    }

    public String getGiftData() {
        return url("getGiftData");
    }

    public String getJumpAppUrl() {
        return url("getJumpAppUrl");
    }

    public String getJumpAppUrl2() {
        return url("getJumpAppUrl2");
    }

    public String getMainDatas() {
        return url("getMainDatas");
    }

    public String getMainMessage() {
        return url("getMainMessage");
    }

    public String getNavigationBarIcon() {
        return url("getNavigationBarIcon");
    }

    public String getOpenWindow() {
        return url("getOpenWindow");
    }

    public String getPayInfoByOrder() {
        return url("getPayInfoByOrder");
    }

    public String getPaySucceed() {
        return url("getPaySucceed");
    }

    public String getPlatformSpecificActivities() {
        return url("getPlatformSpecificActivities");
    }

    public String getRefreshMainMessage() {
        return url("getRefreshMainMessage");
    }

    public String getServerTime() {
        return url("getServerTime");
    }

    public String getSuijiRegister() {
        return url("getSuijiRegister");
    }

    public String getURLAddTRUMPET() {
        return url("getURLAddTRUMPET");
    }

    public String getURLFloatGONGGAO() {
        return url("getURLFloatGONGGAO");
    }

    public String getURLFloatGift() {
        return url("getURLFloatGift");
    }

    public String getURLFloatKefu() {
        return url("getURLFloatKefu");
    }

    public String getURLFloatNESSAGE() {
        return url("getURLFloatNESSAGE");
    }

    public String getURLFloatUSER() {
        return url("getURLFloatUSER");
    }

    public String getUrlChangePwdcode() {
        return url("getUrlChangePwdcode");
    }

    public String getUrlChargerHaaibeiStatus() {
        return url("getUrlChargerHaaibeiStatus");
    }

    public String getUrlChargerHaaibeiZifubao() {
        return url("getUrlChargerHaaibeiZifubao");
    }

    public String getUrlChargerHfh5() {
        return url("getUrlChargerHfh5");
    }

    public String getUrlChargerSp() {
        return url("getUrlChargerSp");
    }

    public String getUrlChargerSph5() {
        return url("getUrlChargerSph5");
    }

    public String getUrlChargerSpwx() {
        return url("getUrlChargerSpwx");
    }

    public String getUrlChargerWp() {
        return url("getUrlChargerWp");
    }

    public String getUrlChargerWx() {
        return url("getUrlChargerWx");
    }

    public String getUrlChargerWxh5() {
        return url("getUrlChargerWxh5");
    }

    public String getUrlChargerWxh5Dong() {
        return url("getUrlChargerWxh5Dong");
    }

    public String getUrlChargerYouynagWechat() {
        return url("getUrlChargerYouynagWechat");
    }

    public String getUrlChargerZifubao() {
        return url("getUrlChargerZifubao");
    }

    public String getUrlCheckdeduction() {
        return url("getUrlCheckdeduction");
    }

    public String getUrlGetserviceTelandqq() {
        return url("getUrlGetserviceTelandqq");
    }

    public String getUrlIdentify() {
        return url("getUrlIdentify");
    }

    public String getUrlImsiUserinfo() {
        return url("getUrlImsiUserinfo");
    }

    public String getUrlJzpay() {
        return url("getUrlJzpay");
    }

    public String getUrlNoticeBoard() {
        return url("getUrlNoticeBoard");
    }

    public String getUrlNoticeBoardMsgchange() {
        return url("getUrlNoticeBoardMsgchange");
    }

    public String getUrlOrderSearch() {
        return url("getUrlOrderSearch");
    }

    public String getUrlPayDong() {
        return url("getUrlPayDong");
    }

    public String getUrlSetRoleDate() {
        return url("getUrlSetRoleDate");
    }

    public String getUrlTrumpet() {
        return url("getUrlTrumpet");
    }

    public String getUrlUserChagedjq() {
        return url("getUrlUserChagedjq");
    }

    public String getUrlUserChagettb() {
        return url("getUrlUserChagettb");
    }

    public String getUrlUserIdentifycode() {
        return url("getUrlUserIdentifycode");
    }

    public String getUrlUserLogin() {
        return url("getUrlUserLogin");
    }

    public String getUrlUserLoginOut() {
        return url("getUrlUserLoginOut");
    }

    public String getUrlUserMobileRegister() {
        return url("getUrlUserMobileRegister");
    }

    public String getUrlUserMobileYzm() {
        return url("getUrlUserMobileYzm");
    }

    public String getUrlUserOnkey2register() {
        return url("getUrlUserOnkey2register");
    }

    public String getUrlUserPaycut() {
        return url("getUrlUserPaycut");
    }

    public String getUrlUserPaydjq() {
        return url("getUrlUserPaydjq");
    }

    public String getUrlUserPayttb() {
        return url("getUrlUserPayttb");
    }

    public String getUrlUserReYunSubmitData() {
        return url("getUrlUserReYunSubmitData");
    }

    public String getUrlUserRegister() {
        return url("getUrlUserRegister");
    }

    public String getUrlUserTourist() {
        return url("getUrlUserTourist");
    }

    public String getUrlUserTouristBinding() {
        return url("getUrlUserTouristBinding");
    }

    public String getUrlWeichatLogin() {
        return url("getUrlWeichatLogin");
    }

    public String getUrlWftWechat() {
        return url("getUrlWftWechat");
    }

    public String getUserAgreentUrl() {
        return url("getUserAgreentUrl");
    }

    public String getUserAgreentUrl2() {
        return url("getUserAgreentUrl2");
    }

    public String getWeekCard() {
        return url("getWeekCard");
    }

    /**
     * Like every getter, this returns a new string on each call, reflecting the domain and mash
     * current at that moment.
     */
    public String updateTime() {
        return url("updateTime");
    }
}
