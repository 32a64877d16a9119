package com.iflytek.msc.c;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.speech.SpeechError;

/**
 * Stands in for the iFlytek speech SDK's session base (com.iflytek.msc.c.c): g() starts the
 * session on a thread of its own, which steps it by calling a() until it exits, then calls b().
 * An error thrown by a step ends the session and is kept in error.
 */
public class c
{
  public enum a
  {
    init, start, recording, stoprecord, waitresult, exiting
  }

  // Current state
  protected volatile a state = a.init;
  // The error that ended the session, null when none
  protected volatile SpeechError error = null;
  // Results are handed back as the raw result text; nothing here sets it
  protected boolean rawResults = false;
  protected Context context;
  // Cancelled by the user
  protected volatile boolean d = false;
  // Time of the last step forward: a state change or a result
  protected long f = 0L;
  // How long a result may take (ms)
  protected int g = 20000;
  // Speech timeout (ms)
  protected int speechTimeout = 30000;
  private com.iflytek.msc.a.a params = new com.iflytek.msc.a.a(null);

  public c(Context context)
  {
    this.context = context;
  }

  // One step of the session; the base has no states of its own to step.
  protected void a()
    throws Exception
  {
  }

  // Nothing leaves the exiting state.
  public synchronized void a(a state)
  {
    if (this.state != a.exiting)
    {
      this.state = state;
      this.f = SystemClock.elapsedRealtime();
    }
  }

  public void a(String params)
  {
    this.params = new com.iflytek.msc.a.a(params);
  }

  // Fails the session when more than timeout ms have gone by since the given time.
  protected void a(long since, int timeout)
    throws SpeechError
  {
    if (SystemClock.elapsedRealtime() - since > timeout)
      throw new SpeechError(1);
  }

  // Runs on the session's thread when it ends.
  protected void b()
  {
  }

  public void c()
  {
    this.d = true;
    d();
  }

  public void d()
  {
    a(a.exiting);
  }

  public com.iflytek.msc.a.a f()
  {
    return this.params;
  }

  public void g()
  {
    h();
    new Thread(new Runnable()
    {
      public void run()
      {
        while (state != a.exiting)
        {
          try
          {
            a();
          }
          catch (SpeechError e)
          {
            error = e;
            d();
          }
          catch (Exception e)
          {
            error = new SpeechError(2);
            d();
          }
        }
        b();
      }
    }).start();
  }

  // Runs when the session starts, before its thread.
  protected void h()
  {
  }
}
