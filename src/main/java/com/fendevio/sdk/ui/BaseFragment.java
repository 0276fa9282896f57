/*
 * Fields shared by the pay fragments: context, root view, price text views, original and payable
 * amounts, and cid. AlipayFragment fills ctx, both amounts and cid in setContext.
 */
package com.fendevio.sdk.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

/**
 * Common fields of the payment fragments.
 */
public class BaseFragment extends Fragment {
	protected Context ctx;
	protected View contentView;
	protected TextView tv_pay, tv_price_count, tv_count_number;
	protected double cost_price, paymoney;
	protected String cid;
}
