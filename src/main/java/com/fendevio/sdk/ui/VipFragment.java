/*
 * Shows a titled web page inside the host activity. getInstance puts url and title in the fragment
 * arguments, and onCreateView sets the title and loads the url in a WebView prepared by initWeb.
 * The back icon calls the host's updateVipMainFragment. onAttach gets that listener by casting the
 * host, so a host without HomeVipFragmentListener fails with ClassCastException.
 */
package com.fendevio.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;

/**
 * 说明:VIP. A titled web page; the back icon returns page 0 to the home page through the host,
 * which must implement HomeVipFragmentListener.
 */
public class VipFragment extends Fragment {
    HomeVipFragmentListener vipFragmentListener;
    WebView webView;

    public interface HomeVipFragmentListener {
        void updateVipMainFragment();
    }

    public static Fragment getInstance(String url, String title) {
        VipFragment fragment = new VipFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        // The framework keeps fragment arguments, so the url and title survive the fragment being
        // re-created.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting at attach time makes a wrong host fail early rather than at the first back tap.
        vipFragmentListener = (HomeVipFragmentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_vip"), container, false);
        webView = initWeb(view);
        ImageView ivBack = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), "id", "iv_back"));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipFragmentListener.updateVipMainFragment();
            }
        });
        Bundle bundle = getArguments();
        // Without arguments, as after direct construction, no title is set and no page is loaded.
        if (bundle != null) {
            ((TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "tv_charge_title"))).setText(bundle.getString("title"));
            webView.loadUrl(bundle.getString("url"));
        }
        return view;
    }

    /**
     * Sets up the page's web_view with its web_progress_bar (also used by KeFuFragment).
     */
    static WebView initWeb(View view) {
        WebView webView = (WebView) view.findViewById(MResource.getIdByName(view.getContext(), "id", "web_view"));
        final ProgressBar progressBar = (ProgressBar) view.findViewById(MResource.getIdByName(view.getContext(), "id", "web_progress_bar"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows while loading and hides at 100; e.g. progress 60 shows it at 60,
                // and 100 hides it.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        return webView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying releases the WebView's resources; webView is null when onCreateView never
        // ran.
        if (webView != null) {
            webView.destroy();
        }
    }
}
