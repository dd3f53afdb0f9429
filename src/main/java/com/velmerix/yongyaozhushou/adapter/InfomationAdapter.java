/*
 * Binds NewsBean items to item_information rows. The item's image URL is loaded through Universal
 * Image Loader, using Utils.mInfomationOptions, into the view with id tag. The title and page-view
 * text are filled in, and the company view is always hidden.
 */
package com.velmerix.yongyaozhushou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.bean.NewsBean;
import com.velmerix.yongyaozhushou.util.Utils;
import com.telmevik.baselib.base.BaseArrayAdapter;

public class InfomationAdapter extends BaseArrayAdapter<NewsBean> {

    public InfomationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderNews holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_information, null);
            holder = new HolderNews();
            holder.image = (ImageView) convertView.findViewById(R.id.tag);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.company = (TextView) convertView.findViewById(R.id.company);
            holder.pv = (TextView) convertView.findViewById(R.id.pv);
            convertView.setTag(holder);
        } else {
            holder = (HolderNews) convertView.getTag();
        }
        // displayImage is called on every bind, so a recycled row's ImageView is pointed at the
        // new item's URL. The library loads asynchronously with the shared display options.
        ImageLoader.getInstance().displayImage(getItem(position).image, holder.image, Utils.mInfomationOptions);
        holder.title.setText(getItem(position).title);
        holder.company.setVisibility(View.GONE);
        holder.date.setVisibility(View.VISIBLE);
        holder.date.setText(getItem(position).created);
        holder.pv.setVisibility(View.VISIBLE);
        holder.pv.setText(getItem(position).getPV());
        // The date is set and shown above but hidden again here, so the row ends with only the
        // title, image and page views.
        holder.date.setVisibility(View.GONE);
        return convertView;
    }

    protected class HolderNews {
        ImageView image;
        TextView title;
        TextView company;
        TextView date;
        TextView pv;
    }
}
