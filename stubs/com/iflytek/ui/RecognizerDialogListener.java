package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

/** Stands in for the iFlytek speech SDK's com.iflytek.ui.RecognizerDialogListener. */
public interface RecognizerDialogListener
{
  void onResults(ArrayList<RecognizerResult> results, boolean isLast);

  // error is null when the session ended without one.
  void onEnd(SpeechError error);
}
