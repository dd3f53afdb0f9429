/*
 * Binds BBSPMBean entries to item_head_detail rows showing the sender's name in a fixed blue, the
 * send time, the message and the sender's avatar. PmListAdapter and ReCommentAdapter use the same
 * layout but fill its views differently. Here the title view is hidden and the floor view is left
 * untouched.
 */
package com.velmerix.yongyaozhushou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.bean.BBSPMBean;
import com.velmerix.yongyaozhushou.util.Utils;
import com.telmevik.baselib.base.BaseArrayAdapter;
import com.telmevik.baselib.util.TimeUtil;

public class PmCommentAdapter extends BaseArrayAdapter<BBSPMBean> {

	public PmCommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderNews holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_head_detail, parent, false);
			holder = new HolderNews();
			holder.uname = (TextView) convertView.findViewById(R.id.uname);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.createdate = (TextView) convertView.findViewById(R.id.createdate);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.floor = (TextView) convertView.findViewById(R.id.floor);
			holder.img = (ImageView) convertView.findViewById(R.id.avatar);
			convertView.setTag(holder);
		} else {
			holder = (HolderNews) convertView.getTag();
		}
		holder.uname.setTextColor(Color.parseColor("#72aaf1"));
		holder.title.setVisibility(View.GONE);
		holder.uname.setText(getItem(position).from_uname);
		// add_time is expected as a numeric string, which TimeUtil.formateDate formats with an
		// empty second argument. If parsing or formatting throws, for example on null or non-digit
		// text, the raw add_time string is shown instead.
		try {
			holder.createdate.setText(TimeUtil.formateDate(Long.parseLong(getItem(position).add_time), ""));
		} catch (Exception e) {
			holder.createdate.setText(getItem(position).add_time);
		}
		holder.content.setText(getItem(position).message);
		ImageLoader.getInstance().displayImage(getItem(position).from_avatar, holder.img, Utils.mHeadOptions);
		return convertView;
	}

	protected class HolderNews {
		TextView uname;
		TextView floor;
		TextView title;
		TextView content;
		TextView createdate;
		ImageView img;
	}
}
