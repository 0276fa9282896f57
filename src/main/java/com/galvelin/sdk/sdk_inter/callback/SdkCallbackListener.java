/*
 * Single-method callback carrying an integer result code and a typed response.
 */
package com.galvelin.sdk.sdk_inter.callback;

public interface SdkCallbackListener<T> {
    void callback(int code, T response);
}
