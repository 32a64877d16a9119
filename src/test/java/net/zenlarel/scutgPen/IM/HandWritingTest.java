/*
 * Runs the started IME through ImeHost, draws strokes on its handwriting boards, and reads the
 * candidate and association bars together with the editor's text and its composing span.
 * Candidates appear only after a delay, so write and the taps idle the main looper before reading
 * them. Settings are written to shared preferences before start(), which builds the service.
 */
package net.zenlarel.scutgPen.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ViewFlipper;

import java.util.Arrays;
import java.util.List;

import net.zenlarel.android.cappuccino.R;
import net.zenlarel.scutgPen.Setting.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Writing on the handwriting boards of the started IME, as a user does, and the words that follow. */
@RunWith(RobolectricTestRunner.class)
public class HandWritingTest {
    /**
     * start() sets both fields, so each test must call it before anything else.
     */
    private ImeHost host;
    private HandWritingBoardView board;

    private void start() throws Exception {
        host = ImeHost.started();
        // The first shown board is the half-screen one that is later compared against the
        // full-screen board.
        board = ImeHost.shown(HandWritingBoardView.class).get(0);
    }

    private static SharedPreferences.Editor preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    /** Writes a character of this many strokes across the middle of the board; its candidates. */
    private List<String> write(int strokes) {
        // Strokes stay within the background height, the part of the board above the keyboard that
        // tapKey reaches below it.
        int w = board.getWidth(), h = host.ime.mInterfaceConfiguration.getBackgroundViewHeight();
        for (int i = 0; i < strokes; i++) {
            // Each stroke runs diagonally from the upper-left quarter through the centre to the
            // lower-right quarter. Stroke i is shifted 5·i pixels to the right.
            ImeHost.stroke(board, w / 4 + 5 * i, h / 4, w / 2, h / 2, 3 * w / 4, 3 * h / 4);
        }
        ImeHost.idleUntil(() -> !ImeHost.candidates(0).isEmpty());
        return ImeHost.candidates(0);
    }

    private static List<String> chars(String s) {
        // The lookahead (?!^) forbids a split at the very start, so "二十" becomes ["二", "十"] with
        // no empty first entry.
        return Arrays.asList(s.split("(?!^)"));
    }

    private String composing() {
        Spannable text = host.editor.getText();
        int start = BaseInputConnection.getComposingSpanStart(text);
        // A negative start means there is no composing span, which is returned as "".
        return start < 0 ? "" : text.subSequence(start, BaseInputConnection.getComposingSpanEnd(text)).toString();
    }

    /** Taps the word on the first page of the candidate bar (kind 0) or association bar (kind 1). */
    private static void tapCandidate(int kind, String word) {
        ImeHost.pick(kind, ImeHost.candidates(kind).indexOf(word));
        ImeHost.idle();
    }

    @Test
    public void writtenCharactersAreComposedAndCommitted() throws Exception {
        start();
        // The first candidate is composed into the editor at once.
        assertEquals(chars("二十人几了力儿又厂"), write(2));
        assertEquals("二", host.text());
        assertEquals("二", composing());
        // the first stroke of the next character commits the first candidate
        assertEquals(chars("一乙二十人入八九七"), write(1));
        assertEquals("二一", host.text());
        assertEquals("一", composing());
        // Tapping another candidate replaces the composed character, ends composing and empties
        // the candidate bar.
        tapCandidate(0, "人");
        assertEquals("二人", host.text());
        assertEquals("", composing());
        assertTrue(ImeHost.candidates(0).isEmpty());

        write(3);
        // Tapping key -5 through the board while three strokes are pending leaves the committed
        // "二人" and empties the bar.
        host.tapKey(-5);
        assertEquals("二人", host.text());
        assertTrue(ImeHost.candidates(0).isEmpty());

        // a stroke all in the lower left quarter of the board is a digit
        int w = board.getWidth(), middle = board.getHeight() / 2;
        // Every point lies left of the centre and below the middle, between middle + 10 and middle
        // + 45.
        ImeHost.stroke(board, w / 4, middle + 10, w / 3, middle + 30, w / 2 - 10, middle + 45);
        ImeHost.idleUntil(() -> !ImeHost.candidates(0).isEmpty());
        assertEquals(chars("123456789"), ImeHost.candidates(0));
        assertEquals("二人1", host.text());
    }

    @Test
    public void cornerStrokeSwitchesTheBoardsAndATinyStrokeCloses() throws Exception {
        start();
        ViewFlipper modes = (ViewFlipper) host.ime.getWindow().findViewById(R.id.inputview_flipper);
        // area is the side of the switch square. The stroke dips from near the lower-left corner
        // to area/2 and back, staying inside the square.
        int area = host.ime.mInterfaceConfiguration.getSwitchHandwritingModeArea();
        int bottom = host.ime.mInterfaceConfiguration.getBackgroundViewHeight();
        ImeHost.stroke(board, 5, bottom - 5, area / 2, bottom - area / 2, area - 5, bottom - 5);
        ImeHost.idle();
        // Child 4 of the flipper holds a different board from the half-screen one.
        assertEquals(4, modes.getDisplayedChild());
        HandWritingBoardView full = ImeHost.shown(HandWritingBoardView.class).get(0);
        assertNotSame(board, full);
        // the message line above the full-screen board measures to its width, without the spec's mode bits
        View message = host.ime.getWindow().findViewById(R.id.message_view_fs);
        assertEquals(full.getWidth(), message.getMeasuredWidthAndState());

        int height = full.getHeight();
        // The same corner stroke on the full board's own bottom returns to child 0 and the
        // original board view.
        ImeHost.stroke(full, 5, height - 5, area / 2, height - area / 2, area - 5, height - 5);
        ImeHost.idle();
        assertEquals(0, modes.getDisplayedChild());
        assertSame(board, ImeHost.shown(HandWritingBoardView.class).get(0));

        // Switches to full screen again. A stroke spanning 10 by 5 pixels in its middle then hides
        // the input view.
        ImeHost.stroke(board, 5, bottom - 5, area / 2, bottom - area / 2, area - 5, bottom - 5);
        ImeHost.idle();
        int x = full.getWidth() / 2, y = height / 2;
        ImeHost.stroke(full, x, y, x + 5, y + 5, x + 10, y);
        ImeHost.idle();
        assertFalse(host.ime.isInputViewShown());
    }

    @Test
    public void traditionalStyleGivesTraditionalCandidates() throws Exception {
        // "2" picks the traditional character style. It is committed before start() so the new
        // service sees it.
        preferences().putString(Settings.ANDPY_CONFS_CHARSTYLE_KEY, "2").commit();
        start();
        assertEquals(chars("電對發們東頭邊寫龍"), write(5));
        assertEquals("電", composing());
    }

    @Test
    public void wordsThatFollowACommitShowAndPickingOneShowsTheNext() throws Exception {
        start();
        write(1);
        tapCandidate(0, "人");
        // After 人 is committed, the association bar lists the words that follow it. Picking 民
        // commits it after 人 and lists the words that follow 民.
        assertEquals(Arrays.asList("们", "民", "生", "口", "家", "类", "员", "才", "民币", "工智能", "心", "物", "间"),
                ImeHost.candidates(1));
        tapCandidate(1, "民");
        assertEquals("人民", host.text());
        assertEquals(chars("族主间"), ImeHost.candidates(1));
    }

    @Test
    public void noWordsFollowWithAssociationOff() throws Exception {
        // With association off, committing 人 leaves the association bar hidden, so candidates(1)
        // is empty.
        preferences().putBoolean(Settings.ANDPY_CONFS_LENOVO_KEY, false).commit();
        start();
        write(1);
        tapCandidate(0, "人");
        assertEquals("人", host.text());
        assertTrue(ImeHost.candidates(1).isEmpty());
    }
}
