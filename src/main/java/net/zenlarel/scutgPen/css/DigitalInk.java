/*
 * Turns captured pen points into variable-width ink drawn on an Android Canvas. DigitalInk keeps a
 * ring of UserStroke point buffers, and each added point gets a width from its distance to the
 * previous point. ProcessCurrentStroke sends the current stroke through InkUtil.VWCoding. That
 * step resamples the points into a one-pixel-step skeleton, picks high-bend corners, spaces them
 * out and fits a cubic Bezier with five width samples between each pair of corners. Each resulting
 * VWBezier is drawn as a sampled curve of changing width, or as a tapered straight line when its
 * control points are zeroed. initClass must run before any other call, and BeginNewStroke must run
 * before each stroke's first point.
 */
package net.zenlarel.scutgPen.css;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

class DigitalInk {

	/**
	 * Size of the ring; both slot arrays are allocated with it and CALC_INDEX wraps on it.
	 */
	static final int MAXSTROKECNT = 20;

	/**
	 * Slot of the stroke being drawn; it starts at 0, so points added before the first
	 * BeginNewStroke go into slot 0.
	 */
	private int index;
	/**
	 * Inner classes are not static, so UserStroke.Add reaches this same instance for its distance
	 * calls.
	 */
	public InkUtil inkutil = new InkUtil();
	public VWBezier VWBEZIER = new VWBezier();
	/**
	 * stroke and fitstroke are parallel: the same slot index selects a stroke's points and its
	 * fitted form.
	 */
	private UserStroke[] stroke = new UserStroke[MAXSTROKECNT];
	private FitStroke[] fitstroke = new FitStroke[MAXSTROKECNT];

	/**
	 * Every slot is null until this runs, so BeginNewStroke, AddPoint and the getters would throw
	 * NullPointerException before it.
	 */
	public void initClass() {
		int flen = fitstroke.length;
		for (int fi = 0; fi < flen; fi++)
			fitstroke[fi] = new FitStroke();
		int slen = stroke.length;
		for (int si = 0; si < slen; si++)
			stroke[si] = new UserStroke();
	}

	// strokes are kept in a ring buffer of MAXSTROKECNT entries
	private int CALC_INDEX(int x) {
		// Adding MAXSTROKECNT first keeps the result non-negative for inputs down to -20: 20 gives
		// 0, and -1 gives 19.
		return (x + MAXSTROKECNT) % MAXSTROKECNT;
	}

	/**
	 * Only this resets a slot, so points added without calling it are appended to the previous
	 * stroke.
	 */
	public void BeginNewStroke() {
		// The index is advanced before the slot is reset, so the first stroke goes to slot 1, slot 0
		// is first used by the twentieth stroke and the twenty-first reuses slot 1.
		index++;
		index = CALC_INDEX(index);
		stroke[index].Reset();
		fitstroke[index].Reset();
	}

	/**
	 * Points past UserStroke.MAXPTCNT are dropped without notice.
	 */
	public void AddPoint(Point pt) {
		stroke[index].Add(pt);
	}

	/**
	 * Returns the live buffer, so later points added to this slot show up in it.
	 */
	public UserStroke GetCurrentStroke() {
		return stroke[index];
	}

	public UserStroke GetStrokeAt(int i) {
		// Strokes live in slots 1 to index, so stroke i is in slot i + 1; after wrapping this
		// returns null for slots that still hold earlier strokes.
		if (i < 0 || i >= index)
			return null;
		else
			return stroke[i + 1];
	}

	public int getStrokeCount() {
		// This is the ring slot of the current stroke, the count of strokes in slots 1 to index;
		// it drops back to 0 on wrap, so it is not the total number of strokes drawn.
		return index;
	}

	public FitStroke GetCurrentFitStroke() {
		return fitstroke[index];
	}

	/**
	 * Draws the fitted stroke straight onto the canvas; nothing is drawn when VWCoding returns
	 * null because the skeleton or a corner list ran past its cap.
	 */
	public void ProcessCurrentStroke(Canvas mCanvas, Paint mPaint) {
		Point[] orgpt = GetCurrentStroke().GetPtArray();
		double[] orgwidth = GetCurrentStroke().GetWidthArray();
		int orgptcnt = GetCurrentStroke().GetPtCnt();

		// Widths are passed as pixels; the returned pieces store them as bytes in tenths of a
		// pixel, hence the division by 10.0 below.
		Bezier_Array bezierarray = inkutil.VWCoding(orgpt, orgwidth, orgptcnt);

		if (bezierarray != null) {
			VWBezier[] pFitStroke = bezierarray.destbzr;
			int vwbzrcnt = bezierarray.destbzrcnt;
			for (int i = 0; i < vwbzrcnt; i++) {
				// A piece goes to the curve drawer only when all four control coordinates are
				// non-zero, so a fitted control point lying on x = 0 or y = 0 also falls back to a
				// line.
				if (pFitStroke[i].pt1.x != 0 && pFitStroke[i].pt1.y != 0
						&& pFitStroke[i].pt2.x != 0
						&& pFitStroke[i].pt2.y != 0)
					inkutil.AntiBezier_1vwbzr(mCanvas, pFitStroke[i], mPaint,
							200);
				else
					// segments without control points are drawn as straight lines
					inkutil.AntiLine_2iv(mCanvas, pFitStroke[i].pt0,
							pFitStroke[i].pt3, pFitStroke[i].w[0] / 10.0,
							pFitStroke[i].w[4] / 10.0, mPaint);
			}
		}
	}

	public class Bezier_Array {
		VWBezier[] destbzr;
		int destbzrcnt;
	}

	/**
	 * Fixed-size buffer of one stroke's points, each point given a width between iMinWidth and
	 * iMaxWidth pixels from how far the pen moved.
	 */
	class UserStroke {

		static final int MAXPTCNT = 1024;
		static final int iMaxWidth = 9;
		static final int iMinWidth = 2;

		private int ptcnt;
		public Point[] trace;
		public double[] wd;

		public UserStroke() {
			ptcnt = 0;
			trace = new Point[MAXPTCNT]; // 1024个数据点
			wd = new double[MAXPTCNT]; // 数据点宽度数组
		}

		/**
		 * Only the count is cleared; old Point references stay in trace, but the getters ignore
		 * anything at or past ptcnt.
		 */
		public void Reset() {
			ptcnt = 0;
		}

		public void Add(Point pt) {
			if (ptcnt >= MAXPTCNT)
				return;
			// The caller's Point object is stored, not a copy, so changing it afterwards changes
			// the stroke.
			trace[ptcnt] = pt;

			if (ptcnt < 1) {
				wd[ptcnt++] = iMaxWidth;
			} else {
				// The raw width drops one pixel per pixel moved: a 3-pixel step gives 6, and a
				// step of 7 or more gives 2 or less.
				double now_wd = iMaxWidth
						- inkutil.Dist_i(trace[ptcnt], trace[ptcnt - 1]);
				double pre_wd = wd[ptcnt - 1];
				double dw = now_wd - pre_wd;
				// A change of two or more from the previous width is cut to one unit, so a width
				// of 9 followed by a raw value of 4 becomes 8, not 4.
				if (dw >= iMinWidth)
					now_wd = pre_wd + 1.0;
				else if (dw <= -iMinWidth)
					now_wd = pre_wd - 1.0;

				// The final clamp keeps widths within 2 to 9, so a previous width of 2 followed by
				// a raw value of -5 is cut to 1 and then raised to 2.
				if (now_wd < iMinWidth)
					now_wd = iMinWidth;
				else if (now_wd > iMaxWidth)
					now_wd = iMaxWidth;
				wd[ptcnt++] = now_wd;
			}
		}

		/**
		 * Needs at least one point; with ptcnt 0 this reads index -1 and throws.
		 */
		public Point GetCurrentPoint() {
			return trace[ptcnt - 1];
		}

		public Point GetPointAt(int i) {
			if (i < 0 || i >= ptcnt)
				return null;
			else
				return trace[i];
		}

		public double GetCurrentWidth() {
			return wd[ptcnt - 1];
		}

		/**
		 * Out-of-range indices give width 0 instead of an exception.
		 */
		public double GetWidthAt(int i) {
			if (i < 0 || i >= ptcnt)
				return 0;
			else
				return wd[i];
		}

		/**
		 * Both array getters return the whole 1024-entry backing storage; only the first GetPtCnt
		 * entries are valid.
		 */
		public Point[] GetPtArray() {
			return trace;
		}

		public double[] GetWidthArray() {
			return wd;
		}

		public int GetPtCnt() {
			return ptcnt;
		}
	}

	/**
	 * Holds a per-slot count that BeginNewStroke clears alongside the stroke.
	 */
	class FitStroke {

		public int bzrcnt;
		VWBezier[] vwbzr;

		public void Reset() {
			bzrcnt = 0;
		}

		public int GetVWBZRCnt() {
			return bzrcnt;
		}

		public VWBezier[] GetVWBZRArray() {
			return vwbzr;
		}
	}

	/**
	 * Holds distance and rasterising helpers, plus the VWCoding pipeline that turns a stroke into
	 * Bezier pieces.
	 */
	class InkUtil {

		public double Dist_i(Point pt1, Point pt2) {
			int dx = pt1.x - pt2.x;
			int dy = pt1.y - pt2.y;
			return Math.sqrt(dx * dx + dy * dy);
		}

		public double Dist_f(PointF pt1, PointF pt2) {
			double dx = pt1.x - pt2.x;
			double dy = pt1.y - pt2.y;
			return Math.sqrt(dx * dx + dy * dy);
		}

		public void AntiLine_2ic(Canvas mCanvas, Point pt0, Point pt1, double wd,
				Paint mPaint) {
			AntiLine_4ic(mCanvas, pt0.x, pt0.y, pt1.x, pt1.y, wd, mPaint);
		}

		/**
		 * Draws one Canvas line and leaves the given width set on the shared Paint for later
		 * draws.
		 */
		public void AntiLine_spl(Canvas mCanvas, int x0, int y0, int x1, int y1,
				double wd, Paint mPaint) {
			double tmp_wd1 = (1 + wd) / 2;
			double tmp_wd2 = (wd - 1) / 2;
			mPaint.setStrokeWidth((float) wd);
			mCanvas.drawLine(x0, y0, x1, y1, mPaint);
		}

		/**
		 * Rasterises a constant-width line pixel by pixel. With pen width wd the outer half-width
		 * is (1+wd)/2 and the inner one (wd-1)/2, so wd 5 gives 3 and 2. The Paint is switched to
		 * FILL style and stays that way for the caller.
		 */
		public void AntiLine_4ic(Canvas mCanvas, int x0, int y0, int x1, int y1,
				double wd, Paint mPaint) {

			double tmp_wd1 = (1 + wd) / 2;
			double tmp_wd2 = (wd - 1) / 2;

			// draw top end
			mPaint.setStyle(Paint.Style.FILL);
			mCanvas.drawCircle(x0, y0, (float) tmp_wd1, mPaint);

			int dx = x1 - x0;
			int dy = y1 - y0;

			double x, y;

			// Steps one pixel at a time along the axis that changes more, so no gaps open; from
			// (0,0) to (10,4) x runs 0 to 10 while y rises 0.4 per step.
			if (Math.abs(dx) > Math.abs(dy)) {
				int steps = Math.abs(dx);
				x = x0;
				y = y0;
				double inc_y = dy / (double) steps;
				int inc_x;
				int k;
				if (dx > 0)
					inc_x = 1;
				else
					inc_x = -1;
				// The bound is inclusive, so the end pixel is also filled.
				for (k = 0; k <= steps; k++) {
					// The scan window reaches 2 pixels past the outer half-width so rounding y
					// never leaves filled rows outside it.
					double top_y = Math.floor(y - tmp_wd1 - 2.0);
					double bottom_y = Math.ceil(y + tmp_wd1 + 2.0);

					for (int tmp_y = (int) top_y; tmp_y <= bottom_y; tmp_y++) {
						double tmp_dy = Math.abs(tmp_y - y);
						if (tmp_dy < tmp_wd2) {
							mCanvas.drawPoint((int) x, tmp_y, mPaint);
							continue;
						}
					}
					x += inc_x;
					y += inc_y;
				}
			} else {
				// Also taken when |dx| equals |dy|; here each row fills columns out to the outer
				// half-width.
				int steps = Math.abs(dy);
				x = x0;
				y = y0;
				int inc_y, k;
				if (dy > 0)
					inc_y = 1;
				else
					inc_y = -1;
				double inc_x = dx / (double) steps;

				for (k = 0; k <= steps; k++) {
					double left_x = Math.floor(x - tmp_wd1 - 2.0);
					double right_x = Math.ceil(x + tmp_wd1 + 2.0);

					for (int tmp_x = (int) left_x; tmp_x <= right_x; tmp_x++) {
						double tmp_dx = Math.abs(tmp_x - x);
						if (tmp_dx <= tmp_wd1)
							mCanvas.drawPoint(tmp_x, (int) y, mPaint);
					}
					y += inc_y;
					x += inc_x;
				}
			}

			// draw bottom end
			mCanvas.drawCircle(x1, y1, (float) tmp_wd2, mPaint);
		}

		/**
		 * Tests every pixel in a box 3 pixels larger than r on each side; both branches draw, so
		 * every pixel within r + 0.5 of the centre is set. With r 2 that is each pixel within 2.5.
		 * A negative r draws nothing.
		 */
		public void AntiCircle(Canvas mCanvas, double xcenter, double ycenter,
				double r, Paint mPaint) {
			int left = (int) (xcenter - r - 3.0);
			int right = (int) (xcenter + r + 3.0);
			int top = (int) (ycenter - r - 3.0);
			int bottom = (int) (ycenter + r + 3.0);
			double range1 = r - 0.5;
			double range2 = r + 0.5;

			for (int x = left; x <= right; x++)
				for (int y = top; y <= bottom; y++) {
					double dx = x - xcenter;
					double dy = y - ycenter;
					double R = Math.sqrt(dx * dx + dy * dy);

					if (R <= range1)
						mCanvas.drawPoint(x, y, mPaint);
					else if (R > range1 && R <= range2) {
						mCanvas.drawPoint(x, y, mPaint);
					}
				}

		}

		/**
		 * The int coordinates widen to double and go to the tapered float version.
		 */
		public void AntiLine_2iv(Canvas mCanvas, Point pt0, Point pt1, double wd1,
				double wd2, Paint mPaint) {

			AntiLine_4iv(mCanvas, pt0.x, pt0.y, pt1.x, pt1.y, wd1, wd2, mPaint);
		}

		public void AntiLine_4iv(Canvas mCanvas, int x0, int y0, int x1, int y1,
				double wd1, double wd2, Paint mPaint) {

			AntiLine_4fv(mCanvas, x0, y0, x1,
					y1, wd1, wd2, mPaint);

		}

		/**
		 * Draws a line whose width changes linearly from wd1 to wd2. For dx 9, dy 3, wd1 4 and wd2
		 * 6: steps is 10, y rises 0.3 and the width 0.2 per column, and the last column (k = 10)
		 * uses width 6.
		 */
		public void AntiLine_4fv(Canvas mCanvas, double x0, double y0, double x1,
				double y1, double wd1, double wd2, Paint mPaint) {

			double inc_wd = wd2 - wd1;
			double tmp_wd1 = 0;
			double tmp_wd2;

			double dx = x1 - x0;
			double dy = y1 - y0;
			double x, y, wd;

			if (Math.abs(dx) > Math.abs(dy)) {
				int steps = (int) (Math.abs(dx) + 1.0);
				// The major-axis coordinate is truncated to a whole pixel while the minor one
				// keeps its fraction, since only the minor axis is spread across the width.
				x = (int) x0;
				y = y0;
				double inc_y = dy / steps;
				;
				int inc_x;
				int k, top_y, bottom_y, tmp_y;
				if (dx > 0.0)
					inc_x = 1;
				else
					inc_x = -1;
				inc_wd /= steps;
				wd = wd1;
				for (k = 0; k <= steps; k++) {
					// The window is sized from the previous column's outer half-width plus one
					// pixel (0 before the first column), before this column's half-widths are
					// computed.
					top_y = (int) Math.floor(y - tmp_wd1 - 1.0);
					bottom_y = (int) Math.ceil(y + tmp_wd1 + 1.0);
					tmp_wd1 = (1 + wd) / 2;
					tmp_wd2 = (wd - 1) / 2;
					for (tmp_y = top_y; tmp_y <= bottom_y; tmp_y++) {
						double tmp_dy = Math.abs(tmp_y - y);
						// Both tests draw the same pixel, so the result is the pixels strictly
						// inside the outer half-width; with wd 4 (half-widths 1.5 and 2.5) and an
						// integer y, rows at offsets -2 to 2 are set.
						if (tmp_dy < tmp_wd2) {
							mCanvas.drawPoint((int) x, tmp_y, mPaint);
							continue;
						}
						if (tmp_dy < tmp_wd1 && tmp_dy > tmp_wd2)
							mCanvas.drawPoint((int) x, tmp_y, mPaint);
					}
					wd += inc_wd;
					x += inc_x;
					y += inc_y;
				}
			} else {
				int steps = (int) (Math.abs(dy) + 1.0);
				x = x0;
				y = (int) y0;
				int k, inc_y, left_x, right_x, tmp_x;
				if (dy > 0.0)
					inc_y = 1;
				else
					inc_y = -1;
				double inc_x = dx / steps;
				inc_wd /= steps;
				wd = wd1;
				for (k = 0; k <= steps; k++) {
					left_x = (int) Math.floor(x - tmp_wd1 - 1.0);
					right_x = (int) Math.ceil(x + tmp_wd1 + 1.0);
					tmp_wd1 = (1 + wd) / 2;
					tmp_wd2 = (wd - 1) / 2;
					for (tmp_x = left_x; tmp_x <= right_x; tmp_x++) {
						double tmp_dx = Math.abs(tmp_x - x);
						if (tmp_dx < tmp_wd2) {
							mCanvas.drawPoint(tmp_x, (int) y, mPaint);
							continue;
						}
						if (tmp_dx < tmp_wd1 && tmp_dx > tmp_wd2)
							mCanvas.drawPoint(tmp_x, (int) y, mPaint);
					}
					wd += inc_wd;
					y += inc_y;
					x += inc_x;
				}
			}

			// End discs of radius (wd - 1) / 2 round off both ends; a width of 1 gives radius 0,
			// so only pixels within half a pixel of the end are set.
			AntiCircle(mCanvas, x0, y0, (wd1 - 1) / 2, mPaint);
			AntiCircle(mCanvas, x1, y1, (wd2 - 1) / 2, mPaint);
		}

		/**
		 * Turns the stored tenths back into pixels, so a byte of 45 becomes a width of 4.5.
		 */
		public void AntiBezier_1vwbzr(Canvas mCanvas, VWBezier vwbzr, Paint mPaint,
				int step) {

			AntiBezier_4iv(mCanvas, vwbzr.pt0, vwbzr.pt1, vwbzr.pt2, vwbzr.pt3,
					vwbzr.w[0] / 10.0F, vwbzr.w[1] / 10.0F,
					vwbzr.w[2] / 10.0F, vwbzr.w[3] / 10.0F,
					vwbzr.w[4] / 10.0F, mPaint, step);

		}

		/**
		 * Samples the cubic at step parameter values and keeps a sample only when it is more than
		 * 2 pixels from the last one kept. It notes the sample counts where t passes 0.25, 0.5 and
		 * 0.75, then draws each quarter as short segments. Each segment's width is interpolated
		 * between that quarter's two width values, by distance from the quarter's first and last
		 * samples.
		 */
		public void AntiBezier_4iv(Canvas mCanvas, Point pt0, Point pt1, Point pt2,
				Point pt3, double wd1, double wd2, double wd3, double wd4,
				double wd5, Paint mPaint, int step) {

			PointF[] temp = new PointF[step];
			for(int ti=0;ti<step;ti++)
				temp[ti]=new PointF();
			int num = 0;
			int num1, num2, num3, num4;
			num1 = num2 = num3 = num4 = 0;
			int i;
			double ratio, wd, d1, d2;
			PointF P = new PointF();

			
			double t = 0.0;

			temp[num].x = pt0.x;
			temp[num++].y = pt0.y;
			for (i = 1; i < step; i++) {
				double a0, a1, a2, a3;

				a0 = (1.0 - t) * (1.0 - t) * (1.0 - t);
				a1 = 3.0 * t * (1.0 - t) * (1.0 - t);
				a2 = 3.0 * t * t * (1.0 - t);
				a3 = t * t * t;
				P.x = (float) (pt0.x * a0 + pt1.x * a1 + pt2.x * a2 + pt3.x * a3);
				P.y = (float) (pt0.y * a0 + pt1.y * a1 + pt2.y * a2 + pt3.y * a3);

				// t is advanced after evaluating, so the first pass evaluates t = 0, which lies on
				// pt0 and is never kept.
				t += 1.0 / step;
				if (Dist_f(P, temp[num - 1]) > 2.0) {
					temp[num++].set(P.x, P.y);
				}
				// With step 200, t first exceeds 0.25 on the pass i = 51, and num1 records how
				// many samples are kept by then.
				if (t > 0.25 && num1 == 0)
					num1 = num;
				else if (t > 0.5 && num2 == 0)
					num2 = num;
				else if (t > 0.75 && num3 == 0)
					num3 = num;
			}
			temp[num].x = pt3.x;
			temp[num].y = pt3.y;
			num4 = num;

			// ratio is the share of distance from the quarter's first sample; with d1 3 and d2 9
			// it is 0.25, giving 0.75·wd1 + 0.25·wd2. Widths below 1.2 are set to 1.
			for (i = 1; i < num1; i++) {
				if (temp[i].x < 0 || temp[i].y < 0)
					continue;
				d1 = Dist_f(temp[i], temp[0]);
				d2 = Dist_f(temp[i], temp[num1 - 1]);
				ratio = d1 / (d1 + d2);
				wd = (1.0 - ratio) * wd1 + ratio * wd2;

				if (wd < 1.2)
					wd = 1.0;

				AntiLine_2fc(mCanvas, temp[i - 1], temp[i], wd, mPaint);
			}

			for (i = num1; i < num2; i++) {
				if (temp[i].x < 0 || temp[i].y < 0)
					continue;
				d1 = Dist_f(temp[i], temp[num1]);
				d2 = Dist_f(temp[i], temp[num2 - 1]);
				ratio = d1 / (d1 + d2);
				wd = (1.0 - ratio) * wd2 + ratio * wd3;

				if (wd < 1.2)
					wd = 1.0;

				AntiLine_2fc(mCanvas, temp[i - 1], temp[i], wd, mPaint);
			}

			for (i = num2; i < num3; i++) {
				if (temp[i].x < 0 || temp[i].y < 0)
					continue;
				d1 = Dist_f(temp[i], temp[num2]);
				d2 = Dist_f(temp[i], temp[num3 - 1]);
				ratio = d1 / (d1 + d2);
				wd = (1.0 - ratio) * wd3 + ratio * wd4;

				AntiLine_2fc(mCanvas, temp[i - 1], temp[i], wd, mPaint);
			}

			// The bound is inclusive so the last segment ends at pt3, stored at num4.
			for (i = num3; i <= num4; i++) {
				if (temp[i].x < 0 || temp[i].y < 0)
					continue;
				d1 = Dist_f(temp[i], temp[num3]);
				d2 = Dist_f(temp[i], temp[num4 - 1]);
				ratio = d1 / (d1 + d2);
				wd = (1.0 - ratio) * wd4 + ratio * wd5;

				if (wd < 1.2)
					wd = 1.0;

				AntiLine_2fc(mCanvas, temp[i - 1], temp[i], wd, mPaint);
			}

			// Discs of half the end widths cap both ends of the curve.
			AntiCircle(mCanvas, pt0.x, pt0.y, wd1 / 2.0, mPaint);
			AntiCircle(mCanvas, pt3.x, pt3.y, wd5 / 2.0, mPaint);
		}

		public void AntiLine_2fc(Canvas mCanvas, PointF pt0, PointF pt1, double wd,
				Paint mPaint) {
			AntiLine_4fc(mCanvas, pt0.x, pt0.y, pt1.x,
					pt1.y, wd, mPaint);
		}

		/**
		 * Stamps discs of radius (wd - 1) / 2 at steps + 1 evenly spaced spots, where steps is the
		 * longer axis length truncated; from (0,0) to (3.5,1) that is 4 discs about 1.17 apart in
		 * x. When the points are under a pixel apart, only the disc at the start is stamped.
		 */
		void AntiLine_4fc(Canvas mCanvas, double x0, double y0, double x1,
				double y1, double wd, Paint mPaint) {
			double tmp_wd1 = (1 + wd) / 2;
			double tmp_wd2 = (wd - 1) / 2;

			double dx = x1 - x0;
			double dy = y1 - y0;
			double x = x0;
			double y = y0;
			int steps = (int) Math.max(Math.abs(dx), Math.abs(dy));
			double inc_x = dx / steps;
			double inc_y = dy / steps;
			for (int i = 0; i <= steps; i++) {
				AntiCircle(mCanvas, x, y, (wd - 1.0) / 2.0, mPaint);
				x += inc_x;
				y += inc_y;
			}
		}

		/**
		 * Negative w returns mPaint unchanged. Otherwise each RGB channel of mPaint takes
		 * orgPaint's value when that is lower, or else the blend c·w + c1·(1-w); alpha stays
		 * mPaint's. With r 50, org r 100 and w 0.4 the result is 80. mPaint itself is modified and
		 * returned.
		 */
		Paint TransColor(Paint orgPaint, Paint mPaint, double w) {
			if (w < 0.0)
				return mPaint;
			else {
				int color = mPaint.getColor();
				int orgcolor = orgPaint.getColor();

				// Each channel is taken unsigned, 0 to 255, for blending and for setARGB.
				int a = (0xff000000 & color) >>> 24;
				int r = (0x00ff0000 & color) >> 16;
				int g = (0x0000ff00 & color) >> 8;
				int b = (0x000000ff & color);

				int a1 = (0xff000000 & orgcolor) >>> 24;
				int r1 = (0x00ff0000 & orgcolor) >> 16;
				int g1 = (0x0000ff00 & orgcolor) >> 8;
				int b1 = (0x000000ff & orgcolor);

				b = (b1 < b ? b1 : (int) (b * w + b1 * (1 - w)));
				g = (g1 < g ? g1 : (int) (g * w + g1 * (1 - w)));
				r = (r1 < r ? r1 : (int) (r * w + r1 * (1 - w)));
				mPaint.setARGB(a, r, g, b);
				return mPaint;
			}

		}

		/**
		 * The arrays are sized to the cap; only the first skeptcnt entries are filled.
		 */
		class Skeleton_DDA {
			Point[] skept;
			double[] skewidth;
			int skeptcnt;
		}

		class Corner_ABV {
			int[] cornerpos;
			int cornercnt;
		}

		/**
		 * maxerror is a pixel distance and maxerrorpos an index within the fitted piece.
		 */
		class BezierCurve {
			Point bpt0;
			Point bpt1;
			Point bpt2;
			Point bpt3;
			double maxerror;
			int maxerrorpos;
		}

		class Corner {
			int[] after_pos;
			int after_cnt;
		}

		/**
		 * Chains skeleton, corner detection, corner spacing and fitting, with caps of 4096
		 * skeleton points, 64 raw corners and 128 adjusted corners. Any overflow returns null. The
		 * stroke needs at least one point.
		 */
		public Bezier_Array VWCoding(Point[] orgpt, double[] orgwidth, int orgptcnt) {

			// Passed in as the capacity, then reused to hold the actual skeleton count.
			int skeptcnt = 4096;
			Skeleton_DDA skedda = null;
			skedda = GetSkeleton_DDA(orgpt, orgwidth, orgptcnt, skeptcnt);

			Bezier_Array array = null;

			if (skedda != null) {
				Point[] skept = skedda.skept;
				double[] skewidth = skedda.skewidth;
				skeptcnt = skedda.skeptcnt;

				int tmp_corner_cnt = 64;
				int corner_cnt = 128;
				Corner_ABV cornerabv = null;
				Corner corner = null;

				cornerabv = CornerDetection_ABV(skept, skeptcnt, tmp_corner_cnt);

				if (cornerabv != null) {
					int[] tmp_corner_pos = cornerabv.cornerpos;
					tmp_corner_cnt = cornerabv.cornercnt;

					corner = AdjustCorner(tmp_corner_pos, tmp_corner_cnt,
							corner_cnt);

					if (corner != null) {
						int[] corner_pos = corner.after_pos;

						corner_cnt = corner.after_cnt;

						array = BezierFit(skept, skewidth, skeptcnt, corner_pos,
								corner_cnt);
					}
				} // if (cornerabv != null)
			}
			return array;
		}

		// ///////////////////////////////////////////////////////////////////////////////////////DDA_Skeleton:

		public Skeleton_DDA GetSkeleton_DDA(Point[] orgpt, double[] orgwidth,
				int orgptcnt, int maxskeptcnt) {

			Point[] skept;
			double[] skewidth;
			skept = new Point[maxskeptcnt];
			skewidth = new double[maxskeptcnt];

			double inc_x, inc_y;
			int j, x0, y0, x1, y1, dx, dy;
			double x, y;
			int ptcnt = 0;

			for (int i = 0; i < orgptcnt - 1; i++) {

				x0 = orgpt[i].x;
				y0 = orgpt[i].y;

				x1 = orgpt[i + 1].x;
				y1 = orgpt[i + 1].y;

				dx = x1 - x0;
				dy = y1 - y0;

				// Repeated points give 0 steps, so the inner loop does not run and the duplicate
				// adds nothing.
				int steps = Math.max(Math.abs(dx), Math.abs(dy));

				inc_x = (double) dx / (double) steps;
				inc_y = (double) dy / (double) steps;

				x = x0;
				y = y0;

				for (j = 0; j < steps; j++) {
					double ratio;

					if (ptcnt >= maxskeptcnt)
						return null;

					if (skept[ptcnt] == null)
						skept[ptcnt] = new Point();
					skept[ptcnt].x = (int) (0.5 + x);
					skept[ptcnt].y = (int) (0.5 + y);

					ratio = (double) j / (double) steps;
					skewidth[ptcnt] = orgwidth[i] * (1.0 - ratio) + orgwidth[i + 1]
							* ratio;

					x += inc_x;
					y += inc_y;
					ptcnt++;

				}
			}

			// One slot must stay free for the final original point, which is stored as the
			// caller's own object.
			if (ptcnt >= maxskeptcnt)
				return null;

			skept[ptcnt] = orgpt[orgptcnt - 1];
			skewidth[ptcnt] = orgwidth[orgptcnt - 1];
			ptcnt++;

			Skeleton_DDA skedda = new Skeleton_DDA();
			skedda.skept = skept;
			skedda.skewidth = skewidth;
			skedda.skeptcnt = ptcnt;

			return skedda;
		}

		// ///////////////////////////////////////////////////////////////////////////////////////CornerDetection:

		public Corner_ABV CornerDetection_ABV(Point[] skept, int skeptcnt,
				int maxcornercnt) {
			int i = 0;
			int[] cornerpos;
			cornerpos = new int[maxcornercnt];
			double[] t_BV;
			int[] t_K;
			int _cornercnt = 0;

			t_BV = new double[skeptcnt];
			t_K = new int[skeptcnt];
			int border = 10;
			int k, lbound, ubound, tmpBV, tmpSumBV;

			for (i = border; i < skeptcnt - border; i++) {
				k = 1;
				lbound = i - k;
				ubound = i + k;
				tmpSumBV = 0;

				do {
					tmpBV = BendValue(skept[i], skept[lbound], skept[ubound]);
					// t_BV[i] holds the largest bend so far during the loop. For bends 2 and 4
					// followed by 3, the loop stops at k = 3, and t_BV becomes (2 + 4) / 3 = 2.0
					// with t_K 3. A first bend of 0 leaves t_BV at 0.
					if (tmpBV == 0 || tmpBV <= t_BV[i])
						break;

					t_BV[i] = tmpBV;
					tmpSumBV += tmpBV;

					k++;
					lbound = i - k;
					ubound = i + k;

				} while (!(lbound < 0 || ubound > skeptcnt - 1));

				if (k > 1) {
					t_BV[i] = (double) tmpSumBV / k;
					t_K[i] = k;
				}

			}// for

			// Add the head and tail of the input curve as corners anyway;
			cornerpos[_cornercnt] = 0;
			_cornercnt++;

			for (i = border; i < skeptcnt - border; i++)
				if (t_BV[i] < 2.0)
					continue;
				else if (t_BV[i] > t_BV[i - 1] && t_BV[i] > t_BV[i + 1]
						|| t_BV[i] == t_BV[i - 1] && t_K[i] > t_K[i - 1]
						|| t_BV[i] == t_BV[i + 1] && t_K[i] > t_K[i + 1]) {
					// The 64-entry cap includes the head and tail, and overflow discards the whole
					// result.
					if (_cornercnt >= maxcornercnt)
						return null;

					cornerpos[_cornercnt] = i;
					_cornercnt++;
				}

			if (_cornercnt >= maxcornercnt)
				return null;
			cornerpos[_cornercnt] = skeptcnt - 1;
			_cornercnt++;

			Corner_ABV cornerabv = new Corner_ABV();
			cornerabv.cornerpos = cornerpos;
			cornerabv.cornercnt = _cornercnt;

			return cornerabv;
		}

		// ////////////////////////////////////////////////////////////////////////////////////////////////////////Adjust_Corner:

		public Corner AdjustCorner(int[] before_pos, int before_cnt,
				int max_after_cnt) {

			int i;
			int after_cnt = 0;
			int[] after_pos;

			int MAXCURVELEN = 140;
			int MINCURVELEN = 20;
			int DOTSIZE = 100;

			after_pos = new int[max_after_cnt];

			after_pos[after_cnt++] = before_pos[0];

			for (i = 1; i < before_cnt; i++) {
				// Checked before each addition, so the result never holds more than max_after_cnt
				// entries.
				if (after_cnt >= max_after_cnt)
					return null;

				if (before_pos[i] - after_pos[after_cnt - 1] > MAXCURVELEN) {
					after_pos[after_cnt] = after_pos[after_cnt - 1] + DOTSIZE;
					after_cnt++;
					i--; // again
				} // if
				else if (before_pos[i] - after_pos[after_cnt - 1] > MINCURVELEN
						|| i == before_cnt - 1) {
					after_pos[after_cnt++] = before_pos[i];
				} // else if
			} // for

			Corner corner = new Corner();
			corner.after_pos = after_pos;
			corner.after_cnt = after_cnt;

			return corner;
		}

		// ///////////////////////////////////////////////////////////////////////////////////////BezierFit:

		public Bezier_Array BezierFit(Point[] skept, double[] skewidth,
				int skeptcnt, int[] cornerpos, int cornercnt) {

			VWBezier[] vwbzr;
			// As many entries as the adjusted corner list that VWCoding passes in may hold.
			int MAXCORNERCNT = 128;
			int[] tmp_corner_pos;
			int _bzrptcnt = 0;
			int cnt, i;
			int curve_len;

			Bezier_Array bezierarray = new Bezier_Array();
			BezierCurve bzrcurve;
			Point pt0 = new Point();
			Point pt1 = new Point();
			Point pt2 = new Point();
			Point pt3 = new Point();
			double max_error = 0;
			int max_error_pos = 0;
			// Try 3 times to improve the fitness;
			vwbzr = new VWBezier[cornercnt];
			tmp_corner_pos = new int[MAXCORNERCNT];
			for (cnt = 0; cnt < 3; cnt++) {
				if (cnt == 2){
					// Allocated on the last pass, sized to the corner count after two rounds of
					// splitting; that pass writes cornercnt - 1 pieces, so it fits.
					VWBezier[] newvwbzr = new VWBezier[cornercnt];
					for(int vi=0;vi<cornercnt;vi++)
						newvwbzr[vi] = new VWBezier();
					vwbzr=newvwbzr;
				}
				int tmp_corner_cnt = 0;
				tmp_corner_pos[tmp_corner_cnt++] = 0;
				for (i = 0; i < cornercnt - 1; i++) {
					int tmplen;
					int lbound = cornerpos[i];
					int ubound = cornerpos[i + 1];
					curve_len = ubound - lbound + 1;
					// Pieces under 8 points are not fitted; they keep only their ends and count as
					// zero error, so they are never split.
					if (curve_len < 8) {
						pt0 = skept[lbound]; // from curve[0] to curve[n-1]
						pt3 = skept[ubound];
						// New zero control points, so the previous curve's points stay as fitted.
						pt1 = new Point();
						pt2 = new Point();
						max_error = 0;
					} else {
						bzrcurve = new BezierCurve();
						// The fit gets the skeleton from lbound to its end but reads only the
						// first curve_len points.
						tmplen = skept.length - lbound;
						Point[] tmp_skept = new Point[tmplen];
						System.arraycopy(skept, lbound, tmp_skept, 0, tmplen);
						Curve_fit_Bezier(tmp_skept, curve_len, bzrcurve);
						pt0 = bzrcurve.bpt0; // from curve[0] to curve[n-1]
						pt1 = bzrcurve.bpt1;
						pt2 = bzrcurve.bpt2;
						pt3 = bzrcurve.bpt3;

						max_error_pos = bzrcurve.maxerrorpos;
						max_error = bzrcurve.maxerror;
					}// else

					if (cnt == 2) {
						int bv1 = BendValue(pt1, pt0, pt2);
						int bv2 = BendValue(pt2, pt1, pt3);

						// Zero bend on both sides means each control point sits midway between its
						// neighbours, so the piece is flattened to a line by zeroing its controls.
						if (bv1 == 0 && bv2 == 0) {
							curve_len = 5;
							pt1.y = pt2.y = pt1.x = pt2.x = 0;
						}
						vwbzr[_bzrptcnt].pt0 = pt0;
						vwbzr[_bzrptcnt].pt1 = pt1;
						vwbzr[_bzrptcnt].pt2 = pt2;
						vwbzr[_bzrptcnt].pt3 = pt3;
						// Curves get five width samples; a line gets only its end widths in w[0]
						// and w[4], in tenths, so widths of 2 to 9 become bytes of 20 to 90.
						if (pt1.x != 0 && pt1.y != 0 && pt2.x != 0 && pt2.y != 0) {
							tmplen = skept.length - lbound;
							Point[] tmp_skept = new Point[tmplen];
							System.arraycopy(skept, lbound, tmp_skept, 0, tmplen);
							tmplen = skewidth.length - lbound;
							double[] tmp_skewidth = new double[tmplen];
							System.arraycopy(skewidth, lbound, tmp_skewidth, 0,
									tmplen);

							vwbzr[_bzrptcnt].w = GetVWBzrWidth(tmp_skept,
									tmp_skewidth, curve_len, pt0, pt1, pt2, pt3);
						} else {
							vwbzr[_bzrptcnt].w[0] = (byte) (10 * skewidth[lbound]);
							vwbzr[_bzrptcnt].w[4] = (byte) (10 * skewidth[ubound]);
						}
						bezierarray.destbzr = vwbzr;
						_bzrptcnt++;
					}

					// Add new corner point if the error is big
					double ERROR_TH = 2.0;
					int MIN_CURVE_LENGTH_TH = 20;
					// A piece is split only when its error is at least 2 pixels, it spans at
					// least 20 points and the entries still to come fit in MAXCORNERCNT; a split
					// near either end is moved to 5 points from that end.
					if (max_error < ERROR_TH
							|| ubound - lbound < MIN_CURVE_LENGTH_TH
							|| tmp_corner_cnt + cornercnt - i > MAXCORNERCNT)
						tmp_corner_pos[tmp_corner_cnt++] = ubound;
					else if (max_error_pos < 5) {
						tmp_corner_pos[tmp_corner_cnt++] = lbound + 5;
						tmp_corner_pos[tmp_corner_cnt++] = ubound;
					} else if (max_error_pos > curve_len - 5) {
						tmp_corner_pos[tmp_corner_cnt++] = ubound - 5;
						tmp_corner_pos[tmp_corner_cnt++] = ubound;
					} else {
						// For a piece from 40 to 100 with its worst point at offset 25, the new
						// list gets 65, then 100.
						tmp_corner_pos[tmp_corner_cnt++] = lbound + max_error_pos;
						tmp_corner_pos[tmp_corner_cnt++] = ubound;
					}

				}// for
				// All 128 entries are copied back into cornerpos, so cornerpos must have at least
				// 128 entries.
				System.arraycopy(tmp_corner_pos, 0, cornerpos, 0, MAXCORNERCNT);
				// The next pass walks the refined list.
				cornercnt = tmp_corner_cnt;
			}// for(inti...)
			bezierarray.destbzrcnt = _bzrptcnt;
			return bezierarray;

		}

		/**
		 * Adds the vectors from pt0 to each neighbour and returns the larger absolute component.
		 * Evenly spaced points on a line give 0; a right angle with arms of 3 gives 3.
		 */
		public int BendValue(Point pt0, Point pt1, Point pt2) {

			int xc = (pt1.x - pt0.x) + (pt2.x - pt0.x);
			int yc = (pt1.y - pt0.y) + (pt2.y - pt0.y);
			return Math.max(Math.abs(xc), Math.abs(yc));

		}
		
		/**
		 * Least-squares cubic with fixed ends and chord-length parameters, solved per axis by
		 * Cramer's rule. The error of each input point is its distance to the nearest of 201
		 * samples of the result. The largest error and its index are recorded. It always returns
		 * true.
		 */
		public boolean Curve_fit_Bezier(Point[] curve, int curveptcnt,
				BezierCurve bzrcurve) {
			Point p0, p1 = new Point(), p2 = new Point(), p3;
			double C1, C2, C3, C4, A1, A2, A3, A4, B1, B2, B3, B4;
			int x0, y0;
			int j, i;
			// Cumulative chord length scaled to 0..1; spacings 1, 1 and 2 give 0, 0.25, 0.5 and 1.
			double t, tk[] = new double[curveptcnt];
			double fenzi, fenmu;
			tk[0] = 0;
			for (i = 1; i < curveptcnt; i++)
				tk[i] = tk[i - 1] + Dist_i(curve[i - 1], curve[i]);
			for (i = 1; i < curveptcnt; i++)
				tk[i] = (tk[i] * 1.0) / (tk[curveptcnt - 1]);

			p0 = curve[0];
			p3 = curve[curveptcnt - 1];
			C1 = C2 = C3 = C4 = 0;
			A1 = A2 = A3 = A4 = 0;
			B1 = B2 = B3 = B4 = 0;
			for (i = 0; i < curveptcnt; i++) {
				double B03, B13, B23, B33;
				x0 = curve[i].x;
				y0 = curve[i].y;
				t = tk[i];
				B03 = 1 - 3 * t + 3 * t * t - t * t * t;
				B13 = 3 * t - 6 * t * t + 3 * t * t * t;
				B23 = 3 * t * t - 3 * t * t * t;
				B33 = t * t * t;

				// C terms hold each point minus the fixed end terms, projected on B13 and B23; A
				// and B sum the products of the basis functions that form the 2×2 normal
				// equations.
				C1 += (x0 - p0.x * B03 - p3.x * B33) * B13;
				A1 += B13 * B13;
				B1 += B23 * B13;
				C2 += (y0 - p0.y * B03 - p3.y * B33) * B13;
				A2 += B13 * B13;
				B2 += B23 * B13;
				C3 += (x0 - p0.x * B03 - p3.x * B33) * B23;
				A3 += B13 * B23;
				B3 += B23 * B23;
				C4 += (y0 - p0.y * B03 - p3.y * B33) * B23;
				A4 += B13 * B23;
				B4 += B23 * B23;
			}
			// This solves A1·p1 + B1·p2 = C1 and A3·p1 + B3·p2 = C3, then truncates the results
			// toward zero to whole pixels.
			fenzi = C1 * B3 - C3 * B1;
			fenmu = A1 * B3 - A3 * B1;
			p1.x = (int) (1.0 * fenzi / fenmu);
			fenzi = C2 * B4 - B2 * C4;
			fenmu = A2 * B4 - B2 * A4;
			p1.y = (int) (1.0 * fenzi / fenmu);
			fenzi = A1 * C3 - C1 * A3;
			fenmu = A1 * B3 - A3 * B1;
			p2.x = (int) (1.0 * fenzi / fenmu);
			fenzi = A2 * C4 - A4 * C2;
			fenmu = A2 * B4 - B2 * A4;
			p2.y = (int) (1.0 * fenzi / fenmu);

			double dist[] = new double[301];
			double dist1[] = new double[curveptcnt];
			int max_dist, min_dist;
			Point[] Bezier_curve;
			Bezier_curve = DrawBezierCurve(p0, p1, p2, p3, 200);
			for (j = 0; j < curveptcnt; j++) {
				for (i = 0; i <= 200; i++)
					dist[i] = Dist_i(curve[j], Bezier_curve[i]);
				min_dist = 0;
				for (i = 0; i <= 200; i++)
					if (dist[i] < dist[min_dist])
						min_dist = i;
				dist1[j] = dist[min_dist];
			}
			max_dist = 0;
			for (i = 0; i < curveptcnt; i++)
				if (dist1[i] > dist1[max_dist])
					max_dist = i;
			bzrcurve.bpt0 = p0;
			bzrcurve.bpt1 = p1;
			bzrcurve.bpt2 = p2;
			bzrcurve.bpt3 = p3;
			bzrcurve.maxerrorpos = max_dist;
			bzrcurve.maxerror = dist1[max_dist];

			return true;
		}

		/**
		 * Returns five widths in tenths of a pixel: the two ends, plus at t = 0.25, 0.5 and 0.75
		 * the width of the skeleton sample nearest the fitted curve's point, searched forward from
		 * the previous match.
		 */
		public byte[] GetVWBzrWidth(Point[] curve, double[] curvewidth,
				int curveptcnt, Point pt0, Point pt1, Point pt2, Point pt3) {
			byte[] wd = new byte[5];
			double t = 0.0;
			double a0, a1, a2, a3;
			int j;
			int num, num1, num2, num3;
			num = num1 = num2 = num3 = 0;
			double mindist, dist;

			Point pt = new Point();
			// 首点控制点宽度
			wd[0] = (byte) (10 * curvewidth[num++]);

			// 第一个四分区宽度中取最近采样点作为控制点
			t = 0.25;
			a0 = (1.0 - t) * (1.0 - t) * (1.0 - t);
			a1 = 3.0 * t * (1.0 - t) * (1.0 - t);
			a2 = 3.0 * t * t * (1.0 - t);
			a3 = t * t * t;
			// The point on the fitted curve at this t, truncated to whole pixels.
			pt.x = (int) (pt0.x * a0 + pt1.x * a1 + pt2.x * a2 + pt3.x * a3);
			pt.y = (int) (pt0.y * a0 + pt1.y * a1 + pt2.y * a2 + pt3.y * a3);
			// Each quarter point is matched to the nearest sample at or after the previous match,
			// so num1 <= num2 <= num3 in order along the curve.
			num1 = 1;
			mindist = Dist_i(pt, curve[1]);
			for (j = 2; j < curveptcnt; j++) {
				dist = Dist_i(pt, curve[j]);
				if (dist < mindist) {
					num1 = j;
					mindist = dist;
				}
			}
			wd[1] = (byte) (10 * curvewidth[num1]);

			// 第二个四分区宽度中取最近采样点作为控制点
			t = 0.5;
			a0 = (1.0 - t) * (1.0 - t) * (1.0 - t);
			a1 = 3.0 * t * (1.0 - t) * (1.0 - t);
			a2 = 3.0 * t * t * (1.0 - t);
			a3 = t * t * t;
			pt.x = (int) (pt0.x * a0 + pt1.x * a1 + pt2.x * a2 + pt3.x * a3);
			pt.y = (int) (pt0.y * a0 + pt1.y * a1 + pt2.y * a2 + pt3.y * a3);
			num2 = num1;
			mindist = Dist_i(pt, curve[num1]);
			for (j = num1 + 1; j < curveptcnt; j++) {
				dist = Dist_i(pt, curve[j]);
				if (dist < mindist) {
					num2 = j;
					mindist = dist;
				}
			}
			wd[2] = (byte) (10 * curvewidth[num2]);

			// 第三个四分区宽度中取最近采样点作为控制点
			t = 0.75;
			a0 = (1.0 - t) * (1.0 - t) * (1.0 - t);
			a1 = 3.0 * t * (1.0 - t) * (1.0 - t);
			a2 = 3.0 * t * t * (1.0 - t);
			a3 = t * t * t;
			pt.x = (int) (pt0.x * a0 + pt1.x * a1 + pt2.x * a2 + pt3.x * a3);
			pt.y = (int) (pt0.y * a0 + pt1.y * a1 + pt2.y * a2 + pt3.y * a3);
			num3 = num2;
			mindist = Dist_i(pt, curve[num2]);
			for (j = num2 + 1; j < curveptcnt; j++) {
				dist = Dist_i(pt, curve[j]);
				if (dist < mindist) {
					num3 = j;
					mindist = dist;
				}
			}
			wd[3] = (byte) (10 * curvewidth[num3]);

			// 尾点控制点宽度
			wd[4] = (byte) (10 * curvewidth[curveptcnt - 1]);

			return wd;
		}

		/**
		 * Returns steps + 1 points from t = 0 to about 1, rounded to the nearest pixel; t grows by
		 * repeated addition, so the last sample may not fall exactly at 1.
		 */
		public Point[] DrawBezierCurve(Point pt0, Point pt1, Point pt2, Point pt3,
				int steps) {
			Point[] result;

			result = new Point[steps + 1];
			double t = 0.0;
			for (int i = 0; i <= steps; i++) {
				if (result[i] == null)
					result[i] = new Point();
				result[i].x = (int) ((1.0 - t) * (1.0 - t) * (1.0 - t) * pt0.x + 3.0
						* t * (1.0 - t) * (1.0 - t) * pt1.x + 3.0 * t * t
						* (1.0 - t) * pt2.x + t * t * t * pt3.x + 0.5);
				result[i].y = (int) ((1.0 - t) * (1.0 - t) * (1.0 - t) * pt0.y + 3.0
						* t * (1.0 - t) * (1.0 - t) * pt1.y + 3.0 * t * t
						* (1.0 - t) * pt2.y + t * t * t * pt3.y + 0.5);
				t += 1.0 / steps;
			}
			return result;
		}

	}

	/**
	 * 数字墨迹的拟合矢量
	 */
	class VWBezier {
		/**
		 * Zero control coordinates mark a straight piece. The five widths are bytes in tenths of a
		 * pixel, so they hold at most 12.7 pixels; UserStroke widths stay at 9 or below.
		 */
		Point pt0, pt1, pt2, pt3;
		byte w[] = new byte[5];
	}
}
