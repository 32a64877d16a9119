/*
 * These tests drive a started input method through ImeHost, tapping keys by code or label, swiping
 * and touching the candidate windows, then check the text committed and the string that mode
 * builds. A tap on -203 just before ImeHost.started() makes the new service open in symbols, so a
 * test that starts a second host depends on the taps before it. Host fields such as mPinyinWords
 * are read by name through host.get, which ties these tests to those field names.
 */
package net.zenlarel.scutgPen.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import net.zenlarel.android.cappuccino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModesTest {

    /** The flipper's child, the input mode and the keyboard type. */
    private static String mode(ImeHost host) {
        // In every state asserted here the flipper child equals the input mode, so "2/2/11" reads
        // as child 2, mode 2, keyboard type 11.
        ViewFlipper flipper = (ViewFlipper) host.ime.getWindow().findViewById(R.id.inputview_flipper);
        return flipper.getDisplayedChild() + "/" + host.ime.mInputMode + "/" + host.ime.mCurrentKeyboardType;
    }

    private static void swipe(ImeHost host, int viewId, int direction) {
        View view = host.ime.getWindow().findViewById(viewId);
        int width = view.getWidth();
        // A positive direction starts 5 pixels from the left edge and moves right by width - 10; a
        // negative one mirrors it, so on a 480-wide view a left swipe runs from 475 by -470 to 5.
        ImeHost.touch(view, direction > 0 ? 5 : width - 5, 10, direction * (width - 10), 0);
    }

    @Test
    public void changeViewKeysSwipesBackKeyAndTheSavedMode() throws Exception {
        ImeHost host = ImeHost.started();
        assertEquals("0/0/6", mode(host));
        host.tap(R.id.handwriting_keyboard, -220); // 拼音
        assertEquals("1/1/3", mode(host));
        host.tap(R.id.qwerty_keyboard, -223); // 九宫
        assertEquals("2/2/11", mode(host));
        // The next tap goes to the handwriting keyboard, so -200 on the up row brings it back
        // before the next change.
        host.tap(R.id.tnight_keyboard_up, -200);
        host.tap(R.id.handwriting_keyboard, -221); // ABC
        assertEquals("1/1/1", mode(host));
        host.tap(R.id.qwerty_keyboard, -224); // 九宫, English
        assertEquals("2/2/9", mode(host));
        host.tap(R.id.tnight_keyboard_up, -200);
        host.tap(R.id.handwriting_keyboard, -223); // 九宫
        assertEquals("2/2/11", mode(host));

        // A left swipe on the nine-key main area opens symbols; the right swipe below returns to
        // nine-key type 11.
        swipe(host, R.id.tnight_keyboard_main, -1);
        assertEquals("3/3/4", mode(host));
        swipe(host, R.id.symbol_keyboard, 1);
        assertEquals("2/2/11", mode(host));
        host.tap(R.id.tnight_keyboard_left, -211); // numbers page of the mixed keyboard
        assertEquals("5/5/13", mode(host));
        host.tap(R.id.mixed_keyboard, -306); // back
        assertEquals("2/2/11", mode(host));

        // The next service starts in the saved mode: symbols, whose shift works.
        host.tap(R.id.tnight_keyboard_up, -203);
        // The new service opens in symbols, chosen by the -203 tap before it; -1 then turns type 4
        // into its shifted type 5.
        host = ImeHost.started();
        assertEquals("3/3/4", mode(host));
        host.tap(R.id.symbol_keyboard, -1);
        assertEquals("3/3/5", mode(host));

        // A number or phone field opens the mixed keyboard; a text field goes back to the mode before.
        host.tap(R.id.symbol_keyboard, -201);
        host.startInput(InputType.TYPE_CLASS_NUMBER);
        assertEquals("5/5/13", mode(host));
        host.startInput();
        // The text field restores 1/1/1, so the -201 tap had left the service there before the
        // number field.
        assertEquals("1/1/1", mode(host));
        host.tap(R.id.qwerty_keyboard, -224);
        host.startInput(InputType.TYPE_CLASS_PHONE);
        assertEquals("5/5/13", mode(host));
        host.startInput();
        assertEquals("2/2/9", mode(host));
    }

    /** Taps the tab in this place of the mixed keyboard's tab row. */
    private static void tab(ImeHost host, int place) {
        ViewFlipper tabs = (ViewFlipper) host.ime.getWindow().findViewById(R.id.function_view_flipper);
        View view = tabs.getCurrentView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a double tap
        // Place 0, 1 or 2 gives x at 1/6, 3/6 or 5/6 of the width, the middles of three equal
        // tabs; on a 600-wide row place 1 touches x = 300.
        ImeHost.touch(view, view.getWidth() * (2 * place + 1) / 6, view.getHeight() / 2, 0, 0);
    }

    @Test
    public void symbolPagesShiftAndCommit() throws Exception {
        ImeHost host = ImeHost.started();
        host.tap(R.id.handwriting_keyboard, -203);
        assertEquals("3/3/4", mode(host));
        host.tap(R.id.symbol_keyboard, "@");
        host.tap(R.id.symbol_keyboard, -246); // 2/2
        assertEquals("3/3/5", mode(host));
        host.tap(R.id.symbol_keyboard, "€");
        host.tap(R.id.symbol_keyboard, -1);
        assertEquals("3/3/4", mode(host));
        host.tap(R.id.symbol_keyboard, "7");
        host.tap(R.id.symbol_keyboard, -1);
        host.tap(R.id.symbol_keyboard, -245); // 1/2
        assertEquals("3/3/4", mode(host));
        // Only the labelled taps commit, so the text is the three symbols; "€" came from the
        // shifted page, and -1 then -245 leave type 4.
        assertEquals("@€7", host.text());
        host.tap(R.id.symbol_keyboard, -202);
        // -202 returns to nine-key 2/2/11 here, not to the handwriting 0/0/6 that symbols were
        // opened from.
        assertEquals("2/2/11", mode(host));
    }

    @Test
    public void mixedKeyboardPagesTabsAndLock() throws Exception {
        ImeHost host = ImeHost.started();
        host.tap(R.id.handwriting_keyboard, -212); // faces
        assertEquals("5/5/8", mode(host));
        host.tap(R.id.mixed_keyboard, -236); // next page
        assertEquals("5/5/7", mode(host));
        tab(host, 1); // internet
        assertEquals("5/5/4", mode(host));
        host.tap(R.id.mixed_keyboard, "www.");
        // Unlocked, committing a word on the mixed keyboard returns to handwriting.
        assertEquals("0/0/6", mode(host));

        host.tap(R.id.handwriting_keyboard, -211); // numbers
        assertEquals("5/5/13", mode(host));
        host.tap(R.id.mixed_keyboard, "5");
        tab(host, 1); // Chinese symbols
        assertEquals("5/5/12", mode(host));
        host.ime.getWindow().findViewById(R.id.button_lock).performClick();
        host.tap(R.id.mixed_keyboard, "，");
        // With the lock on, the mixed keyboard stays after "，"; the second lock click below turns
        // it off, so "^_^" returns to handwriting.
        assertEquals("5/5/12", mode(host));
        host.ime.getWindow().findViewById(R.id.arrow_right).performClick(); // next tabs: faces first
        // The tab change is checked only after the main looper has run its queued work.
        ImeHost.idle();
        assertEquals("5/5/8", mode(host));
        host.ime.getWindow().findViewById(R.id.button_lock).performClick();
        host.tap(R.id.mixed_keyboard, "^_^");
        assertEquals("0/0/6", mode(host));
        assertEquals("www.5，^_^", host.text());
    }

    @Test
    public void functionKeys() throws Exception {
        ImeHost host = ImeHost.started();
        host.tap(R.id.handwriting_keyboard, 44);
        // 44 and 46 are the comma and full stop codes: half width gives ",", after -300 the comma
        // gives "，", on nine-key the full stop gives "。", and after the second -300 it gives ".".
        host.tap(R.id.handwriting_keyboard, -300); // full width
        assertTrue(host.ime.getIsSBC());
        host.tap(R.id.handwriting_keyboard, 44);
        host.tap(R.id.handwriting_keyboard, -223);
        host.tap(R.id.tnight_keyboard_main, 46);
        host.tap(R.id.tnight_keyboard_main, -300); // half width
        host.tap(R.id.tnight_keyboard_main, 46);
        assertEquals(",，。.", host.text());
        // -301 hides the input view and starts the settings activity; startInput below shows the
        // view again.
        host.tap(R.id.tnight_keyboard_up, -301);
        assertFalse(host.ime.isInputViewShown());
        assertEquals("net.zenlarel.scutgPen.Setting.SettingsActivity",
                host.nextStartedActivity().getComponent().getClassName());

        host.startInput();

        host.tap(R.id.tnight_keyboard_up, -303);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(8, picker.getListView().getCount());
        // Nine-key pinyin was current from the -223 tap, so its item is checked; picking item 3
        // closes the dialog and switches to QWERTY 1/1/1.
        assertEquals(4, picker.getListView().getCheckedItemPosition()); // T9 pinyin
        shadowOf(picker).clickOnItem(3); // QWERTY English
        ImeHost.idle();
        assertFalse(picker.isShowing());
        assertEquals("1/1/1", mode(host));

        host.tap(R.id.qwerty_keyboard, "o");
        host.tap(R.id.qwerty_keyboard, "k");
        // The text below ends in a single "ok" after both "o", "k" pairs and these two taps.
        host.tap(R.id.qwerty_keyboard, -222);
        host.tap(R.id.qwerty_keyboard, -222);
        host.tap(R.id.qwerty_keyboard, "o");
        host.tap(R.id.qwerty_keyboard, "k");
        View qwerty = host.ime.getWindow().findViewById(R.id.qwerty_keyboard);
        // A downward drag from near the top across almost the whole keyboard closes the input
        // view.
        ImeHost.touch(qwerty, qwerty.getWidth() / 2, 5, 0, qwerty.getHeight() - 10); // closes
        assertFalse(host.ime.isInputViewShown());
        assertEquals(",，。.ok", host.text());

    }

    @Test
    public void largeCandidateWindowPagesPicksAndCloses() throws Exception {
        ImeHost host = ImeHost.started();
        host.tap(R.id.handwriting_keyboard, -220);
        host.tap(R.id.qwerty_keyboard, "s");
        List<String> words = host.get("mPinyinWords");
        // Index 16 must exist: after page down, page up and page down, the top-left cell is
        // expected to hold words.get(16), which holds when a large-window page shows 16 words.
        assertTrue(words.size() > 17);
        String sixteenth = words.get(16), second = words.get(1);
        View small = ImeHost.bar(0).findViewById(R.id.candidate_view1);
        ImeHost.touch(small, small.getWidth() - 2, small.getHeight() / 2, 0, 0); // the arrow
        PopupWindow large = host.get("popupCandidateWindowLarge");
        assertTrue(large.isShowing());

        View container = host.get("mCandidateViewContainerLarge");
        View functions = container.findViewById(R.id.candidate_function_view);
        View cells = container.findViewById(R.id.candidate_view_large1);
        // The function row is touched at 3/8, 5/8 and 7/8 of its width for page up, page down and
        // close.
        ImeHost.touch(functions, functions.getWidth() * 5 / 8, 5, 0, 0); // page down
        ImeHost.touch(functions, functions.getWidth() * 3 / 8, 5, 0, 0); // page up
        ImeHost.touch(functions, functions.getWidth() * 5 / 8, 5, 0, 0); // page down
        View page = ((ViewFlipper) container.findViewById(R.id.candidate_flipper_large)).getCurrentView();
        ImeHost.touch(page, 2, 2, 0, 0);
        assertFalse(large.isShowing());
        assertEquals(sixteenth, host.text());
        // Picking a word fills mPinyinWords again with words that follow it.
        assertTrue(((List<?>) host.get("mPinyinWords")).size() > 0); // predictions follow

        host.tap(R.id.qwerty_keyboard, "s");
        ImeHost.touch(small, small.getWidth() - 2, small.getHeight() / 2, 0, 0);
        // At 3/8 of the width on the first row this touch lands in the second cell, and the text
        // gains words.get(1).
        ImeHost.touch(cells, cells.getWidth() * 3 / 8, 2, 0, 0);
        assertEquals(sixteenth + second, host.text());

        host.tap(R.id.qwerty_keyboard, "s");
        ImeHost.touch(small, small.getWidth() - 2, small.getHeight() / 2, 0, 0);
        ImeHost.touch(functions, functions.getWidth() * 7 / 8, 5, 0, 0); // close
        assertFalse(large.isShowing());
        assertEquals(sixteenth + second, host.text());

        // page down held long, then lifted: one page on
        host.tap(R.id.qwerty_keyboard, "s");
        // Read before the large window opens, so it is the word a pick from the second page
        // commits.
        String next = host.<List<String>>get("mPinyinWords").get(16);
        ImeHost.touch(small, small.getWidth() - 2, small.getHeight() / 2, 0, 0);
        long down = SystemClock.uptimeMillis();
        int x = functions.getWidth() * 5 / 8;
        // The down and up events share one down time and are a second apart; idle after the up
        // runs the posted work before the page is read.
        functions.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        functions.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        page = ((ViewFlipper) container.findViewById(R.id.candidate_flipper_large)).getCurrentView();
        ImeHost.touch(page, 2, 2, 0, 0);
        assertEquals(sixteenth + second + next, host.text());
    }
}
