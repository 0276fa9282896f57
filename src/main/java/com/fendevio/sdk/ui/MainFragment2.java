/*
 * Builds a home screen that shows the signed-in user's name, avatar, platform currency, real-name
 * status, a VIP badge, recharge-rebate text, a promotion image, two news items, the first
 * exclusive activity and an unread-message dot. onViewCreated binds the views and click handlers,
 * prepares the lists and image options, starts a looping animation, then launches four AsyncTasks.
 * Each task's onPostExecute passes its result through a WeakReference to the matching ...End
 * method, but only while isMainFragmentAttached holds. onClick routes taps by view id to
 * WebActivity pages via JumpUtil, to the host through HomeMainFragmentListener, or to an external
 * app through jumpAPP. The mainfragmentResult field, set by getMainDatasEnd, is read later by the
 * real-name, rebate and promotion handlers, so those do nothing until the main data has arrived.
 */
package com.fendevio.sdk.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.adapter.MainNewsAdapter2;
import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.domain.MainfragmentResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.view.IdentifyDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting context must implement HomeMainFragmentListener, because both onAttach overloads
 * cast it to that type; a host that does not implement it makes attaching throw
 * ClassCastException.
 */
public class MainFragment2 extends Fragment implements View.OnClickListener, MainNewsAdapter2.OnMainNewsListener {

    /**
     * Last accepted main-data response; stays null until getMainDatasEnd receives status "1" with
     * a non-null C, and click handlers check it before reading nested data.
     */
    MainfragmentResult mainfragmentResult;
    /**
     * Kept in a field so that identifyEnd, which runs after the network call, can dismiss the same
     * dialog that realNameClick opened.
     */
    IdentifyDialog registerDialog;
    /**
     * Backing list shared with newsAdapter; getNewsEnd clears and refills this same instance so
     * that notifyDataSetChanged reflects the new items.
     */
    List<GongLueResult.ListsBean> listsBeans;
    MainNewsAdapter2 newsAdapter;
    /**
     * Appended to by getPlatformSpecificActivitiesEnd and never cleared; only the element at index
     * 0 is shown and opened.
     */
    List<GongLueResult.ListsBean> exclusiveEventList;
    RequestOptions options;
    HomeMainFragmentListener homeMainFragmentListener;
    /**
     * Async callbacks call the ...End methods through this reference, and isMainFragmentAttached
     * treats a null or cleared reference as detached.
     */
    WeakReference<MainFragment2> mainFragment2WeakReference;
    /**
     * Rebate text expansion state: false shows at most 5 lines, true allows 1000; seeMoreClick
     * flips it on each tap.
     */
    boolean seeMore = false;
    /**
     * Stays null when the main data has no activeinfo, and vipClick then shows a toast instead of
     * opening the VIP page.
     */
    String VipUrl;
    /**
     * Held so onDestroyView can cancel the infinitely repeating animation started in
     * initAnimation.
     */
    AnimatorSet animatorSet;

    public MainFragment2() {

    }

    public static MainFragment2 newInstance(){
        return new MainFragment2();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both overloads store the same listener, so whichever one the framework calls, it is set
        // before any click or callback uses it.
        homeMainFragmentListener = (HomeMainFragmentListener) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        homeMainFragmentListener = (HomeMainFragmentListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before onViewCreated starts any background task, so every task's callback finds
        // a reference to check.
        mainFragment2WeakReference = new WeakReference<MainFragment2>(this);
        return inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_main2"),container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView fills the view fields used by the later steps, and initData
        // creates listsBeans and options before initRecyclerView hands the list to the adapter and
        // before the avatar load uses the options.
        initView(view);
        initData();
        initRecyclerView();
        initAnimation();
        // The four loads are independent: each End method updates its own views, so they may
        // finish in any order.
        getMainDatas();//获取主页资料
        getNews();//获取资讯攻略
        getPlatformSpecificActivities();//平台专属活动
        getRefreshMainMessage();//获取消息
    }

    @Override
    public void onDestroyView() {
        // Both child animators repeat forever, so without this cancel they would keep animating
        // ivMoreBenefits after the view hierarchy is gone.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Returns true only when the weak reference still holds this fragment and a Context with
     * resources exists; getContext() returns null once the fragment is detached, so late network
     * results are dropped instead of touching dead views.
     */
    private boolean isMainFragmentAttached(){
        if (mainFragment2WeakReference == null
                || mainFragment2WeakReference.get() == null
                || getContext() == null
                || getContext().getResources() == null) {
            return false;
        }
        return true;
    }

    private void initView(View view) {
        // Every id comes from MResource.getIdByName with type "id" and the layout name, so
        // renaming a view in fragment_main2 requires changing the matching string here.
        ivMoreBenefits = (ImageView) view.findViewById(MResource.getIdByName(getActivity(),"id","iv_more_benefits"));
        tvName = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","tv_name"));
        tvPlatformCurrency = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","tv_platform_currency"));
        ivAvatar = (ImageView) view.findViewById(MResource.getIdByName(getActivity(),"id","iv_avatar"));
        btSubmitApplication = (Button) view.findViewById(MResource.getIdByName(getActivity(),"id","bt_submit_application"));
        tvPlatformSpecificActivities = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","tv_platform_specific_activities"));
        rvNews = (ListView) view.findViewById(MResource.getIdByName(getActivity(),"id","rv_news"));
        tvRealName = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","tv_real_name"));
        llGoldCoinMall = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(),"id","ll_gold_coin_mall"));
        llMoreTips = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(),"id","ll_more_tips"));
        ivSetting = (ImageView) view.findViewById(MResource.getIdByName(getActivity(),"id","iv_setting"));
        llVoucher = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(),"id","ll_voucher"));
        ivFullPlatform = (ImageView) view.findViewById(MResource.getIdByName(getActivity(),"id","iv_full_platform"));
        tvRechargeRebate = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","tv_recharge_rebate"));
        llMoreActivity = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(),"id","ll_more_activity"));
        llRechargeRebate = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(),"id","ll_recharge_rebate"));
        llVip = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(),"id","ll_vip"));
        ivVip = (ImageView) view.findViewById(MResource.getIdByName(getActivity(),"id","iv_vip"));
        viewFullPlatform = view.findViewById(MResource.getIdByName(getActivity(),"id","view_full_platform"));
        fragmentMainLl = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(),"id","fragment_main_ll"));
        llPlatformCurrency = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "ll_platform_currency"));
        flMainFragmentContainer = (FrameLayout) view.findViewById(MResource.getIdByName(getActivity(),"id","fl_main_fragment_container"));
        fragmentMainLlNoFragment = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(),"id","fragment_main_ll_no_fragment"));
        ivNewMessage = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), "id", "iv_new_message"));

        // All listeners are this fragment, and onClick tells them apart by id; views that are not
        // registered here never reach onClick, and taps on news items arrive through itemClick
        // instead.
        btSubmitApplication.setOnClickListener(this);
        tvRealName.setOnClickListener(this);
        tvPlatformSpecificActivities.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        llGoldCoinMall.setOnClickListener(this);
        llMoreTips.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        llVoucher.setOnClickListener(this);
        ivMoreBenefits.setOnClickListener(this);
        ivFullPlatform.setOnClickListener(this);
        llMoreActivity.setOnClickListener(this);
        llRechargeRebate.setOnClickListener(this);
        tvRechargeRebate.setOnClickListener(this);
        llVip.setOnClickListener(this);
        ivVip.setOnClickListener(this);
        llPlatformCurrency.setOnClickListener(this);
    }

    private void initData(){
        exclusiveEventList = new ArrayList<>();
        listsBeans = new ArrayList<>();
        // The same user_icon drawable serves as placeholder while loading and as fallback on
        // error, and CircleCrop makes the avatar round; used by getMainDatasEnd for ivAvatar.
        options = new RequestOptions()
                .error(MResource.getIdByName(getContext(),"drawable","user_icon"))
                .placeholder(MResource.getIdByName(getContext(),"drawable","user_icon"))
                .transform(new CircleCrop());
    }

    private void initRecyclerView(){
        rvNews.setFocusable(false);
        // The adapter gets this fragment as its OnMainNewsListener, so taps on a news row call
        // itemClick with that row's bean.
        newsAdapter = new MainNewsAdapter2(getContext(),listsBeans,this);
        rvNews.setAdapter(newsAdapter);
    }

    private void initAnimation(){
        animatorSet = new AnimatorSet();
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        // One cycle tilts the icon 0→10→0 degrees while moving it 40 pixels up and back (0→-40→0);
        // the set's 3000 ms duration and decelerate interpolator are applied to both children, so
        // each tilt-and-bounce lasts 3 seconds and repeats forever.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ivMoreBenefits, "rotation", 0f, 10f, 0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ivMoreBenefits, "translationY", 0f, -40f, 0f);
        animator1.setRepeatCount(ValueAnimator.INFINITE);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setInterpolator(interpolator);
        animatorSet.playTogether(animator1,animator2);
        animatorSet.setDuration(3000);
        animatorSet.start();
    }

    private void setFragment(){
        // Gold-coin-mall taps are handed to the host, which decides what to show.
        homeMainFragmentListener.updateDealFragment();
    }

    //获取主页资料
    public void getMainDatas(){
        // Any exception thrown while loading is caught and logged, leaving null, which
        // getMainDatasEnd ignores.
        new AsyncTask<Void,Void, MainfragmentResult>(){

            @Override
            protected MainfragmentResult doInBackground(Void... voids) {
                MainfragmentResult mainfragmentResult = null;

                try{
                    mainfragmentResult = GetDataImpl.getInstance(getActivity()).GetMainDatas();
                }catch(Exception e) {
                    e.printStackTrace();
                }
                return mainfragmentResult;
            }

            @Override
            protected void onPostExecute(MainfragmentResult respon) {
                super.onPostExecute(respon);
                // Results that arrive after the fragment is detached are dropped here rather than
                // applied to stale views.
                if(isMainFragmentAttached()) {
                    mainFragment2WeakReference.get().getMainDatasEnd(respon);
                }
            }
        }.execute();
    }

    private void getMainDatasEnd(MainfragmentResult respon){
        // A response is applied only when getA() equals "1"; a null response or any other status
        // leaves the screen unchanged.
        if (respon != null && "1".equals(respon.getA())) {
            if (respon.getC() != null) {
                if(respon.getC().getActiveinfo() != null){//设置VIPUrl
                    // Taken before the rest so the VIP URL is available even if later lines in
                    // this block fail.
                    VipUrl = respon.getC().getActiveinfo().getVipurl();
                }

                // Stored before the UI updates because the click handlers and
                // setFullPlatformActivity read this field rather than the argument.
                mainfragmentResult = respon;
                tvName.setText(mainfragmentResult.getC().getUinfo().getNicename());

                Glide.with(getContext())
                        .load(mainfragmentResult.getC().getUinfo().getAvatar())
                        .apply(options)
                        .into(ivAvatar);

                // The money string is shown in truncated form; see setPlatformCurrency for the
                // rule.
                setPlatformCurrency(mainfragmentResult.getC().getUinfo().getMoney());
                tvPlatformSpecificActivities.setText(mainfragmentResult.getC().getPost().getT_desc());

                // "1" is the verified state, the same value identifyEnd writes after a successful
                // check; any other value keeps the layout's default label.
                if (mainfragmentResult.getC().getUinfo().getId_card().equals("1")) {
                    tvRealName.setText(MResource.getIdByName(getActivity(),"string", "fragment_main_tv_real_name2"));
                }

                //设置vip图片
                if (!(respon.getC().getUinfo() == null) && !TextUtils.isEmpty(respon.getC().getUinfo().getVippic())) {
                    Glide.with(getContext()).load(mainfragmentResult.getC().getUinfo().getVippic()).into(ivVip);
                    ivVip.setVisibility(View.VISIBLE);
                } else {
                    ivVip.setVisibility(View.GONE);
                }
            }
            //设置满平台活动
            setFullPlatformActivity(respon);
            //设置充值返利
            setRechargeRebate(respon);
        }
    }

    //设置满平台活动
    private void setFullPlatformActivity(MainfragmentResult respon){
        // Reads the stored mainfragmentResult, not the respon argument. When status is missing or
        // empty, the current visibility is left as it is; "0" hides the image and its companion
        // view, and any other value loads pic and shows both.
        if (mainfragmentResult != null && mainfragmentResult.getC() != null && mainfragmentResult.getC().getQuaninfo() != null
                && !TextUtils.isEmpty(mainfragmentResult.getC().getQuaninfo().getStatus())) {
            if(isMainFragmentAttached()) {
                if (mainfragmentResult.getC().getQuaninfo().getStatus().equals("0")) {
                    ivFullPlatform.setVisibility(View.GONE);
                    viewFullPlatform.setVisibility(View.GONE);
                } else {

                    Glide.with(getContext()).load(mainfragmentResult.getC().getQuaninfo().getPic()).into(ivFullPlatform);
                    ivFullPlatform.setVisibility(View.VISIBLE);
                    viewFullPlatform.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //设置充值返利
    private void setRechargeRebate(MainfragmentResult respon){
        // Returns early when there is no C or ginfo, leaving whatever rebate text was shown
        // before.
        if (respon.getC() == null || respon.getC().getGinfo() == null) {
            return;
        }
        // API 24 and later take the flagged fromHtml overload with compact mode; older versions
        // only have the single-argument form, which is deprecated on newer ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvRechargeRebate.setText(Html.fromHtml(respon.getC().getGinfo().getFanli(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvRechargeRebate.setText(Html.fromHtml(respon.getC().getGinfo().getFanli()));
        }
    }

    private void setPlatformCurrency(String platformCurrency){

        // Shown when the server sends null or an empty string.
        String value = "0";

        if (!TextUtils.isEmpty(platformCurrency)) {
            // Cuts at the first dot without rounding: "125.99" becomes "125", "80" stays "80", and
            // ".5" becomes an empty string after the label.
            int dotIndex = platformCurrency.indexOf(".");
            value = dotIndex >= 0 ? platformCurrency.substring(0, dotIndex) : platformCurrency;
        }

        // The label from the string resource comes first, with the value appended directly after
        // it.
        tvPlatformCurrency.setText(getString(MResource.getIdByName(getActivity(), "string","fragment_main_tv_platform_currency")) + value);
    }

    private void getRefreshMainMessage(){
        // Reads the static gameid and userinfo from WancmsSDKAppService, so userinfo must already
        // be set when the view is created.
        String gameId = WancmsSDKAppService.gameid;
        String userName = WancmsSDKAppService.userinfo.username;
        // The stored time is the one getRefreshMainMessageEnd saved after the previous check, so
        // each request covers the period since then.
        String time = SaveUserInfoManager.getInstance(getContext()).getMessageTime(getContext());
        String appKey = "YOUR_APP_KEY";//密钥
        // The signature is the MD5 of username, key and stored time concatenated with no
        // separators, computed on the main thread before the task starts.
        String sign = Md5Util.md5(userName + appKey + time);

        new AsyncTask<Void,Void, ResultCode>(){

            @Override
            protected ResultCode doInBackground(Void... voids) {
                ResultCode respon= null;
                try{
                    respon = GetDataImpl.getInstance(getActivity()).getRefreshMainMessage(gameId,userName,time,sign);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return respon;
            }

            @Override
            protected void onPostExecute(ResultCode respon) {
                super.onPostExecute(respon);
                if(isMainFragmentAttached()) {
                    mainFragment2WeakReference.get().getRefreshMainMessageEnd(respon);
                }
            }
        }.execute();
    }

    private void getRefreshMainMessageEnd(ResultCode respon){

        // The timestamp in milliseconds is saved even when the response is null or failed, so the
        // next check always starts from this moment.
        String currentTime = String.valueOf(System.currentTimeMillis());
        //更新时间戳
        SaveUserInfoManager.getInstance(getContext()).saveMessageTime(getContext(),currentTime);

        //设置是否有数据小红点
        setNewNews(respon);
    }

    //获取资讯攻略
    private void getNews(){
        new AsyncTask<Void,Void, GongLueResult>(){

            @Override
            protected GongLueResult doInBackground(Void... voids) {
                GongLueResult respon = null;
                try{
                    // Failures are logged and yield null, which getNewsEnd treats as "keep the
                    // current list".
                    respon = GetDataImpl.getInstance(getActivity()).GetGonglueDatas("3","1");
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return respon;
            }

            @Override
            protected void onPostExecute(GongLueResult respon) {
                super.onPostExecute(respon);
                if(isMainFragmentAttached()) {
                    mainFragment2WeakReference.get().getNewsEnd(respon);
                }
            }
        }.execute();
    }

    private void getNewsEnd(GongLueResult respon){
        // A null response keeps the old items; a non-null one replaces them, so an empty or
        // missing list clears the section.
        if (respon != null) {
            if (listsBeans != null) {
                listsBeans.clear();

                if (respon.getLists() != null && respon.getLists().size() > 0) {
                    // Caps the section at two items: with 5 results only the first 2 are added,
                    // and with 1 result only that one is added.
                    int size = 2;
                    if (respon.getLists().size() <= 2) {
                        size = respon.getLists().size();
                    }

                    for (int i = 0; i < size; i++) {
                        listsBeans.add(respon.getLists().get(i));
                    }
                }

                // Notified even when nothing was added, so a cleared list empties the ListView.
                newsAdapter.notifyDataSetChanged();
            }
        }
    }

    //获取专属活动
    public void getPlatformSpecificActivities(){
        new AsyncTask<Void,Void, GongLueResult>(){

            @Override
            protected GongLueResult doInBackground(Void... voids) {
                GongLueResult respon = null;
                try{
                    respon = GetDataImpl.getInstance(getActivity()).getPlatformSpecificActivities("1", "1");
                }catch (Exception e){
                    e.printStackTrace();
                }
                return respon;
            }

            @Override
            protected void onPostExecute(GongLueResult respon) {
                super.onPostExecute(respon);
                if(isMainFragmentAttached()) {
                    mainFragment2WeakReference.get().getPlatformSpecificActivitiesEnd(respon);
                }
            }
        }.execute();
    }

    private void getPlatformSpecificActivitiesEnd(GongLueResult respon){
        // Null responses, null lists and empty lists leave the list and label unchanged.
        if (respon != null && respon.getLists() != null) {
            if (!(respon.getLists() != null && respon.getLists().size() == 0)) {
                // Items are appended rather than replacing earlier ones, so a second load would
                // add to the list while the label still shows element 0.
                exclusiveEventList.addAll(respon.getLists());

                if (exclusiveEventList != null && exclusiveEventList.size() > 0) {
                    tvPlatformSpecificActivities.setText(exclusiveEventList.get(0).getPost_title());
                }
            }
        }
    }


    //实名认证
    private void realNameClick(){
        // Does nothing before main data has loaded, and opens the dialog only when the cached
        // id_card is not "1".
        if (mainfragmentResult == null) {
            return;
        }
        if (!mainfragmentResult.getC().getUinfo().getId_card().equals("1")) {
            registerDialog = new IdentifyDialog(getActivity());
            registerDialog.setCanceledOnTouchOutside(false);// 不能通过点击Dialog之外的区域取消Dialog
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's window take soft-keyboard input for
            // its text fields.
            registerDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            registerDialog.setView(new EditText(getActivity()));

            registerDialog.show();

            // showKeyboard runs 200 ms after show() on the Timer's own background thread, giving
            // the dialog time to appear first.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //弹出软键盘
                    registerDialog.showKeyboard();
                }
            }, 200);    //200ms后执行

            //给Dialog中的按钮设置监听
            registerDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface(){
                @Override
                public void doCancel() {
                    registerDialog.dismiss();
                }

                @Override
                public void doBind(final String username, final String id) {
                    // An empty name or ID shows a toast and keeps the dialog open without sending
                    // any request.
                    if (username.equals("")) {
                        Toast.makeText(getActivity(), "请填写真实姓名", Toast.LENGTH_LONG).show();
                    } else if (id.equals("")) {
                        Toast.makeText(getActivity(), "请填写身份证号", Toast.LENGTH_LONG).show();
                    } else {
                        new AsyncTask<Void,Void, ResultCode>(){
                            @SuppressLint("WrongThread")
                            @Override
                            protected ResultCode doInBackground(Void... voids) {
                                // The account name goes under "i", the entered real name under "r"
                                // and the ID number under "id"; the JSON string is the request
                                // body.
                                JSONObject params = new JSONObject();
                                try {
                                    params.put("i", WancmsSDKAppService.userinfo.username);
                                    params.put("r", username);
                                    params.put("id", id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return GetDataImpl.getInstance(getActivity()).identify(params.toString());
                            }

                            @Override
                            protected void onPostExecute(ResultCode resultCode) {
                                super.onPostExecute(resultCode);
                                // Results reach identifyEnd only while the fragment is still
                                // attached; otherwise the dialog is left as it is.
                                if(isMainFragmentAttached()) {
                                    mainFragment2WeakReference.get().identifyEnd(resultCode);
                                }
                            }
                        }.execute();
                    }
                }
            });
        }
    }

    private void identifyEnd(ResultCode resultCode){
        // Code 1 means success: the server message is toasted, the dialog is closed, and the
        // cached id_card becomes "1" so later taps no longer open the dialog. Any other code
        // toasts the message and keeps the dialog open for another attempt.
        if (resultCode.code == 1) {
            Toast.makeText(getActivity(), resultCode.data, Toast.LENGTH_SHORT).show();
            registerDialog.dismiss();

            if (mainfragmentResult.getC().getUinfo().getId_card().equals("1")) {

            }
            mainfragmentResult.getC().getUinfo().setId_card("1");//认证状态成功
            tvRealName.setText(MResource.getIdByName(getActivity(),"string", "fragment_main_tv_real_name2"));
        } else {
            Toast.makeText(getActivity(),resultCode.data, Toast.LENGTH_SHORT).show();
        }
    }

    //设置是否有数据小红点  respon 返回结果
    private void setNewNews(ResultCode respon){
        //是否有数据小红点
        if (respon != null && respon.code == 1) {
            // The dot appears only for code 1; a null response or any other code hides it.
            ivNewMessage.setVisibility(View.VISIBLE);
        } else {
            ivNewMessage.setVisibility(View.GONE);
        }

        //消息提示语句是否为new
        if (respon != null) {
            // The host receives the raw code so it can update its own message prompt; a null
            // response skips this call.
            homeMainFragmentListener.messagePromptJudgment(respon.code);
        }
    }

    //提交申请点击
    private void submitApplicationClick(){
        // Action id 6 is passed to the external app as the "actionId" extra; ivMoreBenefits sends
        // 4 and llPlatformCurrency sends 5.
        jumpAPP(6);
    }

    //平台专属活动
    private void platformSpecificActivitiesClick(){
        // Opens only the first exclusive activity's URL, and does nothing until
        // getPlatformSpecificActivitiesEnd has added at least one item.
        if (exclusiveEventList != null && exclusiveEventList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("urlKey", exclusiveEventList.get(0).getUrl());
            bundle.putString("titleKey", "活动详情");
            JumpUtil.getInto(getActivity(), WebActivity.class, bundle);
        }
    }

    //消息界面
    private void intoMessageWeb(){

        // The dot is hidden locally and the host is told to update its own dot before the page
        // opens, so both stay in step.
        ivNewMessage.setVisibility(View.GONE);
        homeMainFragmentListener.updateMessageRedDot();//更新小红点

        // The query adds gameid and username directly to the message URL from UConstants.
        String url =  UConstants.getInstance().getMainMessage() + "?gameid=" + WancmsSDKAppService.gameid + "&username=" + WancmsSDKAppService.userinfo.username;
        Bundle bundle = new Bundle();
        bundle.putString("titleKey", "消息");
        bundle.putString("urlKey", url);
        JumpUtil.getInto(getActivity(), WebActivity.class, bundle);
    }

    //个人中心
    private void intoPersonalCenter(){
        Bundle bundle = new Bundle();
        bundle.putString("titleKey", "个人中心");
        bundle.putString("urlKey", url(UConstants.getInstance().getURLFloatUSER()));
        JumpUtil.getInto(getActivity(), WebActivity.class, bundle);
    }

    /**
     * Builds a signed personal-center URL. For a millisecond time such as "1234567890123",
     * dropping the last three characters gives the seconds value "1234567890". The sign is the MD5
     * of "username=<name>&appkey=<key>&logintime=<seconds>", and the result is
     * url?gameid=..&username=..&logintime=..&sign=..
     */
    public String url(String url){
        String appkey = "YOUR_APP_KEY";//密钥
        String time = String.valueOf(System.currentTimeMillis());
        String time1 =time.substring(0,time.length()-3);
        String sign = Md5Util.md5("username=" + WancmsSDKAppService.userinfo.username + "&appkey=" + appkey + "&logintime=" + time1);

        return url + "?gameid=" + WancmsSDKAppService.gameid + "&username=" + WancmsSDKAppService.userinfo.username + "&logintime=" + time1 + "&sign=" + sign;
    }

    private void seeMoreClick(){
        // Requires loaded, non-empty fanli text; before that, taps on the rebate area do nothing.
        if (mainfragmentResult != null && mainfragmentResult.getC() != null && mainfragmentResult.getC().getGinfo() != null
                && !TextUtils.isEmpty(mainfragmentResult.getC().getGinfo().getFanli())) {
            int simple = 5;
            // Large enough that the expanded state shows the whole text in practice.
            int detailed = 1000;

            if (seeMore) {
                seeMore = false;
                tvRechargeRebate.setMaxLines(simple);
            } else {
                seeMore = true;
                tvRechargeRebate.setMaxLines(detailed);
            }
            //重新设置充值返利
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The text is set again after the line limit changes so the TextView lays itself
                // out with the new limit.
                tvRechargeRebate.setText(Html.fromHtml(mainfragmentResult.getC().getGinfo().getFanli(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvRechargeRebate.setText(Html.fromHtml(mainfragmentResult.getC().getGinfo().getFanli()));
            }
        }
    }

    private void moreTipsClick(){
        JumpUtil.getInto(getActivity(), MoreTipsActivity.class, null);
    }

    private void moreActivityClick(){
        JumpUtil.getInto(getActivity(), ExclusiveEventActivity.class, null);
    }

    //满平台礼包点击
    private void fullPlatformClick(){
        // Nothing happens until quaninfo with a non-empty url has arrived.
        if (mainfragmentResult != null && mainfragmentResult.getC() != null && mainfragmentResult.getC().getQuaninfo() != null
                && !TextUtils.isEmpty(mainfragmentResult.getC().getQuaninfo().getUrl())) {
            Bundle bundle = new Bundle();
            // username and gameid are appended with "&", so the server-provided URL is expected to
            // already contain a query string.
            bundle.putString("urlKey", mainfragmentResult.getC().getQuaninfo().getUrl() + "&username=" + WancmsSDKAppService.userinfo.username + "&gameid=" + WancmsSDKAppService.gameid);
            // The page title comes from the server's quaninfo name rather than a fixed string.
            bundle.putString("titleKey", mainfragmentResult.getC().getQuaninfo().getName());
            JumpUtil.getInto(getActivity(), WebActivity.class, bundle);
        }
    }

    //跳转APP
    private void jumpAPP(int actionId){
        String pkg = "com.douyou.vplay.android";
        // When the target app is installed, any of its running processes are killed first, then it
        // is started with the actionId extra; when it is not installed, the download URL from
        // UConstants is opened with ACTION_VIEW.
        if (Util.isAppInstalled(getActivity(), pkg)) {
            if (Util.isRunning(getActivity(), pkg)) {
                ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    // Matches process names exactly against the package name, so its other named
                    // processes are not affected.
                    if (info.processName.equals("com.douyou.vplay.android")) {
                        android.os.Process.killProcess(info.pid);
                    }
                }
            }
            Intent LaunchIntent = getActivity().getPackageManager()
                    .getLaunchIntentForPackage(pkg);

            Bundle bundle = new Bundle();
            bundle.putInt("actionId", actionId);
            // getLaunchIntentForPackage returns null when the package has no launchable activity,
            // and then nothing is started.
            if (LaunchIntent != null) {
                LaunchIntent.putExtras(bundle);
                // Launch intents from getLaunchIntentForPackage already carry
                // FLAG_ACTIVITY_NEW_TASK, so adding CLEAR_TASK starts the app with its existing
                // task cleared.
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(LaunchIntent);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
            intent.setData(uri);
            getActivity().startActivity(intent);
        }
    }

    //VIP点击
    private void vipClick(){
        // A null or empty VipUrl, including before main data loads, shows a toast; otherwise the
        // host opens the VIP page with the URL and the title "VIP".
        if(TextUtils.isEmpty(VipUrl)){
            Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_LONG);
            toast.setText("敬请期待");
            toast.show();
            return;
        }
        homeMainFragmentListener.updateVipFragment(VipUrl,"VIP");
    }

    @Override
    public void itemClick(GongLueResult.ListsBean listsBean) {
        Bundle bundle = new Bundle();
        bundle.putString("urlKey", listsBean.getUrl());
        bundle.putString("titleKey", "资讯攻略");
        JumpUtil.getInto(getActivity(), WebActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        // The chain compares the clicked id with each bound view's id; rebate row and text both
        // toggle expansion, and both VIP views open the VIP page.
        int viewId = v.getId();

        if(viewId == btSubmitApplication.getId()){//提交申请按钮
            submitApplicationClick();
        }else if(viewId == tvRealName.getId()){//实名认证按钮
            realNameClick();
        }else if(viewId == tvPlatformSpecificActivities.getId()){//平台专属活动
            platformSpecificActivitiesClick();
        }else if(viewId == ivAvatar.getId()){//头像按钮
            intoPersonalCenter();
        }else if(viewId == llGoldCoinMall.getId()){//金币商城按钮
            // The host decides what to show for the gold-coin mall; see setFragment.
            setFragment();
        }else if(viewId == llRechargeRebate.getId()){//充值返利按钮
            seeMoreClick();
        }else if(viewId == llMoreTips.getId()){//更多攻略
            moreTipsClick();
        }else if(viewId == llMoreActivity.getId()){//更多活动
            moreActivityClick();
        }else if(viewId == ivSetting.getId()){//设置按钮(消息按钮)
            // The settings icon opens the message page and clears the unread dot.
            intoMessageWeb();
        }else if(viewId == llVoucher.getId()){//代金券弹窗
            // The voucher popup is handled entirely by the host.
            homeMainFragmentListener.voucherClick();
        }else if(viewId == ivMoreBenefits.getId()){//更多福利(专属代金券)
            // Sends action id 4 to the external app.
            jumpAPP(4);
        }else if(viewId == ivFullPlatform.getId()){//满平台礼包(首充福利)
            fullPlatformClick();
        }else if(viewId == tvRechargeRebate.getId()){//充值返利
            seeMoreClick();
        }else if(viewId == llVip.getId()){//VIP界面
            vipClick();
        }else if(viewId == ivVip.getId()){//VIP界面
            vipClick();
        }
        else if(viewId == fragmentMainLl.getId()){

        }
        else if(viewId == llPlatformCurrency.getId()){//平台币充值
            // Sends action id 5 to the external app.
            jumpAPP(5);
        }
    }

    /**
     * The host activity implements this interface: deal and VIP requests, message red-dot updates
     * and voucher taps from this fragment are forwarded through it.
     */
    public interface HomeMainFragmentListener{
        void updateDealFragment();
        /**
         * Called from intoMessageWeb after this fragment hides its own dot.
         */
        void updateMessageRedDot();//更新消息小红点
        void updateVipFragment(String vipUrl,String vipTitle);

        /**
         * Receives the raw code from the message check; called only when the response is non-null.
         */
        void messagePromptJudgment(int code); //消息提示语句是否为new
        void voucherClick();
    }

    /**
     * The view fields below are assigned in initView from the inflated layout; async results reach
     * them only after passing isMainFragmentAttached.
     */
    Button btSubmitApplication;
    TextView tvPlatformSpecificActivities;
    TextView tvName;
    ImageView ivAvatar;
    ImageView ivMoreBenefits;
    TextView tvPlatformCurrency;
    TextView tvRealName;
    LinearLayout llGoldCoinMall;
    LinearLayout llMoreTips;
    LinearLayout llVoucher;
    ListView rvNews;
    ImageView ivSetting;
    ImageView ivFullPlatform;
    TextView tvRechargeRebate;
    LinearLayout llMoreActivity;
    LinearLayout llRechargeRebate;
    LinearLayout llVip;
    ImageView ivVip;
    View viewFullPlatform;
    LinearLayout fragmentMainLl;
    LinearLayout llPlatformCurrency;
    FrameLayout flMainFragmentContainer;
    ScrollView sv_fragment_main;
    LinearLayout fragmentMainLlNoFragment;
    /**
     * Unread-message dot: setNewNews shows or hides it from the check result, and intoMessageWeb
     * hides it when the message page opens.
     */
    ImageView ivNewMessage;
}
