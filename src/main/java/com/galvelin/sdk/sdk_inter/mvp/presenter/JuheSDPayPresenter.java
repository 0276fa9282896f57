/*
 * The SD counterpart of JuhePayPresenter; its results come back through MVPJuheSDPayView, which
 * JuhePayActivity attaches alongside the plain one.
 */
package com.galvelin.sdk.sdk_inter.mvp.presenter;

import android.content.Context;

import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuheSDPayView;

public interface JuheSDPayPresenter {
    void JuheSDAliPay(MVPJuhePayBean juheSDPayBean, Context context);

    void JuheSDWxPay(MVPJuhePayBean juheSDPayBean, Context context);

    void attachView(MVPJuheSDPayView view);

    void detachView();
}
