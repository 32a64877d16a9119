package com.iflytek.speech;

/** Stands in for the iFlytek speech SDK's com.iflytek.speech.SpeechConfig: the recording format. */
public class SpeechConfig
{
  public enum RATE
  {
    rate16k(16000);

    final int hz;

    RATE(int hz)
    {
      this.hz = hz;
    }
  }

  private static RATE rate = RATE.rate16k;

  public static void a(RATE sampleRate)
  {
    rate = sampleRate;
  }

  // Sample rate (Hz).
  public static int a()
  {
    return rate.hz;
  }

  // Time (ms) each recorded chunk holds.
  public static int b()
  {
    return 40;
  }
}
