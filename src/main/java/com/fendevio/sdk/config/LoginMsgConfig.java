package com.fendevio.sdk.config;

import com.fendevio.sdk.domain.LoginUrl;
import com.fendevio.sdk.model.Msg;

/** What the last login/notice replies carried, shared by the screens. */
public class LoginMsgConfig {
    public static LoginUrl MAIN_URL;
    public static Msg LOGIN_MSG;
    public static String LOGOPIC;
    public static int IS_OPEN_HEZI;
}
