/*
 * Builds a fixed explanation page for charging. It inflates ttw_charge_explain and fills
 * tv_explain from the charge_explain string resource, formatted with WancmsSDKAppService.ttbrate
 * as read at construction.
 */
package com.fendevio.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.MResource;

/**
 * 充值说明：静态说明文字，含平台币兑换比例
 */
public class ChargeExplainView extends BaseView {
	private View tv_back;

	public ChargeExplainView(Context ctx) {
		inflater = LayoutInflater.from(ctx);
		content_view = inflater.inflate(MResource.getIdByName(ctx, "layout", "ttw_charge_explain"), null);
		tv_back = content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_back"));
		((TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_explain"))).setText(
				ctx.getString(MResource.getIdByName(ctx, "string", "charge_explain"), WancmsSDKAppService.ttbrate));
	}

	/**
	 * The back view does nothing on its own; the host decides what tapping it does by passing a
	 * listener here.
	 */
	public void setBackOnclik(View.OnClickListener onclick) {
		tv_back.setOnClickListener(onclick);
	}


	@Override
	public View getContentView() {
		return content_view;
	}
}
