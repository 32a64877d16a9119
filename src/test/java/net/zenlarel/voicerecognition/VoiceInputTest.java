package net.zenlarel.voicerecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import net.zenlarel.scutgPen.IM.ImeHost;
import net.zenlarel.scutgPen.Setting.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Voice input on the started IME: the voice key, the recognizer dialog, the text committed after. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {
    /**
     * Set by start() in each test; anything the IME reads at start, such as preferences, must be
     * written before start().
     */
    private ImeHost host;

    private void start() throws Exception {
        host = ImeHost.started();
    }

    /** Taps the voice key, says the words into the recognizer dialog and waits for it to close. */
    private void say(String words) throws Exception {
        host.tapKey(-206);
        // Idling lets the voice key's work run, so the dialog is already shown when it is looked
        // up.
        ImeHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecognizerDialog);
        assertTrue(dialog.isShowing());
        in(dialog, EditText.class).setText(words);
        in(dialog, Button.class).performClick();
        // Results are posted to the main thread from the session's own thread, so the looper is
        // idled until the dialog closes rather than just once.
        ImeHost.idleUntil(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }

    private static <T extends View> T in(Dialog dialog, Class<T> type) {
        for (T view : ImeHost.shown(type)) {
            // Only a view whose root is this dialog's decor view counts, so the editor or another
            // window's field is never taken.
            if (view.getRootView() == dialog.getWindow().getDecorView()) {
                return view;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the dialog");
    }

    @Test
    public void spokenTextIsCommittedOnceWhenInputStartsAgain() throws Exception {
        start();
        say("我们说话");
        // Nothing is committed while input has not started again.
        assertEquals("", host.text());
        host.startInput();
        assertEquals("我们说话", host.text());
        // A second start must not commit the same text again.
        host.startInput();
        assertEquals("我们说话", host.text());

        // Saying nothing adds nothing to the text already committed.
        say("");
        host.startInput();
        assertEquals("我们说话", host.text());
    }

    private static ArrayList<RecognizerResult> batch(String text) {
        RecognizerResult result = new RecognizerResult();
        result.text = text;
        ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
        results.add(result);
        return results;
    }

    @Test
    public void phraseInSeveralBatchesIsCommittedWholeWithTheCursorAfterIt() throws Exception {
        start();
        host.editor.setText("前后");
        // The caret sits between the two characters, at index 1.
        host.editor.setSelection(1);
        host.tapKey(-206);
        ImeHost.idle();
        // the recognizer hands a phrase on in parts, as the speech service does
        RecognizerDialogListener listener = ImeHost.read(VoiceController.getInstance().mVoiceRecognition,
                VoiceRecognition.class, "mRecognitionListener");
        // The phrase arrives in two batches and only the second is marked last; the whole phrase
        // goes in at the caret, so the cursor ends at 1 + 4 = 5.
        listener.onResults(batch("我们"), false);
        listener.onResults(batch("说话"), true);
        listener.onEnd(null);
        // input starts again where the caret was
        host.impl.startInput(host.editor.onCreateInputConnection(host.editorInfo), host.editorInfo);
        host.impl.showSoftInput(0, null);
        ImeHost.idle();
        assertEquals("前我们说话后", host.text());
        assertEquals(5, host.editor.getSelectionStart());
    }

    @Test
    public void spokenTextComesInTraditionalCharactersWhenThatStyleIsSet() throws Exception {
        // Character style "2" is stored before start() so the IME reads it as it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Settings.ANDPY_CONFS_CHARSTYLE_KEY, "2").commit();
        start();
        say("我们说话");
        host.startInput();
        assertEquals("我們說話", host.text());
    }
}
