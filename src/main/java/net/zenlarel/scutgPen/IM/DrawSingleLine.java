package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one horizontal sample line across its middle, as wide as drawNewLine last set.
 */
public class DrawSingleLine extends View {
	private Paint mPaint = new Paint();

	public DrawSingleLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
	}

	public void drawNewLine(int width) {
		// Stroke width in pixels. Until this is called the Paint default of 0, a hairline, is
		// used.
		mPaint.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		// The line covers the middle three quarters of the width.
		canvas.drawLine(getWidth() / 8f, y, getWidth() * 7 / 8f, y, mPaint);
	}
}
