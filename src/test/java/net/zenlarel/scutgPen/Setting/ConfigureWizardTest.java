/*
 * Walks the setup wizard pages under each input method state and checks where each button leads
 * and what the last page says. setState sets the enabled input method list and the default input
 * method setting. press builds a page, clicks a button and names the started screen by its simple
 * class name or, for an intent without a component, by its action. A table pairs a state, page and
 * button with the expected screen.
 */
package net.zenlarel.scutgPen.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import net.zenlarel.android.cappuccino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConfigureWizardTest {
    private static final String PACKAGE = "net.zenlarel.android.cappuccino";

    /** 0: gPen not enabled; 1: enabled but another input method in use; 2: enabled and in use. */
    private static void setState(int state) {
        // State 0 leaves the enabled list empty, and 1 and 2 list gPen as enabled; only state 2
        // makes it the default input method, in package/class form.
        InputMethodManager im = (InputMethodManager) RuntimeEnvironment.getApplication()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        InputMethodInfo gPen = new InputMethodInfo(PACKAGE, "net.zenlarel.scutgPen.IM.gPenIME", "gPen", null);
        shadowOf(im).setEnabledInputMethodInfoList(
                state == 0 ? Collections.<InputMethodInfo>emptyList() : Arrays.asList(gPen));
        // Below state 2 the default names a different input method.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.DEFAULT_INPUT_METHOD,
                state == 2 ? PACKAGE + "/net.zenlarel.scutgPen.IM.gPenIME" : "other/.Ime");
    }

    /** Opens the page, presses the button and returns the name of the screen (or action) started. */
    private static String press(Class<? extends Activity> page, int button) {
        // setup drives the activity to resumed, so its views exist before the click.
        Activity activity = Robolectric.buildActivity(page).setup().get();
        activity.findViewById(button).performClick();
        // Idles the main looper so that work posted by the click runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // replaceAll strips everything up to the last dot, e.g.
        // 'net.zenlarel.scutgPen.Setting.ConfigureWizard02' becomes 'ConfigureWizard02'.
        return started.getComponent() != null ? started.getComponent().getClassName().replaceAll(".*\\.", "") : started.getAction();
    }

    @Test
    public void pagesFollowTheInputMethodStateAndButtonsLeadOn() {
        String settings = "SettingsActivity";
        // Each row's state is set before its page is built, since the first page shows different
        // step buttons depending on that state.
        Object[][] pages = {
            // state, page, button, screen it starts
            { 0, ConfigureWizard01.class, R.id.step1_entrance, android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS },
            { 0, ConfigureWizard01.class, R.id.next01, "ConfigureWizard02" },
            { 0, ConfigureWizard01.class, R.id.skip01, settings },
            { 1, ConfigureWizard01.class, R.id.next02, "ConfigureWizard03" },
            { 1, ConfigureWizard01.class, R.id.skip02, settings },
            { 2, ConfigureWizard01.class, R.id.step3_entrance, settings },
            { 2, ConfigureWizard01.class, R.id.next03, "ConfigureWizard04" },
            { 2, ConfigureWizard01.class, R.id.skip03, "ConfigureWizard04" },
            { 0, ConfigureWizard02.class, R.id.previous02, "ConfigureWizard01" },
            { 0, ConfigureWizard02.class, R.id.next02, "ConfigureWizard03" },
            { 0, ConfigureWizard02.class, R.id.skip02, settings },
            { 0, ConfigureWizard03.class, R.id.previous03, "ConfigureWizard02" },
            { 0, ConfigureWizard03.class, R.id.step3_entrance, settings },
            { 0, ConfigureWizard03.class, R.id.next03, "ConfigureWizard04" },
        };
        for (Object[] p : pages) {
            setState((Integer) p[0]);
            // The row itself is the failure message, so a mismatch names the row.
            assertEquals(Arrays.toString(p), p[3], press((Class<? extends Activity>) p[1], (Integer) p[2]));
        }
        // Some click in the table must have left the input method settings hint as the latest
        // toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.open_inputmethod_setting_hint),
                ShadowToast.getTextOfLatestToast());

        // The first page hides "previous" where it shows step two or three.
        setState(1);
        // With state 1 the first page is on step two; the click on the step-two entrance that
        // follows is not checked further.
        Activity step2 = Robolectric.buildActivity(ConfigureWizard01.class).setup().get();
        assertEquals(View.INVISIBLE, step2.findViewById(R.id.previous02).getVisibility());
        step2.findViewById(R.id.step2_entrance).performClick();

        // The index is the state: the last page's entrance shows configure_unfinish in states 0
        // and 1 and configure_welcome in state 2, and confirming finishes the page each time.
        int[] messages = { R.string.configure_unfinish, R.string.configure_unfinish, R.string.configure_welcome };
        for (int state = 0; state < 3; state++) {
            setState(state);
            Activity last = Robolectric.buildActivity(ConfigureWizard04.class).setup().get();
            last.findViewById(R.id.step4_entrance).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(last.getString(messages[state]), shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(last.isFinishing());
        }
    }
}
