package com.iflytek.msc.a;

import android.content.Context;

/**
 * Stands in for the iFlytek speech SDK's check before a session connects to its cloud
 * (com.iflytek.msc.a.c): the stand-in cloud needs no connection, so there is nothing to check.
 */
public class c
{
  public static void a(Context context)
  {
  }
}
