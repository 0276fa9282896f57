/*
 * Shows a paged list of articles in a framework fragment hosted by a FloatDetailed activity,
 * loading each page through GetDataImpl in an AsyncTask kept in loadTask. onCreateView builds the
 * views and loads page 1. Stopping the scroll at the bottom loads the next page only once the
 * previous task has finished, pull-to-refresh cancels any pending page and starts again at page 1,
 * and a failed page rolls pagecode back. Tapping a row opens its url in FloatWebActivity, and the
 * back image sends a "FILTER_CLOSE_PAGE" broadcast through the host activity.
 */
package com.fendevio.sdk.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.floatwindow.FloatWebActivity;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class GongLueFragment extends Fragment {
    private View fragmentview;
    private ListView listView;
    private List<GongLueResult.ListsBean> datas;
    private gonglueAdapter adapter;
    private FloatDetailed main;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView fragment_gonglue_back;
    private int pagecode = 1;
    private boolean isOver = false;
    /**
     * Latest page task. The scroll listener checks its status and refresh cancels it, so it must
     * be set by the first getgonglue before either can run.
     */
    private AsyncTask<Void, Void, GongLueResult> loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentview = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_gong_lue"), container, false);
        init();
        // This first call sets loadTask before the user can scroll or refresh.
        getgonglue();
        return fragmentview;
    }

    public void init() {
        listView = (ListView) fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "fragment_gonglue_list"));
        datas = new ArrayList<>();
        adapter = new gonglueAdapter();
        listView.setAdapter(adapter);
        // The host activity must be a FloatDetailed, or this cast throws ClassCastException.
        main = (FloatDetailed) getActivity();
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentview.findViewById
                (MResource.getIdByName(getActivity(), "id", "swipeRefreshLayout"));
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A page still on its way is cancelled, so its result is not appended after the
                // reset.
                if (loadTask != null) {
                    // With false, doInBackground is not interrupted, but AsyncTask then calls
                    // onCancelled instead of onPostExecute.
                    loadTask.cancel(false);
                }
                datas.clear();
                isOver = false;
                pagecode = 1;
                adapter.notifyDataSetChanged();
                getgonglue();
                // The spinner is stopped at once rather than when page 1 arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        fragment_gonglue_back = (ImageView) fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "fragment_gonglue_back"));
        fragment_gonglue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close request goes out as a broadcast only while the host activity is not
                // finishing.
                if (main != null && !main.isFinishing()) {
                    Intent intent = new Intent();
                    intent.setAction("FILTER_CLOSE_PAGE");
                    main.sendBroadcast(intent);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent_view = new Intent(getActivity(), FloatWebActivity.class);
                // The row position indexes datas directly. The page opens in a new task with a
                // fixed title.
                intent_view.putExtra("url", datas.get(i).getUrl());
                intent_view.putExtra("title_general_purpose", "资讯攻略");
                intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent_view);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only sets the flag; it is cleared in onScrollStateChanged when a bottom idle is
                // handled.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // There is no time throttle here: every idle stop at the bottom requests the next
                // page until isOver is set, unless the previous page is still on its way.
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!isOver) {
                        // While the last task is pending or running, this stop is consumed without
                        // a request, since isLastRow is cleared below either way.
                        if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                            pagecode++;
                            getgonglue();
                        }
                    } else {
                        Toast.makeText(getActivity(), "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    isLastRow = false;
                }
            }
        });
    }

    public void getgonglue() {
        // execute returns the task itself, so loadTask refers to the task just started.
        loadTask = new AsyncTask<Void, Void, GongLueResult>() {

            @Override
            protected GongLueResult doInBackground(Void... voids) {
                GongLueResult respon = null;
                try {
                    // pagecode is read when the task runs. A failed request yields null or a
                    // result without a list, which onPostExecute skips.
                    respon = GetDataImpl.getInstance(getActivity()).GetGonglueDatas("6", "" + pagecode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return respon;
            }

            @Override
            protected void onPostExecute(GongLueResult respon) {
                super.onPostExecute(respon);
                if (respon != null && respon.getLists() != null) {
                    datas.addAll(respon.getLists());
                    adapter.notifyDataSetChanged();
                    // Paging stops once the current page equals the total, e.g. page 4 of 4.
                    if (respon.getTotal_page() == respon.getNow_page()) {
                        isOver = true;
                    }
                } else if (pagecode > 1) {
                    // The failed page is asked for again at the next stop at the bottom.
                    pagecode--;
                }
            }
        }.execute();
    }

    class gonglueAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call; the recycled one is ignored.
            view = View.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "item_gong_lue"), null);
            TextView item_gonglue_text = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gonglue_text"));
            // Only the "活动" tag relabels the badge and colours it red; other tags keep the
            // layout's defaults.
            if (datas.get(i).getTag().equals("活动")) {
                item_gonglue_text.setText("活动");
                item_gonglue_text.setBackgroundColor(Color.parseColor("#EF5651"));
            }
            TextView item_gonglue = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gonglue"));
            // The title is prefixed with three ideographic spaces.
            item_gonglue.setText("　　　" + datas.get(i).getPost_title());
            ImageView item_gonglue_img = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gonglue_img"));
            // Glide loads the picture into the row asynchronously, tied to the activity's
            // lifecycle.
            Glide.with(getActivity()).load(datas.get(i).getPic()).into(item_gonglue_img);
            TextView item_gonglue_time = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gonglue_time"));
            item_gonglue_time.setText(datas.get(i).getTime());
            return view;
        }
    }
}
