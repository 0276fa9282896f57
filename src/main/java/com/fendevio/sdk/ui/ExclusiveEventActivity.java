/*
 * Shows a pull-to-refresh list of platform-exclusive events. onCreate applies the status-bar and
 * orientation settings, then inflates the layout by resource name and binds the views. It next
 * attaches an adapter over listsBeans and requests the first page. Each request asks the server
 * for num items of page pageCode on a background thread and appends any returned items to the
 * shared list. A pull-down clears the list and reloads page 1, and tapping an item opens
 * WebActivity on that event's URL.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.adapter.ExclusiveEventAdapter2;
import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.util.AppStatusUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveEventActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ExclusiveEventAdapter2.OnExclusiveEventListener {
    ListView rvRaidersList;
    TextView tvChargeTitle;
    ImageView ivBack;
    LinearLayout llTitle;
    RelativeLayout rlTop;
    SwipeRefreshLayout srlRefresh;
    List<GongLueResult.ListsBean> listsBeans;
    ExclusiveEventAdapter2 adapter;
    /**
     * Both values are sent as strings, so the first request asks for "6" items of page "1".
     */
    int pageCode = 1;
    int num = 6;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView, so the layout is
        // drawn edge to edge.
        setStatusBar();
        super.onCreate(savedInstanceState);
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "activity_exclusive_event"));
        initView();
        initRecyclerView();
        getPlatformSpecificActivities();

    }


    /**
     * "1" forces landscape and "2" portrait; any other value leaves the orientation declared for
     * the activity.
     */
    private void setDirection() {
        if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initView() {
        // Views are found by resource name through MResource at runtime, so the layout must define
        // each of these names.
        llTitle = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "ll_title"));
        rlTop = (RelativeLayout) findViewById(MResource.getIdByName(this, "id", "rl_top"));
        ivBack = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_back"));
        tvChargeTitle = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_charge_title"));
        rvRaidersList = (ListView) findViewById(MResource.getIdByName(this, "id", "rv_raiders_list"));
        srlRefresh = (SwipeRefreshLayout) findViewById(MResource.getIdByName(this, "id", "srl_refresh"));
        tvChargeTitle.setText("平台专属活动");
        llTitle.setBackground(ContextCompat.getDrawable(this, MResource.getIdByName(this, "drawable", "img_top_bj")));
        // The top bar is pushed down by the status-bar height, because the content is laid out
        // under the transparent status bar.
        LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)rlTop.getLayoutParams();
        lp.setMargins(0,AppStatusUtil.getStatusBarHeight(this),0,0);
        ivBack.setOnClickListener(this);
        srlRefresh.setOnRefreshListener(this);
    }

    private void initRecyclerView() {
        srlRefresh.setColorSchemeResources(
                MResource.getIdByName(this, "color", "red2"),
                MResource.getIdByName(this, "color", "yellow2"),
                MResource.getIdByName(this, "color", "blue"),
                MResource.getIdByName(this, "color", "orgent"));
        listsBeans = new ArrayList<>();
        // The adapter holds this same list instance, so every change to listsBeans must be
        // followed by notifyDataSetChanged.
        adapter = new ExclusiveEventAdapter2(this, listsBeans, this);
        rvRaidersList.setAdapter(adapter);
    }

    /**
     * 设置状态栏为透明，适配5.0
     */
    private void setStatusBar() {
        // On versions below API 21 nothing changes and the default status bar stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void getPlatformSpecificActivities() {
        AsyncTask<Void, Void, GongLueResult> asyncTask = new AsyncTask<Void, Void, GongLueResult>() {

            @Override
            protected GongLueResult doInBackground(Void... params) {
                // Any exception is swallowed and null is returned, so the list stays as it was.
                GongLueResult result = null;
                try {
                    result = GetDataImpl.getInstance(ExclusiveEventActivity.this).getPlatformSpecificActivities(num + "", pageCode + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            protected void onPostExecute(GongLueResult respon) {
                super.onPostExecute(respon);
                if (respon != null) {
                    if (respon.getLists() != null) {
                        // Items are appended only when the page holds at least one; an empty page
                        // leaves the list untouched.
                        if (respon.getLists() == null || respon.getLists().size() != 0) {
                            listsBeans.addAll(respon.getLists());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        asyncTask.execute();
    }



    @Override
    public void onRefresh() {
        // The list is cleared, the adapter told at once, and the page reset before reloading, so
        // page 1 is not appended after the old items.
        listsBeans.clear();
        adapter.notifyDataSetChanged();
        pageCode = 1;
        getPlatformSpecificActivities();
        // The spinner is stopped at once, before the background load returns.
        srlRefresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivBack.getId()) {
            JumpUtil.back(this);
        }
    }

    @Override
    public void itemClick(GongLueResult.ListsBean listsBean) {
        Bundle bundle = new Bundle();
        // The event URL and a fixed title go to WebActivity under the keys "urlKey" and
        // "titleKey".
        bundle.putString("urlKey", listsBean.getUrl());
        bundle.putString("titleKey", "活动详情");
        JumpUtil.getInto(this, WebActivity.class, bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JumpUtil.back(this);
            // The back key is handled here and returns false without calling super, so the default
            // back handling does not run.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
