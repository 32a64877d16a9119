/*
 * Keeps a delay setting as an integer count of tenths of a second, edited with a seek bar inside a
 * dialog and persisted as an int. Dragging changes only progressValue and the label. OK commits
 * the value through setProgress, which persists it, notifies listeners and refreshes the summary,
 * while Cancel rolls back to initialValue. The seek bar and label exist only after
 * onBindDialogView, so the seek bar callbacks depend on that having run.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import net.zenlarel.android.cappuccino.R;

public class DelayTimePreference extends DialogPreference 
	implements SeekBar.OnSeekBarChangeListener{
	
	/**
	 * Bounds and default are tenths of a second: the label shows progress times 0.1, so the
	 * default 3 appears as 0.3.
	 */
	public static final int DEFAULT_MAX_VALUE = 15;
	public static final int DEFAULT_MIN_VALUE = 2;
	public static final int DEFAULT_VALUE = 3;
	
	
	private SeekBar barControl = null;
	private TextView valueControl = null;
	
	private int initialValue = DEFAULT_VALUE;
	private int progressValue = DEFAULT_VALUE;
	private int min = DEFAULT_MIN_VALUE;
	private int max = DEFAULT_MAX_VALUE;
	
	public DelayTimePreference(Context context) {
		super(context, null);
		initView();
	}
	
	public DelayTimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	//初始化Dialog的视图
	private void initView(){
		setDialogLayoutResource(R.layout.setspeed_dialog);
		setDialogTitle(getTitle());
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
		setDialogIcon(getContext()
				.getResources()
				.getDrawable(R.drawable.icon));
		setMax(DEFAULT_MAX_VALUE);
	}
	
	@Override
	protected void onSetInitialValue(boolean restore, Object object) {
		// When nothing is restored, the passed default object is ignored and DEFAULT_VALUE is
		// used; either way setProgress writes the value back to storage.
		if (restore)
			initialValue = getPersistedInt(DEFAULT_VALUE);
		else
			initialValue = DEFAULT_VALUE;
		setProgress(initialValue);
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		barControl = (SeekBar)view
				.findViewById(R.id.speed_bar);
		// max is only applied here, so a later setMax takes effect the next time the dialog is
		// bound.
		barControl.setMax(max);
		barControl.setSoundEffectsEnabled(true);
		barControl.setProgress(progressValue);
		barControl.setOnSeekBarChangeListener(this);
		valueControl = (TextView)view
				.findViewById(R.id.speed_value);
		valueControl.setText(String.valueOf((float)((progressValue)*0.1))+" S");
		setPersistent(true);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		
		// On Cancel, the dragged value is discarded by restoring the last committed value, so the
		// next bind shows that again.
		if (positiveResult) {
			setProgress(progressValue);
			updateSummary();
		} else
			progressValue = initialValue;
	}
	
	public void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
		final int changedValue = barControl.getProgress();
		// If a change listener vetoes the value, progressValue and the label stay unchanged,
		// though the bar itself keeps its new position.
		if (!callChangeListener(changedValue))
			return;
				
		// The bar starts at zero, so positions below min are stored as min: with min 2, dragging
		// to 1 records 2 and shows 0.2 S.
		if (progress >= min)
			progressValue = changedValue;
		else
			progressValue = min;
		
		valueControl.setText(String.valueOf((float)((progressValue)*0.1))+" S");	
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
						
	}
	
	public void onStopTrackingTouch(SeekBar seekBar) {
						
	}
	
	public void updateSummary() {
		String summary = String.valueOf((float)(progressValue * 0.1)) + " s";
		super.setSummary(summary);
	}
	
	public int getMax() {
		return max;
	}
	//设置最大值
	public void setMax(int max) {
		this.max = max;
	}
	
	public int getMin() {
		return min;
	}
	//设置最小值
	public void setMin(int min) {
		this.min = min;
	}
	
	public int getProgress() {
		return progressValue;
	}
	//设置进度值
	public void setProgress(int progress) {
		// Updating initialValue as well makes this the value Cancel returns to.
		this.initialValue = progress;
		this.progressValue = progress;
		persistInt(progress);
		notifyChanged();
		updateSummary();
	}
}
