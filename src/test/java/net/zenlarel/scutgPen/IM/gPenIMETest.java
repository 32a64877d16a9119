/*
 * Checks the service's startup and its licence gate. The two raw dictionaries must be copied into
 * its directory at full size, and the input view flipper must hold the six keyboard modes in a
 * fixed order. No keyboard is shown until the licence dialog has been accepted. answerLicence
 * presses a button on that dialog, and its result is false once the licence has already been
 * accepted.
 */
package net.zenlarel.scutgPen.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ViewFlipper;

import net.zenlarel.android.cappuccino.R;
import net.zenlarel.scutgPen.Setting.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class gPenIMETest {

    /**
     * Looks up the mode flipper by id in the service's window on each call.
     */
    private static ViewFlipper flipper(ImeHost host) {
        return (ViewFlipper) host.ime.getWindow().findViewById(R.id.inputview_flipper);
    }

    @Test
    public void startCopiesTheDictionariesAndBuildsTheSixModes() throws Exception {
        ImeHost host = new ImeHost();
        int[] raw = { R.raw.word_chs, R.raw.word_cht };
        String[] copies = { "gpenwordchs.dic", "gpenwordcht.dic" };
        // Each copy's length is compared with available() on a freshly opened raw stream, which is
        // the test's measure of the resource size.
        for (int i = 0; i < raw.length; i++) {
            File copy = new File(host.ime.getDirPath(), copies[i]);
            InputStream in = host.ime.getResources().openRawResource(raw[i]);
            assertTrue(copy.exists());
            assertEquals(in.available(), copy.length());
            in.close();
        }

        // The first startInput brings up the licence dialog; after it is accepted, a second
        // startInput builds the input view.
        host.startInput();
        assertTrue(host.answerLicence(AlertDialog.BUTTON_POSITIVE));
        host.startInput();
        ViewFlipper modes = flipper(host);
        // Child i of the flipper must contain keyboard i, so the order of this array is the order
        // of the modes.
        int[] keyboards = { R.id.handwriting_keyboard, R.id.qwerty_keyboard, R.id.tnight_keyboard_main,
                R.id.symbol_keyboard, R.id.handwriting_keyboard_fs, R.id.mixed_keyboard };
        assertEquals(keyboards.length, modes.getChildCount());
        for (int i = 0; i < keyboards.length; i++) {
            assertNotNull(modes.getChildAt(i).findViewById(keyboards[i]));
        }
    }

    @Test
    public void inputWaitsForTheLicence() throws Exception {
        // The stored input mode '1' makes the view open on flipper child 1, the qwerty page, once
        // the licence is accepted.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Settings.ANDPY_CONFS_INPUT_MODE, "1").commit();
        ImeHost host = new ImeHost();
        host.startInput();
        assertFalse(host.ime.isInputViewShown());
        // Declining leaves the view hidden, and the dialog comes back on the next start.
        assertTrue(host.answerLicence(AlertDialog.BUTTON_NEGATIVE));

        host.startInput();
        assertFalse(host.ime.isInputViewShown());
        assertTrue(host.answerLicence(AlertDialog.BUTTON_POSITIVE));

        host.startInput();
        // After acceptance there is no dialog left to answer, so answerLicence returns false and
        // the view shows.
        assertFalse(host.answerLicence(AlertDialog.BUTTON_POSITIVE));
        assertTrue(host.ime.isInputViewShown());
        assertEquals(1, flipper(host).getDisplayedChild());
        gPenKeyboardView qwerty = (gPenKeyboardView) flipper(host).getChildAt(1).findViewById(R.id.qwerty_keyboard);
        assertEquals(View.VISIBLE, qwerty.getVisibility());
    }
}
