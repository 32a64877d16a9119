package net.zenlarel.scutgPen.IM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
    public final EditorInfo editorInfo = new EditorInfo();

    /** gPenIME as the system runs it: a request to hide itself hides its window. */
    public static class HostedIME extends gPenIME {
        @Override
        public void requestHideSelf(int flags) {
            hideWindow();
        }
    }

    public ImeHost() throws Exception {
        this("http://127.0.0.1:1/gpenversion.txt");
    }

    /** The service with the update check pointed at updateUrl. */
    public ImeHost(String updateUrl) throws Exception {
        // Robolectric keeps static fields from test to test: clear the singletons as a new process has them.
        clear(Settings.class, "mInstance", null);
        clear(Settings.class, "mRefCount", 0);
        clear(Settings.class, "mSharedPref", null);
        clear(VoiceController.class, "mSelfController", null);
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
        impl = (InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface();
        Method setToken = ime.getWindow().getClass().getDeclaredMethod("setToken", android.os.IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(ime.getWindow(), new Binder());
    }

    /** Starts input on the editor and shows the input view, as the system does on a tap. */
    public void startInput(int inputType) {
        editorInfo.inputType = inputType;
        InputConnection ic = editor.onCreateInputConnection(editorInfo);
        impl.startInput(ic, editorInfo);
        impl.showSoftInput(0, null);
        idle();
    }

    public void startInput() {
        startInput(InputType.TYPE_CLASS_TEXT);
    }

    /** Lets timers and threads post their work, then runs it on the main looper. */
    public static void idle() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Idles until the condition holds, for a few seconds at most. */
    public static void idleUntil(BooleanSupplier condition) {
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
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, xy[i], xy[i + 1], 0));
        }
    }

    /** Taps the key with this code on the handwriting keyboard, through the board that lies over it. */
    public void tapKey(int code) {
        int top = ime.mInterfaceConfiguration.getBackgroundViewHeight();
        for (gPenKeyboard.Key key : new LatinKeyboard(ime, R.xml.handwriting_keyboard_port).getKeys()) {
            if (key.codes[0] == code) {
                int x = key.x + key.width / 2, y = top + key.y + key.height / 2;
                stroke(shown(HandWritingBoardView.class).get(0), x, y, x, y);
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private static void clear(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
