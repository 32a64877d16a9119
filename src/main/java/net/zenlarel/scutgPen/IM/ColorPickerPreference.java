/*
 * Keeps a color in an int preference that is persisted and edited in a dialog holding a
 * ColorPickerView. initialValue holds the committed color and progressValue the color being
 * picked. The picker updates progressValue through colorChanged. Closing the dialog with OK
 * commits that value with setProgress; any other close resets it to initialValue.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import net.zenlarel.android.cappuccino.R;

public class ColorPickerPreference extends DialogPreference implements
		ColorPickerView.OnColorChangedListener {
	public static final int DEFAULT_VALUE = Color.argb(255, 255, 0, 0);
	private ColorPickerView picker = null;
	private int initialValue = Color.RED;
	private int progressValue = Color.RED;
	
	public ColorPickerPreference(Context context) {
		super(context, null);
		initView();
	}

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	public void colorChanged(int color) {
		progressValue = color;
	}

	private void initView() {
		setDialogLayoutResource(R.layout.colorpicker_dialog);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
		setDialogIcon(getContext().getResources().getDrawable(R.drawable.icon));
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// Both branches fall back to DEFAULT_VALUE (opaque red); the defaultValue argument is not
		// read.
		initialValue = restoreValue ? getPersistedInt(DEFAULT_VALUE)
				: DEFAULT_VALUE;
		setProgress(initialValue);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		picker = (ColorPickerView) view.findViewById(R.id.colorpicker);
		picker.setOnColorChangedListener(this);
		// Seeds the picker with progressValue. The close handler has already brought it back in
		// line with the committed color.
		picker.setCenterInitialColor(progressValue);
		setPersistent(true);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult)
			setProgress(progressValue);
		else
			progressValue = initialValue;
	}

	public void setProgress(int progress) {
		initialValue = progress;
		progressValue = progress;
		// Persists the color and notifies listeners. Both the initial load and OK go through here,
		// so the two fields always match afterwards.
		persistInt(progress);
		notifyChanged();
	}

}
