/*
 * Shows an announcement page in a dialog that cannot be cancelled; its WebView loads the url
 * passed in the fragment arguments. The page reaches the app through a JavaScript object named
 * AndroidWebView, which can resize the WebView, open links in other apps, close the dialog or the
 * host activity, and record a no-reminder time. Links whose host differs from the announcement's
 * host leave the WebView through an ACTION_VIEW intent. The close button and ll_test save the
 * current time through SaveUserInfoManager when the no-reminder row is selected, then report to
 * the ClickListenerInterface set by setClicklistener.
 */
package com.fendevio.sdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;

public class NoticeBoardFragment extends DialogFragment implements View.OnClickListener{

    private Context context;
    private String content;
    private View view;
    private TextView tvContent;
    private ImageView notive_notice;
    WebView webView;
    private RelativeLayout ll_test;
    private TextView imgClose;
    private LinearLayout llNoReminder;
    private ImageView ivSelected;
    /**
     * Toggled by the no-reminder row; setTimeInterval saves a time only while it is true.
     */
    private boolean selected = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept as the context for the resource lookups in initView.
        context =getActivity();

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            Log.e("gamesdk", "设置公告栏透明");
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getDialog().getWindow().setStatusBarColor(Color.TRANSPARENT);

        }

        view = inflater.inflate(MResource.getIdByName(context, "layout", "wancms_announcement2"), container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments are read before initView because initView loads url straight away; without
            // arguments url stays null.
            content = bundle.getString("content");
            url = bundle.getString("url");
        }
        // With cancelling disabled, neither the back key nor an outside touch closes the dialog,
        // so it ends only through the click and JavaScript paths below.
        setCancelable(false);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
//设置Dialog透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This size and the zero dim are provisional: onStart resets the width to a share of the
        // screen and the dim to 0.75.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.dimAmount = 0.0f;
        getDialog().getWindow().setAttributes(layoutParams);
        // initView must run first because it assigns webView, which initWeb then configures.
        initView();
        initWeb();
        return view;
    }

    private void initWeb() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件

        //支持js
        webSettings.setJavaScriptEnabled(true);
        //设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        //关闭缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        //设置DOM缓存
        webSettings.setDomStorageEnabled(true);
        //设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //不加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //增加js接口
        webView.addJavascriptInterface(new JsInterface(getActivity()),
                "AndroidWebView");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        // PayWebViewClient keeps navigation on the announcement's host and cancels loads that hit
        // certificate errors.
        webView.setWebViewClient(new PayWebViewClient());
    }

    private void initView() {

        tvContent = (TextView)view.findViewById(MResource.getIdByName(context, "id", "dialog_tv_text"));
        webView = (WebView)view.findViewById(MResource.getIdByName(context, "id", "web_view"));
        notive_notice = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "notive_notice"));
        ll_test = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "ll_test"));
        imgClose = (TextView)view.findViewById(MResource.getIdByName(context, "id", "wancms_dialog_close"));

        llNoReminder = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "ll_no_reminder"));
        ivSelected = (ImageView) view.findViewById(MResource.getIdByName(context,"id","iv_selected") );


        notive_notice.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        ll_test.setOnClickListener(this);
        llNoReminder.setOnClickListener(this);
            webView.loadUrl(url);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();

        Configuration newConfig = getContext().getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Width is half the screen in landscape and 80 percent otherwise, truncated by the int
            // cast, and height wraps the content. For example, a 1080 px portrait width gives 864
            // px, and a 2340 px landscape width gives 1170 px.
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);


        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog's own background stays transparent while the activity behind it is dimmed
            // to 75 percent.
            window.setDimAmount((float) 0.75);
            DisplayMetrics dm2 = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm2);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();


            dialog.getWindow().setAttributes(attributes);
        }
        super.onStart();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the onStart width rule with the new display metrics when the orientation
        // changes while the dialog is showing.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {

        // Every branch that calls doCancel needs setClicklistener to have been called first, or
        // the call throws NullPointerException.
        if(  imgClose.getId() ==v.getId()){
            // The close button saves the time first when no-reminder is selected, then leaves
            // dismissal to the listener; this branch does not call dismiss itself.
            setTimeInterval();
            clickListenerInterface.doCancel();


        }

        else if( llNoReminder.getId() ==v.getId()){
            // Each tap flips the flag and swaps the icon: icon_yuandui when selected, icon_yuan
            // when not. Nothing is saved until a close path calls setTimeInterval.
            selected = !selected;
            if(selected){
                ivSelected.setImageResource(MResource.getIdByName(getContext(),"drawable","icon_yuandui") );
            }else{
                ivSelected.setImageResource(MResource.getIdByName(getContext(),"drawable","icon_yuan") );
            }
        }

        else if (notive_notice.getId() ==v.getId()){
            // This path dismisses the dialog itself and skips setTimeInterval, so the no-reminder
            // choice is not saved here.
            dismiss();
            clickListenerInterface.doCancel();
        }
        else if (ll_test.getId() ==v.getId()){
            // Same effect as the close button: save if selected, then report to the listener.
            setTimeInterval();
            clickListenerInterface.doCancel();
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }




    /**
     * Callback supplied by the host, told when the user or the page closes the announcement.
     */
    public interface  ClickListenerInterface {

        public void doCancel();
    }

    private NoticeBoardFragment.ClickListenerInterface clickListenerInterface;
    /**
     * Announcement address from the arguments, also used as the reference host for
     * PayWebViewClient's link check.
     */
    String url;

    public void setClicklistener(NoticeBoardFragment.ClickListenerInterface clicklistener) {
        this.clickListenerInterface = clicklistener;
    }

    class PayWebViewClient extends WebViewClient {
        private String url;
        /**
         * The fragment's url is reached through NoticeBoardFragment.this because this class's own
         * url field shadows it. TextUtils.equals treats two null hosts as equal, so such links
         * load in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link to another site opens in the browser, away from the page's JS interface.
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(NoticeBoardFragment.this.url).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Same-host links return the default false, so the WebView loads them itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload delegates to the string one, so every API level applies
            // the same host rule.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            this.url = url;
            super.onPageFinished(view, url);

            // Measuring with UNSPECIFIED specs lets the WebView size itself to its loaded content;
            // the logged values are the encoded spec ints, both 0.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            Log.i("!!!", "测试：重新测量的宽:" + w + " 高：" + h);
            webView.measure(w, h);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            }
        }

        @TargetApi(value = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {

            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时中止加载
            handler.cancel();
        }
    }

    private class JsInterface {
        /**
         * Host activity captured at construction, used to post work to its main thread and to
         * finish it.
         */
        private Activity context;

        JsInterface(Activity c) {
            context = c;
        }


        // 在 js 中调用该方法，设置 Webview 高度
        @JavascriptInterface
        public void setWebHeight(final float height) {
            // JavaScript interface methods are called on a WebView background thread, so the
            // layout change is posted to the main thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView
                            .getLayoutParams();
                    float density = webView.getResources().getDisplayMetrics().density;
                    // The page's value is scaled by screen density and truncated to device pixels,
                    // so 300 at density 2.75 gives 825; the cast assumes the WebView's parent is a
                    // LinearLayout.
                    params.height = (int) (height * density);
                    webView.setLayoutParams(params);
                }
            });
        }

        //js调用原生方法跳转的
        @JavascriptInterface
        public void findOpenNewWindow(final String url) {
            // A null or empty address is ignored; otherwise it is handed to any app that can view
            // it.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        }

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void acFinish() {
            // Dismisses the dialog and also finishes the host activity, without calling the
            // listener.
            dismiss();
            context.finish();

        }

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void acFinish2() {
            dismiss();
            // Dismisses the dialog and reports to the listener, leaving the host activity running.
            clickListenerInterface.doCancel();


            Log.e("####","123");

        }

        /**
         * js传过来是否选中
         */
        @JavascriptInterface
        public void acIsSelect(boolean isSelected) {
            Log.e("####","123"+isSelected);
            // Only true records the current time for WancmsSDKAppService.userinfo.username, and a
            // null userinfo throws; false leaves any saved time as it is.
            if (isSelected){
                long timeStamp = System.currentTimeMillis();
                SaveUserInfoManager.getInstance(getContext()).saveAnnouncementTime(timeStamp, WancmsSDKAppService.userinfo.username,getContext());

            }

        }
    }

    /**
     * Records the current time for the current username only while the no-reminder row is
     * selected; otherwise nothing is stored or cleared.
     */
    private void setTimeInterval() {

        if (selected) {
            long timeStamp = System.currentTimeMillis();
            SaveUserInfoManager.getInstance(getContext()).saveAnnouncementTime(timeStamp, WancmsSDKAppService.userinfo.username, getContext());
        }
    }
}
