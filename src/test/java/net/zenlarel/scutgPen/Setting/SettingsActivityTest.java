/*
 * Drives the settings screen under Robolectric the way a user does, then checks what landed in the
 * default shared preferences, in the Settings getters and in the running input method. The helpers
 * tap, press and choose each click something and then idle the main looper, so dialogs are shown
 * and their handlers have run before the next step looks at them. The first test runs two rounds
 * in which every value differs from the round before, so a value that was never stored fails a
 * check; it then switches the interface language twice. The second test checks that a dialog's
 * positive button stores its value and the negative button leaves the stored value alone.
 */
package net.zenlarel.scutgPen.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import net.zenlarel.android.cappuccino.R;
import net.zenlarel.scutgPen.IM.ImeHost;
import net.zenlarel.scutgPen.IM.gPenIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Every check reads the application's default preferences, so a value counts as stored only if
     * the screen wrote it to that same store.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Taps the entry with this key or title in the screen's list, as a user does. */
    static Preference tap(PreferenceActivity activity, String keyOrTitle) {
        // Entries are matched by key or by shown title, so entries whose key the test does not
        // use, such as the about dialog, can be found by their localized title.
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Preference p = (Preference) adapter.getItem(i);
            if (keyOrTitle.equals(p.getKey()) || keyOrTitle.equals(String.valueOf(p.getTitle()))) {
                // The item click goes through the list's own click listener with no view, as a
                // touch would; for a DialogPreference this opens its dialog.
                list.performItemClick(null, i, adapter.getItemId(i));
                // Idling runs the work posted by the click, so the caller can use getDialog() on
                // the returned preference.
                shadowOf(Looper.getMainLooper()).idle();
                return p;
            }
        }
        // fail throws, so the null return is never reached.
        fail(keyOrTitle + " is not on the screen");
        return null;
    }

    /**
     * getDialog() is read straight away, so press must follow a tap that opened this same
     * preference's dialog.
     */
    static void press(DialogPreference pref, int button) {
        ((AlertDialog) pref.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findIndexOfValue looks in the entry values, not the shown entries, so value is the stored
     * string such as "6"; the dialog's list row at that index is clicked.
     */
    private static void choose(SettingsActivity activity, String key, String value) {
        ListPreference list = (ListPreference) tap(activity, key);
        ((AlertDialog) list.getDialog()).getListView().performItemClick(null, list.findIndexOfValue(value), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changedValuesAreStoredOnPauseAndTheImeReadsThemAndTheLanguageSwitches() throws Exception {
        ImeHost host = ImeHost.started();
        // Columns are wrapper, character style, pen style, default input mode and register name;
        // the checkboxes go off in round 0 and on in round 1.
        String[][] rounds = { { "6", "2", "3", "2", "tester" }, { "1", "3", "1", "0", "gpen" } };
        for (int r = 0; r < rounds.length; r++) {
            boolean on = r == 1;
            ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            SettingsActivity activity = controller.get();
            // The target-all preference must not appear on the screen at all.
            assertNull("hidden", activity.findPreference(Settings.ANDPY_CONFS_TARGETALL_KEY));
            for (String key : new String[] { "setting_sound_key", "setting_vibrate_key", "setting_lenovo_key",
                    "setting_fullwritingboard_key" }) {
                CheckBoxPreference box = (CheckBoxPreference) activity.findPreference(key);
                // A tap only toggles, so the box is tapped just when its state differs from the
                // one this round wants.
                if (box.isChecked() != on) {
                    tap(activity, key);
                }
            }
            choose(activity, "setting_wrapper_key", rounds[r][0]);
            choose(activity, "setting_char_style_key", rounds[r][1]);
            choose(activity, "setting_pen_style_key", rounds[r][2]);
            choose(activity, "setting_default_input_mode", rounds[r][3]);
            EditTextPreference name = (EditTextPreference) tap(activity, "setting_register_key");
            name.getEditText().setText(rounds[r][4]);
            press(name, AlertDialog.BUTTON_POSITIVE);
            // All checks below come after pause, the point by which the screen must have stored
            // the values.
            controller.pause();

            for (String key : new String[] { "setting_sound_key", "setting_vibrate_key", "setting_lenovo_key",
                    "setting_fullwritingboard_key" }) {
                // The default is !on, so a key that was never written fails instead of matching by
                // chance.
                assertEquals(key, on, prefs().getBoolean(key, !on));
            }
            assertEquals(on, Settings.getKeySound());
            assertEquals(on, Settings.getFullWritingboard());
            assertEquals(rounds[r][0], prefs().getString("setting_wrapper_key", null));
            assertEquals(rounds[r][2], Settings.getPenStyle());
            assertEquals(rounds[r][4], Settings.getRegisterName());
            // The running IME takes the skin and character style when input starts again, and a new
            // one opens in the chosen input mode.
            host.startInput();
            // The running IME's skin style must equal the wrapper value as a number, e.g. "6"
            // gives 6.
            assertEquals(Integer.parseInt(rounds[r][0]), (int) host.<Integer>get("iPreSkinStyle"));
            assertEquals(Integer.parseInt(rounds[r][1]), host.ime.sLenovoType);
            // A newly made host is used because the input mode is checked on an IME that opens
            // after the change.
            assertEquals(Integer.parseInt(rounds[r][3]), new ImeHost().ime.mInputMode);
            // Each round builds its own activity, so the old one is fully torn down first.
            controller.stop().destroy();
        }

        // The language: the screen restarts in its locale and the IME rebuilds its keyboards.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Columns are the stored language value, the expected locale of the restarted screen and
        // the expected title of the language entry.
        String[][] switches = { { "1", "zh_TW", "界面語言" }, { "2", "zh_CN", "界面语言" } };
        for (String[] s : switches) {
            // The keyboard is read before the change so assertNotSame proves a new object was
            // built.
            Object keyboard = ImeHost.read(gPenIME.getInstance(), gPenIME.class, "mSymbolKeyboard");
            choose(activity, "setting_language_style_key", s[0]);
            assertTrue(activity.isFinishing());
            Intent restart = host.nextStartedActivity();
            assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
            assertNotSame(keyboard, ImeHost.read(gPenIME.getInstance(), gPenIME.class, "mSymbolKeyboard"));
            assertEquals(s[0], prefs().getString("setting_language_style_key", null));
            // The next screen is built from the restart intent, so the next choose acts on the
            // restarted screen, not the finished one.
            activity = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
            assertEquals(s[1], activity.getResources().getConfiguration().locale.toString());
            assertEquals(s[2], String.valueOf(activity.findPreference("setting_language_style_key").getTitle()));
        }
    }

    @Test
    public void dialogsStoreWhatIsPickedAndCancelKeepsTheOldValue() throws Exception {
        ImeHost.freshProcess();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // These entries are found by their localized titles.
        String delay = activity.getString(R.string.setting_speed_title);
        String width = activity.getString(R.string.setting_width_title);
        String colour = activity.getString(R.string.setting_color_title);
        // { value picked and kept, value cancelled }
        int[][] values = { { 8, 12 }, { 55, 90 } };
        for (int i = 0; i < 2; i++) {
            String title = i == 0 ? delay : width;
            String key = i == 0 ? "setting_speed_key" : "setting_width_key";
            int bar = i == 0 ? R.id.speed_bar : R.id.seekbar;
            int label = i == 0 ? R.id.speed_value : R.id.seekbar_value;
            // Positive comes first so the cancelled round can check that the value stored by OK
            // survives.
            for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
                // The bar is moved inside the open dialog before any button is pressed.
                DialogPreference pref = (DialogPreference) tap(activity, title);
                ((SeekBar) pref.getDialog().findViewById(bar)).setProgress(
                        values[i][button == AlertDialog.BUTTON_POSITIVE ? 0 : 1]);
                if (button == AlertDialog.BUTTON_POSITIVE) {
                    // The label follows the bar while the dialog is open and is checked only for
                    // the kept value.
                    assertEquals(i == 0 ? "0.8 S" : "6 pixels",
                            ((TextView) pref.getDialog().findViewById(label)).getText().toString());
                }
                press(pref, button);
                // After both OK and Cancel the stored value must be the kept one, e.g. 8 for the
                // delay; -1 shows a missing key.
                assertEquals(values[i][0], prefs().getInt(key, -1));
            }
        }

        // Cells index columns in a picker eight cells wide.
        int[] cells = { 5, 2 }; // blue is picked, yellow is cancelled
        for (int j = 0; j < 2; j++) {
            DialogPreference pref = (DialogPreference) tap(activity, colour);
            View picker = pref.getDialog().findViewById(R.id.colorpicker);
            // x is the centre of the cell, e.g. width 800 and cell 5 give 800 × 5.5 / 8 = 550; y
            // stays near the top edge.
            float x = picker.getWidth() * (cells[j] + 0.5f) / 8;
            long now = SystemClock.uptimeMillis();
            picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
            press(pref, j == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
            // After the cancelled yellow, the stored colour is still the blue picked before.
            assertEquals(Color.BLUE, prefs().getInt("setting_color_key", -1));
        }

        // The about entry is found by its title and must show the about message in its dialog.
        DialogPreference about = (DialogPreference) tap(activity, activity.getString(R.string.setting_about_dialogName));
        assertTrue(about.getDialog().isShowing());
        assertEquals(activity.getString(R.string.setting_about_dialogMessage),
                ((TextView) about.getDialog().findViewById(R.id.about_message)).getText().toString());
    }
}
