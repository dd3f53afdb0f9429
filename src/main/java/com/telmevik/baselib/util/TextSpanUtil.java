/*
 * Builds styled TextView content. The handlText overloads funnel into one method that wraps a
 * string in size, colour and bold spans over its whole length and appends it, with optional plain
 * text before and after. setTextDrawable places one drawable on a chosen side of the view.
 */
package com.telmevik.baselib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.telmevik.baselib.R;

/**
 * TextView SpanSize
 */
public class TextSpanUtil {

    /** 设定的最小字体缩放 */
    public static float default_min_size = 0.7f;
    /** 设定的最大字体缩放 */
    public static float default_max_size = 1.2f;

    public static void setTextDrawable(TextView mTextView, Drawable mDrawable, int direct) {
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first; a direct value outside 0 to 3 attaches nothing, though the bounds are still set.
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        // left drawable top drawable right drawable bottom drawable
        switch (direct) {
        case 0:
            mTextView.setCompoundDrawables(mDrawable, null, null, null);
            break;
        case 1:
            mTextView.setCompoundDrawables(null, mDrawable, null, null);
            break;
        case 2:
            mTextView.setCompoundDrawables(null, null, mDrawable, null);
            break;
        case 3:
            mTextView.setCompoundDrawables(null, null, null, mDrawable);
            break;
        default:
            break;
        }
    }

    public static void handlTextWrap(TextView mTextView, Context mContext, String anchor, String text) {
        // The newline puts the styled text on the line after the anchor, and nothing plain follows
        // it.
        handlText(mTextView, mContext, anchor + "\n", text, "");
    }

    public static void handlText(TextView mTextView, Context mContext, String anchor, String text, String oldOrNew) {
        // Uses the color_black resource and default_max_size, so the text is drawn 1.2 times
        // larger.
        handlText(mTextView, mContext.getResources().getColor(R.color.color_black), default_max_size, anchor, text, oldOrNew);
    }

    public static void handlText(TextView mTextView, int color, float size, String anchor, String text, String oldOrNew) {
        // setText replaces any earlier content, so this overload starts the view afresh while the
        // other overloads only append.
        mTextView.setText(anchor);
        handlText(mTextView, color, size, text);
        mTextView.append(oldOrNew);
    }

    public static void handlText(TextView mTextView, int color, float size, String text) {
        // A bold value of -1 adds no style span.
        handlText(mTextView, color, size, -1, text);
    }

    /**
     * color is a colour value, not a resource id; 0 means no colour, size 1.0 no
     * scaling, bold -1 no style.
     */
    public static void handlText(TextView mTextView, int color, float size, int bold, String text) {
        // For example, color 0, size 1.2f and bold -1 append the text scaled 1.2 times with no
        // colour or style span.
        SpannableString span = new SpannableString(text);
        if (size != 1.0f)
            span.setSpan(new RelativeSizeSpan(size), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (color != 0)
            span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold != -1)
            span.setSpan(new StyleSpan(bold), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.append(span);
    }
}
