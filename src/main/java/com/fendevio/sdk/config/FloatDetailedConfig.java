package com.fendevio.sdk.config;

/** Flags and page types of the user centre (FloatDetailed). */
public class FloatDetailedConfig {
    public static final int FLOAT_DETAILED_DEAL = 1;
    public static final int FLOAT_DETAILED_VIP = 2;
    public static boolean FLOAT_DETAILED_INTO_WEB_URL_DIALOG;
    public static boolean CLICK_ON_THE_VOUCHER;
}
