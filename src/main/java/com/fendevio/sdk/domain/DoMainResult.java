package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * Gson bean of the domain reply: code "1" and data = the base URL to use.
 */
public class DoMainResult implements Serializable {
    String code;
    String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
