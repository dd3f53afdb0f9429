/*
 * A training course entry read by TrainAdapter. getPV and getIntegral format the click count and
 * points for display, and isRepart and isTest answer status questions from the integral and flag
 * fields.
 */
package com.velmerix.yongyaozhushou.bean;

import android.graphics.Color;
import android.widget.TextView;

import com.telmevik.baselib.util.TextSpanUtil;

public class TrainBean {

	public String id;
	public String tm_file_name;
	public String tm_file_url;
	public String pv;
	public String tm_name;
	public String tm_company;
	public String tm_duration;
	public int tm_consume_integral;//浏览该课程消耗的积分。
	public int tm_win_integral;//点击该课程讲获得的积分。
	public int tm_type;//课程类型
	public int tm_total_integral;//该课程总奖励积分
	public int tm_contains_test;//是否包含试卷
	public int tm_is_consume;//用户已经浏览（0未消耗，1已消耗）
	public String created;
	public int tm_is_win;//用户已经获得总积分（0未领取，1已领取）
	
	public String getPV() {
		return "点击量："+pv;
	}

	/**
	 * When both amounts are zero the text is cleared. If only consume is zero, the earn amount is
	 * shown; if only win is zero, the consume amount. If both are non-zero, nothing is written.
	 */
	public void getIntegral(TextView mText) {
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

	/**
	 * True when the course pays points that were already received, for example win 5 with is_win
	 * 1, or costs points not yet paid, for example consume 3 with is_consume 0.
	 */
	public boolean isRepart() {
		//是否重培
		return (tm_win_integral > 0 && tm_is_win == 1) || (tm_consume_integral > 0 && tm_is_consume == 0);
	}

	/**
	 * Any tm_is_win other than 1, including 0, gives true.
	 */
	public boolean isTest() {
		//获取积分领取状况
		return tm_is_win != 1;
	}

}
