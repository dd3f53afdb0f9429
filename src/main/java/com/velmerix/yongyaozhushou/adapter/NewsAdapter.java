/*
 * Binds NewsBean items to item_news rows by setting only the title text. The view holder caches
 * the tag ImageView and the title so recycled rows skip the view lookups.
 */
package com.velmerix.yongyaozhushou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.bean.NewsBean;
import com.telmevik.baselib.base.BaseArrayAdapter;

public class NewsAdapter extends BaseArrayAdapter<NewsBean> {

    public NewsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderNews holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_news, null);
            holder = new HolderNews();
            holder.tag = (ImageView) convertView.findViewById(R.id.tag);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (HolderNews) convertView.getTag();
        }
        // item_news is shared with HomeNewsAdapter, and every view in it other than the title
        // keeps whatever state the layout defines.
        holder.title.setText(getItem(position).title);
        return convertView;
    }

    protected class HolderNews {
        ImageView tag;
        TextView title;
    }
}
