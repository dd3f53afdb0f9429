/*
 * Single-line input row configured from XML attributes: an input type, an optional label or
 * drawable, initial text and hint, and a validation mode. The constructor reads android:inputType
 * through ATTRS, then the InputLayout styleable, then builds its children in initView. A non-empty
 * str attribute produces a label followed by a right-aligned field; otherwise a lone field is
 * shown, with the drawable on the chosen side. getText, setText and verfiy all work on the field
 * that getEditText last stored in mEditText.
 */
package com.telmevik.baselib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmevik.baselib.R;
import com.telmevik.baselib.util.ExpresssoinValidateUtil;

/**
 * 设置一些限制、样式之类的控件
 */
public class InputLayout extends LinearLayout {
	private EditText mEditText;
	private CharSequence defaultStr, defaultHint;
	private int drawableDirection;
	/**
	 * Holds one of the MODE_ values from the verfiyMode attribute; any other value means verfiy
	 * does no checks.
	 */
	private int verfiyMode = -1;
	private final int MODE_MORMAL = 0;
	private final int MODE_NOTNULL = 1;
	private final int MODE_PHONE = 2;
	/**
	 * These values match the drawableDirection attribute that selects the drawable's side.
	 */
	private final int left = 0;
	private final int top = 1;
	private final int right = 2;
	private final int bottom = 3;

	private int inputType = InputType.TYPE_CLASS_TEXT;
	/**
	 * Single-entry array, so index 0 in the first TypedArray is android:inputType.
	 */
	private final static int[] ATTRS = new int[] { android.R.attr.inputType };

	public InputLayout(Context context) {
		this(context, null);
	}

	public InputLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InputLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultStr = "";
		defaultHint = "";
		/** 设置控件的属性 */
		Drawable mDrawable;
		String str;
		setGravity(Gravity.CENTER_VERTICAL);
		TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);
		// Stays TYPE_CLASS_TEXT when the attribute is absent.
		inputType = ta.getInt(0, inputType);
		ta.recycle();
		ta = context.obtainStyledAttributes(attrs, R.styleable.InputLayout);
		mDrawable = ta.getDrawable(R.styleable.InputLayout_drawable);
		str = ta.getString(R.styleable.InputLayout_str);
		// getText returns null for an unset attribute, replacing the empty defaults above; setText
		// and setHint then leave the field empty.
		defaultStr = ta.getText(R.styleable.InputLayout_text);
		defaultHint = ta.getText(R.styleable.InputLayout_hint);
		verfiyMode = ta.getInt(R.styleable.InputLayout_verfiyMode, MODE_MORMAL);
		drawableDirection = ta.getInt(R.styleable.InputLayout_drawableDirection, left);
		ta.recycle();
		// Runs last, because getEditText reads inputType, defaultStr and defaultHint.
		initView(str, mDrawable);
	}

	/**
	 * Each call appends new children and replaces mEditText, so calling it again adds a second
	 * field.
	 */
	public void initView(String str, Drawable mDrawable) {
		EditText mEditText = getEditText();
		// A null or empty label selects the drawable layout; with a label, the drawable is
		// ignored.
		if (TextUtils.isEmpty(str)) {
			if (mDrawable != null) {
				// setCompoundDrawables draws nothing without bounds, so the drawable's minimum
				// size is used.
				mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
				switch (drawableDirection) {
					case left:
						mEditText.setCompoundDrawables(mDrawable, null, null, null);
						break;
					case top:
						mEditText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case right:
						mEditText.setCompoundDrawables(null, null, mDrawable, null);
						break;
					case bottom:
						mEditText.setCompoundDrawables(null, null, null, mDrawable);
						break;
				}
				// 5 dp gap between drawable and text, e.g. 15 px at density 3.
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
				mEditText.setCompoundDrawablePadding(padding);
			}
			addView(mEditText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} else {
			TextView mText = new TextView(getContext());
			mText.setText(str);
			mText.setPadding(0, 0, 0, 0);
			addView(mText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// The label keeps its own width, and the field is given the full remaining width with
			// its text right-aligned.
			mEditText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			mEditText.setGravity(Gravity.RIGHT);
			addView(mEditText);
		}
	}

	/**
	 * Side effect: stores the new field in mEditText, which the public accessors use.
	 */
	private EditText getEditText() {
		mEditText = new EditText(getContext());
		mEditText.setPadding(0, 0, 0, 0);
		mEditText.setBackground(null);
		mEditText.setInputType(inputType);
		mEditText.setText(defaultStr);
		mEditText.setHint(defaultHint);
		return mEditText;
	}

	public String getText() {
		// Trimmed, so input of spaces alone counts as empty in verfiy.
		return mEditText.getText().toString().trim();
	}

	public void setText(String str) {
		mEditText.setText(str);
	}

	/**
	 * Returns true when the input passes; each failure sets an error message on the field.
	 * MODE_PHONE checks for emptiness first, then hands the text to
	 * ExpresssoinValidateUtil.isMobilePhone.
	 */
	public boolean verfiy() {
		boolean code = true;
		switch (verfiyMode) {
			case MODE_MORMAL:
				break;
			case MODE_NOTNULL:
				if (TextUtils.isEmpty(getText())) {
					code = false;
					mEditText.setError("不能为空");
				}
				break;
			case MODE_PHONE:
				if (TextUtils.isEmpty(getText())) {
					code = false;
					mEditText.setError("不能为空");
				} else if (!ExpresssoinValidateUtil.isMobilePhone(getText())) {
					code = false;
					mEditText.setError("请输入正确的手机号码");
				}
				break;
			default:
				break;
		}
		return code;
	}
}
