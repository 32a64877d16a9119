/*
 * Preference screen with one auto-check checkbox kept in step with the Settings class. Changes are
 * written through onPreferenceChange, and on every resume the checkbox is reset from
 * Settings.getAutoCheckPeople.
 */
package net.zenlarel.scutgPen.Setting;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import net.zenlarel.android.cappuccino.R;

public class ImportPeopleNamesActivity extends PreferenceActivity
		implements Preference.OnPreferenceChangeListener {

	private CheckBoxPreference mAutoCheckPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.import_people_names_settings);
		PreferenceScreen prefSet = getPreferenceScreen();

		mAutoCheckPref = (CheckBoxPreference) prefSet
				.findPreference(getString(R.string.people_setting_auto_check_key));
		mAutoCheckPref.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Keys are compared against the string resource, so only the auto-check checkbox is
		// forwarded. Returning true lets the preference accept and store the new value.
		if (preference.getKey().equals(
				getString(R.string.people_setting_auto_check_key))) {
			Boolean isAutoCheck = (Boolean) newValue;
			Settings.setAutoCheckPeople(isAutoCheck);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing in onResume rather than onCreate picks up changes made to Settings while this
		// screen was in the background.
		updateWidgets();
	}

	private void updateWidgets() {
		mAutoCheckPref.setChecked(Settings.getAutoCheckPeople());
	}
}
