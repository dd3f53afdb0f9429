/*
 * Shows CommentBean items as forum rows in item_forum, each with the name as title and a status
 * image whose selected state mirrors is_follow. Clicks on the status image are passed to the
 * listener inherited from BaseArrayAdapter, with the row position and an empty tag, when a
 * listener is set.
 */
package com.velmerix.yongyaozhushou.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.bean.CommentBean;
import com.telmevik.baselib.base.BaseArrayAdapter;

public class ForumAdapter extends BaseArrayAdapter<CommentBean> {

    public ForumAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderNews holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_forum, parent, false);
            holder = new HolderNews();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.status = (ImageView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (HolderNews) convertView.getTag();
        }
        holder.title.setText(getItem(position).name);
        // This is set on every bind, not only on inflate, so a recycled row never shows the follow
        // state of the item it held before.
        holder.status.setSelected(getItem(position).is_follow);
        holder.status.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onViewClick(position, "", v);
                }
            }
        });
        return convertView;
    }

    protected class HolderNews {
        TextView title;
        ImageView status;
    }
}
