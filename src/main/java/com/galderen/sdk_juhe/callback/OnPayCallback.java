/*
 * Reports a payment outcome: a code on success, or a code and message on error.
 */
package com.galderen.sdk_juhe.callback;

public interface OnPayCallback {
    void paySuccess(int code);

    void payError(int code, String msg);
}
