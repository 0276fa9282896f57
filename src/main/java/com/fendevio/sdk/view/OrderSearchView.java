/*
 * Shows the current user's charge records. The constructor inflates ttw_order_search and binds a
 * string ArrayAdapter to lv_order, with tv_empty as its empty view. It then starts load, which
 * fetches the first page of orders for WancmsSDKAppService.userinfo.username and appid off the
 * main thread. Back on the main thread, load either appends one three-line row per order or puts a
 * message into tv_empty.
 */
package com.fendevio.sdk.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录：按用户名查询订单的第一页
 */
public class OrderSearchView extends BaseView {
	private Context ctx;
	private View tv_back;
	private TextView tv_empty;
	private ArrayAdapter<String> adapter;

	public OrderSearchView(Context context) {
		ctx = context;
		inflater = LayoutInflater.from(context);
		content_view = inflater.inflate(MResource.getIdByName(ctx, "layout", "ttw_order_search"), null);
		tv_back = content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_back"));
		tv_empty = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_empty"));
		ListView lv_order = (ListView) content_view.findViewById(MResource.getIdByName(ctx, "id", "lv_order"));
		// The one-resource ArrayAdapter constructor needs ttw_order_item to have a TextView at its
		// root, since each row's string is set on it directly.
		adapter = new ArrayAdapter<String>(ctx, MResource.getIdByName(ctx, "layout", "ttw_order_item"));
		lv_order.setAdapter(adapter);
		// While the adapter is empty, tv_empty stays on screen, so its text alone reports a
		// refusal, an empty result or a failure.
		lv_order.setEmptyView(tv_empty);
		load();
	}

	private void load() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return GetDataImpl.getInstance(ctx).searchOrderByUsername(WancmsSDKAppService.userinfo.username, "0",
						WancmsSDKAppService.appid, 1);
			}

			@Override
			protected void onPostExecute(String s) {
				try {
					JSONObject json = new JSONObject(s);
					JSONArray data = json.optJSONArray("data");
					// A null or non-JSON reply makes the parse throw, and the catch shows the
					// failure text. A code other than 1, or a missing or empty data array, shows
					// the no-records text instead.
					if (json.getInt("code") != 1 || data == null || data.length() == 0) {
						tv_empty.setText("暂无充值记录");
						return;
					}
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
