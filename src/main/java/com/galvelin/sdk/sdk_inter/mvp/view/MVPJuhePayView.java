/*
 * Plain-order results: JuhePayActivity reports each success as 1 with orderinfo and each failure
 * as 0 with detail.
 */
package com.galvelin.sdk.sdk_inter.mvp.view;

public interface MVPJuhePayView {
    void aliPaySuccess(String msg, String orderinfo);

    void aliPayFailed(String msg, String detail);

    void wechatPaySuccess(String msg, String orderinfo);

    void wechatPayFailed(String msg, String detail);
}
