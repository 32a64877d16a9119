package com.iflytek.msc.a;

import android.util.Log;

/** Stands in for the iFlytek speech SDK's log (com.iflytek.msc.a.h). */
public class h
{
  public static void a(String text)
  {
    Log.d("iFlytek", text);
  }
}
