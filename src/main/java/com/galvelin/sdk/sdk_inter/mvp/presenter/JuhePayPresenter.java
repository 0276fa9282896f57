/*
 * Starts an Alipay or WeChat order from a pay bean; JuhePayActivity attaches its view in onCreate
 * and detaches it in onDestroy.
 */
package com.galvelin.sdk.sdk_inter.mvp.presenter;

import android.content.Context;

import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuhePayView;

public interface JuhePayPresenter {
    void aliPay(MVPJuhePayBean juhePayBean, Context context);

    void weChatPay(MVPJuhePayBean juhePayBean, Context context);

    void attachView(MVPJuhePayView view);

    void detachView();
}
