package net.zenlarel.scutgPen.IM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import net.zenlarel.android.cappuccino.R;
import net.zenlarel.scutgPen.Setting.Settings;
import net.zenlarel.voicerecognition.VoiceController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part for gPenIME under Robolectric: creates the service, binds it to an
 * editor and starts input, the way Android does.
 */
public class ImeHost {
    public final gPenIME ime;
    public final EditText editor;
    public final InputMethodService.InputMethodImpl impl;
    /**
     * One EditorInfo, filled again by each startInput.
     */
    public final EditorInfo editorInfo = new EditorInfo();

    /** gPenIME as the system runs it: a request to hide itself hides its window. */
    public static class HostedIME extends gPenIME {
        @Override
        public void requestHideSelf(int flags) {
            // Under Robolectric, nothing hides the window on request, so this override hides it
            // directly.
            hideWindow();
        }
    }

    public ImeHost() throws Exception {
        // The default update URL stays on this machine, as the server address does.
        this("http://127.0.0.1:1/gpenversion.txt");
    }

    /** The service with the update check pointed at updateUrl. */
    public ImeHost(String updateUrl) throws Exception {
        // The statics are cleared first, so the settings read below come from this test's
        // preferences.
        freshProcess();
        // No run contacts the addresses that the code names: both point at this machine. The
        // candidates show 0.1 s after a stroke.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Settings.ANDPY_CONFS_SERVER_ADDRESS_KEY, "127.0.0.1")
                .putString(Settings.ANDPY_CONFS_UPDATE_URL_KEY, updateUrl)
                .putInt(Settings.ANDPY_CONFS_SPEED_KEY, 1)
                .commit();
        ime = Robolectric.buildService(HostedIME.class).create().get();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        activity.setContentView(editor);
        // Key events that the service sends reach the editor when it has focus, as on a device.
        editor.requestFocus();
        editor.getViewRootImpl().windowFocusChanged(true);
        impl = (InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface();
        // Gives the service's window a token, as the system does before showing it. setToken is
        // not public, so it is called by reflection.
        Method setToken = ime.getWindow().getClass().getDeclaredMethod("setToken", android.os.IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(ime.getWindow(), new Binder());
    }

    /** Robolectric keeps static fields from test to test: clears the singletons as a new process has them. */
    public static void freshProcess() throws Exception {
        // These names must match private static fields. After a rename, this throws
        // NoSuchFieldException.
        field(Settings.class, "mInstance").set(null, null);
        field(Settings.class, "mRefCount").set(null, 0);
        field(Settings.class, "mSharedPref").set(null, null);
        field(VoiceController.class, "mSelfController").set(null, null);
    }

    /** Starts input on the editor and shows the input view, as the system does on a tap. */
    public void startInput(int inputType) {
        editor.setInputType(inputType);
        // Cursor at the end, so input goes after any existing text.
        editor.setSelection(editor.length());
        InputConnection ic = editor.onCreateInputConnection(editorInfo);
        // onCreateInputConnection fills editorInfo before the service starts on it.
        impl.startInput(ic, editorInfo);
        impl.showSoftInput(0, null);
        // Runs the posted work that builds and lays out the input view.
        idle();
    }

    public void startInput() {
        startInput(InputType.TYPE_CLASS_TEXT);
    }

    /** A new service behind the accepted licence, with its input view shown on a text field. */
    public static ImeHost started() throws Exception {
        ImeHost host = new ImeHost();
        // The first start may open the licence screen. Once it is accepted, starting again shows
        // the input view.
        host.startInput();
        host.answerLicence(AlertDialog.BUTTON_POSITIVE);
        host.startInput();
        return host;
    }

    /** The editor's text. */
    public String text() {
        return editor.getText().toString();
    }

    /** What a private field of the service holds, such as a popup or the view in it. */
    public <T> T get(String fieldName) throws Exception {
        return read(ime, gPenIME.class, fieldName);
    }

    /** The key with this code, label or output text on the keyboard that the view shows. */
    public gPenKeyboard.Key key(int viewId, Object key) throws Exception {
        gPenKeyboard keyboard = read(ime.getWindow().findViewById(viewId), gPenKeyboardView.class, "mKeyboard");
        for (gPenKeyboard.Key k : keyboard.getKeys()) {
            // Codes compare as Integer and labels and texts as strings, so pass an int for a code,
            // not a char. A null label reads as "null".
            if (key.equals(k.codes[0]) || key.equals(String.valueOf(k.label)) || key.equals(String.valueOf(k.text))) {
                return k;
            }
        }
        throw new AssertionError("no key " + key);
    }

    /** Taps the key with this code, label or output text on the keyboard that the view shows. */
    public void tap(int viewId, Object key) throws Exception {
        press(viewId, key, 0);
    }

    /** Holds the key down so long before lifting the finger. */
    public void press(int viewId, Object key, int millis) throws Exception {
        View view = ime.getWindow().findViewById(viewId);
        gPenKeyboard.Key k = key(viewId, key);
        // The centre of the key, in the view's coordinates.
        int x = k.x + k.width / 2, y = k.y + k.height / 2;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper clock by millis lets long-press timers fire before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the letters on the keyboard that the view shows. */
    public void type(int viewId, String letters) throws Exception {
        for (char c : letters.toCharArray()) {
            // Cast to int so that the letter matches keys by code.
            tap(viewId, (int) c);
        }
    }

    /** The shown candidate bar (kind 0) or association bar (kind 1), or null. */
    public static CandidateViewContainer bar(int kind) {
        for (CandidateViewContainer bar : shown(CandidateViewContainer.class)) {
            if (bar.type == kind) {
                return bar;
            }
        }
        return null;
    }

    /** The words in the shown candidate bar (kind 0) or association bar (kind 1); none when it is hidden. */
    public static List<String> candidates(int kind) {
        List<String> words = new ArrayList<String>();
        CandidateViewContainer bar = bar(kind);
        // A hidden bar gives an empty list, not null.
        for (List<Candidate> page : bar == null ? new ArrayList<List<Candidate>>() : bar.mCandidatesDivPage) {
            for (Candidate candidate : page) {
                words.add(candidate.candidate);
            }
        }
        return words;
    }

    /** Taps word i on the first page of the shown candidate bar (kind 0) or association bar (kind 1). */
    public static void pick(int kind, int i) {
        // Throws when the bar is hidden or i is past the first page.
        Candidate candidate = bar(kind).mCandidatesDivPage.get(0).get(i);
        View page = bar(kind).findViewById(R.id.candidate_view1);
        // Taps the middle of the word's span, half-way down the page.
        touch(page, (int) (candidate.start + candidate.end) / 2, page.getHeight() / 2, 0, 0);
    }

    /** A finger put down at (x, y) on the view, moved by (dx, dy) and lifted, quickly. */
    public static void touch(View view, int x, int y, int dx, int dy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0) {
            // Two moves 20 ms apart, half-way and at the end. For dx 10 they fall at x + 5 and x +
            // 10.
            for (int i = 1; i <= 2; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_MOVE, x + dx * i / 2, y + dy * i / 2, 0));
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** What a private field of the owner, declared in type, holds. */
    @SuppressWarnings("unchecked")
    public static <T> T read(Object owner, Class<?> type, String name) throws Exception {
        return (T) field(type, name).get(owner);
    }

    /** Lets timers and threads post their work, then runs it on the main looper. */
    public static void idle() {
        try {
            // Real time for background threads, then 300 ms of looper time for posted and delayed
            // messages.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Idles until the condition holds, for a few seconds at most. */
    public static void idleUntil(BooleanSupplier condition) {
        // At most 20 rounds of about 600 ms, about 12 s. No failure comes when the condition never
        // holds, so the caller's assertions must catch it.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            idle();
        }
    }

    /**
     * Opens the licence screen that the service started, as the user sees it, and presses one of
     * its buttons (AlertDialog.BUTTON_POSITIVE accepts); returns false when none was started.
     */
    public boolean answerLicence(int button) {
        Intent intent = nextStartedActivity();
        // Any other started activity is taken off the queue and ignored.
        if (intent == null || !EULAactivity.class.getName().equals(intent.getComponent().getClassName())) {
            return false;
        }
        Robolectric.buildActivity(EULAactivity.class, intent).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        return true;
    }

    /** The activity that the service started last, or null. */
    public Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The views of this type shown in the windows on screen: the input view and its popups. */
    public static <T extends View> List<T> shown(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            find(root, type, found);
        }
        return found;
    }

    private static <T extends View> void find(View view, Class<T> type, List<T> found) {
        // Only shown views count. The children of a match are not searched, so a nested view of
        // the same type is missed.
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** A finger drawn on the view through the points x0, y0, x1, y1, ... */
    public static void stroke(View view, int... xy) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first point goes down, the last lifts and those between move. A single point
            // gives only a down, never an up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times rise by 10 ms per array index, so points come 20 ms apart.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, xy[i], xy[i + 1], 0));
        }
    }

    /** Taps the key with this code on the handwriting keyboard, through the board that lies over it. */
    public void tapKey(int code) throws Exception {
        gPenKeyboard.Key key = key(R.id.handwriting_keyboard, code);
        int x = key.x + key.width / 2;
        // The keyboard lies below the writing area, under the board, so the key's y is offset by
        // the background height.
        int y = ime.mInterfaceConfiguration.getBackgroundViewHeight() + key.y + key.height / 2;
        // A down and an up at one point: a tap through the board.
        stroke(shown(HandWritingBoardView.class).get(0), x, y, x, y);
    }
}
