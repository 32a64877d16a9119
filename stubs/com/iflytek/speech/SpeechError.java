package com.iflytek.speech;

/** Stands in for the iFlytek speech SDK's com.iflytek.speech.SpeechError. */
public class SpeechError extends Exception
{
  private final int code;

  public SpeechError(int code)
  {
    super("speech error " + code);
    this.code = code;
  }

  public int getErrorCode()
  {
    return this.code;
  }
}
