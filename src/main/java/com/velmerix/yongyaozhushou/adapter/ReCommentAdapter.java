/*
 * Binds the replies of a BBSDetailBean to item_head_detail rows. Each row has a blue user name, a
 * floor label derived from the row position, the reply time, the reply text and the avatar.
 * Tapping the avatar opens that user's detail screen through IntentUtil with the reply's uid. The
 * title view is hidden for every row.
 */
package com.velmerix.yongyaozhushou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.bean.BBSDetailBean;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.velmerix.yongyaozhushou.util.Utils;
import com.telmevik.baselib.base.BaseArrayAdapter;
import com.telmevik.baselib.util.TimeUtil;

public class ReCommentAdapter extends BaseArrayAdapter<BBSDetailBean.Reply> {

	public ReCommentAdapter(Context context) {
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
		String floor;
		// Positions 0, 1 and 2 get fixed labels. From position 3 on, the label is the position
		// plus 2 followed by 楼, so position 3 shows 5楼 and position 4 shows 6楼.
		switch (position) {
		case 0:
			floor = "沙发";
			break;
		case 1:
			floor = "板凳";
			break;
		case 2:
			floor = "地板";
			break;
		default:
			floor = (position + 2) + "楼";
			break;
		}
		holder.floor.setText(floor);
		holder.uname.setText(getItem(position).uname);
		// A numeric add_time is formatted by TimeUtil. Any exception, such as one on null or
		// non-numeric text, falls back to showing the raw value.
		try {
			holder.createdate.setText(TimeUtil.formateDate(Long.parseLong(getItem(position).add_time), ""));
		} catch (Exception e) {
			holder.createdate.setText(getItem(position).add_time);
		}
		holder.content.setText(getItem(position).cnt);
		ImageLoader.getInstance().displayImage(getItem(position).avatar, holder.img, Utils.mHeadOptions);
		// A new listener is set on each bind, so a recycled avatar opens the user at the current
		// position, not the one it first showed.
		holder.img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intent2UserDetail(mContext, getItem(position).uid);
			}
		});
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
