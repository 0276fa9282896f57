/*
 * SD-order results: a success carries the reply's data object, whose orderinfo JuhePayActivity
 * reports as 1; a failure reports detail as 0.
 */
package com.galvelin.sdk.sdk_inter.mvp.view;

import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuheSDPayReturnBean;

public interface MVPJuheSDPayView {
    void JuheSDAliPaySuccess(String msg, MVPJuheSDPayReturnBean.DataBean data);

    void JuheSDAliliPayFailed(String msg, String detail);

    void JuheSDWxPaySuccess(String msg, MVPJuheSDPayReturnBean.DataBean data);

    void JuheSDWxPayFailed(String msg, String detail);
}
