// Stand-in for the legacy WeChat open SDK (not the vendor code): WeChat is not installed here.
package com.tencent.mm.sdk.modelbase;

/** errCode: 0 ok, -1 error, -2 cancelled by the user. */
public class BaseResp {
    public int errCode;
}
