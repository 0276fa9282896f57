/*
 * Shows one coupon record passed in by the launching Intent. onCreate sets the screen orientation
 * from a shared SDK setting, inflates a layout looked up by name, binds the views and then fills
 * them from the coupon and an int state extra. The coupon kind ("3" or any other value) picks the
 * text templates. The state extra and the coupon status pick the badge image and the background.
 * Tapping the game-name text or the more link toggles how many lines that text shows. The
 * on-screen back arrow and the hardware back key both leave through JumpUtil.back.
 */
package com.fendevio.sdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.DjqEdResult;
import com.fendevio.sdk.util.DimensionUtil;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DjqDetailsActivity extends FragmentActivity implements View.OnClickListener {
    //活动名称
    TextView itemDjqGamename;

    //时间
    TextView itemDjqTime;

    //最小充值金额
    TextView itemDjqMin;

    //金额
    TextView itemDjqRmb;

    // 抵用券编号
    TextView itemDjqNumber;

    //期限
    ImageView itemDjqImg;

    //优惠券详情
    DjqEdResult.ListsBean listsBean;

    // 返回
    ImageView ivBack;
    // 帮助
    LinearLayout llHelp;

    //面值
    TextView tvFaceValue;
    //游戏名称
    TextView tvGameName;
    //查看更多
    TextView tvMore;
    //优惠券状态
    int type = 0;
    /**
     * Container whose background drawable initData picks from the coupon kind and state.
     */
    LinearLayout llSum;

    //适用范围
    TextView tvScopeOfApplication;
    // 查看更多状态 true查看  false 隐藏
    boolean seeMore = false;

    /**
     * The order matters: the orientation is requested before the layout is set, and initView must
     * run before initData because initData writes into the views that initView finds.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDirection();
        // The layout id is resolved by name at runtime through MResource, as are every view id and
        // drawable below.
        setContentView(MResource.getIdByName(getApplication(), "layout", "activity_djq_details"));
        initView();
        initData();
    }

    /**
     * 判斷屏幕方向
     */
    private void setDirection() {
        // "1" means landscape and "2" means portrait; any other value, including null, leaves the
        // orientation unchanged.
        if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initView() {
        itemDjqNumber = findViewById(MResource.getIdByName(this, "id", "item_djq_number"));
        itemDjqGamename = findViewById(MResource.getIdByName(this, "id", "item_djq_gamename"));
        itemDjqTime = findViewById(MResource.getIdByName(this, "id", "item_djq_time"));
        itemDjqMin = findViewById(MResource.getIdByName(this, "id", "item_djq_min"));
        itemDjqRmb = findViewById(MResource.getIdByName(this, "id", "item_djq_rmb"));
        tvFaceValue = findViewById(MResource.getIdByName(this, "id", "tv_face_value"));
        itemDjqImg = findViewById(MResource.getIdByName(this, "id", "item_djq_img"));
        ivBack = findViewById(MResource.getIdByName(this, "id", "iv_back"));
        llHelp = findViewById(MResource.getIdByName(this, "id", "ll_help"));
        tvGameName = findViewById(MResource.getIdByName(this, "id", "tv_game_name"));
        tvMore = findViewById(MResource.getIdByName(this, "id", "tv_more"));
        llSum = findViewById(MResource.getIdByName(this, "id", "ll_sum"));
        tvScopeOfApplication = findViewById(MResource.getIdByName(this, "id", "tv_scope_of_application"));
        // Only these four views get listeners, and onClick tells them apart by comparing view ids.
        ivBack.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        tvGameName.setOnClickListener(this);
        tvMore.setOnClickListener(this);


    }

    private void initData() {
        // Requires the Intent to carry a serialized coupon under "djqData", since every following
        // line dereferences it; a missing "djqType" defaults to 0, which takes the not-yet-used
        // branch.
        listsBean = (DjqEdResult.ListsBean) getIntent().getSerializableExtra("djqData");
        type = getIntent().getIntExtra("djqType", 0);
        itemDjqGamename.setText(listsBean.getGamename());
        itemDjqTime.setText("有效期至：" + listsBean.getAv_time());
        // Amounts are shown as their integer part only, for example "12.50" is shown as "12".
        itemDjqRmb.setText(setPlatformCurrency(listsBean.getCoupon_money()));
        tvFaceValue.setText("面值:" + setPlatformCurrency(listsBean.getCoupon_money()) + "元");
        tvGameName.setText(listsBean.getExtrn());
        tvScopeOfApplication.setText(listsBean.getDetail());
        itemDjqNumber.setText(listsBean.getCoupon_name());
//展示的内容
        if ("3".equals(listsBean.getCouponlogtype())) {//折扣卷
            // Kind "3" shows the remaining balance; every other kind shows the minimum payment
            // needed to use it.
            itemDjqMin.setText("余额" + setPlatformCurrency(listsBean.getAmount()) + "元");
            if (!TextUtils.isEmpty(listsBean.getAmount())) {
                // The length test counts the raw string, decimals included, so "12.50" (5
                // characters) gets the smaller text size even though only "12" is displayed.
                if (listsBean.getAmount().length() > 3) {
                    itemDjqMin.setTextSize(DimensionUtil.dip2px(this, 4));
                }
            }
        } else {//抵用卷
            itemDjqMin.setText("满" + setPlatformCurrency(listsBean.getPay_money()) + "元使用");
            if (!TextUtils.isEmpty(listsBean.getPay_money())) {
                if (listsBean.getPay_money().length() > 3) {
                    itemDjqMin.setTextSize(DimensionUtil.dip2px(this, 4));
                }
            }
        }

        // State 0 picks one of four badges. Kind "3" gets k4 if expired and k3 if not; other kinds
        // get k2 if expired and k1 if not. Status "3" marks the expired case.
        if (type == 0) {//未使用
            if ("3".equals(listsBean.getStatus())) {//已到期图
                if ("3".equals(listsBean.getCouponlogtype())) {//折扣卷以到期
                    itemDjqImg.setImageResource(MResource.getIdByName(this, "drawable", "k4"));
                } else {//抵用卷以到期
                    itemDjqImg.setImageResource(MResource.getIdByName(this, "drawable", "k2"));
                }

            } else {
                if ("3".equals(listsBean.getCouponlogtype())) {//折扣卷
                    itemDjqImg.setImageResource(MResource.getIdByName(this, "drawable", "k3"));
                } else {//抵用卷
                    itemDjqImg.setImageResource(MResource.getIdByName(this, "drawable", "k1"));
                }
            }
            if ("3".equals(listsBean.getCouponlogtype())) {//折扣
                llSum.setBackground(ContextCompat.getDrawable(this, MResource.getIdByName(this, "drawable", "hong")));
            } else {//抵用团
                llSum.setBackground(ContextCompat.getDrawable(this, MResource.getIdByName(this, "drawable", "juxingkuang1")));
            }
        } else {//已使用
            // Any nonzero state gets the grey background whatever the kind; status "9" selects the
            // yi2 badge and every other status selects y1.
            itemDjqNumber.setText(listsBean.getCoupon_name());
            if ("9".equals(listsBean.getStatus())) {//已使用
                itemDjqImg.setImageResource(MResource.getIdByName(this, "drawable", "yi2"));
            } else {
                itemDjqImg.setImageResource(MResource.getIdByName(this, "drawable", "y1"));
            }
            llSum.setBackground(ContextCompat.getDrawable(this, MResource.getIdByName(this, "drawable", "hui")));
        }


    }

    /**
     * 设置货币
     */
    private String setPlatformCurrency(String platformCurrency) {
        // Null or empty input yields "0".
        String str = "0";
        String dot = ".";
        if (!TextUtils.isEmpty(platformCurrency)) {
            // Cuts at the first dot, so "100" stays "100", "3.99" becomes "3", and ".5" becomes an
            // empty string.
            int i = platformCurrency.indexOf(dot);
            // 无小数点时保留原值
            str = i >= 0 ? platformCurrency.substring(0, i) : platformCurrency;
        }
        return str;
    }

    /**
     * 比较过期时间和当前时间
     *
     * @param date 时间
     */

    private boolean compare(String date) {
        // A date parsed in this format falls at the start of that day, so a value equal to today's
        // date already counts as before the current moment.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        try {
            dt1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date dt2 = new Date();
        return dt1.before(dt2);
    }

    /**
     * 查看更多点击逻辑
     */

    private void seeMoreClick() {
        // seeMore starts false, so the first tap expands to 1000 lines and the next tap collapses
        // back to 3. The game-name text and the more link share this one flag.
        if (seeMore) {//收回
            seeMore = false;
            tvGameName.setMaxLines(3);
        } else {//展开
            seeMore = true;
            tvGameName.setMaxLines(1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivBack.getId()) {//返回
            JumpUtil.back(DjqDetailsActivity.this);
        } else if (v.getId() == llHelp.getId()) {// 领卷帮助
            JumpUtil.getInto(DjqDetailsActivity.this, DjqHelpActivity.class, null);
        } else if (v.getId() == tvGameName.getId()) {//游戏名称
            seeMoreClick();
        } else if (v.getId() == tvMore.getId()) {//查看更多
            seeMoreClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through JumpUtil.back, the same route as the back arrow, and skips
        // super.onKeyDown; every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JumpUtil.back(DjqDetailsActivity.this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
