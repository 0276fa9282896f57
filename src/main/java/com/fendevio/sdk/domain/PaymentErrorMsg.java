/*
 * Payment failure result: an error code, the amount and a message.
 */
package com.fendevio.sdk.domain;

public class PaymentErrorMsg {
    public int code;
    public double money;
    public String msg;
}
