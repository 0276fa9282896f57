package com.fendevio.sdk.ui;

import android.annotation.TargetApi;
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

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明:充值使用的Activity
 */
public class WebActivity2 extends FragmentActivity implements View.OnClickListener{
    final String TAG = WebActivity2.class.getSimpleName();
    WebView webView;
    ProgressBar progressBar;
    ImageView ivBack;
    TextView tvChargeTitle;

    /**
     * end is the progress value treated as finished and start the value the bar is reset to when
     * it is hidden.
     */
    int end = 100;
    int start = 0;

    /**
     * Created in onCreate on the main thread, so its messages are handled on the main looper
     * rather than on the bridge's thread.
     */
    WebHandler mHandler ;

    /**
     * Written by JsInterface.payMoney and read when message 100 is handled; only the latest pair
     * is kept, so a second call before handling replaces the first.
     */
    String payMoneyType;
    String payMoneyUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested before the layout is set; direction "1" gives landscape, "2"
        // portrait, and any other value leaves the default.
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "web_activity"));// 加载资源文件id到布局
        // The handler must exist before initWeb registers the bridge that posts to it, and
        // initView must run before initWeb and initData because both use the views it finds.
        mHandler = new WebHandler(this);
        initView();
        initWeb();
        initData();

    }
    private void setDirection() {
        if ("1".equals(WancmsSDKAppService.direction))//横屏
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction))//竖屏
        {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Views are looked up by resource name through MResource; each name must exist in the
        // web_activity layout.
        webView = (WebView) findViewById(MResource.getIdByName(this, "id", "web_view"));
        progressBar = (ProgressBar) findViewById(MResource.getIdByName(this, "id", "web_progress_bar"));
        ivBack = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_back"));
        tvChargeTitle = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_charge_title"));
        ivBack.setOnClickListener(this);
    }

    /**
     * 初始化WebView控件
     */
    private void initWeb() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // settings 的设计
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport plus overview mode fit the page width to the screen; pinch zoom works
        // while the on-screen zoom buttons stay hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        // 加载期间使用软件渲染
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, HTTP subresources are not loaded into HTTPS pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Page scripts reach JsInterface as window.AndroidWebView; only its @JavascriptInterface
        // methods are callable.
        webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is reset to 0 and hidden; any lower value shows it at that value,
                // e.g. 40 shows it 40% full.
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

    /**
     * 加载Web加载的Url
     */
    private void initData() {
        // Both extras are used as passed in; the caller must supply the URL and title.
        String url = getIntent().getStringExtra("urlKey");
        String title = getIntent().getStringExtra("titleKey");
        tvChargeTitle.setText(title);
        webView.loadUrl(url);
    }


    /**
     * Returning true from either override stops the WebView from loading the URL itself; false
     * lets it load.
     */
    class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 拦截URL，判断是否是微信支付

            return startPay(url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based callback forwards its URL string so both callbacks share one
            // decision in startPay.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            /** 回调网页完成，硬件加速 **/
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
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

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load instead of proceeding.
            handler.cancel();
        }
    }

    /**
     * 开启支付
     *
     * @param url 请求位置
     * @return true 开启成功 false 开启未成功
     */
    private boolean startPay(String url) {
        // Any exception, such as a malformed intent URI, a null URL or no app to handle the
        // Intent, is caught and returns false, so the WebView then loads the URL itself.
        try {
            if (url.startsWith("weixin://")) { // 如果是微信支付
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
            if (parseScheme(url)) { // 如果是支付宝
                // URI_INTENT_SCHEME parses an intent: URI into an Intent; adding BROWSABLE and
                // clearing component and selector limits the launch to activities that accept
                // browsable links instead of a component named inside the URI.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 拨打支付宝判断
     *
     * @param url 请求地址
     */
    public boolean parseScheme(String url) {
        // Matches platformapi/startApp in either capitalization anywhere in the URL; above API 23
        // it also matches when platformapi and either startApp or startpp appear anywhere in it.
        return url.contains("platformapi/startApp") || url.contains("platformapi/startapp") || (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && (url.contains("startApp") || url.contains("startpp")));
    }


    private class JsInterface {

        Context context;

        JsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void findOpenNewWindow(String url) {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri webUrl = Uri.parse(url);
                intent.setData(webUrl);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void payMoney(String type,String url) {
            payMoneyType = type;
            payMoneyUrl = url;

            // The reload is posted to mHandler because webView.loadUrl must run on the WebView's
            // own thread, not the bridge thread.
            Message message = new Message();
            message.what = 100;
            mHandler.sendMessage(message);

        }


    }

    /**
     * 微信web加载支付html代码
     * @param type  支付类型
     * @param url  支付地址
     */
    private void webPayMoney(String type ,String url) {
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The payment page is reloaded with a fixed Referer header added to the request.
        extraHeaders.put("Referer", "https://sdk.example");
        webView.loadUrl(url, extraHeaders);
    }

    @Override
    public void onClick(View v) {
        if (ivBack.getId() == v.getId()) {
            JumpUtil.back(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never steps through WebView history; it leaves the same way as the back
        // image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JumpUtil.back(this);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading stops and both clients are cleared before destroy; the field is set to null so
        // this block runs only once.
        if (webView != null) {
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
     * Static with a WeakReference so a pending message does not hold the activity alive.
     */
    public static class WebHandler extends Handler {

        WeakReference<WebActivity2> reference;
        WebHandler(WebActivity2 activitry){
            reference = new WeakReference<WebActivity2>(activitry);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 100 is handled; it passes the fields that payMoney stored to
            // webPayMoney.
            switch (msg.what){
                case 100:
                    reference.get().webPayMoney(reference.get().payMoneyType,reference.get().payMoneyUrl);
                    break;
            }
        }
    }

}
