// Stand-in for the Tencent QQ open SDK (not the vendor code): QQ is not installed here.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {

    /** No QQ login ever ran, so there is no result to hand over. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String token, String expiresIn) {
    }

    public void setOpenId(String openId) {
    }

    /** No QQ session exists. */
    public Object getQQToken() {
        return null;
    }
}
