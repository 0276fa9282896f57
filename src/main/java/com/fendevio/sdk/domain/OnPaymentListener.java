/*
 * Game-side payment listener, with one success callback and one error callback.
 */
package com.fendevio.sdk.domain;

public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo callbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
