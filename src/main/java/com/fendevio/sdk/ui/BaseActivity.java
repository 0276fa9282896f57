package com.fendevio.sdk.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.LinkedList;

/**
 * Shows the top of a stack of views as the content. Popping the last view finishes the activity.
 */
public class BaseActivity extends FragmentActivity {
	private final LinkedList<View> views = new LinkedList<View>();

	public void pushView2Stack(View view) {
		views.add(view);
		setContentView(view);
	}

	public void popViewFromStack() {
		if (views.size() > 1) {
			views.removeLast();
			setContentView(views.getLast());
		} else {
			views.clear();
			finish();
		}
	}

	/** 栈顶是否为第0层 */
	public boolean isTop() {
		return views.size() <= 1;
	}
}
