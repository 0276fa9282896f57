/*
 * Supplies the five pages of a ViewPager, building a new fragment each time the pager asks for
 * one. Page 0 depends on the type value given to the constructor, and pages 1 to 4 are fixed.
 * restoreState is overridden with an empty body, and getItemPosition always returns POSITION_NONE.
 * Together they make pages come from getItem rather than from saved fragment state.
 * notifyDataSetChanged then rebuilds every page.
 */
package com.fendevio.sdk.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fendevio.sdk.config.FloatDetailedConfig;
import com.fendevio.sdk.ui.DealFragment;
import com.fendevio.sdk.ui.FindFragment;
import com.fendevio.sdk.ui.KeFuFragment;
import com.fendevio.sdk.ui.MainFragment2;
import com.fendevio.sdk.ui.ServerFragment;
import com.fendevio.sdk.ui.VipFragment;
import com.fendevio.sdk.ui.WelfareFragment;

import java.util.List;

public class HomeFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    FragmentManager fm;
    int type;
    List<Fragment> fragments;

    public HomeFragmentStatePagerAdapter(FragmentManager fm,int type,List<Fragment> fragments) {
        super(fm);
        this.fm = fm;
        this.type = type;
        this.fragments = fragments;

    }


    @Override
    public Fragment getItem(int i) {
        Fragment fragment;

        switch (i){
            case 0://首页界面
                // FLOAT_DETAILED_DEAL gives DealFragment, FLOAT_DETAILED_VIP gives VipFragment,
                // and any other type gives MainFragment2.
                fragment = (type == FloatDetailedConfig.FLOAT_DETAILED_DEAL) ?  new DealFragment() : (type==FloatDetailedConfig.FLOAT_DETAILED_VIP)? new VipFragment(): new MainFragment2();
                break;
            case 1:
                fragment = new ServerFragment();
                break;
            case 2://福利页面
                fragment = new WelfareFragment();
                break;
            case 3://发现页面
                fragment = new FindFragment();
                break;
            case 4:
                fragment = new KeFuFragment();
                break;
            // Only reached for indices outside 0–4, which the fixed count of 5 keeps the pager
            // from requesting.
            default:
                fragment = new MainFragment2();
                break;
        }
        return fragment;
    }


    @Override
    public int getCount() {
        return 5;
    }

    /**
     * The empty body skips the superclass restore, so no saved fragment states are reattached and
     * pages are recreated through getItem.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
