/*
 * Maps the float window's extras url and title_general_purpose onto urlKey and titleKey on the
 * same intent before the parent WebActivity's onCreate runs.
 */
package com.fendevio.sdk.floatwindow;

import android.content.Intent;
import android.os.Bundle;

import com.fendevio.sdk.ui.WebActivity;

/**
 * WebActivity started with the extras "url" and "title_general_purpose".
 */
public class FloatWebActivity extends WebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("urlKey", intent.getStringExtra("url"));
        intent.putExtra("titleKey", intent.getStringExtra("title_general_purpose"));
        super.onCreate(savedInstanceState);
    }
}
