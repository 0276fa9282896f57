/*
 * Hosts one of two verification dialogs, chosen by intent extras, and finishes itself when the
 * dialog's flow completes or, if not forced, is dismissed. With is_had_id_card "1" it shows
 * NonageDialog, otherwise RealNameDialog, whose submitted name and ID number are sent through
 * GetDataImpl.bindVerified on a background thread. When is_force is "1" the dialog callbacks show
 * a rest message instead of finishing the activity.
 */
package com.fendevio.sdk.ui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.widget.dialog.NonageDialog;
import com.fendevio.sdk.widget.dialog.RealNameDialog;

public class DialogActivity extends FragmentActivity {
    RealNameDialog realNameDialog;
    NonageDialog nonageDialog;

    public static final String DIALOG_HAD_ID_CARD_KEY = "is_had_id_card";//1:有身份证
    public static final String DIALOG_NONAGE_KEY = "is_force";//1:强制
    String isHadIdCard, isForce;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested before the layout is set: "1" forces landscape, "2" portrait,
        // and any other value keeps the default.
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "activity_dialog"));
        initData();
    }

    private void setDirection() {
        if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initData() {
        isForce = getIntent().getStringExtra(DIALOG_NONAGE_KEY);
        isHadIdCard = getIntent().getStringExtra(DIALOG_HAD_ID_CARD_KEY);
        // Any value other than "1", including a missing extra, leads to the real-name dialog.
        if ("1".equals(isHadIdCard)) {
            showNonageDialog();
        } else {
            showRealNameDialog();
        }
    }

    private void showNonageDialog() {
        // A dialog restored with the activity is kept, and only gets its listener again.
        nonageDialog = (NonageDialog) getSupportFragmentManager().findFragmentByTag(NonageDialog.class.getName());
        if (nonageDialog == null) {
            nonageDialog = new NonageDialog();
            Bundle bundle = new Bundle();
            bundle.putString("isForce", isForce);
            nonageDialog.setArguments(bundle);
            nonageDialog.show(getSupportFragmentManager(), NonageDialog.class.getName());
        }
        nonageDialog.setConfirmListener(new NonageDialog.RealNameListener() {
            @Override
            public void submit() {
                if (!"1".equals(isForce)) {
                    DialogActivity.this.finish();
                } else {
                    Toast.makeText(DialogActivity.this, "请休息片刻", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showRealNameDialog() {
        // The username is read once here, when the dialog is shown, and reused by every later
        // submit.
        String username = WancmsSDKAppService.userinfo.username;
        // A dialog restored by tag is reused, as with the nonage dialog, and only its listener is
        // set again.
        realNameDialog = (RealNameDialog) getSupportFragmentManager().findFragmentByTag(RealNameDialog.class.getName());
        if (realNameDialog == null) {
            realNameDialog = new RealNameDialog();
            Bundle bundle = new Bundle();
            // The real-name dialog always gets "1" for isForce, whatever the intent carried; the
            // activity's own cancel handling below still uses the intent's value.
            bundle.putString("isForce", "1");
            realNameDialog.setArguments(bundle);
            realNameDialog.show(getSupportFragmentManager(), RealNameDialog.class.getName());
        }
        realNameDialog.setConfirmListener(new RealNameDialog.RealNameListener() {
            @Override
            public void submit(String realname, String idcard) {
                bingVerified(username, realname, idcard, realNameDialog, isForce);
            }

            @Override
            public void cancel() {
                if (!"1".equals(isForce)) {
                    DialogActivity.this.finish();
                } else {
                    Toast.makeText(DialogActivity.this, "请休息片刻", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void bingVerified(String username, String realname, String idcard, RealNameDialog realNameDialog, String isForce) {
        new AsyncTask<Void, Void, BaseResult>() {
            @SuppressLint("WrongThread")
            @Override
            protected BaseResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(DialogActivity.this).bindVerified(username, realname, idcard);
            }

            @Override
            protected void onPostExecute(BaseResult resultCode) {
                super.onPostExecute(resultCode);
                // Only code "1" finishes the activity; other codes show the server message and
                // leave the dialog open, and a null result does nothing.
                if (resultCode != null) {
                    if ("1".equals(resultCode.getCode())) {
                        DialogActivity.this.finish();
                    } else {
                        Toast.makeText(DialogActivity.this, resultCode.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();
    }

    private void back() {
        JumpUtil.back2(DialogActivity.this);
    }

}
