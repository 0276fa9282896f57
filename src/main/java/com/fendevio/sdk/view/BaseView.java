package com.fendevio.sdk.view;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A page pushed onto a BaseActivity's view stack.
 */
public abstract class BaseView implements View.OnClickListener {
	protected LayoutInflater inflater;
	protected View content_view;

	public abstract View getContentView();

	@Override
	public void onClick(View v) {
	}
}
