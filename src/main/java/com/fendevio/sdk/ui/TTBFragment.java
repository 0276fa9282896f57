/*
 * Pays for an order from the player's platform-coin balance and refreshes that balance. setContext
 * must run first: it copies role, server, product, callback and discount data from the hosting
 * activity's intent and sets the base price, while setdata supplies cid and an amount. A click on
 * the pay view checks the cached balance and then posts the charge on a background task, and pay()
 * posts the same charge without that check. Either way, the outcome goes to
 * ChargeActivity.paymentListener, WancmsSDKAppService is started again and the activity finishes.
 * refreshTTB stores the fetched balance in WancmsSDKAppService.ttb, with a three-second throttle.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.PaymentCallbackInfo;
import com.fendevio.sdk.domain.PaymentErrorMsg;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.view.ChargeView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台币充值页面
 */
public class TTBFragment extends BaseFragment implements View.OnClickListener {

	private String attach;
	private Activity context;
	private Dialog dialog;
	private String fcallbackurl;
	/**
	 * Time in milliseconds of the last non-null refresh reply. It starts at 0, so the first
	 * refresh always goes out.
	 */
	private long lasttime;
	private LinearLayout lldicount;
	private String productdesc;
	private String productname;
	private String roleid;
	private String serverid;
	private TextView tv_discount_money;
	private TextView tv_gold_count;
	private TextView tv_refresh;
	private TextView tv_ttb_count;
	private TextView tv_yuan;
	/**
	 * Multiplier passed with each charge. It is 1.0 unless the intent carries a discount extra.
	 */
	private double discount = 1.0;
	/**
	 * Counts throttled refresh clicks since the last reply, so the warning toast shows only once
	 * per burst.
	 */
	private int count = 1;

	public void setContext(final Activity context) {
		this.context = context;
		ctx = context;
		Intent intent = context.getIntent();
		this.roleid = intent.getStringExtra("roleid");
		this.serverid = intent.getStringExtra("serverid");
		discount = intent.getDoubleExtra("discount", 1.0);
		final Double money = intent.getDoubleExtra("money", 0);
		discount = intent.getDoubleExtra("discount", 1.0);
		// The base price is ten times the money extra. For example, money 6.0 gives cost_price
		// 60.0, and with no extra it is 0.
		cost_price = money * 10;
		this.productname = intent.getStringExtra("productname");
		this.productdesc = intent.getStringExtra("productdesc");
		this.fcallbackurl = intent.getStringExtra("fcallbackurl");
		this.attach = intent.getStringExtra("attach");
	}

	/**
	 * 提交支付请求
	 */
	public void pay() {
		WancmsSDKAppService.charge_money = paymoney;
		DialogUtil.showDialog(context, "正在充值中...");
		// The charge runs off the main thread. The device id here comes from Util.getDeviceId,
		// whereas the click path uses the saved imei.
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				return GetDataImpl.getInstance(getActivity()).chargeTTB("ptb", paymoney, discount, cost_price,
						Util.getDeviceId(ctx), WancmsSDKAppService.appid, WancmsSDKAppService.agentid, WancmsSDKAppService.userinfo.username,
						WancmsSDKAppService.userinfo.trumpetusername, roleid, serverid, WancmsSDKAppService.gameid,
						productname, productdesc, attach, fcallbackurl, cid);
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				try {
					// A failure while dismissing is only printed, so the result below is still
					// reported.
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only code 1 counts as success. Every other code, or no reply, is reported to
				// ChargeActivity.paymentListener as error code -1 with the same paymoney.
				if (result != null && result.code == 1) {
					ChargeView.ischarge = true;
					final PaymentCallbackInfo pci = new PaymentCallbackInfo();
					pci.money = paymoney;
					pci.msg = "游币充值成功";
					ChargeActivity.paymentListener.paymentSuccess(pci);
				} else {
					ChargeView.ischarge = false;
					final PaymentErrorMsg msg_e = new PaymentErrorMsg();
					msg_e.code = -1;
					msg_e.msg = "充值失败";
					msg_e.money = paymoney;
					ChargeActivity.paymentListener.paymentError(msg_e);
				}
				super.onPostExecute(result);
				// Starts the SDK service with the login_success extra after either outcome, then
				// closes the activity given to setContext.
				Intent app_intent = new Intent(ctx, WancmsSDKAppService.class);
				app_intent.putExtra("login_success", "login_success");
				ctx.startService(app_intent);
				context.finish();
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		if (tv_pay != null) {
			if (v.getId() == tv_pay.getId()) {// 平台币充值按钮点击事件
				// The amount is read from the price text, so "60" gives 60.0. If the cached
				// balance WancmsSDKAppService.ttb is, say, 50, the click is rejected with a toast
				// and no request is sent.
				paymoney = Double.parseDouble(tv_price_count.getText().toString());
				if (paymoney > WancmsSDKAppService.ttb) {
					Toast.makeText(ctx, "貌似游币不够！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
					return;
				} else {
					DialogUtil.showDialog(getActivity(), "正在充值中...");
					new AsyncTask<Void, Void, ResultCode>() {
						@Override
						protected ResultCode doInBackground(Void... params) {
							// The device id is the saved imei, or WancmsSDKAppService.dm.imeil
							// when the saved value is an empty string.
							return GetDataImpl.getInstance(getActivity()).chargeTTB("ptb", paymoney, discount,
									cost_price, SaveUserInfoManager.getInstance(ctx).get("imei").equals("") ? WancmsSDKAppService.dm.imeil
											: SaveUserInfoManager.getInstance(ctx).get("imei"), WancmsSDKAppService.appid, WancmsSDKAppService.agentid,
									WancmsSDKAppService.userinfo.username, WancmsSDKAppService.userinfo.trumpetusername, roleid,
									serverid, WancmsSDKAppService.gameid, productname, productdesc, attach, fcallbackurl, cid);
						}

						@Override
						protected void onPostExecute(ResultCode result) {
							try {
								DialogUtil.dismissDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Same success and error reporting as in pay().
							if (result != null && result.code == 1) {// 充值成功

								ChargeView.ischarge = true;
								PaymentCallbackInfo pci = new PaymentCallbackInfo();
								pci.money = paymoney;
								pci.msg = "游币充值成功";
								ChargeActivity.paymentListener.paymentSuccess(pci);
							} else {
								ChargeView.ischarge = false;
								PaymentErrorMsg msg = new PaymentErrorMsg();
								msg.code = -1;
								msg.msg = "充值失败";
								msg.money = paymoney;
								ChargeActivity.paymentListener.paymentError(msg);
							}
							super.onPostExecute(result);
							Intent app_intent = new Intent(ctx, WancmsSDKAppService.class);
							app_intent.putExtra("login_success", "login_success");
							ctx.startService(app_intent);
							// Finishes getActivity() here, whereas pay() finishes the activity
							// passed to setContext.
							getActivity().finish();
						}
					}.execute();

				}
			}
		}
		if (tv_refresh != null) {
			if (v.getId() == tv_refresh.getId()) {// 刷新平台币点击事件
				refreshTTB();
			}
		}
	}

	public void setdata(String cid, double money) {
		// Stores the charge id and converts money to platform coins at ten per unit, so 6 gives
		// paymoney 60. A later pay-view click replaces this amount with the price text.
		this.cid = cid;
		this.paymoney = money * 10;
	}

	/**
	 * 刷新平台币
	 */
	private void refreshTTB() {
		// 防止频繁点击
		if (System.currentTimeMillis() - lasttime <= 3000) {
			// Within 3000 ms of the last reply, only the first click shows a toast. For example,
			// clicks 1 s and 2 s after a reply show one toast and leave count at 3.
			if (count == 1) {
				Toast.makeText(ctx, "您点击频率太快，请休息几秒钟", Toast.LENGTH_SHORT).show();
			}
			count++;
		} else {
			new AsyncTask<Void, Void, ResultCode>() {

				@Override
				protected ResultCode doInBackground(Void... params) {
					JSONObject json = new JSONObject();
					try {
						// The request body carries appid under key z and username under key b. A
						// JSONException only drops that key.
						json.put("z", WancmsSDKAppService.appid);
						json.put("b", WancmsSDKAppService.userinfo.username);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return GetDataImpl.getInstance(ctx).refreshTTB(json.toString());
				}

				@Override
				protected void onPostExecute(ResultCode result) {
					if (result != null) {
						// Code 1 carries the balance in data, truncated to an int. A parse failure
						// or null data is caught, and the cached balance is left as it was.
						if (result.code == 1) {
							try {
								WancmsSDKAppService.ttb = parseInt(result.data);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Code -2 resets the cached balance to zero.
						if (result.code == -2) {
							WancmsSDKAppService.ttb = 0;
						}
						// Every reply shows its message, or a fixed failure text when msg is null.
						Toast.makeText(ctx, result.msg == null ? "平台币刷新失败" : result.msg, Toast.LENGTH_SHORT).show();

						// Only a non-null reply restarts the throttle window and resets count. A
						// null reply leaves both unchanged.
						lasttime = System.currentTimeMillis();
						count = 1;
					}
				}

			}.execute();
		}
	}

	/**
	 * double类型数字转int型
	 * 
	 * @param s
	 * @return
	 */
	private int parseInt(String s) {
		// "0.00" returns 0 directly. Other values are parsed as a double and truncated toward
		// zero, so "12.99" gives 12 and "-0.5" gives 0.
		if (s.equals("0.00")) {
			return 0;
		}
		return (int) Double.parseDouble(s);
	}
}
