package com.zenlarel.DigitalInk.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

/**
 * this class is to record the point and draw it onto a canvas in a certain way.
 * it is a standard way to show the ink on the screen.
 */
public class DrawPathNormal {

	private static final int INVALIDATE_EXTRA_BORDER = 20;
		
	private int mXPositionPre = 0;
	private int mYPositionPre = 0;
	private int mXPositionEndPre = 0;
	private int mYPositionEndPre = 0;
	private final Rect mInvalidRect = new Rect();
	
	private View mView;
	
	/**
	 * @param view the view to invalidate while drawing
	 */
	public DrawPathNormal(View view) {
		super();
		mView = view;
	}

	
	/**
	 * start a stroke on the path at the given point
	 * 
	 * @param x x-coordinate of the point
	 * @param y y-coordinate of the point
	 * @param path the path for drawing a character
	 * @param mPaint the paint for drawing the line
	 * @param canvas the canvas where the parts of the ink draws on 
	 */
	public void onTouchDown(int x, int y, Path path, Paint mPaint, Canvas canvas) {
		path.moveTo(x, y);
		mInvalidRect.set(x - INVALIDATE_EXTRA_BORDER,
				y - INVALIDATE_EXTRA_BORDER, x + INVALIDATE_EXTRA_BORDER, y
						+ INVALIDATE_EXTRA_BORDER);
		if (!mInvalidRect.isEmpty())
		{
			mView.invalidate(mInvalidRect);
		}
		
		// for the next move, as a reference.
		mXPositionPre = x;
		mYPositionPre = y;
		mXPositionEndPre = x;
		mYPositionEndPre = y;
	}

	/**
	 * extend the path to the moving point and refresh the changed area.
	 * 
	 * @param x x-coordinate of the point
	 * @param y y-coordinate of the point
	 * @param path the path for drawing a character
	 * @param mPaint the paint for drawing the line
	 * @param canvas the canvas where the parts of the ink draws on 
	 */
	public void onTouchMove(int x, int y, Path path, Paint mPaint, Canvas canvas) {
		float endPointX = (mXPositionPre + x) / 2.0f;
		float endPointY = (mYPositionPre + y) / 2.0f;
		// An empty path means no touch down was seen; the move is treated as a touch down so that
		// quadTo has a start point.
		if (path.isEmpty()) {
			onTouchDown(x, y, path, mPaint, canvas);
		}
		// Draws from the previous midpoint to the new midpoint, with the previous raw point as
		// control, so the joins stay smooth.
		path.quadTo(mXPositionPre,mYPositionPre, endPointX, endPointY);
		int ltPointX = 0;
		int rbPointX = 0;
		// The rectangle spans the previous and the new midpoint, padded by INVALIDATE_EXTRA_BORDER
		// on every side.
		if ((int)endPointX > mXPositionEndPre) {
			ltPointX = mXPositionEndPre	- INVALIDATE_EXTRA_BORDER;
			rbPointX = (int) endPointX + INVALIDATE_EXTRA_BORDER;
		}
		else {
			ltPointX = (int) endPointX - INVALIDATE_EXTRA_BORDER;
			rbPointX = mXPositionEndPre + INVALIDATE_EXTRA_BORDER;
		}
		int ltPointY = 0;
		int rbPointY = 0;
		if ((int)endPointY > mYPositionEndPre) {
			ltPointY = mYPositionEndPre - INVALIDATE_EXTRA_BORDER;
			rbPointY = (int) endPointY + INVALIDATE_EXTRA_BORDER;
		}
		else {
			ltPointY = (int) endPointY - INVALIDATE_EXTRA_BORDER;
			rbPointY = mYPositionEndPre + INVALIDATE_EXTRA_BORDER;
		}
		mInvalidRect.set(ltPointX, ltPointY, rbPointX, rbPointY);
		if (!mInvalidRect.isEmpty())
		{
			mView.invalidate(mInvalidRect);
		}
		// Midpoints are truncated to int for the next rectangle, which can lose up to one pixel.
		mXPositionEndPre = (int) endPointX;
		mYPositionEndPre = (int) endPointY;
		mXPositionPre = x;
		mYPositionPre = y;
	}

	/**
	 * extend the path to the last point and refresh the changed area.
	 * 
	 * @param x x-coordinate of the point
	 * @param y y-coordinate of the point
	 * @param path the path for drawing a character
	 * @param mPaint the paint for drawing the line
	 * @param canvas the canvas where the parts of the ink draws on 
	 */
	public void onTouchUp(int x, int y, Path path, Paint mPaint, Canvas canvas) {
		// Nothing is drawn without a canvas or when the stroke never started.
		if (canvas != null && !path.isEmpty()) {
			float endPointX = (mXPositionPre + x) / 2.0f;
			float endPointY = (mYPositionPre + y) / 2.0f;

			if (path.isEmpty()) {
				onTouchMove(x, y, path, mPaint, canvas);
			}
			// Ends the path at the midpoint toward the release point, not at the release point
			// itself.
			path.quadTo(mXPositionPre,mYPositionPre, endPointX, endPointY);

			int ltPointX = 0;
			int rbPointX = 0;
			if ((int)endPointX > mXPositionEndPre) {
				ltPointX = mXPositionEndPre	- INVALIDATE_EXTRA_BORDER;
				rbPointX = (int) endPointX + INVALIDATE_EXTRA_BORDER;
			}
			else {
				ltPointX = (int) endPointX - INVALIDATE_EXTRA_BORDER;
				rbPointX = mXPositionEndPre + INVALIDATE_EXTRA_BORDER;
			}
			int ltPointY = 0;
			int rbPointY = 0;
			if ((int)endPointY > mYPositionEndPre) {
				ltPointY = mYPositionEndPre - INVALIDATE_EXTRA_BORDER;
				rbPointY = (int) endPointY + INVALIDATE_EXTRA_BORDER;
			}
			else {
				ltPointY = (int) endPointY - INVALIDATE_EXTRA_BORDER;
				rbPointY = mYPositionEndPre + INVALIDATE_EXTRA_BORDER;
			}
			mInvalidRect.set(ltPointX, ltPointY, rbPointX, rbPointY);	
			if (!mInvalidRect.isEmpty())
			{
				mView.invalidate(mInvalidRect);
			}
			
		}
	}
	
}
