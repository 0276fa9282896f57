package com.fendevio.sdk.domain;

import java.io.Serializable;

/**
 * Gson bean of the gift-claim reply: a "1" = claimed, b = the gift code or the message.
 */
public class GiftReceiveResult implements Serializable {
    String a;
    String b;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }
}
