/*
 * Shows a fixed voucher help list: four entries built locally from string resources and displayed
 * through DjqHelpAdapter2 in a ListView. The screen orientation is set from
 * WancmsSDKAppService.direction before the layout is inflated. Both the back arrow and the back
 * key leave through JumpUtil.back.
 */
package com.fendevio.sdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.adapter.DjqHelpAdapter2;
import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class DjqHelpActivity extends FragmentActivity implements View.OnClickListener, DjqHelpAdapter2.OnDjqHelpListener {
    ImageView ivBack;
    ListView rvHelp;
    DjqHelpAdapter2 adapter;
    List<GongLueResult.ListsBean> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is requested before setContentView. A direction other than "1" or "2"
        // leaves it as it was.
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "activity_djq_help"));
        initView();
        initRecyclerView();
    }

    private void setDirection() {
        //1 横屏 2竖屏
        if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initView() {
        rvHelp = (ListView) findViewById(MResource.getIdByName(this, "id", "rv_help"));
        ivBack = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_back"));
        ivBack.setOnClickListener(this);
    }

    private void initRecyclerView() {
        list = new ArrayList<>();
        // The list is filled before the adapter is built, so the adapter receives all four entries
        // at once.
        setData(list);
        adapter = new DjqHelpAdapter2(this, list, this);
        rvHelp.setAdapter(adapter);
    }

    /**
     * Each entry's color field holds its instruction text, and colorbg holds a name with the
     * matching index from 1 to 4. Entries are added in order 1 to 4.
     */
    private void setData(List<GongLueResult.ListsBean> list) {
        GongLueResult.ListsBean g1 = new GongLueResult.ListsBean();
        GongLueResult.ListsBean g2 = new GongLueResult.ListsBean();
        GongLueResult.ListsBean g3 = new GongLueResult.ListsBean();
        GongLueResult.ListsBean g4 = new GongLueResult.ListsBean();
        g1.setColor(getString(MResource.getIdByName(this, "string", "djq_help_tv_instructions_for_use1")));
        g2.setColor(getString(MResource.getIdByName(this, "string", "djq_help_tv_instructions_for_use2")));
        g3.setColor(getString(MResource.getIdByName(this, "string", "djq_help_tv_instructions_for_use3")));
        g4.setColor(getString(MResource.getIdByName(this, "string", "djq_help_tv_instructions_for_use4")));
        g1.setColorbg("instructions_for_use1");
        g2.setColorbg("instructions_for_use2");
        g3.setColorbg("instructions_for_use3");
        g4.setColorbg("instructions_for_use4");
        list.add(g1);
        list.add(g2);
        list.add(g3);
        list.add(g4);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivBack.getId()) {
            JumpUtil.back(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through JumpUtil.back just like the back arrow, and returns false
        // without calling the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JumpUtil.back(this);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void itemClick(GongLueResult.ListsBean info) {

    }
}
