package com.galderen.sdk_juhe.callback;

/** Passed to exit; no method of it is called. */
public interface OnExitCallback {
}
