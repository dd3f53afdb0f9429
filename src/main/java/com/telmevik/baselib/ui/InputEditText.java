package com.telmevik.baselib.ui;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * EditText that reports keyboard-related focus changes to an InputListener and moves focus away on
 * Back.
 */
public class InputEditText extends EditText {
	private InputListener mListener;
	/**
	 * View that receives focus when Back is pressed, pulling focus out of this field.
	 */
	private View otherView;

	public InputEditText(Context context) {
		this(context, null);
	}

	public InputEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public InputEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Gaining focus reports onOpen and losing it reports onClose, whenever a listener is set.
		setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (mListener != null)
						mListener.onOpen();
				} else {
					if (mListener != null)
						mListener.onClose();
				}
			}
		});
	}

	/**
	 * The view must be non-null whenever the listener is, because the Back handling below focuses
	 * it without a null check.
	 */
	public void setListener(InputListener listener, View view) {
		this.mListener = listener;
		this.otherView = view;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Only ACTION_DOWN is handled, so one Back press gives at most one onClose.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mListener != null) {
			otherView.setFocusable(true);
			otherView.requestFocus();
			if (isFocused()) // else losing focus has reported the close
				mListener.onClose();
		}
		// The event is never consumed here, so the input method still receives Back as usual.
		return super.dispatchKeyEventPreIme(event);
	}

	public interface InputListener {
		public void onOpen();

		public void onClose();
	}

	/** 关闭软键盘 */
	public void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	/** 开启软键盘 */
	public void openSoftInput() {
		// Focus is taken first, because showSoftInput acts on the view that holds input focus.
		this.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(this, 0);
	}

	/** 软键盘开关 */
	public void toggleSoftInput() {
		InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard; HIDE_NOT_ALWAYS lets a keyboard that was shown implicitly be
		// hidden.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public boolean getSoftInputState() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// True when this view is the input method's active target.
		return imm.isActive(this);
	}

	/**
	 * true shows the text in plain form, false masks it as a password.
	 */
	public void isHideContent(boolean isFlag) {
		if (isFlag) {//如果选择，则设置密码可见，否则设置密码不可见  
			setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	/**
	 * 点击右侧区域时清空输入内容
	 */
	private OnTouchListener txtClear_OnTouch = new OnTouchListener() {
		public boolean onTouch(View v, android.view.MotionEvent event) {
			boolean pressed = false;
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int curX = (int) event.getX();
					if (curX > (v.getWidth() - 38)) {
						if (!TextUtils.isEmpty(getText())) {
							setText("");
							pressed = true;
							// 当前输入法状态
							int stateNow = getInputType();
							// 设置当前状态为不可用，获取焦点，重新恢复状态
							setInputType(InputType.TYPE_NULL);
							onTouchEvent(event);
							// 恢复编辑框状态
							setInputType(stateNow);
						}
					}
					break;
				default:
					break;
			}
			return pressed;
		}
	};

}
