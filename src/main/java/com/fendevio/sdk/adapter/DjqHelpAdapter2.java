/*
 * Shows GongLueResult.ListsBean entries as a numbered list. Each row displays its 1-based index,
 * the text from getColor and an image whose drawable name comes from getColorbg. One DjqHelpHolder
 * is created per inflated row and kept as the view's tag. initData refills it on every bind.
 */
package com.fendevio.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.util.MResource;

import java.util.List;

public class DjqHelpAdapter2 extends BaseAdapter {
    private Context context;
    private List<GongLueResult.ListsBean> list;
    private OnDjqHelpListener listener;

    public DjqHelpAdapter2(Context context, List<GongLueResult.ListsBean> list, OnDjqHelpListener listener) {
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
        DjqHelpHolder holder = null;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","item_activity_djq_help"),null);
            holder = new DjqHelpHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (DjqHelpHolder) convertView.getTag();
        }
        // Binding is skipped when the list is null or empty.
        if (null != list && list.size()>0){
            holder.initData(list.get(position),position);
        }

        return convertView;
    }

    public class DjqHelpHolder {

        TextView tvSize;
        TextView tvHelp;
        ImageView ivHelp;
        int position;

        DjqHelpHolder(View itemView) {
            initView(itemView);
        }

        private void initView(View itemView) {
            tvSize = itemView.findViewById(MResource.getIdByName(context,"id","tv_size"));
            tvHelp = itemView.findViewById(MResource.getIdByName(context,"id","tv_help"));
            ivHelp = itemView.findViewById(MResource.getIdByName(context,"id","iv_help"));
        }

        /**
         * listsBean is dereferenced without a null check, so it must be non-null.
         */
        public void initData(GongLueResult.ListsBean listsBean,int position) {
            this.position = position;
            // The field keeps the 0-based index while the local copy is shifted for display, so
            // the first row shows "1".
            position = position + 1;
            tvSize.setText(String.valueOf(position));
            tvHelp.setText(listsBean.getColor());
            // The drawable resource name comes straight from the data's getColorbg value.
            ivHelp.setImageResource(MResource.getIdByName(context,"drawable",listsBean.getColorbg()));
        }

    }

    public interface OnDjqHelpListener{
        void itemClick(GongLueResult.ListsBean listsBean);
    }

}
