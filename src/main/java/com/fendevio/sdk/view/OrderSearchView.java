package com.fendevio.sdk.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录：按用户名分页查询订单，滑到底部加载下一页
 */
public class OrderSearchView extends BaseView {
	private Context ctx;
	private View tv_back;
	private TextView tv_empty;
	private ArrayAdapter<String> adapter;
	private int page = 0;
	private boolean loading, end;

	public OrderSearchView(Context context) {
		ctx = context;
		inflater = LayoutInflater.from(context);
		content_view = inflater.inflate(MResource.getIdByName(ctx, "layout", "ttw_order_search"), null);
		tv_back = content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_back"));
		tv_empty = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_empty"));
		ListView lv_order = (ListView) content_view.findViewById(MResource.getIdByName(ctx, "id", "lv_order"));
		adapter = new ArrayAdapter<String>(ctx, MResource.getIdByName(ctx, "layout", "ttw_order_item"));
		lv_order.setAdapter(adapter);
		lv_order.setEmptyView(tv_empty);
		lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= adapter.getCount() - 1) {
					load();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		load();
	}

	/** 加载下一页；data为空时不再加载 */
	private void load() {
		if (loading || end) return;
		loading = true;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return GetDataImpl.getInstance(ctx).searchOrderByUsername(WancmsSDKAppService.userinfo.username, "0",
						WancmsSDKAppService.appid, page + 1);
			}

			@Override
			protected void onPostExecute(String s) {
				loading = false;
				try {
					JSONObject json = new JSONObject(s);
					JSONArray data = json.optJSONArray("data");
					if (json.getInt("code") != 1 || data == null || data.length() == 0) {
						end = true;
						if (page == 0) tv_empty.setText("暂无充值记录");
						return;
					}
					page++;
					for (int i = 0; i < data.length(); i++) {
						JSONObject o = data.getJSONObject(i);
						adapter.add("订单号：" + o.optString("orderid") + "\n金额：" + o.optString("amount") + "元  "
								+ o.optString("paytype") + "  " + o.optString("status") + "\n时间：" + o.optString("time"));
					}
				} catch (Exception e) {
					tv_empty.setText("查询失败，请稍后再试");
				}
			}
		}.execute();
	}

	public void setBackOnlist(View.OnClickListener onclick) {
		tv_back.setOnClickListener(onclick);
	}


	@Override
	public View getContentView() {
		return content_view;
	}
}
