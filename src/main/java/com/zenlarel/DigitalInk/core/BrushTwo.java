package com.zenlarel.DigitalInk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;

import java.io.InputStream;
import java.util.ArrayList;

public class BrushTwo {
	public static final String TAG = "BrushTwo";

	// upper limit of the width
	private static final int MAX_WIDTH = 50;
	// bottom limit of the width
	private static final int MIN_WIDTH = 20;
	// the max size of the width
	private static final int MAX_SIZE = 100;
	// the default stroke width
	private float mStrokeWidth = 4;
	// the redraw extra border
	private static final int INVALIDATE_EXTRA_BORDER = 40;

	// number of pre-cut brush bitmaps (sizes 1..50)
	private static final int ARRAY_SIZE = 50;

	// store different size of bitmaps before reused when drawing this stroke
	private Bitmap mBrush;
	private Bitmap[] mBrushArray;

	private static final int ALPHA = 196;
	private BrushTwoCore mBrushTwoCore;
	private int iColor = 0;
	private float mDensity;

	long preEventTime = 0;

	Button mButtonRewrite;

	private int minX, minY, maxX, maxY;

	private View mView;

	// cached buffer
	private ArrayList<WPoint> mWPointsBuf = new ArrayList<WPoint>();

	// used to store the previous point pressed...
	private WPoint mPrePoint = new WPoint();
	// used to store the previous point pressed end...
	private WPoint mPreEndPoint = new WPoint();

	// ctr
	public BrushTwo(View pView) {
		// link reference to target view
		mView = pView;
		// initialize the custom brush
		Bitmap mBrushBase;
		// Loaded from the class's own package resources; a missing resource makes decodeStream
		// return null and the copy below throws.
		InputStream istr = this.getClass().getResourceAsStream("compose.png");
		mBrushBase = BitmapFactory.decodeStream(istr);
		try {
			istr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A mutable copy, separate from the base, so the base can be recycled right after and
		// setBrushColor can rewrite its pixels.
		mBrush = mBrushBase.copy(Bitmap.Config.ARGB_8888, true);
		if (mBrushBase != null && !mBrushBase.isRecycled()) {
			mBrushBase.recycle();
			mBrushBase = null;
		}

		mBrushArray = new Bitmap[ARRAY_SIZE];
		// init these arrays
		generateBitmapArr();

		// init inital core implementation
		mBrushTwoCore = new BrushTwoCore();
	}

	// initialize with the screen density
	public void init(float pDensity) {
		mDensity = pDensity;
		mBrushTwoCore.init(pDensity);
	}

	// following 3 methods are called by the surface view to use this brush to draw ink
	public void onTouchDown(int px, int py, int pInterval, Path pPath,
							Paint pPaint, Canvas pCanvas) {
		// using cache score and image

		// add new point, with touch type = touch down
		mBrushTwoCore.addNewPoint(new PointF(px, py), pInterval, 0);

		// Stays 1 if the core throws, so the stamp below still draws with the smallest brush.
		int _width = 1;
		try {
			_width = (int) mBrushTwoCore.getCurrentWidth();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// START: process the original points, no bezier drawing required unless there are at least 3 points
		// clear the point buffer
		mWPointsBuf.clear();

		// append a point at the beginning of the point buffer
		mWPointsBuf.add(new WPoint(px, py, _width));

		// draw this part
		if (_width >= 1 && _width <= MAX_WIDTH) {
			// The first dab is drawn slightly more opaque (200 against 196), then the paint is put
			// back for the move segments.
			pPaint.setAlpha(ALPHA + 4);
			// Index is width-1 because mBrushArray[i] is (i+1) pixels square, e.g. width 7 uses
			// mBrushArray[6].
			pCanvas.drawBitmap(mBrushArray[_width-1], px, py, pPaint);
			pPaint.setAlpha(ALPHA);
		}

		mPrePoint.x = px;
		mPrePoint.y = py;
		mPrePoint.width = _width;

		// also, save current point to end point
		mPreEndPoint.x = px;
		mPreEndPoint.y = py;
		mPreEndPoint.width = _width;

		// invalidate tick
		Rect _rect = new Rect();
		if (_rect != null) {
			_rect.set(px - INVALIDATE_EXTRA_BORDER, py
							- INVALIDATE_EXTRA_BORDER,
					px + INVALIDATE_EXTRA_BORDER,
					py + INVALIDATE_EXTRA_BORDER);
			mView.invalidate(_rect);
		}
	}

	public void onTouchMove(int px, int py, int pInterval, Path pPath,
							Paint pPaint, Canvas pCanvas) {

		// add new point, with touch type = touch move
		mBrushTwoCore.addNewPoint(new PointF(px, py), pInterval, 1);

		// width
		float _width = 0;
		try {
			_width = mBrushTwoCore.getCurrentWidth();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// START: process the original points, no bezier drawing required unless there are at least 3 points
		// append a point at the end of the point buffer
		mWPointsBuf.add(new WPoint(px, py, _width));
		// A curve is drawn only on odd sizes 3, 5, 7..., so each segment consumes two new points
		// and segments join at midpoints.
		int _size = mWPointsBuf.size();
		// my re-implemented drawing methods
		if (_size >= 3 && _size % 2 == 1) {
			// create the bezier points set
			ArrayList<WPoint> _list;
			// create four valid x/y/width points which will be used as the input for bezier curve drawing code.
			WPoint _beginPoint, _controlPoint1, _controlPoint2, _endPoint;
			// The first segment starts at the touch-down point itself; later ones start at the
			// midpoint left by the previous segment, which was its end point.
			if (_size == 3) {
				_beginPoint = mWPointsBuf.get(_size - 3);
				_controlPoint1 = mWPointsBuf.get(_size - 3);
				_controlPoint2 = mWPointsBuf.get(_size - 2);
				_endPoint = WPoint.calcMidPoint(mWPointsBuf.get(_size - 1), mWPointsBuf.get(_size - 2));
			} else {
				_beginPoint = WPoint.calcMidPoint(mWPointsBuf.get(_size - 4), mWPointsBuf.get(_size - 3));
				_controlPoint1 = mWPointsBuf.get(_size - 3);
				_controlPoint2 = mWPointsBuf.get(_size - 2);
				_endPoint = WPoint.calcMidPoint(mWPointsBuf.get(_size - 1), mWPointsBuf.get(_size - 2));
			}
			// step length along the curve
			float _len = 1;
			// x,y,width deltas
			float _dWidth = (_beginPoint.width / _endPoint.width);
			float _dXWidth = (_dWidth * _len);
			_len *= _dXWidth;
			if(_dXWidth > 1.2) {
				_len = 1;
			} else if(_dXWidth < 1) {
				_len = 1;
			}

			// execute bezier method
			_list = executeBezier(_beginPoint, _controlPoint1, _controlPoint2, _endPoint, _len);

			// draw my bezier points
			int _listSize = _list.size();
			for (int _cnt = 0; _cnt < _listSize; ++_cnt) {
				WPoint _bPoint = _list.get(_cnt);
				// Widths outside 1..MAX_WIDTH have no matching bitmap and are skipped rather than
				// indexing out of range.
				if (_bPoint.width >= 1 && _bPoint.width <= MAX_WIDTH) {		// for safe
					pCanvas.drawBitmap(mBrushArray[((int) _bPoint.width) - 1],
							_bPoint.x, _bPoint.y, pPaint);
				}
			}

			// invalidate tick
			minX = (mPreEndPoint.x > _endPoint.x) ? (int) _endPoint.x
					: (int) mPreEndPoint.x;
			// The dirty rectangle spans the previous end and the new end, padded by
			// INVALIDATE_EXTRA_BORDER on every side.
			maxX = (mPreEndPoint.x < _endPoint.x) ? (int) _endPoint.x
					: (int) mPreEndPoint.x;
			minY = (mPreEndPoint.y > _endPoint.y) ? (int) _endPoint.y
					: (int) mPreEndPoint.y;
			maxY = (mPreEndPoint.y < _endPoint.y) ? (int) _endPoint.y
					: (int) mPreEndPoint.y;
			Rect _rect = new Rect();
			if (_rect != null) {
				_rect.set(minX - INVALIDATE_EXTRA_BORDER, minY
								- INVALIDATE_EXTRA_BORDER,
						maxX + INVALIDATE_EXTRA_BORDER,
						maxY + INVALIDATE_EXTRA_BORDER);
				mView.invalidate(_rect);
			}

			// save widths and do other stuff
			mPrePoint.x = px;
			mPrePoint.y = py;
			mPrePoint.width = _width;

			// also, save current point to end point
			mPreEndPoint = _endPoint;
		}
	}

	public void onTouchUp(int px, int py, int pInterval, Path pPath,
						  Paint pPaint, Canvas pCanvas) {

		// draw the last point
		if (mPreEndPoint.width >= 1 && mPreEndPoint.width <= MAX_WIDTH) {
			pPaint.setAlpha(ALPHA + 4);
			pCanvas.drawBitmap(mBrushArray[(int)mPreEndPoint.width-1], mPreEndPoint.x,
					mPreEndPoint.y, pPaint);
			pPaint.setAlpha(ALPHA);
			// invalidate tick
			Rect _rect = new Rect();
			_rect.set((int) mPreEndPoint.x - INVALIDATE_EXTRA_BORDER,
					(int) mPreEndPoint.y - INVALIDATE_EXTRA_BORDER,
					(int) mPreEndPoint.x + INVALIDATE_EXTRA_BORDER,
					(int) mPreEndPoint.y + INVALIDATE_EXTRA_BORDER);
			mView.invalidate(_rect);
		}
	}

	// fast set density
	public void setDensity(float pDensity) {
		mDensity = pDensity;
	}

	// reset stroke width
	public void setStrokeWidth(float pStrokeWidth) {
		mStrokeWidth = pStrokeWidth;
		// let's reconfigure
		float _maxWidth, _minWidth;
		// Results are clamped again by Configuration.configure; minWidth is capped at 4
		// density-scaled pixels, e.g. density 2 and width 10 gives min 10, capped to 8.
		_maxWidth = (mStrokeWidth + 12) * mDensity;
		_minWidth = (mStrokeWidth / 2) * mDensity;
		_minWidth = _minWidth > (4*mDensity) ? (4*mDensity) : _minWidth;
		mBrushTwoCore.mInkConfiguration.configure(_maxWidth, _minWidth);
	}

	// set color
	public void setColor(int pColor) {
		if (iColor != pColor) {
			// save this color
			iColor = pColor;
			// change color
			setBrushColor(iColor);
		}
	}

	// change color
	private boolean setBrushColor(int pColor) {
		// Works on a strip 5050 wide and MAX_SIZE tall; 5050 = 1+2+...+100, the width holding
		// brush sizes laid side by side.
		int[] _pixels = new int[505000];
		mBrush.getPixels(_pixels, 0, 5050, 0, 0, 5050, MAX_SIZE);
		// keep alpha, replace the rgb part
		int pure_color = pColor & 0x00FFFFFF;
		for (int _i = 0; _i < _pixels.length; ++_i) {
			int _c = _pixels[_i];
			int _alpha = _c & 0xFF000000;
			// Fully transparent pixels stay untouched so the brush outline keeps its shape; only
			// RGB of the rest is replaced.
			if (_alpha != 0) {
				// change the color of this pixel
				_c = _c & 0xFF000000;
				_c = _c | pure_color;
				_pixels[_i] = _c;
			}
		}
		try {
			mBrush.setPixels(_pixels, 0, 5050, 0, 0, 5050, MAX_SIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The cut sizes are copies, so they must be rebuilt after recolouring or they keep the old
		// color.
		generateBitmapArr();
		return true;
	}

	private ArrayList<WPoint> executeBezier(WPoint beginPt,
											WPoint controlPt1, WPoint controlPt2, WPoint endPt, float len) {
		ArrayList<WPoint> list = new ArrayList<WPoint>();

		// get the difference of x and y
		float dx = endPt.x - beginPt.x;
		float dy = endPt.y - beginPt.y;
		// max(dx, dy)
		float maxDiff = (int) Math.max(Math.abs(dx), Math.abs(dy));
		// k
		float k = 1f / maxDiff;
		// for loop draw point
		for (float idx = 0; idx <= maxDiff; idx += len) {
			WPoint pt = new WPoint();
			float tmp = idx * k;
			pt.x = (1 - tmp) * (1 - tmp) * (1 - tmp) * beginPt.x + 3 * tmp
					* (1 - tmp) * (1 - tmp) * controlPt1.x + 3 * tmp * tmp
					* (1 - tmp) * controlPt2.x + tmp * tmp * tmp * endPt.x;
			pt.y = (1 - tmp) * (1 - tmp) * (1 - tmp) * beginPt.y + 3 * tmp
					* (1 - tmp) * (1 - tmp) * controlPt1.y + 3 * tmp * tmp
					* (1 - tmp) * controlPt2.y + tmp * tmp * tmp * endPt.y;
			// Width follows the same cubic Bezier weights as x and y, so it varies smoothly
			// between the four control widths.
			pt.width = (1 - tmp) * (1 - tmp) * (1 - tmp) * beginPt.width + 3 * tmp
					* (1 - tmp) * (1 - tmp) * controlPt1.width + 3 * tmp * tmp
					* (1 - tmp) * controlPt2.width + tmp * tmp * tmp * endPt.width;
			list.add(pt);
		}
		return list;
	}

	// change the matrix value
	public static void setMatrixValues(Matrix pMatrix, float pRadianAngle) {
		float cos, sin;
		// get the sine and cosine
		sin = (float) Math.sin(pRadianAngle);
		cos = (float) Math.cos(pRadianAngle);
		// get the 9 values of the matrix
		float[] _nMatrix = new float[9];
		pMatrix.getValues(_nMatrix);
		// change the matrix value
		_nMatrix[0] = _nMatrix[0] * cos;
		_nMatrix[1] = -sin * _nMatrix[1];
		_nMatrix[3] = sin * _nMatrix[3];
		_nMatrix[4] = cos * _nMatrix[4];
		// update values
		pMatrix.setValues(_nMatrix);
	}

	// cal the degree between two points
	public static float calcAngle(float x1, float y1, float x2, float y2) {
		float diffX = x2 - x1;
		float diffY = y2 - y1;
		// atan of |dy|/|dx| gives 0..90 degrees; the branches below map it to the quadrant, giving
		// a range of -180..180.
		float degree = (float) ((Math.atan((Math.abs(diffY) / Math
				.abs(diffX)))) / Math.PI * 180d);
		if (diffX < 0 && diffY > 0) {
			degree = 180 - degree;
		} else if (diffX < 0 && diffY < 0) {
			degree = -180 + degree;
		} else if (diffX > 0 && diffY < 0) {
			degree = -degree;
		}
		// Vertical and zero-length cases are handled separately since |dy|/0 is not a usable
		// angle.
		if (diffX == 0) {
			if (diffY > 0) {
				degree = 90;
			} else if (diffY < 0) {
				degree = -90;
			} else {
				degree = 0;
			}
		}
		return degree;

	}

	// init these arrays
	private void generateBitmapArr() {
		// recycle before

		for(int _i = 0; _i < mBrushArray.length; ++_i) {
			// Old bitmaps are recycled first so recolouring does not leak native memory.
			if (mBrushArray[_i] != null && !mBrushArray[_i].isRecycled()) {
				mBrushArray[_i].recycle();
				mBrushArray[_i] = null;
			}
		}

		for (int _i = 0; _i < ARRAY_SIZE; ++_i) {
			// Size i+1 starts at x offset i(i+1)/2, e.g. index 3 (4px) starts at 6, after sizes 1,
			// 2 and 3.
			mBrushArray[_i] = Bitmap.createBitmap(mBrush, (_i+1)*_i/2, 0,
					_i+1, _i+1);
		}
	}
}
