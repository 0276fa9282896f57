/*
 * Shows the customer-service web page for the current user. The URL is the float kefu URL with the
 * username appended as a query parameter, loaded in a WebView set up by VipFragment.initWeb.
 */
package com.fendevio.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;

/**
 * 说明:客服中心, the customer-service web page of the logged-in user.
 */
public class KeFuFragment extends Fragment {
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_kefu"), container, false);
        webView = VipFragment.initWeb(view);
        webView.loadUrl(UConstants.getInstance().getURLFloatKefu() + "?username=" + WancmsSDKAppService.userinfo.username);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView stays null if onCreateView never ran, so the check avoids destroying a view that
        // was never made.
        if (webView != null) {
            webView.destroy();
        }
    }
}
