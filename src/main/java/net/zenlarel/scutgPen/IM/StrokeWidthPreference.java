/*
 * A dialog preference whose seek bar picks a stroke value, clamped to at least 1 and bounded by
 * max (100 by default). The value is shown and summarized as a width in pixels and previewed by a
 * DrawSingleLine view. progressValue follows the bar while the dialog is open. OK commits it
 * through setProgress, which persists it and refreshes the summary, while Cancel puts back
 * initialValue. onBindDialogView must run before any progress callback, since that is where the
 * line and label views are fetched.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import net.zenlarel.android.cappuccino.R;

public class StrokeWidthPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener { 
	
	// 定义了一个成员变量bar，表示滚动条
	
	private SeekBar barControl = null; 
	
	
	// 定义一个成员变量showValue用于显示滚动条的值
	
	private TextView valueControl = null; 
	
	// 定义了变量来追踪存储值和变量值	
	
	private int initialValue = DEFAULT_VALUE;
	/**
	 * progressValue tracks the bar while the dialog is open; initialValue is the last committed
	 * value and is restored on Cancel.
	 */
	private int progressValue = DEFAULT_VALUE; 
	
	private DrawSingleLine drawLine = null;
	
	// 声明三个默认值常量
	
	public static final int DEFAULT_VALUE = 40;
	public static final int DEFAULT_MIN_VALUE = 1; 
	public static final int DEFAULT_MAX_VALUE = 100;
	private int min = DEFAULT_MIN_VALUE; // 最小值
	private int max = DEFAULT_MAX_VALUE; // 最大值

	/**
	 * 构造器
	 */
	public StrokeWidthPreference(Context ctxt) { 
		super(ctxt, null); 
		initView(); 
		
	} 
	/**
	 * 构造器
	 */
	public StrokeWidthPreference(Context ctxt, AttributeSet attributes) {
		super(ctxt, attributes);
		initView(); 
		
	}
	
	/**
	 * 初始化操作
	 */
	private void initView() { 
		setDialogLayoutResource(R.layout.seekbar_dialog);
		// 布局文件 
		
		setDialogTitle(getTitle()); // 对话框标题，保持和preference中的标题一致 
		setPositiveButtonText(android.R.string.ok); // 确定按钮 
		setNegativeButtonText(android.R.string.cancel); // 取消按钮 
		/* 设置对话框的图标 */
		setDialogIcon(getContext().getResources().getDrawable(R.drawable.icon));
		// Only stores the bound; the bar receives it in onBindDialogView.
		setMax(DEFAULT_MAX_VALUE);
	}
	/**
	 * 初始化的时候需要设定默认值(如果有持久存储)，一般用于恢复上一次的配置值
	 */
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) { 
		// 此方法在 preference 初始化的时候调用 
		// 如果存在保存值使用它，否则使用默认值 
		initialValue = restoreValue ? getPersistedInt(DEFAULT_VALUE)
				: DEFAULT_VALUE; 
		
		// The defaultValue argument is not read: when no value is restored, DEFAULT_VALUE 40 is
		// used, and setProgress writes the result back to storage.
		setProgress(initialValue);
		// 此方法设置进度条的默认值
	}
	/**
	 * 在这里来填充dialog的layout，可以在这里面对layout中的组件进行操作。
	 */
	@Override
	protected void onBindDialogView(View view) { 
		super.onBindDialogView(view); 
		barControl = (SeekBar) view.findViewById(R.id.seekbar); // bar的具体的xml布局 
		// 设置bar的最大值 
		barControl.setMax(max);
		barControl.setProgress(progressValue); 
		// 只做了设置进度条的最大值和进度条的当前值
		barControl.setOnSeekBarChangeListener(this); 
		// 设置当变量改变的时候响应对话框中的事件 
		drawLine = (DrawSingleLine) view.findViewById(R.id.drawline); // drawLine 的具体的xml布局 
		// Every ten steps add one pixel: progress 40 gives 39 / 10 + 1 = 4, progress 1 to 10 gives
		// 1 and progress 100 gives 10.
		int w = (progressValue - 1) / 10 +1;
		drawLine.drawNewLine(w);			   
		valueControl = (TextView) view.findViewById(R.id.seekbar_value); // showValue 的具体的xml布局 
		valueControl.setText(w + " pixels");
		setPersistent(true);
		// 如果支持持久存储，则设定为 true 
	}
	/**
	 * 在这里可以接受dialog关闭的消息，只要one button被按下，就会触发
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) { 
		super.onDialogClosed(positiveResult);
		
		if (positiveResult) { 
			// setProgress also makes this the new initialValue, so a later Cancel returns to it.
			setProgress(progressValue); // 并保持当前的变量值
			updateSummary();
		} else {
			progressValue = initialValue; // 取消时恢复到上一个值
		} }
	// #### 侦听拖动条的改变
	/**
	 * 如果seekbar上的值改变了，则来改变textview这个标签。
	 */
	public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) { 
		int newValue = barControl.getProgress();
		// If a change listener rejects the value, progressValue, the line and the label all stay
		// as they were.
		if (!callChangeListener(newValue)) {
			return;
		} 
		// The bar starts at 0, so values below min are raised to it: progress 0 becomes 1, drawn
		// as 1 pixel.
		if( progress >= min ){
			progressValue = newValue;
		}
		else{
			progressValue = min;
		}
		int w = (progressValue - 1) / 10 +1;
		drawLine.drawNewLine(w);			   
		valueControl.setText(w + " pixels");
	}
	public void onStartTrackingTouch(SeekBar seek) {}
	public void onStopTrackingTouch(SeekBar seek) {}
	/**
	 * 更新preference的summary以显示进度条中的当前值
	 */
	public void updateSummary() {
		int v = getProgress();
		int w = (v - 1) / 10 +1;
		String t = w + " pixels";
		super.setSummary(t);
		
	} // #### Setter,Getter methods
	public int getMax() {
		return max;
	}
	/**
	 * Takes effect on the bar only the next time the dialog view is bound.
	 */
	public void setMax(int max) {
		this.max = max;
	}
	public int getMin() {
		return min;
	}
	/**
	 * Read only as the lower clamp in onProgressChanged.
	 */
	public void setMin(int min) {
		this.min = min;
	}
	public int getProgress() {
		return progressValue;
	}
	/**
	 * Sets both the committed and the current value, persists it, and notifies listeners so the
	 * shown summary is redrawn.
	 */
	public void setProgress(int progress) {
		this.initialValue = progress;
		this.progressValue = progress;
		persistInt(progress);
		notifyChanged();
		updateSummary();
		
	} }
