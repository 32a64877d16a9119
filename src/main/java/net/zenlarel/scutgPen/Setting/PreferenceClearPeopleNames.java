/*
 * Preference item that, when clicked, deletes the people-name dictionary file and reports the
 * outcome in an alert dialog. The dialog's confirm button does nothing beyond closing it.
 */
package net.zenlarel.scutgPen.Setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;

import java.io.File;

import net.zenlarel.android.cappuccino.R;

public class PreferenceClearPeopleNames extends Preference {
	
	private Context mContext;
	
	public PreferenceClearPeopleNames(Context context){
		super(context, null);
		mContext = context;
	}
	
	public PreferenceClearPeopleNames(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}
	
	protected void onClick()
	{
		super.onClick();

		int result = clearFile();
		String msg = "";
		// Both 0 (file removed) and 1 (no file present) count as success, so clearing when no file
		// exists still reports success. Only -1 shows the failure text.
		if (result >= 0) 
		{
			msg = mContext.getResources().getString(R.string.people_setting_clear_success);
		} 
		else if(result < 0)
		{
			msg = mContext.getResources().getString(R.string.people_setting_clear_failed);
		} 
		
		Dialog dialog = new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.icon)
				.setTitle(mContext.getResources().getString(R.string.people_setting_import))
				.setMessage(msg).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
		dialog.show();
	}
	
	private int clearFile() {
		int result = 0; // 0: clear ok, 1: no file, -1: error occurs

		String path = "/data/data/net.zenlarel.android.cappuccino/gPenChtDatabase/gpenword_people.dic";
		
		File file = new File(path);
		if (file.exists()) {
			// A file that exists but is not writable yields -1 without any attempt to delete it.
			if (file.canWrite()) {
				file.delete();
				result = 0;
			} else {
				result = -1;
			}
		} else {
			result = 1;
		}

		return result;
	}
}
