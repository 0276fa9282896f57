package com.fendevio.sdk.config;

public class FloatViewConfig {
    /** Set while the float ball's snap animation runs (written from the animation thread). */
    public static volatile boolean ANIMATOR_RUNNING;
}
