package com.iflytek.msc.a;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Stands in for the iFlytek speech SDK's session parameters, as f() of com.iflytek.msc.c.c
 * returns them: "key=value" pairs separated by commas.
 */
public class a
{
  private final HashMap<String, String> values = new HashMap<String, String>();

  public a(String params)
  {
    if (params != null)
      for (String pair : params.split(","))
      {
        int eq = pair.indexOf('=');
        if (eq > 0)
          this.values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
      }
  }

  public int a(String key, int defaultValue)
  {
    String value = this.values.get(key);
    return value == null ? defaultValue : Integer.parseInt(value);
  }

  // Whether the key has a value.
  public boolean c(String key)
  {
    return !TextUtils.isEmpty(this.values.get(key));
  }
}
