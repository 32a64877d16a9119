package com.iflytek.b;

/**
 * Stands in for the iFlytek speech SDK's choice of engine (com.iflytek.b.c): whether a session
 * runs on the local engine. There is none here; every session goes to the stand-in cloud.
 */
public class c
{
  public static boolean a(com.iflytek.msc.a.a params)
  {
    return false;
  }
}
