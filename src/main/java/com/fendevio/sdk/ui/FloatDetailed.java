/*
 * Shows a full-screen panel of five tabs over a five-page ViewPager, with a web view whose address
 * follows the selected tab. Each tab appears twice: once in a vertical bottom bar used in portrait
 * and once in a horizontal bar used in landscape, so every selection goes through tabClick, which
 * resets all ten tab views, highlights the matching pair, records the tab in the static webCode,
 * loads that tab's URL and can move the pager. onCreate must load tab resources and find views
 * before checkHorizontalAndVertical reselects the saved tab. Red-dot counts and navigation icons
 * are fetched in AsyncTasks and applied only while the weak self-reference still resolves. Static
 * flags shared with fragment callbacks decide when page 0 is swapped out and back.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.FloatDetailedConfig;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.MainNavigationBarIcon;
import com.fendevio.sdk.domain.MainfragmentResult;
import com.fendevio.sdk.domain.NavigationBarImage;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.domain.RedSoptResult;
import com.fendevio.sdk.floatwindow.FloatViewImpl;
import com.fendevio.sdk.util.AndroidBug5497Workaround;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.OaidHelper;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.view.main.MainHeadView;
import com.fendevio.sdk.view.main.MainWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener so that all ten tab containers share one handler, and the three
 * fragment listener interfaces so that pages can replace page 0 of the pager through
 * updateFragment.
 */
public class FloatDetailed extends FragmentActivity implements View.OnClickListener, MainFragment2.HomeMainFragmentListener, DealFragment.HomeDealFragmentListener, VipFragment.HomeVipFragmentListener {

    public MainWebView mainWebView;
    public MainHeadView mainHeadView;
    public MainFragment mainFragment;
    public SharedPreferences preferences;
    /**
     * Set to true when page 0 is replaced by a DealFragment or VipFragment. The next selection of
     * the first tab rebuilds page 0 as MainFragment2 and clears this flag. Because it is static,
     * its value outlives this activity instance.
     */
    static boolean updateFragment = false;
    /**
     * Set in onSaveInstanceState. The next selection of the first tab then skips the page-0
     * rebuild once and clears this flag instead.
     */
    private static boolean preventUpdateFragment = false;
    /**
     * Index 0 to 4 of the last selected tab, written by setWebUrlCode. checkHorizontalAndVertical
     * reselects it, so a new instance of this activity opens on the same tab.
     */
    static int webCode = 0;
    /**
     * URL taken from the launching intent. checkHorizontalAndVertical loads it after the tab URL
     * so that it wins, then sets it back to null.
     */
    static String intoWebUrl = null;
    /**
     * Self-reference used by the async callbacks and the navigation helpers. Their results are
     * applied only while get() is non-null.
     */
    private WeakReference<FloatDetailed> floatDetailedWeakReference;
    private FloatDetailedHadler handler;
    private FragmentStatePagerAdapter adapter;
    private List<Fragment> fragments;
    /**
     * Copied from FloatViewImpl.logoutlistener in every onCreate.
     */
    public static OnLogoutListener logoutlistener;
    MainfragmentResult mainfragmentResult;
    String oaid;

    private LinearLayout ll_float;
    private ImageView float_gone_img;
    private ImageView float_gone_img2;
    private ImageView sidebar_gone_img;
    private ImageView sidebar_gone_img2;
    private LinearLayout ll_floating_box;
    private LinearLayout ll_floating_box2;
    private RelativeLayout float_re1;
    private LinearLayout float_re2;
    private RelativeLayout rank_sidebar;
    private RelativeLayout re_1;
    private RelativeLayout re_2;
    private RelativeLayout re_3;
    private RelativeLayout re_4;
    private RelativeLayout re_5;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private MainPageView wancms_viewPager;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private ImageView red_point1;
    private ImageView red_point2;
    private ImageView red_point3;
    private ImageView red_point4;
    private ImageView red_point5;

    private FrameLayout flHorizontalScreen;
    private LinearLayout flVerticalScreen;
    private LinearLayout wancms_re11;
    private LinearLayout wancms_re12;
    private LinearLayout wancms_re13;
    private LinearLayout wancms_re14;
    private LinearLayout wancms_re15;
    private ImageView img11;
    private ImageView img12;
    private ImageView img13;
    private ImageView img14;
    private ImageView img15;
    private TextView text11;
    private TextView text12;
    private TextView text13;
    private TextView text14;
    private TextView text15;
    private ImageView red_point11;
    private ImageView red_point12;
    private ImageView red_point13;
    private ImageView red_point14;
    private ImageView red_point15;
    /**
     * Indexes 0 to 4 hold the vertical tab icons and indexes 5 to 9 the horizontal ones.
     * setNavigationBar depends on this order, and initHorizontalScreen fills the list.
     */
    List<ImageView> imageViewList = new ArrayList<>();
    /**
     * Same layout as imageViewList: vertical labels at indexes 0 to 4, horizontal labels at 5 to
     * 9.
     */
    List<TextView> textViewList = new ArrayList<>();
    /**
     * Filled by getTabResource with one entry per tab, in tab order, so index i holds the local
     * icons for tab i.
     */
    List<NavigationBarImage> navigationBarImages = new ArrayList<>();
    /**
     * Last value passed to messagePromptJudgment.
     */
    int messageCode = 0;

    /**
     * Opens this activity with the URL in the "web_url" extra. getWebUrl reads that extra only
     * while FloatDetailedConfig.FLOAT_DETAILED_INTO_WEB_URL_DIALOG is true.
     */
    public static void jumpFloatDetailed(Activity activity, String url) {
        Intent intent = new Intent(activity, FloatDetailed.class);
        intent.putExtra("web_url", url);
        activity.startActivity(intent);
    }

    //设置横竖屏幕
    private void setDirection() {
        // On API 26 the requested orientation is always unspecified. On other versions, direction
        // "1" forces landscape and "2" forces portrait. Any other value leaves the requested
        // orientation unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置屏幕旋转
        setDirection();
        // setDirection runs before super.onCreate, so the orientation is requested before the
        // window is built.
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by resource name through MResource, not
        // through a generated R class.
        setContentView(MResource.getIdByName(getApplication(), "layout", "activity_float_detailed"));
        floatDetailedWeakReference = new WeakReference<FloatDetailed>(this);
        // The handler holds only a weak reference, so the delayed timer message does not keep a
        // finished activity alive.
        this.handler = new FloatDetailedHadler(this);
        // The "Red_Point" preferences store the counts the user last saw under the keys open,
        // future, total, log, deallog and mainlog.
        preferences = getSharedPreferences("Red_Point", MODE_PRIVATE);
        // Must run before checkHorizontalAndVertical, because tabClick and resetTab use the
        // colours and drawables loaded here.
        getTabResource();//获取资源ID
        // Resets the activity red flag on every open. onResume therefore shows the red dot on the
        // second tab until that tab is selected.
        SaveUserInfoManager.getInstance(FloatDetailed.this).saveActivityRed(false, FloatDetailed.this);
        //初始化咯
        init();
        //获取监听
        logoutlistener = FloatViewImpl.logoutlistener;
        //开启了FloatDetailed  隐藏掉悬浮球咯
        FloatViewImpl.hidFloat();
        WancmsSDKAppService.noclosefloat = false;
        //设置悬浮球隐藏与侧边栏关闭按钮
        setFloatingBox();
        //启动定时器
        Timer timer = new Timer();
        // One-shot task, fired after 1000 ms on the Timer's own thread. It sends message 1 to the
        // handler, which was created on the main thread, so the view changes in handleMessage run
        // on the UI thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                FloatDetailed.this.handler.sendMessage(message);
            }
        };
        timer.schedule(timerTask, 1000);
        {
            // A limit of 5 is at least the four neighbours of any page, so all five pages stay
            // alive while the user switches between them.
            wancms_viewPager.setOffscreenPageLimit(5);
        }
        //获取平台下发的红点 数据
        getRedSpot();
        AndroidBug5497Workaround.assistActivity(this);

        //判断Intent数据
        getWebUrl(getIntent());

        // Picks the portrait or landscape layout, then reselects webCode. That selection sets the
        // tab's URL, and only after that is intoWebUrl applied, so the intent URL is the one that
        // stays loaded.
        checkHorizontalAndVertical();

        // The OAID is kept so that getNavigationBarIcon can send it with its request.
        oaid = OaidHelper.getInstance().getOaid(this);
        Log.e("oaidoaid====","oaidoaid===="+oaid);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getWebUrl(intent);
    }

    /**
     * 从Intent读取web_url并加载
     */
    private void getWebUrl(Intent intent) {
        // Does nothing for a null intent or while the config flag is false.
        if (intent==null||!FloatDetailedConfig.FLOAT_DETAILED_INTO_WEB_URL_DIALOG) {
            return;
        }
        // Clearing the flag consumes it, so later intents are ignored until other code sets it to
        // true again.
        FloatDetailedConfig.FLOAT_DETAILED_INTO_WEB_URL_DIALOG = false;
        intoWebUrl = intent.getStringExtra("web_url");
        mainWebView.setWebUrl(intoWebUrl);
    }

    /**
     * 隐藏底部导航栏
     */
    private void hideNavigationBar() {
        // Immersive sticky mode hides both the status bar and the navigation bar. A swipe reveals
        // them only for a moment. Only the portrait branch calls this.
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    //检查是横屏还是竖屏
    private void checkHorizontalAndVertical() {
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Landscape: the side panel gets a width of 160 plus half the screen width, using integer
        // division. For example, 1920 px gives 160 + 960 = 1120 px and 1081 px gives 160 + 540 =
        // 700 px. Its height is set to the full screen height.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏处理方式

            int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            rank_sidebar.getLayoutParams().width = (160 + (screenWidth * 1 / 2));

            int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
            rank_sidebar.getLayoutParams().height = screenHeight;


            // Shows the horizontal tab bar and the second floating box, and hides their portrait
            // counterparts.
            flHorizontalScreen.setVisibility(View.VISIBLE);
            flVerticalScreen.setVisibility(View.GONE);
            ll_floating_box.setVisibility(View.GONE);
            ll_floating_box2.setVisibility(View.VISIBLE);
        } else {
            // Portrait: the vertical tab bar and the first floating box are shown instead.
            flHorizontalScreen.setVisibility(View.GONE);
            flVerticalScreen.setVisibility(View.VISIBLE);
            ll_floating_box.setVisibility(View.VISIBLE);
            ll_floating_box2.setVisibility(View.GONE);
            int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
            // The top margin is a quarter of the screen height, for example 2400 / 4 = 600 px.
            int topM = screenHeight * 1 / 4;
            // New params copy the current width and height. setMargins then sets the top margin
            // and resets the other three to 0.
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(rank_sidebar.getLayoutParams());
            localLayoutParams.setMargins(0, topM, 0, 0);
            rank_sidebar.setLayoutParams(localLayoutParams);
            //竖屏处理方式
            hideNavigationBar();
        }
        // Passes false, so the pager is not moved and no seen counts are written. Only
        // highlighting and the tab URL are applied.
        setTabSelected(webCode);
        // Clearing the value after loading it keeps a later call, for example after a
        // configuration change, from reloading the intent URL over the tab URL.
        if (!TextUtils.isEmpty(intoWebUrl)) {
            this.mainWebView.setWebUrl(intoWebUrl);
            intoWebUrl = null;
        }
    }

    /**
     * 根据页码选中对应的Tab
     */
    private void setTabSelected(int currentItem) {
        // Indexes outside 0 to 4 select no tab.
        switch (currentItem) {
            case 0:
                tabClick(re_1, false);
                break;
            case 1:
                tabClick(re_2, false);
                break;
            case 2:
                tabClick(re_3, false);
                break;
            case 3:
                tabClick(re_4, false);
                break;
            case 4:
                tabClick(re_5, false);
                break;
        }
    }

    private void newContent() {
    }

    private boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * 颜色修改
     */
    private void setTabImageColor(ImageView redPoint, TextView tabName, ImageView TabImage, int textColor, int imageResoure) {

        // Hides the red dot as well, so selecting a tab always clears that tab's dot in the bar
        // being styled.
        redPoint.setVisibility(View.GONE);
        tabName.setTextColor(textColor);
        TabImage.setImageResource(imageResoure);
    }

    /**
     * ViewPage 切换
     */
    private void viewPageSelect() {
        this.wancms_viewPager.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //设置悬浮球隐藏
    private void setFloatingBox() {
        // The portrait and landscape buttons behave the same way. If the floating ball is open
        // they show FloatGoneDialog; otherwise a toast reports that it is already hidden.
        float_gone_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WancmsSDKAppService.isopenfloat) {
                    FloatGoneDialog floatGoneDialog = new FloatGoneDialog(FloatDetailed.this);
                    floatGoneDialog.show();
                } else {
                    Toast.makeText(FloatDetailed.this, "已隐藏悬浮球", Toast.LENGTH_SHORT).show();
                }
            }
        });
        float_gone_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WancmsSDKAppService.isopenfloat) {
                    FloatGoneDialog floatGoneDialog = new FloatGoneDialog(FloatDetailed.this);
                    floatGoneDialog.show();
                } else {
                    Toast.makeText(FloatDetailed.this, "已隐藏悬浮球", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Both sidebar close buttons, one for each orientation, close the panel.
        sidebar_gone_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToActivity();
            }
        });
        sidebar_gone_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToActivity();
            }
        });
    }

    private void backToActivity() {
        FloatDetailed.this.finish();
        // Must directly follow finish(). 0 means no enter animation, and the exit animation is the
        // "out_to_right4" anim resource looked up by name.
        overridePendingTransition(0, MResource.getIdByName(FloatDetailed.this, "anim", "out_to_right4"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // FLAG_FULLSCREEN is OR-ed into the window flags again on every resume, with the other
        // flags kept.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);

        newContent();

        // true means the second tab has been selected since onCreate reset the flag, so its dot is
        // hidden in both bars. false shows the dot in both bars.
        boolean isShow = SaveUserInfoManager.getInstance(this).getActivityRed(this);
        Log.e("@@@", isShow + "");
        if (isShow) {
            red_point2.setVisibility(View.GONE);
            red_point12.setVisibility(View.GONE);
        } else {
            red_point2.setVisibility(View.VISIBLE);
            red_point12.setVisibility(View.VISIBLE);

        }
    }

    public void init() {
        // Created before any view lookup, so getWebUrl and setWebUrlCode always have a web view to
        // write to.
        mainWebView = new MainWebView(floatDetailedWeakReference.get());
        mainHeadView = new MainHeadView(floatDetailedWeakReference.get());
        ll_float = findViewById(MResource.getIdByName(getApplication(), "id", "ll_float"));
        red_point1 = findViewById(MResource.getIdByName(getApplication(), "id", "red_point1"));
        red_point2 = findViewById(MResource.getIdByName(getApplication(), "id", "red_point2"));
        red_point3 = findViewById(MResource.getIdByName(getApplication(), "id", "red_point3"));
        red_point4 = findViewById(MResource.getIdByName(getApplication(), "id", "red_point4"));
        red_point5 = findViewById(MResource.getIdByName(getApplication(), "id", "red_point5"));
        re_1 = findViewById(MResource.getIdByName(getApplication(), "id", "wancms_re1"));
        re_2 = findViewById(MResource.getIdByName(getApplication(), "id", "wancms_re2"));
        re_3 = findViewById(MResource.getIdByName(getApplication(), "id", "wancms_re3"));
        re_4 = findViewById(MResource.getIdByName(getApplication(), "id", "wancms_re4"));
        re_5 = findViewById(MResource.getIdByName(getApplication(), "id", "wancms_re5"));
        float_gone_img = findViewById(MResource.getIdByName(getApplication(), "id", "float_gone_img"));
        float_gone_img2 = findViewById(MResource.getIdByName(getApplication(), "id", "float_gone_img2"));
        sidebar_gone_img = findViewById(MResource.getIdByName(getApplication(), "id", "sidebar_gone_img"));
        sidebar_gone_img2 = findViewById(MResource.getIdByName(getApplication(), "id", "sidebar_gone_img2"));
        float_re1 = findViewById(MResource.getIdByName(getApplication(), "id", "float_re1"));
        ll_floating_box = findViewById(MResource.getIdByName(getApplication(), "id", "ll_floating_box"));
        ll_floating_box2 = findViewById(MResource.getIdByName(getApplication(), "id", "ll_floating_box2"));
        float_re2 = findViewById(MResource.getIdByName(getApplication(), "id", "float_re2"));
        // Tapping float_re1 or ll_float closes the panel the same way the close buttons do.
        float_re1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToActivity();
            }
        });

        ll_float.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToActivity();

            }
        });
        // The vertical tab containers send clicks to onClick, which calls tabClick with pager
        // movement enabled.
        re_1.setOnClickListener(this);
        re_2.setOnClickListener(this);
        re_3.setOnClickListener(this);
        re_4.setOnClickListener(this);
        re_5.setOnClickListener(this);

        rank_sidebar = findViewById(MResource.getIdByName(getApplication(), "id", "rank_sidebar"));
        img1 = findViewById(MResource.getIdByName(getApplication(), "id", "img_1"));
        img2 = findViewById(MResource.getIdByName(getApplication(), "id", "img_2"));
        img3 = findViewById(MResource.getIdByName(getApplication(), "id", "img_3"));
        img4 = findViewById(MResource.getIdByName(getApplication(), "id", "img_4"));
        img5 = findViewById(MResource.getIdByName(getApplication(), "id", "img_5"));
        text1 = findViewById(MResource.getIdByName(getApplication(), "id", "text1"));
        // Initial colour for the first label. tabClick overwrites it when
        // checkHorizontalAndVertical reselects a tab.
        text1.setTextColor(Color.parseColor("#FF7F00"));
        text2 = findViewById(MResource.getIdByName(getApplication(), "id", "text2"));
        text3 = findViewById(MResource.getIdByName(getApplication(), "id", "text3"));
        text4 = findViewById(MResource.getIdByName(getApplication(), "id", "text4"));
        text5 = findViewById(MResource.getIdByName(getApplication(), "id", "text5"));
        wancms_viewPager = findViewById(MResource.getIdByName(getApplication(), "id", "wancms_viewPager"));

        rank_sidebar.setOnClickListener(this);
        //初始化横屏
        initHorizontalScreen();
        // The five pages in HomeFragmentStatePagerAdapter's order; updateFragment replaces page 0.
        this.fragments = new ArrayList<>(Arrays.asList(new MainFragment2(), new ServerFragment(), new WelfareFragment(), new FindFragment(), new KeFuFragment()));

        // The adapter reads the mutable fragments list, so updateFragment's replacement appears on
        // screen. Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all
        // pages instead of keeping the old fragments.
        this.adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        //设置Adapter
        wancms_viewPager.setAdapter(adapter);

    }

    /**
     * Finds the landscape tab views and builds imageViewList and textViewList. It is called once
     * from init; a second call would append ten more entries to each list.
     */
    private void initHorizontalScreen() {
        flHorizontalScreen = findViewById(MResource.getIdByName(getApplication(), "id", "fl_horizontalScreen"));
        flVerticalScreen = findViewById(MResource.getIdByName(getApplication(), "id", "fl_verticalScreen"));
        wancms_re11 = findViewById(MResource.getIdByName(getApplication(), "id", "wancms_re11"));
        wancms_re12 = findViewById(MResource.getIdByName(getApplication(), "id", "wancms_re12"));
        wancms_re13 = findViewById(MResource.getIdByName(getApplication(), "id", "wancms_re13"));
        wancms_re14 = findViewById(MResource.getIdByName(getApplication(), "id", "wancms_re14"));
        wancms_re15 = findViewById(MResource.getIdByName(getApplication(), "id", "wancms_re15"));
        img11 = findViewById(MResource.getIdByName(getApplication(), "id", "iv_tab_main"));
        img12 = findViewById(MResource.getIdByName(getApplication(), "id", "iv_tab_server"));
        img13 = findViewById(MResource.getIdByName(getApplication(), "id", "iv_tab_gift"));
        img14 = findViewById(MResource.getIdByName(getApplication(), "id", "iv_tab_deal"));
        img15 = findViewById(MResource.getIdByName(getApplication(), "id", "iv_tab_artificial"));
        text11 = findViewById(MResource.getIdByName(getApplication(), "id", "tv_tab_main"));
        text12 = findViewById(MResource.getIdByName(getApplication(), "id", "tv_tab_server"));
        text13 = findViewById(MResource.getIdByName(getApplication(), "id", "tv_tab_gift"));
        text14 = findViewById(MResource.getIdByName(getApplication(), "id", "tv_tab_deal"));
        text15 = findViewById(MResource.getIdByName(getApplication(), "id", "tv_tab_artificial"));
        red_point11 = findViewById(MResource.getIdByName(getApplication(), "id", "red_point11"));
        red_point12 = findViewById(MResource.getIdByName(getApplication(), "id", "red_point12"));
        red_point13 = findViewById(MResource.getIdByName(getApplication(), "id", "red_point13"));
        red_point14 = findViewById(MResource.getIdByName(getApplication(), "id", "red_point14"));
        red_point15 = findViewById(MResource.getIdByName(getApplication(), "id", "red_point15"));
        // The horizontal tab containers share the same click handler as the vertical ones.
        wancms_re11.setOnClickListener(this);
        wancms_re12.setOnClickListener(this);
        wancms_re13.setOnClickListener(this);
        wancms_re14.setOnClickListener(this);
        wancms_re15.setOnClickListener(this);

        imageViewList.add(img1);
        imageViewList.add(img2);
        imageViewList.add(img3);
        imageViewList.add(img4);
        imageViewList.add(img5);
        imageViewList.add(img11);
        imageViewList.add(img12);
        imageViewList.add(img13);
        imageViewList.add(img14);
        imageViewList.add(img15);
        textViewList.add(text1);
        textViewList.add(text2);
        textViewList.add(text3);
        textViewList.add(text4);
        textViewList.add(text5);
        textViewList.add(text11);
        textViewList.add(text12);
        textViewList.add(text13);
        textViewList.add(text14);
        textViewList.add(text15);
    }

    @Override
    public void onClick(View v) {
        tabClick(v, true);
    }

    /**
     * 底部导航栏 资源
     */
    int colorOrange, colorBlack, colorWhite, colorDarkOrange, colorlightOrange, colorF5;
    /**
     * For each tab, the resetTab and tabClick code uses *1 for unselected vertical icons, *2 for
     * the selected icon in both bars, and *3 for unselected horizontal icons. *3 is looked up by
     * the same drawable name as *1.
     */
    int imageMian1, imageMian2, imageMian3;
    int imageServer1, imageServer2, imageServer3;
    int imageGift1, imageGift2, imageGift3;
    int imageDeal1, imageDeal2, imageDeal3;
    int imageArtificial1, imageArtificial2, imageArtificial3;

    /**
     * Called once from onCreate. It appends five NavigationBarImage entries in tab order, so
     * repeated calls would grow navigationBarImages.
     */
    private void getTabResource() {
        colorOrange = ContextCompat.getColor(this, MResource.getIdByName(getApplication(), "color", "orgent"));
        colorBlack = ContextCompat.getColor(this, MResource.getIdByName(getApplication(), "color", "black6"));
        colorWhite = ContextCompat.getColor(this, MResource.getIdByName(getApplication(), "color", "common_white"));
        colorDarkOrange = ContextCompat.getColor(this, MResource.getIdByName(getApplication(), "color", "orange9"));
        colorlightOrange = ContextCompat.getColor(this, MResource.getIdByName(getApplication(), "color", "orange8"));
        colorF5 = ContextCompat.getColor(this, MResource.getIdByName(getApplication(), "color", "common_white"));

        imageMian1 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_mian1");
        imageMian2 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_mian2");
        imageMian3 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_mian1");
        imageServer1 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_server1");
        imageServer2 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_server2");
        imageServer3 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_server1");
        imageGift1 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_gift1");
        imageGift2 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_gift2");
        imageGift3 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_gift1");
        imageDeal1 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_deal1");
        imageDeal2 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_deal2");
        imageDeal3 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_deal1");
        imageArtificial1 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_artificial1");
        imageArtificial2 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_artificial2");
        imageArtificial3 = MResource.getIdByName(getApplication(), "drawable", "wancms_main_artificial1");

        navigationBarImages.add(new NavigationBarImage(imageMian1, imageMian2, imageMian3));
        navigationBarImages.add(new NavigationBarImage(imageServer1, imageServer2, imageServer3));
        navigationBarImages.add(new NavigationBarImage(imageGift1, imageGift2, imageGift3));
        navigationBarImages.add(new NavigationBarImage(imageDeal1, imageDeal2, imageDeal3));
        navigationBarImages.add(new NavigationBarImage(imageArtificial1, imageArtificial2, imageArtificial3));

    }


    /**
     * 头部导航栏
     *
     * @param view
     * @param viewPageStart 是否viewpage切换
     */
    private void tabClick(View view, boolean viewPageStart) {
        // The vertical and horizontal container of a tab are matched by id, so both bars behave
        // the same. resetTab runs first so that only the matched pair ends up highlighted.
        // viewPageStart is true for real clicks, which move the pager and write seen counts. It is
        // false when a tab is reselected from webCode.
        resetTab();
        if (re_1.getId() == view.getId() || wancms_re11.getId() == view.getId()) {
            setWebUrlCode(0);
            setTabImageColor(red_point1, text1, img1, colorOrange, imageMian2);
            setTabImageColor(red_point11, text11, img11, colorOrange, imageMian2);
            wancms_re11.setBackgroundColor(colorF5);
            if (viewPageStart) {

                if (datas != null) {
                    // datas is only ever assigned a response whose getC() is non-null. Opening the
                    // first tab stores the current posts count as seen under "mainlog".
                    preferences.edit().putInt("mainlog", datas.getC().getPosts().getLog()).commit();
                }
                wancms_viewPager.setCurrentItem(0);

            }
            //更新第一页Fragment 重新刷新UI
            if (!preventUpdateFragment) {
                if (updateFragment) {
                    updateFragment = false;
                    updateFragment(new MainFragment2(), 0);
                }
            } else {
                preventUpdateFragment = false;
            }
        } else if (re_2.getId() == view.getId() || wancms_re12.getId() == view.getId()) {
            setWebUrlCode(1);
            // Marks the activity red dot as seen, so the next onResume hides the dot on this tab
            // in both bars.
            SaveUserInfoManager.getInstance(FloatDetailed.this).saveActivityRed(true, FloatDetailed.this);
            setTabImageColor(red_point2, text2, img2, colorOrange, imageServer2);
            setTabImageColor(red_point12, text12, img12, colorOrange, imageServer2);
            wancms_re12.setBackgroundColor(colorF5);
            if (viewPageStart) {
                wancms_viewPager.setCurrentItem(1);
            }
        } else if (re_3.getId() == view.getId() || wancms_re13.getId() == view.getId()) {
            setWebUrlCode(2);
            setTabImageColor(red_point3, text3, img3, colorOrange, imageGift2);
            setTabImageColor(red_point13, text13, img13, colorOrange, imageGift2);
            wancms_re13.setBackgroundColor(colorF5);
            if (viewPageStart) {
                // The card section is checked for null before its total and log counts are stored
                // as seen.
                if (datas != null && datas.getC() != null && datas.getC().getCard() != null) {
                    preferences.edit().putInt("total", datas.getC().getCard().getTotal()).commit();
                    preferences.edit().putInt("log", datas.getC().getCard().getLog()).commit();
                }
                wancms_viewPager.setCurrentItem(2);
            }

        } else if (re_4.getId() == view.getId() || wancms_re14.getId() == view.getId()) {
            setWebUrlCode(3);
            setTabImageColor(red_point4, text4, img4, colorOrange, imageDeal2);
            setTabImageColor(red_point14, text14, img14, colorOrange, imageDeal2);
            wancms_re14.setBackgroundColor(colorF5);
            if (viewPageStart) {
                if (datas != null) {
                    preferences.edit().putInt("deallog", datas.getC().getTransaction().getLog()).commit();
                }
                wancms_viewPager.setCurrentItem(3);
            }
        } else if (re_5.getId() == view.getId() || wancms_re15.getId() == view.getId()) {
            setWebUrlCode(4);
            setTabImageColor(red_point5, text5, img5, colorOrange, imageArtificial2);
            // The fifth tab is styled differently: its horizontal label turns white on a dark
            // orange background. resetTab restores that container's background to colorF5.
            setTabImageColor(red_point15, text15, img15, colorWhite, imageArtificial2);
            wancms_re15.setBackgroundColor(colorDarkOrange);
            if (viewPageStart) {
                wancms_viewPager.setCurrentItem(4);
            }
        }
        newContent();
    }

    /**
     * Restores every icon and label in both bars to the unselected state. Of the horizontal
     * containers, only the fifth one has its background reset.
     */
    private void resetTab() {
        img1.setImageResource(imageMian1);
        img2.setImageResource(imageServer1);
        img3.setImageResource(imageGift1);
        img4.setImageResource(imageDeal1);
        img5.setImageResource(imageArtificial1);
        text1.setTextColor(colorBlack);
        text2.setTextColor(colorBlack);
        text3.setTextColor(colorBlack);
        text4.setTextColor(colorBlack);
        text5.setTextColor(colorBlack);
        img11.setImageResource(imageMian3);
        img12.setImageResource(imageServer3);
        img13.setImageResource(imageGift3);
        img14.setImageResource(imageDeal3);
        img15.setImageResource(imageArtificial3);
        text11.setTextColor(colorBlack);
        text12.setTextColor(colorBlack);
        text13.setTextColor(colorBlack);
        text14.setTextColor(colorBlack);
        text15.setTextColor(colorBlack);
        wancms_re15.setBackgroundColor(colorF5);
    }

    /**
     * 获取红点
     */
    public void getRedSpot() {
        // The server fetch runs on a background thread. onPostExecute runs on the main thread and
        // forwards the result only while the weak self-reference still resolves.
        new AsyncTask<Void, Void, RedSoptResult>() {
            @Override
            protected RedSoptResult doInBackground(Void... param) {
                return GetDataImpl.getInstance(FloatDetailed.this).GetRedSopt();
            }

            @Override
            protected void onPostExecute(RedSoptResult respon) {
                super.onPostExecute(respon);
                if (floatDetailedWeakReference != null && floatDetailedWeakReference.get() != null) {
                    getRedSpotEnd(respon);
                }
            }
        }.execute();

    }

    private RedSoptResult datas;


    public void getRedSpotEnd(RedSoptResult respon) {
        // A null response, or one without data, keeps the previous datas. Any other replaces it,
        // and tabClick reads it when recording seen counts.
        if (respon != null && respon.getC() != null) {
            datas = respon;
            // Each stored count defaults to -1 when nothing has been saved yet, so any server
            // count of 0 or more compares as newer.
            int serveropen = preferences.getInt("open", -1);
            int serverfuture = preferences.getInt("future", -1);
            int total = preferences.getInt("total", -1);
            int log = preferences.getInt("log", -1);
            int deallog = preferences.getInt("deallog", -1);
            int mainlog = preferences.getInt("mainlog", -1);
            if ((serveropen >= datas.getC().getServer().getOpen() && serverfuture < datas.getC().getServer().getFuture())) {
            }
            if (datas.getC().getCard() != null && (total >= datas.getC().getCard().getTotal() && log < datas.getC().getCard().getLog())) {
            }
            if (deallog < datas.getC().getTransaction().getLog()) {
            }
            if (mainlog < datas.getC().getPosts().getLog()) {
            }
            newContent();
        }
    }

    /**
     * 获取当前安装包版本号
     *
     * @return 当前应用的版本名
     */
    private String getVersionName(Context context) {
        // Returns an empty string if the package cannot be found.
        PackageManager manager = context.getPackageManager();
        String name = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    List<MainNavigationBarIcon.NavigationData> navigationDataList = new ArrayList<>();

    /**
     * 获取导航栏图标
     */
    public void getNavigationBarIcon() {
        // Sends the agent id, the app version name and the OAID read in onCreate. The response is
        // applied on the main thread only while the weak self-reference still resolves.
        new AsyncTask<Void, Void, MainNavigationBarIcon>() {
            @Override
            protected MainNavigationBarIcon doInBackground(Void... param) {
                return GetDataImpl.getInstance(FloatDetailed.this).getNavigationBarIcon(WancmsSDKAppService.agentid, getVersionName(FloatDetailed.this),oaid);
            }

            @Override
            protected void onPostExecute(MainNavigationBarIcon data) {
                super.onPostExecute(data);
                if (floatDetailedWeakReference != null && floatDetailedWeakReference.get() != null) {
                    getNavigationBarIconEnd(data);
                }
            }
        }.execute();
    }

    private void getNavigationBarIconEnd(MainNavigationBarIcon data) {
        // Any null level in the response leaves the current icons and navigationDataList
        // unchanged.
        if (data != null) {
            if (data.getData() != null) {
                if (data.getData().getNav_arr() != null) {
                    // The list contents are replaced rather than appended to, so repeated fetches
                    // do not grow it.
                    navigationDataList.clear();
                    navigationDataList.addAll(data.getData().getNav_arr());
                    // The current pager page decides which vertical tab is drawn with its selected
                    // entry.
                    int mCurItem = floatDetailedWeakReference.get().wancms_viewPager.getCurrentItem();
                    setNavigationBar(navigationDataList, mCurItem);
                }
            }
        }
    }

    /**
     * 动态图标
     *
     * @param data
     */
    private void setNavigationBar(List<MainNavigationBarIcon.NavigationData> data, int mCurItem) {
        // Needs at least 15 entries. Indexes 0 to 4 are unselected vertical tabs, 5 to 9 selected
        // vertical tabs, and 10 to 14 horizontal tabs. Example with mCurItem 2: vertical tabs use
        // entries 0, 1, 7, 3 and 4, with tab 2 getting the selected local placeholder, and
        // horizontal views 5 to 9 use entries 10 to 14.
        if (data == null || data.size() <= 14) {
            return;
        }
        int nav_ads = 4;
        for (int i = 0; i < nav_ads + 1; i++) {
            if (i == mCurItem) {
                int curposition = i + 5;
                setNavigationBarContent(floatDetailedWeakReference.get().imageViewList.get(i), floatDetailedWeakReference.get().textViewList.get(i), data.get(curposition), navigationBarImages.get(i).getImageVerticalSelected());//图片样式 位置
            } else {
                setNavigationBarContent(floatDetailedWeakReference.get().imageViewList.get(i), floatDetailedWeakReference.get().textViewList.get(i), data.get(i), navigationBarImages.get(i).getImageVertical());//图片样式 位置
            }
        }
        for (int i = 0; i < 5; i++) {
            // Horizontal tabs always get their unselected entry and local icon, whatever page is
            // current.
            setNavigationBarContentHorizontal(floatDetailedWeakReference.get().imageViewList.get(i + nav_ads + 1), floatDetailedWeakReference.get().textViewList.get(i + nav_ads + 1), data.get(i + 10), navigationBarImages.get(i).getImageHorizontal());//图片样式 位置
        }
    }

    /**
     * 头部导航栏
     */
    private void setNavigationBarContent(ImageView imageView, TextView textView, MainNavigationBarIcon.NavigationData data, int load) {
        // A null entry leaves the tab unchanged. The local drawable is shown while the image loads
        // and if loading fails. An empty image URL, title or colour keeps the current value. A
        // colour string that Color.parseColor cannot read makes it throw IllegalArgumentException.
        if (data == null) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions().error(load)//加载异常或未获取时 显示
                .placeholder(load); //这个是默认显示
        if (!TextUtils.isEmpty(data.getImg())) {
            Glide.with(floatDetailedWeakReference.get()).load(data.getImg()).apply(requestOptions).into(imageView);
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            textView.setText(data.getTitle());
        }
        if (!TextUtils.isEmpty(data.getColor())) {
            textView.setTextColor(Color.parseColor(data.getColor()));
        }
    }

    /**
     * 头部导航栏
     */
    private void setNavigationBarContentHorizontal(ImageView imageView, TextView textView, MainNavigationBarIcon.NavigationData data, int load) {
        // Applies a server entry to a horizontal tab with the same rules as
        // setNavigationBarContent.
        if (data == null) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions().error(load)//加载异常或未获取时 显示
                .placeholder(load); //这个是默认显示
        if (!TextUtils.isEmpty(data.getImg())) {
            Glide.with(floatDetailedWeakReference.get()).load(data.getImg()).apply(requestOptions).into(imageView);
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            textView.setText(data.getTitle());
        }
        if (!TextUtils.isEmpty(data.getColor())) {
            textView.setTextColor(Color.parseColor(data.getColor()));
        }
    }


    public void setFindFragment(FindFragment findFragment) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Example: if the activity is recreated with webCode 0, checkHorizontalAndVertical
        // reselects the first tab. This flag makes that selection skip the page-0 rebuild once and
        // then clears it.
        preventUpdateFragment = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Receives the one-shot timer message. handleMessage does not check msg.what, and it does
     * nothing once the activity has been collected.
     */
    private static class FloatDetailedHadler extends Handler {
        // 持有弱引用FloatDetailed,GC回收时会被回收掉.
        private final WeakReference<FloatDetailed> mActivty;

        private FloatDetailedHadler(FloatDetailed mActivty) {
            this.mActivty = new WeakReference<>(mActivty);
        }

        @Override
        public void handleMessage(Message msg) {
            final FloatDetailed activity = mActivty.get();
            if (activity != null) {
                //显示隐藏悬浮球与关闭侧边栏按钮
                activity.sidebar_gone_img.setVisibility(View.VISIBLE);
                activity.float_gone_img.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 点击选中更新Fragment
     */
    private void updateFragment(Fragment fragment, int index) {
        // Removing and then inserting at the same index keeps five pages in the list. An index
        // outside 0 to 4 throws IndexOutOfBoundsException. With POSITION_NONE,
        // notifyDataSetChanged makes the pager rebuild the page.
        fragments.remove(index);
        fragments.add(index, fragment);
        adapter.notifyDataSetChanged();
    }

    /**
     * 动态跳转链接
     */
    private void setWebUrlCode(int code) {
        // The assignment inside the switch stores webCode before branching, so
        // checkHorizontalAndVertical can restore the tab later. The URL for each index comes from
        // LoginMsgConfig.MAIN_URL.
        switch (webCode = code) {
            case 0:
                mainWebView.setWebUrl(LoginMsgConfig.MAIN_URL.getNew_sdk_home());
                break;
            case 1:
                mainWebView.setWebUrl(LoginMsgConfig.MAIN_URL.getNew_sdk_huodong());
                break;
            case 2:
                mainWebView.setWebUrl(LoginMsgConfig.MAIN_URL.getNew_sdk_faxian());
                break;
            case 3:
                mainWebView.setWebUrl(LoginMsgConfig.MAIN_URL.getNew_sdk_kefu());
                break;
            case 4:
                mainWebView.setWebUrl(LoginMsgConfig.MAIN_URL.getKefu_url());
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. backToActivity then calls finish
        // again and sets the slide-out exit animation.
        super.onBackPressed();
        backToActivity();
    }

    @Override
    public void voucherClick() {
        // Sets the voucher flag, then selects the third tab as a real click: the pager moves to
        // page 2 and the card counts are recorded as seen.
        FloatDetailedConfig.CLICK_ON_THE_VOUCHER = true;
        tabClick(re_3, true);
    }

    /**
     * Fragment 回调方法
     */
    @Override
    public void updateDealFragment() {
        // Page 0 becomes a DealFragment. The flag makes the next first-tab selection swap
        // MainFragment2 back in.
        updateFragment = true;
        updateFragment(new DealFragment(), 0);
    }

    @Override
    public void updateVipFragment(String url, String title) {
        // Same as updateDealFragment, but page 0 becomes a VipFragment built from the given URL
        // and title.
        updateFragment = true;
        updateFragment(VipFragment.getInstance(url, title), 0);
    }

    @Override
    public void messagePromptJudgment(int messageCode) {
        this.messageCode = messageCode;
    }

    @Override
    public void updateMessageRedDot() {
        newContent();
    }

    @Override
    public void updateMainFragment() {
        // Restores MainFragment2 on page 0 directly and clears the flag, so no further swap
        // happens on the next first-tab selection.
        updateFragment = false;
        updateFragment(new MainFragment2(), 0);
    }

    @Override
    public void updateVipMainFragment() {
        // Same restore as updateMainFragment.
        updateFragment = false;
        updateFragment(new MainFragment2(), 0);
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity itself is torn down.
        mainWebView.destroy();
        super.onDestroy();
    }

}
