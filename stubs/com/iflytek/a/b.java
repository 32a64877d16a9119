package com.iflytek.a;

import com.iflytek.speech.SpeechError;

/**
 * Stands in for the iFlytek speech SDK's recorder (com.iflytek.a.b), a plain stand-in for the
 * microphone: there is none, so it records silence, a chunk of 16-bit samples every interval.
 */
public class b
{
  public interface a
  {
    void a(byte[] buffer, int length);

    void a(SpeechError error);
  }

  private final int rate;
  private final int interval;
  private volatile boolean recording = false;

  // Sample rate (Hz) and the time (ms) each chunk holds.
  public b(int rate, int interval)
  {
    this.rate = rate;
    this.interval = interval;
  }

  // Stops recording.
  public void a()
  {
    this.recording = false;
  }

  // Starts recording to the listener.
  public void a(final a listener)
  {
    this.recording = true;
    new Thread(new Runnable()
    {
      public void run()
      {
        byte[] buffer = new byte[rate * 2 * interval / 1000];
        while (recording)
        {
          try
          {
            Thread.sleep(interval);
          }
          catch (InterruptedException e)
          {
            return;
          }
          if (recording)
            listener.a(buffer, buffer.length);
        }
      }
    }).start();
  }
}
