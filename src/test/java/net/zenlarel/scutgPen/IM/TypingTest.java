/*
 * Drives the input method through a Robolectric host along its typing paths: English and pinyin on
 * the qwerty keyboard, pinyin and English on the T9 keyboards, and the enter, comma and period
 * keys with their labels. Each test starts a fresh ImeHost and taps or types key codes on a
 * keyboard picked by its view id. It then checks the editor text, the candidate list held in the
 * field mPinyinWords, and whether the named popup windows show. Steps within a test depend on
 * their order, since each builds on the composing state the previous taps left.
 */
package net.zenlarel.scutgPen.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;

import net.zenlarel.android.cappuccino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TypingTest {
    /**
     * View ids that taps are aimed at; the three T9 ids name the main pad and two extra key panels
     * that the T9 tests also tap.
     */
    private static final int HW = R.id.handwriting_keyboard, QWERTY = R.id.qwerty_keyboard,
            T9 = R.id.tnight_keyboard_main, T9_LEFT = R.id.tnight_keyboard_left, T9_UP = R.id.tnight_keyboard_up;

    /**
     * The list is looked up by the field name mPinyinWords, so these tests depend on that name
     * staying as it is.
     */
    private static List<String> words(ImeHost host) throws Exception {
        return host.get("mPinyinWords");
    }

    /**
     * True while the popup window stored under the given field name is on screen; used to check
     * that the candidate and pinyin windows open and close.
     */
    private static boolean showing(ImeHost host, String popup) throws Exception {
        return host.<PopupWindow>get(popup).isShowing();
    }

    @Test
    public void qwertyEnglish() throws Exception {
        ImeHost host = ImeHost.started();
        host.tap(HW, -221);
        host.type(QWERTY, "th");
        assertEquals("th", host.text());
        // Candidates begin with the typed letters themselves, followed by completions; only the
        // first three are compared, so the rest of the dictionary order does not matter.
        assertEquals(Arrays.asList("th", "the", "that"), words(host).subList(0, 3));
        // The second argument indexes the list checked above: 1 picks 'the', which replaces the
        // composing 'th' and leaves the candidate popup closed.
        ImeHost.pick(0, 1);
        assertEquals("the", host.text());
        assertFalse(showing(host, "popupCandidateWindowPortrait"));
        host.tap(QWERTY, 32);
        // Space ends the word, and a single shift tap capitalises only the next letter, so 'is'
        // becomes 'Is'.
        host.tap(QWERTY, -1);
        host.type(QWERTY, "is");
        assertEquals("the Is", host.text());
        // Each delete removes one character, first from the word and then the space, while the
        // committed 'the' stays.
        host.tap(QWERTY, -5);
        assertEquals("the I", host.text());
        host.tap(QWERTY, -5);
        assertEquals("the ", host.text());
        host.tap(QWERTY, -5);
        assertEquals("the", host.text());

        host.press(QWERTY, -1, 1000); // caps lock
        host.type(QWERTY, "ok");
        host.tap(QWERTY, 32);
        host.tap(QWERTY, -1);
        host.type(QWERTY, "no");
        // 'OK' joins 'the' with no space because the deletes removed it; the shift tap after the
        // space releases the lock, so 'no' stays lowercase.
        assertEquals("theOK no", host.text());

        // After input restarts in a password field, letters go straight into the text without the
        // candidate popup and are appended to what is already there.
        host.startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        host.type(QWERTY, "pw");
        assertFalse(showing(host, "popupCandidateWindowPortrait"));
        assertEquals("theOK nopw", host.text());
    }

    @Test
    public void qwertyPinyin() throws Exception {
        ImeHost host = ImeHost.started();
        host.tap(HW, -220);
        host.type(QWERTY, "w");
        // The first pinyin letter already opens the pinyin popup, and the text shows the top
        // candidate as a preview rather than the letter.
        assertTrue(showing(host, "mPinyinPopupWindow"));
        assertEquals(words(host).get(0), host.text());
        host.type(QWERTY, "om");
        assertEquals("我们", host.text());
        // Two deletes take 'wom' back to 'w', whose top candidate is '我'; a third empties the
        // composition and closes both popups.
        host.tap(QWERTY, -5);
        host.tap(QWERTY, -5);
        assertEquals("我", host.text());
        host.tap(QWERTY, -5);
        assertEquals("", host.text());
        assertFalse(showing(host, "mPinyinPopupWindow"));
        assertFalse(showing(host, "popupCandidateWindowPortrait"));

        host.type(QWERTY, "nihao");
        // Picking the first candidate for 'nihao' commits '你好' and closes the pinyin popup, while
        // the candidate list then holds what may follow.
        ImeHost.pick(0, 0);
        assertEquals("你好", host.text());
        assertFalse(showing(host, "mPinyinPopupWindow"));
        String next = words(host).get(0); // predictions follow the word
        ImeHost.pick(0, 0);
        assertEquals("你好" + next, host.text());
        // The service's mCurrentKeyboardType field is compared as a raw number, so this check
        // follows that field's own numbering.
        host.tap(QWERTY, -222);
        assertEquals(1, host.ime.mCurrentKeyboardType);
    }

    /**
     * Joins the labels of the four keys coded -420 down to -423 on the left T9 panel, in that
     * order and separated by single spaces; trim drops trailing spaces, and a null label would
     * appear as 'null'.
     */
    private static String column(ImeHost host) throws Exception {
        String labels = "";
        for (int code = -420; code >= -423; code--) {
            labels += host.key(T9_LEFT, code).label + " ";
        }
        return labels.trim();
    }

    @Test
    public void t9Pinyin() throws Exception {
        ImeHost host = ImeHost.started();
        host.tap(HW, -223);
        host.tap(T9, -404); // 6 mno
        host.tap(T9, -406); // 4 ghi
        // After 6 then 4, the left column offers spellings for those digits and the text previews
        // '你'.
        assertEquals("ni n m mi", column(host));
        assertEquals("你", host.text());
        host.tap(T9_LEFT, -421); // n
        // Choosing the single letter from the column replaces the preview with a candidate for
        // that choice, '那个'.
        assertEquals("那个", host.text());

        for (int key : new int[] { -406, -408, -404 }) { // 4 2 6
            host.tap(T9, key);
        }
        assertEquals("你好", host.text());
        View view = host.ime.getWindow().findViewById(T9_LEFT);
        assertEquals("ni m mi n", column(host));
        // touch starts at x 10 and moves by the last two arguments: from 5 px above the bottom by
        // 10 minus the height, ending 5 px below the top, which is a full-height upward drag.
        ImeHost.touch(view, 10, view.getHeight() - 5, 0, 10 - view.getHeight()); // up: next page
        // The second page has a single spelling; its other three keys carry empty labels, which
        // trim removes from the end.
        assertEquals("o", column(host));
        ImeHost.touch(view, 10, 5, 0, view.getHeight() - 10); // down: first page
        assertEquals("ni m mi n", column(host));

        View spellings = host.<View>get("mSpellingViewContainer").findViewById(R.id.spelling_view1);
        Candidate shown = ImeHost.<List<Candidate>>read(spellings, SpellingView.class, "mCandidates").get(0);
        // x is the midpoint of the shown candidate's start and end, and y is the middle of the
        // strip; with no movement this is a plain tap.
        ImeHost.touch(spellings, (int) (shown.start + shown.end) / 2, spellings.getHeight() / 2, 0, 0);
        assertEquals("ni'hao", shown.candidate);
        // Choosing that spelling narrows the candidates to the single word.
        assertEquals(Arrays.asList("你好"), words(host));

        // Five deletes are enough to empty the text and close both popups.
        for (int i = 0; i < 5; i++) {
            host.tap(T9, -5);
        }
        assertEquals("", host.text());
        assertFalse(showing(host, "mPinyinPopupWindow"));
        assertFalse(showing(host, "popupCandidateWindowPortrait"));

        for (int key : new int[] { -401, -406, -409, -408, -404 }) { // 9 4 ' 2 6
            host.tap(T9, key);
        }
        // With the break after 9 4, the column offers spellings for the first syllable only and
        // the text reads '西安'.
        assertEquals("xi y zi z", column(host));
        assertEquals("西安", host.text());
        for (int i = 0; i < 5; i++) {
            host.tap(T9, -5);
        }
        for (int key : new int[] { -401, -406, -408, -404 }) { // 9 4 2 6
            host.tap(T9, key);
        }
        assertEquals("xian xiao zhao zhan", column(host));
        // Without the break the same digits are spelled as one group, so the column offers longer
        // spellings and the text becomes '想'.
        assertEquals("想", host.text());
    }

    @Test
    public void t9English() throws Exception {
        ImeHost host = ImeHost.started();
        host.tap(HW, -223);
        // The same key on the upper panel switches the keyboard type between 9 and 11, as the two
        // checks show.
        host.tap(T9_UP, -225);
        assertEquals(9, host.ime.mCurrentKeyboardType);
        // Taps are addressed by key label here: two quick taps on 'ghi' give 'h' and two on 'def'
        // give 'e', stepping through each key's letters.
        host.tap(T9, "ghi");
        host.tap(T9, "ghi");
        host.tap(T9, "def");
        host.tap(T9, "def");
        assertEquals("he", host.text());
        // A shift tap capitalises the next letter, so one tap on 'abc' adds 'A'.
        host.tap(T9, -1);
        host.tap(T9, "abc");
        assertEquals("heA", host.text());
        host.tap(T9_UP, -225);
        assertEquals(11, host.ime.mCurrentKeyboardType);
    }

    @Test
    public void separatorsEnterAndActionLabels() throws Exception {
        ImeHost host = ImeHost.started();
        // A multi-line field, so enter on the handwriting keyboard inserts a newline.
        host.startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        host.tap(HW, 10);
        assertEquals("\n", host.text());
        host.tap(HW, -220);
        host.type(QWERTY, "n");
        // While a pinyin composition is open the enter key is labelled '清空', and tapping it
        // commits the preview '你' instead of a newline; once nothing is composing the label is
        // null again.
        assertEquals("清空", host.key(QWERTY, 10).label);
        host.tap(QWERTY, 10);
        assertEquals("\n你", host.text());
        assertNull(host.key(QWERTY, 10).label);
        host.type(QWERTY, "n");
        // The comma tap commits the pending 'n' as '你' and adds ','; a long press on comma adds
        // another ',' and a long press on period adds '.'.
        host.tap(QWERTY, 44);
        host.press(QWERTY, 44, 1000);
        host.press(QWERTY, 46, 1000);
        assertEquals("\n你你,,.", host.text());

        // Once the editor asks for the go action and input restarts, the enter key shows '前往', and
        // typing then deleting a letter leaves that label in place.
        host.editor.setImeOptions(EditorInfo.IME_ACTION_GO);
        host.startInput();
        assertEquals("前往", host.key(QWERTY, 10).label);
        host.type(QWERTY, "n");
        host.tap(QWERTY, -5);
        assertEquals("前往", host.key(QWERTY, 10).label);
        // The same label is expected on the T9 and handwriting enter keys as well.
        host.tap(QWERTY, -223);
        assertEquals("前往", host.key(T9, 10).label);
        host.tap(T9_UP, -200);
        assertEquals("前往", host.key(HW, 10).label);
    }
}
