package com.zenlarel.DigitalInk.core;

import android.graphics.PointF;

import java.util.ArrayList;

public class BrushTwoCore {

    private static final int INTERVAL = 18;

	public static final String TAG = "DigitInk";

	// holds one stroke of points
	private ArrayList<BPoint> mStroke = new ArrayList<BPoint>();
	// used for stroking modelling...: store the width of certain stroke
	private ArrayList<Float> mStrokeWidth = new ArrayList<Float>();

	// the brush config
	Configuration mInkConfiguration = new Configuration();

	// initialisation
	public void init(float pDensity) {
		mInkConfiguration.configure(pDensity);
	}

	// reset
	public void reset() {
		mStroke.clear();
		mStrokeWidth.clear();
	}

	// reset all
	public void resetAll() {
		mStroke.clear();
		mStrokeWidth.clear();
		// reset configuration
		mInkConfiguration = new Configuration();
	}

	// used to insert new point
	// flag 0 means touch down, and should reset the array first
	public final void addNewPoint(PointF pPoint, int pInterval, int pFlag) {
		// Touch down starts a new stroke, so both lists are cleared to stay the same length.
		if(pFlag == 0) {
			// clear arraylist
			mStroke.clear();
			mStrokeWidth.clear();
		}
		mStroke.add(new BPoint((int) pPoint.x, (int) pPoint.y, pInterval));

		calWidth();

	}

	// CAL THE WIDTH for the most current point
	public void calWidth() {

		// The first point has no predecessor, so it takes the midpoint of max and min width.
		if (mStrokeWidth.size() < 1) {
			mStrokeWidth.add(mInkConfiguration.maxWidth * 0.5f
					+ mInkConfiguration.minWidth * 0.5f);
		} else {

			BPoint tpt = mStroke.get(mStroke.size() - 1);
			BPoint tpre = mStroke.get(mStroke.size() - 2);
			float length = PointF.length(tpt.x - tpre.x, tpt.y - tpre.y);

			// inkRate is negative, so faster movement (longer distance per interval, scaled to an
			// 18 ms reference) thins the line; an interval of 0 gives infinity (NaN when the point
			// has not moved) and clamps to min.
			float now_width = mInkConfiguration.maxWidth + mInkConfiguration.inkRate *
					Math.abs(length) * (INTERVAL / (float)tpt.interval);

			if (now_width > mInkConfiguration.maxWidth) {
				now_width = mInkConfiguration.maxWidth;
			}

			if (now_width < mInkConfiguration.minWidth || Float.isNaN(now_width)) {
				now_width = mInkConfiguration.minWidth;
			}

			mStrokeWidth.add(now_width);
		}
	}

	public float getCurrentWidth() throws Exception {

		// Both lists must grow together; a mismatch means addNewPoint was bypassed.
		if(mStroke == null || mStroke.size() <= 0) {
			throw new Exception("Cannot get the Bezier curve group, null character pointer, no stroke in character or no point in last stroke may cause this exception.");
		}

		int point_idx = mStroke.size();
		if(point_idx != mStrokeWidth.size()) {
			throw new Exception("Sizes of the stroke and the strokeWidth are unexpected different.");
		}

		float endW = 0.0f;			// final return


		if (point_idx > 2)
		{
			if (point_idx > 3) {
				// Weighted 0.2/0.3/0.5 toward the newest width to damp sudden changes.
				endW = 0.2f * mStrokeWidth.get(point_idx - 3) + 0.3f *
						mStrokeWidth.get(point_idx - 2) + 0.5f *
						mStrokeWidth.get(point_idx - 1);
			} else {
				endW = 0.5f * mStrokeWidth.get(point_idx - 2) + 0.5f *
						mStrokeWidth.get(point_idx - 1);
			}

		}
		else
		{
			// With two points or fewer this returns the mid width and ignores measured speed.
			endW = (mInkConfiguration.maxWidth + mInkConfiguration.minWidth) / 2;
		}


		return endW;

	}
}
