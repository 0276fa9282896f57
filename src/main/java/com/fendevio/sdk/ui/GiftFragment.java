/*
 * Shows a paged list of gifts in a support-library fragment, filled by AsyncTasks that call
 * GetDataImpl off the main thread and hand results back through a weak reference while the
 * fragment is still attached. onCreateView builds the views in init and loads page 1.
 * Pull-to-refresh and a successful claim both clear the list and reload from page 1, while
 * stopping the scroll at the bottom asks for the next page until isOver is set. The adapter reads
 * the shared datas list directly, and each row's button reports its position back to a listener
 * set in init, which either copies the gift code or sends a claim request.
 */
package com.fendevio.sdk.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.domain.GiftReceiveResult;
import com.fendevio.sdk.domain.GiftResult;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends Fragment {

    private View fragmentview;
    private ListView gift_list;
    private GiftAdapter adapter;
    /**
     * Set in onCreateView before the first load, since both result callbacks check it and call
     * through it before touching the list.
     */
    WeakReference<GiftFragment> giftFragmentWeakReference;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<GiftResult.ListsBean> datas;
    /**
     * Becomes true once the server's current page equals its total page. A pull-to-refresh or a
     * claimed gift's reload from page 1 clears it again.
     */
    private boolean isOver = false;
    /**
     * Page number sent by getgift. Starts at 1, is incremented by the scroll listener and set back
     * to 1 on refresh or after a successful claim.
     */
    private int pagecode = 1;
    /**
     * Time in milliseconds of the last accepted bottom-of-list load. It is 0 at start, so the
     * first qualifying stop passes the 2000 ms gap check.
     */
    private double timestart = 0;
    private double timeend = 0;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before init and getgift so that the first result's attachment check finds it.
        giftFragmentWeakReference = new WeakReference<>(this);
        fragmentview = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_gift"), container, false);
        init();
        getgift();
        return fragmentview;
    }

    /**
     * 检查 GiftFragment 是否已经被 attach 到一个 activity
     *
     * @return 如果 GiftFragment 和 activity 还存在关联，则返回 true
     */
    private boolean isGiftFragmentAttached() {
        // Results are applied only when this is true; once the fragment has lost its context they
        // are dropped.
        return null != giftFragmentWeakReference
                && null != giftFragmentWeakReference.get()
                && null != getContext()
                && null != getContext().getResources();
    }


    public void init() {
        // Created before the adapter, whose getCount reads it.
        datas = new ArrayList<>();
        gift_list = (ListView) fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "gift_list"));
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentview.findViewById
                (MResource.getIdByName(getActivity(), "id", "swipeRefreshLayout"));
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Order matters: the list is emptied and paging reset before the page-1 request,
                // so page 1 replaces the old rows instead of being appended to them. The spinner
                // is stopped right away, not when the load completes.
                datas.clear();
                isOver = false;
                pagecode = 1;
                adapter.notifyDataSetChanged();
                getgift();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        adapter = new GiftAdapter();
        adapter.setOnItemFuZhiListener(new onItemFuZhiListener() {
            @Override
            public void onFuzhiClick(int position) {
                // Rows with status "1" carry a code: it is copied to the clipboard, a toast is
                // shown and a dialog shows the gift's instructions. Other rows send a claim for
                // their id, unless their percentage is "0", in which case the click does nothing.
                if (datas.get(position).getGetstatus().equals("1")) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("simple text", datas.get(position).getCode());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), "复制成功，请尽早使用", Toast.LENGTH_SHORT).show();
                    GiftDIalog giftDIalog = new GiftDIalog(getActivity());
                    giftDIalog.settext(datas.get(position).getInstructions());
                    giftDIalog.show();
                } else if (!datas.get(position).getPercentage().equals("0")) {
                    getReceive(datas.get(position).getId());
                }
            }
        });
        gift_list.setAdapter(adapter);
        gift_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last adapter row is on screen, e.g. first row 15 plus 5 visible
                // equals 20 of 20 rows; an empty list never counts.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                timeend = System.currentTimeMillis();
                // Gap since the last accepted load. If one was accepted at 10,000 ms, an idle at
                // 11,500 ms gives 1,500 and is ignored, while one at 12,500 ms gives 2,500 and
                // loads.
                double timeintervals = timeend - timestart;
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && timeintervals > 2000) {
                    if (!isOver) {
                        // The incremented value is the one the request sends, since doInBackground
                        // reads pagecode when the task runs.
                        pagecode++;
                        getgift();
                    } else {
                        Toast.makeText(getActivity(), "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    // Cleared and re-stamped only when the event was accepted. A rejected idle
                    // keeps isLastRow while the last row stays visible, so a later idle there can
                    // still trigger.
                    isLastRow = false;
                    timestart = timeend;
                }
            }
        });
    }

    public void getgift() {
        new AsyncTask<Void, Void, GiftResult>() {
            @Override
            protected GiftResult doInBackground(Void... voids) {
                GiftResult respon = null;
                try {
                    // Any exception is printed and turns into a null result, which getGiftEnd
                    // ignores.
                    respon = GetDataImpl.getInstance(getActivity()).GetGiftDatas("" + pagecode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return respon;
            }

            @Override
            protected void onPostExecute(GiftResult giftResult) {
                // Runs on the main thread. The result is applied through the weak reference only
                // after the attachment check passes.
                if (isGiftFragmentAttached()) {
                    giftFragmentWeakReference.get().getGiftEnd(giftResult);
                }
            }
        }.execute();
    }

    private void getGiftEnd(GiftResult respon) {
        // A null response or a null list leaves datas unchanged. Otherwise the page is appended,
        // and isOver is set when the current page equals the total, e.g. page 3 of 3.
        if (respon != null && respon.getLists() != null) {
            datas.addAll(respon.getLists());
            adapter.notifyDataSetChanged();
            if (respon.getNow_page() == respon.getTotal_page()) {
                isOver = true;
            }
        }
    }

    public void getReceive(final String id) {
        new AsyncTask<Void, Void, GiftReceiveResult>() {
            @Override
            protected GiftReceiveResult doInBackground(Void... voids) {
                GiftReceiveResult respon = null;
                try {
                    // The claim is sent with the gift's id; exceptions become a null result.
                    respon = GetDataImpl.getInstance(getActivity()).GetGiftReceive(id);
                } catch (Exception w) {
                    w.printStackTrace();
                }
                return respon;
            }

            @Override
            protected void onPostExecute(GiftReceiveResult giftReceiveResult) {
                super.onPostExecute(giftReceiveResult);
                if (isGiftFragmentAttached()) {
                    giftFragmentWeakReference.get().getReceiveEnd(giftReceiveResult);
                }
            }
        }.execute();
    }

    private void getReceiveEnd(GiftReceiveResult respon) {
        // A failed claim request shows nothing to the user.
        if (respon == null) {
            return;
        }
        // On "1" the list reloads from page 1 with paging reset, so the claimed item comes back
        // with its new status.
        // Otherwise getB() is shown as the message.
        if (respon.getA().equals("1")) {
            pagecode = 1;
            isOver = false;
            datas.clear();
            adapter.notifyDataSetChanged();
            getgift();
        } else {
            Toast.makeText(getActivity(), respon.getB().toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the fragment's datas directly, so every change to that list is followed by
     * notifyDataSetChanged. Item ids are just positions.
     */
    class GiftAdapter extends BaseAdapter {
        private onItemFuZhiListener mOnItemFuZhiListener;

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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new view is inflated on every call and the recycled one is ignored. Status "1"
            // rows use the layout that shows the code; all other rows use the second layout with
            // counts and a progress bar.
            if (datas.get(position).getGetstatus().equals("1")) {
                view = View.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "wancms_item_gift"), null);
                TextView texttite = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_title"));
                texttite.setText(datas.get(position).getExcerpt());
                TextView item_gift_number = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_number"));
                item_gift_number.setText(datas.get(position).getCode());
                TextView textname = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_name"));
                textname.setText(datas.get(position).getName());
            } else {
                view = View.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "wancms_item_gift2"), null);
                TextView texttite = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_title"));
                texttite.setText(datas.get(position).getExcerpt());
                TextView textname = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_name"));
                textname.setText(datas.get(position).getName());
                TextView item_gift_received = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_received"));
                item_gift_received.setText("已有" + datas.get(position).getPart_num() + "人领取");
                TextView item_gift_surplus = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_surplus"));
                // The percentage must be an integer string, or parseInt throws
                // NumberFormatException. The bar is given it times 100, e.g. 45 becomes 4500.
                int percentValue = Integer.parseInt(datas.get(position).getPercentage());
                item_gift_surplus.setText("剩余" + datas.get(position).getPercentage() + "%");
                ProgressBar item_gift_jindu = (ProgressBar) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_jindu"));
                item_gift_jindu.setProgress(percentValue * 10000 / 100);
                // Rows at "0" get a grey button reading "已抢完". Its click still reaches
                // onFuzhiClick, which does nothing for a percentage of "0".
                if (datas.get(position).getPercentage().equals("0")) {
                    TextView item_gift_fuzhi = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_fuzhi"));
                    item_gift_fuzhi.setText("已抢完");
                    item_gift_fuzhi.setTextColor(Color.parseColor("#9a9a9a"));
                    item_gift_fuzhi.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "round_fuzhi_huise"));
                }
            }

            // Both layouts use the same id for the button, so one lookup serves either row. The
            // click passes the captured position to the listener set in init.
            TextView textfuzhi = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gift_fuzhi"));
            textfuzhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemFuZhiListener.onFuzhiClick(position);
                }
            });
            return view;
        }

        /**
         * Set once in init, before the adapter is attached to the list.
         */
        public void setOnItemFuZhiListener(onItemFuZhiListener onItemFuZhiListener) {
            this.mOnItemFuZhiListener = onItemFuZhiListener;
        }

    }

    /**
     * Callback through which a row's button reports its position to the fragment.
     */
    public interface onItemFuZhiListener {
        void onFuzhiClick(int position);
    }
}
