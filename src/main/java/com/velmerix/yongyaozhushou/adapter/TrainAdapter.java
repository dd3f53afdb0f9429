/*
 * Binds each TrainBean to an item_train row: name, company, click-count text from getPV, a points
 * line written by the bean's getIntegral, and a duration in minutes only for type 2 courses. The
 * row's views are cached in a holder kept in the view tag.
 */
package com.velmerix.yongyaozhushou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.bean.TrainBean;
import com.telmevik.baselib.base.BaseArrayAdapter;

public class TrainAdapter extends BaseArrayAdapter<TrainBean>{

	public TrainAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderNews mHolderNews;
		// Views are inflated and looked up only for new rows; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_train, null);
			mHolderNews = new HolderNews();
			mHolderNews.title = (TextView) convertView.findViewById(R.id.title);
			mHolderNews.company = (TextView) convertView.findViewById(R.id.company);
			mHolderNews.pv = (TextView) convertView.findViewById(R.id.pv);
			mHolderNews.point = (TextView) convertView.findViewById(R.id.point);
			mHolderNews.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(mHolderNews);
		} else {
			mHolderNews = (HolderNews) convertView.getTag();
		}
		mHolderNews.title.setText(getItem(position).tm_name);
		mHolderNews.company.setText(getItem(position).tm_company);
		mHolderNews.pv.setText(getItem(position).getPV());
		// getIntegral writes straight into the TextView instead of returning text, so the bean
		// decides the points wording.
		getItem(position).getIntegral(mHolderNews.point);
		// Visibility is set in both branches so a recycled row from a type 2 item does not keep
		// showing its duration.
		if (getItem(position).tm_type == 2) {
			mHolderNews.time.setVisibility(View.VISIBLE);
			mHolderNews.time.setText(getItem(position).tm_duration+"分钟");
		}else{
			mHolderNews.time.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	protected class HolderNews {
		TextView title,company,pv,point,time;
	}

}
