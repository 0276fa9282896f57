package com.galvelin.sdk.sdk_inter.config;

public class JuheGlobalData {
    /** The device's IPv4 address, set by JuheSdkManager before the pay screen opens. */
    public static String ipAddress;
}
