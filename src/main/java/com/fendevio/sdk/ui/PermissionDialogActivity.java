/*
 * Shows a consent screen with two links, a confirm button and a cancel button. Two ranges of the
 * content text become orange clickable links; each link hides the text panel and shows a WebView
 * panel loading one of two agreement URLs from UConstants, and the back icon swaps the panels
 * again. Confirm initializes UMConfigure with the appkey and channel from the manifest meta-data,
 * records the agreement in SharedPreferences, broadcasts "permission.dialog" with content "1" and
 * finishes. Cancel broadcasts content "0", finishes and ends the process. The window width follows
 * the orientation, and the back key is swallowed so the user must press one of the two buttons.
 */
package com.fendevio.sdk.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.commonsdk.UMConfigure;

public class PermissionDialogActivity extends BaseActivity {
    private TextView tv_content;
    private Button btn_confirm;
    private Button btn_cancel;
    private WebView webView;
    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout ll1;
    private LinearLayout ll2;
    /**
     * The two permissions that hasStorageAndPhonePermissions checks together.
     */
    private static final String[] REAd_AND_WIRTE = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "permission_dialog"));
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the status bar each time the activity becomes visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels; //获取屏幕宽度
        Configuration newConfig = getResources().getConfiguration();
        // Landscape gets half the screen width and portrait 80 percent, with the height wrapping
        // the content; for example, a 1080 px portrait width gives 864 px and a 1920 px landscape
        // width gives 960 px.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            int newWidth = (int) (screenWidth * 0.5);
            getWindow().setLayout(newWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }else{
            //竖屏
            int newWidth = (int) (screenWidth * 0.8);
            getWindow().setLayout(newWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Repeats the onStart sizing for the new orientation. Android calls this only when the
        // activity handles configuration changes itself; otherwise it re-creates the activity and
        // onStart does the sizing.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels; //获取屏幕宽度
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            int newWidth = (int) (screenWidth * 0.5);
            getWindow().setLayout(newWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }else{
            //竖屏
            int newWidth = (int) (screenWidth * 0.8);
            getWindow().setLayout(newWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initView() {
        // View ids are looked up by name through MResource, using the application context.
        tv_content = findViewById(MResource.getIdByName(getApplication(), "id", "tv_content"));
        btn_confirm = findViewById(MResource.getIdByName(getApplication(), "id", "btn_confirm"));
        btn_cancel = findViewById(MResource.getIdByName(getApplication(), "id", "btn_cancel"));
        webView = findViewById(MResource.getIdByName(getApplication(), "id", "web_view"));
        iv_back = findViewById(MResource.getIdByName(getApplication(), "id", "iv_back"));
        tv_title = findViewById(MResource.getIdByName(getApplication(), "id", "tv_charge_title"));
        ll1 = findViewById(MResource.getIdByName(getApplication(), "id", "ll1"));
        ll2 = findViewById(MResource.getIdByName(getApplication(), "id", "ll2"));
        // These settings apply to the agreement pages that the two links load into the WebView.
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        webView.getSettings().setAppCacheEnabled(true);//设置缓存
        webView.getSettings().setDomStorageEnabled(true);//开启dom缓存
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
        webView.getSettings().setDefaultTextEncodingName("UTF-8");//支持中文编码
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);//设置字体大小
        // The spans are placed on the text already set in the layout, so the character offsets
        // below only work with that exact text.
        String content =  tv_content.getText().toString();
        SpannableString spannableString = new SpannableString(content);
        // First link: hides ll1, shows ll2, sets the title and loads the first agreement URL. The
        // back listener is set again on every click and only swaps the panels back, leaving the
        // loaded page in place.
        ClickableSpan clickableSpanService = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                String title = "手游用户协议";
                String url = UConstants.getInstance().getUserAgreentUrl();
                tv_title.setText(title);
                webView.loadUrl(url);
                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll2.setVisibility(View.GONE);
                        ll1.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Overriding without calling super skips the default link color and underline; the
            // ForegroundColorSpan on the same range supplies the color.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Second link: same panel swap, with its own title and the URL from getUserAgreentUrl2.
        ClickableSpan clickableSpanService2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                String title = "手游隐私政策";
                String url = UConstants.getInstance().getUserAgreentUrl2();
                tv_title.setText(title);
                webView.loadUrl(url);
                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll2.setVisibility(View.GONE);
                        ll1.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF7F00"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#FF7F00"));
        // Offsets are character indices with an exclusive end, so characters 42 to 47 and 49 to 54
        // each get a color span and a click span. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge outside the span.
        spannableString.setSpan(foregroundColorSpan, 42, 48, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanService,42, 48, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan2, 49, 55, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanService2,49, 55, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spannableString);
        // A transparent highlight means a tapped link does not leave a colored background.
        tv_content.setHighlightColor(Color.parseColor("#00000000"));
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics setup and the stored agreement both run before the broadcast goes
                // out.
                agreeAndInitUmeng();
                Intent intent = new Intent();
                intent.setAction("permission.dialog");
                intent.putExtra("content", "1");
                sendBroadcast(intent);
                LogUtils.e("同意权限进入游戏");
                ll1.setVisibility(View.GONE);
                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("permission.dialog");
                intent.putExtra("content", "0");
                sendBroadcast(intent);
                LogUtils.e("不同意权限并退出");
                finish();
                // Calling System.exit after finish ends the whole process, the host game included,
                // not just this screen.
                System.exit(0);
            }
        });
    }

    /**
     * Reads UMENG_APPKEY and UMENG_CHANNEL from the application's manifest meta-data and reports
     * the policy grant to UMConfigure before calling init. It then stores "agree" under the key
     * "agree" in the "login_user_protocol" preferences; apply writes to disk in the background.
     */
    private void agreeAndInitUmeng() {
        //同意后把协议同意状态改为同意，获取友盟appkey和渠道号初始化友盟
        PackageManager packageManager = getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup threw, applicationInfo is still null here and this line throws a
        // NullPointerException; a manifest with no meta-data gives a null metaData, and the next
        // line then throws in the same way.
        Bundle metaData = applicationInfo.metaData;
        String umeng_appkey = metaData.getString("UMENG_APPKEY");
        String umeng_channel = metaData.getString("UMENG_CHANNEL");
        UMConfigure.submitPolicyGrantResult(this, true);
        UMConfigure.init(this, umeng_appkey, umeng_channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        SharedPreferences share = getApplication().getSharedPreferences("login_user_protocol", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("agree", "agree");
        editor.apply();
    }

    private boolean hasStorageAndPhonePermissions() {
        // True only when both WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE are granted.
        return hasPermissions(this, REAd_AND_WIRTE);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back swallows the key, so the screen can only be left through confirm
        // or cancel. Other keys return false without calling the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
    public static boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1) String... perms) {
        // Below API 23 permissions are granted at install, so the method returns true before it
        // even checks the context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if(context == null)
            throw new IllegalArgumentException("Can't check permissions for null context");
        // Returns false at the first permission not granted. An empty array passes the loop, so it
        // returns true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
}
