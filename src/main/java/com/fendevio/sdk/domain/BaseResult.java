package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * Gson bean of a plain {code, msg} reply; code "1" = success.
 */
public class BaseResult implements Serializable {
    String code;
    String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
