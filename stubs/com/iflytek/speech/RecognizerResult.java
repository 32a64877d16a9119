package com.iflytek.speech;

import java.util.ArrayList;

/** Stands in for the iFlytek speech SDK's com.iflytek.speech.RecognizerResult. */
public class RecognizerResult
{
  public String text;
  // Semantic content
  public ArrayList<String> semanteme = new ArrayList<String>();
}
