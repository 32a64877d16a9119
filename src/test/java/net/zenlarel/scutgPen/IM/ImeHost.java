package net.zenlarel.scutgPen.IM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import net.zenlarel.scutgPen.Setting.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Duration;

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
        // No run contacts the addresses that the code names: both point at this machine.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Settings.ANDPY_CONFS_SERVER_ADDRESS_KEY, "127.0.0.1")
                .putString(Settings.ANDPY_CONFS_UPDATE_URL_KEY, "http://127.0.0.1:1/gpenversion.txt")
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
}
