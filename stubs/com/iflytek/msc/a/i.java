package com.iflytek.msc.a;

import com.iflytek.speech.RecognizerResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Stands in for the iFlytek speech SDK's result parsing (com.iflytek.msc.a.i). The stand-in
 * recognizer's result is plain text.
 */
public class i
{
  // Makes every result final; plain results never set it.
  public static boolean a = false;

  // A grammar session's results: the text as one result.
  public static ArrayList<RecognizerResult> a(byte[] data, String encoding)
    throws UnsupportedEncodingException
  {
    ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
    RecognizerResult result = new RecognizerResult();
    result.text = c(data, encoding);
    results.add(result);
    return results;
  }

  // Fills the result's semantic content: plain text carries none.
  public static void a(RecognizerResult result, byte[] data, String encoding)
  {
  }

  // The same from the local engine.
  public static ArrayList<RecognizerResult> b(byte[] data, String encoding)
    throws UnsupportedEncodingException
  {
    return a(data, encoding);
  }

  public static String c(byte[] data, String encoding)
    throws UnsupportedEncodingException
  {
    return new String(data, encoding);
  }
}
