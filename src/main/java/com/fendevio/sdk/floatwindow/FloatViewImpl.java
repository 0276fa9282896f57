/*
 * Shows a draggable floating ball in the host activity's window and snaps it to the nearer screen
 * edge with a bounce animation. The window, its layout parameters and the inflated layout are held
 * in static fields, so one singleton, created by getInstance, owns the only window; removeFloat
 * clears it so a later call builds a new one. Touch events drive the flow: a drag moves the
 * window, lifting the finger starts the edge-snap animation, and a short press opens the detail
 * activity. The shared FloatViewConfig.ANIMATOR_RUNNING flag keeps drags and new snaps from
 * overlapping a snap already running.
 */
package com.fendevio.sdk.floatwindow;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.FloatViewConfig;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.LogoutcallBack;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.util.DimensionUtil;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;

public class FloatViewImpl {
	protected static final String TAG = "FloatActivity";
	public static int INTO_MAIN_REQUEST_CODE = 1001;
	private Activity mContext;
	/**
	 * Static, so the static hide, show, remove and edge-check methods can reach the same window
	 * without an instance; each createFloatView call replaces these values.
	 */
	private static WindowManager.LayoutParams wmParams;
	private static WindowManager mWindowManager;
	private String flag = "other";
	private static RelativeLayout mFloatLayout;
	private static FloatViewImpl instance = null;
	private LayoutInflater inflater;
	private ImageView mFloatView;
	private static boolean isInitFloat = false;
	private boolean isShow = false;

	private LinearLayout item_lay;
	private ImageView float_item_id;
	private LinearLayout float_item_user_lay;
	private LinearLayout float_item_gift_lay;
	private LinearLayout float_item_server_lay;
	private LinearLayout float_item_logout_lay;
	private ImageView float_fanli;
	private ImageView float_fanli1;// 打开过后的
	private ImageView iv_new_message;// 打开前的小红点
	private ImageView iv_new_message2; // 打开后的小红点
	private int k = 0;
	private boolean fanlishow = true;

	private RequestOptions options;
	/**
	 * Last side computed by isLeft; checkHorizontalAndVertical reads it to push the ball back to
	 * the right edge.
	 */
	private static boolean isLeft = true;
	/**
	 * Set by checkTime on each finger lift; true when the press was shorter than tapTimeout.
	 */
	static boolean isClick = false;
	static long startTime;
	static int touchSlop;
	static int tapTimeout;
	private int statusBarHeight;
	private Handler handler;
	private Runnable runnable;
	int floatStartWidth;
	private String leftImageUrl;
	private String rightImageUrl;
	private String completeImageUrl;
	public static OnLogoutListener logoutlistener;
	RelativeLayout rl_float;

	/**
	 * The ball branch runs the same steps as floatClick except the red-dot saves; the logout
	 * branch calls the listener at most once, then clears it so a second logout does not call it
	 * again.
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == mFloatView.getId()) {
				item_lay.setVisibility(View.GONE);
				float_fanli.setVisibility(View.GONE);
				float_fanli1.setVisibility(View.GONE);
				fanlishow = false;
				getImageUrl();
				Glide.with(mContext).load(completeImageUrl).into(mFloatView);
				MessagePollingService.getInstance().resetPolling();
				jumpWeb();
			} else if (v.getId() == float_item_id.getId()) {
				item_lay.setVisibility(View.GONE);
			} else if (v.getId() == float_item_logout_lay.getId()) {
				if (logoutlistener != null) {
					LogoutcallBack logoutcallback = new LogoutcallBack();
					logoutcallback.username = WancmsSDKAppService.userinfo.username;
					logoutlistener.logoutSuccess(logoutcallback);
					logoutlistener = null;
				}
				WancmsSDKAppService.isLogin = false;
				FloatWindowManager.getInstance().dismissWindow();
			}
		}
	};

	private FloatViewImpl(Activity context) {
		init(context);
	}

	/**
	 * Builds the window on the first call only, so later calls ignore their activity argument; if
	 * construction throws, the trace is printed and null is returned.
	 */
	public static synchronized FloatViewImpl getInstance(Activity context) {
		if (instance == null) {
			try {
				instance = new FloatViewImpl(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return instance;
	}

	protected void init(Activity context) {
		mContext = context;
		initParameter(mContext);
		createFloatView();
	}

	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		// 获取的是WindowManagerImpl.CompatModeWrapper
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Log.e(TAG, "mWindowManager--->" + mWindowManager);
		// 设置window type
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// 调整悬浮窗显示的停靠位置为左侧置顶
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity

		wmParams.x = 0;
		wmParams.y = 0;
		// 设置悬浮窗口长宽数据
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获取浮动窗口视图所在布局
		mFloatLayout = (RelativeLayout) inflater
				.inflate(MResource.getIdByName(mContext, "layout", "wancms_float_layout"), null);
		// 添加mFloatLayout
		mWindowManager.addView(mFloatLayout, wmParams);

		// Runs only after addView, because it looks up children of the layout that is now in the
		// window.
		init();

	}

	/**
	 * 获取图片链接
	 */
	private void getImageUrl() {
		// LOGOPIC must hold at least two commas: "a,b,c" gives complete "a", left "b", right "c".
		// With fewer commas an index is -1 and substring throws. When LOGOPIC is empty, the URLs
		// keep their earlier values, which start as null.
		if (!TextUtils.isEmpty(LoginMsgConfig.LOGOPIC)) {
			String logoPic = LoginMsgConfig.LOGOPIC;
			int firstComma = logoPic.indexOf(",");
			int secondComma = logoPic.indexOf(",", firstComma + 1);
			completeImageUrl = logoPic.substring(0, firstComma);
			leftImageUrl = logoPic.substring(firstComma + 1, secondComma);
			rightImageUrl = logoPic.substring(secondComma + 1, logoPic.length());
		}
	}

	private void init() {
		mFloatView = (ImageView) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "iv_float"));
		item_lay = (LinearLayout) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "item_lay"));
		float_item_id = (ImageView) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "float_item_id"));
		float_item_user_lay = (LinearLayout) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "float_item_user_lay"));
		float_item_gift_lay = (LinearLayout) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "float_item_gift_lay"));
		float_item_server_lay = (LinearLayout) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "float_item_server_lay"));
		float_item_logout_lay = (LinearLayout) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "float_item_logout_lay"));
		float_fanli = (ImageView) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "float_fanli"));
		float_fanli.setVisibility(View.GONE);
		float_fanli1 = (ImageView) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "float_fanli1"));
		iv_new_message = (ImageView) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "iv_new_message"));
		iv_new_message2 = (ImageView) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "iv_new_message2"));
		rl_float = (RelativeLayout) mFloatLayout
				.findViewById(MResource.getIdByName(mContext, "id", "rl_float"));
		// Measuring with UNSPECIFIED specs sets the measured sizes that displacement uses to
		// centre the ball under the finger, before any layout pass has run.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		options = new RequestOptions().error(MResource.getIdByName(mContext, "drawable", "wancms_fload"))
				.placeholder(MResource.getIdByName(mContext, "drawable", "wancms_fload"));
		getImageUrl();
		Glide.with(mContext).load(completeImageUrl).into(mFloatView);
		// 悬浮球初始动画
		mFloatView.post(new Runnable() {

			@Override
			public void run() {
				// Posted, so it runs after the ball is laid out and rl_float has a real width for
				// the right-edge target.
				isInitFloat = true;
				setFistAnimation();
			}
		});

		// 设置监听浮動窗口的觸摸移動
		mFloatView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public boolean onTouch(View view, MotionEvent event) {
				// Saved on every touch event, moves included, before the event is handled.
				SaveUserInfoManager.getInstance(mContext).saveActivityRed(false, mContext);
				SaveUserInfoManager.getInstance(mContext).saveFloatRed(true, mContext);
				setTheFlyButton(view, event);
				return true;
			}
		});

		float_item_id.setOnClickListener(onclick);
		float_item_gift_lay.setOnClickListener(onclick);
		float_item_server_lay.setOnClickListener(onclick);
		float_item_user_lay.setOnClickListener(onclick);
		float_item_logout_lay.setOnClickListener(onclick);
		mFloatView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// 消息轮询服务设置显示的VIEW
		MessagePollingService.getInstance().setImageView(iv_new_message2, iv_new_message);

	}

	/**
	 * 隐藏浮球不是关闭,只是隐藏,以方便显示的时候还原在原图,原点
	 */
	static public void hidFloat() {
		// Only hides the view; the window and the position in wmParams stay, so ShowFloat brings
		// it back where it was.
		if (mFloatLayout != null)
			mFloatLayout.setVisibility(View.GONE);
	}

	/**
	 * 关闭浮球
	 */
	static public void removeFloat() {
		// Needs an instance as well as a layout, so a second call after removal does nothing
		// instead of removing the view twice.
		if (mFloatLayout != null && mWindowManager != null && null != instance) {
			mWindowManager.removeView(mFloatLayout);
			instance = null;
		}
	}

	/**
	 * 显示浮球
	 */
	static public void ShowFloat() {
		if (mFloatLayout != null) {
			mFloatLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setShow(boolean show) {
		isShow = show;
	}

	public boolean isShow() {
		return isShow;
	}

	/**
	 * Sends the host activity's request code 1001, so the host can recognise the detail screen's
	 * result in onActivityResult.
	 */
	public void jumpWeb() {
		SaveUserInfoManager.getInstance(mContext).saveActivityRed(false, mContext);
		Intent intent = new Intent(mContext, FloatDetailed.class);
		mContext.startActivityForResult(intent, INTO_MAIN_REQUEST_CODE);
	}

	/**
	 * Reached from a short tap in setTheFlyButton. It clears the open state, resets message
	 * polling and opens the detail screen.
	 */
	private void floatClick() {
		SaveUserInfoManager.getInstance(mContext).saveActivityRed(false, mContext);
		SaveUserInfoManager.getInstance(mContext).saveFloatRed(true, mContext);
		item_lay.setVisibility(View.GONE);
		float_fanli.setVisibility(View.GONE);
		float_fanli1.setVisibility(View.GONE);
		fanlishow = false;
		getImageUrl();
		Glide.with(mContext).load(completeImageUrl).into(mFloatView);
		MessagePollingService.getInstance().resetPolling();
		jumpWeb();

	}

	/**
	 * 检查是否位于最右侧,调整位置
	 */
	public static void checkHorizontalAndVertical(Context context) {
		// Does nothing before the first animation has run or while the ball sits on the left; on
		// the right, x is set to the full screen width.
		if (isInitFloat && mFloatLayout != null && !isLeft) {
			wmParams.x = DimensionUtil.getWidth(context);
			mWindowManager.updateViewLayout(mFloatLayout, wmParams);
		}
	}

	// 动画时长
	int animatorTime = 1000;

	/**
	 * Must run before createFloatView, since the drag code subtracts statusBarHeight and checkTime
	 * compares against tapTimeout.
	 */
	private void initParameter(Context context) {
		statusBarHeight = getStatusBarHeight(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		tapTimeout = ViewConfiguration.getTapTimeout();
	}

	private int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		// Reads the platform's status_bar_height dimension in pixels, used to turn raw screen Y
		// into window Y.
		return resources.getDimensionPixelSize(resourceId);
	}

	private boolean getClickOnTheSuspensionBall(View view, MotionEvent event) {
		return !isClick;
	}

	/**
	 * Order of events per gesture: DOWN records the start time, MOVE drags, and UP or CANCEL both
	 * snap the ball and then test for a tap.
	 */
	private void setTheFlyButton(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded at press time, before any image change on lift.
			floatStartWidth = view.getWidth();
			startTime = System.currentTimeMillis();
			getImageUrl();
			Glide.with(mContext).load(completeImageUrl).into(mFloatView);
			break;
		// Handled like UP, so a cancelled gesture still snaps to an edge and, if short enough,
		// still counts as a tap.
		case MotionEvent.ACTION_CANCEL:
			liftUp(view, event);
			long stopTime1 = System.currentTimeMillis();
			checkTime(startTime, stopTime1);
			if (isClick) {
				floatClick();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			displacement(view, event);
			break;
		case MotionEvent.ACTION_UP:
			liftUp(view, event);
			long stopTime = System.currentTimeMillis();
			checkTime(startTime, stopTime);
			if (isClick) {
				floatClick();
			}
			break;
		default:
			break;
		}
	}

	private void checkTime(long startTime2, long stopTime) {
		long totalTime = stopTime - startTime2;
		// Only duration decides a tap, not distance moved: with a tapTimeout of 100 ms, a 60 ms
		// drag counts as a click.
		if (totalTime < tapTimeout) {
			isClick = true;
		} else {
			isClick = false;
		}
	}

	private void displacement(View view, MotionEvent event) {
		// While a snap animation runs, or for 500 ms after it ends, moves are ignored so the
		// finger does not fight the animator over wmParams.x.
		if (!FloatViewConfig.ANIMATOR_RUNNING) {
			setPendantLocation(event);
			// 更新浮动窗口位置参数
			wmParams.x = (int) event.getRawX() - view.getMeasuredWidth() / 2;
			// Centres the ball on the finger: raw X 500 with an 80 px ball gives x = 460; Y is
			// shifted up by the status bar height as well.
			wmParams.y = (int) event.getRawY() - view.getMeasuredHeight() / 2 - statusBarHeight;
			mWindowManager.updateViewLayout(mFloatLayout, wmParams);
		}
	}

	/**
	 * 当悬浮球移动时,不显示小红点更换背景图片
	 */
	private void setPendantLocation(MotionEvent event) {
		// Tells the polling service which side the ball is on, so it can choose which red-dot view
		// to show while dragging.
		MessagePollingService.getInstance().setNearTheLeft(isLeft(event.getRawX()));
		MessagePollingService.getInstance().checkSetImage();
		if (isLeft(event.getRawX())) {
			if (fanlishow) {
				float_fanli.setVisibility(View.GONE);
				float_fanli1.setVisibility(View.GONE);
			}
		} else {
			if (fanlishow) {
				float_fanli1.setVisibility(View.GONE);
				float_fanli.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Splits the screen at half its width: on a 1080 px screen, raw X 540 still counts as left and
	 * 541 as right. It also updates the static isLeft as a side effect.
	 */
	private boolean isLeft(float rawX) {
		int halfWidth = DimensionUtil.getWidth(mContext) / 2;
		isLeft = true;
		if (rawX > halfWidth) {
			isLeft = false;
		}
		return isLeft;
	}

	private void liftUp(View view, MotionEvent event) {
		// Sets the flag before starting, so a second UP or CANCEL during the snap does not start
		// another animator.
		if (!FloatViewConfig.ANIMATOR_RUNNING) {
			FloatViewConfig.ANIMATOR_RUNNING = true;
			suspendedBallAnimation(view, event, isLeft(event.getRawX()), animatorTime);
		}
	}

	boolean isOne = true;

	/**
	 * Entry animation: places the ball a quarter of the way down (1920 px tall gives y = 480) and
	 * bounces it from mid-screen to the left edge over twice the normal duration. The shared flag
	 * is not set here.
	 */
	private void setFistAnimation() {
		if (mFloatLayout != null && mFloatView != null) {
			wmParams.y = DimensionUtil.getHeight(mContext) / 4;
			suspendedBallAnimation(mFloatView, DimensionUtil.getWidth(mContext) / 2, true, animatorTime * 2);
		}
	}

	/**
	 * 抬起后吸附到屏幕边缘
	 */
	private void suspendedBallAnimation(final View view, MotionEvent event, boolean isLeft, int animatorTime) {
		final int startX = (int) event.getRawX();
		suspendedBallAnimation(view, startX, isLeft, animatorTime);
	}

	/**
	 * 从起始位置弹跳移动到屏幕左侧或右侧边缘
	 */
	private void suspendedBallAnimation(final View view, final int startX, final boolean isLeft,
			final int duringTime) {
		// Left target is x = 0; right target keeps the whole ball on screen, e.g. 1080 − 150 = 930
		// for a 150 px ball.
		int leftEdgeX = 0;
		BounceInterpolator bi = new BounceInterpolator();
		ValueAnimator animator;
		if (isLeft) {
			animator = ValueAnimator.ofInt(startX, leftEdgeX);
		} else {
			int width = DimensionUtil.getWidth(mContext);
			animator = ValueAnimator.ofInt(startX, width - rl_float.getWidth());
		}
		animator.setDuration(duringTime);
		animator.setInterpolator(bi);
		animator.start();

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				wmParams.x = (Integer) animation.getAnimatedValue();
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				// The end work runs from the update callback once play time reaches the duration,
				// so it depends on a final frame arriving at or after that time.
				if (animation.getCurrentPlayTime() >= duringTime) {
					setEndFloatingBallPicture(isLeft, view);
					endAnimator();
				}

			}
		});
	}

	private void setEndFloatingBallPicture(boolean isLeft, View view) {
		// The URL is chosen from the values already parsed; the getImageUrl call below refreshes
		// the fields only for later use.
		String imageUrl = rightImageUrl;
		RequestOptions options;
		if (isLeft) {
			imageUrl = leftImageUrl;
			options = new RequestOptions().error(MResource.getIdByName(mContext, "drawable", "wancms_fload_left"))
					.placeholder(MResource.getIdByName(mContext, "drawable", "wancms_fload_left"));
		} else {
			// On the right side, x is pushed out to the full screen width once the bounce ends.
			wmParams.x = DimensionUtil.getWidth(mContext);
			mWindowManager.updateViewLayout(mFloatLayout, wmParams);
			options = new RequestOptions().error(MResource.getIdByName(mContext, "drawable", "wancms_fload_right"))
					.placeholder(MResource.getIdByName(mContext, "drawable", "wancms_fload_right"));
		}
		getImageUrl();
		Glide.with(mContext).load(imageUrl).apply(options).into(mFloatView);
	}

	/**
	 * delay to start a new Animation.
	 */
	private void endAnimator() {
		// The flag is cleared from a background thread after a 500 ms pause. That pause blocks
		// drags and new snaps for a short time after the ball settles.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If the sleep is interrupted, the flag stays true, and later drags and snaps
					// are ignored until something else clears it.
					Thread.sleep(500);
					FloatViewConfig.ANIMATOR_RUNNING = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
