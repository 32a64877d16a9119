/*
 * Draws the current pinyin composing string on one line and sizes itself to fit it.
 * setPinyinSpellingInfo stores the text, remeasures, and requests a layout and a redraw. onMeasure
 * derives the width from the text, and onDraw paints it at the left margin using the font metrics
 * taken once in the constructor.
 */
package net.zenlarel.scutgPen.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.zenlarel.android.cappuccino.R;

public class PinyinSpellingView extends View {
	private String mPinyinStr;
	private int mPaddingLeft = 0;
	private int mPaddingRight = 0;
	private int mPaddingTop = 3;
	private int mPaddingBottom = 3;

	// The view's size.
	public int mWidth = 480;
	public int mHeight = 40; // Actual painting height

	private Paint mPaint;
	private Paint.FontMetricsInt mFmi;
	private int mStrColor;
	private int mFontSize;

	// Left/Right margins for the Pinyin string line.
	private static final int LEFT_RIGHT_MARGIN = 5;

	public PinyinSpellingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources r = context.getResources();
		mStrColor = r.getColor(R.color.composing_color);
		mFontSize = r.getDimensionPixelSize(R.dimen.letters_composing_font_size);

		mPaint = new Paint();
		mPaint.setColor(mStrColor);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(mFontSize);
		mFmi = mPaint.getFontMetricsInt();

		// The height fits the font's full top-to-bottom extent plus 3 px above and below, and
		// stays fixed whatever the text. For example, top -20 and bottom 5 give 31.
		mHeight = mFmi.bottom - mFmi.top + mPaddingTop + mPaddingBottom;
	}

	public void setPinyinSpellingInfo(String pinyinStr) {
		if (pinyinStr != null) {
			mPinyinStr = pinyinStr;
		} else {
			mPinyinStr = "";
		}

		measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unset or empty string collapses the width to zero, while the height stays as set in
		// the constructor.
		if (null == mPinyinStr || mPinyinStr.length() < 1) {
			mWidth = 0;
		} else {
			mWidth = mPaddingLeft + mPaddingRight + LEFT_RIGHT_MARGIN * 2;
			mWidth += (int) mPaint.measureText(mPinyinStr, 0,
					mPinyinStr.length());
		}

		setMeasuredDimension((int) (mWidth + 0.5f), mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = mPaddingLeft + LEFT_RIGHT_MARGIN;
		// The baseline sits -top below the top padding so the tallest glyphs start at the padding.
		// With top -20 this gives y = 23.
		float y = -mFmi.top + mPaddingTop;
		canvas.drawText(mPinyinStr, 0, mPinyinStr.length(), x, y,
				mPaint);
	}
}
