package com.iflytek.speech;

import java.util.ArrayList;

/** Stands in for the iFlytek speech SDK's recognition listener (com.iflytek.speech.g). */
public interface g
{
  // Recording ended.
  void a();

  void a(int volume);

  void a(ArrayList<RecognizerResult> results, boolean isLast);

  // The session ended, error null when none.
  void a(SpeechError error);

  // Recording began.
  void b();

  // The session was cancelled.
  void c();
}
