package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * Gson bean of the getUrlPayDong reply: d = the cashier URL opened with ACTION_VIEW.
 */
public class DongResult implements Serializable {
    String d;

    public String getD() {
        return d;
    }
}
