package com.galvelin.sdk.sdk_inter.tools;

/** The galderen GsonUtils under this package's name. */
public class GsonUtils extends com.galderen.sdk_juhe.utils.GsonUtils {
}
