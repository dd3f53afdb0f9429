/*
 * Binds BBSPMBean entries to the shared item_head_detail layout as a compact list row with sender
 * name, time, message and avatar. The views are used apart from what their ids suggest: the time
 * goes in the floor view and the message in the createdate view. The content and title views are
 * hidden.
 */
package com.velmerix.yongyaozhushou.adapter;

import android.content.Context;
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

public class PmListAdapter extends BaseArrayAdapter<BBSPMBean> {

	public PmListAdapter(Context context) {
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
		holder.uname.setText(getItem(position).from_uname);
		// This uses the same parse-then-fallback as the comment adapter: a numeric add_time is
		// formatted, and anything that throws, such as a null or non-numeric value, is shown as
		// the raw string.
		try {
			holder.floor.setText(TimeUtil.formateDate(Long.parseLong(getItem(position).add_time), ""));
		} catch (Exception e) {
			holder.floor.setText(getItem(position).add_time);
		}
		holder.createdate.setText(getItem(position).message);
		ImageLoader.getInstance().displayImage(getItem(position).from_avatar, holder.img, Utils.mHeadOptions);
		// Both views are hidden on every bind, so the row shows only the name, time, message and
		// avatar.
		holder.content.setVisibility(View.GONE);
		holder.title.setVisibility(View.GONE);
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
