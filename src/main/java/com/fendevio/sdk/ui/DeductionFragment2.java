/*
 * Shows a full-screen bottom dialog listing deductions for the current user and charge amount,
 * lets the user tick several of them under a stacking rule, and returns the ticked ones through
 * the listener set by setDeduction when confirm is pressed. onCreateDialog inflates the layout,
 * binds the buttons, attaches the adapter over the shared list and starts the fetch; onStart then
 * styles the window. Taps arrive from the adapter through itemClick, which changes the selected
 * flags on the list items in place, and confirmSelected reads those flags back.
 */
package com.fendevio.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.adapter.DeductionNewAdapter2;
import com.fendevio.sdk.domain.DeductionInfo;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.SetOnSelectDeduction;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeductionFragment2 extends DialogFragment implements DeductionNewAdapter2.OnDeductionNewListener {

    ListView recyclerView;
    TextView tv_empty;
    DeductionNewAdapter2 adapter;
    /**
     * Shared with the adapter by reference; the selected flag on each item is the only selection
     * state kept, so ticking and confirming both work directly on these objects.
     */
    List<DeductionInfo> list;
    private Context context;
    private Dialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateDialog, so getDialog() returns the dialog built there.
        Window window = getDialog().getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Dim is first set to zero with the dim flag on; the branch below makes the background
        // transparent and raises the dim to 0.75 once the dialog field has been set by
        // onCreateDialog.
        lp.dimAmount = 0.0f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;


        window.setAttributes(lp);
        if (dialog != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            window.setDimAmount(0.75f);
            DisplayMetrics dm2 = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm2);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            dialog.getWindow().setAttributes(attributes);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(context, "layout", "wancms_fragment_deduction2"));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Bottom gravity with MATCH_PARENT on both sides makes the window cover the screen.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        // Order matters: initView finds the list view, initRecyclerView sets its adapter, and only
        // then does initData start the fetch whose result goes into that adapter's list.
        initView();
        initRecyclerView();
        initData();

        return dialog;
    }

    private void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = 0;
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    private void initView() {
        recyclerView = dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_listview"));
        dialog.findViewById(MResource.getIdByName(context, "id", "deduction_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelected();
            }
        });
        dialog.findViewById(MResource.getIdByName(context, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeductionFragment2.this.dismiss();
            }
        });
        // Opens the URL from UConstants.getWeekCard with the username and two fixed flags appended
        // as query parameters, then closes this dialog.
        dialog.findViewById(MResource.getIdByName(context, "id", "ll_deduction")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = UConstants.getInstance().getWeekCard() + "?&username=" + WancmsSDKAppService.userinfo.username
                        + "&from_app=1&turnback=1";
                WancmsSDKManager.getInstance(context).jumpFloatDetailed(url);

                dismiss();
            }
        });
        tv_empty = dialog.findViewById(MResource.getIdByName(context, "id", "tv_empty"));
    }

    private void initRecyclerView() {

        list = new ArrayList<>();
        adapter = new DeductionNewAdapter2(context, list, this);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        getData();
    }


    public void getData() {
        // The payload is built in the background from the static session values and chargeMoney; a
        // JSONException is only printed and the partial payload is still sent.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                try {
                    json.put("z", WancmsSDKAppService.userinfo.username);
                    json.put("e", WancmsSDKAppService.gameid);
                    json.put("f", WancmsSDKAppService.agentid);
                    json.put("b", WancmsSDKAppService.appid);
                    json.put("mm", chargeMoney);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(context).checkDeduction(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // A null or empty result shows tv_empty and hides the list; otherwise the list is
                // shown, results are appended, and every item in the list, including any added
                // earlier, is reset to unselected before the redraw.
                if (null != resultCode.Dedumdatas) {
                    if (resultCode.Dedumdatas.size() > 0) {
                        tv_empty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        list.addAll(resultCode.Dedumdatas);
                        for (DeductionInfo deductionInfo : list) {
                            deductionInfo.setSelected(false);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        tv_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * 整理数据源，代金券排在最后
     */
    private List<DeductionInfo> arrangingData(List<DeductionInfo> deductionInfos) {
        List<DeductionInfo> deductionInfosVoucher = new ArrayList<>();
        List<DeductionInfo> deductionInfosDiscountCoupon = new ArrayList<>();
        List<DeductionInfo> deductionInfosNew = new ArrayList<>();
        if (null != deductionInfos && deductionInfos.size() > 0) {
            for (DeductionInfo deductionInfo : deductionInfos) {
                if ("3".equals(deductionInfo.getType())) {
                    deductionInfosVoucher.add(deductionInfo);
                } else {
                    deductionInfosDiscountCoupon.add(deductionInfo);
                }
            }
        }
        deductionInfosNew.addAll(deductionInfosDiscountCoupon);
        deductionInfosNew.addAll(deductionInfosVoucher);
        return deductionInfosNew;
    }

    /**
     * 代金券使用规则
     */
    private void voucherUsageRules(List<DeductionInfo> list, int pos) {
        // A null or empty list is left alone; otherwise other ticks are cleared first and then the
        // tapped item is toggled, so the tapped item's own flag is never cleared before it is
        // flipped.
        if (null != list && list.size() > 0) {
            //此项是代金券时清除非代金券的勾选，否则清除其他所有项的勾选
            clearOtherCheckBox(list, pos);
            setVoucherCheckBox(list, pos);
        }
    }

    /**
     * Flips the selected flag of the item at pos.
     */
    private void setVoucherCheckBox(List<DeductionInfo> list,int pos){
        if (list.get(pos).isSelected()){
            list.get(pos).setSelected(false);
        }else {
            list.get(pos).setSelected(true);
        }
    }

    /**
     * When the tapped item has type "3", only items of other types are cleared, so type "3" items
     * can stay ticked together; any other type clears every item but the tapped one. Example: with
     * A and B of type "3" ticked, tapping C of type "1" clears A and B; tapping D of type "3"
     * afterwards clears C and leaves D for the toggle.
     */
    private void clearOtherCheckBox(List<DeductionInfo> list, int pos) {
        for (int i = 0; i < list.size(); i++) {
            if ("3".equals(list.get(pos).getType())) {
                if (!"3".equals(list.get(i).getType())) {
                    list.get(i).setSelected(false);
                }
            } else {
                if (i != pos) {
                    list.get(i).setSelected(false);
                }
            }
        }
    }

    @Override
    public void itemClick(DeductionInfo deductionInfo, int position) {
        // A tap is accepted only when the item's getAv() is "1" and either fewer than count (10)
        // items are ticked, the item is already ticked so it can be unticked at the limit, or it
        // is not type "3" and so replaces the selection. Example: with 10 type "3" items ticked,
        // tapping an unticked type "3" item fails and shows the limit message; an item whose
        // getAv() is not "1" shows the conditions message.
        final String userStatus = "1";
        int count = 10;
        //如果该券可用并且券没有超过使用上限
        if (userStatus.equals(list.get(position).getAv()) && (restrictedChoice(list, count) || deductionInfo.isSelected() || !"3".equals(list.get(position).getType()))) {
            //判断当前券是不是代金券
            voucherUsageRules(list, position);
            adapter.notifyDataSetChanged();
        } else {
            Toast mToast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
            if (userStatus.equals(list.get(position).getAv()) && !restrictedChoice(list, count)) {
                mToast.setText("最多可叠加十张代金券");
            } else {
                mToast.setText("未满足优惠条件");
            }
            mToast.show();
        }
    }

    /**
     * 用于限制选择数量
     *
     * @return true表示未达到上限
     */
    private boolean restrictedChoice(List<DeductionInfo> list, int count) {
        // Counts ticked items of any type and returns false once the count reaches count: at 10
        // ticked it returns false, at 9 true. A null or empty list returns true.
        int used = 0;
        if (null != list && list.size() > 0) {
            for (DeductionInfo deductionInfo : list) {
                if (deductionInfo.isSelected()) {
                    used++;
                }
            }
            if (used >= count) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects ticked items in list order and passes them, possibly as an empty list, to the
     * listener before dismissing; setDeduction must have supplied that listener.
     */
    public void confirmSelected() {
        List<DeductionInfo> deductionInfos = new ArrayList<>();
        if (null != list && list.size() > 0) {
            for (DeductionInfo deductionInfo : list) {
                if (deductionInfo.isSelected()) {
                    deductionInfos.add(deductionInfo);
                }
            }
        }
        setOnSelectDeduction.getDeduction(deductionInfos);
        dismiss();
    }

    private SetOnSelectDeduction setOnSelectDeduction;

    /**
     * Defaults to 0 and is read when the request payload is built, so setDeduction has to run
     * before the dialog is created for the real amount to be sent.
     */
    private Double chargeMoney = Double.valueOf(0);

    public void setDeduction(SetOnSelectDeduction setOnSelectDeduction, Double chargeMoney) {
        this.setOnSelectDeduction = setOnSelectDeduction;
        this.chargeMoney = chargeMoney;
    }
}
