/*
 * Receives one yes-or-no answer on whether registration is allowed.
 */
package com.galderen.sdk_juhe.callback;

public interface OnCtrlRegistCallback {
    void controlRegist(boolean can);
}
