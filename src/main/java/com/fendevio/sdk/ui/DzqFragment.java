/*
 * Lets the player pay for an in-game order from the account's 游币/代金券 balance, which is cached in
 * the static WancmsSDKAppService.djq. setContext reads the order fields from the hosting
 * activity's intent and must run before any payment, because both payment paths send those fields.
 * pay() and the pay button each compare the amount with the cached balance. They then call
 * chargeDZQ on a background thread and report the outcome through ChargeActivity.paymentListener.
 * The refresh paths reload the balance from the server into the same static field, and button
 * refreshes are throttled to one request per 3 seconds.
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
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.view.ChargeView;

import org.json.JSONException;
import org.json.JSONObject;

public class DzqFragment extends BaseFragment implements View.OnClickListener {
	private TextView tv_surplus, tv_yuan, tv_gold_count, tv_ttb_count, tv_refresh;
	private LinearLayout lldicount;
	private Activity context;// 上下文
	private Dialog dialog;
	private double charge_money;
	private long lasttime;

	private int count = 1;// 刷新代金券的点击次数

	private String serverid, roleid, productname, productdesc, attach, fcallbackurl;

	/**
	 * Also sets ctx, which the toasts and request threads use. Missing string extras become null,
	 * and a missing "money" extra becomes 0.
	 */
	public void setContext(Activity context) {
		this.context = context;
		ctx = this.context;
		Intent intent = context.getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		charge_money = intent.getDoubleExtra("money", 0);
		Logger.msg("DZQ charge_money" + charge_money);
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");

		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
	}

	public void pay() {
		// The check uses the cached balance, so an amount equal to the balance is allowed: money
		// 10 with djq 10 proceeds, while 10.5 with djq 10 only shows the toast.
		if (charge_money > WancmsSDKAppService.djq) {
			Toast.makeText(ctx, "貌似游币不够！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
		} else {
			DialogUtil.showDialog(context, "正在充值中...");
			new AsyncTask<Void, Void, ResultCode>() {
				@Override
				protected ResultCode doInBackground(Void... params) {
					// Sends the stored "imei" value; if it is the empty string,
					// WancmsSDKAppService.dm.imeil is sent instead.
					return GetDataImpl.getInstance(ctx).chargeDZQ("djq", charge_money, "".equals(SaveUserInfoManager.getInstance(ctx).get("imei")) ? WancmsSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ctx).get("imei"),
							WancmsSDKAppService.appid, WancmsSDKAppService.agentid, WancmsSDKAppService.userinfo.username, WancmsSDKAppService.userinfo.trumpetusername, roleid, serverid,
							WancmsSDKAppService.gameid, productname, productdesc, attach, fcallbackurl);
				}

				protected void onPostExecute(ResultCode result) {
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Any code other than 1, or no reply, is reported to the listener as a failure with code -1.
					// The activity finishes on both paths, so each request yields one listener
					// callback.
					if (result != null && result.code == 1) {
						ChargeView.ischarge = true;
						PaymentCallbackInfo pci=new PaymentCallbackInfo();
						pci.money=charge_money;
						pci.msg="游币充值成功";
						ChargeActivity.paymentListener.paymentSuccess(pci);
					} else {
						ChargeView.ischarge = false;
						PaymentErrorMsg msg_e = new PaymentErrorMsg();
						msg_e.code = -1;
						msg_e.msg= "充值失败";
						msg_e.money=charge_money;
						ChargeActivity.paymentListener.paymentError(msg_e);
					}
					// After the listener callback, the service is restarted with a "login_success"
					// extra and the hosting activity is closed.
					super.onPostExecute(result);
					Intent app_intent = new Intent(ctx, WancmsSDKAppService.class);
					app_intent.putExtra("login_success", "login_success");
					ctx.startService(app_intent);
					context.finish();
				}
			}.execute();
		}
	}



	@Override
	public void onClick(View v) {
		if (tv_pay!=null) {
			if (v.getId() == tv_pay.getId()) {// 支付按钮
				// Takes the amount from the price text rather than the intent, so it overrides
				// what setContext read; non-numeric text makes parseDouble throw
				// NumberFormatException.
				charge_money = Double.parseDouble(tv_price_count.getText().toString());
				if (charge_money > WancmsSDKAppService.djq) {
					Toast.makeText(ctx, "貌似游币不够！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
					return;
				} else {
					DialogUtil.showDialog(context, "正在充值中...");
					new AsyncTask<Void, Void, ResultCode>() {
						@Override
						protected ResultCode doInBackground(Void... params) {
							// Same request as in pay(), so both paths must be changed together.
							return GetDataImpl.getInstance(ctx).chargeDZQ("djq", charge_money, "".equals(SaveUserInfoManager.getInstance(ctx).get("imei")) ? WancmsSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ctx).get("imei"),
									WancmsSDKAppService.appid, WancmsSDKAppService.agentid, WancmsSDKAppService.userinfo.username, WancmsSDKAppService.userinfo.trumpetusername, roleid,
									serverid, WancmsSDKAppService.gameid, productname, productdesc, attach, fcallbackurl);
						}

						protected void onPostExecute(ResultCode result) {
							try {
								DialogUtil.dismissDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (result != null && result.code == 1) {
								ChargeView.ischarge = true;
								PaymentCallbackInfo pci=new PaymentCallbackInfo();
								pci.money=charge_money;
								pci.msg="游币充值成功";
								ChargeActivity.paymentListener.paymentSuccess(pci);
							} else {
								ChargeView.ischarge = false;
								PaymentErrorMsg msg_e = new PaymentErrorMsg();
								msg_e.code = -1;
								msg_e.msg= "充值失败";
								msg_e.money=charge_money;
								ChargeActivity.paymentListener.paymentError(msg_e);
							}
							super.onPostExecute(result);
							Intent app_intent = new Intent(ctx, WancmsSDKAppService.class);
							app_intent.putExtra("login_success", "login_success");
							ctx.startService(app_intent);
							context.finish();
						}
					}.execute();
				}
			}
		}
		
		// Checked separately from the pay button, so one click can match either view.
		if (tv_refresh !=null) {
			if (v.getId() == tv_refresh .getId()) {// 刷新代金券
				refreshDZQ();
			}
		}
	}

	/**
	 * 刷新代金券
	 */
	private void refreshDZQ() {
		// lasttime starts at 0, so the first click always sends a request. Inside the 3000 ms
		// window, only the first extra click shows the toast, because count stays above 1 until a
		// reply resets it. Example: reply at t=0, clicks at t=1000 and t=2000 give a toast only
		// for the first; a click at t=3500 requests again.
		if (System.currentTimeMillis() - lasttime <= 3000) {// 若刷新间隔在3秒内则不请求接口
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
						json.put("z", WancmsSDKAppService.appid);
						json.put("c", WancmsSDKAppService.gameid);
						json.put("b", WancmsSDKAppService.userinfo.username);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return GetDataImpl.getInstance(ctx).refreshDjq(json.toString());
				}

				protected void onPostExecute(ResultCode result) {
					if (result != null) {
						// Code 1 replaces the balance with the parsed data, and -2 zeroes it.
						// Other codes keep the old balance but still show the server message; a
						// failed parse also leaves djq unchanged.
						if (result.code == 1) {
							try {
								WancmsSDKAppService.djq = parseInt(result.data);// 更新游币账户余额
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (result.code == -2) {
							WancmsSDKAppService.djq = 0;// 游币余额
						}
						Toast.makeText(ctx, result.msg == null ? "代金券刷新失败" : result.msg, Toast.LENGTH_SHORT).show();
						// The window restarts only on a non-null reply, so a request that returns
						// null does not block the next click.
						lasttime = System.currentTimeMillis();
						count = 1;
					}
				}
			}.execute();
		}
	}

	/**
	 * 代金券
	 */
	private void refresh() {
		// Same balance request as refreshDZQ, but it has no throttle and shows no toast.
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				JSONObject json = new JSONObject();
				try {
					json.put("z", WancmsSDKAppService.appid);
					json.put("c", WancmsSDKAppService.gameid);
					json.put("b", WancmsSDKAppService.userinfo.username);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return GetDataImpl.getInstance(ctx).refreshDjq(json.toString());
			}

			protected void onPostExecute(ResultCode result) {
				if (result != null) {
					if (result.code == 1) {
						try {
							WancmsSDKAppService.djq = parseInt(result.data);// 更新游币账户余额
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (result.code == -2) {
						WancmsSDKAppService.djq = 0;// 游币余额
					}
				}
			}
		}.execute();
	}

	/**
	 * double转int
	 */
	private int parseInt(String s) {
		// "0.00" maps straight to 0; other text is parsed as a double and cast, which truncates
		// toward zero, so "12.80" gives 12 and "-3.7" gives -3. A null value makes parseDouble
		// throw, which the callers' catch blocks absorb.
		return "0.00".equals(s) ? 0 : (int) Double.parseDouble(s);
	}

}
