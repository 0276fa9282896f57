/*
 * Shows GongLueResult.ListsBean entries as rows with a tag and a title. The tag's text and border
 * color come from the item's getColor value when it is present. Each holder snapshots the tag's
 * original text colors and background state when its row is inflated. A row with no color is then
 * restored to that look, even after recycling. Clicking the row container reports the item at the
 * holder's last bound position to the listener.
 */
package com.fendevio.sdk.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.util.DimensionUtil;
import com.fendevio.sdk.util.MResource;

import java.util.List;

public class ExclusiveEventAdapter2 extends BaseAdapter {
    Context context;
    private List<GongLueResult.ListsBean> list;
    OnExclusiveEventListener listener;

    public ExclusiveEventAdapter2(Context context, List<GongLueResult.ListsBean> list, OnExclusiveEventListener listener) {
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
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ExclusiveEventHolder holder = null;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","item_activity_exclusive_event"),null);
            holder = new ExclusiveEventHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ExclusiveEventHolder) convertView.getTag();
        }
        if (null != list && list.size()>0){
            holder.initData(list.get(position),position);
        }

        return convertView;
    }

    public class ExclusiveEventHolder {
        TextView tvTag;
        TextView tvTitle;
        LinearLayout llExclusiveEvent;
        int position;
        /**
         * Snapshots of the tag's layout-defined appearance, taken once per inflated row and used
         * to undo per-item coloring.
         */
        ColorStateList tagTextColors;
        Drawable.ConstantState tagBackground;

        ExclusiveEventHolder(View itemView) {
            initView(itemView);
        }

        private void initView(View itemView) {
            tvTag = itemView.findViewById(MResource.getIdByName(context,"id","tv_tag"));
            tagTextColors = tvTag.getTextColors();
            // The constant state is captured before any mutate() call, so newDrawable later yields
            // the original background unaffected by stroke changes. The tag must have a background
            // here, or this line throws NullPointerException.
            tagBackground = tvTag.getBackground().getConstantState();
            tvTitle = itemView.findViewById(MResource.getIdByName(context,"id","tv_title"));
            llExclusiveEvent = itemView.findViewById(MResource.getIdByName(context,"id","ll_exclusive_event"));
            // One listener per holder. It reads the position field at click time, so it follows
            // whatever item the row was last bound to.
            llExclusiveEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClick(list.get(position));
                }
            });
        }

        public void initData(GongLueResult.ListsBean listsBean,int position) {
            // The position is stored even when listsBean is null, in which case the views keep
            // their previous contents.
            this.position = position;
            if (null != listsBean){
                tvTag.setText(listsBean.getTag());
                tvTitle.setText(listsBean.getPost_title());
                // The color is applied only when non-empty; an empty one puts back the layout's
                // text color and border. Color.parseColor accepts forms like
                // "#FF8800" or "#80FF8800" and throws IllegalArgumentException on anything else.
                if (!TextUtils.isEmpty(listsBean.getColor())){
                    // mutate() gives this view its own drawable state, so the stroke change does
                    // not alter other views sharing it. The cast requires the tag's background to
                    // be a GradientDrawable.
                    GradientDrawable stroke = (GradientDrawable) tvTag.getBackground().mutate();
                    tvTag.setTextColor(Color.parseColor(listsBean.getColor()));
                    stroke.setStroke(DimensionUtil.dip2px(context,1),Color.parseColor(listsBean.getColor()));
                }else{
                    tvTag.setTextColor(tagTextColors);
                    // A fresh drawable is created from the saved state on each restore, replacing
                    // the mutated one.
                    tvTag.setBackground(tagBackground.newDrawable());
                }
            }
        }

    }

    /**
     * Callback receiving the clicked item.
     */
    public interface OnExclusiveEventListener{
        void itemClick(GongLueResult.ListsBean listsBean);
    }

}
