package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.zenlarel.android.cappuccino.R;

/**
 * Association-word strip of the landscape popup, which gPenIME builds but never shows.
 */
public class LenovoWordViewLandscape extends View {
	gPenIME mService;

	public LenovoWordViewLandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.candidates_view_bg));
	}

	/**
	 * Only stored. The view draws nothing but its background.
	 */
	public void setService(gPenIME service) {
		mService = service;
	}
}
