/*
 * A view whose size ignores the parent's measure specs and is taken from the gPenIME's shared
 * InterfaceConfiguration, so it follows orientation changes.
 */
package net.zenlarel.scutgPen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.zenlarel.scutgPen.IM.gPenIME;

public class BackgroundView extends View {
	private gPenIME mService;

	private int measuredWidth;
	private int measuredHeight;

	public BackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setService(gPenIME service){
		mService = service;
	}
	/**
	 * setService must run before the first measure, or reading mInterfaceConfiguration from a null
	 * mService throws.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuredWidth = mService.mInterfaceConfiguration.getBackgroundViewWidth();
		measuredHeight = mService.mInterfaceConfiguration.getBackgroundViewHeight();
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	
}
