package com.fendevio.sdk.view.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.WebShareModel;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//主界面网页: the web view of activity_float_detailed (ids main_web_view, main_web_progress)
public class MainWebView {
    FloatDetailed activity;
    WebView webView;
    ProgressBar progressBar;

    public MainWebView(FloatDetailed activity) {
        this.activity = activity;
        webView = (WebView) activity.findViewById(MResource.getIdByName(activity, "id", "main_web_view"));
        progressBar = (ProgressBar) activity.findViewById(MResource.getIdByName(activity, "id", "main_web_progress"));
        initWeb();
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
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.addJavascriptInterface(new JsInterface(), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return startPay(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return startPay(request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    public void setWebUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void destroy() {
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
    }

    /**
     * 微信与支付宝 scheme 交给对应应用
     */
    private boolean startPay(String url) {
        try {
            if (url.startsWith("weixin://")) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            if (url.contains("platformapi") && (url.contains("startApp") || url.contains("startapp"))) {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打开盒子应用，未安装时打开下载地址
     */
    private void jumpApp(Bundle bundle, String url) {
        String pkg = "com.douyou.vplay.android";
        if (Util.isAppInstalled(activity, pkg)) {
            if (Util.isRunning(activity, pkg)) {
                ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.processName.equals(pkg)) {
                        android.os.Process.killProcess(info.pid);
                    }
                }
            }
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
            launchIntent.putExtras(bundle);
            activity.startActivity(launchIntent);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url + "?param=" + WancmsSDKAppService.agentid + "-1")));
        }
    }

    /**
     * Called by the page (JavaScript object "AndroidWebView"); each call is handed to the UI thread.
     */
    private class JsInterface {
        @JavascriptInterface
        public void findOpenNewWindow(String url) {
            if (!TextUtils.isEmpty(url)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }

        @JavascriptInterface
        public void payMoney(String type, final String url) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "https://sdk.payhost.example");
                    webView.loadUrl(url, extraHeaders);
                }
            });
        }

        @JavascriptInterface
        public void intoApp(String code, String url) {
            intoApp(code, url, null);
        }

        @JavascriptInterface
        public void intoApp(final String code, final String url, final String gameId) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionId", Integer.parseInt(code));
                    if (!TextUtils.isEmpty(gameId)) {
                        bundle.putString("gid", gameId);
                    }
                    jumpApp(bundle, url);
                }
            });
        }

        @JavascriptInterface
        public void share(final String json) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    WebShareModel shareModel = new Gson().fromJson(json, WebShareModel.class);
                    if (shareModel != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("actionId", Integer.parseInt(shareModel.getAndroidParam()));
                        bundle.putString("share_key", json);
                        jumpApp(bundle, shareModel.getUrl());
                    }
                }
            });
        }
    }
}
