package com.zenlarel.DigitalInk.core;

/**
 * Point with a stroke width
 */

public class WPoint {
	/** X coordinate */
	public float	x;
	/** Y coordinate */
	public float	y;
	/** Width */
	public float	width;

	/** Constructor */
	public WPoint() {
	}

	/** Constructor */
	public WPoint(float x, float y, float width) {
		this.x = x;
		this.y = y;
		this.width = width;
	}

	/** Constructor */
	public WPoint(WPoint obj) {
		this.x = obj.x;
		this.y = obj.y;
		this.width = obj.width;
	}

	/** Copy */
	public WPoint copy(WPoint obj) {
		WPoint copy = new WPoint();
		copy.x = obj.x;
		copy.y = obj.y;
		copy.width = obj.width;
		return copy;
	}

	/** Compute midpoint of two points */
	public static WPoint calcMidPoint(WPoint p1, WPoint p2) {
		WPoint result = new WPoint();
		// Averages all three fields, so the midpoint of widths 2 and 6 has width 4.
		result.x = (p1.x + p2.x) / 2f;
		result.y = (p1.y + p2.y) / 2f;
		result.width = (p1.width + p2.width) / 2f;
		return result;
	}

	/** String representation of the point */
	@Override
	public String toString() {
		return "Class: WPoint, x: " + x + ", y: " + y + ", Width: " + width;
	}

}
