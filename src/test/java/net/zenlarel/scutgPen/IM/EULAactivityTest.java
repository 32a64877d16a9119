package net.zenlarel.scutgPen.IM;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EULAactivityTest {

	private EULAactivity clickLicenceButton(int button) {
		EULAactivity activity = Robolectric.buildActivity(EULAactivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void onlyAcceptStoresTheAcceptance() {
		EULAactivity refused = clickLicenceButton(AlertDialog.BUTTON_NEGATIVE);
		SharedPreferences prefs = refused.getSharedPreferences(Values.PREFERENCES_EULA, 0);
		assertFalse(prefs.getBoolean(Values.PREFERENCE_EULA_ACCEPTED, false));

		clickLicenceButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs.getBoolean(Values.PREFERENCE_EULA_ACCEPTED, false));
	}
}
