/*
 * Shows two paged voucher lists in one ListView: the one fetched by getAllDjq (type 0, held in
 * datas) and the one fetched by getEdDjq (type 1, held in datas2). The field type picks which list
 * the adapter, scroll listener, item clicks and refresh act on. Each list keeps its own page
 * counter and end flag. Each fetch runs in an AsyncTask that reads the counter in the background,
 * then on the UI thread passes the result to getAllGameDjqEnd or getEdDjqEnd. Those append the
 * rows, set the end flag on the last page or step the counter back, and redraw. The lists and
 * adapter are created in init, before the first fetch starts.
 */
package com.fendevio.sdk.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.domain.DjqEdResult;
import com.fendevio.sdk.util.DimensionUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DjqFragment extends Fragment implements View.OnClickListener {
    private View fragmentview;
    private TextView diq_all;
    private TextView diq_record;
    private ListView djq_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DjqAdapter adapter;
    /**
     * Page counters for the type 0 and type 1 lists, starting at 1. Each is incremented before a
     * load-more request and reset to 1 by a refresh or a tap on its tab.
     */
    private int pagecode = 1;
    private int pagecode2 = 1;
    /**
     * datas backs tab type 0 and datas2 backs tab type 1. Both are created in init, and the
     * adapter reads whichever one type selects at the moment it is asked.
     */
    private List<DjqEdResult.ListsBean> datas;
    private List<DjqEdResult.ListsBean> datas2;
    /**
     * Weak reference to this fragment, checked in isDjqFragmentAttached before a finished task
     * hands over its result.
     */
    private WeakReference<DjqFragment> djqFragmentWeakReference;
    /**
     * End flags, set when a response reports its current page equal to its total page count. While
     * set, reaching the end only shows a toast; a refresh or a tab tap clears them.
     */
    private boolean isEDOver = false;
    private boolean isALLOver = false;
    /**
     * Selected tab: 0 for datas, 1 for datas2. It starts at 0, which matches the GetAllGameDjq
     * call made in onCreateView.
     */
    private int type = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout, and every view id below, is looked up by name through MResource rather than
        // through R constants.
        fragmentview = inflater.inflate(MResource.getIdByName(getActivity(),"layout","fragment_djq"), container, false);
        djqFragmentWeakReference = new WeakReference<>(this);
        // init must run before the first fetch, because the fetch result is appended to datas and
        // redrawn through adapter.
        init();
        GetAllGameDjq();
        return fragmentview;
    }

    private void init() {
        datas2 = new ArrayList<>();
        datas = new ArrayList<>();
        diq_all = (TextView) fragmentview.findViewById(MResource.getIdByName(getActivity(),"id","diq_all"));
        diq_record = (TextView) fragmentview.findViewById(MResource.getIdByName(getActivity(),"id","diq_record"));
        diq_all.setOnClickListener(this);
        diq_record.setOnClickListener(this);
        djq_list = (ListView) fragmentview.findViewById(MResource.getIdByName(getActivity(),"id","djq_list"));
        adapter = new DjqAdapter();
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentview.findViewById(MResource.getIdByName(getActivity(),"id","swipeRefreshLayout"));
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        // Pull-to-refresh resets both tabs (lists, end flags and counters) and shows the empty
        // list at once. It then refetches page 1 of the current tab only.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                datas.clear();
                isALLOver =false;
                isEDOver =false;
                datas.clear();
                datas2.clear();
                pagecode = 1;
                pagecode2 = 1;
                adapter.notifyDataSetChanged();
                if (type == 1) {
                    getEdDjq();
                } else
                    GetAllGameDjq();
                // The spinner is turned off straight after the request is started, not when its
                // result arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        djq_list.setAdapter(adapter);
        // Load-more works in two steps: onScroll notes when the last row is on screen, and once
        // scrolling comes to rest the next page of the current tab is requested.
        djq_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: with 10 rows, the first visible at 3 and 7 visible, 3 + 7 = 10, so the
                // last row is showing. The totalItemCount > 0 test keeps an empty list from
                // counting as reaching the end.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount > 0) {
                    isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (type == 0){
                        if (!isALLOver){
                            // The counter is advanced before the request, which reads pagecode in
                            // the background. For example, after page 1 loads, reaching the end
                            // requests page 2 and appends it to datas. A failed or empty page steps
                            // it back.
                            pagecode++;
                            GetAllGameDjq();
                        }else
                            Toast.makeText(getActivity(),"沒有更多数据",Toast.LENGTH_SHORT).show();
                    }
                    if (type == 1){
                        if (!isEDOver){
                            pagecode2++;
                            getEdDjq();
                        }else
                            Toast.makeText(getActivity(),"沒有更多数据",Toast.LENGTH_SHORT).show();
                    }
                    // Cleared after each idle event at the end, so another request needs onScroll
                    // to see the last row again.
                    isLastRow = false;
                }
            }
        });
        // Sends the tapped row and the current tab type to DjqDetailsActivity in a Bundle, under
        // the keys djqData and djqType.
        djq_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                if (type == 0 && datas!=null && datas.size() >0)
                    bundle.putSerializable("djqData", datas.get(position));
                else if (datas2 != null && datas2.size() >0)
                    bundle.putSerializable("djqData", datas2.get(position));
                bundle.putInt("djqType",type);
                JumpUtil.getInto(getActivity(), DjqDetailsActivity.class, bundle);
            }
        });
    }

    /**
     * Returns true only while the weak reference still holds this fragment and a Context with
     * resources is available. Results that arrive after detachment are dropped.
     */
    private boolean isDjqFragmentAttached() {
        if (djqFragmentWeakReference == null || djqFragmentWeakReference.get() == null || getContext() == null
                || getContext().getResources() == null) {
            return false;
        } else
            return true;
    }

    @Override
    public void onClick(View v) {
        // Highlights the tapped tab and clears only that tab's list and end flag, telling the
        // adapter at once. It then refetches from page 1; the other tab's list and counter stay as
        // they were.
        if (diq_all.getId() == v.getId()){
            diq_all.setTextColor(Color.parseColor("#FF6905"));
            diq_record.setTextColor(Color.parseColor("#000000"));
            type = 0;
            datas.clear();
            adapter.notifyDataSetChanged();
            pagecode = 1;
            isALLOver = false;
            GetAllGameDjq();
        }
        if (diq_record.getId() == v.getId()){
            diq_record.setTextColor(Color.parseColor("#FF6905"));
            diq_all.setTextColor(Color.parseColor("#000000"));
            type = 1;
            datas2.clear();
            adapter.notifyDataSetChanged();
            pagecode2 = 1;
            isEDOver = false;
            getEdDjq();
        }
    }

    /**
     * Null or empty input gives "0". Example: "12.50" gives "12", and "8" stays "8".
     */
    private String setPlatformCurrency(String platformCurrency){
        String platformCurrency2 ="0";
        if (!TextUtils.isEmpty(platformCurrency)){
            int number = platformCurrency.indexOf(".");
            // Keep only the integer part; values without a decimal point are used as they are
            if (number >= 0) {
                platformCurrency2 = platformCurrency.substring(0,number);
            } else {
                platformCurrency2 = platformCurrency;
            }
        }
        return platformCurrency2;
    }

    /**
     * Serves both tabs from the fragment's lists, chosen by the type field at call time. Switching
     * tabs therefore only needs notifyDataSetChanged.
     */
    class DjqAdapter extends BaseAdapter {

        /**
         * View type codes that match the fragment's type values: VOUCHER for 0 and VOUCHER_RECORD
         * for 1.
         */
        public final static int VOUCHER = 0; //券
        public final static int VOUCHER_RECORD = 1;

        @Override
        public int getCount() {

            int i = 0;
            if (type == 0) {
                i = datas.size();
            } else {
                i = datas2.size();
            }
            return i;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the current tab, not a property of the row.
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This local variable shadows the fragment field. It picks the layout, while the data
            // binding below reads DjqFragment.this.type.
            int type = getItemViewType(position);
            View view;
            TextView item_djq_number, item_djq_gamename, item_djq_time, item_djq_min, item_djq_rmb;
            LinearLayout llSum;
            ImageView item_djq_img;
            // Type 0 rows inflate item_djq3 and the others item_djq2. Both layouts are looked up
            // with the same set of view ids.
            if (type == VOUCHER) {
                view = LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(),"layout","item_djq3"), parent, false);
                item_djq_number = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","item_djq_number"));
                item_djq_gamename = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","item_djq_gamename"));
                item_djq_time = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","item_djq_time"));
                item_djq_min = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","item_djq_min"));
                item_djq_rmb = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","item_djq_rmb"));
                llSum = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(),"id","ll_sum"));
                item_djq_img = (ImageView) view.findViewById(MResource.getIdByName(getActivity(),"id","item_djq_img"));
            } else {
                view = LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(),"layout","item_djq2"), parent, false);
                item_djq_number = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","item_djq_number"));
                item_djq_gamename = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","item_djq_gamename"));
                item_djq_time = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","item_djq_time"));
                item_djq_min = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","item_djq_min"));
                item_djq_rmb = (TextView) view.findViewById(MResource.getIdByName(getActivity(),"id","item_djq_rmb"));
                llSum = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(),"id","ll_sum"));
                item_djq_img = (ImageView) view.findViewById(MResource.getIdByName(getActivity(),"id","item_djq_img"));
            }
            // Type 0 rows show the rest_time text as it comes.
            if (DjqFragment.this.type == 0) {
                //截取08月15号 去掉时分秒
                String av_time = "";
                if (!TextUtils.isEmpty(datas.get(position).getAv_time()) && datas.get(position).getAv_time().length() > 10) {
                    av_time = datas.get(position).getAv_time().substring(0, 10);
                }
                item_djq_gamename.setText(datas.get(position).getGamename());
                item_djq_time.setText(datas.get(position).getRest_time());
                item_djq_rmb.setText(setPlatformCurrency(datas.get(position).getCoupon_money()));
                item_djq_number.setText(datas.get(position).getCoupon_name());
                // When couponlogtype is "3", the row shows the remaining amount on the hong
                // background. Otherwise it shows the minimum spend from pay_money on juxingkuang1;
                // for example, pay_money "100.00" shows 满100元使用.
                if ("3".equals(datas.get(position).getCouponlogtype())) {
                    item_djq_min.setText("余额" + setPlatformCurrency(datas.get(position).getAmount()) + "元");
                    // A smaller text size applies when the raw string is longer than three
                    // characters: "1000" qualifies, "500" does not.
                    if (!TextUtils.isEmpty(datas.get(position).getAmount()) && datas.get(position).getAmount().length() > 3) {
                        item_djq_min.setTextSize(DimensionUtil.dip2px(getContext(), 4));
                    }
                    llSum.setBackground(ContextCompat.getDrawable(getContext(),
                            MResource.getIdByName(getContext(),"drawable","hong")));

                } else {
                    item_djq_min.setText("满" + setPlatformCurrency(datas.get(position).getPay_money()) + "元使用");
                    if (!TextUtils.isEmpty(datas.get(position).getPay_money()) && datas.get(position).getPay_money().length() > 3) {
                        item_djq_min.setTextSize(DimensionUtil.dip2px(getContext(), 4));
                    }
                    llSum.setBackground(ContextCompat.getDrawable(getContext(),
                            MResource.getIdByName(getContext(),"drawable","juxingkuang1")));
                }
                // The icon depends on two codes. Status "3" picks k4 or k2, and any other status
                // picks k3 or k1; couponlogtype "3" chooses the first of each pair.
                if ("3".equals(datas.get(position).getStatus())) {
                    if ("3".equals(datas.get(position).getCouponlogtype())) {
                        item_djq_img.setImageResource(MResource.getIdByName(getActivity(),"drawable","k4"));
                    } else {
                        item_djq_img.setImageResource(MResource.getIdByName(getActivity(),"drawable","k2"));
                    }
                } else {
                    if ("3".equals(datas.get(position).getCouponlogtype())) {
                        item_djq_img.setImageResource(MResource.getIdByName(getActivity(),"drawable","k3"));
                    } else {
                        item_djq_img.setImageResource(MResource.getIdByName(getActivity(),"drawable","k1"));
                    }
                }
            }
            else {
                //截取08月15号 去掉时分秒
                String av_time = "";
                // Keeps the first ten characters, the yyyy-MM-dd part of a longer timestamp.
                // Values of ten characters or fewer leave av_time empty.
                if (!TextUtils.isEmpty(datas2.get(position).getAv_time()) && datas2.get(position).getAv_time().length() > 10) {
                    av_time = datas2.get(position).getAv_time().substring(0, 10);
                }
                item_djq_gamename.setText(datas2.get(position).getGamename());
                item_djq_time.setText("有效期至：" + av_time);
                item_djq_rmb.setText(setPlatformCurrency(datas2.get(position).getCoupon_money()));
                item_djq_number.setText(datas2.get(position).getCoupon_name());
                // Type 1 rows always use the hui background, whatever their couponlogtype.
                llSum.setBackground(ContextCompat.getDrawable(getContext(),
                        MResource.getIdByName(getContext(),"drawable","hui")));
                if ("3".equals(datas2.get(position).getCouponlogtype())) {
                    item_djq_min.setText("余额" + setPlatformCurrency(datas2.get(position).getAmount()) + "元");
                } else {
                    item_djq_min.setText("满" + setPlatformCurrency(datas2.get(position).getPay_money()) + "元使用");
                }
                // Status "9" shows yi2, and every other status shows y1.
                if ("9".equals(datas2.get(position).getStatus())) {
                    item_djq_img.setImageResource(MResource.getIdByName(getActivity(),"drawable","yi2"));
                } else {
                    item_djq_img.setImageResource(MResource.getIdByName(getActivity(),"drawable","y1"));
                }
            }
            return view;
        }
    }

    private boolean compare(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date time1 = null;
        try {
            time1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time1.before(new Date());
    }

    private void sequence(List<DjqEdResult.ListsBean> datas){
        List<DjqEdResult.ListsBean> data1 = new ArrayList<>();
        List<DjqEdResult.ListsBean> data2 = new ArrayList<>();
        List<DjqEdResult.ListsBean> data3 = new ArrayList<>();
        List<DjqEdResult.ListsBean> data1_1 = new ArrayList<>();
        List<DjqEdResult.ListsBean> data1_2 = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            for (DjqEdResult.ListsBean da : datas) {
                if ("3".equals(da.getStatus())) {
                    data1.add(da);
                } else {
                    if ("3".equals(da.getCouponlogtype())) {
                        data2.add(da);
                    } else {
                        data3.add(da);
                    }
                }
            }
            if (data1.size() > 0) {
                for (DjqEdResult.ListsBean dd : data1) {
                    if ("3".equals(dd.getCouponlogtype())) {
                        data1_1.add(dd);
                    } else {
                        data1_2.add(dd);
                    }
                }
            }
            datas.clear();
            data1.clear();
            data1.addAll(data1_2);
            data1.addAll(data1_1);
            datas.addAll(data1);
            datas.addAll(data3);
            datas.addAll(data2);
        }
    }

    /**
     * 获取所有玩家券
     */
    public void GetAllGameDjq() {
        // doInBackground reads pagecode when it runs, so callers set the counter before calling
        // this method.
        new AsyncTask<Void, Void, DjqEdResult>() {
            @Override
            protected DjqEdResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getActivity()).getAllDjq(pagecode + "");
            }

            @Override
            protected void onPostExecute(DjqEdResult djqEdResult) {
                // The result is dropped if the fragment is no longer attached.
                if (isDjqFragmentAttached())
                    djqFragmentWeakReference.get().getAllGameDjqEnd(djqEdResult);
            }
        }.execute();
    }

    private void getAllGameDjqEnd(DjqEdResult djqEdResult) {
        // A page is treated as the last one when now_page equals total_page; for example, page 3
        // of 3 sets isALLOver. An empty or null result on page 1 leaves pagecode at 1.
        if (djqEdResult != null && djqEdResult.getLists() != null && djqEdResult.getLists().size() > 0) {
            datas.addAll(djqEdResult.getLists());
            if (djqEdResult.getNow_page() == djqEdResult.getTotal_page()) {
                isALLOver = true;
            }
        } else if (pagecode > 1) {
            pagecode--;
        }
        // Redraws in every case, including an empty or null result.
        djqFragmentWeakReference.get().adapter.notifyDataSetChanged();
    }

    /**
     * 获取已领优惠券
     */
    public void getEdDjq() {
        // Same flow as GetAllGameDjq, but it uses pagecode2 and delivers the result to
        // getEdDjqEnd.
        new AsyncTask<Void, Void, DjqEdResult>() {
            @Override
            protected DjqEdResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getActivity()).getEdDjq(pagecode2 + "");
            }

            @Override
            protected void onPostExecute(DjqEdResult djqEdResult) {
                if (isDjqFragmentAttached())
                    djqFragmentWeakReference.get().getEdDjqEnd(djqEdResult);
            }
        }.execute();
    }

    private void getEdDjqEnd(DjqEdResult djqEdResult) {
        // Mirrors getAllGameDjqEnd for datas2 and isEDOver. For example, page 2 of 5 only appends
        // rows, while page 5 of 5 also sets isEDOver.
        if (djqEdResult != null && djqEdResult.getLists() != null && djqEdResult.getLists().size() > 0) {
            datas2.addAll(djqEdResult.getLists());
            if (djqEdResult.getNow_page() == djqEdResult.getTotal_page()) {
                isEDOver = true;
            }
        } else if (pagecode2 > 1) {
            pagecode2--;
        }
        djqFragmentWeakReference.get().adapter.notifyDataSetChanged();
    }

}
