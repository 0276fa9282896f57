/*
 * Binds the header of the floating main screen held by FloatDetailed. The constructor finds the
 * header views by resource name and registers this object as their click listener. It fills the
 * four entry tabs and the floating image from the static LoginMsgConfig.MAIN_URL, then starts a
 * background load of the user profile. When that load ends, getMainDataEnd stores the result in
 * mainfragmentResult, which realNameClick and identifyEnd later read and update to decide whether
 * the real-name dialog is needed. onClick routes taps by view id, mostly to MAIN_URL pages opened
 * in the activity's mainWebView, or to another app through jumpAPP.
 */
package com.fendevio.sdk.view.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.MainfragmentResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.view.IdentifyDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//主界面头部
public class MainHeadView implements View.OnClickListener {


    /**
     * Owning screen, used as the Context for resource lookups, Glide and dialogs, and as the
     * holder of mainWebView; the constructor dereferences it at once, so it must not be null.
     */
    FloatDetailed activity;

    /**
     * initView must run before initData, because initData and the asynchronous load it starts
     * write into the views that initView looks up.
     */
    public MainHeadView(FloatDetailed activity) {
        this.activity = activity;
        initView();
        initData();
    }

    LinearLayout main_ll_head;

    ImageView ivMoreBenefits;

    ImageView ivAvatar;
    TextView tvName;
    TextView tvRealName;
    ImageView ivVip;
    ImageView ivSetting;
    ImageView iv_avatar_box;//头像框
    LinearLayout ll_platform_currency;
    LinearLayout ll_voucher;
    LinearLayout ll_gold_coin_mall;
    LinearLayout ll_vip;

    /**
     * Icons and labels of the four entry tabs; slot n is filled from the n-th image and content
     * pair of MAIN_URL in setHeadTabData.
     */
    ImageView main_top_tab_iv_1;
    ImageView main_top_tab_iv_2;
    ImageView main_top_tab_iv_3;
    ImageView main_top_tab_iv_4;

    TextView main_top_tab_tv_1;
    TextView main_top_tab_tv_2;
    TextView main_top_tab_tv_3;
    TextView main_top_tab_tv_4;


    /**
     * Every view is looked up by name through MResource.getIdByName; if findViewById finds no view
     * for an id, the field stays null and the matching setOnClickListener call below throws a
     * NullPointerException.
     */
    private void initView() {

        main_ll_head = (LinearLayout) activity.findViewById(MResource.getIdByName(activity, "id", "main_ll_head"));

        ivMoreBenefits = (ImageView) activity.findViewById(MResource.getIdByName(activity, "id", "iv_more_benefits"));
        ivAvatar = (ImageView) activity.findViewById(MResource.getIdByName(activity, "id", "iv_avatar"));
        tvName = (TextView) activity.findViewById(MResource.getIdByName(activity, "id", "tv_name"));
        tvRealName = (TextView) activity.findViewById(MResource.getIdByName(activity, "id", "tv_real_name"));
        ivVip = (ImageView) activity.findViewById(MResource.getIdByName(activity, "id", "iv_vip"));
        ivSetting = (ImageView) activity.findViewById(MResource.getIdByName(activity, "id", "iv_setting"));
        iv_avatar_box = (ImageView) activity.findViewById(MResource.getIdByName(activity, "id", "iv_avatar_box"));
        ll_platform_currency = (LinearLayout) activity.findViewById(MResource.getIdByName(activity, "id", "ll_platform_currency"));
        ll_voucher = (LinearLayout) activity.findViewById(MResource.getIdByName(activity, "id", "ll_voucher"));
        ll_gold_coin_mall = (LinearLayout) activity.findViewById(MResource.getIdByName(activity, "id", "ll_gold_coin_mall"));
        ll_vip = (LinearLayout) activity.findViewById(MResource.getIdByName(activity, "id", "ll_vip"));
        main_top_tab_iv_1 = (ImageView) activity.findViewById(MResource.getIdByName(activity, "id", "main_top_tab_iv_1"));
        main_top_tab_iv_2 = (ImageView) activity.findViewById(MResource.getIdByName(activity, "id", "main_top_tab_iv_2"));
        main_top_tab_iv_3 = (ImageView) activity.findViewById(MResource.getIdByName(activity, "id", "main_top_tab_iv_3"));
        main_top_tab_iv_4 = (ImageView) activity.findViewById(MResource.getIdByName(activity, "id", "main_top_tab_iv_4"));
        // The first tab label is bound to the view named tv_platform_currency, while the other
        // three labels use the main_top_tab_tv_n names.
        main_top_tab_tv_1 = (TextView) activity.findViewById(MResource.getIdByName(activity, "id", "tv_platform_currency"));
        main_top_tab_tv_2 = (TextView) activity.findViewById(MResource.getIdByName(activity, "id", "main_top_tab_tv_2"));
        main_top_tab_tv_3 = (TextView) activity.findViewById(MResource.getIdByName(activity, "id", "main_top_tab_tv_3"));
        main_top_tab_tv_4 = (TextView) activity.findViewById(MResource.getIdByName(activity, "id", "main_top_tab_tv_4"));


        // All listeners point at this object, so onClick has to tell views apart by id; no branch
        // in onClick matches main_ll_head, so a tap on the bare header area falls through without
        // action.
        ivMoreBenefits.setOnClickListener(this);
        main_ll_head.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvRealName.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivVip.setOnClickListener(this);
        tvName.setOnClickListener(this);
        ll_platform_currency.setOnClickListener(this);
        ll_voucher.setOnClickListener(this);
        ll_gold_coin_mall.setOnClickListener(this);
        ll_vip.setOnClickListener(this);


    }


    /**
     * MAIN_URL is static configuration and may still be null, so each use is guarded; when it is
     * null the floating image and tabs keep their layout defaults. An empty floating-image URL
     * also leaves ivMoreBenefits as laid out.
     */
    private void initData() {
        if (LoginMsgConfig.MAIN_URL != null) {
            if (!TextUtils.isEmpty(LoginMsgConfig.MAIN_URL.getPiaofu_img())) {
                Glide.with(activity)
                        .load(LoginMsgConfig.MAIN_URL.getPiaofu_img())
                        .into(ivMoreBenefits);
            }
        }
        if (LoginMsgConfig.MAIN_URL != null) {
            setHeadTabData();
        }
        // Runs on every construction whether or not MAIN_URL is set; the result arrives later on
        // the main thread through getMainDataEnd.
        getMainData();
    }

    /**
     * Makes ivMoreBenefits bob with two animators played together on one 3000 ms decelerating
     * cycle: a rotation of 0 to 10 and back to 0 degrees, and a vertical move of 0 to -40 and back
     * to 0 pixels, meaning up 40 px and down again. Both repeat without end, so the set never
     * finishes on its own.
     */
    private void initAnimation() {
        AnimatorSet anim = new AnimatorSet();
        Interpolator interpolator = new DecelerateInterpolator();
        ObjectAnimator objAnim1 = ObjectAnimator.ofFloat(ivMoreBenefits, "rotation", 0f, 10f, 0f);
        ObjectAnimator objAnim2 = ObjectAnimator.ofFloat(ivMoreBenefits, "translationY", 0f, -40f, 0f);
        //rotation 旋转 ， translationY 竖直方向的移动
        objAnim1.setRepeatCount(ValueAnimator.INFINITE);//执行次数
        objAnim2.setRepeatCount(ValueAnimator.INFINITE);//执行次数
        anim.setInterpolator(interpolator);//动画类型
        anim.playTogether(objAnim1, objAnim2);//公众执行这几个动画
        anim.setDuration(3000);//时长
        anim.start();//开始
    }

    public void setHeadVisible() {
        if (main_ll_head != null) {
        }
    }

    public void setHeadGone() {
        if (main_ll_head != null) {
        }
    }

    /**
     * 跳转详情
     */

    private void setWebUrlHideView(String siturl) {
        // Passes straight to setWebUrl; the onClick branches use this name, while
        // ivMoreBenefitsClick calls setWebUrl directly, and both reach the same load.
        setWebUrl(siturl);
    }


    /**
     * 跳转详情
     */

    private void setWebUrl(String siturl) {
        // With no activity or no web view the tap does nothing. The URL is passed on exactly as
        // given, null or empty included, because callers check only MAIN_URL and not the field
        // they read from it.
        if (activity != null && activity.mainWebView != null) {
            activity.mainWebView.setWebUrl(siturl);
        }
    }


    /**
     * Precondition: LoginMsgConfig.MAIN_URL is non-null; every caller checks this first. Icon and
     * text slots 1–4 match ll_platform_currency..ll_vip in onClick.
     */
    private void setHeadTabData() {

        // Each tab has its own bundled drawable, shown both while its image loads and when the
        // load fails, so tab n still shows an icon if its configured URL cannot be fetched.
        RequestOptions options = new RequestOptions()
                .error(MResource.getIdByName(activity, "drawable", "ic_inlet_platform"))
                .placeholder(MResource.getIdByName(activity, "drawable", "ic_inlet_platform"));

        RequestOptions options1 = new RequestOptions()
                .error(MResource.getIdByName(activity, "drawable", "ic_inlet_ticket"))
                .placeholder(MResource.getIdByName(activity, "drawable", "ic_inlet_ticket"));

        RequestOptions options2 = new RequestOptions()
                .error(MResource.getIdByName(activity, "drawable", "icon_jiaoyi"))
                .placeholder(MResource.getIdByName(activity, "drawable", "icon_jiaoyi"));

        RequestOptions options3 = new RequestOptions()
                .error(MResource.getIdByName(activity, "drawable", "ic_inlet_vip"))
                .placeholder(MResource.getIdByName(activity, "drawable", "ic_inlet_vip"));

        // Glide.with(activity) ties these requests to the activity's lifecycle, so they are
        // dropped if the screen is destroyed before they finish.
        Glide.with(activity)
                .load(LoginMsgConfig.MAIN_URL.getPingtaibi_img())
                .apply(options)
                .into(main_top_tab_iv_1);

        Glide.with(activity)
                .load(LoginMsgConfig.MAIN_URL.getDaijinquan_img())
                .apply(options1)
                .into(main_top_tab_iv_2);

        Glide.with(activity)
                .load(LoginMsgConfig.MAIN_URL.getZhanghaojiaoyi_img())
                .apply(options2)
                .into(main_top_tab_iv_3);

        Glide.with(activity)
                .load(LoginMsgConfig.MAIN_URL.getVip_img())
                .apply(options3)
                .into(main_top_tab_iv_4);


        // Labels are set without a null check; TextView.setText treats null as empty text, so a
        // missing content value gives a blank label.
        main_top_tab_tv_1.setText(LoginMsgConfig.MAIN_URL.getPingtaibi_content());
        main_top_tab_tv_2.setText(LoginMsgConfig.MAIN_URL.getDaijinquan_content());
        main_top_tab_tv_3.setText(LoginMsgConfig.MAIN_URL.getZhanghaojiaoyi_content());
        main_top_tab_tv_4.setText(LoginMsgConfig.MAIN_URL.getVip_content());
    }


    /**
     * 跳转APP
     *
     * @param actionId
     */
    private void jumpAPP(int actionId) {
        // actionId goes to the target app as an int extra named actionId; ivMoreBenefitsClick
        // passes 4. If the target package is not installed, the else branch opens the URL from
        // UConstants.getJumpAppUrl instead, and actionId is not sent.
        if (Util.isAppInstalled(activity, "com.douyou.vplay.android")) {
            // The kill below reaches only this app's own processes, so the launch clears the target's
            // task, and does not just resume an existing instance.
            if (Util.isRunning(activity, "com.douyou.vplay.android")) {
                //关闭进程
                ActivityManager myManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                // Each listed process whose name equals the target package name is passed to
                // killProcess by pid before the relaunch below.
                List<ActivityManager.RunningAppProcessInfo> runningProcess = myManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo process : runningProcess) {
                    if (process.processName.equals("com.douyou.vplay.android")) {
                        android.os.Process.killProcess(process.pid);
                    }
                }
            }
            // getLaunchIntentForPackage returns null when the package has no launchable activity;
            // in that case nothing starts, even though the package counted as installed.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");

            Bundle bundle = new Bundle();
            bundle.putInt("actionId", actionId);
            if (intent != null) {
                intent.putExtras(bundle);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        } else {
            // For the uninstalled case, the configured URL is handed to whichever app handles a
            // VIEW intent for it; if no app does, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(UConstants.getInstance().getJumpAppUrl());
            intent.setData(content_url);
            activity.startActivity(intent);
        }
    }

    /**
     * 获取首页信息
     */
    public void getMainData() {
        // doInBackground runs the data call off the main thread and onPostExecute hands the result
        // back on the main thread, where views may be touched. Any exception is printed and
        // becomes a null result, which getMainDataEnd treats as nothing to show.
        new AsyncTask<Void, Void, MainfragmentResult>() {

            @Override
            protected MainfragmentResult doInBackground(Void... voids) {
                MainfragmentResult mainfragmentResult = null;
                try {
                    mainfragmentResult = GetDataImpl.getInstance(activity).GetMainDatas();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mainfragmentResult;
            }

            @Override
            protected void onPostExecute(MainfragmentResult mainfragmentResult) {
                super.onPostExecute(mainfragmentResult);
                getMainDataEnd(mainfragmentResult);
            }
        }.execute();
    }

    /**
     * Latest profile response, null until the first load ends or after a failed one. realNameClick
     * reads it to decide whether to open the dialog, and identifyEnd sets its id_card to "1" after
     * a successful submission.
     */
    MainfragmentResult mainfragmentResult;

    /**
     * 获取首页信息完成
     */
    private void getMainDataEnd(MainfragmentResult mainfragmentResult) {
        // Stored before any check, so a failed or rejected reload replaces an earlier good result
        // with null or with the rejected response.
        this.mainfragmentResult = mainfragmentResult;
        // A response is applied only when getA() equals the string "1" and getC() is non-null;
        // otherwise the header keeps whatever it showed before.
        if (mainfragmentResult != null
                && "1".equals(mainfragmentResult.getA())
                && mainfragmentResult.getC() != null) {

            if (mainfragmentResult.getC().getUinfo() != null) {


                // CircleCrop crops the avatar to a circle, and user_icon stands in while loading
                // and on failure. The frame in iv_avatar_box is loaded with no options, so a
                // failed load leaves it empty.
                RequestOptions options = new RequestOptions()
                        .error(MResource.getIdByName(activity, "drawable", "user_icon"))
                        .placeholder(MResource.getIdByName(activity, "drawable", "user_icon"))
                        .transform(new CircleCrop());

                Glide.with(activity)
                        .load(mainfragmentResult.getC().getUinfo().getAvatar())
                        .apply(options)
                        .into(ivAvatar);

                Glide.with(activity)
                        .load(mainfragmentResult.getC().getUinfo().getVip_head_pic())
                        .into(iv_avatar_box);

                tvName.setText(mainfragmentResult.getC().getUinfo().getNicename());

                // An id_card of "1" switches the label to the verified text. Any other value
                // leaves the layout's default label, and a tap on it opens the dialog through
                // realNameClick.
                if (mainfragmentResult.getC().getUinfo().getId_card().equals("1")) {
                    tvRealName.setText(MResource.getIdByName(activity, "string", "fragment_main_tv_real_name2"));
                }

                // The VIP badge is shown only when a badge image URL exists; otherwise it is set
                // to GONE, so it takes no space and cannot be tapped.
                if (mainfragmentResult.getC().getUinfo() != null && !TextUtils.isEmpty(mainfragmentResult.getC().getUinfo().getVippic())) {
                    Glide.with(activity)
                            .load(mainfragmentResult.getC().getUinfo().getVippic())
                            .into(ivVip);
                    ivVip.setVisibility(View.VISIBLE);
                } else {
                    ivVip.setVisibility(View.GONE);
                }

            }
        }
    }

    //实名认证弹出层
    IdentifyDialog identifyDialog;

    /**
     * Opens the dialog whenever verification cannot be confirmed: no data loaded yet, no user
     * info, or an id_card other than "1". A user already marked "1" gets no response to the tap.
     */
    private void realNameClick() {
        if (mainfragmentResult == null || mainfragmentResult.getC() == null
                || mainfragmentResult.getC().getUinfo() == null
                || !mainfragmentResult.getC().getUinfo().getId_card().equals("1")) {
            identifyDialog = new IdentifyDialog(activity);
            identifyDialog.setCanceledOnTouchOutside(false);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus, so
            // the soft keyboard can appear for its fields.
            identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            identifyDialog.setView(new EditText(activity));
            identifyDialog.show();

            // The keyboard is requested 200 ms after show so the window is up first. The task
            // cancels its timer on its first run, so it fires once, and it posts to the UI thread
            // because TimerTask runs on the timer's own thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            identifyDialog.showKeyboard();
                        }
                    });
                }
            }, 200);

            identifyDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {
                @Override
                public void doCancel() {
                    identifyDialog.dismiss();
                }

                @Override
                public void doBind(String username, String id) {
                    // Both fields must be non-empty. The name is checked first, so when both are
                    // empty only the name toast appears; the ID number's format is not checked
                    // here.
                    if (username.equals("")) {
                        Toast.makeText(activity, "请填写真实姓名", Toast.LENGTH_LONG).show();
                    } else if (id.equals("")) {
                        Toast.makeText(activity, "请填写身份证号", Toast.LENGTH_LONG).show();
                    } else {
                        new AsyncTask<Void, Void, ResultCode>() {
                            @SuppressLint("WrongThread")
                            @Override
                            protected ResultCode doInBackground(Void... voids) {
                                // Request body: key i carries the logged-in username from
                                // WancmsSDKAppService.userinfo, r the entered name and id the
                                // entered number. A JSONException while filling it is only
                                // printed, and the request is still sent with whatever was put.
                                JSONObject param = new JSONObject();
                                try {
                                    param.put("i", WancmsSDKAppService.userinfo.username);
                                    param.put("r", username);
                                    param.put("id", id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return GetDataImpl.getInstance(activity).identify(param.toString());
                            }

                            @Override
                            protected void onPostExecute(ResultCode resultCode) {
                                super.onPostExecute(resultCode);
                                identifyEnd(resultCode);
                            }
                        }.execute();
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread through onPostExecute. A code of 1 toasts the server's message,
     * closes the dialog and switches the label to the verified text; any other code toasts the
     * message and leaves the dialog open for another try.
     */
    private void identifyEnd(ResultCode resultCode) {
        if (resultCode.code == 1) {
            Toast.makeText(activity, resultCode.data, Toast.LENGTH_SHORT).show();
            identifyDialog.dismiss();
            // the dialog can be opened before the main data has loaded
            if (mainfragmentResult != null && mainfragmentResult.getC() != null
                    && mainfragmentResult.getC().getUinfo() != null) {
                if (mainfragmentResult.getC().getUinfo().getId_card().equals("1")) {

                }
                // Updating the stored result stops a later tap on the label from reopening the
                // dialog without a reload; if no data had loaded yet, only the label changes, and
                // a tap still opens the dialog.
                mainfragmentResult.getC().getUinfo().setId_card("1");
            }
            tvRealName.setText(MResource.getIdByName(activity, "string", "fragment_main_tv_real_name2"));
        } else {
            Toast.makeText(activity, resultCode.data, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * A non-empty configured URL opens in the web view. If MAIN_URL is missing or that URL is
     * empty, the tap falls back to launching the other app with action 4.
     */
    private void ivMoreBenefitsClick() {
        if (LoginMsgConfig.MAIN_URL != null
                && !TextUtils.isEmpty(LoginMsgConfig.MAIN_URL.getPiaofu_url())) {
            setWebUrl(LoginMsgConfig.MAIN_URL.getPiaofu_url());
        } else {
            jumpAPP(4);
        }
    }


    @Override
    public void onClick(View view) {
        // Branches are tested in order by view id, and each web branch does nothing while MAIN_URL
        // is null.
        if (view.getId() == ivMoreBenefits.getId()) {//more_benefits
            ivMoreBenefitsClick();
        } else if (view.getId() == ll_platform_currency.getId()) {
            if (LoginMsgConfig.MAIN_URL != null) {
                setWebUrlHideView(LoginMsgConfig.MAIN_URL.getPingtaibi_url());
            }
        } else if (view.getId() == ll_voucher.getId()) {
            if (LoginMsgConfig.MAIN_URL != null) {
                setWebUrlHideView(LoginMsgConfig.MAIN_URL.getDaijinquan_url());
            }
        } else if (view.getId() == ll_gold_coin_mall.getId()) {
            if (LoginMsgConfig.MAIN_URL != null) {
                setWebUrlHideView(LoginMsgConfig.MAIN_URL.getZhanghaojiaoyi_url());
            }
        } else if (view.getId() == ll_vip.getId()) {
            if (LoginMsgConfig.MAIN_URL != null) {
                setWebUrlHideView(LoginMsgConfig.MAIN_URL.getVip_url());
            }
        } else if (view.getId() == tvRealName.getId()) {//real_name   实名认证弹框
            realNameClick();
        } else if (view.getId() == ivSetting.getId()) {//setting

            if (LoginMsgConfig.MAIN_URL != null) {
                setWebUrlHideView(LoginMsgConfig.MAIN_URL.getMessage_url());
            }
        } else if (view.getId() == ivAvatar.getId()) {//iv_avatar

            if (LoginMsgConfig.MAIN_URL != null) {
                setWebUrlHideView(LoginMsgConfig.MAIN_URL.getUser_center_url());
            }


        } else if (view.getId() == ivVip.getId() || view.getId() == tvName.getId()) {//iv_vip

            // The VIP badge and the nickname both open the same VIP page as ll_vip.
            if (LoginMsgConfig.MAIN_URL != null) {
                setWebUrlHideView(LoginMsgConfig.MAIN_URL.getVip_url());
            }
        }
    }
}
