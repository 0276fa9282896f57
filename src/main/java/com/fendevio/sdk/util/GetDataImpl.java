/*
 * Talks to the SDK backend over HTTP and turns each reply into a result object or into fields on
 * WancmsSDKAppService. POST calls go through doRequest, which passes the JSON body through
 * Encrypt.encode and gzips it with compress; their replies come back through unzip, which gunzips
 * them and applies Encrypt.decode. GET calls go through doRequest1 with their parameters in the
 * query string, and those plain replies are read by stream2jobject, stream2String or
 * getStringFromInputStream. Gson or a ResultCode parse method then maps the text. Both senders
 * make at most two attempts and return null when neither gets a 200 reply, which each caller turns
 * into a default object or null. Many methods read shared static state in WancmsSDKAppService,
 * such as gameid, agentid and userinfo, and some write values back into it.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.ChannelMessage;
import com.fendevio.sdk.domain.DealResult;
import com.fendevio.sdk.domain.DjqEdResult;
import com.fendevio.sdk.domain.DoMainResult;
import com.fendevio.sdk.domain.DongResult;
import com.fendevio.sdk.domain.DongWxResult;
import com.fendevio.sdk.domain.GameInfoResult;
import com.fendevio.sdk.domain.GiftReceiveResult;
import com.fendevio.sdk.domain.GiftResult;
import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.domain.MainNavigationBarIcon;
import com.fendevio.sdk.domain.MainfragmentResult;
import com.fendevio.sdk.domain.OpenWindowResult;
import com.fendevio.sdk.domain.RedSoptResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.ServerResult;
import com.fendevio.sdk.domain.VerifiedResult;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务支持到本地交互
 */
public class GetDataImpl {

	private static final String TAG = "GetDataImpl";
	/**
	 * Static, so one context is shared by every instance. It is replaced whenever getInstance
	 * builds a new instance.
	 */
	private static Context ctx;
	/**
	 * Singleton holder, read and written only by getInstance.
	 */
	private static GetDataImpl getdataImpl;

	/**
	 * Private, so instances come only from getInstance. It stores the context in the static field,
	 * not in an instance field.
	 */
	private GetDataImpl(Context _ctx) {
		GetDataImpl.ctx = _ctx;
	}

	public static GetDataImpl getInstance(Context _ctx) {
		// Builds a new instance on first use, or when the stored context is null. Otherwise the
		// existing instance is returned and _ctx is ignored, so the first non-null context sticks.
		// If callers keep passing null, ctx stays null and every call creates a fresh instance.
		if (getdataImpl == null || ctx == null) {
			getdataImpl = new GetDataImpl(_ctx);
		}
		return getdataImpl;
	}

	/**
	 * excute Post request
	 * 
	 * @param actionUrl
	 * @param jsonparam
	 * @return
	 */
	public InputStream doRequest(String actionUrl, String jsonparam) {
		// Stays null unless an attempt gets HTTP 200. Callers therefore get null for a missing
		// client, for non-200 replies and for I/O errors alike.
		InputStream in = null;
		// The client comes from NewHttpsClient. When that returns null, no request is made and the
		// method returns null at once.
		HttpClient client = NewHttpsClient.getHttpClient();

		if (client == null) {

		} else {
			// The same request object is executed on both attempts, so its entity must be
			// repeatable. A ByteArrayEntity is, because it resends the same byte array each time.
			HttpPost pst = new HttpPost(actionUrl);
			pst.setHeader("content-type", "text/html");
			Logger.msg("request url:::" + actionUrl);
			Logger.msg("request data:::" + jsonparam);
			// Only a null jsonparam sends a POST with no body. suijiRegister passes an empty
			// string, which still goes through this branch and gets an entity.
			if (jsonparam != null) {
				// The body is built in this order: JSON text, then Encrypt.encode, then bytes,
				// then gzip through compress. unzip applies the matching gunzip and Encrypt.decode
				// steps to the reply.
				String enStr = Encrypt.encode(jsonparam); // String类型
				// getBytes uses the platform default charset, which is UTF-8 on Android. unzip
				// decodes the reply with the same default.
				HttpEntity b = new ByteArrayEntity(compress(enStr.getBytes()));
				pst.setEntity(b);// 发送数据
			}

			// 最多尝试两次
			for (int i = 0; i < 2; i++) {
				try {

					HttpResponse response = client.execute(pst);// 发送数据，返回响应
					// Only status 200 counts as success. Any other code, including another 2xx,
					// falls through to the sleep and then the next attempt.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						in = entity.getContent();
						// The caller owns the returned stream and must read and close it. unzip,
						// stream2jobject, stream2String and getStringFromInputStream each close it
						// once they have read it.
						return in;
					}
				} catch (ClientProtocolException e) {
					// Protocol and I/O errors are only logged, and the loop goes on to its pause
					// and the next attempt.
					Logger.msg("网络连接异常");
					e.printStackTrace();
				} catch (IOException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();
				}

				try {
					// This is the pause between attempts. If the thread is interrupted, the
					// exception is caught and logged, which cuts the pause short and leaves the
					// thread's interrupt flag cleared.
					Thread.currentThread().sleep(3000);
				} catch (InterruptedException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();
				}
			}
		}

		return in;
	}

	/**
	 * GET counterpart of doRequest. It uses the same client, the same two attempts with 3000 ms
	 * pauses and the same 200-only rule. It sends no body and skips Encrypt and gzip, so most
	 * callers read its replies as plain text rather than through unzip.
	 */
	public InputStream doRequest1(String actionUrl) {
		InputStream in = null;
		HttpClient client = NewHttpsClient.getHttpClient();
		if (client == null) {

		} else {
			// actionUrl must already hold the full query string, because every caller concatenates
			// its parameters onto the base URL before calling.
			HttpGet httpGet = new HttpGet(actionUrl);
			httpGet.setHeader("content-type", "text/html");
			Logger.msg("request url:::" + actionUrl);
			// 最多尝试两次
			for (int i = 0; i < 2; i++) {
				try {
					HttpResponse response = client.execute(httpGet);// 发送数据，返回响应
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						in = entity.getContent();
						return in;
					}
				} catch (ClientProtocolException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();
				} catch (IOException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();
				}

				try {
					Thread.currentThread().sleep(3000);
				} catch (InterruptedException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();
				}
			}
		}
		return in;
	}

	/**
	 * Gzips a whole byte array in memory by wrapping it in streams and handing them to the stream
	 * overload. It returns null if anything throws. For example, a null str makes
	 * ByteArrayInputStream throw NullPointerException, which is caught here.
	 */
	public static byte[] compress(byte[] str) {

		byte[] last = null;
		try {

			ByteArrayInputStream byteInput = new ByteArrayInputStream(str);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			compress(byteInput, out);

			// The bytes are read only after compress returns. By then compress has finished the
			// gzip stream, so the trailer is already in out.
			last = out.toByteArray();

			// Closing a ByteArrayOutputStream has no effect, so these calls do not change last,
			// which was already taken.
			out.flush();
			out.close();

			byteInput.close();
		} catch (Exception e) {
			Logger.msg("数据压缩异常!");
			e.printStackTrace();
		}
		return last;
	}

	/**
	 * 压缩
	 * 
	 * @param is
	 * @param os
	 * @throws Exception
	 */
	public static void compress(InputStream is, OutputStream os) throws Exception {

		// gos wraps os, so closing gos at the end also closes os. Callers that still need os must
		// pass a stream whose close is harmless, as the byte-array overload does.
		GZIPOutputStream gos = new GZIPOutputStream(os);

		int count;
		// Copies in 1024-byte chunks. A 2500-byte input is read as 1024, 1024 and 452 bytes, and
		// then read returns -1.
		byte data[] = new byte[1024];
		while ((count = is.read(data, 0, data.length)) != -1) {
			gos.write(data, 0, count);
		}

		// finish writes the gzip trailer. Without it, the output would not be a complete gzip
		// stream.
		gos.finish();
		gos.close();
	}

	/**
	 * 解压
	 * 
	 * @return
	 */
	public static String unzip(InputStream in) {
		// Stays null for a null stream or an I/O error, and every POST caller treats null as no
		// response.
		String unStr = null;
		try {
			if (in != null) {
				// The reply must be a gzip stream. A plain-text reply makes the GZIPInputStream
				// constructor fail on the header with an IOException (ZipException), which the
				// handler below catches, so null is returned.
				GZIPInputStream gin = new GZIPInputStream(new BufferedInputStream(in));

				Logger.msg("文件解压成功");

				ByteArrayOutputStream out = new ByteArrayOutputStream();

				byte[] buf = new byte[1024];
				int len = 0;

				while ((len = gin.read(buf)) > 0) {
					out.write(buf, 0, len);
				}

				gin.close();
				out.close();

				// Decodes with the platform default charset before Encrypt.decode, mirroring the
				// getBytes call on the request side.
				String str_result = new String(out.toByteArray());

				// Debug logging calls Encrypt.decode a second time on the same text, only to print
				// it.
				if (UConstants.isdebug) {

					Logger.msg("service back data:" + Encrypt.decode(str_result));
				}
				// Nothing here checks that the decoded text is JSON. Each caller parses it and
				// catches JSONException.
				return Encrypt.decode(str_result);

			} else {
				Logger.msg("没有输入流========");
			}

		} catch (IOException e) {
			Logger.msg("解压文件异常:" + e.getMessage());
			e.printStackTrace();
		}

		return unStr;
	}

	/**
	 * Inputstream 转化成String
	 * 
	 * @param is
	 * @return
	 */
	public static String stream2String(InputStream is) {

		// A null stream gives an empty string, not null, so callers of this method test the result
		// with TextUtils.isEmpty.
		if (is == null)
			return "";
		StringBuilder strBuilder = new StringBuilder();
		BufferedReader reader = null;
		try {
			// Reads as UTF-8 line by line, unlike the default-charset readers elsewhere in this
			// class.
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			String str = null;
			while ((str = reader.readLine()) != null) {
				// Each line gets a trailing newline, so {} comes back as {} followed by a newline,
				// and CRLF line endings become LF. The trailing whitespace does not stop new
				// JSONObject from parsing the text.
				strBuilder.append(str + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes the caller's stream in every case, including after a read failure.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return strBuilder.toString();

	}

	/**
	 * 判断网络是否连通
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isNetWorkConneted(Context ctx) {

		// Defaults to false, so a missing service, no active network or any exception all read as
		// offline.
		boolean flg = false;
		try {
			ConnectivityManager cmr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cmr != null) {
				NetworkInfo networkinfo = cmr.getActiveNetworkInfo();
				// True only when there is an active network that is connected or connecting and
				// also reports itself available. For example, a network that is connecting but not
				// available gives false.
				flg = networkinfo != null && networkinfo.isConnectedOrConnecting() ? networkinfo.isAvailable() : false;
			}
		} catch (Exception e) {

		}

		return flg;
	}

	/**
	 * 获取tel和qq
	 */

	public void getTelAndQQ() {

		// Fetches service contact details and settings for the current appid and agentid and
		// writes them straight into static fields of WancmsSDKAppService. The method returns
		// nothing, so callers read those fields afterwards.
		try {
			Logger.msg("WancmsSDKManager:::获取qq与tel");
			JSONObject json = new JSONObject();
			json.put("z", WancmsSDKAppService.appid);
			json.put("f", WancmsSDKAppService.agentid);
			InputStream in = doRequest(UConstants.getInstance().getUrlGetserviceTelandqq(), json.toString());
			String unzip = unzip(in);
			if (unzip != null) {
				// data is read as a string and then parsed again. getString coerces values to
				// strings, so this works whether the server sends data as a JSON string or as a
				// nested object.
				String tel_qq_str = new JSONObject(unzip).getString("data");
				JSONObject jo = new JSONObject(tel_qq_str);
				// Missing or null keys fall back to fixed values. For example, a reply without c
				// leaves ttbrate at 10, and a reply without e sets isgift to 0.
				WancmsSDKAppService.service_tel = jo.isNull("z") ? "13800000000" : jo.getString("z");
				WancmsSDKAppService.service_qq = jo.isNull("b") ? "100000001" : jo.getString("b");

				WancmsSDKAppService.ttbrate = jo.isNull("c") ? 10 : jo.getInt("c");
				WancmsSDKAppService.notice = jo.isNull("d") ? "" : jo.getString("d");
				WancmsSDKAppService.isgift = jo.isNull("e") ? 0 : jo.getInt("e");
			}
		} catch (Exception e) {
			// On any exception, only tel and qq are reset to their fallback values. ttbrate,
			// notice and isgift keep whatever they held before.
			WancmsSDKAppService.service_tel = "13800000000";
			WancmsSDKAppService.service_qq = "100000001";
			e.printStackTrace();
		}

	}

	/**
	 * Fetches JSON from getDoMainUrlA by GET and maps it with Gson. Parsing into JSONObject first
	 * rejects text that is not an object with a JSONException, and in that case the fresh
	 * DoMainResult is returned. An empty or missing reply also returns that fresh object.
	 */
	public DoMainResult getua() {
		InputStream iStream = doRequest1(UConstants.getInstance().getDoMainUrlA());
		String str = null;
		DoMainResult result = new DoMainResult();
		try {
			if (iStream != null) {
				str = getStringFromInputStream(iStream);
			}
			System.out.println("str-----" + str);
			if (!TextUtils.isEmpty(str)) {
				JSONObject object = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(object.toString(), DoMainResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same flow as getua, but it reads getDoMainUrlB, so the two calls can be tried against
	 * separate endpoints.
	 */
	public DoMainResult getub() {
		InputStream iStream = doRequest1(UConstants.getInstance().getDoMainUrlB());
		String str = null;
		DoMainResult result = new DoMainResult();
		try {
			if (iStream != null) {
				str = getStringFromInputStream(iStream);
			}
			System.out.println("str-----" + str);
			if (!TextUtils.isEmpty(str)) {
				JSONObject object = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(object.toString(), DoMainResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the whole stream in 1024-byte chunks and decodes it once with the platform default
	 * charset, so multi-byte characters split across reads stay whole. It returns null on an I/O
	 * error and closes the stream either way. is must not be null, which is why getua and getub
	 * check it before calling.
	 */
	public static String getStringFromInputStream(InputStream is) {

		ByteArrayOutputStream buffer = null;
		byte[] buf;
		int len;
		String result = null;
		try {
			buf = new byte[1024];
			buffer = new ByteArrayOutputStream();

			while ((len = is.read(buf)) != -1) {
				buffer.write(buf, 0, len);
			}
			result = new String(buffer.toByteArray());
			return result;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 用户注册接口
	 * 
	 * @param jasonStr
	 * @return
	 */
	public ResultCode register(String jasonStr) {
		// Posts the caller's JSON as given and fills the result through regJson. With no reply, it
		// returns an unfilled ResultCode rather than null.
		InputStream in = doRequest(UConstants.getInstance().getUrlUserRegister(), jasonStr);

		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (UConstants.isdebug) {
				Logger.msg("注册返回数据 = :" + str);
			}
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.regJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 一键注册
	 * 
	 * @return
	 */
	public ResultCode suijiRegister() {
		// Sends an empty string rather than null as the body, so doRequest still attaches an
		// entity. The reply is parsed by oneregJson, not regJson.
		InputStream in = doRequest(UConstants.getInstance().getSuijiRegister(), "");

		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (UConstants.isdebug) {
				Logger.msg("注册返回数据 = :" + str);
			}
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.oneregJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 用户手机注册接口
	 */

	public ResultCode mobileRegister(String jasonStr) {
		// Same flow as register, but it posts to the mobile registration URL. The reply is printed
		// only in debug builds.
		InputStream in = doRequest(UConstants.getInstance().getUrlUserMobileRegister(), jasonStr);

		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (UConstants.isdebug) {
				Logger.msg("test = :" + str);
			}
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.regJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same flow and parser as mobileRegister, but it posts to getUrlUserMobileYzm.
	 */
	public ResultCode YzmRegister(String jasonStr) {
		InputStream in = doRequest(UConstants.getInstance().getUrlUserMobileYzm(), jasonStr);

		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (UConstants.isdebug) {
				Logger.msg("test = :" + str);
			}
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.regJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 微信登录
	 */

	public ResultCode WeixinLogin(String jasonStr) {
		// Posts the caller's JSON to the WeChat login URL and parses the reply with regJson, the
		// same parser the registration calls use.
		InputStream in = doRequest(UConstants.getInstance().getUrlWeichatLogin(), jasonStr);

		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (UConstants.isdebug) {
				Logger.msg("微信第三方登录 = :" + str);
			}
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.regJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 验证码
	 * 
	 * @return
	 */

	public ResultCode getIdentifyCode(String jsonStr) {
		// Unlike register, the reply is logged on every build, not only when UConstants.isdebug is
		// set.
		InputStream in = doRequest(UConstants.getInstance().getUrlUserIdentifycode(), jsonStr);

		ResultCode result = new ResultCode();

		try {
			String str = unzip(in);
			Logger.msg("验证码错误返回数据= :" + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.regJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 手机号修改密码
	 */

	public ResultCode changePwd(String jsonStr) {
		// Same flow as getIdentifyCode, including its log text, but it posts to
		// getUrlChangePwdcode.
		InputStream in = doRequest(UConstants.getInstance().getUrlChangePwdcode(), jsonStr);

		ResultCode result = new ResultCode();

		try {
			String str = unzip(in);
			Logger.msg("验证码错误返回数据= :" + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.regJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 获取登录窗口是否弹出等信息
	 * 
	 * @param appid
	 * @param imeil
	 * @return
	 */
	public String searchLoginUserinfoByImel(String appid, String imeil) {

		// Returns the decoded reply text unparsed, or null when nothing came back or building the
		// request failed, so callers must parse it themselves.
		String unzip = null;

		try {
			JSONObject json = new JSONObject();
			json.put("z", appid);
			json.put("b", imeil);

			InputStream in = doRequest(UConstants.getInstance().getUrlImsiUserinfo(), json.toString());

			unzip = unzip(in);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return unzip;
	}

	/**
	 * 用户登录接口
	 * 
	 * @param jasonStr
	 * @return
	 */
	public ResultCode login(String jasonStr) {
		// Besides parsing the user with parseLoginJson, it stores logopic in LoginMsgConfig and a
		// mash prefix in UConstants. Each login reply therefore changes global state that outlives
		// this call.
		InputStream in = doRequest(UConstants.getInstance().getUrlUserLogin(), jasonStr);

		ResultCode result = new ResultCode();
		try {

			String str = unzip(in);
			Logger.msg("登陆返回数据：" + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				String mash = json.optString("mash");
				LoginMsgConfig.LOGOPIC = json.optString("logopic");
				// A leading slash is added only when a value is present. For example, mash abc
				// becomes /abc, while a missing key (optString gives an empty string) stays empty.
				mash = TextUtils.isEmpty(mash) ? "" : ("/" + mash);
				UConstants.getInstance().setMash(mash);
				result.parseLoginJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Posts the caller's JSON to getAuthLogin and parses the reply with authJson. The reply is
	 * always logged.
	 */
	public ResultCode auth_login(String jasonStr) {
		InputStream in = doRequest(UConstants.getInstance().getAuthLogin(), jasonStr);

		ResultCode result = new ResultCode();
		try {

			String str = unzip(in);
			Logger.msg("授权登录用户信息：" + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.authJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 实名认证接口
	 * 
	 * @param jasonStr
	 * @return
	 */

	public ResultCode identify(String jasonStr) {
		// Uses parseTTBTwoJson, the same parser as refreshTTB and refreshDjq, rather than a
		// dedicated identify parser.
		InputStream in = doRequest(UConstants.getInstance().getUrlIdentify(), jasonStr);

		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);

			Logger.msg("实名认证返回数据：" + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);

				result.parseTTBTwoJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取小号
	 * 
	 * @return
	 */
	public ResultCode gettrumpet(String jasonStr) {
		// Lists the trumpet accounts. It shares parseTrumpetJson with addtrumpet, so both replies
		// fill the same ResultCode fields.
		InputStream in = doRequest(UConstants.getInstance().getUrlTrumpet(), jasonStr);

		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			Logger.msg("小号返回数据：" + str);

			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseTrumpetJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 添加小号
	 * 
	 * @param jasonStr
	 * @return
	 */
	public ResultCode addtrumpet(String jasonStr) {
		// Same parser as gettrumpet. It posts to getURLAddTRUMPET and always logs the reply.
		InputStream in = doRequest(UConstants.getInstance().getURLAddTRUMPET(), jasonStr);

		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			Logger.msg("添加小号返回数据：" + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseTrumpetJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 公告信息
	 */

	public ResultCode getNoticeBoard(String jasonStr) {

		// Posts the caller's JSON to the notice URL and fills the result through
		// parseNoticeBoardJson. With no reply, it returns an unfilled ResultCode.
		InputStream in = doRequest(UConstants.getInstance().getUrlNoticeBoard(), jasonStr);

		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (UConstants.isdebug) {

				Logger.msg("公告返回数据：" + str);
			}
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseNoticeBoardJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 获取游戏攻略的数据
	 */

	public GongLueResult GetGonglueDatas(String num, String pagecode) {

		// num and pagecode go into the query string as given, with no encoding, along with the
		// static gameid. The GET reply is plain JSON.
		GongLueResult gongLueResult = new GongLueResult();

		try {
			InputStream in = doRequest1(UConstants.getInstance().getGetMainGONGLUE() + "?gid=" + WancmsSDKAppService.gameid + "&num=" + num + "&pagecode=" + pagecode);
			// stream2jobject never returns null, so this check always passes. With no reply it
			// returns an empty string, new JSONObject throws JSONException, and the fresh
			// GongLueResult is returned. A top-level array reply arrives wrapped under jarray.
			String str = stream2jobject(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				Gson gson = new Gson();
				gongLueResult = gson.fromJson(json.toString(), GongLueResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gongLueResult;
	}

	/**
	 * 获取平台活动页面的数据
	 */

	public GongLueResult getPlatformSpecificActivities(String num, String pagecode) {

		// Same query layout, reader and result type as GetGonglueDatas, but it calls
		// getPlatformSpecificActivities.
		GongLueResult gongLueResult = new GongLueResult();

		try {
			InputStream in = doRequest1(UConstants.getInstance().getPlatformSpecificActivities() + "?gid=" + WancmsSDKAppService.gameid + "&num=" + num + "&pagecode=" + pagecode);
			String str = stream2jobject(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				Gson gson = new Gson();
				gongLueResult = gson.fromJson(json.toString(), GongLueResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gongLueResult;
	}

	/**
	 * 获取首页界面Banner
	 */

	public MainfragmentResult GetMainDatas() {
		// Requires WancmsSDKAppService.userinfo to be set, because its username goes into the
		// query. A null userinfo throws NullPointerException before any request is sent.
		MainfragmentResult mainfragmentResult = new MainfragmentResult();

		try {
			JSONObject jsonEntity = new JSONObject();
			InputStream in = doRequest1(UConstants.getInstance().getMainDatas() + "?username=" + WancmsSDKAppService.userinfo.username + "&gid=" + WancmsSDKAppService.gameid);
			String str = stream2jobject(in);
			Logger.msg("str:  " + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				Gson gson = new Gson();
				mainfragmentResult = gson.fromJson(json.toString(), MainfragmentResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mainfragmentResult;
	}

	/**
	 * 游客登陆
	 * 
	 * @param jsonStr
	 * @return
	 */
	public ResultCode visitorLogin(String jsonStr) {
		// Parses with parseLoginJson like login, but does not update LoginMsgConfig.LOGOPIC or the
		// mash prefix.
		InputStream in = doRequest(UConstants.getInstance().getUrlUserTourist(), jsonStr);

		ResultCode result = new ResultCode();
		try {

			String str = unzip(in);

			Logger.msg("登陆返回数据：" + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseLoginJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 游客登陆绑定手机号
	 * 
	 * @param jsonStr
	 * @return
	 */
	public ResultCode visitorLoginBinding(String jsonStr) {
		// Fills the result through parseVisitorBindingJson. The reply is printed only in debug
		// builds.
		InputStream in = doRequest(UConstants.getInstance().getUrlUserTouristBinding(), jsonStr);

		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (UConstants.isdebug) {

				Logger.msg("游客登陆手机绑定返回数据：" + str);
			}
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseVisitorBindingJson(json);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 用户登出接口
	 * 
	 * @return
	 */
	public ResultCode loginOut(String jasonStr) {
		Logger.msg("loginOut = :用户登出");
		// Posts the caller's JSON and fills the result through loginoutJson. Local logout state is
		// left to the caller.
		InputStream in = doRequest(UConstants.getInstance().getUrlUserLoginOut(), jasonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.loginoutJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取礼包的数据
	 * 
	 * @return
	 */

	public GiftResult GetGiftDatas(String pagecode) {
		// Requires userinfo to be set for its username. An empty or missing reply makes new
		// JSONObject throw, and the fresh GiftResult is returned.
		GiftResult giftResult = new GiftResult();

		InputStream in = doRequest1(UConstants.getInstance().getGiftData() + "?gid=" + WancmsSDKAppService.gameid + "&pagecode=" + pagecode + "&username=" + WancmsSDKAppService.userinfo.username);
		try {
			String str = stream2jobject(in);
			Logger.msg("str:  " + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				Gson gson = new Gson();
				giftResult = gson.fromJson(json.toString(), GiftResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return giftResult;
	}

	/**
	 * 领取礼包
	 */

	public GiftReceiveResult GetGiftReceive(String cardid) {

		// Posts cardid together with the current username, so userinfo must be set. The decoded
		// reply is mapped by Gson straight into GiftReceiveResult.
		GiftReceiveResult giftReceiveResult = new GiftReceiveResult();
		try {
			JSONObject josonObject = new JSONObject();
			josonObject.put("cardid", cardid);
			josonObject.put("username", WancmsSDKAppService.userinfo.username);

			InputStream in = doRequest(UConstants.getInstance().getGetGiftReceive(), josonObject.toString());

			String str = unzip(in);
			Logger.msg("str:  " + str);

			if (str != null) {
				JSONObject json = new JSONObject(str);

				Gson gson = new Gson();
				giftReceiveResult = gson.fromJson(json.toString(), GiftReceiveResult.class);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str3 = giftReceiveResult.getA();
		return giftReceiveResult;
	}

	/**
	 * 获取支付方式
	 */
	public ResultCode GetPayWay() {

		// A JSONException while building the request is dropped, so the request would go out
		// without z. Reply parse errors are dropped too, leaving an unfilled ResultCode.
		ResultCode result = new ResultCode();
		JSONObject jsonparam = new JSONObject();
		try {
			jsonparam.put("z", WancmsSDKAppService.userinfo.username);
		} catch (JSONException e1) {
		}
		InputStream in = doRequest(UConstants.getInstance().getPaySucceed(), jsonparam.toString());
		String string = unzip(in);
		if (string != null) {
			try {
				JSONObject json = new JSONObject(string);
				result.oneregJson2(json);
			} catch (JSONException e) {
			}
		}
		return result;
	}

	public ResultCode UserOneKeyRegister(String jasonStr) {

		// Fills the result through oneregJson, the same parser as suijiRegister, but it sends the
		// caller's JSON to getUrlUserOnkey2register.
		InputStream in = doRequest(UConstants.getInstance().getUrlUserOnkey2register(), jasonStr);

		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			Logger.msg("一键注册获取用户名返回数据=:" + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.oneregJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 獲取用戶金额接口
	 * 
	 * @return
	 */
	public int getTTB(String jasonStr) {

		// Returns b from the reply as an int, or 0 when there is no reply, b is missing or null,
		// or JSON parsing fails. A numeric string such as 12 is coerced to 12 by getInt.
		int ttb = 0;
		InputStream in = doRequest(UConstants.getInstance().getUrlUserPayttb(), jasonStr);
		try {
			String str = unzip(in);
			Logger.msg("test = www:" + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				ttb = json.isNull("b") ? 0 : json.getInt("b");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ttb;
	}

	/**
	 * 刷新代金券和蓝钻信息
	 */

	public ResultCode refreshTTB(String jasonStr) {

		// When no reply arrives, an empty JSONObject is still passed to parseTTBTwoJson. result is
		// therefore null only if the reply text is not valid JSON or parsing throws JSONException.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			InputStream gis = doRequest(UConstants.getInstance().getUrlUserPayttb(), jasonStr);

			String unzip = unzip(gis);
			if (unzip != null) {
				json = new JSONObject(unzip);

			}
			result = new ResultCode();
			result.parseTTBTwoJson(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same flow as refreshTTB, including the empty-object fallback, but it posts to
	 * getUrlUserPaydjq.
	 */
	public ResultCode refreshDjq(String jasonStr) {
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			InputStream gis = doRequest(UConstants.getInstance().getUrlUserPaydjq(), jasonStr);

			String unzip = unzip(gis);
			if (unzip != null) {
				json = new JSONObject(unzip);

			}
			result = new ResultCode();
			result.parseTTBTwoJson(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 表示游戏服务器的信息
	public ServerResult getServertime(String pagecode, String is_display) {
		// Sends pagecode, is_display and gameid in the query string without encoding. On an empty
		// reply or a parse error, the fresh ServerResult is returned.
		ServerResult serverResult = new ServerResult();
		try {
			JSONObject jsonEntity = new JSONObject();
			jsonEntity.put("pagecode", pagecode);
			jsonEntity.put("gid", WancmsSDKAppService.gameid);
			jsonEntity.put("is_display", is_display);

			InputStream in = doRequest1(UConstants.getInstance().getServerTime() + "?pagecode=" + pagecode + "&is_display=" + is_display + "&gid=" + WancmsSDKAppService.gameid);
			String str = stream2jobject(in);
			Logger.msg("str:  " + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				Gson gson = new Gson();
				serverResult = gson.fromJson(json.toString(), ServerResult.class);
				// The first entry's day is logged only as a sign that Gson filled the list. An
				// empty or missing list is logged as a parse failure, but the result is returned
				// either way.
				if (serverResult.getLists() != null && serverResult.getLists().size() != 0) {
					String day = serverResult.getLists().get(0).getDay();
					Logger.msg("serverResult:  " + day);
				} else {
					Logger.msg("Gson解析失败");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return serverResult;
	}

	/**
	 * Returns the channel list, or null when there is no reply or the JSON is malformed. As a side
	 * effect, it overwrites WancmsSDKAppService.ttb and djq with values from the reply.
	 */
	public List<ChannelMessage> getChannelMsg(String appid) {

		try {

			JSONObject jsonparam = new JSONObject();
			jsonparam.put("z", appid);
			jsonparam.put("zz", WancmsSDKAppService.userinfo.username);
			jsonparam.put("b", WancmsSDKAppService.gameid);
			jsonparam.put("bb", WancmsSDKAppService.agentid);
			InputStream in = doRequest(UConstants.getInstance().geChargerchannel(), jsonparam.toString());
			String jsonStr = unzip(in);
			if (jsonStr != null) {
				if (UConstants.isdebug)
					Logger.msg("支付渠道返回json=" + jsonStr);
				JSONArray json_channels = new JSONObject(jsonStr).getJSONArray("data");
				// ttb and djq are read as strings and passed to Integer.parseInt. A non-numeric
				// value throws NumberFormatException, which the JSONException handler below does
				// not catch.
				WancmsSDKAppService.ttb = Integer.parseInt(new JSONObject(jsonStr).getString("ttb"));
				WancmsSDKAppService.djq = Integer.parseInt(new JSONObject(jsonStr).getString("djq"));
				List<ChannelMessage> channels = new ArrayList<ChannelMessage>();
				for (int i = 0; i < (json_channels.length()); i++) {
					JSONObject jb = json_channels.getJSONObject(i);
					// Each array entry becomes a ChannelMessage built in this order: z and t as
					// ints (0 when missing or null), then c, b and d as strings (empty when
					// missing or null).
					ChannelMessage cm = new ChannelMessage(jb.isNull("z") ? 0 : jb.getInt("z"), jb.isNull("t") ? 0 : jb.getInt("t"), jb.isNull("c") ? "" : jb.getString("c"), jb.isNull("b") ? "" : jb.getString("b"), jb.isNull("d") ? "" : jb.getString("d"));
					channels.add(cm);
				}
				Logger.msg("WancmsSDKAppService:::获取到的支付类型不为null");
				return channels;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 获取订单信息
	 * 
	 * @param username
	 * @param type
	 * @param appid
	 * @param page
	 * @return
	 */

	public String searchOrderByUsername(String username, String type, String appid, int page) {
		// Returns the decoded reply text, or null. page is sent as a JSON number under d, not as a
		// string.
		String unzip = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", username);
			json.put("c", type);
			json.put("b", appid);
			json.put("d", page);
			InputStream in = doRequest(UConstants.getInstance().getUrlOrderSearch(), json.toString());
			unzip = unzip(in);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return unzip;
	}

	/**
	 * Unlike the other GET lookups, it skips the request when no user is set and returns an empty
	 * RedSoptResult.
	 */
	public RedSoptResult GetRedSopt() {
		RedSoptResult redSoptResult = new RedSoptResult();
		if (WancmsSDKAppService.userinfo != null) {
			try {
				InputStream in = doRequest1(UConstants.getInstance().getGetDataNumber() + "?username=" + WancmsSDKAppService.userinfo.username + "&gid=" + WancmsSDKAppService.gameid + "&agent=" + WancmsSDKAppService.agentid);
				String str = stream2jobject(in);
				Logger.msg("str:  " + str);
				if (str != null) {
					JSONObject json = new JSONObject(str);
					Gson gson = new Gson();
					redSoptResult = gson.fromJson(json.toString(), RedSoptResult.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return redSoptResult;
	}

	/**
	 * 支付宝支付服务器交互
	 * 
	 * @return
	 */
	public ResultCode alipay2server(String type, double amount, String cid, String username, String trumpetusername, String roleid, String serverid, Double discount, Double cost_price, String gameid, String orderid, String imeil, String appid, String agent, String productname, String productdesc, String fcallback, String attach) {
		// Returns null, not an empty ResultCode, when no reply arrives or parsing fails, so
		// callers must check for null. Android's JSONObject.put removes the key for a null value,
		// so a null discount or cost_price leaves xx or p out. A NaN or infinite amount makes put
		// throw JSONException, and null is returned.
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("cid", cid);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("xx", discount);
			json.put("p", cost_price);
			json.put("tr", trumpetusername);// 小号
			json.put("x", orderid);
			json.put("y", productdesc);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("fcallbackurl", fcallback);

			if (UConstants.isdebug) {
				Logger.msg("json :" + json.toString());
			}
			InputStream in = doRequest(UConstants.getInstance().getUrlChargerZifubao(), json.toString());
			String str = unzip(in);

			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends the same fields as alipay2server plus set_header with the value 1, to a different URL.
	 * The reply is mapped by Gson, and with no reply an empty DongResult is returned rather than
	 * null.
	 */
	public DongResult alipay2Dong(String type, double amount, String cid, String username, String trumpetusername, String roleid, String serverid, Double discount, Double cost_price, String gameid, String orderid, String imeil, String appid, String agent, String productname, String productdesc, String fcallback, String attach) {
		DongResult result = new DongResult();
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("cid", cid);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("xx", discount);
			json.put("p", cost_price);
			json.put("tr", trumpetusername);// 小号
			json.put("x", orderid);
			json.put("y", productdesc);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("set_header", "1");
			json.put("fcallbackurl", fcallback);

			if (UConstants.isdebug) {
				Logger.msg("json :" + json.toString());
			}
			InputStream in = doRequest(UConstants.getInstance().getUrlPayDong(), json.toString());
			String str = unzip(in);

			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(json2.toString(), DongResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 海贝支付服务器交互
	 * 
	 * @return
	 */
	public ResultCode haiBeiAlipayserver(String type, double amount, String username, String roleid, String serverid, String gameid, String orderid, String imeil, String appid, String agent, String productname, String productdesc, String fcallback, String attach) {
		// Adds os with the value an, and leaves out the cid, xx, p, tr and y keys that
		// alipay2server sends. Returns null when there is no reply.
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("os", "an");
			json.put("x", orderid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("fcallbackurl", fcallback);

			Logger.msg("json :" + json.toString());
			InputStream in = doRequest(UConstants.getInstance().getUrlChargerHaaibeiZifubao(), json.toString());
			String str = unzip(in);

			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取平台折扣数据
	 */
	public DealResult getdealdata(String pagecode) {
		// Sends pagecode and gameid in the query string without encoding. An empty or missing
		// reply leaves the fresh DealResult.
		DealResult dealResult = new DealResult();
		try {
			JSONObject jsonEntity = new JSONObject();
			jsonEntity.put("pagecode", pagecode);
			jsonEntity.put("gid", WancmsSDKAppService.gameid);

			InputStream in = doRequest1(UConstants.getInstance().getGetDealData() + "?pagecode=" + pagecode + "&gid=" + WancmsSDKAppService.gameid);
			String str = stream2jobject(in);
			Logger.msg("str:  " + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				Gson gson = new Gson();
				dealResult = gson.fromJson(json.toString(), DealResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dealResult;
	}

	/**
	 * 读取整个流，顶层为数组时包装成 {"jarray":[...]}
	 */
	public static String stream2jobject(InputStream is) {
		// Returns an empty string for a null stream or an I/O error, never null, so callers' null
		// checks always pass and the empty text fails later in new JSONObject.
		if (is != null) {
			StringBuffer sb = new StringBuffer();
			byte[] b = new byte[4096];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				for (int n; (n = is.read(b)) != -1;) {
					bytes.write(b, 0, n);
				}
				// Decoded once, so a character split between two reads stays whole.
				sb.append(new String(bytes.toByteArray()));
				is.close();
				// Wraps a top-level array so that callers can always parse a JSONObject: [1,2]
				// becomes {"jarray":[1,2]}. Only the first character is checked, so whitespace
				// before the bracket means no wrap.
				if (sb.length() > 0 && sb.charAt(0) == '[') {
					return "{\"jarray\":" + sb.toString() + "}";
				} else
					return sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 海贝支付状态
	 */

	public ResultCode haiBeiStatusServer(String username, String roleid, String gameid, String orderid, String appid, String agent) {
		// Sends only username, roleid, gameid, orderid, appid and agent, under c, d, f, x, j and
		// k. The reply is parsed with the same parseAlipayJson as the charge calls.
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("c", username);
			json.put("d", roleid);
			json.put("f", gameid);
			json.put("x", orderid);
			json.put("j", appid);
			json.put("k", agent);

			Logger.msg("json :" + json.toString());
			InputStream in = doRequest(UConstants.getInstance().getUrlChargerHaaibeiStatus(), json.toString());
			String str = unzip(in);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same body layout as shengfutongServer without fcallbackurl. It always posts to
	 * getUrlUserWftWechat and parses the reply with parseWXJson.
	 */
	public ResultCode WFTServer(String type, double amount, String username, String roleid, String serverid, String gameid, String orderid, String imeil, String appid, String agent, String productname, String productdesc, String fcallback, String attach) {
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("x", orderid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);

			if (UConstants.isdebug) {
				Logger.msg("盛付通h5json :" + json.toString());
			}
			InputStream in = doRequest(UConstants.getInstance().getUrlWftWechat(), json.toString());
			String str = unzip(in);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseWXJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same body layout as WFTServer, but it posts to getUrlChargerWp, logs the body on every build
	 * and parses with parseWPJson.
	 */
	public ResultCode WPServer(String type, double amount, String username, String roleid, String serverid, String gameid, String orderid, String imeil, String appid, String agent, String productname, String productdesc, String fcallback, String attach) {
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("x", orderid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			Logger.msg("WPjson :" + json.toString());
			InputStream in = doRequest(UConstants.getInstance().getUrlChargerWp(), json.toString());
			String str = unzip(in);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseWPJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 充值代金券或者蓝钻服务器交互
	 * 
	 * @return
	 */
	public ResultCode chargeTTB(String type, double amount, double discount, double cost_price, String imeil, String appid, String agent, String username, String trumpetusername, String roleid, String serverid, String gameid, String productname, String productdes, String attach, String fcallbackurl, String cid) {
		// The key layout differs from the direct pay methods above. Here c, d, e and f hold imeil,
		// appid, agent and username, and x, h and j hold roleid, serverid and gameid.
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			Log.i("aaa", amount + "");
			json.put("b", amount);
			Log.i("aaa", cost_price + "");
			json.put("xx", discount);// 折扣
			json.put("p", cost_price);// 实际花费
			json.put("c", imeil);
			json.put("d", appid);
			json.put("e", agent);
			json.put("f", username);
			json.put("tr", trumpetusername);// 小号
			json.put("x", roleid);
			json.put("h", serverid);
			json.put("j", gameid);
			json.put("k", productname);
			json.put("l", productdes);
			json.put("y", attach);// 游戏透传参数
			json.put("cid", cid);// 渠道
			json.put("fcallbackurl", fcallbackurl);

			if (UConstants.isdebug) {
				Logger.msg("json :" + json.toString());
			}
			InputStream in;
			// A type of ptb posts to getUrlUserChagettb, and any other value posts to
			// getUrlUserChagedjq. A null type throws NullPointerException here, outside the
			// JSONException handler.
			if (type.equals("ptb")) {
				in = doRequest(UConstants.getInstance().getUrlUserChagettb(), json.toString());
			} else {
				in = doRequest(UConstants.getInstance().getUrlUserChagedjq(), json.toString());
			}
			String str = unzip(in);

			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				// Returns null when there is no reply. Otherwise parseTTBJson fills a new
				// ResultCode.
				result.parseTTBJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 热云平台数据提交
	 * 
	 * @param plat
	 * @param devicetype
	 * @param idfa
	 * @param idfv
	 * @param imei
	 * @param androidid
	 * @param oaid
	 * @param mac
	 * @return
	 */

	public ResultCode reYunSubmitPayData(String orderid, String plat, String devicetype, String idfa, String idfv, String imei, String androidid, String oaid, String mac) {
		// Posts orderid with the device identifiers, passed through doRequest like the other POST
		// calls. Returns null when no reply arrives or the reply is not valid JSON.
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("orderid", orderid);
			json.put("plat", plat);
			json.put("devicetype", devicetype);
			json.put("idfa", idfa);
			json.put("idfv", idfv);
			json.put("imei", imei);
			json.put("androidid", androidid);
			json.put("oaid", oaid);
			json.put("mac", mac);
			if (UConstants.isdebug) {
				Logger.msg("json :" + json.toString());
			}
			InputStream in = doRequest(UConstants.getInstance().getUrlUserReYunSubmitData(), json.toString());
			String str = unzip(in);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseReYunSubmitDataJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 热云平台数据提交，参数不加密，以 GET 方式发送
	 * 
	 * @param orderid
	 * @param plat
	 * @param devicetype
	 * @param idfa
	 * @param idfv
	 * @param imei
	 * @param androidid
	 * @param oaid
	 * @param mac
	 * @return
	 */

	public ResultCode reYunSubmitPayDataWithNoEncode(String orderid, String plat, String devicetype, String idfa, String idfv, String imei, String androidid, String oaid, String mac, String reyunappkey) {
		// GET variant that sends the same fields plus reyunappkey as unencoded query parameters,
		// with no Encrypt or gzip step. stream2jobject turns a missing reply into an empty string,
		// new JSONObject then throws, and null is returned.
		ResultCode result = null;
		InputStream in = doRequest1(UConstants.getInstance().getUrlUserReYunSubmitData() + "?orderid=" + orderid + "&plat=" + plat + "&devicetype=" + devicetype + "&idfa=" + idfa + "&idfv=" + idfv + "&imei=" + imei + "&androidid=" + androidid + "&oaid=" + oaid + "&mac=" + mac + "&reyunappkey=" + reyunappkey);
		Log.e("reYunOrderid", "reYunOrderid====" + orderid);
		Log.e("reyunappkey", "reyunappkey====" + reyunappkey);
		Log.e("oaidoaid", "oaidoaid====" + oaid);
		String str = stream2jobject(in);
		Logger.msg("str" + str);
		if (str != null) {
			JSONObject json2;
			try {
				json2 = new JSONObject(str);

				result = new ResultCode();
				result.parseReYunSubmitDataJson(json2);
			} catch (JSONException e3) {
				e3.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * 微信支付
	 * 
	 * @param type
	 * @param amount
	 * @param username
	 * @param roleid
	 * @param serverid
	 * @param gameid
	 * @param imeil
	 * @param appid
	 * @param agent
	 * @param productname
	 * @param attach
	 * @return
	 */

	public ResultCode wechat2server(String type, double amount, String username, String roleid, String serverid, String gameid, String imeil, String appid, String agent, String productname, String attach) {
		// Sends no orderid or fcallbackurl, unlike the other charge calls, and parses the reply
		// with parseGFWXJson. Returns null on no reply or a JSON error.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			InputStream in = doRequest(UConstants.getInstance().getUrlChargerWx(), json.toString());
			String str = unzip(in);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseGFWXJson(json2);
			}
		} catch (JSONException e) {
			Logger.msg("微信支付数据jiexi异常");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取单机整包
	 */
	public DjqEdResult getEdDjq(String pagecode) {
		// Requires userinfo to be set for its username. Same flow as getAllDjq, but it calls
		// getEdDjq.
		DjqEdResult djqEdResult = new DjqEdResult();
		InputStream in = doRequest1(UConstants.getInstance().getEdDjq() + "?pagecode=" + pagecode + "&username=" + WancmsSDKAppService.userinfo.username + "&gid=" + WancmsSDKAppService.gameid);
		String str = stream2jobject(in);
		Logger.msg("str" + str);
		if (str != null) {
			try {
				JSONObject json = new JSONObject(str);
				Gson gson = new Gson();
				djqEdResult = gson.fromJson(json.toString(), DjqEdResult.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return djqEdResult;
	}

	/**
	 * 获取全渠整包
	 */

	public DjqEdResult getAllDjq(String pagecode) {
		// Sends pagecode, username and gameid unencoded. An empty reply makes new JSONObject
		// throw, and the fresh DjqEdResult is returned.
		DjqEdResult djqEdResult = new DjqEdResult();
		InputStream in = doRequest1(UConstants.getInstance().getAllgameDjq() + "?pagecode=" + pagecode + "&username=" + WancmsSDKAppService.userinfo.username + "&gid=" + WancmsSDKAppService.gameid);
		String str = stream2jobject(in);
		Logger.msg("str" + str);
		if (str != null) {
			try {
				JSONObject json = new JSONObject(str);
				Gson gson = new Gson();
				djqEdResult = gson.fromJson(json.toString(), DjqEdResult.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return djqEdResult;

	}

	/**
	 * 匝一灰付宝
	 */

	public ResultCode Huifubaopayserver(String type, double amount, String username, String roleid, String serverid, String gameid, String orderid, String imeil, String appid, String agent, String productname, String productdesc, String fcallback, String attach) {
		// Same body layout as haiBeiAlipayserver, including os with the value an. It posts to
		// getUrlChargerHfh5 and parses with parseAlipayJson.
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("os", "an");
			json.put("x", orderid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("fcallbackurl", fcallback);

			Logger.msg("json :" + json.toString());
			InputStream in = doRequest(UConstants.getInstance().getUrlChargerHfh5(), json.toString());
			String str = unzip(in);

			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 悠扬支付宝支付
	 */

	public ResultCode YouYangAlipayserver(String type, double amount, String username, String roleid, String serverid, String gameid, String orderid, String imeil, String appid, String agent, String productname, String productdesc, String fcallback, String attach) {
		// Same body and parser as haiBeiAlipayserver. It posts to getUrlChargerYouynagWechat and
		// also logs the decoded reply.
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("os", "an");
			json.put("x", orderid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("fcallbackurl", fcallback);

			Logger.msg("json :" + json.toString());
			InputStream in = doRequest(UConstants.getInstance().getUrlChargerYouynagWechat(), json.toString());
			String str = unzip(in);
			Logger.msg("str:" + str);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 独立代金券支付
	 */
	public ResultCode chargeDZQ(String type, double amount, String imeil, String appid, String agent, String username, String trumpetusername, String roleid, String serverid, String gameid, String productname, String productdes, String attach, String fcallbackurl) {
		// Same key layout and ptb URL choice as chargeTTB, but without xx, p and cid. A null type
		// throws NullPointerException in the same way.
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", imeil);
			json.put("d", appid);
			json.put("e", agent);
			json.put("f", username);
			json.put("tr", trumpetusername);// 小号
			json.put("x", roleid);
			json.put("h", serverid);
			json.put("j", gameid);
			json.put("k", productname);
			json.put("l", productdes);
			json.put("y", attach);// 游戏透传参数
			json.put("fcallbackurl", fcallbackurl);

			if (UConstants.isdebug) {
				Logger.msg("json :" + json.toString());
			}
			InputStream in;
			if (type.equals("ptb")) {
				in = doRequest(UConstants.getInstance().getUrlUserChagettb(), json.toString());
			} else {
				in = doRequest(UConstants.getInstance().getUrlUserChagedjq(), json.toString());
			}
			String str = unzip(in);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseTTBJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 盛付通支付
	 */
	public ResultCode shengfutongServer(String type, double amount, String username, String roleid, String serverid, String gameid, String orderid, String imeil, String appid, String agent, String productname, String productdesc, String fcallback, String attach) {
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("x", orderid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("fcallbackurl", fcallback);

			if (UConstants.isdebug) {
				Logger.msg("盛付通json :" + json.toString());
			}
			InputStream in;
			// A type of wx posts to getUrlChargerSpwx, and anything else posts to getUrlChargerSp.
			// A null type throws NullPointerException, which is not caught here.
			if (type.equals("wx")) {
				in = doRequest(UConstants.getInstance().getUrlChargerSpwx(), json.toString());
			} else {
				in = doRequest(UConstants.getInstance().getUrlChargerSp(), json.toString());
			}
			String str = unzip(in);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseWXJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 盛付通支付H5方式
	 */
	public ResultCode shengfutongH5Server(String type, double amount, String username, String roleid, String serverid, String gameid, String orderid, String imeil, String appid, String agent, String productname, String productdesc, String fcallback, String attach) {
		// Same body as shengfutongServer, but it always posts to getUrlChargerSph5 and parses with
		// parseSFTWXJson.
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("x", orderid);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("fcallbackurl", fcallback);

			if (UConstants.isdebug) {
				Logger.msg("盛付通h5json :" + json.toString());
			}
			InputStream in = doRequest(UConstants.getInstance().getUrlChargerSph5(), json.toString());
			String str = unzip(in);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseSFTWXJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Looks up the discount for the current user, gameid and agentid, so userinfo must be set.
	 * Returns null when no reply arrives.
	 */
	public ResultCode payDiscount() {
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", WancmsSDKAppService.userinfo.username);
			json.put("b", WancmsSDKAppService.gameid);
			json.put("c", WancmsSDKAppService.agentid);
			InputStream in = doRequest(UConstants.getInstance().getUrlUserPaycut(), json.toString());
			String str = unzip(in);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseDiscountJson(json2);
			}
			Logger.msg("折扣信息反回：" + str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 数据曝光统计
	 */
	public JSONObject setRoleDate(String roleId, String roleName, String roleLevel, String serverId, String serverName, JSONObject ext) {
		// Reports role data together with the current username, trumpetusername and appid. Returns
		// the raw reply JSONObject, or null when there is no reply or the text is not valid JSON.
		JSONObject result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", WancmsSDKAppService.userinfo.username);
			json.put("b", WancmsSDKAppService.gameid);
			json.put("c", roleId);
			json.put("d", roleName);
			json.put("e", roleLevel);
			json.put("f", serverId);
			json.put("x", serverName);
			json.put("xiaohao", WancmsSDKAppService.userinfo.trumpetusername);
			// h is sent only for a non-empty ext, and it goes as ext's JSON text rather than as a
			// nested object. A null or empty ext leaves h out.
			if (ext != null && ext.length() > 0) {
				json.put("h", ext.toString());// 自由数据
			}
			json.put("i", WancmsSDKAppService.appid);
			InputStream in = doRequest(UConstants.getInstance().getUrlSetRoleDate(), json.toString());
			String str = unzip(in);
			if (str != null) {
				result = new JSONObject(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 修改公共框框接口
	 * 
	 * @return
	 */

	public ResultCode getNoticeBoardMsgChange(String jasonStr) {
		// Same parser as getNoticeBoard, but it posts to getUrlNoticeBoardMsgchange.
		InputStream in = doRequest(UConstants.getInstance().getUrlNoticeBoardMsgchange(), jasonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			if (UConstants.isdebug) {
				Logger.msg("公告栏返回数据：" + str);
			}
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseNoticeBoardJson(json);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 金猪宝平台币支付
	 * 
	 * @return
	 */

	public ResultCode chargeJZ(String type, double amount, String username, String trumpetusername, String roleid, String serverid, Double discount, Double cost_price, String gameid, String orderid, String imeil, String appid, String agent, String productname, String productdesc, String fcallback, String attach, String cid) {
		// Carries the same keys as alipay2server, in a different order, and posts to getUrlJzpay.
		// Returns null on no reply.
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("xx", discount);
			json.put("p", cost_price);
			json.put("tr", trumpetusername);// 小号
			json.put("x", orderid);
			json.put("y", productdesc);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("cid", cid);
			json.put("fcallbackurl", fcallback);

			Logger.msg("金猪宝请求本地服务器数据:" + json.toString());
			InputStream in = doRequest(UConstants.getInstance().getUrlJzpay(), json.toString());
			String str = unzip(in);

			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 海贝平台币支付
	 */

	public ResultCode chargeHaiBei(String type, double amount, String username, String trumpetusername, String roleid, String serverid, Double discount, Double cost_price, String gameid, String orderid, String imeil, String appid, String agent, String productname, String productdesc, String fcallback, String attach, String cid) {
		// Same body as chargeJZ, but it posts to getUrlChargerHaaibeiZifubao, the URL that
		// haiBeiAlipayserver uses with its smaller body.
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("xx", discount);
			json.put("p", cost_price);
			json.put("tr", trumpetusername);// 小号
			json.put("x", orderid);
			json.put("y", productdesc);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("cid", cid);
			json.put("fcallbackurl", fcallback);

			Logger.msg("金猪宝请求本地服务器数据:" + json.toString());
			InputStream in = doRequest(UConstants.getInstance().getUrlChargerHaaibeiZifubao(), json.toString());
			String str = unzip(in);

			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same keys as alipay2server. It posts to getUrlChargerWxh5, logs the decoded reply through
	 * both LogUtils and Logger, and parses with parseWXH5payJson.
	 */
	public ResultCode chargeWXH5(String type, double amount, String cid, String username, String trumpetusername, String roleid, String serverid, Double discount, Double cost_price, String gameid, String orderid, String imeil, String appid, String agent, String productname, String productdesc, String fcallback, String attach) {
		ResultCode result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("cid", cid);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("xx", discount);
			json.put("p", cost_price);
			json.put("tr", trumpetusername);// 小号
			json.put("x", orderid);
			json.put("y", productdesc);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("fcallbackurl", fcallback);
			Logger.msg("金猪宝请求本地服务器数据:" + json.toString());
			InputStream in = doRequest(UConstants.getInstance().getUrlChargerWxh5(), json.toString());
			String str = unzip(in);

			LogUtils.e("-h5-微信支付" + str);

			Logger.msg("金猪宝请求本地服务器数据2:" + str);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				result = new ResultCode();
				result.parseWXH5payJson(json2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Same body as chargeWXH5, mapped by Gson into DongWxResult. Returns null with no reply,
	 * unlike alipay2Dong, which returns an empty object.
	 */
	public DongWxResult chargeWXDong(String type, double amount, String cid, String username, String trumpetusername, String roleid, String serverid, Double discount, Double cost_price, String gameid, String orderid, String imeil, String appid, String agent, String productname, String productdesc, String fcallback, String attach) {
		DongWxResult result = null;
		try {

			JSONObject json = new JSONObject();
			json.put("z", type);
			json.put("cid", cid);
			json.put("b", amount);
			json.put("c", username);
			json.put("d", roleid);
			json.put("e", serverid);
			json.put("f", gameid);
			json.put("xx", discount);
			json.put("p", cost_price);
			json.put("tr", trumpetusername);// 小号
			json.put("x", orderid);
			json.put("y", productdesc);
			json.put("h", imeil);
			json.put("j", appid);
			json.put("k", agent);
			json.put("l", productname);
			json.put("n", attach);
			json.put("fcallbackurl", fcallback);
			Logger.msg("金猪宝请求本地服务器数据:" + json.toString());
			InputStream in = doRequest(UConstants.getInstance().getUrlChargerWxh5Dong(), json.toString());
			String str = unzip(in);

			Logger.msg("金猪宝请求本地服务器数据2:" + str);
			if (str != null) {
				JSONObject json2 = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(json2.toString(), DongWxResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 代金券检查
	 * 
	 * @param jasonStr
	 * @return
	 */
	public ResultCode checkDeduction(String jasonStr) {
		// Posts the caller's JSON and fills the result through parseDeductionJson. The reply is
		// always logged.
		InputStream in = doRequest(UConstants.getInstance().getUrlCheckdeduction(), jasonStr);

		ResultCode result = new ResultCode();
		try {
			String str = unzip(in);
			Logger.msg("查询代金券：" + str);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseDeductionJson(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 获取账号的券数量
	 * 
	 * @param jasonStr
	 * @return
	 */
	public String getCouponsNum(String jasonStr) {
		// Returns data.all_count as a string. It returns 0 when there is no reply, or when data or
		// all_count is missing, because getJSONObject or getString then throws JSONException,
		// caught below.
		String all_count = "0";
		InputStream in = doRequest(UConstants.getInstance().getCouponsNum(), jasonStr);
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				all_count = json.getJSONObject("data").getString("all_count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return all_count;
	}

	/**
	 * 刷新首页信息
	 * 
	 * @return
	 */
	public ResultCode getRefreshMainMessage(String gameid, String username, String time, String sign) {
		// Sends gameid, username, time and sign unencoded. stream2String turns a missing reply
		// into an empty string, which TextUtils.isEmpty catches. The reply is mapped by Gson, not
		// by a ResultCode parse method.
		InputStream in = doRequest1(UConstants.getInstance().getRefreshMainMessage() + "?gameid=" + gameid + "&username=" + username + "&time=" + time + "&sign=" + sign);
		ResultCode result = new ResultCode();
		try {
			String str = stream2String(in);
			if (!TextUtils.isEmpty(str)) {
				JSONObject object = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(object.toString(), ResultCode.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取导航信息
	 * 
	 * @return
	 */
	public MainNavigationBarIcon getNavigationBarIcon(String channel, String version, String oaid) {
		// Unlike the other GET calls, this reply is read through unzip, so it must be gzip with
		// encoded content. A plain reply makes unzip return null, and the fresh
		// MainNavigationBarIcon is returned.
		InputStream in = doRequest1(UConstants.getInstance().getNavigationBarIcon() + "?channel=" + channel + "&gid=" + WancmsSDKAppService.gameid + "&version=" + version + "&oaid=" + oaid);
		MainNavigationBarIcon resultBar = new MainNavigationBarIcon();
		try {
			String str = unzip(in);
			if (!TextUtils.isEmpty(str)) {
				JSONObject object = new JSONObject(str);
				Gson gson = new Gson();
				resultBar = gson.fromJson(object.toString(), MainNavigationBarIcon.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultBar;
	}

	/**
	 * 查询是否绑定防沉迷
	 * 
	 * @return
	 */
	public VerifiedResult checkOpenBind(String username) {
		// Sends username and gameid unencoded and maps the UTF-8 reply with Gson. An empty reply
		// leaves the fresh VerifiedResult.
		InputStream in = doRequest1(UConstants.getInstance().checkOpenBind() + "?username=" + username + "&gameid=" + WancmsSDKAppService.gameid);
		VerifiedResult result = new VerifiedResult();
		try {
			String str = stream2String(in);
			if (!TextUtils.isEmpty(str)) {
				JSONObject object = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(object.toString(), VerifiedResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取游戏信息
	 * 
	 * @return
	 */
	public GameInfoResult getGameInfo(String gameid) {
		// Sends gameid unencoded. An empty or missing reply leaves the fresh GameInfoResult.
		InputStream in = doRequest1(UConstants.getInstance().getGameInfo() + "?gameid=" + gameid);
		GameInfoResult result = new GameInfoResult();
		try {
			String str = stream2String(in);
			if (!TextUtils.isEmpty(str)) {
				JSONObject object = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(object.toString(), GameInfoResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 提交实名认证
	 * 
	 * @return
	 */
	public BaseResult bindVerified(String username, String realname, String idcard) {
		// The only GET in this class that encodes its values: username, realname and idcard go
		// through encodeQueryValue, while gameid is appended as is.
		InputStream in = doRequest1(UConstants.getInstance().bindVerified() + "?username=" + encodeQueryValue(username) + "&realname=" + encodeQueryValue(realname) + "&idcard=" + encodeQueryValue(idcard) + "&gameid=" + WancmsSDKAppService.gameid);
		BaseResult result = new BaseResult();
		try {
			String str = stream2String(in);
			if (!TextUtils.isEmpty(str)) {
				JSONObject object = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(object.toString(), BaseResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Form-encodes the value as UTF-8; for example, a b&c becomes a+b%26c. A null value becomes
	 * the literal text null, which is what plain concatenation produces elsewhere. The
	 * UnsupportedEncodingException branch returns the raw value, though Java always supports
	 * UTF-8.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 是否成年
	 * 
	 * @return
	 */
	public VerifiedResult checkAdult(String username) {
		// Same flow and result type as checkOpenBind, but it calls checkAdult.
		InputStream in = doRequest1(UConstants.getInstance().checkAdult() + "?username=" + username + "&gameid=" + WancmsSDKAppService.gameid);
		VerifiedResult result = new VerifiedResult();
		try {
			String str = stream2String(in);
			if (!TextUtils.isEmpty(str)) {
				JSONObject object = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(object.toString(), VerifiedResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取停留界面
	 * 
	 * @param username
	 * @param gameid
	 * @return
	 */
	public OpenWindowResult getOpenWindow(String username, String gameid) {
		// Builds a two-key body. If put fails, the empty or partly filled object is still sent.
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject();
			json.put("username", username);
			json.put("gameid", gameid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InputStream in = doRequest(UConstants.getInstance().getOpenWindow(), json.toString());
		OpenWindowResult result = new OpenWindowResult();
		try {
			String str = unzip(in);
			if (str != null) {
				JSONObject object = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(object.toString(), OpenWindowResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 更新时长
	 * 
	 * @param username
	 * @param gameId
	 * @return
	 */
	public BaseResult updateTime(String username, String gameId) {
		// Sends username and gameId unencoded. An empty or missing reply leaves the fresh
		// BaseResult.
		InputStream in = doRequest1(UConstants.getInstance().updateTime() + "?username=" + username + "&gameid=" + gameId);
		BaseResult result = new BaseResult();
		try {
			String str = stream2String(in);
			if (!TextUtils.isEmpty(str)) {
				JSONObject object = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(object.toString(), BaseResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据订单获取支付信息
	 * 
	 * @param orderid
	 * @return
	 */
	public JSONObject getPayInfoByOrder(String orderid) {

		// Returns the raw reply as a JSONObject, or null when there is no reply or the text is not
		// valid JSON.
		JSONObject result = null;
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject();
			json.put("orderid", orderid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		InputStream in = doRequest(UConstants.getInstance().getPayInfoByOrder(), json.toString());
		try {
			String str = unzip(in);
			System.out.println("getPayInfoByOrder str = " + str);
			if (str != null) {
				result = new JSONObject(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

}
