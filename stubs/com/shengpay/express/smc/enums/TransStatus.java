// Stand-in for the Shengpay express SDK's transaction states (not the vendor code).
package com.shengpay.express.smc.enums;

public enum TransStatus {
    SUCCESS, FAILED;

    public static boolean isSuccess(String value) {
        return SUCCESS.name().equals(value);
    }

    public static boolean isFailed(String value) {
        return FAILED.name().equals(value);
    }
}
