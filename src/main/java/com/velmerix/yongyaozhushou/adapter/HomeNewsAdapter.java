/*
 * Binds HomeNewsBean items to item_news rows for the home feed. The tag image and the detail views
 * to show are chosen by comparing the item's md string with three fixed module labels. Each bind
 * first hides every optional view and clears the tag image, then the matching branch turns on only
 * what that module needs. An md that matches none of the labels leaves a row with just the title.
 */
package com.velmerix.yongyaozhushou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.bean.HomeNewsBean;
import com.telmevik.baselib.base.BaseArrayAdapter;

public class HomeNewsAdapter extends BaseArrayAdapter<HomeNewsBean> {

    public HomeNewsAdapter(Context context) {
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
            holder.point = (TextView) convertView.findViewById(R.id.point);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.pv = (TextView) convertView.findViewById(R.id.pv);
            holder.data = (TextView) convertView.findViewById(R.id.data);
            convertView.setTag(holder);
        } else {
            holder = (HolderNews) convertView.getTag();
        }
        // The reset is needed because convert views are reused; without it a row could keep
        // points, duration or page views from a different module.
        holder.point.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);
        holder.pv.setVisibility(View.GONE);
        holder.data.setVisibility(View.GONE);
        holder.tag.setImageDrawable(null);
        holder.title.setText(getItem(position).title);
        if ("信息资讯".equals(getItem(position).md)) {
            holder.tag.setImageResource(R.drawable.hp_tag_xxzx);
            holder.pv.setVisibility(View.VISIBLE);
            holder.pv.setText(getItem(position).getPV());
            holder.data.setVisibility(View.VISIBLE);
            holder.data.setText(getItem(position).created);
        } else if ("在线互动".equals(getItem(position).md)) {
            holder.tag.setImageResource(R.drawable.hp_tag_zxhd);
        } else if("在线培训".equals(getItem(position).md)){//培训
            holder.point.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            // In this branch the title set above is overwritten with tm_name.
            holder.title.setText(getItem(position).tm_name);
            holder.tag.setImageResource(R.drawable.hp_tag_sjgx);
            getItem(position).getIntegral(holder.point);
            // Only tm_type 2 shows a duration, in minutes: a tm_duration of 45 becomes "45分钟".
            // Other types hide the time view again after it was made visible above.
            if (getItem(position).tm_type == 2) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(getItem(position).tm_duration + "分钟");
            }else {
                holder.time.setVisibility(View.GONE);
            }
            holder.pv.setVisibility(View.VISIBLE);
            holder.pv.setText(getItem(position).getPV());
        }
        // This runs after every branch, so the data view ends hidden for every item, including the
        // 信息资讯 branch that filled it.
        holder.data.setVisibility(View.GONE);
        return convertView;
    }

    protected class HolderNews {
        ImageView tag;
        TextView title;
        TextView pv;
        TextView data;
        TextView point;
        TextView time;
    }
}
