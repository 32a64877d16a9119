package com.zenlarel.DigitalInk.core;

import android.graphics.PointF;

import java.util.Vector;

public class DigitInk {
	 
	/**
	 * This is a container of all the configuration variables.
	 * All these configuration value can be set in function configure(...)
	 */
	public class Configuration
	{
		private float MaxWidth = 20f;// pixel
		private float MinWidth = 3f;// pixel
		private float MaxSpeed = 20f;// pixel/ms
		private float MinSpeed = 1f;//pixel/ms
		

		private float MaxInk = 192f;// max ink value
		private float MinInk = -50f;//apha for minimal ink
		
		private float WidthTolerance = 0.5f;// the tolerance for the width differences
		/**
		 * Width falls linearly with speed; the divisor is negative, so a faster point gives a
		 * thinner line. With the defaults, (20 - 3) / (1 - 20) is about -0.895.
		 */
		private float InkRate = (MaxWidth - MinWidth) / (MinSpeed - MaxSpeed);

		/**
		 * This is the function to configure the variables in this class.
		 * @param MaxW the max width(pixel)
		 * @param MinW the min width(pixel)
		 * @param MaxSp max speed(pixel/ms)
		 * @param MinSp min speed(pixel/ms)
		 * @param Tolerance the tolerance value in pixel of the width changing
		 */
		public void configure (float MaxW,float MinW,float MaxSp,float MinSp,float Tolerance) {
			// Speeds are stored before InkRate is recomputed below, which reads them.
			MaxSpeed = MaxSp;
			MinSpeed = MinSp;
			setMaxWidth(MaxW);
			setMinWidth(MinW);
			setWidthTolerance(Tolerance);
			// Recomputed here because the field initializer ran with the defaults. If MinSp equals
			// MaxSp the divisor is zero and the float result is infinite or NaN.
			InkRate = (MaxWidth - MinWidth) / (MinSpeed - MaxSpeed);	
		}
		
		private void setMaxWidth(float MaxWidth) {
			this.MaxWidth = MaxWidth;
		}

		private void setMinWidth(float MinWidth) {
			this.MinWidth = MinWidth;
		}
		
		private void setWidthTolerance(float widthTolerance) {
			WidthTolerance = widthTolerance;
		}
		
		public float getMaxWidth() {
			return MaxWidth;
		}

		public float getMinWidth() {
			return MinWidth;
		}
		
		public float getWidthTolerance() {
			return WidthTolerance;
		}
	}

	/**
	 * This class contains the trace of the input, the container containing all the points and width of the trace.
	 */
	public class InkTrace {
		
		/**
		 *  Container containing all the points in the trace.
		 *  Using vector<Vector<Point>> to seperate the points in each stroke( 笔划 in Chinese ).
		 */
		private Vector<Vector<PointF> > character = new Vector<Vector<PointF> >();
		
		/**
		 * Container containing the width of all the points in the trace.
		 * using vector<vector<float> > to seperate the width in each stroke.
		 */
		private Vector<Vector<Float> > characterWidth = new Vector<Vector<Float> >();
		
		public Vector<Vector<PointF>> getCharacter() {
			return character;
		}

		public void setCharacter(Vector<Vector<PointF>> character) {
			this.character = character;
		}

		public Vector<Vector<Float>> getCharacterWidth() {
			return characterWidth;
		}

		public void setCharacterWidth(Vector<Vector<Float>> characterWidth) {
			this.characterWidth = characterWidth;
		}

		private DigitInk parent;
		
		public InkTrace(DigitInk p) {		
			this.parent = p;
		}
		
		/**
		 * Empty the trace. Clear all the stroke and width.
		 */
		public final void ClearTrace() {
			if (this.character != null) {
				this.character.clear();
			}
			if (this.characterWidth != null)
			{
				this.characterWidth.clear();
			}
		}


		/**
		 * @note Width is the stroke width of the new line.
		 * @return The width newly created.
		 */
		public final float GetCurrentWidth()
		{
			float mWidth = 0f;
			// Returns 0 when there is no stroke or the last stroke has no widths.
			if (this.characterWidth.size() == 0 || this.characterWidth.lastElement().size() == 0)
			{
				// Do nothing
			}
			else
			{
				if (this.characterWidth.lastElement().size() == 1)
				{
					mWidth = this.characterWidth.lastElement().lastElement();
				}
				else
				{
					// With two or more widths, reports the mean of the last two, matching the
					// midpoint the curve ends at.
					int Size = this.characterWidth.lastElement().size();
					mWidth = (this.characterWidth.lastElement().get(Size - 2) + this.characterWidth.lastElement().get(Size - 1))	/ 2;
				}
			}
			return mWidth;
		}
		
		
		/**
		 * Function GetCurrentPoint: get the position of current point.
		 * 
		 * @return Position of current point.
		 */
		public final PointF GetCurrentPoint()
		{
			PointF mPoint = null;
			try {
				// Any failure to reach a point, including an empty trace or an empty last stroke,
				// yields (0, 0) instead of throwing.
				mPoint = this.character.lastElement().lastElement();
			} catch (Exception e) {
				mPoint = new PointF(0, 0);
			}
			return mPoint;
		}
		
		/**
		 * Function GetCurrentInkEnd: Get the position of the end point of current ink.
		 * 
		 * @return The position of the end of current ink.
		 */		
		public PointF GetCurrentInkEnd()
		{
			PointF temPointF = null;
			// Returns null when there is no point to report.
			if (this.character.size() == 0 || this.character.lastElement().size() == 0)
			{
			}
			else
			{
				temPointF = new PointF();
				if (this.character.lastElement().size() == 1)
				{
					temPointF.set(this.character.lastElement().lastElement());
				}
				else
				{
					Vector<PointF>tempStrokeFs = this.character.lastElement();
					int Size = tempStrokeFs.size();
					float x = tempStrokeFs.get(Size - 2).x; 
					x = (x + tempStrokeFs.get(Size - 1).x )/2;
					float y = tempStrokeFs.get(Size - 2).y; 
					y = (y + tempStrokeFs.get(Size - 1).y)/2;
					temPointF.set(x, y);
				}
			}
			return temPointF;
		}
		
		/**
		 * This function calculates the bezier curves of the line from the trace(from the last two points in the stroke) and return the group of the curves.
		 * @return the group of curves
		 * @throws Exception the stroke empty or only has one point.
		 */
		public Vector<Float[]> GetCurrentBezierGroup() throws Exception
		{
			// At least two points are needed to form a segment.
			if (this.character == null || this.character.size() == 0 || this.character.lastElement().size() <= 1)
			{
				throw new Exception("Cannot get the Bezier curve group, null character pointer, no stroke in character or no point in last stroke may cause this exception.");
			}
			Vector<PointF> stroke  = this.character.lastElement();
			Vector<Float> strokeWidth = this.characterWidth.lastElement();
			int currentPointNum = stroke.size();
			PointF beginP  = new PointF();
			PointF endP = new PointF();
			PointF ctrlP = new PointF();
			float beginW = 0;
			float endW = 0;
			// Points and widths are appended in step by AddNewPoint, so their counts must match.
			if (currentPointNum != strokeWidth.size())
			{
				throw new Exception("Sizes of the stroke and the strokeWidth are unexpected different.");
			}
			else if(currentPointNum > 2) {
				if (currentPointNum > 3) 
				{
					// From the fourth point on, the start width is the end width of the previous
					// segment, so consecutive segments meet without a jump.
					beginW = parent.preBeginWidth;
					// Weighted average of the last three widths (0.2, 0.3, 0.5) smooths sudden
					// width changes.
					endW = 0.2f * strokeWidth.get(currentPointNum - 3) + 0.3f * strokeWidth.get(currentPointNum - 2) + 0.5f * strokeWidth.get(currentPointNum - 1);
				}
				else //currentPointNum == 3
				{
					beginW = 0.6f * strokeWidth.get(currentPointNum - 2) + 0.4f * strokeWidth.get(currentPointNum - 3);
					endW = 0.6f * strokeWidth.get(currentPointNum - 1) + 0.4f * strokeWidth.get(currentPointNum - 2);
				}
				// Each segment runs from midpoint to midpoint, with the shared point as control,
				// so adjacent quadratics join smoothly.
				beginP.set((stroke.get(currentPointNum - 2).x + stroke.get(currentPointNum - 3).x) / 2
						, (stroke.get(currentPointNum-2).y + stroke.get(currentPointNum-3).y)/2);
				endP.set((stroke.get(currentPointNum-1).x + stroke.get(currentPointNum-2).x)/2
						, (stroke.get(currentPointNum-1).y + stroke.get(currentPointNum-2).y )/2);
				ctrlP.set(stroke.get(currentPointNum-2));
			}
			else		// Only the first two points in a stroke.
			{
				beginW = strokeWidth.get(0) ;
				endW = (strokeWidth.get(0) + strokeWidth.get(1)) / 2;
				// The first segment starts at the first point itself, with the control point at
				// the same place.
				beginP.set(stroke.get(0));
				endP.set((stroke.get(0).x + stroke.get(1).x) / 2,  (stroke.get(0).y + stroke.get(1).y) / 2 );
				ctrlP.set(stroke.get(0));
			}
			
			return GenBezierCurveGroup(beginP, ctrlP, endP, beginW, endW);
		}
		
		
		/**
		 * A private function to generate the BezierCurve Group.
		 * The curve is split into segments so that the width changes by at most the width tolerance per segment.
		 * 
		 * @param beginP
		 * @param ctrlP
		 * @param endP
		 * @param beginW
		 * @param endW
		 * @return
		 */
		
		private Vector<Float[]> GenBezierCurveGroup(PointF beginP, PointF ctrlP,  PointF endP,  float beginW, float endW)
		{
			Vector<Float[]> BezierCurveGroup = new Vector<Float[]>();
			// Enough pieces that width changes by at most WidthTolerance per piece. Example: width
			// moving from 4 to 6 with tolerance 0.5 gives 4 pieces.
			int sub = (int)Math.ceil(Math.abs(endW -  beginW)/this.parent.dInkConfiguration.WidthTolerance);
			if(sub < 1)		// from 1 to more
			{
				sub = 1;
			}	
			// Each pass cuts off the first 1/sub of what remains. Because sub falls as the
			// remainder shrinks, the pieces cover equal parameter steps of the original curve.
			for(; sub > 0; sub--)
			{
				if ( sub == 1)
				{
					// Ink value scales inversely with width between MaxInk and MinInk and is
					// clamped at 0. It is placed in slot 8 of each curve array.
					float color = parent.dInkConfiguration.MaxInk - (beginW - parent.dInkConfiguration.MinWidth) / (parent.dInkConfiguration.MaxWidth - parent.dInkConfiguration.MinWidth) * (parent.dInkConfiguration.MaxInk - parent.dInkConfiguration.MinInk);
					if (color < 0 )
					{
						color = 0;
					}
					Float[] bezierCurve = {beginP.x,beginP.y,ctrlP.x,ctrlP.y,endP.x,endP.y,beginW,endW,color};
					BezierCurveGroup.add(bezierCurve);
				}
				else{
					float deltaT =(float)(1.00 / (sub));
					float newendPx ;
					float newendPy ;
					float newctrlPx ;
					float newctrlPy ;
					float newendW ;
					// Splits the quadratic curve at deltaT. The new end is the curve point there,
					// and the new control is the first control leg scaled by deltaT.
					newendPx = (1 - deltaT) * (1 - deltaT) * beginP.x + 2 * deltaT * (1 - deltaT) * ctrlP.x + deltaT * deltaT * endP.x;
					newendPy = (1 - deltaT) * (1 - deltaT) * beginP.y + 2 * deltaT * (1 - deltaT) * ctrlP.y + deltaT * deltaT * endP.y;
					newctrlPx = beginP.x + (ctrlP.x - beginP.x) * deltaT;
					newctrlPy = beginP.y + (ctrlP.y - beginP.y) * deltaT;
					newendW = beginW + (endW - beginW) * deltaT;
					float color = parent.dInkConfiguration.MaxInk - (beginW - parent.dInkConfiguration.MinWidth) / (parent.dInkConfiguration.MaxWidth - parent.dInkConfiguration.MinWidth) * (parent.dInkConfiguration.MaxInk - parent.dInkConfiguration.MinInk);
					if (color < 0 )
					{
						color = 0;
					}
					Float[] bezierCurve = {beginP.x,beginP.y,newctrlPx,newctrlPy,newendPx,newendPy,beginW,newendW,color};
					BezierCurveGroup.add(bezierCurve);
					beginP.x = newendPx;
					beginP.y = newendPy;
					// The control point for the remaining part lies on the second control leg at
					// deltaT.
					ctrlP.x = ctrlP.x + (endP.x - ctrlP.x) * deltaT;
					ctrlP.y = ctrlP.y + (endP.y - ctrlP.y) * deltaT;
					beginW = newendW;
				}			
			}
			// Saved so that the next segment starts at this width. Note that beginP and ctrlP
			// passed in are modified in place.
			parent.preBeginWidth = beginW;
			return BezierCurveGroup;
		}

		/**
		 * Function AddNewStroke: start a new, empty stroke in the trace.
		 */
		public final void AddNewStroke()
		{
			this.character.add(new Vector<PointF>());
			this.characterWidth.add(new Vector<Float>());
		}
		
		/**
		 * This function will record the point in the trace and calculate and record the width of the point.
		 * @param p The point to be added
		 */
		public final void AddNewPoint(PointF p)
		{
			// Requires a current stroke; the width is computed right after from the stored points.
			this.character.lastElement().add(p);
			CalWidth();
		}
		
		/**
		 * This function will calculate and record the width of the last point.
		 */
		public void CalWidth()
		{
			// Assumes AddNewStroke was called first; on an empty trace lastElement throws.
			Vector<PointF >stroke = this.character.lastElement();
			Vector<Float> strokeWidth = this.characterWidth.lastElement();
			// The first point of a stroke has no predecessor, so it gets the midpoint width, 11.5
			// with the defaults.
			if (strokeWidth.size() < 1)
			{
				// Here can be personally configed.
				strokeWidth.add((parent.dInkConfiguration.MaxWidth + parent.dInkConfiguration.MinWidth) / 2);			
			}
			else
			{
				PointF ptLast = stroke.get(stroke.size() - 1);
				PointF ptPre = stroke.get(stroke.size() - 2);
				// Speed is taken as the pixel distance between consecutive points, with no time
				// term. Example with the defaults: a 10 pixel step gives 20 - 0.895 * 10, about
				// 11.05; steps over about 19 pixels clamp to MinWidth.
				float nowWidth = parent.dInkConfiguration.MaxWidth + parent.dInkConfiguration.InkRate * Math.abs(PointF.length(ptLast.x - ptPre.x, ptLast.y - ptPre.y));
				if (nowWidth > parent.dInkConfiguration.MaxWidth)
				{
					nowWidth = parent.dInkConfiguration.MaxWidth;
				}
				if (nowWidth  < parent.dInkConfiguration.MinWidth)
				{
					nowWidth = parent.dInkConfiguration.MinWidth;
				}
				strokeWidth.add(nowWidth);
			}
		}	
	}
	
	public Configuration dInkConfiguration; 
	public InkTrace dInkTrace;
	
	private float preBeginWidth = 0f; 
	
	/**
	 * Reset the DigitInk parser. 
	 */
	public void Reset() {
		this.dInkTrace.ClearTrace();
	}
		
	public DigitInk()
	{
		this.dInkConfiguration = new Configuration();
		this.dInkTrace = new InkTrace(this);
	}

	
}
