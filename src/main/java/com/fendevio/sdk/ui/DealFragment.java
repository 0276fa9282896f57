/*
 * Shows a paged list of trade listings and, when the header or a row is tapped, opens a separate
 * trading app, or the jump URL when that app is absent. init wires the views, pull-to-refresh and
 * a scroll listener. getdealdata runs one AsyncTask per page, requesting the page in pagecode. Its
 * onPostExecute passes the result to getDealDataEnd only while the fragment still has a context.
 * getDealDataEnd appends rows to datas, which listAdapter renders, and sets isOver once the
 * current page equals the total. The host activity must implement HomeDealFragmentListener, which
 * the back button calls.
 */
package com.fendevio.sdk.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.DealResult;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DealFragment extends Fragment {
    private View fragmentview;
    /**
     * The page is counted from 1. It is raised before each next-page load, lowered after a failed
     * one and reset to 1 on refresh.
     */
    private int pagecode = 1;
    private ListView deal_list;
    private List<DealResult.ListsBean> datas;
    private RelativeLayout deal_re1;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Once true, scrolling to the bottom only shows a toast. Only a refresh sets it false again.
     */
    private boolean isOver = false;//判断是否加载到最后
    private listAdapter adapter;
    private LinearLayout fragmentDealLl;
    HomeDealFragmentListener dealFragmentListener;
    private ImageView ivBack;
    /**
     * Created in onCreateView. onPostExecute goes through it to reach the fragment.
     */
    WeakReference<DealFragment> dealFragmentWeakReference;
    /**
     * Holds only the latest task, so a refresh can cancel the page that is currently loading.
     */
    private AsyncTask<Void, Void, DealResult> loadTask;



    public interface HomeDealFragmentListener {
        void updateMainFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // HomeDealFragmentListener.
        dealFragmentListener = (HomeDealFragmentListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dealFragmentWeakReference = new WeakReference<>(this);
        fragmentview = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_deal"), container, false);
        init();
        return fragmentview;
    }

    /**
     * 判断Fragment是否仍然附着在页面上
     */
    private boolean isDealFragmentAttached() {
        // Returns false once the fragment has lost its context, so a result that arrives after
        // detaching is dropped.
        return dealFragmentWeakReference != null
                && dealFragmentWeakReference.get() != null
                && getContext() != null
                && getContext().getResources() != null;
    }

    public void init() {
        deal_list = (ListView) fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "deal_list"));

        //增加footView
        deal_list.addFooterView(LayoutInflater.from(getContext()).inflate(MResource.getIdByName(getActivity(), "layout", "item_deal_footer"), null));

        fragmentDealLl = (LinearLayout) fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "fragment_deal_ll"));
        ivBack = (ImageView) fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "iv_back"));


        // Setting a listener makes the container clickable, so taps on it are consumed rather than
        // passed to views beneath it.
        fragmentDealLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        datas = new ArrayList<>();
        deal_re1 = (RelativeLayout) fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "deal_re1"));
        //打开交易应用，未安装时跳转下载地址
        deal_re1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // If the target app is installed, it is launched in a cleared task (its running
               // processes can't be killed from here) with actionId 11, deal 2 and the game id.
               // Otherwise the jump URL is opened with a VIEW intent.
               if(Util.isAppInstalled(getActivity(), "com.douyou.vplay.android")){
                  //如果当前app被打开就杀死进程
                 if(Util.isRunning(getActivity(),"com.douyou.vplay.android")){

                     ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                     List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                     for (ActivityManager.RunningAppProcessInfo info : infos) {
                         if(info.processName.equals("com.douyou.vplay.android")){
                             android.os.Process.killProcess(info.pid);
                         }
                     }

                 }

                 Intent LaunchIntent = getActivity().getPackageManager().
                         getLaunchIntentForPackage("com.douyou.vplay.android");
                  Bundle bundle = new Bundle();
                  bundle.putInt("actionId",11);
                  bundle.putInt("deal",2);
                  bundle.putString("gid", WancmsSDKAppService.gameid);
                  // The launch intent is null when the package has no launcher activity. In that
                  // case the tap does nothing.
                  if (LaunchIntent != null) {
                      LaunchIntent.putExtras(bundle);
                      LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                      startActivity(LaunchIntent);
                  }
               }else{

                   Intent intent = new Intent();
                   intent.setAction("android.intent.action.VIEW");

                   Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                   intent.setData(uri);

                   startActivity(intent);

               }


            }
        });
        //控件初始化
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "swipeRefreshLayout"));
        //设置几个不同情况下subSwpipeRefreshLayout旋转圆圈的圆圈颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        //下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the list, the end flag and the page before reloading. The notify call
                // empties the visible list at once. A page still on its way is cancelled, so its
                // result is not appended after the reset.
                if (loadTask != null) {
                    loadTask.cancel(false);
                }
                datas.clear();
                isOver = false;
                pagecode = 1;
                adapter.notifyDataSetChanged();
                getdealdata();
                // The spinner is hidden at once, before the reload finishes, and new rows appear
                // when the task completes.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The load starts before the adapter is created. This works because onPostExecute runs on
        // the main thread after init returns, when the adapter is already set.
        getdealdata();
        adapter = new listAdapter();
        deal_list.setAdapter(adapter);
        // Row taps are handled by the listener that getView sets on each row's layout, not here.
        deal_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        deal_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll and cleared after each idle stop at the bottom.
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //判断是否滚动到底部
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Loads the next page only when scrolling stops at the bottom. Clearing the flag
                // limits each stop to one request. The page number is incremented first; a failed
                // load steps it back in getDealDataEnd.
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!isOver) {
                        pagecode++;
                        getdealdata();

                    } else {
                        Toast.makeText(getActivity(), "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    isLastRow = false;
                }

            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealFragmentListener.updateMainFragment();
            }
        });


    }

    /**
     * 打开交易应用，未安装时跳转下载地址
     */
    public void listItemClick() {
        // Follows the same path as the header tap, but sends actionId 3 and deal 1 instead of 11
        // and 2.
        if(Util.isAppInstalled(getActivity(), "com.douyou.vplay.android")){
             //如果当前app被打开就杀死进程
            if(Util.isRunning(getActivity(),"com.douyou.vplay.android")){
                 ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                 List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if(info.processName.equals("com.douyou.vplay.android")){
                        android.os.Process.killProcess(info.pid);
                    }
                }
            }
            Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
            Bundle bundle = new Bundle();
            bundle.putInt("actionId",3);
            bundle.putInt("deal",1);
            bundle.putString("gid", WancmsSDKAppService.gameid);
            if (LaunchIntent != null) {
                LaunchIntent.putExtras(bundle);
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(LaunchIntent);
            }
        }else{
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
            intent.setData(uri);
            startActivity(intent);
        }

    }

    /**
     * 获取交易数据
     */
    public void getdealdata() {
        // Each call replaces loadTask, so a refresh cancels only the most recent request.
        loadTask = new AsyncTask<Void, Void, DealResult>() {
            @Override
            protected DealResult doInBackground(Void... params) {
                DealResult re = null;
                try {
                    // pagecode is read when the task runs and sent as a string, for example "2".
                    // Any exception is printed and turns into a null result, which takes the
                    // failure path.
                    re = GetDataImpl.getInstance(getActivity()).getdealdata(pagecode + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return re;
            }

            @Override
            protected void onPostExecute(DealResult respon) {
                super.onPostExecute(respon);
                if (isDealFragmentAttached()) {
                    dealFragmentWeakReference.get().getDealDataEnd(respon);
                }
            }
        }.execute();
    }

    /**
     * 处理加载到的交易数据
     */
    private void getDealDataEnd(DealResult respon) {
        // A failed load (no result, or one without a list) adds nothing, keeps isOver, says so and
        // steps the page back, so the same page is asked for again at the next stop at the bottom.
        if (respon == null || respon.getLists() == null) {
            if (pagecode > 1) {
                pagecode--;
            }
            Toast.makeText(getActivity(), getString(MResource.getIdByName(getActivity(), "string", "net_error")), Toast.LENGTH_SHORT).show();
            return;
        }
        // A non-null but empty list adds no rows, but the end-of-list check below still runs.
        if (respon.getLists() != null && respon.getLists().size() != 0) {
            datas.addAll(respon.getLists());
            adapter.notifyDataSetChanged();
        }
        //判断是否加载到最后
        if (respon.getNow_page() == respon.getTotal_page()) {
            isOver = true;
        }

    }


    /**
     * Each getView call inflates a new row and ignores convertView. Icon visibility set for one
     * item therefore never carries into another.
     */
    class listAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = ViewGroup.inflate(getContext(), MResource.getIdByName(getActivity(), "layout", "item_deal"), null);
            TextView textname = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gamename"));
            textname.setText(datas.get(position).getGamename());
            ImageView imageView = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_icon"));

            // Glide loads the listing's pic1 image into the row icon.
            Glide.with(getContext()).load(datas.get(position).getPic1()).into(imageView);

            TextView textserver = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_server"));
            textserver.setText("区服:" + datas.get(position).getServer());
            TextView texttime = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_time"));
            texttime.setText("上架时间:" + datas.get(position).getTime());
            TextView textvalue = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_value"));
            textvalue.setText("¥" + datas.get(position).getPrices());

            TextView texttitle = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_title"));
            texttitle.setText(datas.get(position).getTitle());
            ImageView item_android = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_android"));
            ImageView item_ios = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_ios"));
            LinearLayout ll_item_deal = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "ll_item_deal"));

            //设备类型 0安卓 1IOS 2IOS和安卓
            if (datas.get(position).getDevicetype().equals("0")) {
                item_android.setVisibility(View.VISIBLE);
            }
            if (datas.get(position).getDevicetype().equals("1")) {
                item_ios.setVisibility(View.VISIBLE);
            }
            if (datas.get(position).getDevicetype().equals("2")) {
                item_android.setVisibility(View.VISIBLE);
                item_ios.setVisibility(View.VISIBLE);
            }

            if (isOver) {
            }

            // Every row, whatever its position, opens the trading app through listItemClick.
            ll_item_deal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listItemClick();
                }
            });


            return view;
        }
    }
}
