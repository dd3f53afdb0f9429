/*
 * Binds CommentBean items into list rows, one recycled item_comment view per row with its
 * TextViews cached in a HolderNews tag. Each row's title is rebuilt from up to three inline icons,
 * for is_top, is_recom and has_pic, followed by the title text. The date, reply count and laud
 * count are then filled in. Taps on the laud count go to the listener inherited from
 * BaseArrayAdapter, with the tag "zan" and the row's position.
 */
package com.velmerix.yongyaozhushou.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.bean.CommentBean;
import com.telmevik.baselib.base.BaseArrayAdapter;

public class CommentAdapter extends BaseArrayAdapter<CommentBean> {

	public CommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderNews holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_comment, parent, false);
			holder = new HolderNews();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.replay = (TextView) convertView.findViewById(R.id.replay);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.zan = (TextView) convertView.findViewById(R.id.zan);
			convertView.setTag(holder);
		} else {
			holder = (HolderNews) convertView.getTag();
		}
		// The title is built with append, so it must be cleared first; otherwise a recycled row
		// would keep the previous item's icons and text.
		holder.title.setText("");
		if (getItem(position).is_top != 0) {
			// The character "h" is only a placeholder that the ImageSpan draws over with the icon,
			// and the trailing space separates it from the next icon or the title. The bounds must
			// be set, or the drawable has no size and nothing shows.
			SpannableString spanText = new SpannableString("h ");
			Drawable mDrawable = mContext.getResources().getDrawable(R.drawable.icon_ding);
			mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
			spanText.setSpan(new ImageSpan(mDrawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.title.append(spanText);
		}
		if (getItem(position).is_recom != 0) {
			SpannableString spanText = new SpannableString("h ");
			Drawable mDrawable = mContext.getResources().getDrawable(R.drawable.icon_jing);
			mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
			spanText.setSpan(new ImageSpan(mDrawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.title.append(spanText);
		}
		if (getItem(position).has_pic != 0) {
			SpannableString spanText = new SpannableString("h ");
			Drawable mDrawable = mContext.getResources().getDrawable(R.drawable.icon_img);
			mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
			spanText.setSpan(new ImageSpan(mDrawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.title.append(spanText);
		}
		holder.title.append(getItem(position).title);
		holder.date.setText(getItem(position).created);
		holder.replay.setText("回复 " + String.valueOf(getItem(position).replys));
		holder.zan.setText(String.valueOf(getItem(position).lauds));
		holder.zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onViewClick(position, "zan", v);
			}
		});
		return convertView;
	}

	protected class HolderNews {
		TextView title;
		TextView zan;
		TextView replay;
		TextView date;
	}
}
