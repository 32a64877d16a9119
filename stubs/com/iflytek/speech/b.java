package com.iflytek.speech;

/**
 * Stands in for the iFlytek speech SDK's holder of its start-up parameters
 * (com.iflytek.speech.b): those the recognizer dialog is made with.
 */
public class b
{
  private static final b instance = new b();
  private String initParam = null;

  public static b d()
  {
    return instance;
  }

  public void a(String initParam)
  {
    this.initParam = initParam;
  }

  public String getInitParam()
  {
    return this.initParam;
  }
}
