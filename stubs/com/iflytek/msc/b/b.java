package com.iflytek.msc.b;

import android.content.Context;

import com.iflytek.msc.a.h;

import java.io.ByteArrayOutputStream;

/**
 * Stands in for the iFlytek speech SDK's session with its cloud recognizer (com.iflytek.msc.b.b),
 * a plain stand-in: what it recognises is the audio it received, read as UTF-8 text, silence
 * (zero bytes) being no speech. A silent chunk is the end point; the result is ready once the
 * audio has ended.
 */
public class b
{
  public enum a
  {
    noResult, hasResult, resultOver
  }

  private final ByteArrayOutputStream speech = new ByteArrayOutputStream();
  private boolean silent = false;
  private boolean audioEnded = false;
  private int upflow = 0;
  private int downflow = 0;

  // Logs in with the start-up parameters; the stand-in has nothing to log in to.
  public static void a(Context context, String initParam)
  {
    h.a("login " + initParam);
  }

  public void a(Context context, String scene, com.iflytek.msc.a.a params, String grammarId,
      boolean vad)
  {
    h.a("session begin, scene " + scene + ", grammar " + grammarId);
  }

  public void a(byte[] data, int length)
  {
    this.upflow += length;
    this.silent = true;
    for (int n = 0; n < length; n++)
      if (data[n] != 0)
      {
        this.speech.write(data[n]);
        this.silent = false;
      }
  }

  // Session close, with its reason.
  public void a(String reason)
  {
    h.a("session end: " + reason);
  }

  public int b(String key)
  {
    return "upflow".equals(key) ? this.upflow : this.downflow;
  }

  // Audio end.
  public void c()
  {
    this.audioEnded = true;
    this.downflow = this.speech.size();
  }

  // End point detected.
  public boolean d()
  {
    return this.silent;
  }

  // Volume of the last chunk, 0..30.
  public int e()
  {
    return this.silent ? 0 : 30;
  }

  // A result is ready.
  public boolean f()
  {
    return this.audioEnded;
  }

  public byte[] g()
  {
    return this.speech.toByteArray();
  }

  public a h()
  {
    return this.audioEnded ? a.resultOver : a.noResult;
  }
}
