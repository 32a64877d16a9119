package net.zenlarel.scutgPen.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import net.zenlarel.recognization.server.RecognitionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.BindException;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NetworkRecognitionTest {

    @Test
    public void theServersCandidatesShowAndThePickGoesBack() throws Exception {
        ImeHost host = ImeHost.started();
        // The first HandWritingBoardView among the shown views is used.
        HandWritingBoardView board = ImeHost.shown(HandWritingBoardView.class).get(0);
        RecognitionServer server = server();
        server.start();
        try {
            // One stroke: the board's ready check finishes before the stroke ends.
            touch(board, MotionEvent.ACTION_DOWN, 0.3f, 0.2f);
            waitFor(() -> board.bServerReady);
            Thread.sleep(100);
            touch(board, MotionEvent.ACTION_UP, 0.7f, 0.2f);
            ImeHost.idle();
            // The trailing space keeps "strokes 1 " from matching a line such as "strokes 12".
            recognised(server, "strokes 1 ");
            assertEquals("乙一丁七九了刀力乃", shown());
            assertEquals("乙", host.text());

            // Three strokes: the first commits 乙, and the server hears that its first was taken.
            write(board, 3);
            recognised(server, "strokes 3 ");
            assertTrue(server.heard.stream().anyMatch(line -> line.startsWith("confirm 0")));
            assertEquals("子三小山千川工土女马", shown());
            assertEquals("乙子", host.text());
            // Index 2 of "子三小…" is 小, which replaces the committed 子.
            ImeHost.pick(0, 2);
            // The pick goes back to the server as its index and word.
            waitFor(() -> server.heard.contains("confirm 2 小"));
            assertEquals("乙小", host.text());
        } finally {
            // Closing in finally frees the port even when an assertion fails, so the next server()
            // can bind.
            server.close();
        }

        // Without the server the board recognises on its own.
        write(board, 2);
        ImeHost.idle();
        assertEquals("二十人几了力儿又厂", shown());
        assertEquals("乙小二", host.text());
    }

    /** The stand-in on the board's port, once another run on this machine has let it go. */
    private static RecognitionServer server() throws Exception {
        // Up to 101 tries 100 ms apart, about 10 s, before the last BindException is thrown.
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
            // Each stroke runs from 0.3 to 0.7 of the width, with rows at 0.1, 0.2, 0.3 of the
            // height.
            touch(board, MotionEvent.ACTION_DOWN, 0.3f, 0.1f + 0.1f * i);
            touch(board, MotionEvent.ACTION_UP, 0.7f, 0.1f + 0.1f * i);
        }
        ImeHost.idle();
    }

    /** A pen down, or moves to the point and up; x and y are shares of the board's size. */
    private static void touch(HandWritingBoardView board, int action, float x, float y) {
        // A pen down is one event. A lift first sends 6 moves: for x = 0.7 they run from about
        // 0.367 to 0.7 in steps of about 0.067, then the up.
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
        // Up to 100 checks 50 ms apart, about 5 s, then the assertion fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String shown() {
        return String.join("", ImeHost.candidates(0));
    }
}
