/*
 * Lists server opening days page by page. getServerData fetches the current page on a background
 * task and appends each entry's day to datas, which the ArrayAdapter shows. Scrolling to the last
 * row and stopping loads the next page, until an empty or failed page sets isOver. Pull-to-refresh
 * clears the list and starts again at page 1. Fetching page 1 also reads the red-spot counts and
 * saves open and future to the Red_Point preferences.
 */
package com.fendevio.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fendevio.sdk.domain.RedSoptResult;
import com.fendevio.sdk.domain.ServerResult;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明:开服表. Paged list of server opening times (getServertime); an empty page ends the paging.
 * Showing page 1 also stores the server counts as seen ("open"/"future" in Red_Point), which the
 * red dots compare against.
 */
public class ServerFragment extends Fragment {
    /**
     * Holds the last page requested; it is raised before each next-page fetch, so that fetch asks
     * for the page after the last one shown.
     */
    private int pagecode = 1;
    private boolean isOver = false;
    private final List<String> datas = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    WeakReference<ServerFragment> serverFragmentWeakReference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        serverFragmentWeakReference = new WeakReference<>(this);
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_server"), container, false);
        ListView serverList = (ListView) view.findViewById(MResource.getIdByName(getActivity(), "id", "server_list"));
        // The themed context gives simple_list_item_1 rows the Material light text style whatever
        // the host theme is.
        adapter = new ArrayAdapter<>(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Material_Light), android.R.layout.simple_list_item_1, datas);
        serverList.setAdapter(adapter);
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "swipeRefreshLayout"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                datas.clear();
                isOver = false;
                pagecode = 1;
                adapter.notifyDataSetChanged();
                getServerData();
                // The spinner is hidden at once, without waiting for the reload to finish.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        serverList.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item is on screen: first 10, visible 5 and total 15 give 10 +
                // 5 == 15; an empty list never counts.
                isLastRow = firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                    if (!isOver) {
                        pagecode++;
                        getServerData();
                    } else {
                        Toast.makeText(getActivity(), "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    // Reset so the same stop at the bottom does not trigger another load or toast.
                    isLastRow = false;
                }
            }
        });
        getServerData();
        return view;
    }

    private boolean isServerFragmentAttached() {
        // A null getContext means the fragment is detached, so the reply must not touch the list.
        return serverFragmentWeakReference != null && serverFragmentWeakReference.get() != null && getContext() != null;
    }

    /**
     * 获取开服数据
     */
    private void getServerData() {
        // The application context and the page text are captured now, so the task neither holds
        // the activity nor sees later changes to pagecode.
        final Context context = getActivity().getApplicationContext();
        final String page = pagecode + "";
        new AsyncTask<Void, Void, ServerResult>() {
            RedSoptResult red;

            @Override
            protected ServerResult doInBackground(Void... params) {
                if ("1".equals(page)) {
                    red = GetDataImpl.getInstance(context).GetRedSopt();
                }
                return GetDataImpl.getInstance(context).getServertime(page, "1");
            }

            @Override
            protected void onPostExecute(ServerResult respon) {
                if (red != null && red.getC() != null && red.getC().getServer() != null) {
                    // Saved before the attach check, so the counts are stored even if the fragment
                    // has gone by the time the reply comes.
                    context.getSharedPreferences("Red_Point", Context.MODE_PRIVATE).edit()
                            .putInt("open", red.getC().getServer().getOpen())
                            .putInt("future", red.getC().getServer().getFuture()).apply();
                }
                if (!isServerFragmentAttached()) {
                    return;
                }
                if (respon == null || respon.getLists() == null || respon.getLists().isEmpty()) {
                    // Stops further paging; the list keeps what it already has.
                    isOver = true;
                    return;
                }
                for (int i = 0; i < respon.getLists().size(); i++) {
                    datas.add(respon.getLists().get(i).getDay());
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
