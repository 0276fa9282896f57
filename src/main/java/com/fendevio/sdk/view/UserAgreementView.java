/*
 * Shows a titled agreement page in a web view that loads its URL with JavaScript on and UTF-8 as
 * the default encoding. The public constructor supplies the user-agreement title and URL. The
 * package-private one lets subclasses reuse the same layout for another page.
 */
package com.fendevio.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;

/**
 * 用户协议: the agreement page in a web view; tv_back goes back.
 */
public class UserAgreementView extends BaseView {
	private TextView tv_back;

	public UserAgreementView(Context ctx) {
		this(ctx, "手游用户协议", UConstants.getInstance().getUserAgreentUrl());
	}

	UserAgreementView(Context ctx, String title, String url) {
		inflater = LayoutInflater.from(ctx);
		content_view = inflater.inflate(MResource.getIdByName(ctx, "layout", "wancms_agreement"), null);
		tv_back = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_back"));
		((TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_title"))).setText(title);
		WebView web = (WebView) content_view.findViewById(MResource.getIdByName(ctx, "id", "web_view"));
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDefaultTextEncodingName("UTF-8");
		// A plain WebViewClient keeps link taps inside this web view, instead of handing them to
		// another app.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(url);
	}

	@Override
	public View getContentView() {
		return content_view;
	}

	public void setBackOnclik(View.OnClickListener onclick) {
		tv_back.setOnClickListener(onclick);
	}
}
