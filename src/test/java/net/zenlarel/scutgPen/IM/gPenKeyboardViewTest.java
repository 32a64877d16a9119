/*
 * Exercises gPenKeyboardView's touch handling and drawing, with the test itself as the action
 * listener. Each listener callback appends a short string to events, so a sequence of touches can
 * be compared with the exact list of callbacks it caused. show builds a keyboard view at up to 320
 * px wide and lays it out, and touch sends synthetic motion events. The main looper is advanced by
 * hand so that timed behaviour, such as long press, key repeat and the end of a multi-tap, can
 * run.
 */
package net.zenlarel.scutgPen.IM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zenlarel.android.cappuccino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class gPenKeyboardViewTest implements gPenKeyboardView.OnKeyboardActionListener {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callbacks in the order they arrived; tests clear the list between steps.
     */
    private final List<String> events = new ArrayList<String>();
    private gPenKeyboardView view;
    /**
     * Down time of the current gesture; every later event of the gesture must carry it, so it is
     * set only on ACTION_DOWN.
     */
    private long downTime;

    /**
     * Replaces view with a fresh one on each call, so no earlier touch state carries over; the
     * width is measured AT_MOST 320 and the height spec 0 means UNSPECIFIED.
     */
    private LatinKeyboard show(int xml) {
        LatinKeyboard keyboard = new LatinKeyboard(context, xml);
        view = new gPenKeyboardView(context, null);
        view.setOnKeyboardActionListener(this);
        view.setKeyboard(keyboard);
        view.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.AT_MOST), 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return keyboard;
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
    }

    /**
     * Sends a down, one move at the halfway point and an up at the end, 20 ms apart: for (20,170)
     * to (20,10) the move lands at (20,90).
     */
    private void fling(int x0, int y0, int x1, int y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            touch(i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x0 + (x1 - x0) * i / 2,
                    y0 + (y1 - y0) * i / 2);
        }
    }

    /**
     * Touches 2 px inside the key's top-left corner so that the point lies on that key.
     */
    private void tap(gPenKeyboard.Key key) {
        touch(MotionEvent.ACTION_DOWN, key.x + 2, key.y + 2);
        touch(MotionEvent.ACTION_UP, key.x + 2, key.y + 2);
    }

    /**
     * Idles the main looper between down and up, letting posted long-press and repeat messages
     * fire.
     */
    private void hold(gPenKeyboard.Key key, int millis) {
        touch(MotionEvent.ACTION_DOWN, key.x + 2, key.y + 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        touch(MotionEvent.ACTION_UP, key.x + 2, key.y + 2);
    }

    @Test
    public void touchesBecomeKeysTextAndLongPresses() {
        List<gPenKeyboard.Key> keys = show(R.xml.qwerty).getKeys();
        tap(keys.get(1));
        // A tap reports press, the key with its code list and label, then release; 119 is 'w', the
        // second qwerty key.
        assertEquals(Arrays.asList("press 119", "key 119 [119] w", "release 119"), events);

        events.clear();
        hold(keys.get(19), 1000); // shift held
        // Held for a second, shift gives a long press instead of a key event.
        assertEquals(Arrays.asList("press -1", "long -1", "release -1"), events);

        events.clear();
        hold(keys.get(27), 500); // delete repeats while held
        // Besides press, the first delete and release, repeats must have been recorded, and the
        // last delete before release matches the first.
        assertTrue(events.size() > 4);
        assertEquals("key -5 [-5] 删除", events.get(1));
        assertEquals(events.get(1), events.get(events.size() - 2));

        events.clear();
        tap(show(R.xml.face_01).getKeys().get(1));
        // The face key reports its text through onText with its code rather than through onKey.
        assertEquals("text ;-) -20", events.get(1));

        // Quick taps on a key with several codes step through them, deleting the last one.
        events.clear();
        gPenKeyboard.Key abc = show(R.xml.tnight_eng).getKeys().get(1);
        tap(abc);
        tap(abc);
        // The second quick tap sends a delete with a null label and then the next code, so 'a' is
        // swapped for 'b'.
        assertEquals(Arrays.asList("key 97 [97, 98, 99] abc", "key -5 [-5] null",
                "key 98 [97, 98, 99] abc"), keysOnly());
        // After a second's pause the cycle restarts, so the next tap gives 'a' again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(abc);
        assertEquals("key 97 [97, 98, 99] abc", keysOnly().get(3));
    }

    @Test
    public void flingsAreSwipes() {
        show(R.xml.tnight_py_candidates);
        // An upward fling over the candidates layout, then a rightward one over qwerty; because
        // swipes drops only press and release, the flings must also produce no key events.
        fling(20, 170, 20, 10);
        show(R.xml.qwerty);
        fling(10, 20, 300, 20);
        assertEquals(Arrays.asList("up", "right"), swipes());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keysAreDrawnWithTheirBackgrounds() {
        LatinKeyboard candidates = show(R.xml.tnight_py_candidates);
        // Marks the second candidate key selected before drawing; a pixel inside it must differ
        // from one inside an unselected key.
        candidates.getKeys().get(1).isSelected = true;
        gPenKeyboard.Key plain = candidates.getKeys().get(0), selected = candidates.getKeys().get(1);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertNotEquals(bitmap.getPixel(plain.x + 3, plain.y + 3),
                bitmap.getPixel(selected.x + 3, selected.y + 3));

        List<gPenKeyboard.Key> keys = show(R.xml.qwerty).getKeys();
        // The down is never followed by an up, so the first key is still pressed when drawn; it
        // and the sticky shift key must both differ from a plain key.
        touch(MotionEvent.ACTION_DOWN, keys.get(0).x + 2, keys.get(0).y + 2);
        bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int normal = bitmap.getPixel(keys.get(1).x + 3, keys.get(1).y + 3);
        assertNotEquals(normal, bitmap.getPixel(keys.get(0).x + 3, keys.get(0).y + 3));
        assertNotEquals(normal, bitmap.getPixel(keys.get(19).x + 3, keys.get(19).y + 3));
    }

    private List<String> keysOnly() {
        List<String> keys = new ArrayList<String>();
        for (String e : events) if (e.startsWith("key")) keys.add(e);
        return keys;
    }

    private List<String> swipes() {
        List<String> swipes = new ArrayList<String>();
        for (String e : events) if (!e.matches("(press|release).*")) swipes.add(e);
        return swipes;
    }

    public void onPress(int code) { events.add("press " + code); }
    public void onRelease(int code) { events.add("release " + code); }
    public void onKey(int code, int[] codes, CharSequence label) {
        events.add("key " + code + " " + Arrays.toString(codes) + " " + label);
    }
    public void onLongPress(int code, int[] codes) { events.add("long " + code); }
    public void onText(CharSequence text, int code) { events.add("text " + text + " " + code); }
    public void swipeLeft() { events.add("left"); }
    public void swipeRight() { events.add("right"); }
    /**
     * Records 'down?' or 'up?' when the callback names a view other than the current one.
     */
    public void swipeDown(gPenKeyboardView v) { events.add(v == view ? "down" : "down?"); }
    public void swipeUp(gPenKeyboardView v) { events.add(v == view ? "up" : "up?"); }
}
