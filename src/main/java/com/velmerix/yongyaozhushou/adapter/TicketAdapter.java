/*
 * Binds each TicketBean to an item_ticket row and keeps the row's views in a holder stored in the
 * view tag. The title gets a category label as a prefix, and a red-highlighted score line appears
 * only for positive scores.
 */
package com.velmerix.yongyaozhushou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.bean.TicketBean;
import com.telmevik.baselib.base.BaseArrayAdapter;
import com.telmevik.baselib.util.TextSpanUtil;

public class TicketAdapter extends BaseArrayAdapter<TicketBean>{

	public TicketAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderNews mHolderNews;
		// A null convertView means there is no recycled row, so the layout is inflated and both
		// TextViews are looked up once; recycled rows read the holder back from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ticket, null);
			mHolderNews = new HolderNews();
			mHolderNews.title = (TextView) convertView.findViewById(R.id.title);
			mHolderNews.score = (TextView) convertView.findViewById(R.id.score);
			convertView.setTag(mHolderNews);
		} else {
			mHolderNews = (HolderNews) convertView.getTag();
		}
		
		String cate = "调查问卷";
		// A cate of 1 picks the second label; any other value, including 0, keeps the first.
		if (getItem(position).cate == 1) {
			cate = "有奖问答";
		}
		mHolderNews.title.setText("【" + cate + "】  " + getItem(position).title);	
		// Both branches set visibility because a recycled row may still hold an earlier item's
		// state; a score of 0 or less hides the line.
		if (getItem(position).score > 0) {
			mHolderNews.score.setVisibility(View.VISIBLE);
			TextSpanUtil.handlText(
					mHolderNews.score, 
					Color.RED, 
					1f, 
					"参见活动可获得",
					String.valueOf(getItem(position).score),
					"积分");
		}else{
			mHolderNews.score.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	protected class HolderNews {
		TextView title,score;
	}

}
