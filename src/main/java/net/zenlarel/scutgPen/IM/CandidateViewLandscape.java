package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.zenlarel.android.cappuccino.R;

/**
 * Candidate strip of the landscape popup. gPenIME builds that popup but never shows it, so the
 * strip holds no candidates; clear() only redraws it.
 */
public class CandidateViewLandscape extends View {
	/**
	 * Set by setService. This class itself never reads it.
	 */
	gPenIME mService;

	public CandidateViewLandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.candidates_view_bg));
	}

	public void setService(gPenIME service) {
		mService = service;
	}

	/**
	 * Nothing else is drawn, so this shows only the background.
	 */
	public void clear() {
		invalidate();
	}
}
