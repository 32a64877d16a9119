package net.zenlarel.scutgPen.Setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import net.zenlarel.android.cappuccino.R;
import net.zenlarel.scutgPen.IM.ImeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ImportPeopleNamesActivityTest {
    @Test
    public void autoCheckIsStoredAndImportAndClearReport() throws Exception {
        // Starts from the host's fresh-process state before the settings activity is built.
        ImeHost.freshProcess();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivityTest.tap(settings, settings.getString(R.string.people_setting_title));
        // The people screen is built from the intent that tapping the settings entry started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ImportPeopleNamesActivity people = Robolectric.buildActivity(ImportPeopleNamesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        for (boolean expected : new boolean[] { false, true }) {
            SettingsActivityTest.tap(people, "people_setting_auto_check_key");
            // Each tap toggles the preference, giving false and then true; the default passed to
            // getBoolean is the opposite of the expected value, so a missing key fails the check.
            assertEquals(expected, SettingsActivityTest.prefs().getBoolean("people_setting_auto_check_key", !expected));
            // The static Settings getter must agree with the stored value.
            assertEquals(expected, Settings.getAutoCheckPeople());
        }
        // Each row pairs a button title with the dialog message it must produce: here import
        // reports failure and clear reports success.
        int[][] results = { { R.string.people_setting_import, R.string.people_setting_import_failed },
                { R.string.people_setting_clear, R.string.people_setting_clear_success } };
        for (int[] r : results) {
            SettingsActivityTest.tap(people, people.getString(r[0]));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(people.getString(r[1]), shadowOf(dialog).getMessage().toString());
        }
    }
}
