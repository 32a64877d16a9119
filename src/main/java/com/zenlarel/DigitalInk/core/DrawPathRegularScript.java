/*
 * Turns touch points into a smoothed stroke on a Path and repaints only the area around each new
 * segment. Each move adds a quadratic curve whose control point is the previous touch point and
 * whose end is the midpoint between the previous and current points, so segments join at
 * midpoints. Raw coordinates collect in mPointArray as x,y pairs until onTouchUp, which resets the
 * path and the list and invalidates the whole view. Calls are expected as down, moves, up, and
 * mInvalidRect is reused by every call.
 */
package com.zenlarel.DigitalInk.core;

import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import java.util.Vector;

public class DrawPathRegularScript {
	public static final String TAG = "DrawPathRegularScript";

	/**
	 * Store (x, y) and (x', y')
	 */
	private Vector<Integer> mPointArray;

	private BrushRegularScriptCore mBrushRegularScriptCore;

	private View mView;
	/**
	 * Last raw touch point; it becomes the control point of the next curve.
	 */
	private int mXPositionPre = 0;
	private int mYPositionPre = 0;
	/**
	 * End of the last curve, cast to int, used as one corner of the next dirty rectangle.
	 */
	private int mXPositionEndPre = 0;
	private int mYPositionEndPre = 0;

	private int mStrokeWidth = 6;

	private final Rect mInvalidRect = new Rect();
	/**
	 * Padding in pixels added on each side of every dirty rectangle.
	 */
	private static final int INVALIDATE_EXTRA_BORDER = 10;

	public DrawPathRegularScript(View pView) {
		mView = pView;
		// Initialize two objects
		mPointArray = new Vector<Integer>();
		mBrushRegularScriptCore = new BrushRegularScriptCore();
	}

	public void setStrokeWidth(int pWidth) {
		// Integer division: widths 10 and 11 both give 7.
		mStrokeWidth = pWidth / 2 + 2;
	}

	public void onTouchDown(int pX, int pY, Path mPath) {
		Rect invalidRect;

		mPointArray.add(pX);
		mPointArray.add(pY);

		mPath.moveTo(pX, pY);

		invalidRect = mInvalidRect;
		// Example: touch at (100, 50) invalidates the square (90, 40, 110, 60).
		invalidRect.set(pX - INVALIDATE_EXTRA_BORDER, pY - INVALIDATE_EXTRA_BORDER, pX + INVALIDATE_EXTRA_BORDER, pY
				+ INVALIDATE_EXTRA_BORDER);
		if (!invalidRect.isEmpty()) {
			mView.invalidate(invalidRect);
		}
		mXPositionPre = pX;
		mYPositionPre = pY;

		// Setting the end point to the touch point makes the first move's dirty rectangle start
		// here.
		mXPositionEndPre = pX;
		mYPositionEndPre = pY;
	}

	public void onTouchMove(int pX, int pY, Path mPath) {
		mPointArray.add(pX);
		mPointArray.add(pY);

		Rect invalidRect = mInvalidRect;

		// Example: previous (100, 50) and current (110, 60) give the curve end (105.0, 55.0).
		float dX = (mXPositionPre + pX) / 2.0f;
		float dY = (mYPositionPre + pY) / 2.0f;

		// An empty path is restarted at the current point so quadTo has a start point.
		if (mPath.isEmpty()) {
			onTouchDown(pX, pY, mPath);
		}
		mPath.quadTo(mXPositionPre, mYPositionPre, dX, dY);
		// Update the range of the area to be invalidated
		if ((int) (dX) > mXPositionEndPre) {
			invalidRect.left = mXPositionEndPre - INVALIDATE_EXTRA_BORDER;
			invalidRect.right = (int) (dX) + INVALIDATE_EXTRA_BORDER;
		} else {
			invalidRect.left = (int) (dX) - INVALIDATE_EXTRA_BORDER;
			invalidRect.right = mXPositionEndPre + INVALIDATE_EXTRA_BORDER;
		}
		if ((int) (dY) > mYPositionEndPre) {
			invalidRect.top = mYPositionEndPre - INVALIDATE_EXTRA_BORDER;
			invalidRect.bottom = (int) (dY) + INVALIDATE_EXTRA_BORDER;
		} else {
			invalidRect.top = (int) (dY) - INVALIDATE_EXTRA_BORDER;
			invalidRect.bottom = mYPositionEndPre + INVALIDATE_EXTRA_BORDER;
		}
		invalidRect.set(invalidRect.left, invalidRect.top, invalidRect.right, invalidRect.bottom);
		if (!invalidRect.isEmpty()) {
			mView.invalidate(invalidRect);
		}

		mXPositionEndPre = ((int) dX);
		mYPositionEndPre = ((int) dY);

		mXPositionPre = pX;
		mYPositionPre = pY;

	}

	public void onTouchUp(int pX, int pY, Path mPath, Path mFilingPath) {

		Rect invalidRect;

		// A path emptied by an earlier onTouchUp gets no closing segment.
		if (!mPath.isEmpty()) {// Some movements have occured
			invalidRect = mInvalidRect;

			float dX = (mXPositionPre + pX) / 2.0f;
			float dY = (mYPositionPre + pY) / 2.0f;

			if (mPath.isEmpty()) {
				onTouchMove(pX, pY, mPath);
			}
			mPath.quadTo(mXPositionPre, mYPositionPre, dX, dY);
			// Update the range of the area to be invalidated
			if ((int) (dX) > mXPositionEndPre) {
				invalidRect.left = mXPositionEndPre - INVALIDATE_EXTRA_BORDER;
				invalidRect.right = (int) (dX) + INVALIDATE_EXTRA_BORDER;
			} else {
				invalidRect.left = (int) (dX) - INVALIDATE_EXTRA_BORDER;
				invalidRect.right = mXPositionEndPre + INVALIDATE_EXTRA_BORDER;
			}
			if ((int) (dY) > mYPositionEndPre) {
				invalidRect.top = mYPositionEndPre - INVALIDATE_EXTRA_BORDER;
				invalidRect.bottom = (int) (dY) + INVALIDATE_EXTRA_BORDER;
			} else {
				invalidRect.top = (int) (dY) - INVALIDATE_EXTRA_BORDER;
				invalidRect.bottom = mYPositionEndPre + INVALIDATE_EXTRA_BORDER;
			}
			invalidRect.set(invalidRect.left, invalidRect.top, invalidRect.right, invalidRect.bottom);
			if (!invalidRect.isEmpty()) {
				mView.invalidate(invalidRect);
			}

		}
		mPointArray.add(pX);
		mPointArray.add(pY);

		// Holds two ints per point; down, one move and up give six.
		int[] pointData = new int[mPointArray.size()];

		for (int i = 0; i < pointData.length; i++) {
			pointData[i] = mPointArray.get(i);
		}

		// Resetting the path and emptying the list keep the next stroke from joining this one; the
		// whole view is invalidated because the cleared stroke may cover any area.
		mPath.reset();
		mView.invalidate();
		mPointArray.setSize(0);
	}
}
