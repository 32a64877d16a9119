package net.zenlarel.scutgPen.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import net.zenlarel.android.cappuccino.R;
import net.zenlarel.recognization.server.RecognitionServer;
import net.zenlarel.scutgPen.Setting.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NetworkRecognitionTest {

    @Test
    public void theServersCandidatesShowAndThePickGoesBack() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(Settings.ANDPY_CONFS_SPEED_KEY, 1).commit();
        ImeHost host = new ImeHost();
        host.startInput();
        assertTrue(host.answerLicence(AlertDialog.BUTTON_POSITIVE));
        host.startInput();
        HandWritingBoardView board = (HandWritingBoardView) find(HandWritingBoardView.class);
        RecognitionServer server = server();
        server.start();
        try {
            // One stroke: the board's ready check finishes before the stroke ends.
            touch(board, MotionEvent.ACTION_DOWN, 0.3f, 0.2f);
            waitFor(() -> board.bServerReady);
            Thread.sleep(100);
            touch(board, MotionEvent.ACTION_UP, 0.7f, 0.2f);
            ImeHost.idle();
            recognised(server, "strokes 1 ");
            assertEquals("乙一丁七九了刀力乃", shown());
            assertEquals("乙", host.editor.getText().toString());

            // Three strokes: the first commits 乙, and the server hears that its first was taken.
            write(board, 3);
            recognised(server, "strokes 3 ");
            assertTrue(server.heard.stream().anyMatch(line -> line.startsWith("confirm 0")));
            assertEquals("子三小山千川工土女马", shown());
            assertEquals("乙子", host.editor.getText().toString());
            tapCandidate(2);
            waitFor(() -> server.heard.contains("confirm 2 小"));
            assertEquals("乙小", host.editor.getText().toString());
        } finally {
            server.close();
        }

        // Without the server the board recognises on its own.
        write(board, 2);
        ImeHost.idle();
        assertEquals("二十人几了力儿又厂", shown());
        assertEquals("乙小二", host.editor.getText().toString());
    }

    /** Settings as a new process has it: built from the preferences of the IME that starts next. */
    @Before
    @After
    public void freshSettings() throws Exception {
        for (String name : new String[] { "mInstance", "mRefCount" }) {
            Field field = Settings.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("mRefCount") ? (Object) 0 : null);
        }
    }

    /** The stand-in on the board's port, once another run on this machine has let it go. */
    private static RecognitionServer server() throws Exception {
        for (int i = 0;; i++) {
            try {
                return new RecognitionServer();
            } catch (BindException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Strokes drawn left to right across the board's middle, one under another; the board sends them. */
    private static void write(HandWritingBoardView board, int strokes) {
        for (int i = 0; i < strokes; i++) {
            touch(board, MotionEvent.ACTION_DOWN, 0.3f, 0.1f + 0.1f * i);
            touch(board, MotionEvent.ACTION_UP, 0.7f, 0.1f + 0.1f * i);
        }
        ImeHost.idle();
    }

    /** A pen down, or moves to the point and up; x and y are shares of the board's size. */
    private static void touch(HandWritingBoardView board, int action, float x, float y) {
        int steps = action == MotionEvent.ACTION_DOWN ? 0 : 6;
        for (int i = 1; i <= steps + 1; i++) {
            float sx = i <= steps ? x - 0.4f * (steps - i) / steps : x;
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, i <= steps ? MotionEvent.ACTION_MOVE : action,
                    sx * board.getWidth(), y * board.getHeight(), 0);
            board.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Waits for the server's answer to the strokes, then lets the board show it. */
    private static void recognised(RecognitionServer server, String strokes) throws Exception {
        waitFor(() -> server.heard.stream().anyMatch(line -> line.startsWith(strokes)));
        ImeHost.idle();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static CandidateViewContainer candidates() {
        return (CandidateViewContainer) ((ViewGroup) find(R.id.candidate_layout_protrait)).getChildAt(0);
    }

    private static String shown() {
        StringBuilder text = new StringBuilder();
        for (List<Candidate> page : candidates().mCandidatesDivPage) {
            for (Candidate candidate : page) {
                text.append(candidate.candidate);
            }
        }
        return text.toString();
    }

    private static void tapCandidate(int index) {
        CandidateViewContainer container = candidates();
        Candidate candidate = container.mCandidatesDivPage.get(0).get(index);
        View view = container.findViewById(R.id.candidate_view1);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent event = MotionEvent.obtain(now, now, action, (candidate.start + candidate.end) / 2,
                    view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        ImeHost.idle();
    }

    /** A view of a shown window: of the class, or with the id. */
    private static View find(Object what) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View view = what instanceof Integer ? root.findViewById((Integer) what) : find(root, (Class<?>) what);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
