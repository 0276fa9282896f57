package com.fendevio.sdk.ui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.WebShareModel;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.Util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebActivity extends FragmentActivity implements View.OnClickListener {
    final String TAG = "WebActivity2";

    ProgressBar progressBar;
    WebView webView;
    ImageView ivBack;
    TextView tvChargeTitle;
    String payMoneyType;
    String payMoneyUrl;

    WebHandler mHandler;


    /**
     * Progress value at which the bar is reset to start and hidden.
     */
    int end = 100;
    int start = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDirection();
        // Layout and view ids are looked up by name at runtime through MResource, not through
        // generated constants.
        setContentView(MResource.getIdByName(getApplication(), "layout", "web_activity"));
        // Created before initWeb registers the JS bridge, which posts to this handler.
        mHandler = new WebHandler(this);
        initView();
        initWeb();
        initData();
    }

    private void setDirection() {
        // "1" forces landscape and "2" portrait; any other value leaves the declared orientation
        // in place.
        if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initView() {
        webView = findViewById(MResource.getIdByName(this, "id", "web_view"));
        progressBar = findViewById(MResource.getIdByName(this, "id", "web_progress_bar"));
        ivBack = findViewById(MResource.getIdByName(this, "id", "iv_back"));
        tvChargeTitle = findViewById(MResource.getIdByName(this, "id", "tv_charge_title"));
        ivBack.setOnClickListener(this);
    }


    private void initWeb() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setDomStorageEnabled(true);
        // Rendering starts in software mode; onPageFinished switches to hardware once a page has
        // loaded.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Applied only on API 21 and up, where the setting exists; HTTP content inside an
            // HTTPS page is blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Pages reach JsInterface as window.AndroidWebView; its methods run on a WebView thread,
        // not the main thread.
        webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar resets to 0 and hides; any lower value shows it, so 40 sets the
                // bar to 40.
                if (newProgress == end) {
                    progressBar.setProgress(start);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new PayWebViewClient());
    }

    private void initData() {
        String url = getIntent().getStringExtra("urlKey");
        String title = getIntent().getStringExtra("titleKey");
        tvChargeTitle.setText(title);
        Log.e(TAG, "initData: " + url);
        webView.loadUrl(url);
    }

    private void webPayMoney(String type, String url) {
        // Loads url with a fixed Referer header added to the request.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "https://sdk.example");
        webView.loadUrl(url, extraHeaders);
    }


    private boolean startPay(String url) {
        try {
            if (url.startsWith("weixin://")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (parseScheme(url)) {
                // Parsed as an intent: URI. Adding BROWSABLE and clearing the component lets the
                // system resolve the target by action and data, not by a class named in the page.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        // Ordinary URLs return false and load in the WebView.
        return false;
    }

    public boolean parseScheme(String url) {
        // && binds before ||. A URL containing "platformapi/startApp" or "platformapi/startapp"
        // matches on any API level. The looser test, "platformapi" plus "startApp" elsewhere in
        // the URL, applies only above API 23.
        return url.contains("platformapi/startApp") || url.contains("platformapi/startapp") || Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && (url.contains("startApp") || url.contains("startpp"));
    }

    /**
     * webView跳转app
     */
    private void share(String json) {
        Gson gson = new Gson();
        WebShareModel webShareModel = gson.fromJson(json, WebShareModel.class);
        if (webShareModel != null) {
            // androidParam must be a decimal integer; otherwise Integer.parseInt throws
            // NumberFormatException inside WebHandler on the main thread.
            jumpApp(Integer.parseInt(webShareModel.getAndroidParam()), "share_key", json, webShareModel.getUrl());
        }
    }

    private void jumpApp(int actionId, String key, String json, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", actionId);
        // The JSON travels under the given key, "share_key" for share, next to actionId.
        bundle.putString(key, json);
        jumpApp(bundle, url);
    }

    private void jumpApp(int actionId, String gameId, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", actionId);
        // gid is added only when gameId is non-empty.
        if (!TextUtils.isEmpty(gameId)) {
            bundle.putString("gid", gameId);
        }
        jumpApp(bundle, url);
    }

    private void jumpApp(Bundle bundle, String url) {
        // When the fixed target package is installed, its running processes are killed first, so
        // the launch starts it with the bundle as extras.
        if (Util.isAppInstalled(this, "com.douyou.vplay.android")) {
            if (Util.isRunning(this, "com.douyou.vplay.android")) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.processName.equals("com.douyou.vplay.android")) {
                        android.os.Process.killProcess(info.pid);
                    }
                }
            }
            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
            // A null launch intent means nothing is started and the bundle is dropped.
            if (LaunchIntent != null) {
                LaunchIntent.putExtras(bundle);
                // Combined with the NEW_TASK flag that getLaunchIntentForPackage sets, this clears
                // the target's existing task first.
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(LaunchIntent);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Without the app, the URL opens externally with the agent id appended: url U and
            // agentid 7 give U?param=7-1, and a query already in U is not merged.
            Uri uri = Uri.parse(url + "?param=" + WancmsSDKAppService.agentid + "-1");
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void back() {
        // Web history comes first; only from its first page does back leave through JumpUtil.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            JumpUtil.back(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (ivBack.getId() == v.getId()) {
            back();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            back();
            // Back is always handled by back() in place of the default finish.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Clients are cleared before destroy so no callback reaches the finishing activity;
            // nulling webView makes a repeat call skip this block.
            webView.clearHistory();
            webView.removeAllViews();
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }


    /**
     * 重写WebViewClient
     */
    class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // true means startPay handed the URL to another app, so the WebView must not load it.
            return startPay(url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 21 and up, the request-based overload passes into the string version, so both
            // paths go through startPay.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null); // 开启硬件加速
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
            }
        }

        /**
         * 证书校验失败时拒绝加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load; the page stays unloaded and no prompt is
            // shown.
            handler.cancel();

        }
    }

    public static class WebHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a finished activity alive; get() returns null
         * once it is collected.
         */
        WeakReference<WebActivity> reference;

        WebHandler(WebActivity webActivity) {
            reference = new WeakReference<>(webActivity);

        }

        @Override
        public void handleMessage(Message msg) {
            // 100 loads the stored pay URL, 102 runs share with the JSON in msg.obj, and other
            // codes are ignored.
            switch (msg.what) {
                case 100:
                    reference.get().webPayMoney(reference.get().payMoneyType, reference.get().payMoneyUrl);
                    break;
                case 102:
                    if (msg.obj != null) {
                        reference.get().share((String) msg.obj);
                    }
                    break;
            }
        }
    }

    private class JsInterface {
        Context context;

        JsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void findOpenNewWindow(String url) {
            // Empty or null URLs are ignored; any other URL opens straight from the bridge thread
            // through ACTION_VIEW.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri webUrl = Uri.parse(url);
                intent.setData(webUrl);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void payMoney(String type, String url) {
            // Stored in fields that are read only when message 100 runs, so a second call before
            // then overwrites the first pair.
            payMoneyType = type;
            payMoneyUrl = url;
            Message message = new Message();
            message.what = 100;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void share(String json) {
            // Passes the JSON to the main thread as msg.obj under code 102.
            Message.obtain(mHandler, 102, json).sendToTarget();
        }

    }
}
