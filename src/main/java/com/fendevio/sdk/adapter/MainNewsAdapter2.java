/*
 * Shows GongLueResult.ListsBean news entries as rows with a tag and a title. Each holder saves the
 * tag's original text colors and background when its row is inflated. initData applies the item's
 * text color and background color when they are given, and otherwise restores the saved originals.
 * Clicking the row container passes the item at the holder's last bound position to the
 * OnMainNewsListener.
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

public class MainNewsAdapter2 extends BaseAdapter {
    private Context context;
    private List<GongLueResult.ListsBean> list;
    private OnMainNewsListener listener;

    public MainNewsAdapter2(Context context, List<GongLueResult.ListsBean> list, OnMainNewsListener listener) {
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
        NewsHolder holder = null;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","fragment_main_news_item"),null);
            holder = new NewsHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (NewsHolder) convertView.getTag();
        }
        if (null != list && list.size()>0){
            holder.initData(list.get(position),position);
        }

        return convertView;
    }

    public class NewsHolder {

        TextView tvTag;
        TextView tvTitle;
        LinearLayout llNews;
        ColorStateList tagTextColors;
        /**
         * The original Drawable object itself is kept, not a copy. setBackgroundColor replaces it
         * with a color background, and restoring puts this same object back.
         */
        Drawable tagBackground;
        int position;

        NewsHolder(View itemView) {
            initView(itemView);
        }

        private void initView(View itemView) {
            tvTag = itemView.findViewById(MResource.getIdByName(context,"id","main_news_tv_tag"));
            tagTextColors = tvTag.getTextColors();
            tagBackground = tvTag.getBackground();
            tvTitle = itemView.findViewById(MResource.getIdByName(context,"id","main_news_tv_title"));
            llNews = itemView.findViewById(MResource.getIdByName(context,"id","main_news_ll_news"));
            // Created once per holder; the position field is read at click time, so the click
            // follows the row's current item.
            llNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClick(list.get(position));
                }
            });
        }

        /**
         * listsBean is dereferenced without a null check, so it must be non-null.
         */
        public void initData(GongLueResult.ListsBean listsBean,int position) {
            this.position = position;
            tvTag.setText(listsBean.getTag());
            tvTitle.setText(listsBean.getPost_title());
            // Text and background colors are each applied only when their string is non-empty;
            // an empty one puts back the layout's own, so a recycled row keeps no earlier color.
            // Color.parseColor takes "#RRGGBB" or "#AARRGGBB" and throws on other formats.
            if (!TextUtils.isEmpty(listsBean.getColor())){
                tvTag.setTextColor(Color.parseColor(listsBean.getColor()));
            }else{
                tvTag.setTextColor(tagTextColors);
            }
            if (!TextUtils.isEmpty(listsBean.getColorbg())){
                tvTag.setBackgroundColor(Color.parseColor(listsBean.getColorbg()));
            }else{
                tvTag.setBackground(tagBackground);
            }
        }

    }

    /**
     * Callback receiving the clicked news item.
     */
    public interface OnMainNewsListener{
        void itemClick(GongLueResult.ListsBean listsBean);
    }

}
