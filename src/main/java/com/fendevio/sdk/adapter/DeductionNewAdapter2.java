/*
 * Shows DeductionInfo vouchers as rows whose icon, amount and tag colors depend on the item's type
 * and isSelected flag. getView creates one DeductionNewHolder per inflated row and keeps it as the
 * view's tag. Each later bind calls initData, which records the row position and refills the
 * views. A tap on the row's content area reports the item at the last bound position to the
 * OnDeductionNewListener given to the constructor. The adapter only reads the selection flag; it
 * never changes it.
 */
package com.fendevio.sdk.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevio.sdk.domain.DeductionInfo;
import com.fendevio.sdk.util.MResource;

import java.util.List;

public class DeductionNewAdapter2 extends BaseAdapter {
    private Context context;
    private List<DeductionInfo> list;
    private OnDeductionNewListener listener;

    public DeductionNewAdapter2(Context context, List<DeductionInfo> list, OnDeductionNewListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the element itself and throws IndexOutOfBoundsException for an index outside the
        // list.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        DeductionNewHolder holder = null;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","item_fragment_deduction_new"),null);
            holder = new DeductionNewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (DeductionNewHolder) convertView.getTag();
        }
        // With an empty or null list getCount is 0, so this guard only skips binding if getView is
        // called anyway.
        if (null != list && list.size()>0){
            holder.initData(list.get(position),position);
        }

        return convertView;
    }

    /**
     * The holder also acts as the row's click listener; its position field is refreshed on every
     * bind, so a recycled row reports its current item.
     */
    public class DeductionNewHolder implements View.OnClickListener {

        ImageView deductionLogo;
        TextView deductionGameName;
        TextView deductionMoney;
        TextView deductionConditions;
        TextView deductionTime;
        LinearLayout deductionContent;
        TextView tvTicket;
        int position;

        DeductionNewHolder(View itemView) {
            initView(itemView);
        }

        private void initView(View itemView) {
            deductionLogo = itemView.findViewById(MResource.getIdByName(context,"id","deduction_logo"));
            deductionGameName = itemView.findViewById(MResource.getIdByName(context,"id","deduction_gamename"));
            deductionMoney = itemView.findViewById(MResource.getIdByName(context,"id","deduction_money"));
            deductionConditions = itemView.findViewById(MResource.getIdByName(context,"id","deduction_conditions"));
            deductionTime = itemView.findViewById(MResource.getIdByName(context,"id","deduction_time"));
            deductionContent = itemView.findViewById(MResource.getIdByName(context,"id","deduction_content"));
            tvTicket = itemView.findViewById(MResource.getIdByName(context,"id","tv_ticket"));
            // Registered once per inflated row rather than on each bind.
            deductionContent.setOnClickListener(this);
        }

        public void initData(DeductionInfo deductionInfo,int position) {
            this.position = position;
            if (null != deductionInfo) {
                // Texts are read from list.get(position), the same object getView passed as
                // deductionInfo. The game-name view gets getLeast_money and the conditions view
                // gets getGamename.
                deductionGameName.setText(list.get(position).getLeast_money());
                deductionConditions.setText(list.get(position).getGamename());
                deductionTime.setText(list.get(position).getDead_line());
                // "3".equals(...) is null-tolerant: a null or any other type falls to the orange
                // style.
                if ("3".equals(deductionInfo.getType())){
                    tvTicket.setTextColor(ContextCompat.getColor(context,MResource.getIdByName(context,"color","red5")));
                    tvTicket.setBackground(ContextCompat.getDrawable(context,MResource.getIdByName(context,"drawable","fragment_deduction_new_item_tv_frame")));
                }else{
                    tvTicket.setTextColor(ContextCompat.getColor(context,MResource.getIdByName(context,"color","orange8")));
                    tvTicket.setBackground(ContextCompat.getDrawable(context,MResource.getIdByName(context,"drawable","fragment_deduction_new_item_tv_frame2")));
                }

                // Four cases: selected type "3" shows icon_judui with getAmount, and selected
                // other types show icon_yuandui with getCoupon_money. Unselected rows show juxing
                // or icon_yuan with those same amounts.
                if (deductionInfo.isSelected()){
                    if ("3".equals(deductionInfo.getType())){
                        setVoucherData("icon_judui",list.get(position).getAmount());
                    }else{
                        setVoucherData("icon_yuandui",list.get(position).getCoupon_money());
                    }
                }else{
                    if ("3".equals(deductionInfo.getType())){
                        setVoucherData("juxing",list.get(position).getAmount());
                    }else{
                        setVoucherData("icon_yuan",list.get(position).getCoupon_money());
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Only deductionContent registers this holder as its listener, so this id check
            // matches every click the holder receives.
            if (v.getId() == deductionContent.getId()){
                listener.itemClick(list.get(position),position);
            }
        }

        /**
         * The drawable is found by name through MResource and the amount is prefixed with "¥", so
         * "20" shows as "¥20".
         */
        private void setVoucherData(String imageDrawable,String money) {
            deductionLogo.setImageResource(MResource.getIdByName(context,"drawable",imageDrawable));
            deductionMoney.setText("¥"+money);
        }
    }

    /**
     * Callback receiving the tapped voucher and its row index.
     */
    public interface OnDeductionNewListener{
        void itemClick(DeductionInfo deductionInfo,int position);
    }

}
