/*
 * Builds each gateway endpoint by appending a fixed path to the one HOST constant, so changing
 * HOST moves every endpoint together; each getter builds a new string per call.
 */
package com.galvelin.sdk.sdk_inter.config;

public class HttpUrlConstants {
    private static final String HOST = "https://sdk-gateway.example";

    public static String getJuheAliPayUrl() {
        return HOST + "/juhe/sdk/alipay";
    }

    public static String getJuheWxPayUrl() {
        return HOST + "/juhe/sdk/wxpay";
    }

    public static String getJuheSDAliPayUrl() {
        return HOST + "/juhe/sdk/sd_alipay";
    }

    public static String getJuheSDWxPayUrl() {
        return HOST + "/juhe/sdk/sd_wxpay";
    }

    public static String getJuheUploadRoleUrl() {
        return HOST + "/juhe/juhe_uploadRole";
    }
}
