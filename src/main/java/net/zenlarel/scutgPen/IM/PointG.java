/*
 * A mutable pen sample with position, interval and pressure, printed in that order by toString.
 */
package net.zenlarel.scutgPen.IM;

public class PointG{

	//控制点信息
	public int x;
	public int y;
	public int interval;
	public int press;
	
	/**
	 * Leaves all four fields at 0.
	 */
	public PointG(){
	}
    
	public PointG(int x,int y,int interval, int press){
		this.x = x;
		this.y = y;
		this.interval = interval;
		this.press = press;
	}

	@Override
	public String toString() {
		return "Point:( "+this.x+", "+this.y+", "+this.interval+", "+this.press+" ).";
	}

	
}
