/*
 * Runs one recognition session as a state machine: each call of a() runs the step for the current
 * state, and those steps move the state from init through start, recording and stoprecord to
 * waitresult. Audio enters queue r through a(byte[], int) or a(byte[]); p() and b_() poll one
 * chunk per call, move it to s and feed it to l, with end-point and volume checks. Results read
 * from l become RecognizerResult lists for listener, and a final result calls d(). At session end
 * b() releases the recorder, stores the traffic counters and reports cancel or end to listener.
 */
package com.iflytek.msc.b;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.msc.a.h;
import com.iflytek.msc.a.i;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.g;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class c extends com.iflytek.msc.c.c implements com.iflytek.a.b.a
{
  // Upload and download traffic of the last session
  public static int n = 0;
  /**
   * Both counters are static, so all instances share them, and each session end in b() overwrites
   * them with l.b("upflow") and l.b("downflow").
   */
  public static int o = 0;
  // Recognition listener
  protected volatile g listener = null;

  // Time the recording started
  protected long j = 0L;
  /**
   * Set by h(): true when the scene contains "sms", otherwise false; a_() passes it to l.a.
   */
  protected boolean k = true;
  protected b l = new b();
  // Audio recorder
  protected com.iflytek.a.b m = null;

  /**
   * Scene; a(String, String, String, g) sets "sms" when both scene and grammar id are empty, and
   * h() picks timeouts from it.
   */
  protected String p = null;
  /**
   * Grammar id; when non-empty, t() is true and results go through n().
   */
  protected String q = null;

  // Audio chunks waiting to be processed
  protected ConcurrentLinkedQueue<byte[]> r = null;
  // Audio chunks already processed
  protected ConcurrentLinkedQueue<byte[]> s = null;

  /**
   * Creates its own input queue, so audio arrives only through a(byte[]) or the recorder callback.
   */
  public c(Context context)
  {
    super(context);
    this.r = new ConcurrentLinkedQueue<byte[]>();
    this.s = new ConcurrentLinkedQueue<byte[]>();
  }

  /**
   * Uses the caller's queue as input, so chunks added to it elsewhere are polled by p() and b_()
   * and moved into s.
   */
  public c(ConcurrentLinkedQueue<byte[]> audioQueue, Context context)
  {
    super(context);
    this.s = new ConcurrentLinkedQueue<byte[]>();
    this.r = audioQueue;
  }

  /**
   * Stamps f, then grammar sessions deliver everything as final through n(), which ends the
   * session; the others go through a(isLast).
   */
  private void c(boolean isLast)
    throws SpeechError, UnsupportedEncodingException
  {
    this.f = SystemClock.elapsedRealtime();
    if (t())
    {
      n();
    }
    else
    {
      a(isLast);
    }
  }

  /**
   * hasResult gives a partial result, resultOver a final one; any other status of l does nothing.
   */
  private void s()
    throws SpeechError, UnsupportedEncodingException
  {
    b.a status = this.l.h();
    switch(status) {
      case hasResult:
        c(false);
        break;
      case resultOver:
        c(true);
        break;
      default:
        break;
    }
  }

  // Whether a grammar is used for recognition
  private boolean t()
  {
    return (!TextUtils.isEmpty(this.q)) || (f().c("grt"));
  }

  private void u()
  {
    if (this.m != null)
    {
      this.m.a();
      this.m = null;
    }
  }

  /**
   * Runs only the step for the current state, then super.a().
   */
  @Override
  protected void a()
    throws Exception
  {
    if (this.state == a.init)
      o();
    else if (this.state == a.start)
      a_();
    else if (this.state == a.recording)
      p();
    else if (this.state == a.stoprecord)
      b_();
    else if (this.state == a.waitresult)
      q();
    super.a();
  }

  /**
   * The stored error later picks the "error" log label in b() and is passed to listener.a.
   */
  @Override
  public void a(SpeechError error)
  {
    this.error = error;
    d();
  }

  /**
   * Example: scene and grammarId both null give p = "sms"; scene null with grammarId "g1" leaves p
   * null.
   */
  public synchronized void a(String scene, String params, String grammarId, g listener)
  {
    this.listener = listener;
    if ((TextUtils.isEmpty(scene)) && (TextUtils.isEmpty(grammarId)))
      this.p = "sms";
    else
      this.p = scene;
    a(params);
    this.q = grammarId;
    h.a("startListening called");
    g();
  }

  /**
   * isLast is forced true when i.a is set or the parsed result holds any semanteme entry, so such
   * a partial result still ends the session through d().
   */
  public void a(boolean isLast)
    throws SpeechError, UnsupportedEncodingException
  {
    RecognizerResult result = new RecognizerResult();
    result.text = i.c(this.l.g(), "utf-8");
    i.a(result, this.l.g(), "utf-8");
    isLast = isLast || i.a || result.semanteme.size() > 0;
    // Once exiting, no callback is made, but a last result still calls d().
    if ((this.listener != null) && (this.state != a.exiting))
    {
      if (!this.rawResults)
      {
        ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
        results.add(result);
        this.listener.a(results, isLast);
      }
      else
      {
        ArrayList<RecognizerResult> results = m();
        this.listener.a(results, isLast);
      }
    }
    if (isLast)
    {
      d();
    }
  }

  public void a(byte[] data)
  {
    if ((data != null) && (data.length != 0))
      this.r.add(data);
  }

  /**
   * Copies the first length bytes into a new array so the queued chunk does not share buffer; zero
   * length or an exiting state drops the data.
   */
  @Override
  public void a(byte[] buffer, int length)  {
    if ((length > 0) && (this.state != a.exiting))
    {
      byte[] chunk = new byte[length];
      System.arraycopy(buffer, 0, chunk, 0, length);
      a(chunk);
    }
  }

  /**
   * The chunk always goes to l; only with checkVad does an end point call l(), or else the volume
   * from l.e() reach the listener.
   */
  protected void a(byte[] data, boolean checkVad)
    throws SpeechError
  {
    long startMillis = System.currentTimeMillis();
    this.l.a(data, data.length);
    if (checkVad) {
      if (this.l.d())  {
        h.a("VadCheck Time: Vad End Point");
        l();
      }  else {
        int volume = this.l.e();
        b(data, volume);
        h.a("VadCheck Time:" + (System.currentTimeMillis() - startMillis) + " Volume=" + volume);
      }
    }
  }

  /**
   * j records the start time used by the timeout in p(); the recorder is attached only if the
   * session is not already exiting.
   */
  void a_()
    throws SpeechError, IOException, InterruptedException
  {
    h.a("start  record");
    this.m = new com.iflytek.a.b(SpeechConfig.a(), SpeechConfig.b());
    if (this.state != a.exiting)
      this.m.a(this);
    this.j = SystemClock.elapsedRealtime();
    this.l.a(this.context, this.p, f(), this.q, this.k);
    if ((this.state != a.exiting) && (this.listener != null))
      this.listener.b();
    a(a.recording);
  }

  /**
   * Releases the recorder before reading the counters; if d is set, the label is "user abort" and
   * listener.c() is called instead of listener.a(error).
   */
  @Override
  protected void b()
  {
    h.a("onSessionEnd");
    u();
    n = this.l.b("upflow");
    o = this.l.b("downflow");
    if (this.d)
      this.l.a("user abort");
    else if (this.error != null)
      this.l.a("error" + this.error.getErrorCode());
    else
      this.l.a("success");
    super.b();
    if (this.listener != null)
      if (this.d) {
        h.a("RecognizerListener#onCancel");
        this.listener.c();
      }  else {
        h.a("RecognizerListener#onEnd");
        this.listener.a(this.error);
      }
  }

  public void b(byte[] data, int volume)
  {
    if ((this.listener != null) && (this.state != a.exiting))
      this.listener.a(volume);
  }

  /**
   * Returns false when r is empty; the chunk is added to s before processing, so s keeps it even
   * if processing throws.
   */
  public boolean b(boolean vad)
    throws SpeechError
  {
    if (this.r.size() == 0)
      return false;
    byte[] audio = this.r.poll();
    this.s.add(audio);
    a(audio, vad);
    return true;
  }

  /**
   * Keeps feeding leftover queued chunks, one per call, after recording stops; only when r is
   * empty does it call l.c() and move to waitresult.
   */
  void b_()
    throws SpeechError, IOException, InterruptedException
  {
    u();
    if (!b(true))
    {
      this.l.c();
      a(a.waitresult);
    }
  }

  /**
   * Stops the recorder but keeps the reference; u() later releases and nulls it.
   */
  @Override
  public void c()
  {
    if (this.m != null)
      this.m.a();
    super.c();
  }

  /**
   * Example: scene "sms" gives k true and 30000 ms, any other scene gives 20000 ms, and a
   * "speech_timeout" parameter overrides either value.
   */
  @Override
  protected void h()
  {
    this.k = true;
    if ((!TextUtils.isEmpty(this.p)) && (this.p.contains("sms")))
    {
      this.k = true;
      this.speechTimeout = 30000;
    }
    else
    {
      this.k = false;
      this.speechTimeout = 20000;
    }
    this.speechTimeout = f().a("speech_timeout", this.speechTimeout);
    h.a("mSpeechTimeOut=" + this.speechTimeout);
    super.h();
  }

  /**
   * Drains every pending chunk into s, so the returned queue holds the processed chunks followed
   * by the unprocessed ones.
   */
  public ConcurrentLinkedQueue<byte[]> j()
  {
    while (true)
    {
      byte[] chunk = this.r.poll();
      if (chunk == null)
        break;
      this.s.add(chunk);
    }
    return this.s;
  }

  /**
   * Succeeds only while recording: stops the recorder and moves to stoprecord; in any other state
   * it logs and returns false.
   */
  public synchronized boolean k()
  {
    boolean ended = true;
    if (this.state != a.recording)
    {
      h.a("endRecognize fail  status is :" + this.state);
      ended = false;
    }
    else
    {
      if (this.m != null)
        this.m.a();
      a(a.stoprecord);
    }
    return ended;
  }

  /**
   * Called by the end-point check and the timeout in p(); outside the recording state it does
   * nothing, so listener.a() fires at most once per recording.
   */
  public void l()
  {
    if (a.recording == this.state)
    {
      k();
      if (this.listener != null)
        this.listener.a();
    }
  }

  /**
   * Returns an empty list when l.g() is null; otherwise one result holding the bytes decoded as
   * UTF-8.
   */
  public ArrayList<RecognizerResult> m()
  {
    ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
    try
    {
      RecognizerResult result = new RecognizerResult();
      if (this.l.g() != null)
      {
        result.text = new String(this.l.g(), "utf-8");
        results.add(result);
      }
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    return results;
  }

  /**
   * d() runs even without a listener, so a grammar result always ends the session.
   */
  public void n()
    throws SpeechError, UnsupportedEncodingException
  {
    if ((this.listener != null) && (this.state != a.exiting))
    {
      if (!this.rawResults)
      {
        ArrayList<RecognizerResult> results = !com.iflytek.b.c.a(f()) ?
                i.a(this.l.g(), "utf-8") : i.b(this.l.g(), "utf-8");
        this.listener.a(results, true);
      }
      else
      {
        ArrayList<RecognizerResult> results = m();
        this.listener.a(results, true);
      }
    }
    d();
  }

  /**
   * The com.iflytek.msc.a.c.a step is skipped when com.iflytek.b.c.a(f()) is true.
   */
  void o()
    throws SpeechError, IOException
  {
    h.a("start connecting");
    if (!com.iflytek.b.c.a(f()))
      com.iflytek.msc.a.c.a(this.context);
    b.a(this.context, com.iflytek.speech.b.d().getInitParam());
    a(a.start);
  }

  /**
   * Example: j = 1000 and speechTimeout = 30000 make the first call after elapsed 31000 call l();
   * an empty queue sleeps 20 ms, so polling does not spin.
   */
  void p()
    throws SpeechError, IOException, InterruptedException
  {
    if (b(true))
    {
      if (this.l.f())
        s();
    }
    else {
      Thread.sleep(20L);
    }
    if (SystemClock.elapsedRealtime() - this.j > this.speechTimeout)
      l();
  }

  /**
   * Sleeps 100 ms between result checks while still waiting.
   */
  void q()
    throws SpeechError, InterruptedException, UnsupportedEncodingException
  {
    u();
    s();
    if (this.state == a.waitresult)
      Thread.sleep(100L);
    a(this.f, this.g);
  }
}
