/*
 * Applies the SDK's orientation setting, then shows a ServerDialog over its own layout, passing it
 * the server_url intent extra.
 */
package com.fendevio.sdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.widget.dialog.NonageDialog;
import com.fendevio.sdk.widget.dialog.ServerDialog;

public class DialogServiceActivity extends FragmentActivity {
    ServerDialog serverDialog;
    NonageDialog nonageDialog;
    String serverUrl;
    public static final String DIALOG_SERVER_url = "server_url";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "activity_dialog"));
        initData();
    }

    private void setDirection() {
        // "1" forces landscape, "2" portrait, and any other value keeps the default.
        if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initData() {
        serverUrl = getIntent().getStringExtra(DIALOG_SERVER_url);
        showServerDialog();
    }

    private void showServerDialog() {
        // A new ServerDialog is created and shown on every onCreate, and the URL is stored in its
        // arguments under the key "isForce", not under a URL key.
        serverDialog = new ServerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("isForce", serverUrl);
        serverDialog.setArguments(bundle);
        serverDialog.show(getSupportFragmentManager(), ServerDialog.class.getName());
    }

    private void back() {
        JumpUtil.back2(DialogServiceActivity.this);
    }

}
