/*
 * Shows two tab pages, gifts and vouchers, in a ViewPager backed by a FragmentPagerAdapter over
 * GiftFragment and DjqFragment, with gift_text and djq_text as the tab headers. Tapping a header
 * and swiping both restyle the headers, swapping drawables and white/orange text, and select the
 * matching page. When the fragment becomes visible, the shared
 * FloatDetailedConfig.CLICK_ON_THE_VOUCHER flag opens the voucher page once and is then cleared;
 * otherwise the gift page is shown. Views and the pager are created only in onCreateView through
 * init, and setUserVisibleHint depends on them.
 */
package com.fendevio.sdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevio.sdk.config.FloatDetailedConfig;
import com.fendevio.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:福利
 */
public class WelfareFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; init looks up every other view through it.
     */
    private View fragmentview;
    private TextView gift_text;
    private TextView djq_text;
    private TextView tvDiscountCoupon;
    private LinearLayout fragmentWelfareLl;
    private ViewPager wel_viewpager;
    /**
     * Holds the pages in fixed order, so index 0 is gifts and 1 is vouchers wherever
     * setCurrentItem is called.
     */
    private List<Fragment> mFragments;
    private FragmentPagerAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the container can attach the view itself.
        fragmentview = inflater.inflate(MResource.getIdByName(getActivity(),"layout", "fragment_welfare"), container, false);
        init();
        return fragmentview;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is read and reset here, so a voucher click made elsewhere opens page 1 only for
        // the next time this tab becomes visible.
        if (isVisibleToUser) {
            if (FloatDetailedConfig.CLICK_ON_THE_VOUCHER){
                //点击了代金券
                FloatDetailedConfig.CLICK_ON_THE_VOUCHER = false;
                wel_viewpager.setCurrentItem(1);
            }else{
                wel_viewpager.setCurrentItem(0);
            }
        }
    }
    private void init() {
        gift_text = (TextView) fragmentview.findViewById(MResource.getIdByName(getActivity(),"id", "gift_text"));
        djq_text = (TextView) fragmentview.findViewById(MResource.getIdByName(getActivity(),"id", "djq_text"));
        tvDiscountCoupon =(TextView)fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "tv_discount_coupon"));
        fragmentWelfareLl =(LinearLayout)fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "fragment_welfare_ll"));
        gift_text.setOnClickListener(this);
        djq_text.setOnClickListener(this);
        tvDiscountCoupon.setOnClickListener(this);
        fragmentWelfareLl.setOnClickListener(this);
        mFragments = new ArrayList<>();
        // The pager is found after the list is created but before the pages are added; setAdapter
        // below needs both ready.
        wel_viewpager = (ViewPager) fragmentview.findViewById(MResource.getIdByName(getActivity(),"id", "wel_viewpager"));
        mFragments.add(new GiftFragment());
        mFragments.add(new DjqFragment());
        // The child fragment manager makes the nested pages belong to this fragment rather than to
        // the activity.
        adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the same instances every time, so each page keeps the fragment created
                // in init.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        wel_viewpager.setAdapter(adapter);
        // Swipes restyle the headers exactly as the header clicks in onClick do, so both inputs
        // leave the headers matching the current page.
        wel_viewpager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 gives gift_text the top1 background with white text and djq_text top2
                // with orange text; position 1 uses top3/top4 and swaps the colors.
                if (position == 0) {
                    gift_text.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "round_sever_top1"));
                    djq_text.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "round_sever_top2"));
                    gift_text.setTextColor(Color.parseColor("#ffffff"));
                    djq_text.setTextColor(Color.parseColor("#FF6905"));
                } else if (position == 1) {
                    gift_text.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "round_sever_top3"));
                    djq_text.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "round_sever_top4"));
                    gift_text.setTextColor(Color.parseColor("#FF6905"));
                    djq_text.setTextColor(Color.parseColor("#ffffff"));
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Unlike the page listener, this styles all three headers and takes colors from color
     * resources by name, e.g. orange7 or common_white, resolved with ContextCompat.
     */
    private void updateText(String giftResName, String djqResName, String discountCouponResName, String giftColor, String djqColor, String discountCouponColor) {
        gift_text.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", giftResName));
        djq_text.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", djqResName));
        tvDiscountCoupon.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", discountCouponResName));
        gift_text.setTextColor(ContextCompat.getColor(getContext(), MResource.getIdByName(getActivity(), "color", giftColor)));
        djq_text.setTextColor(ContextCompat.getColor(getContext(), MResource.getIdByName(getActivity(), "color", djqColor)));
        tvDiscountCoupon.setTextColor(ContextCompat.getColor(getContext(), MResource.getIdByName(getActivity(), "color", discountCouponColor)));
    }


    @Override
    public void onClick(View v) {
        // Each click styles the headers before changing page; the page listener then applies the
        // same style again when the page actually changes.
        if (v.getId() == gift_text.getId()) {
            gift_text.setBackgroundResource(MResource.getIdByName(getActivity(),"drawable", "round_sever_top1"));
            djq_text.setBackgroundResource(MResource.getIdByName(getActivity(),"drawable", "round_sever_top2"));
            gift_text.setTextColor(Color.parseColor("#ffffff"));
            djq_text.setTextColor(Color.parseColor("#FF6905"));
            wel_viewpager.setCurrentItem(0);
        } else if (djq_text.getId() == v.getId()) {
            gift_text.setBackgroundResource(MResource.getIdByName(getActivity(),"drawable", "round_sever_top3"));
            djq_text.setBackgroundResource(MResource.getIdByName(getActivity(),"drawable", "round_sever_top4"));
            gift_text.setTextColor(Color.parseColor("#FF6905"));
            djq_text.setTextColor(Color.parseColor("#ffffff"));
            wel_viewpager.setCurrentItem(1);
        }else if (tvDiscountCoupon.getId() == v.getId()) {
            // The discount coupon header gets the top4 background with white text, the other two
            // get orange7, and page 2 is requested.
            updateText("round_sever_top3", "round_sever_top5", "round_sever_top4", "orange7", "orange7", "common_white");
            wel_viewpager.setCurrentItem(2);

        }else if (fragmentWelfareLl.getId() == v.getId()) {

        }
    }


}
