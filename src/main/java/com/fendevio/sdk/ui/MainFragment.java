/*
 * A floating account panel for an SDK host: it shows the player's profile, balance, rebate text,
 * an event post and up to three guide entries, and it routes taps to in-app web pages, a companion
 * app or the browser. onCreateView inflates the layout, binds every widget in init, then starts
 * two background loads whose results fill those widgets and are stored in datas and gongluedata.
 * onClick reads that stored state, so several taps do nothing until the matching load has
 * returned. A broadcast receiver, registered in onCreate and removed in onDestroy, lets other
 * screens close the side drawer that holds the guide list.
 */
package com.fendevio.sdk.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.domain.LogoutcallBack;
import com.fendevio.sdk.domain.MainfragmentResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.floatwindow.FloatViewImpl;
import com.fendevio.sdk.floatwindow.FloatWebActivity;
import com.fendevio.sdk.floatwindow.FloatWindowManager;
import com.fendevio.sdk.model.ExclusiveEvent;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.view.IdentifyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is its own click listener for most widgets; onClick tells the sources apart by
 * comparing view ids.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    /**
     * Host object taken by casting the fragment's context; the switch-account branch of onClick
     * reads its logout listener and then clears it.
     */
    private FloatDetailed floatDetailed = (FloatDetailed) getContext();

    private View view;

    private TextView switch_text;

    private LinearLayout main_ll_load_more;
    private TextView main_li1_tag,main_li2_tag,main_li3_tag;
    private TextView main_text1, main_text2, main_text3;
    private RelativeLayout wancms_mainfragment_re1,mian_re_huodong;
    /**
     * Drawer whose end-side panel is opened by the "more guides" tap and closed by the
     * FILTER_CLOSE_PAGE broadcast; public so code outside the fragment can reach it.
     */
    public DrawerLayout mainfragment_sidebar;
    private RelativeLayout wancms_mainfragment_re2;
    private  ImageView main_coin,main_renzheng;
    private TextView main_user, main_ttb,main_gold;
    private TextView main_fanli_text1;
    private Button main_fanli_text2;

    /**
     * Last successful main-data response; stays null until getMainDatas succeeds, which is why the
     * event and identity taps check it first.
     */
    private MainfragmentResult datas;

    private TextView main_fanli,  main_fanli_button, main_activity;
    private ImageView main_jiantou;
    private TextView main_gonglue1, main_gonglue2, main_gonglue3;

    private TextView main_gonglue_more;
    private LinearLayout main_li_1, main_li_2, main_li_3;
    /**
     * Whether the rebate text is expanded past four lines; flipped only by the main_fanli_button
     * branch of onClick.
     */
    private boolean fanliopen = false;

    private DealFragment dealFragment;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Guide entries appended by getgonglue; onClick opens index 0, 1 or 2 only when the list is
     * long enough.
     */
    private List<GongLueResult.ListsBean> gongluedata;
    private List<ExclusiveEvent> exclusiveEventsAll, exclusiveEventsNow;

    /**
     * Action string other components broadcast to make this fragment close its drawer.
     */
    public static final String FILTER_CLOSE_PAGE = "FILTER_CLOSE_PAGE";
    /**
     * Receiver registered for that one action; it closes the end-side drawer when the drawer view
     * has been found, so a broadcast that arrives before onCreateView has run does nothing.
     */
    private BroadcastReceiver closePageBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only FILTER_CLOSE_PAGE is registered, so it is the only case handled.
            switch (action) {
                case FILTER_CLOSE_PAGE:
                    if (mainfragment_sidebar != null) {
                        mainfragment_sidebar.closeDrawer(Gravity.END);
                    }

                    break;
            }

        }
    };

    /**
     * Registers the close-page receiver on the host activity so it lives as long as the fragment,
     * not just its view; onDestroy removes it from the same activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Filter holds the single close-page action so no other broadcasts reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(FILTER_CLOSE_PAGE);
        getActivity().registerReceiver(closePageBroadcastReceiver, filter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout id is looked up by name at run time through MResource rather than through a
        // generated constant.
        view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_main"), container, false);

        // init must run before the two loads below, because their callbacks write into the widgets
        // it finds.
        init();

        // Starts the profile load; its callback fills the header, balance, rebate and event views
        // and stores datas.
        getMainDatas();

        // Starts the guide load; its callback fills up to three guide rows and hides the unused
        // ones.
        getgonglue();

        return view;
    }

    /**
     * Unregisters the receiver on the same activity it was registered with in onCreate; the
     * activity check skips this when the fragment is already detached.
     */
    @Override
    public void onDestroy() {
        if (getActivity() != null) {

            if (closePageBroadcastReceiver != null) {
                getActivity().unregisterReceiver(closePageBroadcastReceiver);
            }
        }

        super.onDestroy();
    }

    /**
     * Finds every widget in the inflated view, wires click handlers, sizes the drawer panel and
     * creates the lists that the loads and onClick share; it needs view to be set, so only
     * onCreateView calls it.
     */
    public void init() {


        switch_text = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "switch_text"));

        switch_text.setOnClickListener(this);

        main_text1 = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_text1"));

        main_ll_load_more = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_ll_load_more"));

        main_ll_load_more.setOnClickListener(this);

        main_li1_tag = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_li1_tag"));

        main_li2_tag = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_li2_tag"));

        main_li3_tag = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_li3_tag"));

        main_text2 = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_text2"));

        main_text3 = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_text3"));

        //跳转应用
        main_text3.setOnClickListener(new View.OnClickListener() {
            // Opens the companion app with action id 10, or falls back to the browser address from
            // UConstants when that app is not installed.
            @Override
            public void onClick(View view) {
                //若安装，调起
                if (Util.isAppInstalled(getActivity(), "com.douyou.vplay.android")) {

                    // When the companion app is running, every process carrying its package name
                    // is asked to be killed, so the launch below starts it afresh with the new
                    // extras.
                    if (Util.isRunning(getActivity(), "com.douyou.vplay.android")) {
                        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo info : infos) {
                            if (info.processName.equals("com.douyou.vplay.android")) {
                                Process.killProcess(info.pid);
                            }
                        }
                    }

                    // Launch intent is null when the package has no launcher activity, in which
                    // case nothing is started.
                    PackageManager packageManager = getActivity().getPackageManager();
                    Intent LaunchIntent = packageManager.getLaunchIntentForPackage("com.douyou.vplay.android");

                    Bundle bundle = new Bundle();
                    bundle.putInt("actionId", 10);
                    if (LaunchIntent != null) {
                        LaunchIntent.putExtras(bundle);
                        // CLEAR_TASK clears any existing task of the launched app before its
                        // launch activity starts, so it reads the actionId extra on a new start.
                        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(LaunchIntent);
                    }

                } else {

                    //未安装则用浏览器打开跳转地址
                    Intent intent = new Intent();
                    // A plain VIEW intent on the jump address lets the system pick a browser.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                    intent.setData(content_url);
                    getActivity().startActivity(intent);
                }

            }
        });

        wancms_mainfragment_re1 = (RelativeLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "wancms_mainfragment_re1"));

        wancms_mainfragment_re1.setOnClickListener(this);

        mian_re_huodong = (RelativeLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "mian_re_huodong"));

        mian_re_huodong.setOnClickListener(this);

        wancms_mainfragment_re2 = (RelativeLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "wancms_mainfragment_re2"));

        mainfragment_sidebar = (DrawerLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "mainfragment_sidebar"));

        // Drawer panel is sized to the full screen height and the screen width minus 120 pixels;
        // on a 1080-pixel-wide screen it is 960 pixels wide, which leaves a strip of the main
        // content visible.
        ViewGroup.LayoutParams leftParams = wancms_mainfragment_re2.getLayoutParams();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        leftParams.height = height;
        leftParams.width = width - 120;
        wancms_mainfragment_re2.setLayoutParams(leftParams);

        // A transparent scrim means the content behind the open drawer is not dimmed.
        mainfragment_sidebar.setScrimColor(Color.TRANSPARENT);

        main_user = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_user"));

        main_coin = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_coin"));

        main_gold= (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_gold"));
        main_ttb = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_ttb"));

        main_fanli_text1 = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_fanli_text1"));
        main_fanli_text2 = (Button) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_fanli_text2"));
        main_gold.setOnClickListener(this);
        main_ttb.setOnClickListener(this);


        main_fanli = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_fanli"));

        main_fanli_button = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_fanli_button"));

        main_fanli_button.setOnClickListener(this);

        main_jiantou = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_jiantou"));

        main_gonglue1 = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_gonglue1"));

        main_gonglue2 = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_gonglue2"));

        main_gonglue3 = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_gonglue3"));

        //跳转应用
        main_fanli_text2.setOnClickListener(this);
        //查看返利
        main_fanli_text1.setOnClickListener(this);


//跳转公略

        main_gonglue_more = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_gonglue_more"));

        main_gonglue_more.setOnClickListener(this);

        main_li_1 = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_li_1"));

        main_li_2 = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_li_2"));

        main_li_3 = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_li_3"));

        main_li_1.setOnClickListener(this);
        main_li_2.setOnClickListener(this);
        main_li_3.setOnClickListener(this);

        main_coin.setOnClickListener(this);
        main_activity = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_activity"));
        main_activity.setOnClickListener(this);
        main_renzheng = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), "id", "main_renzheng"));

        //打开认证
        main_renzheng.setOnClickListener(new View.OnClickListener() {
            // Shows the identity dialog only when verification is not yet recorded; a stored
            // id_card of "1" means verified, and the tap then does nothing.
            @Override
            public void onClick(View v) {
                // Tapping before the profile load returns is ignored, because the verification
                // flag lives in datas.
                if (datas == null) {
                    return;
                }
                if (datas.getC().getUinfo().getId_card().equals("1")){

                }else {
                    // Dialog cannot be closed by touching outside it; clearing
                    // FLAG_ALT_FOCUSABLE_IM together with the EditText passed to setView lets the
                    // soft keyboard appear in it.
                    final IdentifyDialog  registerDialog = new IdentifyDialog(getActivity());
                    registerDialog.setCanceledOnTouchOutside(false);
                    Window window = registerDialog.getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    registerDialog.setView(new EditText(getActivity()));
                    registerDialog.show();

                    // Keyboard is requested 200 ms after show, from the Timer's own thread, giving
                    // the dialog time to appear first.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            registerDialog.showKeyboard();
                        }
                    }, 200);

                    // Cancel just closes the dialog; bind checks the two fields and then submits
                    // them.
                    registerDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {

                        public void doCancel() {
                            registerDialog.dismiss();
                        }

                        public void doBind(String username, String id) {

                            // Empty name or empty id number only shows a toast and leaves the
                            // dialog open; both must be non-empty before anything is sent.
                            if(username.equals("")){
                                Toast.makeText(getActivity(), "请填写真实姓名", android.widget.Toast.LENGTH_LONG).show();
                            }else if(id.equals("")){
                                Toast.makeText(getActivity(), "请填写身份证号", android.widget.Toast.LENGTH_LONG).show();
                            }else {
                                // Identity request runs off the main thread; its result is handled
                                // back on the main thread in onPostExecute.
                                AsyncTask<Void, Void, ResultCode> task = new AsyncTask<Void, Void, ResultCode>() {

                                    @Override
                                    @SuppressLint("WrongThread")
                                    protected ResultCode doInBackground(Void... params) {
                                        ResultCode respon = null;
                                        JSONObject json = new JSONObject();
                                        try {
                                            // Request body is a JSON object with the logged-in
                                            // username under "i", the real name under "r" and the
                                            // id number under "id".
                                            json.put("i", WancmsSDKAppService.userinfo.username);
                                            json.put("r", username);
                                            json.put("id", id);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Response text from the server is shown as a toast in
                                        // both branches below.
                                        respon = GetDataImpl.getInstance(getActivity()).identify(json.toString());
                                        return respon;
                                    }

                                    @Override
                                    protected void onPostExecute(ResultCode respon) {
                                        super.onPostExecute(respon);

                                        // Code 1 means the verification was accepted; any other
                                        // code leaves the dialog open so the user can correct the
                                        // fields.
                                        if (respon.code == 1) {

                                            Toast.makeText(getActivity(), respon.data, Toast.LENGTH_SHORT).show();

                                            registerDialog.dismiss();

                                            if (datas.getC().getUinfo().getId_card().equals("1")){

                                            }
                                            // Local flag is set to "1" so a later tap on the icon
                                            // skips the dialog without reloading, and the icon
                                            // switches to the verified image.
                                            datas.getC().getUinfo().setId_card("1");
                                            main_renzheng.setImageResource(MResource.getIdByName(getActivity(), "drawable", "main_authentication_img2"));

                                        } else {
                                            Toast.makeText(getActivity(), respon.data, Toast.LENGTH_SHORT).show();
                                        }


                                    }
                                };
                                task.execute();
                            }
                        }
                    });
                }
            }
        });

        // Lists are created here, before the async loads are started, so their callbacks and
        // onClick never see them null.
        dealFragment = new DealFragment();
        gongluedata = new ArrayList<>();
        exclusiveEventsAll = new ArrayList<>();
        exclusiveEventsNow = new ArrayList<>();

    }

    /**
     * Independent if checks compare the clicked view's id with each known widget; branches that
     * read loaded data are guarded so taps before loading finish have no effect.
     */
    @Override
    public void onClick(View v) {

        //切换账号
        if (v.getId() == switch_text.getId()) {
            //退出登录并通知回调
            if (floatDetailed.logoutlistener != null){
                // Logout listener is told once with the current username and then cleared, so a
                // later switch does not notify it again.
                LogoutcallBack logoutcallBack = new LogoutcallBack();

                logoutcallBack.username = WancmsSDKAppService.userinfo.username;

                floatDetailed.logoutlistener.logoutSuccess(logoutcallBack);

                floatDetailed.logoutlistener = null;
            }

            // After marking the SDK logged out, the floating view and window are hidden and the
            // host activity is finished.
            WancmsSDKAppService.isLogin = false;

            FloatViewImpl.hidFloat();
            FloatWindowManager.getInstance().dismissWindow();

            getActivity().finish();
        }
        //活动
        if (v.getId() == mian_re_huodong.getId() && datas != null) {
            // Opens the event post in the in-app web activity; NEW_TASK lets the start work from
            // any context.
            Intent intent_view = new Intent(getActivity(), FloatWebActivity.class);
            intent_view.putExtra("url", datas.getC().getPost().getUrl());
            intent_view.putExtra("title_general_purpose", "活动详情");
            intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent_view);
        }
        //活动
        if (v.getId() == main_activity.getId() && datas != null) {
            // Event text view opens the same post page as the event row above.
            Intent intent_view = new Intent(getActivity(), FloatWebActivity.class);
            intent_view.putExtra("url", datas.getC().getPost().getUrl());
            intent_view.putExtra("title_general_purpose", "活动详情");
            intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent_view);
        }


        //打开应用
        if (v.getId() == wancms_mainfragment_re1.getId()) {
            //若安装，调起
            if (Util.isAppInstalled(getActivity(), "com.douyou.vplay.android")) {

                // This row only launches the companion app with an empty extras bundle: unlike the
                // other launch paths it neither kills a running copy nor sets actionId or
                // CLEAR_TASK.
                PackageManager packageManager = getActivity().getPackageManager();
                Intent LaunchIntent = packageManager.getLaunchIntentForPackage("com.douyou.vplay.android");

                Bundle bundle = new Bundle();
                if (LaunchIntent != null) {
                    LaunchIntent.putExtras(bundle);
                    startActivity(LaunchIntent);
                }

            } else {

                //未安装则用浏览器打开跳转地址
                Intent intent = new Intent();
                // When the app is missing, the jump address is opened through a VIEW intent, the
                // same fallback used by the other launch paths.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                intent.setData(content_url);
                getActivity().startActivity(intent);
            }
        }
        //查看所有返利
        if (v.getId() == main_fanli_button.getId()) {
            // Expands only when collapsed and the text is showing exactly four lines; a rebate
            // text of three lines goes to the else branch, which keeps it at a four-line maximum
            // and the collapsed label and arrow.
            if (!fanliopen && main_fanli.getLineCount() == 4) {
                // A maximum of 100 lines is used as the expanded state, enough to show the full
                // rebate text.
                main_fanli.setMaxLines(100);
                fanliopen = true;
                main_fanli_button.setText("收起");
                main_jiantou.setImageResource(MResource.getIdByName(getActivity(), "drawable", "wancms_jiantou_top"));
            } else {
                main_fanli.setMaxLines(4);
                fanliopen = false;
                main_fanli_button.setText("查看所有返利");
                main_jiantou.setImageResource(MResource.getIdByName(getActivity(), "drawable", "wancms_jiantou_button"));
            }
        }

        //打开金币
        if (v.getId() == main_gold.getId()) {

            //若安装，调起
            if (Util.isAppInstalled(getActivity(), "com.douyou.vplay.android")) {

                // Same kill-then-relaunch sequence as the main_text3 handler, here with action id
                // 4.
                if (Util.isRunning(getActivity(), "com.douyou.vplay.android")) {
                    ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        if (info.processName.equals("com.douyou.vplay.android")) {
                            Process.killProcess(info.pid);
                        }
                    }
                }

                PackageManager packageManager = getActivity().getPackageManager();
                Intent LaunchIntent = packageManager.getLaunchIntentForPackage("com.douyou.vplay.android");

                Bundle bundle = new Bundle();
                // actionId is the only extra placed on the launch intent; the companion app reads
                // it on its fresh start.
                bundle.putInt("actionId", 4);
                if (LaunchIntent != null) {
                    LaunchIntent.putExtras(bundle);
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(LaunchIntent);
                }

            } else {

                //未安装则用浏览器打开跳转地址
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                intent.setData(content_url);
                getActivity().startActivity(intent);
            }
        }

        //打开返利
        if (v.getId() == main_fanli_text1.getId()) {
            //若安装，调起
            if (Util.isAppInstalled(getActivity(), "com.douyou.vplay.android")) {

                // Rebate view uses the same sequence with action id 6.
                if (Util.isRunning(getActivity(), "com.douyou.vplay.android")) {
                    ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        if (info.processName.equals("com.douyou.vplay.android")) {
                            Process.killProcess(info.pid);
                        }
                    }
                }

                PackageManager packageManager = getActivity().getPackageManager();
                Intent LaunchIntent = packageManager.getLaunchIntentForPackage("com.douyou.vplay.android");

                Bundle bundle = new Bundle();
                // Same action id 6 as the main_fanli_text2 branch below, so both taps open the
                // same target in the companion app.
                bundle.putInt("actionId", 6);
                if (LaunchIntent != null) {
                    LaunchIntent.putExtras(bundle);
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(LaunchIntent);
                }

            } else {

                //未安装则用浏览器打开跳转地址
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                intent.setData(content_url);
                getActivity().startActivity(intent);
            }

        }

        //跳转应用
        if (v.getId() == main_fanli_text2.getId()) {
            //若安装，调起
            if (Util.isAppInstalled(getActivity(), "com.douyou.vplay.android")) {

                // This branch searches the running processes for the app without first calling
                // isRunning, then launches with action id 6 and CLEAR_TASK.
                ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.processName.equals("com.douyou.vplay.android")) {
                        Process.killProcess(info.pid);
                    }
                }


                PackageManager packageManager = getActivity().getPackageManager();
                Intent LaunchIntent = packageManager.getLaunchIntentForPackage("com.douyou.vplay.android");
                Bundle bundle = new Bundle();
                bundle.putInt("actionId", 6);
                if (LaunchIntent != null) {
                    LaunchIntent.putExtras(bundle);
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(LaunchIntent);
                }

            } else {

                //未安装则用浏览器打开跳转地址
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                intent.setData(content_url);
                getActivity().startActivity(intent);
            }

        }
        //查看攻略
        if (v.getId() == main_gonglue_more.getId()) {
            // Guide list lives in the end-side drawer; the receiver closes it again on a
            // close-page broadcast.
            mainfragment_sidebar.openDrawer(Gravity.END);
        }
        //第一条
        if (v.getId() == main_li_1.getId() && gongluedata.size() > 0) {

            // Each guide row opens its entry's URL only when the list holds that index, so rows
            // for missing entries do nothing.
            Intent intent_view = new Intent(getActivity(), FloatWebActivity.class);
            intent_view.putExtra("url", gongluedata.get(0).getUrl());
            intent_view.putExtra("title_general_purpose", "资讯攻略");
            intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent_view);

        }
        //第二条
        if (v.getId() == main_li_2.getId() && gongluedata.size() > 1) {

            Intent intent_view = new Intent(getActivity(), FloatWebActivity.class);
            intent_view.putExtra("url", gongluedata.get(1).getUrl());
            intent_view.putExtra("title_general_purpose", "资讯攻略");
            intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent_view);

        }
        //第三条
        if (v.getId() == main_li_3.getId() && gongluedata.size() > 2) {

            Intent intent_view = new Intent(getActivity(), FloatWebActivity.class);
            intent_view.putExtra("url", gongluedata.get(2).getUrl());
            intent_view.putExtra("title_general_purpose", "资讯攻略");
            intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent_view);

        }

        //点击头像进入
        if (v.getId() == main_coin.getId()) {
            // Profile page address is built by url(), which appends the game id, username, login
            // time in seconds and an MD5 sign.
            Intent intent_view = new Intent(getActivity(), FloatWebActivity.class);
            intent_view.putExtra("url", url(UConstants.getInstance().getURLFloatUSER()));
            intent_view.putExtra("title_general_purpose", "个人中心");
            intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent_view);
        }

        if (v.getId() == main_ll_load_more.getId()) {

            // Hides the load-more row and replaces the shown event list with a copy of the full
            // one.
            main_ll_load_more.setVisibility(View.GONE);
            exclusiveEventsNow.clear();
            exclusiveEventsNow.addAll(exclusiveEventsAll);

        }

    }


    //画面接口
    public void getMainDatas( ) {

        // Loads the profile data in the background; an exception there leaves the result null, and
        // the callback then leaves every view unchanged.
        AsyncTask<Void, Void, MainfragmentResult> task = new AsyncTask<Void, Void, MainfragmentResult>() {

            @Override
            protected MainfragmentResult doInBackground(Void... params) {
                MainfragmentResult result = null;
                try {
                    // GetDataImpl is created with the host activity, which getActivity returns on
                    // the worker thread as well.
                    result = GetDataImpl.getInstance(getActivity()).GetMainDatas();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(MainfragmentResult respon) {
                super.onPostExecute(respon);

                // Only a response whose a field is "1" is stored and shown; a null or any other
                // response keeps the previous datas.
                if (respon != null && "1".equals(respon.getA())) {

                   datas=respon;

                    main_text1.setText(datas.getC().getTinfo().getT_title());
                    main_text2.setText(datas.getC().getTinfo().getT_desc());

                    main_user.setText("玩家" + datas.getC().getUinfo().getNicename());
                        // Avatar is loaded through Glide with a circle crop only when its address
                        // is not empty, otherwise the layout's default image stays.
                        if (!datas.getC().getUinfo().getAvatar().equals("")){
                            Glide.with(getContext()).load(datas.getC().getUinfo().getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(main_coin);
                        }

                    // Balance label is the platform-coin prefix, the money value, then the unit
                    // character.
                    main_ttb.setText("平台币 ："+datas.getC().getUinfo().getMoney()+"个");

                    main_fanli.setText(datas.getC().getGinfo().getFanli());

                    main_activity.setText(datas.getC().getPost().getT_desc());

                    // A stored id_card of "1" swaps in the verified icon, matching the image the
                    // identity dialog sets after a successful bind.
                    if (datas.getC().getUinfo().getId_card().equals("1")){
                        //已认证
                        main_renzheng.setImageResource(MResource.getIdByName(getActivity(), "drawable", "main_authentication_img2"));

                    }


                }
            }
        };
        task.execute();
    }

    //公略
    public void getgonglue(){

        // Loads the guide entries in the background with the fixed arguments "3" and "1"; a
        // failure yields null and changes nothing on screen.
        AsyncTask<Void, Void, GongLueResult> task = new AsyncTask<Void, Void, GongLueResult>() {

            @Override
            protected GongLueResult doInBackground(Void... params) {
                GongLueResult result = null;
                try {
                    // Exceptions from the request are caught and printed, so the task always
                    // returns, possibly with null.
                    result = GetDataImpl.getInstance(getActivity()).GetGonglueDatas("3","1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(GongLueResult respon) {
                super.onPostExecute(respon);

                // A response with a null list is ignored, leaving the rows with their layout
                // defaults.
                if (respon != null && respon.getLists() != null) {

                  // Entries are appended to the shared list that onClick indexes; the switch then
                  // uses its size, while titles are read from the response itself.
                  gongluedata.addAll(respon.getLists());

                   //公略数量
                    switch (gongluedata.size()){
                        // Size picks how many rows are filled: with 2 entries rows one and two get
                        // titles and row three is hidden; with none all three are hidden.
                        case 0:
                            main_li_1.setVisibility(View.GONE);
                            main_li_2.setVisibility(View.GONE);
                            main_li_3.setVisibility(View.GONE);
                            break;
                        case 1:
                            main_gonglue1.setText(respon.getLists().get(0).getPost_title());
                            // A row's tag view is restyled in red with the event label only when
                            // the entry's tag equals that label; other tags keep the layout's
                            // default tag look.
                            if (respon.getLists().get(0).getTag().equals("活动")){
                                main_li1_tag.setBackgroundColor(Color.parseColor("#EF5651"));
                                main_li1_tag.setText("活动");
                            }
                            main_li_2.setVisibility(View.GONE);
                            main_li_3.setVisibility(View.GONE);
                            break;
                        case 2:
                            main_gonglue1.setText(respon.getLists().get(0).getPost_title());
                            if (respon.getLists().get(0).getTag().equals("活动")){
                                main_li1_tag.setBackgroundColor(Color.parseColor("#EF5651"));
                                main_li1_tag.setText("活动");
                            }

                            if (respon.getLists().get(1).getTag().equals("活动")){
                                main_li2_tag.setBackgroundColor(Color.parseColor("#EF5651"));
                                main_li2_tag.setText("活动");
                            }
                            main_gonglue2.setText(respon.getLists().get(1).getPost_title());
                            main_li_3.setVisibility(View.GONE);
                            break;
                        // Three entries fill every row and hide none.
                        case 3:
                            main_gonglue1.setText(respon.getLists().get(0).getPost_title());
                            main_gonglue2.setText(respon.getLists().get(1).getPost_title());
                            main_gonglue3.setText(respon.getLists().get(2).getPost_title());
                            if (respon.getLists().get(0).getTag().equals("活动")){
                                main_li1_tag.setBackgroundColor(Color.parseColor("#EF5651"));
                                main_li1_tag.setText("活动");
                            }
                            if (respon.getLists().get(1).getTag().equals("活动")){
                                main_li2_tag.setBackgroundColor(Color.parseColor("#EF5651"));
                                main_li2_tag.setText("活动");
                            }
                            if (respon.getLists().get(2).getTag().equals("活动")){
                                main_li3_tag.setBackgroundColor(Color.parseColor("#EF5651"));
                                main_li3_tag.setText("活动");
                            }
                            break;
                        // More than three entries changes no row, leaving all three with their
                        // layout defaults, even though onClick can still open the first three.
                        default:
                            break;
                    }

                }
            }
        };
        task.execute();


    }



    //生成带签名参数的地址
    public String url(String URL){
        // App key is mixed into the signature string but not sent in the query, so the server must
        // hold the same key to check the sign.
        String appkey = "YOUR_APP_KEY";
        String time = String.valueOf(System.currentTimeMillis());
        // Dropping the last three digits turns milliseconds into seconds: 1234567890123 becomes
        // 1234567890.
        String timeStr = time.substring(0, time.length() - 3);
        // Signed text is username, appkey and logintime joined in this order as a query string;
        // the MD5 of it is sent as sign.
        String sign = "username=" + WancmsSDKAppService.userinfo.username + "&appkey=" + appkey + "&logintime=" + timeStr;
        sign = Md5Util.md5(sign);

        // Query carries gameid, username, logintime and sign after the given base address, which
        // must not already contain a query string since a "?" is always added.
        return URL+"?gameid=" + WancmsSDKAppService.gameid + "&username=" + WancmsSDKAppService.userinfo.username+ "&logintime=" + timeStr+ "&sign=" + sign;
    }

}
