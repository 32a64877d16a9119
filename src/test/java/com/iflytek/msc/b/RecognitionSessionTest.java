/*
 * Drives a recognition session whose audio queue holds the UTF-8 bytes of typed text, and records
 * in a listener the results, end and cancel that the session reports. Each test builds its session
 * through run, which blocks on the listener's latch, so every assertion reads the listener's
 * transcript or the session's fields only after an end or a cancel has arrived.
 */
package com.iflytek.msc.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.g;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A recognition session run as the recognizer dialog runs it: the typed text is its audio. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionSessionTest
{
  /** Writes down what the session tells it; at the start of recording it may end or cancel. */
  static class Listener implements g
  {
    /**
     * A StringBuffer synchronizes its appends, and run waits on another thread's callbacks through
     * a latch. Every callback appends in order, so a whole session compares as one string.
     */
    final StringBuffer told = new StringBuffer();
    /**
     * Both the end callback and the cancel callback count it down, so run is released by whichever
     * comes first.
     */
    final CountDownLatch ended = new CountDownLatch(1);
    /**
     * run sets this before starting the session, so the start callback can reach the session it
     * belongs to.
     */
    c session;
    boolean endAtStart;
    boolean cancelAtStart;

    public void b()
    {
      // With endAtStart, the value of k() is logged before any result text: "ended " when true and
      // "refused " when false.
      if (endAtStart)
        told.append(session.k() ? "ended " : "refused ");
      if (cancelAtStart)
        session.c();
    }

    public void a(ArrayList<RecognizerResult> results, boolean isLast)
    {
      // Only the first result's text is logged. isLast adds " (last) ", so a final result followed
      // by a normal end reads "a (last) end".
      told.append(results.get(0).text).append(isLast ? " (last) " : " ");
    }

    public void a(SpeechError error)
    {
      // A null error is a normal end and logs "end"; otherwise the code is logged. In both cases
      // the latch opens.
      told.append(error == null ? "end" : "error " + error.getErrorCode());
      ended.countDown();
    }

    public void c()
    {
      told.append("cancel");
      ended.countDown();
    }

    public void a(int volume)
    {
    }

    public void a()
    {
    }
  }

  /**
   * Queues the whole text as a single UTF-8 chunk, starts the session with scene, null and
   * grammarId, and fails unless an end or a cancel arrives within 10 seconds. It returns the
   * session so its fields can be checked afterwards.
   */
  private static c run(String typed, String scene, String grammarId, Listener listener)
    throws InterruptedException
  {
    ConcurrentLinkedQueue<byte[]> audio = new ConcurrentLinkedQueue<byte[]>();
    audio.add(typed.getBytes(StandardCharsets.UTF_8));
    listener.session = new c(audio, RuntimeEnvironment.getApplication());
    listener.session.a(scene, null, grammarId, listener);
    assertTrue(listener.ended.await(10, TimeUnit.SECONDS));
    return listener.session;
  }

  @Test
  public void typedTextComesBackAsTheResult() throws Exception
  {
    Listener listener = new Listener();
    // Mixed Chinese and ASCII must come back unchanged through the UTF-8 bytes as a single last
    // result.
    run("今天下雨 ok", null, null, listener);
    assertEquals("今天下雨 ok (last) end", listener.told.toString());
  }

  @Test
  public void sceneIsSmsWhenNoneIsGiven() throws Exception
  {
    // With no scene, p becomes "sms" and k is true. A named scene such as "video" is kept as
    // given, and k is false.
    c session = run("a", null, null, new Listener());
    assertEquals("sms", session.p);
    assertTrue(session.k);
    session = run("a", "video", null, new Listener());
    assertEquals("video", session.p);
    assertFalse(session.k);
    // A grammar session keeps no scene and gives its results at once.
    Listener listener = new Listener();
    assertNull(run("a", null, "g1", listener).p);
    assertEquals("a (last) end", listener.told.toString());
  }

  @Test
  public void endingOutsideRecordingIsRefused() throws Exception
  {
    // A session built only from a context and never started also returns false from k().
    assertFalse(new c(RuntimeEnvironment.getApplication()).k());
    Listener listener = new Listener();
    listener.endAtStart = true;
    c session = run("好", null, null, listener);
    // The refusal leaves the session running, so the result and the end still follow it in the
    // transcript.
    assertEquals("refused 好 (last) end", listener.told.toString());
    assertFalse(session.k());
  }

  @Test
  public void cancelledSessionReportsCancelNotResult() throws Exception
  {
    Listener listener = new Listener();
    listener.cancelAtStart = true;
    run("好", null, null, listener);
    // Cancelling at the start logs only "cancel": neither a result nor an end is reported after
    // it.
    assertEquals("cancel", listener.told.toString());
  }
}
