/*
 * Binds a list of DeductionInfo records to an Android list, one voucher per row. getView inflates
 * the row layout, which MResource looks up by name. It caches the row's child views in a
 * ViewHolder stored as the row view's tag, then fills the game name, amount, spending condition
 * and validity texts. The action button's background and label depend on getAv. The list passed to
 * the constructor is kept by reference, so later changes to it appear after the adapter is
 * refreshed.
 */
package com.fendevio.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevio.sdk.domain.DeductionInfo;
import com.fendevio.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券列表
 *
 */
public class DeductionAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor's argument, and getCount calls size() on it
     * directly, so a null argument throws NullPointerException there.
     */
    private List<DeductionInfo> mdatas = new ArrayList<>();

    private Context context;

    public DeductionAdapter(Context context, List<DeductionInfo> mdatas) {
        this.mdatas = mdatas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mdatas.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not the DeductionInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so lookups by name happen only
        // once per inflated row.
        if (convertView==null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(MResource.getIdByName(context, "layout", "wancms_deduction_layout"),null);
            viewHolder = new ViewHolder();
            viewHolder.gameName = convertView.findViewById(MResource.getIdByName(context,"id","deduction_gamename"));
            viewHolder.amount = convertView.findViewById(MResource.getIdByName(context,"id", "deduction_money"));
            viewHolder.condition = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_conditions"));
            viewHolder.data = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_time"));
            viewHolder.use = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_use"));
            viewHolder.logo = convertView.findViewById(MResource.getIdByName(context, "id", "deduction_logo"));
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Labels are concatenated with the field values, so a null field shows as the text "null".
        viewHolder.gameName.setText("游戏名称："+mdatas.get(position).getGamename());
        viewHolder.amount.setText("金额："+mdatas.get(position).getCoupon_money());
        viewHolder.condition.setText("使用条件：满"+mdatas.get(position).getPay_money()+"元可用");
        viewHolder.data.setText("有效期："+mdatas.get(position).getAv_time());
        // Only the exact string "1" gets the active background and "使用"; any other value gets the
        // gray one and "不可用". Both branches set the background and the text, so a recycled row
        // keeps nothing from its earlier item.
        if (mdatas.get(position).getAv().equals("1")){
            viewHolder.use.setBackgroundResource( MResource.getIdByName(context, "drawable", "deduction_btn_bg"));
            viewHolder.use.setText("使用");
        }else{
            viewHolder.use.setBackgroundResource(MResource.getIdByName(context, "drawable", "deduction_btn_bg_gray"));
            viewHolder.use.setText("不可用");
        }
        return convertView;
    }


    /**
     * Child views found once when a row is inflated and reused each time that row is bound again.
     */
    class ViewHolder{
        private TextView gameName;
        private TextView amount;
        private TextView condition;
        private TextView data;
        private TextView use;
        private ImageView logo;
    }


}
