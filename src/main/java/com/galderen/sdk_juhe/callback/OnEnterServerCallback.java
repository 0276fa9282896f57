/*
 * Receives one yes-or-no answer on whether entering a server is allowed.
 */
package com.galderen.sdk_juhe.callback;

public interface OnEnterServerCallback {
    void canEnterServer(boolean can);
}
