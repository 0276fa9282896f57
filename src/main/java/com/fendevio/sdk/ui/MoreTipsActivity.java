/*
 * Shows a paged list of guide entries in a ListView. The entries are fetched in the background
 * through GetDataImpl and appended to a list that the adapter reads directly. onCreate sets up the
 * window, orientation and views, then starts the first fetch. onNewIntent and pull-to-refresh both
 * clear the list, reset pageCode to 1 and fetch again. Tapping an entry opens WebActivity with
 * that entry's url, and both the back icon and the back key leave through JumpUtil.back.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.fendevio.sdk.adapter.MoreTipsAdapter2;
import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.util.AppStatusUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class MoreTipsActivity extends Activity implements View.OnClickListener,
        MoreTipsAdapter2.OnMoreTipsListener, SwipeRefreshLayout.OnRefreshListener {

    LinearLayout llTitle;
    RelativeLayout rlTop;
    ImageView ivBack;
    TextView tvChargeTitle;
    ListView rvRaidersList;
    /**
     * Shared with the adapter by reference: onPostExecute appends to it and the reset paths clear
     * it, and each change is followed by notifyDataSetChanged so the ListView redraws.
     */
    List<GongLueResult.ListsBean> listsBeans;
    MoreTipsAdapter2 adapter;
    SwipeRefreshLayout srlRefresh;
    /**
     * Page number sent with each request; every reset path sets it back to 1.
     */
    private int pageCode = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView so the transparent, edge-to-edge status
        // bar settings are on the window before any content is attached.
        setStatusBar();
        super.onCreate(savedInstanceState);
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "activity_more_tips"));
        initView();
        initRecyclerView();
        getStrategy();
    }

    private void setDirection() {
        // A direction of "1" forces landscape and "2" forces portrait; any other value, including
        // null, leaves the declared orientation, since equals is called on the literal.
        if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing and notifying before the new fetch removes the old rows at once; the fetch is
        // asynchronous, so the list stays empty until onPostExecute appends.
        listsBeans.clear();
        adapter.notifyDataSetChanged();
        pageCode = 1;
        getStrategy();
    }

    private void initView() {
        llTitle = (LinearLayout) findViewById(MResource.getIdByName(this,"id","ll_title") );
        rlTop = (RelativeLayout)findViewById(MResource.getIdByName(this,"id","rl_top") );
        ivBack = (ImageView)findViewById(MResource.getIdByName(this,"id","iv_back") );
        tvChargeTitle = (TextView)findViewById(MResource.getIdByName(this,"id","tv_charge_title") );
        rvRaidersList = (ListView)findViewById(MResource.getIdByName(this,"id","rv_raiders_list") );
        srlRefresh = (SwipeRefreshLayout)findViewById(MResource.getIdByName(this,"id","srl_refresh") );

        tvChargeTitle.setText("资讯攻略");
        llTitle.setBackground(ContextCompat.getDrawable(this, MResource.getIdByName(this,"drawable", "img_top_bj")));
        // The top bar is pushed down by the status bar height because setStatusBar lets content
        // draw under the status bar; the cast assumes rl_top sits inside a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlTop.getLayoutParams();
        lp.setMargins(0, AppStatusUtil.getStatusBarHeight(this), 0, 0);

        ivBack.setOnClickListener(this);
        srlRefresh.setOnRefreshListener(this);
    }

    private void initRecyclerView() {

        srlRefresh.setColorSchemeResources(MResource.getIdByName(this,"color","red2"), MResource.getIdByName(this,"color","yellow2"),
                MResource.getIdByName(this,"color","blue"), MResource.getIdByName(this,"color","orgent"));
        listsBeans = new ArrayList<>();
        // The activity passes itself as the OnMoreTipsListener, so item taps come back to
        // itemClick.
        adapter = new MoreTipsAdapter2(this, listsBeans, this);
        rvRaidersList.setAdapter(adapter);

    }

    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void getStrategy() {
        // doInBackground runs the request off the main thread, and onPostExecute touches the list
        // and adapter on the main thread; any exception is printed and becomes a null result.
        new AsyncTask<Void, Void, GongLueResult>() {
            @Override
            protected GongLueResult doInBackground(Void... params) {

                GongLueResult result = null;
                try {
                    result = GetDataImpl.getInstance(MoreTipsActivity.this)
                            .GetGonglueDatas("6", pageCode + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(GongLueResult respon) {
                super.onPostExecute(respon);

                // A null response, a null list or an empty page leaves the current rows untouched,
                // and nothing is shown to the user.
                if (respon == null || null == respon.getLists() || 0 == respon.getLists().size()) {
                    return;
                }

                // Rows are appended, so right after a reset the list holds only this page.
                listsBeans.addAll(respon.getLists());
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void itemClick(GongLueResult.ListsBean listsBean) {
        // The bundle carries the entry's url under urlKey and a fixed title under titleKey for
        // WebActivity.
        Bundle bundle = new Bundle();
        bundle.putString("urlKey", listsBean.getUrl());
        bundle.putString("titleKey", "资讯攻略");
        JumpUtil.getInto(this, WebActivity.class, bundle);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivBack.getId()) {
            JumpUtil.back(this);
        }
    }

    @Override
    public void onRefresh() {
        listsBeans.clear();
        adapter.notifyDataSetChanged();
        pageCode = 1;
        getStrategy();
        // The spinner is hidden as soon as the fetch starts, not when it ends, because getStrategy
        // returns before the AsyncTask completes.
        srlRefresh.setRefreshing(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For the back key super.onKeyDown is skipped, so the framework's default back handling
        // does not run here; JumpUtil.back does the leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JumpUtil.back(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
