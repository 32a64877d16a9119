package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stands in for the iFlytek speech SDK's com.iflytek.ui.RecognizerDialog. Where that one records
 * speech, this one shows a text field in which the user types what they would say and a button to
 * finish: finishing runs one session of com.iflytek.msc.b.c with the typed text as its audio and
 * hands the session's results and end to the listener on the main thread.
 */
public class RecognizerDialog extends Dialog
{
  private final Handler mainThread = new Handler(Looper.getMainLooper());
  private final EditText typed;
  private RecognizerDialogListener listener;
  private String scene;
  private String params;
  private String grammarId;
  private com.iflytek.msc.b.c session;

  public RecognizerDialog(Context context, String params)
  {
    super(context);
    com.iflytek.speech.b.d().a(params);
    this.typed = new EditText(context);
    this.typed.setHint("请输入要说的话");
    Button done = new Button(context);
    done.setText("说完了");
    done.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        recognize();
      }
    });
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(this.typed);
    layout.addView(done);
    setContentView(layout);
  }

  public void setListener(RecognizerDialogListener listener)
  {
    this.listener = listener;
  }

  public void setEngine(String scene, String params, String grammarId)
  {
    this.scene = scene;
    this.params = params;
    this.grammarId = grammarId;
  }

  public void setSampleRate(SpeechConfig.RATE rate)
  {
    SpeechConfig.a(rate);
  }

  private void recognize()
  {
    ConcurrentLinkedQueue<byte[]> audio = new ConcurrentLinkedQueue<byte[]>();
    audio.add(this.typed.getText().toString().getBytes(StandardCharsets.UTF_8));
    this.session = new com.iflytek.msc.b.c(audio, getContext());
    this.session.a(this.scene, this.params, this.grammarId, new com.iflytek.speech.g()
    {
      public void a()
      {
      }

      public void a(int volume)
      {
      }

      public void a(final ArrayList<RecognizerResult> results, final boolean isLast)
      {
        mainThread.post(new Runnable()
        {
          public void run()
          {
            listener.onResults(results, isLast);
          }
        });
      }

      public void a(final SpeechError error)
      {
        mainThread.post(new Runnable()
        {
          public void run()
          {
            listener.onEnd(error);
          }
        });
      }

      public void b()
      {
      }

      public void c()
      {
      }
    });
  }

  // Leaving the dialog cancels a session still running.
  @Override
  protected void onStop()
  {
    super.onStop();
    if (this.session != null)
      this.session.c();
  }
}
