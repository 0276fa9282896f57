package com.galderen.sdk_juhe.bean;

/** Reply {code, msg} of the control endpoints. */
public class CommonBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
