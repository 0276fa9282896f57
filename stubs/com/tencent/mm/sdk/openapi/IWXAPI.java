// Stand-in for the legacy WeChat open SDK (not the vendor code): WeChat is not installed here.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** For the game's wxapi.WXPayEntryActivity. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
