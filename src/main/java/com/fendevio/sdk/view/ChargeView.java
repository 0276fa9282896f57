/*
 * Builds and drives an in-game purchase screen: it shows the product and price taken from the
 * hosting activity's intent, loads the payment channels and the voucher count from the server, and
 * recalculates the amount to pay whenever a channel or a set of vouchers is chosen. The pay button
 * sends control to a different path depending on currentChannelId. Platform coin, Alipay and
 * WeChat orders are created here or by a payment fragment. The other channels are handed to their
 * own fragments. Shared state is kept in instance fields: charge_money, discount, deductionmoney,
 * payMoney, cid and selectedId. Every display method rewrites payMoney from these fields, so the
 * order in which they are called decides the final amount. The channel list sits in a static field
 * shared with the adapter and with the pay-method dialog.
 */
package com.fendevio.sdk.view;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ChannelMessage;
import com.fendevio.sdk.domain.DeductionInfo;
import com.fendevio.sdk.domain.DongResult;
import com.fendevio.sdk.domain.DongWxResult;
import com.fendevio.sdk.domain.OnChargerListener;
import com.fendevio.sdk.domain.SetOnSelectDeduction;
import com.fendevio.sdk.domain.SetOnSelectPayMethod;
import com.fendevio.sdk.ui.AlipayFragment;
import com.fendevio.sdk.ui.DeductionFragment2;
import com.fendevio.sdk.ui.DialogServiceActivity;
import com.fendevio.sdk.ui.DzqFragment;
import com.fendevio.sdk.ui.HaiBeiAlipayFragment;
import com.fendevio.sdk.ui.PayMethodFragment;
import com.fendevio.sdk.ui.TTBFragment;
import com.fendevio.sdk.ui.WXH5Fragment;
import com.fendevio.sdk.ui.WeChatFragment;
import com.fendevio.sdk.ui.XQTWeChatH5Fragment;
import com.fendevio.sdk.ui.WebActivity;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.NumerUtil;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.reyun.tracking.sdk.Tracking;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for both the voucher dialog (getDeduction) and the pay-method dialog
 * (setPayData), so both dialogs return their choice to this view.
 */
public class ChargeView extends BaseView implements
		SetOnSelectDeduction, SetOnSelectPayMethod{
	private FragmentActivity activityt;
	public static boolean ischarge = false;
	private InputMethodManager im;
	private String roleid;
	private String serverid;
	/**
	 * Original order amount in yuan, read from the "money" extra in init; the defaults are 1 when
	 * the extra is absent.
	 */
	private double charge_money;
	/**
	 * Multiplier from 0 to 1 (1 means no discount); labels show it times ten as a "折" rating, so
	 * 0.8 shows as "8.0折".
	 */
	private double discount = 1.0;
	/**
	 * Amount actually charged: yuan for most channels, but when the pay button runs the
	 * platform-coin branch the value is compared as yuan times ten coins.
	 */
	private double payMoney = 0.0;
	private String imei;
	private  String productdesc;
	/**
	 * Comma-separated ids of the chosen vouchers; it starts as "0" and setVoucher resets it to ""
	 * before rebuilding it.
	 */
	private  String cid ="0";
	private String productname;
	private String deductionCount;
	/**
	 * Part of charge_money covered by vouchers; it is capped at charge_money by setMoneyData and
	 * is zero when no voucher is chosen.
	 */
	private double deductionmoney=0d;
	private String orderid;
	private String notice=" ";
	/**
	 * Adapter position of the highlighted channel row; setVoucher treats position 2 as the
	 * coin-priced display.
	 */
	private int selectedId=0;
	/**
	 * Channel id that picks the pay-button branch; it starts at 3, matching the Alipay label and
	 * icon set in the constructor.
	 */
	private int currentChannelId=3;
	private boolean isPortrait;
	private ListView lv_pay;
	private RelativeLayout rlDeduction,charge_rl_pay;//兑换券
	private TextView youhui,charge_text_fanli,tvprice,PropName,values,discounta;//优惠信息
	private ImageView clear;//关闭按钮
	private Button btn_pay;//确认支付
	private TextView tvDeduction;
	private ChannelAdapter payAdapter;
	RelativeLayout rl_login;
	private TextView kefu_charge,tv_pay;
	private ImageView iv_pay;//充值方式
	private  String fcallbackurl;
	private String attach;
	private View v_slider;
	private TextView tv_back;//返回按钮
	private TextView tv_add;
	private ImageView iv_ingame;
	private ImageView wait_rocketImage;//火箭动画
	/**支付渠道信息**/
	public static List<ChannelMessage> charge_channels;
	private Context ctx;
	private  DecimalFormat df  = new DecimalFormat("#0.00");
	private  DecimalFormat df1  = new DecimalFormat("#0.0");
	/**
	 * Last voucher list applied by setVoucher.
	 */
	List<DeductionInfo> deductionInfos=new ArrayList<DeductionInfo>();
	/**
	 * Copy of the voucher selection kept so that setPayData can re-apply the same vouchers after
	 * the channel changes.
	 */
	List<DeductionInfo> currentDeductionInfos=new ArrayList<DeductionInfo>();
	/**
	 * Wires every view and listener in order. The channel fetch starts early, and init, the
	 * voucher count fetch and the width adjustment run last, once every view field they touch has
	 * been found.
	 */
	public ChargeView(final FragmentActivity activity , OnChargerListener oncharger) {
		im=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		activityt=activity;
		ctx=activity.getApplicationContext();
		isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		inflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view=inflater.inflate(MResource.getIdByName(ctx, "layout", "ttw_charge"), null);
		lv_pay=(ListView)content_view.findViewById(MResource.getIdByName(ctx, "id", "lv_pay"));
		rlDeduction=(RelativeLayout)content_view.findViewById(MResource.getIdByName(ctx, "id", "charge_rl_deduction"));
		charge_rl_pay=(RelativeLayout)content_view.findViewById(MResource.getIdByName(ctx, "id", "charge_rl_pay"));
		youhui=(TextView)content_view.findViewById(MResource.getIdByName(ctx, "id", "youhui"));
		// Runs asynchronously; the list adapter is set only when the result arrives, so the list
		// stays empty until then.
		getChannel(activity);
		charge_text_fanli = (TextView)content_view.findViewById(MResource.getIdByName(ctx, "id", "charge_text_fanli"));
		charge_text_fanli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When the named app is installed, its running processes are killed and it is
				// relaunched as a fresh task with actionId 6; otherwise the URL returned by
				// UConstants.getJumpAppUrl is opened in a viewer.
				if (Util.isAppInstalled(ctx, "com.douyou.vplay.android")) {
					ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
					for (ActivityManager.RunningAppProcessInfo info : infos) {
						if (info.processName.equals("com.douyou.vplay.android")) {
							android.os.Process.killProcess(info.pid);
						}
					}
					Intent LaunchIntent = ctx.getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
					Bundle bundle = new Bundle();
					bundle.putInt("actionId", 6);
					// getLaunchIntentForPackage can return null when the package has no launcher
					// activity; nothing is started in that case.
					if (LaunchIntent != null) {
						LaunchIntent.putExtras(bundle);
						LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						ctx.startActivity(LaunchIntent);
					}
				} else {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
					intent.setData(uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent);
				}
			}
		});
		tvprice=(TextView)content_view.findViewById(MResource.getIdByName(ctx, "id", "price"));
		PropName=(TextView)content_view.findViewById(MResource.getIdByName(ctx, "id", "PropName"));
		values=(TextView)content_view.findViewById(MResource.getIdByName(ctx, "id", "values"));
		discounta=(TextView)content_view.findViewById(MResource.getIdByName(ctx, "id", "discount"));
		clear=(ImageView)content_view.findViewById(MResource.getIdByName(ctx, "id", "clear"));
		btn_pay=(Button)content_view.findViewById(MResource.getIdByName(ctx, "id", "btn_pay"));
		tvDeduction=(TextView)content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_deduction"));
		rl_login=(RelativeLayout)content_view.findViewById(MResource.getIdByName(ctx, "id", "rl_login"));
		kefu_charge=(TextView)content_view.findViewById(MResource.getIdByName(ctx, "id", "kefu_charge"));
		tv_pay=(TextView)content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_pay"));
		iv_pay=(ImageView)content_view.findViewById(MResource.getIdByName(ctx, "id", "iv_pay"));
		// Default display matches currentChannelId 3 until the user picks another channel.
		iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_pay_alipaynormal_btn"));
		currentChannelId=3;
		tv_pay.setText("支付宝支付");

		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Writes the current order values onto the hosting activity's own intent, where it
				// can be read by the payment fragments started below, which receive the activity.
				Intent intent = activity.getIntent();
				intent.putExtra("roleid" , roleid);
				intent.putExtra("serverid" , serverid);
				intent.putExtra("money" , charge_money);
				intent.putExtra("paymoney" , payMoney);
				intent.putExtra("cid" , cid);


					// A zero amount, for example when vouchers cover the whole price, forces the
					// platform-coin branch whatever channel was selected; the balance check then
					// only needs ttb >= 0.
					if (payMoney == 0f) {
						currentChannelId = 1;
					}
					switch (currentChannelId) {
					case 1:
						// The coin price is ten times the yuan amount, as in setPTB: paying 6 yuan
						// needs a balance of at least 60.
						if (WancmsSDKAppService.ttb >= payMoney * 10) {
							TTBFragment ttbFragment = new TTBFragment();
							ttbFragment.setdata(cid, payMoney);
							ttbFragment.setContext(activity);
							ttbFragment.pay();
							WancmsSDKAppService.pay_way = "平台币";

						} else {
							Toast toast = Toast.makeText(activityt, null, Toast.LENGTH_LONG);
							toast.setText("平台币不足无法支付");
							toast.show();
						}
						break;
					case 3:
						boolean aliPayInstalled=checkAliPayInstalled(activity);
						if(aliPayInstalled){
							// Relies on the Alipay entry being at index 0 of the fetched channel
							// list; its type picks the path. Type 2 creates the order here through
							// pay(), and type 1 delegates to AlipayFragment. Any other type does
							// nothing.
							if (charge_channels.get(0).type==2){
								pay();
								WancmsSDKAppService.pay_way = "支付宝支付";
							}if (charge_channels.get(0).type==1){
								AlipayFragment alipayFragment=new AlipayFragment();
								alipayFragment.setContext(activity);
								alipayFragment.pay();
								WancmsSDKAppService.pay_way = "支付宝支付";
							}
						}else{
							Toast.makeText(activity, "您还没有安装支付宝，请安装后支付！",
									Toast.LENGTH_SHORT).show();
						}

						break;
					case 22:
						boolean isWeixinAvilibled = isWeixinAvilible(activity);
						if (isWeixinAvilibled) {
							// Same scheme for WeChat, read from index 1 of the channel list: type
							// 2 goes through payWx, and type 1 goes to WXH5Fragment.
							if (charge_channels.get(1).type == 2) {
								payWx();
								WancmsSDKAppService.pay_way = "微信支付";
							}
							if (charge_channels.get(1).type == 1) {
								WXH5Fragment wxh5Fragment = new WXH5Fragment();
								wxh5Fragment.setContext(activity);
								wxh5Fragment.pay();
								WancmsSDKAppService.pay_way = "微信支付";
							}
						} else {
							Toast.makeText(activity, "您还没有安装微信，请安装后支付！",
									Toast.LENGTH_SHORT).show();
						}
						break;
					// 其余渠道交给各自的支付页面（渠道号见PayMethodFragment）
					case 2://代金券余额
						DzqFragment dzqFragment = new DzqFragment();
						dzqFragment.setContext(activity);
						dzqFragment.pay();
						break;
					case 15://海贝支付宝
						HaiBeiAlipayFragment haiBeiFragment = new HaiBeiAlipayFragment();
						haiBeiFragment.setContext(activity);
						haiBeiFragment.pay();
						break;
					case 12://微信APP支付
						WeChatFragment weChatFragment = new WeChatFragment();
						weChatFragment.setContext(activity);
						weChatFragment.pay();
						break;
					case 16://微信H5
						// Unlike the other branches, this branch shows the fragment by adding it
						// over the activity's root content view.
						activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new XQTWeChatH5Fragment()).commit();
						break;

						default:
							break;
					}

			}
		});
		kefu_charge.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, DialogServiceActivity.class);
				// The username is appended to the query without URL encoding.
				intent.putExtra("server_url",UConstants.yuming+"/appview/kefu/myservice?username="+WancmsSDKAppService.userinfo.username);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);					
			}
		});	
		clear.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				activity.finish();			
			}
		});
		rlDeduction.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The dialog receives the order amount so it can offer vouchers for it, and it
				// reports the selection back through getDeduction.
				DeductionFragment2	deductionFragment=new  DeductionFragment2();
				deductionFragment.setDeduction(ChargeView.this, charge_money);
				deductionFragment.show(activityt.getSupportFragmentManager(), DeductionFragment2.class.getName());				
			}
		});
		charge_rl_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker gets the current channel id so it can mark it, and it reports the
				// choice back through setPayData.
				PayMethodFragment payMethodFragment=new PayMethodFragment(ChargeView.this,charge_channels,currentChannelId);

				payMethodFragment.setDeduction(ChargeView.this,charge_channels);
				payMethodFragment.show(activityt.getSupportFragmentManager(), DeductionFragment2.class.getName());

			}
		});
		lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getChildAt indexes the children that have been laid out, not adapter positions.
				// Because setListViewHeightBasedOnChildren makes the list tall enough for every
				// row, the two match here. The previous row's mark is cleared before the new one
				// is set.
				ImageView select1=(ImageView)parent.getChildAt(selectedId).findViewById(MResource.getIdByName(parent.getContext(), "id", "select"));
				select1.setImageResource(MResource.getIdByName(parent.getContext() ,"drawable","wancms_crossout1"));
				ImageView select=(ImageView)view.findViewById(MResource.getIdByName(parent.getContext() ,"id","select"));
				select.setImageResource(MResource.getIdByName(parent.getContext() ,"drawable","wancms_crossout2"));
				selectedId=position;
				// Channel 2 shows the full price, channel 1 shows coin prices, and any other
				// channel shows yuan. setPayData then runs setVoucher, which rewrites payMoney and
				// the total again using the stored voucher selection.
				if (charge_channels.get(position).channelId == 2) {
					setDJQ();
				}else if(charge_channels.get(position).channelId == 1){
					setPTB();
				} else {
					setDiscount();
				}
				setPayData(charge_channels.get(position), position);
				// id comes from getItemId, which returns the position. In landscape only rows 0
				// and 5 change the soft-input mode. In portrait, row 5 stops resizing and every
				// other row resizes.
				if (id >= 0) {
					int realPosition = (int) id;
					if (!isPortrait) {
						if (realPosition == 5 || realPosition == 0) {
							activityt.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
						}
					} else {
						activityt.getWindow().setSoftInputMode(realPosition == 5 ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING :
								WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					}
				}
			}
		});
		v_slider=content_view.findViewById(MResource.getIdByName(ctx, "id", "v_slider"));
		tv_back=(TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_back"));
		iv_ingame=(ImageView) content_view.findViewById(MResource.getIdByName(ctx, "id", "iv_ingame"));
		// init fills the product, price and discount labels from the intent, so those labels are
		// empty until this line runs.
		init();
		getVoucherSize();
		checkHorizontalAndVertical();
	}

	/**
	 * Walks the full installed-package list and returns true at the first exact match on the
	 * messenger's package name; a null list counts as not installed.
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();//获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks whether any installed activity can handle an alipays: scheme link; a null resolution
	 * means no handler, so the method returns false.
	 */
	public static boolean checkAliPayInstalled(Context context) {

		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		return componentName != null;

	}

	/**
	 * Creates the WeChat order on a background thread, then builds a signed H5 cashier URL on the
	 * main thread and opens it in WebActivity. A failed or null server result ends silently.
	 */
	private void payWx(){

		new AsyncTask<Void,Void, DongWxResult>(){
			@Override
			protected DongWxResult doInBackground(Void... params) {

					// A new order number is made for each attempt and stored in the field, so a
					// later attempt replaces it.
					orderid = getOutTradeNo();
				// Order tracking is reported only when a tracking app key is configured, that is
				// when the key is not an empty string.
				if (!WancmsSDKAppService.reyunAppKey.equals("")){
					Tracking.setOrder(orderid,"CNY",(float)payMoney);
				}
				SaveUserInfoManager.getInstance(ctx).save("douyin_orderid",orderid);
				// Saves the order number and the marker "2" to shared user storage under the
				// douyin_* keys.
				SaveUserInfoManager.getInstance(ctx).save("douyin_orderid_num","2");
				DongWxResult result = null;

				try {
					result = GetDataImpl.getInstance(ctx).chargeWXDong("wx", payMoney,cid,
							WancmsSDKAppService.userinfo.username,WancmsSDKAppService.userinfo.trumpetusername,roleid,serverid,discount,charge_money,WancmsSDKAppService.gameid,orderid,Util.getDeviceId(ctx),WancmsSDKAppService.appid,WancmsSDKAppService.agentid,productname,productdesc,fcallbackurl,attach);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(DongWxResult result) {
				super.onPostExecute(result);
				if (result == null) {
					return;
				}
				// JSON array describing the app entry, with productname inserted as both id and
				// name without escaping; it is URL-encoded when it is added to the link.
				String meta_option="[{\"sc\":\"wzsc://\",\"s\":\"Android\",\"id\":\""+productname+"\",\"n\":\""+productname+"\"},{\"sc\":\"\",\"s\":\"IOS\",\"id\":\"\",\"n\":\"\"}]";
				String h5_url =null;

				// LinkedHashMap keeps insertion order, and the keys are inserted alphabetically
				// with "key" last. That order is the order in which they enter the signature
				// string.
				Map<String, String> map = new LinkedHashMap<>();
				map.put("accsplit_flag",result.getC().getShande_url().getAccsplit_flag());
				map.put("create_ip",result.getC().getShande_url().getCreate_ip());
				map.put("create_time",result.getC().getShande_url().getCreate_time());
				if (result.getC().getShande_url().getGh_static_url()!=null&&!"".equals(result.getC().getShande_url().getGh_static_url())){
					map.put("gh_static_url",result.getC().getShande_url().getGh_static_url());
				}

				map.put("mer_key",result.getC().getShande_url().getMer_key());
				map.put("mer_no",result.getC().getShande_url().getMer_no());
				map.put("mer_order_no",result.getC().getShande_url().getMer_order_no());
				map.put("notify_url",result.getC().getShande_url().getNotify_url());
				map.put("order_amt",result.getC().getShande_url().getOrder_amt());
				map.put("return_url",result.getC().getShande_url().getReturn_url());
				map.put("sign_type",result.getC().getShande_url().getSign_type());
				map.put("store_id",result.getC().getShande_url().getStore_id());
				map.put("version",result.getC().getShande_url().getVersion());
				map.put("key","YOUR_SIGN_KEY");
				String signature = "";
				// Entries with null or empty values are skipped. For example, a=1 and b=2 give
				// "a=1&b=2&", the trailing "&" is cut, and the upper-case MD5 of "a=1&b=2" becomes
				// the sign. The "key" entry is never empty, so the string always has something to
				// trim.
				for (String s : map.keySet()) {
					if (map.get(s)!=null&&!map.get(s).equals("")){
						signature += s + "=";
						signature += map.get(s) + "&";
					}
				}
				String  sign = Md5Util.md5(signature.substring(0, signature.length()-1)).toUpperCase();

				try {
					// Only mer_key, notify_url, return_url, goods_name, pay_extra and meta_option
					// are URL-encoded; the other values go in as they are. If encoding threw,
					// h5_url would stay null and be passed on as null.
					h5_url = "https://sandcash.mixienet.com.cn/h5/?version="+result.getC().getShande_url().getVersion()+"&mer_no="+result.getC().getShande_url().getMer_no()+"&mer_key="+ URLEncoder.encode(result.getC().getShande_url().getMer_key(),"UTF-8")+"&mer_order_no="+result.getC().getShande_url().getMer_order_no()+"&create_time="+result.getC().getShande_url().getCreate_time()+"&expire_time="+result.getC().getShande_url().getExpire_time()+"&order_amt="+result.getC().getShande_url().getOrder_amt()+"&notify_url="+URLEncoder.encode(result.getC().getShande_url().getNotify_url(),"UTF-8")+"&return_url="+URLEncoder.encode(result.getC().getShande_url().getReturn_url(),"UTF-8")+"&create_ip="+result.getC().getShande_url().getCreate_ip()+"&goods_name="+URLEncoder.encode(result.getC().getShande_url().getGoods_name(), "UTF-8")+"&store_id="+result.getC().getShande_url().getStore_id()+"&product_code="+result.getC().getShande_url().getProduct_code()+"&clear_cycle="+result.getC().getShande_url().getClear_cycle()+"&pay_extra="+URLEncoder.encode(result.getC().getShande_url().getPay_extra(),"UTF-8")+"&meta_option="+URLEncoder.encode(meta_option,"UTF-8")+"&accsplit_flag="+result.getC().getShande_url().getAccsplit_flag()+"&jump_scheme="+result.getC().getShande_url().getJump_scheme()+"&gh_static_url="+result.getC().getShande_url().getGh_static_url()+"&sign_type="+result.getC().getShande_url().getSign_type()+"&sign="+sign+"#/applet";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Bundle bundle = new Bundle();
				Log.e("###", "onPostExecute: "+h5_url );
				bundle.putString("urlKey", h5_url);
				bundle.putString("titleKey", "微信支付");
				// WebActivity receives the URL and page title through the "urlKey" and "titleKey"
				// bundle entries.
				JumpUtil.getInto(activityt ,WebActivity.class ,bundle);
			}
		}.execute();

	}
	/**
	 * Creates the Alipay order the same way as payWx. It then opens the link returned by getD()
	 * with a VIEW intent and closes the charge activity. A null result leaves the screen open and
	 * does nothing.
	 */
	public void pay() {

		new AsyncTask<Void, Void, DongResult>() {
			@Override
			protected DongResult doInBackground(Void... params) {
					orderid = getOutTradeNo();
				if (!WancmsSDKAppService.reyunAppKey.equals("")){
					Tracking.setOrder(orderid,"CNY",(float)payMoney);
				}
				SaveUserInfoManager.getInstance(ctx).save("douyin_orderid",orderid);
				SaveUserInfoManager.getInstance(ctx).save("douyin_orderid_num","2");
				DongResult result = null;

				try {
					result = GetDataImpl.getInstance(ctx).alipay2Dong("zfb", payMoney,cid,
							WancmsSDKAppService.userinfo.username,WancmsSDKAppService.userinfo.trumpetusername,roleid,serverid,discount,charge_money,WancmsSDKAppService.gameid,orderid,Util.getDeviceId(ctx),WancmsSDKAppService.appid,WancmsSDKAppService.agentid,productname,productdesc,fcallbackurl,attach);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(DongResult result) {
				super.onPostExecute(result);
				if (result == null) {
					return;
				}
				Intent intent=new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri  uri = Uri.parse(result.getD());
				intent.setData(uri);
				ctx.startActivity(intent);
				activityt.finish();
			}

		}.execute();

	}



	/**
	 * The order number is the current millisecond count followed by a four-digit number.
	 * nextInt(9999) gives 0 to 9998, modulo 9000 maps that to 0 to 8999, and adding 1000 gives
	 * 1000 to 9999; for example 9500 becomes 500, then 1500.
	 */
	private String getOutTradeNo() {
		long time = System.currentTimeMillis();
		Random random = new Random();
		int r_int = random.nextInt(9999);
		int res = r_int % 9000 + 1000;
		return time + "" + res;
	}

	/**
	 * Landscape passes true, which gives half the screen width; any other orientation passes
	 * false, which gives four fifths.
	 */
	private void checkHorizontalAndVertical(){
		Configuration mConfiguration=ctx.getResources().getConfiguration();
		int ori=mConfiguration.orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			   setLoginLayoutWidth(true);
		  }else {
             setLoginLayoutWidth(false);
          }
	}
	/**
	 * The width is changed directly on the existing layout params of rl_login; nothing happens
	 * when that view is missing from the layout.
	 */
	public void setLoginLayoutWidth(boolean port){
		   if(rl_login!=null){
		  int windowWidth=ctx.getResources().getDisplayMetrics().widthPixels;
		  int windowHeigth=ctx.getResources().getDisplayMetrics().widthPixels;
		    if(port){
		     rl_login.getLayoutParams().width=(windowWidth*1)/2;
		     }else{
		    rl_login.getLayoutParams().width=(windowWidth*4)/5;
		     }
		    }
	}
	/**
	 * Reads the order from the activity intent. Missing money and discount extras both default to
	 * 1.
	 */
	public void init(){
		Intent intent = activityt.getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		charge_money = intent.getDoubleExtra("money",1d);
		// Copies the amount into the service's static field, where code outside this view can read
		// it.
		WancmsSDKAppService.charge_money=charge_money;
		productname = intent.getStringExtra("productname");
		 productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		discount=intent.getDoubleExtra("discount", 1d);
		PropName.setText(productname);
		tvprice.setText(charge_money+"元");
		// deductionmoney is still 0 at this point, so this is charge_money times discount: 100
		// yuan at 0.8 gives "合计80.00元".
		payMoney = NumerUtil.mulDouble(NumerUtil.subDouble(charge_money, deductionmoney), discount);
		values.setText("合计"+df.format(payMoney)+"元");
		if(discount==1){
			// discount*10 is a double, so no discount prints "(10.0折)".
			youhui.setText("("+discount*10+"折)");
		}else{
			youhui.setText("已抵扣("+discount*10+"折)");
		}

		if(discount*10d==10){
			discounta.setText("");
		}else{
			discounta.setText("("+discount*10+"折)");
		}
	}
	/**
	 * Asks the server how many vouchers and gift cards apply to this user, game and amount. The
	 * returned string is shown with a "张" suffix and kept in deductionCount for setVoucher.
	 */
	public void getVoucherSize() {// 获取可用代金券和礼金卡数量

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				JSONObject json=new JSONObject();
				try {
					json.put("z",  WancmsSDKAppService.userinfo.username);
					json.put("e",  WancmsSDKAppService.gameid);
					json.put("f",  WancmsSDKAppService.agentid);
				    json.put("b",  WancmsSDKAppService.appid);
					json.put("mm", charge_money);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs on the background thread; the JSON carries the user name, game, agent and
				// app ids and the order amount.
				return GetDataImpl.getInstance(activityt).getCouponsNum(json.toString());
			}

			@Override
			protected void onPostExecute(String count) {
				super.onPostExecute(count);
				// Stored as well as shown, so setVoucher can restore this count when the voucher
				// selection is cleared.
				deductionCount = count;
				tvDeduction.setText(deductionCount+"张");

			}
		}.execute();

	}
	/**
	 * 折扣
	 */
	public void setDiscount() {
		// Yuan display. payMoney here is charge_money minus the voucher deduction, and discount
		// only affects the labels. In the list-click path setPayData recomputes payMoney right
		// afterwards.
		PropName.setText(productname);
		tvprice.setText(charge_money + "元");
		payMoney = NumerUtil.subDouble(charge_money, deductionmoney);
		values.setText("合计" + df.format(payMoney) + "元");
		if (discount == 1f) {
			youhui.setText("(" + discount * 10 + "折)");
		} else {
			youhui.setText("已抵扣(" + discount * 10 + "折)");
		}

		if (discount * 10f == 10) {
			discounta.setText("");
		} else {
			discounta.setText("(" + discount * 10 + "折)");
		}
	}


	/**
	 * 平台币
	 */
	public void setPTB() {
		// Coin display at ten coins per yuan. A 6-yuan item shows "60.0币", and with 2 yuan of
		// vouchers the total is (6-2)*10 = "40.0币". payMoney holds that coin figure until
		// setPayData runs setVoucher.
		PropName.setText(productname);
		double pt_money = charge_money*10f;
		tvprice.setText(df1.format(pt_money) +"币");
		payMoney = (charge_money - deductionmoney)*10f;
		values.setText("合计" + df1.format(payMoney) + "币");
		if (discount == 1f) {
			youhui.setText("(" + discount * 10f + "折)");
		} else {
			youhui.setText("已抵扣(" + discount * 10f+ "折)");
		}
		if (discount * 10f == 10) {
			discounta.setText("");
		} else {
			discounta.setText("(" + discount * 10f + "折)");
		}
	}
	/**
	 * 代金券
	 */

	public void setDJQ() {
		// The full price is charged in this display: payMoney is reset to charge_money and the
		// discount label is cleared.
		PropName.setText(productname);
		tvprice.setText(charge_money + "元");
		payMoney = charge_money;
		values.setText("合计" + df.format(charge_money) + "元");
		discounta.setText("");
	}
	/**
	 * Fetches the channel list for the app id in the background; on the main thread it publishes
	 * the list to the static field and then resizes the list view to fit all rows.
	 */
	private void getChannel(FragmentActivity activity){
		new AsyncTask<Void,Void,List<ChannelMessage>>(){
			@Override
			protected List<ChannelMessage> doInBackground(Void... arg0) {

				return GetDataImpl.getInstance(activityt).getChannelMsg(WancmsSDKAppService.appid);
			}
			@Override
			protected void onPostExecute(List<ChannelMessage> channels) {
				super.onPostExecute(channels);
				charge_channels=channels;
				payAdapter = new ChannelAdapter();
				lv_pay.setAdapter(payAdapter);
				setListViewHeightBasedOnChildren(lv_pay);
			}
		}.execute();
	}
	@Override
	public void getDeduction(List<DeductionInfo> deductionInfos) {
		if(currentDeductionInfos !=null){
			currentDeductionInfos.clear();
			currentDeductionInfos.addAll(deductionInfos);
		}
		setVoucher(deductionInfos);

	}
	/**
	 * Recomputes payMoney and every price label from the voucher list and rebuilds cid. For
	 * example, 100 yuan with 30 yuan of vouchers gives payMoney 70 and shows "已抵扣30.0元". An empty
	 * list resets the deduction and charges charge_money times discount.
	 */
	private void setVoucher(List<DeductionInfo> list) {
		deductionInfos.clear();
		deductionInfos.addAll(list);
		// Cleared first so that setMoneyData appends ids to an empty string. With no vouchers, cid
		// stays "", not the initial "0".
		cid="";
		if(list.size()>0){
			setMoneyData(list);
			// Position 2 is shown in coins, ten per yuan. Here payMoney stays in yuan and is only
			// multiplied for display.
			if (selectedId==2){
				values.setText("合计" + df1.format(payMoney*10) + "币");
				tvprice.setText(charge_money*10 + "币");
				youhui.setText("已抵扣" + (charge_money-payMoney)*10 + "币(10折)");
			}else {
				values.setText("合计" + df.format(payMoney) + "元");
				youhui.setText("已抵扣" + (charge_money-payMoney) + "元(10折)");
			}
			tvDeduction.setText("-" + (charge_money-payMoney) + "元");
		}else{//没有选代金券和礼金卡
			// When the count has not arrived yet, a placeholder string resource is shown instead
			// of the count.
			if(TextUtils.isEmpty(deductionCount)){
				tvDeduction.setText(activityt.getString(MResource.getIdByName(ctx, "string", "fragment_deduction_tv_coupon")));
			}else{
				tvDeduction.setText(deductionCount+"张");
			}
			deductionmoney=0;
			youhui.setText("(" + discount * 10 + "折)");
			if (selectedId==2){
				payMoney = NumerUtil.mulDouble(charge_money, discount);
				values.setText("合计" + df1.format(payMoney*10) + "币");
			}else {
				payMoney = NumerUtil.mulDouble(charge_money, discount);
				values.setText("合计" + df.format(payMoney) + "元");
			}
		}
	}

	/**
	 * Sums the voucher values with BigDecimal and joins their ids with commas, so ids 5 and 8 give
	 * "5,8". Type "3" items add getAmount, and all other items add getCoupon_money.
	 */
	private  void setMoneyData(List<DeductionInfo> list){
		String separator = ",";
		BigDecimal voucherNumber = new BigDecimal("0.00");
		for (int i = 0; i < list.size(); i++) {
			if("3".equals(list.get(i).getType())){//礼金卡
				voucherNumber = voucherNumber.add(new BigDecimal(list.get(i).getAmount()));
			}else{
				voucherNumber = voucherNumber.add(new BigDecimal(list.get(i).getCoupon_money()));
			}
			if(i<list.size()-1){
				cid +=list.get(i).getId()+separator;
			}else{
				cid +=list.get(i).getId();
			}
		}
		BigDecimal amount = new BigDecimal(charge_money);
		// compareTo returns -1 only when the sum is below the amount. For 100 yuan and 120 yuan of
		// vouchers, payMoney becomes 0 and the whole 100 yuan is counted as deducted.
		if(voucherNumber.compareTo(amount)>-1){
			payMoney = 0d;
			deductionmoney=charge_money;
		}else{
			payMoney = amount.subtract(voucherNumber).doubleValue();
			deductionmoney = voucherNumber.doubleValue();
		}

		if (selectedId==2){
		}


	}

	/**
	 * Re-applies the width from the current orientation, so it can be called again after the
	 * orientation changes.
	 */
	public void setReLoaci(){
		checkHorizontalAndVertical();
	}
	@Override
	public void setPayData(ChannelMessage data,int selectedId) {
		currentChannelId = data.channelId;
		this.selectedId=selectedId;
		setVoucher(currentDeductionInfos);
		tv_pay.setText(data.channelDes);
		// Only the summary icon changes here; ids not listed leave the previous icon in place.
		switch (currentChannelId){
			case 1:
				iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "pingtaibi_icon"));
				break;
			case 2:
				iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_djqnormol_btn"));
				break;
			case 3:
				iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_pay_alipaynormal_btn"));
			case 15:
			iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_pay_alipaynormal_btn"));
			break;
			case 11:
				iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_pay_alipaynormal_btn"));
				break;
			case 12:
				iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_wechat_icon_normal"));
				break;
			case 16:
				iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_wechat_icon_normal"));
				break;
			case 22:
				iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_wechat_icon_normal"));
				break;
			default:
				break;
		}
	}
	public void setBackOnlist(View.OnClickListener onclick){
		// The back text and the in-game icon share the listener supplied by the caller.
		tv_back.setOnClickListener(onclick);
		iv_ingame.setOnClickListener(onclick);//菜单由ChargeActivity打开
	}
	@Override
	public void onClick(View v) {
		// The view with id tv_moblieCard stops the window from resizing for the keyboard; every
		// other view turns resizing on.
		activityt.getWindow().setSoftInputMode(v.getId() == MResource.getIdByName(ctx, "id", "tv_moblieCard") ?
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING :
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public View getContentView() {
		return content_view;
	}

	/**
	 * Caches one row's child views on the row itself, so a recycled row does not repeat the
	 * findViewById lookups.
	 */
	static class  ViewHolder{
		public TextView tv_paymethod;
		public ImageView iv_payicon;
		public ImageView iv_select;
		public TextView tv_balance;
		public TextView tv_recommend;

	}

	/**
	 * Reads the static channel list directly, so any list assigned to charge_channels appears on
	 * the next layout pass of the list.
	 */
	public class ChannelAdapter extends BaseAdapter{

		@Override
		public int getCount() {

			return charge_channels!=null?charge_channels.size():0;
		}

		@Override
		public Object getItem(int position) {
			return charge_channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is also used as the id, which onItemClick compares with 0 and 5.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view =convertView;
			ViewHolder vh;
			if (view == null) {
				// Each new row is inflated without a parent; the row is sized later by measure in
				// setListViewHeightBasedOnChildren.
				view = inflater.inflate(MResource.getIdByName(ctx, "layout","ttw_charge_list") , null);
				vh = new ViewHolder();
				vh.tv_paymethod=(TextView)view.findViewById(MResource.getIdByName(ctx, "id", "tv_paymethod"));
				vh.iv_payicon=(ImageView)view.findViewById(MResource.getIdByName(ctx, "id", "iv_payicon"));
				vh.tv_balance=(TextView)view.findViewById(MResource.getIdByName(ctx, "id", "tv_balance"));
				vh.iv_select=(ImageView)view.findViewById(MResource.getIdByName(ctx, "id", "select"));
				vh.tv_recommend=(TextView) view.findViewById(MResource.getIdByName(ctx, "id","tv_recommend"));
				view.setTag(vh);
			} else {
				vh = (ViewHolder)view.getTag();
			}
			int channelId =charge_channels.get(position).channelId;
			// Only the selected row gets the checked drawable here; other rows keep whatever
			// drawable their layout or recycled view already has.
			if (position == selectedId) {
				vh.iv_select.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_crossout2"));
			}
			// The recommendation tag is hidden first, so that only channel 1 rows show it, even on
			// a recycled row.
			vh.tv_recommend.setVisibility(View.GONE);
			switch (channelId) {
			case 1:
				vh.tv_recommend.setVisibility(View.VISIBLE);
				vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
				// Channel 1 and channel 2 rows also show the balance held in the service: platform
				// coins for 1 and voucher balance for 2.
				vh.tv_balance.setText("(余额:"+ WancmsSDKAppService.ttb+")");
				vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "pingtaibi_icon"));
				break;
				// A default label in the middle does not change matching; later case labels are
				// still matched. Ids with no case get no text or icon from this switch.
				default:
					break;
			case 2:
				vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
				vh.tv_balance.setText("(余额:"+ WancmsSDKAppService.djq+")");
				vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_djqnormol_btn"));
				break;
			case 3:
				vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
				vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_pay_alipaynormal_btn"));
			case 15:
			vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
			vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_pay_alipaynormal_btn"));
			break;
			case 11:
				vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
				vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_pay_alipaynormal_btn"));
				break;
			case 12:
				vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
				vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_wechat_icon_normal"));
				break;
			case 16:
				vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
				vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_wechat_icon_normal"));
				break;
			case 22:
				vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
				vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "wancms_wechat_icon_normal"));
				break;
			}
			return view;
		}

	}
	/**
	 * Adds up the measured height of every row plus the dividers between them. Three rows of 120
	 * px with a 2 px divider give 360 + 2*2 = 364 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {// 动态设置ListView的高度
		try {
			// An adapter that is not a ChannelAdapter throws here. The empty catch then leaves the
			// height unchanged, and the same happens for any other exception in the method.
			ChannelAdapter listAdapter = (ChannelAdapter) listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// Measuring with 0, 0 passes UNSPECIFIED for both dimensions, so each row reports
				// its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			// 总高度=所有子项的高度总和+ListView每个的分割线高度*（数量-1）
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		} catch (Exception e) {
		}
	}
}
