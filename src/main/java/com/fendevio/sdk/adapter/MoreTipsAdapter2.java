/*
 * Binds a list of GongLueResult.ListsBean entries to ListView rows. Each row comes from a layout
 * that MResource looks up by name at runtime. Rows are recycled: each inflated view keeps a
 * MoreTipsHolder in its tag, and getView rebinds that holder through initData. The holder saves
 * the tag view's layout colors once, so entries with no color can restore them. A tap on the row's
 * tips layout passes the entry at the holder's current position to OnMoreTipsListener.
 */
package com.fendevio.sdk.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.util.MResource;

import java.util.List;

public class MoreTipsAdapter2 extends BaseAdapter {

    Context context;
    List<GongLueResult.ListsBean> list;
    OnMoreTipsListener listener;

    public MoreTipsAdapter2(Context context, List<GongLueResult.ListsBean> list, OnMoreTipsListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never asks getView or getItem for a
        // position.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids change whenever entries are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MoreTipsHolder holder;
        if (convertView == null) {
            // Only a brand-new row is inflated; its layout id comes from the resource name
            // "item_activity_more_tips".
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "item_activity_more_tips"), null);
            holder = new MoreTipsHolder(convertView);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups in
            // initView.
            convertView.setTag(holder);
        } else {
            holder = (MoreTipsHolder) convertView.getTag();
        }
        // This repeats getCount's guard, so an empty or null list never reaches list.get.
        if (list != null && list.size() > 0) {
            holder.initData(list.get(position), position);
        }
        return convertView;
    }

    public class MoreTipsHolder {
        TextView tvTag;
        TextView tvTitle;
        TextView tvTime;
        LinearLayout llTips;
        /**
         * Set on every bind, so the one click listener made in initView always reports the entry
         * the row shows now, not the one it was first inflated for.
         */
        int position;
        ColorStateList tagTextColors;
        Drawable tagBackground;

        MoreTipsHolder(View itemView) {
            initView(itemView);
        }

        private void initView(View itemView) {
            tvTag = itemView.findViewById(MResource.getIdByName(context, "id", "more_tips_tv_tag"));
            // Saved before initData can change them, so these are the layout's own text colors and
            // background.
            tagTextColors = tvTag.getTextColors();
            tagBackground = tvTag.getBackground();
            tvTitle = itemView.findViewById(MResource.getIdByName(context, "id", "more_tips_tv_title"));
            tvTime = itemView.findViewById(MResource.getIdByName(context, "id", "more_tips_tv_time"));
            llTips = itemView.findViewById(MResource.getIdByName(context, "id", "more_tips_ll_tips"));
            llTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read at click time with the latest bound position. If the list
                    // was replaced or shrunk since the last bind, this index follows the new
                    // contents.
                    listener.itemClick(list.get(position));
                }
            });
        }

        public void initData(GongLueResult.ListsBean listsBean, int position) {
            // The position is stored even when listsBean is null, so a click still maps to this
            // row.
            this.position = position;
            if (listsBean != null) {
                //设置标记
                tvTag.setText(listsBean.getTag());
                //设置标题
                tvTitle.setText(listsBean.getPost_title());
                //设置时间
                tvTime.setText(listsBean.getTime());
                // Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB". An empty or
                // null value puts back the tag's layout color, so a recycled row keeps no earlier one.
                if (!TextUtils.isEmpty(listsBean.getColor())) {
                    tvTag.setTextColor(Color.parseColor(listsBean.getColor()));
                } else {
                    tvTag.setTextColor(tagTextColors);
                }
                if (!TextUtils.isEmpty(listsBean.getColorbg())) {
                    // setBackgroundColor swaps the background drawable for a plain color. The else
                    // branch puts the saved drawable back.
                    tvTag.setBackgroundColor(Color.parseColor(listsBean.getColorbg()));
                } else {
                    tvTag.setBackground(tagBackground);
                }
            }
        }
    }

    /**
     * Gets the tapped entry itself rather than its position.
     */
    public interface OnMoreTipsListener {
        public void itemClick(GongLueResult.ListsBean listsBean);
    }
}
