/*
 * Builds a fixed contact page: it inflates ttw_kefu and writes the service QQ and phone number,
 * each after its label, into two text views.
 */
package com.fendevio.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.MResource;

/**
 * 联系客服：显示客服QQ与电话(来自getTelAndQQ)
 */
public class KefuView extends BaseView {
	private View tv_back;

	/**
	 * The values are read once, here, so later changes show only on a newly built page. A null
	 * value prints as "null" after its label.
	 */
	public KefuView(Context ctx) {
		inflater = LayoutInflater.from(ctx);
		content_view = inflater.inflate(MResource.getIdByName(ctx, "layout", "ttw_kefu"), null);
		tv_back = content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_back"));
		((TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_kefu_qq")))
				.setText("客服QQ：" + WancmsSDKAppService.service_qq);
		((TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_kefu_tel")))
				.setText("客服电话：" + WancmsSDKAppService.service_tel);
	}

	public void setBackOnclik(View.OnClickListener onclick) {
		tv_back.setOnClickListener(onclick);
	}


	@Override
	public View getContentView() {
		return content_view;
	}
}
