package com.fendevio.sdk.view;

import android.content.Context;

import com.fendevio.sdk.util.UConstants;

/**
 * 隐私政策: the privacy page, laid out like the user agreement.
 */
public class PrivacyAgreementView extends UserAgreementView {
	public PrivacyAgreementView(Context ctx) {
		super(ctx, "手游隐私政策", UConstants.getInstance().getUserAgreentUrl2());
	}
}
