/*
 * Checks how LatinKeyboard reads layout XML into keys and how it rewrites the enter and shift
 * keys. Positions and sizes are compared with values computed from the display width and the
 * qwerty key height dimension. Key indexes such as 19 for shift, 27 for delete and 36 for enter
 * come from the order of keys in the qwerty layout. Icons are identified by the drawable resource
 * id that Robolectric records when a drawable is created.
 */
package net.zenlarel.scutgPen.IM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.inputmethod.EditorInfo;


import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.zenlarel.android.cappuccino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class gPenKeyboardTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void qwertyLayoutIsReadIntoRowsOfKeys() throws Exception {
        LatinKeyboard keyboard = new LatinKeyboard(context, R.xml.qwerty);
        List<gPenKeyboard.Key> keys = keyboard.getKeys();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDimensionPixelSize(R.dimen.qwerty_key_height);
        // 37 keys across all rows; the indexes used below depend on that order.
        assertEquals(37, keys.size());
        gPenKeyboard.Key q = keys.get(0), a = keys.get(10), shift = keys.get(19), del = keys.get(27);
        assertEquals('q', q.codes[0]);
        // Each first-row key takes a tenth of the screen width, e.g. 48 px on a 480 px wide
        // display.
        assertEquals(width / 10, q.width);
        assertEquals(height, q.height);
        assertEquals('a', a.codes[0]);
        // The second row starts one key height down, at x = width / 20, e.g. 24 px on a 480 px
        // display.
        assertEquals(width / 20, a.x); // the row's 5%p gap
        assertEquals(height, a.y);
        assertArrayEquals(new int[] { -1 }, shift.codes);
        assertTrue(shift.sticky && shift.isFunctionKey && shift.icon != null);
        assertArrayEquals(new int[] { -5 }, del.codes);
        assertTrue(del.repeatable);
        // Four rows of the same height give the keyboard height.
        assertEquals(4 * height, keyboard.getHeight());
        // isInside includes the key's left edge and excludes x + width, where the next key starts.
        assertTrue(q.isInside(q.x, q.y) && !q.isInside(q.x + q.width, q.y));

        // Several codes, output text with the text as label, sub-labels.
        gPenKeyboard.Key abc = new LatinKeyboard(context, R.xml.tnight_eng).getKeys().get(1);
        // The T9 'abc' key holds all three letter codes and shows its digit as a sub-label.
        assertArrayEquals(new int[] { 'a', 'b', 'c' }, abc.codes);
        assertEquals("2", abc.subLabel.toString());
        gPenKeyboard.Key face = new LatinKeyboard(context, R.xml.face_01).getKeys().get(0);
        // A face key has a negative code and outputs its text, which also serves as its label.
        assertEquals(-20, face.codes[0]);
        assertEquals(":-)", face.text.toString());
        assertEquals(":-)", face.label.toString());

        // Every layout gPenIME loads is read, every key with a code.
        for (Field f : R.xml.class.getFields()) {
            // The listed names are left out of the sweep; every other xml resource must load into
            // a keyboard with at least one key.
            if (Arrays.asList("method", "settings", "import_people_names_settings",
                    "handwriting_keyboard_right", "handwriting_keyboard_up").contains(f.getName())) {
                continue;
            }
            gPenKeyboard k = new LatinKeyboard(context, f.getInt(null));
            // The field name is the assertion message, so a layout that fails is reported by name.
            assertFalse(f.getName(), k.getKeys().isEmpty());
        }
    }

    @Test
    public void latinKeyboardSetsEnterLabelsAndShiftIcons() {
        Resources res = context.getResources();
        LatinKeyboard keyboard = new LatinKeyboard(context, R.xml.qwerty);
        gPenKeyboard.Key enter = keyboard.getKeys().get(36), shift = keyboard.getKeys().get(19);
        // Index 36 is the last qwerty key, and its code 10 makes it the enter key.
        assertEquals(10, enter.codes[0]);

        // Go and send give the enter key a text label from resources and drop its icon; search
        // uses an icon with no label.
        keyboard.setImeOptions(res, EditorInfo.IME_ACTION_GO);
        assertEquals(res.getText(R.string.label_go_key), enter.label);
        assertNull(enter.icon);
        keyboard.setImeOptions(res, EditorInfo.IME_ACTION_SEND);
        assertEquals(res.getText(R.string.label_send_key), enter.label);
        keyboard.setImeOptions(res, EditorInfo.IME_ACTION_SEARCH);
        assertNull(enter.label);
        assertEquals(R.drawable.sym_keyboard_search, resId(enter.icon));
        // With the no-enter-action flag the return icon is shown even though an action is set.
        keyboard.setImeOptions(res, EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        assertEquals(R.drawable.sym_keyboard_return, resId(enter.icon));

        // The two booleans pick among three icons: on, locked when both are true, and plain when
        // the first is false whatever the second.
        keyboard.setShiftKey(res, true, false);
        assertEquals(R.drawable.sym_keyboard_shift_on, resId(shift.icon));
        keyboard.setShiftKey(res, true, true);
        assertEquals(R.drawable.sym_keyboard_shift_locked, resId(shift.icon));
        keyboard.setShiftKey(res, false, true);
        assertEquals(R.drawable.sym_keyboard_shift, resId(shift.icon));
    }

    private static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }
}
