/*
 * Payment success result: the amount as a double, plus a message.
 */
package com.fendevio.sdk.domain;

public class PaymentCallbackInfo {
    public double money;
    public String msg;
}
