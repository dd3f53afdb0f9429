/*
 * Draws an ImageView as a circle in layers: an outer disc, then an inner disc one border thickness
 * smaller, then the image clipped to a circle two thicknesses smaller. A color of 0 skips its
 * disc.
 */
package com.telmevik.baselib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telmevik.baselib.R;

/**
 * 圆形图片，可带内外两圈边框（roundedimageview 属性）
 */
public class RoundImageView extends ImageView {
	/**
	 * Read in pixels from border_thickness; it stays 0 when the one-argument constructor is used.
	 */
	private int mBorderThickness = 0;
	private int mInsideColor = 0;
	private int mOutsideColor = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClip = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		mInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		mOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	public void setInsideColor(int color) {
		mInsideColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The radius fits the shorter side. With a 200×120 view and a 10 px border, the outer disc
		// is 60, the inner disc 50 and the image clip 40.
		float radius = Math.min(cx, cy);
		if (mOutsideColor != 0) {
			mPaint.setColor(mOutsideColor);
			canvas.drawCircle(cx, cy, radius, mPaint);
		}
		if (mInsideColor != 0) {
			mPaint.setColor(mInsideColor);
			canvas.drawCircle(cx, cy, radius - mBorderThickness, mPaint);
		}
		mClip.reset();
		// Clamped at 0, so a border thicker than half the radius gives an empty clip rather than a
		// negative radius.
		mClip.addCircle(cx, cy, Math.max(0, radius - 2 * mBorderThickness), Path.Direction.CW);
		// save and restore limit the clip to super.onDraw, so later drawing on this canvas is not
		// clipped.
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
