/*
 * Wraps the web view of a FloatDetailed screen. The constructor looks up the web view and its
 * progress bar in the activity, so the activity's layout must already be set, and then configures
 * both. setWebUrl loads pages, the progress bar follows loading, and destroy tears the view down.
 */
package com.fendevio.sdk.view.main;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.util.MResource;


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
        // Rendering starts on a software layer and moves to a hardware layer once a page finishes,
        // in onPageFinished below.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages pull in HTTP resources; this setting exists only from Lollipop on,
            // hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: progress 40 shows the bar at 40, and 100 hides it; the next load's
                // lower values show it again.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        });
    }

    public void setWebUrl(String url) {
        // A null or empty URL is ignored, so the current page stays.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void destroy() {
        // The clients are cleared before destroy, so no late callback reaches progressBar; the
        // view must not be used after this call.
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
    }
}
