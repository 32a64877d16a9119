/*
 * Keeps one chosen colour, mCenterColor, which touches and setCenterInitialColor both write before
 * requesting a redraw. onDraw paints the eight fixed colours as equal columns in the top 60% and
 * the chosen one as a bar below them.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 颜色选择视图: a row of colours above a bar in the middle that shows the chosen colour; a touch
 * picks the colour of the column under it and reports it to the listener.
 */
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int[] COLORS = { Color.RED, 0xFFFF8000, Color.YELLOW, Color.GREEN,
			Color.CYAN, Color.BLUE, 0xFF8000FF, Color.BLACK };

	private OnColorChangedListener mListener = null;
	private int mCenterColor = Color.RED;
	private Paint mPaint = new Paint();

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	public void setCenterInitialColor(int color) {
		mCenterColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = (float) getWidth() / COLORS.length;
		float rowHeight = getHeight() * 0.6f;
		for (int i = 0; i < COLORS.length; i++) {
			mPaint.setColor(COLORS[i]);
			canvas.drawRect(i * cell, 0, (i + 1) * cell, rowHeight, mPaint);
		}
		// 当前颜色
		mPaint.setColor(mCenterColor);
		canvas.drawRect(getWidth() / 4f, getHeight() * 0.7f, getWidth() * 3 / 4f, getHeight(), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only x decides the pick: width 400 and x 130 give 130*8/400 = 2, yellow. Down, move and
		// up events all re-pick and notify. max(1, …) avoids dividing by zero before layout, and
		// the clamp maps an x off either side to the end colours.
		int i = (int) (event.getX() * COLORS.length / Math.max(1, getWidth()));
		mCenterColor = COLORS[Math.max(0, Math.min(COLORS.length - 1, i))];
		invalidate();
		if (mListener != null) {
			mListener.colorChanged(mCenterColor);
		}
		// True keeps the gesture's later events coming here.
		return true;
	}
}
