/*
 * Hosts the charge screen and reports payment results to the game. onCreate reads the amount from
 * the "money" extra, builds a ChargeView with the static Chargerlistener and pushes its view onto
 * the base class's view stack. It also hides the floating window, which onDestroy shows again. One
 * shared click listener handles back, which pops a view, and the menu button, which opens a popup
 * whose three entries each push another view wired to the same listener. onActivityResult maps
 * results from payment activities to calls on the static paymentListener and then finishes the
 * activity.
 */
package com.fendevio.sdk.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendevio.sdk.domain.OnChargerListener;
import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.domain.PaymentCallbackInfo;
import com.fendevio.sdk.domain.PaymentErrorMsg;
import com.fendevio.sdk.floatwindow.FloatWindowManager;
import com.fendevio.sdk.util.BaseApplication;
import com.fendevio.sdk.util.DimensionUtil;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.view.ChargeExplainView;
import com.fendevio.sdk.view.ChargeView;
import com.fendevio.sdk.view.KefuView;
import com.fendevio.sdk.view.OrderSearchView;
import com.shengpay.express.smc.enums.TransStatus;

import java.util.ArrayList;
import java.util.List;

public class ChargeActivity extends BaseActivity {

	/**
	 * Filled once, on the first menu click. Item clicks match on these label texts, so the labels
	 * and the branches in onItemClick must stay in step.
	 */
	private List<String> menus = new ArrayList<String>();//列表切换菜单
	/**
	 * Set in onCreate. onDestroy clears it only while it still refers to this activity, so a newer
	 * instance created before an older one is destroyed keeps its reference.
	 */
	public static ChargeActivity instance=null;
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {
		"android.permission.READ_EXTERNAL_STORAGE",
		"android.permission.WRITE_EXTERNAL_STORAGE" };

	private PopupWindow popupWindow;
	public static OnChargerListener Chargerlistener; //充值回调接口
	/**
	 * Must be assigned before any payment result arrives, because onActivityResult calls it
	 * directly.
	 */
	public static OnPaymentListener paymentListener; //支付回调接口
	ChargeView charge;
	private InputMethodManager im;
	/**
	 * Defaults to 0 when the intent has no "money" extra. It is copied into every callback except
	 * the web-payment one, which reports 0.
	 */
	private double charge_money ;//支付金额
    private ChargeMenuSelectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.msg("询问用户存储权限");
		charge_money=getIntent().getDoubleExtra("money",0);
		instance=this;
		//键盘弹出时调整布局大小
		getWindow().setSoftInputMode( WindowManager.LayoutParams. SOFT_INPUT_ADJUST_RESIZE);
		charge=new ChargeView(this, Chargerlistener);
		charge.setBackOnlist(onclick);
		pushView2Stack(charge.getContentView());
		// Paired with inAppShowFloat in onDestroy, so the floating window stays hidden only while
		// this screen exists.
		FloatWindowManager.getInstance().inAppHideFloat();
	}
	@Override
	protected void onDestroy() {
		FloatWindowManager.getInstance().inAppShowFloat();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 点击事件绑定
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if(v.getId()==MResource.getIdByName(ChargeActivity.this, "id", "tv_back")){//返回键判断
				// Every back press pops exactly one view and restores sensor-driven orientation.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				if (!isTop()) { // 判断当前栈顶是否为第0层
					popViewFromStack();
					} else {
					popViewFromStack();
					if(!ChargeView.ischarge){
					}
					}

				}else if (v.getId() == MResource.getIdByName(ChargeActivity.this, "id", "iv_ingame")) {
				// The size check stops the three labels from being added again on later clicks.
				if (menus.size() <= 0) {
					menus.add("充值记录");
					menus.add("联系客服");
					menus.add("充值说明");
				}
				//展开
				showPopupWindow(v);
				}

			}
	};

	/**
	 * 显示菜单弹窗
	 */
	private void showPopupWindow(View parent) {
		// The adapter is built once and reused, but the popup and its ListView are inflated anew
		// on each opening.
		if (adapter == null) {
			adapter = new ChargeMenuSelectAdapter();
			}
        final View view = getLayoutInflater().inflate(
			MResource.getIdByName(ChargeActivity.this, "layout", "ttw_menu_list"), null);
        ListView lv_menu = (ListView) view.findViewById(MResource.getIdByName(ChargeActivity.this, "id", "lv_menu"));
        popupWindow = new PopupWindow(view, DimensionUtil.dip2px(this, 100), ViewGroup.LayoutParams.WRAP_CONTENT,
			true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 需要设置一下此参数，点击外边可消失

        // 弹出位置的横向偏移
        int xPos = -popupWindow.getWidth() + DimensionUtil.dip2px(this, 10);
        popupWindow.showAsDropDown(parent, xPos, 0);

        lv_menu.setCacheColorHint(Color.TRANSPARENT);// 取消拖动ListView时的黑色背景
        lv_menu.setAdapter(adapter);
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = menus.get(position);
				// The popup is dismissed before the chosen view is pushed. Each pushed view gets
				// onclick for its back button, so back pops it off the stack again.
				popupWindow.dismiss();
				if ("充值记录".equals(name)) {
					OrderSearchView	order = new OrderSearchView(ChargeActivity.this);
					pushView2Stack(order.getContentView());
					order.setBackOnlist(onclick);
				} else if ("联系客服".equals(name)) {
					KefuView kefu = new KefuView(ChargeActivity.this);
					pushView2Stack(kefu.getContentView());
					kefu.setBackOnclik(onclick);
				} else if ("充值说明".equals(name)) {
					ChargeExplainView explain = new ChargeExplainView(ChargeActivity.this);
					pushView2Stack(explain.getContentView());
					explain.setBackOnclik(onclick);
				}
			}
		});
	}

	/**
	 * 处理支付结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of 100001 skips all handling, and the activity stays open.
		if(resultCode!=100001){
		// errCode -2 maps to code -2 and -1 maps to code -1. 0 reports success, and any other
		// value maps to code -3. When resp is null nothing is reported here.
		if(requestCode==300&&resultCode==0){//微信支付回调
			if(BaseApplication.resp!=null){
				if(BaseApplication.resp.errCode==-2){
					PaymentErrorMsg pem = new PaymentErrorMsg();
					pem.code = -2;
					pem.money = charge_money;
					pem.msg = "支付失败,取消了支付";
					paymentListener.paymentError(pem);
					}else if(BaseApplication.resp.errCode==-1){
					PaymentErrorMsg pem = new PaymentErrorMsg();
					pem.code = -1;
					pem.money = charge_money;
					pem.msg = "支付失败,应用签名错误";
					pem.msg = "支付失败,应用签名错误";
					paymentListener.paymentError(pem);
					}else if(BaseApplication.resp.errCode==0){
					PaymentCallbackInfo pci = new PaymentCallbackInfo();
					pci.money=charge_money;
					pci.msg="支付成功";
					paymentListener.paymentSuccess(pci);
					}else{
					//微信支付失败
					PaymentErrorMsg pem = new PaymentErrorMsg();
					pem.code = -3;
					pem.money = charge_money;
					pem.msg = "支付失败";
					paymentListener.paymentError(pem);
					}
				finish();
				}
			}

		//网页支付回调
		if(requestCode==200&&resultCode==300){
			PaymentCallbackInfo pci = new PaymentCallbackInfo();
			pci.msg="这不是准确回调，网页支付是否成功以后台通知为准";
			pci.money=0;
			paymentListener.paymentSuccess(pci);
			Intent intent = new Intent(this,WaitConfirmationActivity.class);
			intent.putExtra("isVx", "isVx");
			startActivity(intent);
			finish();
			}else{
			// This pair requires non-null data. A TransStatus success reports success, a failure
			// maps to code -1, and anything else maps to code -2.
			if(requestCode==66537&&resultCode==1002){
			String  returnValue=data.getStringExtra("returnValue");
			if(UConstants.isdebug)
			Logger.msg("盛付通支付返回数据="+returnValue);
			if(TransStatus.isSuccess(returnValue)){
				PaymentCallbackInfo pci = new PaymentCallbackInfo();
				pci.money=charge_money;
				pci.msg="支付成功";
				paymentListener.paymentSuccess(pci);
				}else if(TransStatus.isFailed(returnValue)){
				PaymentErrorMsg pem = new PaymentErrorMsg();
				pem.code = -1;
				pem.money = charge_money;
				pem.msg = "支付失败";
				paymentListener.paymentError(pem);
				}else{
				PaymentErrorMsg pem = new PaymentErrorMsg();
				pem.code = -2;
				pem.money = charge_money;
				pem.msg = "用户未完成支付";
				paymentListener.paymentError(pem);
				}
			finish();
			}
		// Reached for every result that is not the web-payment pair, including after the branches
		// above. In those cases the waiting screen still opens and finish runs again.
		Intent intent = new Intent(this,WaitConfirmationActivity.class);startActivity(intent);
		finish();
			}
			}

		}

	/**
	 * Reuses convertView and only changes its label text, taken from menus by position.
	 */
	private class ChargeMenuSelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
					MResource.getIdByName(ChargeActivity.this, "layout", "ttw_menu_list_item"), null);
			}
			TextView tv = (TextView) convertView.findViewById(MResource.getIdByName(ChargeActivity.this, "id",
				"tv_menuname"));
			tv.setText(menus.get(position));
			return convertView;
		}

	}

	}
