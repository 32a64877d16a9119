package com.iflytek;

import java.util.Locale;

/** Stands in for the iFlytek speech SDK's com.iflytek.Setting: the language to recognise. */
public class Setting
{
  private static Locale language = Locale.CHINESE;

  public static void setLanguage(Locale locale)
  {
    language = locale;
  }
}
