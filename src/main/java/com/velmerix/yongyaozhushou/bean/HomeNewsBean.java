/*
 * A serializable home-feed item for a news or course entry. getPV builds click-count text, and
 * getIntegral writes a red-highlighted points line into the given TextView.
 */
package com.velmerix.yongyaozhushou.bean;

import android.graphics.Color;
import android.widget.TextView;

import com.telmevik.baselib.util.TextSpanUtil;

import java.io.Serializable;

public class HomeNewsBean implements Serializable{

	public String id;
	public String title;
	public String content;
	public String pv;
	public String md;
	public int tm_win_integral;//点击该课程讲获得的积分
	public int tm_consume_integral;//浏览该课程消耗的积分
	public int tm_type;//课程类型
	public String tm_name;//课程名称
	public String tm_duration;//课程时长
	public int tm_is_consume;//用户已经浏览（0未消耗，1已消耗）
	public String created;//时间
	
	public String getPV() {
		// pv is joined as it is, so a null pv shows as the text "null".
		return "点击量："+pv;
	}

	public void getIntegral(TextView mText) {
		// When both are zero the text is cleared. If only consume is zero, the earn amount is
		// shown; if only win is zero, the consume amount. If both are non-zero, neither branch
		// runs and the view keeps its previous text.
		if(tm_consume_integral == 0 && tm_win_integral == 0){
			mText.setText("");
		}else{
			if (tm_consume_integral == 0) {
				TextSpanUtil.handlText(
						mText, 
						Color.RED, 
						1f, 
						"浏览获得",
						String.valueOf(tm_win_integral),
						"积分");
			}
			if (tm_win_integral == 0) {
				TextSpanUtil.handlText(
						mText, 
						Color.RED, 
						1f, 
						"浏览消耗",
						String.valueOf(tm_consume_integral),
						"积分");
			}
		}
	}

}
