/*
 * Bottom-anchored dialog that stretches to the full screen width, holding a column of tappable
 * text items and a cancel button. The constructor inflates the layout and then sets the window
 * properties; after that, callers append items with addItem. Tapping outside the dialog or the
 * cancel button dismisses it.
 */
package com.telmevik.baselib.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmevik.baselib.R;

/**
 * 底部弹出可自定义内容窗口
 */
@SuppressWarnings("deprecation")
public class BottomMenuDialog extends Dialog {

	private Context mContext;

	private LinearLayout btn_layout;

	public BottomMenuDialog(Context context) {
		super(context, R.style.dialog_bottom_menu);
		mContext = context;
		init();
		// init must run first, because addItem needs the btn_layout that it finds.
		setProperty();
	}

	/**
	 * Each call appends a centred 16sp item below the earlier ones, with 10 dp of padding on every
	 * side, e.g. 30 px at density 3.
	 */
	public void addItem(String text, View.OnClickListener listener) {
		TextView tv = new TextView(mContext);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(mLayoutParams);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16f);
		tv.setText(text);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
		tv.setPadding(padding, padding, padding, padding);
		btn_layout.addView(tv);
		tv.setOnClickListener(listener);
	}

	private void init() {
		setContentView(R.layout.dialog_bottommenu);
		// Item container looked up once; every addItem call adds to it.
		btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
		findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	// 设置dialog属性
	private void setProperty() {
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		Display d = win.getWindowManager().getDefaultDisplay(); // 获取屏幕
		// Dims the content behind the dialog to 30 percent.
		lp.dimAmount = 0.3f;
		// Multiplier of 1, so the dialog is exactly as wide as the default display.
		lp.width = 1 * d.getWidth(); // 宽度是屏幕的百分比
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
	}

}
