package com.zenlarel.DigitalInk.core;

/**
 * A recorded trace point with its time interval.
 *
 */
public class BPoint {

	// the coordinate of x and y
	int x;
	int y;
	// the time interval
	int interval;
	
	public BPoint() {
	}

	public BPoint(int pX, int pY, int vInterval) {
		x = pX;
		y = pY;
		interval = vInterval;
	}

	/**
	 * Copies all three fields, so the new point shares no state with the source and later edits to
	 * either stay separate.
	 */
	public BPoint(BPoint pPoint) {		//Cloning
		x = pPoint.x;
		y = pPoint.y;
		interval = pPoint.interval;
	}

	/**
	 * Ignores this instance entirely; the result depends only on pPoint, which must be non-null.
	 */
	public BPoint copy(BPoint pPoint) {
		BPoint copy = new BPoint();
		copy.x = pPoint.x;
		copy.y = pPoint.y;
		copy.interval = pPoint.interval;
		return copy;
	}

	// used to get the logging string of this object
	public String toString(){
		String lg = getClass().toString();
		lg += ", x: ";
		lg += x;
		lg += ", y: ";
		lg += y;
		lg += ", interval: ";
		lg += interval;
		return lg;
	}
}
