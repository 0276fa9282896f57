/*
 * Bridges both presenter contracts to a single result callback. onCreate reads the bean from the
 * Intent, shows its product and amount, sends clicks from four buttons here, and attaches this
 * screen to both presenters. Every success or failure callback goes through report, and onDestroy
 * handles leaving with no result, with the reported flag shared by both paths.
 */
package com.galvelin.sdk.sdk_inter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;
import com.galvelin.sdk.sdk_inter.call.JuheSdkManager;
import com.galvelin.sdk.sdk_inter.mvp.Imp.JuhePayPresenterImp;
import com.galvelin.sdk.sdk_inter.mvp.Imp.JuheSDPayPresenterImp;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuheSDPayReturnBean;
import com.galvelin.sdk.sdk_inter.mvp.presenter.JuhePayPresenter;
import com.galvelin.sdk.sdk_inter.mvp.presenter.JuheSDPayPresenter;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuhePayView;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuheSDPayView;

/**
 * The juhe pay screen opened by JuheSdkManager.JuheSdkPay: the user picks a method, the presenter asks the server
 * for the order, and the result goes to JuheSdkManager.payListener (1 with the order info, 0 with the reason) and
 * closes the screen. Leaving the screen without a result reports 0.
 */
public class JuhePayActivity extends Activity implements MVPJuhePayView, MVPJuheSDPayView, View.OnClickListener {
    /**
     * The extra key under which the caller stores the MVPJuhePayBean; onCreate reads it back as a
     * Serializable extra.
     */
    public static final String EXTRA_BEAN = "juhe_pay_bean";

    private final JuhePayPresenter payPresenter = new JuhePayPresenterImp();
    private final JuheSDPayPresenter sdPayPresenter = new JuheSDPayPresenterImp();
    private MVPJuhePayBean bean;
    /**
     * Set by the first report, so later callbacks and the cancel in onDestroy send nothing more;
     * payListener hears at most once per screen.
     */
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(MResource.getIdByName(this, "string", "juhe_pay_title"));
        setContentView(MResource.getIdByName(this, "layout", "juhe_pay"));
        // If the extra is missing, bean stays null and the next statement throws, so whoever
        // starts this screen must put EXTRA_BEAN.
        bean = (MVPJuhePayBean) getIntent().getSerializableExtra(EXTRA_BEAN);
        ((TextView) findViewById(MResource.getIdByName(this, "id", "juhe_pay_info")))
                .setText(getString(MResource.getIdByName(this, "string", "juhe_pay_info"), bean.getProductName(), bean.getAmount()));
        // Only these four views get this listener, which matters because onClick treats any id it
        // does not match as the SD WeChat button.
        for (String name : new String[]{"juhe_pay_alipay", "juhe_pay_wechat", "juhe_pay_sd_alipay", "juhe_pay_sd_wechat"}) {
            findViewById(MResource.getIdByName(this, "id", name)).setOnClickListener(this);
        }
        payPresenter.attachView(this);
        sdPayPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        // Each click looks the ids up by resource name again and compares them; the final else
        // stands for juhe_pay_sd_wechat.
        int viewId = v.getId();
        if (viewId == MResource.getIdByName(this, "id", "juhe_pay_alipay")) {
            payPresenter.aliPay(bean, this);
        } else if (viewId == MResource.getIdByName(this, "id", "juhe_pay_wechat")) {
            payPresenter.weChatPay(bean, this);
        } else if (viewId == MResource.getIdByName(this, "id", "juhe_pay_sd_alipay")) {
            sdPayPresenter.JuheSDAliPay(bean, this);
        } else {
            sdPayPresenter.JuheSDWxPay(bean, this);
        }
    }

    /**
     * Always finishes the screen, even after a result was already sent, so a repeated callback
     * closes the screen without reporting twice.
     */
    private void report(int code, String response) {
        if (!reported) {
            reported = true;
            JuheSdkManager.payListener.callback(code, response);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        payPresenter.detachView();
        sdPayPresenter.detachView();
        // isFinishing is false when the activity is only being recreated, such as on rotation, so
        // a configuration change is not reported as a cancel. A screen closed through report
        // already has reported set, so it sends nothing here.
        if (isFinishing() && !reported) {
            reported = true;
            JuheSdkManager.payListener.callback(0, getString(MResource.getIdByName(this, "string", "juhe_pay_cancel")));
        }
        super.onDestroy();
    }

    @Override
    public void aliPaySuccess(String msg, String orderinfo) {
        // msg is dropped in every callback; only orderinfo or detail reaches payListener.
        report(1, orderinfo);
    }

    @Override
    public void aliPayFailed(String msg, String detail) {
        report(0, detail);
    }

    @Override
    public void wechatPaySuccess(String msg, String orderinfo) {
        report(1, orderinfo);
    }

    @Override
    public void wechatPayFailed(String msg, String detail) {
        report(0, detail);
    }

    @Override
    public void JuheSDAliPaySuccess(String msg, MVPJuheSDPayReturnBean.DataBean data) {
        // The SD replies hand over the data object, so orderinfo is read out of it here.
        report(1, data.getOrderinfo());
    }

    @Override
    public void JuheSDAliliPayFailed(String msg, String detail) {
        // The spelling is kept as declared in MVPJuheSDPayView; renaming only this method would
        // stop it overriding the interface method.
        report(0, detail);
    }

    @Override
    public void JuheSDWxPaySuccess(String msg, MVPJuheSDPayReturnBean.DataBean data) {
        report(1, data.getOrderinfo());
    }

    @Override
    public void JuheSDWxPayFailed(String msg, String detail) {
        report(0, detail);
    }
}
