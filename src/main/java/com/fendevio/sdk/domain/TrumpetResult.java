package com.fendevio.sdk.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean of the sub-account reply: code "1" = ok, data = the sub-accounts. status "0" = on
 * sale (cannot log in); login_time is decimal seconds as text; sign is the server's login sign.
 */
public class TrumpetResult implements Serializable {
    String code;
    String msg;
    List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        String username;
        String nickname1;
        String nickname2;
        String status;
        String login_time;
        String sign;

        public String getUsername() {
            return username;
        }

        public String getNickname1() {
            return nickname1;
        }

        public String getNickname2() {
            return nickname2;
        }

        public String getStatus() {
            return status;
        }

        public String getLogin_time() {
            return login_time;
        }

        public String getSign() {
            return sign;
        }
    }
}
