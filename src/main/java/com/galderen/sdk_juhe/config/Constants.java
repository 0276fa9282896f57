/*
 * Server endpoint URLs for the aggregated SDK, each built by appending a path to one of two base
 * domains.
 */
package com.galderen.sdk_juhe.config;

public class Constants {
    public final static String doMain = "https://sdk-gateway.example";
    public final static String CheckToken_URL = doMain + "/juhe/juhe_CheckToken";
    public final static String PAY_URL = doMain + "/juhe/juhe_pay";
    public final static String FAKE_PAY_URL = doMain + "/juhe/sdk/fake_pay";
    public final static String JUHE_LOGOUT_URL = doMain + "/juhe/juhe_logout";

    /**
     * The NEW_ pay and login endpoints use this second base, so they can point to another host
     * without changing the others.
     */
    public final static String doMain2 = "https://sdk-gateway.example";
    public final static String NEW_PAY_URL = doMain2 + "/juhe/juhe_pay_new";
    public final static String NEW_LOGIN_URL = doMain2 + "/juhe/juhe_login_new";

    public final static String JUHE_CONTROL_ENTER = doMain + "/juhe/juhe_controlEnter";
    public final static String JUHE_CONTROL_REGISTER = doMain + "/juhe/juhe_ctrlRegist";
    public static final String LOGIN_URL = doMain + "/juhe/juhe_login";

}
