/*
 * Binds InjectionBean items to item_injections rows with a round image, a name and a company. The
 * public tab field picks which image display options every row uses, so one adapter instance can
 * serve several tabs.
 */
package com.velmerix.yongyaozhushou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.bean.InjectionBean;
import com.telmevik.baselib.ui.RoundImageView;
import com.velmerix.yongyaozhushou.util.Utils;
import com.telmevik.baselib.base.BaseArrayAdapter;

public class InjectionAdapter extends BaseArrayAdapter<InjectionBean> {

    /**
     * This is read on each getView and defaults to 0. After it changes, rows pick up the new image
     * options only when they are bound again.
     */
    public int tab = 0;

    public InjectionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderNews holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_injections, null);
            holder = new HolderNews();
            holder.image = (RoundImageView) convertView.findViewById(R.id.tag);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.company = (TextView) convertView.findViewById(R.id.company);
            convertView.setTag(holder);
        } else {
            holder = (HolderNews) convertView.getTag();
        }
        // Utils.mInjectionOptions applies only when tab is outside 0 to 3. Tabs 2 and 3 share the
        // third option set, so tab 3 loads with mInjection03Options.
        DisplayImageOptions mOptions = Utils.mInjectionOptions;
        switch (tab) {
            case 0:
                mOptions = Utils.mInjection01Options;
                break;
            case 1:
                mOptions = Utils.mInjection02Options;
                break;
            case 2:
            case 3:
                mOptions = Utils.mInjection03Options;
                break;
        }
        ImageLoader.getInstance().displayImage(getItem(position).image, holder.image, mOptions);
        holder.title.setText(getItem(position).injection_name);
        // An empty or null company hides the line, so the title row collapses instead of leaving a
        // blank gap. Visibility is set in both branches because views are recycled.
        if (!TextUtils.isEmpty(getItem(position).injection_company)) {
            holder.company.setText(getItem(position).injection_company);
            holder.company.setVisibility(View.VISIBLE);
        } else {
            holder.company.setVisibility(View.GONE);
        }

        return convertView;
    }

    protected class HolderNews {
        RoundImageView image;
        TextView title;
        TextView company;
    }
}
