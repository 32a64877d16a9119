/*
 * Preference that opens an about dialog from the about_dialog layout, titled with the preference's
 * own title and showing the app icon and an OK button; both constructors run the same setup.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.zenlarel.android.cappuccino.R;

/**
 *  About对话框
 *
 */
public class AboutPreference extends DialogPreference {
	private TextView aboutTextView = null;

	public AboutPreference(Context context) {
		super(context, null);
		initView();
	}

	public AboutPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setDialogLayoutResource(R.layout.about_dialog);
		setDialogTitle(getTitle());
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText("");
		setDialogIcon(getContext().getResources().getDrawable(R.drawable.icon));
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// Looks up the message view each time a dialog view is bound, so the field refers to the
		// dialog currently open.
		aboutTextView = (TextView) view.findViewById(R.id.about_message);
	}
}
