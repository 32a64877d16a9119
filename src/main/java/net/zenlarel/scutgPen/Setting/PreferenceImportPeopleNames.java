/*
 * Preference item that, when clicked, picks a message from an import count and shows it in an
 * alert dialog whose confirm button only closes it.
 */
package net.zenlarel.scutgPen.Setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;

import net.zenlarel.android.cappuccino.R;

public class PreferenceImportPeopleNames extends Preference {
	
	/**
	 * The context given at construction is kept for reading strings and building the dialog on
	 * click.
	 */
	private Context mContext;
	
	public PreferenceImportPeopleNames(Context context){
		super(context, null);
		mContext = context;
	}
	
	public PreferenceImportPeopleNames(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}
	
	protected void onClick() 
	{
		super.onClick();

		int cnt = 0;

		String msg = "";
		// A positive count is placed between two string pieces, so 5 yields success1 + "5" +
		// success2. A count of zero selects the failed text, and a negative count selects the
		// error text.
		if (cnt > 0) {
			msg = mContext.getResources().getString(R.string.people_setting_import_success1) + cnt 
					+ mContext.getResources().getString(R.string.people_setting_import_success2);
		} else if (cnt == 0) {
			msg = mContext.getResources().getString(R.string.people_setting_import_failed);
		} else {
			msg = mContext.getResources().getString(R.string.people_setting_import_error);
		}

		Dialog dialog = new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.icon)
				.setTitle(mContext.getResources().getString(R.string.people_setting_import))
				.setMessage(msg).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		dialog.show();
	}
}
