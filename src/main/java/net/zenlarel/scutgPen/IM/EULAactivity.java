package net.zenlarel.scutgPen.IM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import net.zenlarel.android.cappuccino.R;

/**
 * The licence screen that gPenIME opens until the licence is accepted. Accepting stores
 * Values.PREFERENCE_EULA_ACCEPTED; refusing only closes the screen, so the keyboard stays closed.
 */
public class EULAactivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle(R.string.eula_title)
				.setMessage(R.string.eula_name)
				.setCancelable(false)
				.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences prefs = getSharedPreferences(Values.PREFERENCES_EULA, 0);
						// commit() writes before returning, so the flag is stored by the time the
						// screen closes.
						prefs.edit().putBoolean(Values.PREFERENCE_EULA_ACCEPTED, true).commit();
						finish();
					}
				})
				.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Nothing is stored, so the licence screen opens again next time.
						finish();
					}
				})
				.show();
	}
}
