package com.zenlarel.DigitalInk.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import java.util.Vector;

public class DrawPathInk {

	private static final float TOUCH_TOLERANCE = 1.5f;
	private static final int INVALIDATE_EXTRA_BORDER = 20;
	
	private float mDensity = 1;
	float mMaxSpeed = 18f;
	float mMinSpeed = 1f;
	float mMaxWidth = 15;
	float mMinWidth = 3f;
	float mTolerance = 0.5f;
	
	private float mLastPointX = 0.0f;
	private float mLastPointY = 0.0f;
	private float mLastWidth = 3;
	
	private DigitInk mDigitInk = new DigitInk();
	
	private View mView;

	
	/**
	 * @param view the view to invalidate while drawing
	 * @param density density of the screen
	 * @param width width of the line defined by the user
	 */
	public DrawPathInk(View view, float density, int width) {
		super();
		mDensity = density;
		configure(width, density);
		// Must follow configure(width, density) so the scaled values reach DigitInk.
		mDigitInk.dInkConfiguration.configure(mMaxWidth, mMinWidth, mMaxSpeed, mMinSpeed, mTolerance);
		mView = view;
	}
	
	/**
	 * configures the parameters for the drawing the line
	 * 
	 * @param Width width of the line defined by the user
	 * @param Density density of the screen
	 */
	public void configure(int Width, float Density)
	{
		int mWidth = Width;
		// The user width is capped at 4 pixels per density unit before the width range is derived.
		// Example: Width 10 at density 2 caps to 8, giving MaxWidth 21 and MinWidth 9 / 6 + 1 = 2
		// in integer math.
		int standardW = (int) (4.0f * Density);
		if (mWidth > standardW) {
			mWidth = standardW;
		}		
		this.mMaxWidth = mWidth + 13;
		this.mMinWidth = (mWidth + 1) / 6 + 1;
		// Multiplies the current field in place, so each call compounds the scaling.
		this.mMaxSpeed *= Density;
		this.mTolerance = 0.5f;
	}
	
	
	/**
	 * Resets the DigitInk trace.
	 */
	public void reset() 
	{
		this.mDigitInk.dInkTrace.ClearTrace();
	}
	

	/**
	 * record the first point of a stroke into the DigitInk trace
	 * 
	 * @param x x-coordinate of the point
	 * @param y y-coordinate of the point
	 * @param path the path for drawing a character
	 */
	public void onTouchDown(float x, float y, Path path) {
		// save the point
    	mDigitInk.dInkTrace.AddNewStroke();
    	mDigitInk.dInkTrace.AddNewPoint(new PointF(x,y));
    	
    	// move the drawing position
		path.reset();
		path.moveTo(x, y);
	}

	/**
	 * record the moving point into the trace, and draw the parts of the ink onto the canvas.
	 * 
	 * @param x x-coordinate of the point
	 * @param y y-coordinate of the point
	 * @param path the path for drawing a character
	 * @param mPaint the paint for drawing the line
	 * @param canvas the canvas where the parts of the ink draws on 
	 */
	public void onTouchMove(float x, float y, Path path, Paint mPaint, Canvas canvas) {
		PointF prePoint = mDigitInk.dInkTrace.GetCurrentPoint();
		// Treats a current point near the origin, including the (0, 0) fallback on an empty trace,
		// as having no stroke, and starts one instead.
		if (prePoint.x - 0.0f < 0.1f && prePoint.y - 0.0f < 0.1f)
		{
			onTouchDown(x, y, path);
		}
		else
		{
			float dx = Math.abs(x - mDigitInk.dInkTrace.GetCurrentPoint().x);
			float dy = Math.abs(y - mDigitInk.dInkTrace.GetCurrentPoint().y);
			// Moves smaller than TOUCH_TOLERANCE on both axes are dropped, so tiny jitter adds no
			// points.
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
			{
        		// save the point
				mDigitInk.dInkTrace.AddNewPoint(new PointF(x, y));
				try
				{
					// if it is not after a calling of onTouchDown(int x, int y),the exception will occur.
					Vector<Float[]> newBezierCurveGroup = mDigitInk.dInkTrace.GetCurrentBezierGroup();
					Rect invalidateRect = new Rect();
					for (Float[] bezierCurve : newBezierCurveGroup) {
						// Each curve piece is drawn separately, because every piece has its own
						// stroke width.
						path.reset();
						// move the drawing position
						path.moveTo(bezierCurve[0],bezierCurve[1]);
						path.quadTo(bezierCurve[2],bezierCurve[3],bezierCurve[4],bezierCurve[5]);

						// draw to the android.graphics.canvas
						mPaint.setStrokeWidth(bezierCurve[6] * this.mDensity);
						canvas.drawPath(path, mPaint);
						// The last piece's end point and width are kept so onTouchUp can draw the
						// closing line.
						mLastPointX = bezierCurve[4];
						mLastPointY = bezierCurve[5];
						mLastWidth = bezierCurve[6];
						
						int ltPointX = 0;
						int rbPointX = 0;
						// The invalidate rectangle spans the piece's start and end points, padded
						// by INVALIDATE_EXTRA_BORDER to cover the stroke width and the curve's
						// bulge toward the control point.
						if (bezierCurve[4] > bezierCurve[0]) {
							ltPointX = (int) (bezierCurve[0] - INVALIDATE_EXTRA_BORDER);
							rbPointX = (int) (bezierCurve[4] + INVALIDATE_EXTRA_BORDER);
						}
						else {
							ltPointX = (int) (bezierCurve[4] - INVALIDATE_EXTRA_BORDER);
							rbPointX = (int) (bezierCurve[0] + INVALIDATE_EXTRA_BORDER);
						}
						int ltPointY = 0;
						int rbPointY = 0;
						if (bezierCurve[5] > bezierCurve[1]) {
							ltPointY = (int) (bezierCurve[1] - INVALIDATE_EXTRA_BORDER);
							rbPointY = (int) (bezierCurve[5] + INVALIDATE_EXTRA_BORDER);
						}
						else {
							ltPointY = (int) (bezierCurve[5]	- INVALIDATE_EXTRA_BORDER);
							rbPointY = (int) (bezierCurve[1] + INVALIDATE_EXTRA_BORDER);
						}
						invalidateRect.set(ltPointX, ltPointY, rbPointX, rbPointY);
						if (!invalidateRect.isEmpty())
						{
							mView.invalidate(invalidateRect);
						}
					}
				}
				
				catch(Exception e) {

				}
			}
		}
	}
	
	/**
	 * draw and refresh the last part of the ink onto the canvas.
	 * 
	 * @param x x-coordinate of the point
	 * @param y y-coordinate of the point
	 * @param path the path for drawing a character
	 * @param mPaint the paint for drawing the line
	 * @param canvas the canvas where the parts of the ink draws on 
	 */
	public void onTouchUp(float x, float y, Path path, Paint mPaint, Canvas canvas)
	{
		// Skips the closing line when no curve piece was drawn since the last touch up; that state
		// is marked by an end point of (0, 0).
		if (!(Math.abs(this.mLastPointX - 0.0f) < 0.0001f) || !(Math.abs(this.mLastPointY - 0.0f) < 0.0001f))
		{
			path.moveTo((int)mLastPointX, (int)mLastPointY); 
			path.lineTo( x, y); 
			// The closing line is drawn slightly thinner than the last piece.
			mPaint.setStrokeWidth( mLastWidth * this.mDensity/1.2f);			
			canvas.drawPath(path, mPaint);
								
			path.reset();
						
			float ltPointX =  (mLastPointX < x) ? mLastPointX : x;
			float ltPointY = (mLastPointY < y) ? mLastPointY : y;
			float rbPointX = (mLastPointX > x) ? mLastPointX : x;
			float rbPointY = (mLastPointY > y) ? mLastPointY : y;
			Rect mInvalidRect = new Rect();
			mInvalidRect.set((int) ltPointX - INVALIDATE_EXTRA_BORDER,
					(int) ltPointY - INVALIDATE_EXTRA_BORDER, (int) rbPointX
							+ INVALIDATE_EXTRA_BORDER, (int) rbPointY
							+ INVALIDATE_EXTRA_BORDER);
			if (!mInvalidRect.isEmpty())
			{
				mView.invalidate(mInvalidRect);
			}
			
			// Clearing the end point marks the stroke as finished for the next onTouchUp.
			mLastPointX = 0.0f;
			mLastPointY = 0.0f;
			path.reset();
		}

	}
	
}
