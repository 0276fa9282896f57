/*
 * Shows a full-size dialog anchored to the bottom that lists the payment channels passed to the
 * constructor. The user taps a channel, and on confirm the dialog passes the chosen ChannelMessage
 * and its list index to the SetOnSelectPayMethod callback. onCreateDialog finds the views first,
 * then attaches the adapter and wires the listeners, because both of those later steps use the
 * ListView that initView looks up. The selection is held in two fields: selectedId, a list
 * position, and currentChannelId, a channel id. A tap updates both fields, and every redraw of a
 * row recomputes selectedId from currentChannelId. onStart then sets the window's fullscreen, dim
 * and background.
 */
package com.fendevio.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ChannelMessage;
import com.fendevio.sdk.domain.SetOnSelectDeduction;
import com.fendevio.sdk.domain.SetOnSelectPayMethod;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.view.ChargeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor takes the callback and list directly; the no-argument one lets the system
 * re-create the fragment, and such a copy has no callback and closes.
 */
@SuppressLint("ValidFragment")
public class PayMethodFragment extends DialogFragment {
    private Context context;
    private Dialog dialog;
    ListView recyclerView;
    ChannelAdapter payAdapter;
    /**
     * List position sent on confirm. It starts at 0, so confirming before any tap, with no row
     * matching currentChannelId, sends the first channel.
     */
    private int selectedId = 0;
    /**
     * The constructor replaces this list. A copy that the system re-creates through the
     * no-argument constructor keeps this empty list.
     */
    private List<ChannelMessage> charge_channels = new ArrayList<ChannelMessage>();
    private SetOnSelectPayMethod setOnSelectPayMethod;
    /**
     * Read once when the dialog is built; the item click listener uses it to choose the soft-input
     * mode.
     */
    private boolean isPortrait;
    /**
     * Channel id whose row shows the checked drawable. It is set by the caller and again by every
     * tap.
     */
    int currentChannelId;

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes the caller makes to
     * that list appear in the rows.
     */
    public PayMethodFragment(SetOnSelectPayMethod setOnSelectPayMethod, List<ChannelMessage> chargeChannels, int currentChannelId) {
        this.setOnSelectPayMethod = setOnSelectPayMethod;
        this.charge_channels = chargeChannels;
        this.currentChannelId = currentChannelId;
    }

    public PayMethodFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        // With no callback the fragment asks to close, but the rest of this method still runs and
        // still returns a dialog.
        if (setOnSelectPayMethod == null) {
            dismissAllowingStateLoss();
        }
        // Any orientation other than portrait is treated as landscape by the soft-input logic in
        // the click listener.
        isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;//true以外的都是横屏
        // The style, layout and view ids are looked up by resource type and name through MResource
        // instead of fixed R fields.
        dialog = new Dialog(getActivity(), MResource.getIdByName(context, "style", "style_dialog"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题
        dialog.setContentView(MResource.getIdByName(context, "layout", "wancms_fragment_deduction3"));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Bottom gravity with MATCH_PARENT for both width and height makes the window span the
        // whole screen.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        // The order matters: initRecyclerView needs the ListView that initView finds, and the
        // listeners read payAdapter only when clicked.
        initView();
        initRecyclerView();
        initData();
        return dialog;
    }

    private void initView() {
        recyclerView = (ListView) dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_listview"));
        dialog.findViewById(MResource.getIdByName(context, "id", "deduction_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row at selectedId together with that index. With an empty list,
                // get(0) throws IndexOutOfBoundsException.
                setOnSelectPayMethod.setPayData(charge_channels.get(selectedId),selectedId);
                // Dismisses only after the callback has received the choice.
                dismiss();
            }
        });
        dialog.findViewById(MResource.getIdByName(context, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records both the position and that row's channel id, then redraws so getView
                // moves the checked drawable to this row.
                selectedId = position;
                currentChannelId = charge_channels.get(selectedId).channelId;
                payAdapter.notifyDataSetChanged();
                if(charge_channels.get(position).channelId == 2  || charge_channels.get(position).channelId != 1){

                }

                // ListView reports a negative id for header and footer rows. Adapter rows have an
                // id equal to their position, because of getItemId.
                if(id < 0) {
                    //指示列表头尾，无意义
                } else {
                    int realPosition = (int)id;
                    // In landscape only rows 5 and 0 change the host activity's soft-input mode,
                    // setting it to ADJUST_NOTHING; any other row leaves the mode as it was.
                    if(isPortrait == false){//横屏模式可自主软键盘
                        if(realPosition == 5 || realPosition == 0){
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        }

                    }else{//竖屏模式根据方式选择软键盘
                        // In portrait every tap sets the mode: row 5 gets ADJUST_NOTHING and every
                        // other row gets ADJUST_RESIZE.
                        getActivity().getWindow().setSoftInputMode(realPosition == 5 ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }

            }
        });
    }

    /**
     * Holds a row's child views so a recycled row can skip the findViewById lookups.
     */
    static class ViewHolder{
        TextView tv_paymethod;
        ImageView iv_payicon;
        TextView tv_balance;
        ImageView iv_select;
        TextView tv_recommend;
    }

    private void initRecyclerView() {
       payAdapter = new ChannelAdapter();
        recyclerView.setAdapter(payAdapter);
        // Runs after setAdapter so the helper can see the adapter's rows.
        ChargeView.setListViewHeightBasedOnChildren(recyclerView);
    }

    private void initData() {
    }

    public class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, but getItem and getView still index into it
            // directly.
            return charge_channels != null ?  charge_channels.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return charge_channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Id equals position, which is why the click listener can cast id straight back to a
            // row index.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates and tags a new row only when the ListView has no recycled view to offer.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout",
                        "ttw_charge_list"), null);
                ViewHolder tag = new ViewHolder();
                tag.tv_paymethod = convertView.findViewById(MResource.getIdByName(context, "id", "tv_paymethod"));
                tag.iv_payicon = convertView.findViewById(MResource.getIdByName(context, "id", "iv_payicon"));
                tag.tv_balance =  convertView.findViewById(MResource.getIdByName(context, "id", "tv_balance"));
                tag.iv_select = convertView.findViewById(MResource.getIdByName(context, "id", "select"));
                tag.tv_recommend = convertView.findViewById(MResource.getIdByName(context, "id", "tv_recommend"));
                convertView.setTag(tag);
            }
            final ViewHolder tag = (ViewHolder) convertView.getTag();
            int channelId = charge_channels.get(position).channelId;
            // Writes currentChannelId into each row as it is drawn. The row gets the checked
            // drawable only when its own channelId equals that value, and selectedId follows it;
            // for example, currentChannelId 12 with row ids 1, 12, 16 marks row 1 and sets
            // selectedId to 1.
            charge_channels.get(position).setCurrentId(currentChannelId);
            if(charge_channels.get(position).getCurrentId() == charge_channels.get(position).channelId){
                tag.iv_select.setImageResource( MResource.getIdByName(context, "drawable", "wancms_crossout2"));
                selectedId = position;
            }else{
                tag.iv_select.setImageResource(MResource.getIdByName(context, "drawable", "wancms_crossout1"));
            }

            tag.tv_recommend.setVisibility(View.GONE);
            // Only channels 1 and 2 set a balance, taken from the static fields on
            // WancmsSDKAppService. Other ids set only the description and icon, so a recycled view
            // keeps whatever balance text it last showed, and ids not listed here keep all of
            // their old content.
            switch (channelId){
                case 1://平台币
                    tag.tv_recommend.setVisibility(View.GONE);
                    tag.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    tag.tv_balance.setText("(余额:" + WancmsSDKAppService.ttb + ")");
                    tag.iv_payicon.setImageResource(MResource.getIdByName(context, "drawable", "pingtaibi_icon"));
                    break;
                case 2://代金券

                    tag.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    tag.tv_balance.setText("(余额:" + WancmsSDKAppService.djq + ")");
                    tag.iv_payicon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_djqnormol_btn"));
                    break;
                case 3: //支付宝

                    tag.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    tag.iv_payicon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_pay_alipaynormal_btn"));
                case 15: //支付宝
                    tag.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    tag.iv_payicon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_pay_alipaynormal_btn"));
                    break;
                case 11: //支付宝
                    tag.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    tag.iv_payicon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_pay_alipaynormal_btn"));
                    break;
                case 12: //微信

                    tag.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    tag.iv_payicon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_wechat_icon_normal"));
                    break;
                case 16: //微信

                    tag.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    tag.iv_payicon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_wechat_icon_normal"));
                    break;
                case 22: //微信

                    tag.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    tag.iv_payicon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_wechat_icon_normal"));
                    break;
            }

            return convertView;
        }
    }

    @Override
    public void onStart (){
        super.onStart();
        // onStart runs after onCreateDialog, so the window exists at this point. Dim is first set
        // to 0 with FLAG_DIM_BEHIND on; then, when the dialog field is set, the background becomes
        // transparent and dim becomes 0.75, which is the value that stays.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount=0.0f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);

        if (dialog!=null){
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.75f);
            DisplayMetrics dm2 = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm2);//获取窗口宽高（px）
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            dialog.getWindow().setAttributes(attributes);

        }
    }

    public void setDeduction(SetOnSelectDeduction setOnSelectDeduction,List<ChannelMessage> chargeMoney) {
    }

}
