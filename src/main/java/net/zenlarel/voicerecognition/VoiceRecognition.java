/*
 * Runs a com.iflytek speech recognition dialog and hands the recognized text to VoiceController.
 * showDialog picks the recognizer language from settings, sets the engine and a 16k sample rate,
 * empties the collected text and shows the dialog. The listener appends text from each onResults
 * call. When onEnd reports no error, it passes the collected text to
 * VoiceController.onVoiceRegResult and dismisses the dialog. Both constructors call init, which
 * creates the dialog that showDialog and the listener use.
 */
package net.zenlarel.voicerecognition;

import android.view.WindowManager;

import com.iflytek.Setting;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.Locale;

import net.zenlarel.scutgPen.IM.gPenIME;
import net.zenlarel.scutgPen.Setting.Settings;

public class VoiceRecognition {
	private static final String  APPID= "YOUR_APP_ID";
	
	private RecognizerDialog mRecognizerDialog;
	private gPenIME mGPenIME;
	/**
	 * Filled by onResults and read in onEnd; showDialog resets it before each session.
	 */
	private String mRecognitionResult;
	
	private RecognizerDialogListener mRecognitionListener = new RecognizerDialogListener() {
		@Override
		public void onResults(ArrayList<RecognizerResult> tempResult, boolean isLast) {
			// Each callback appends the results it is given, so a phrase that comes in several
			// batches is passed on whole at onEnd.
			for (int i = 0; i < tempResult.size(); i++) {
				mRecognitionResult += tempResult.get(i).text;
			}
		}
		
		@Override
		public void onEnd(SpeechError error) {
			
			// On an error the text is not passed on, and this code does not dismiss the dialog.
			if (error == null) {
				VoiceController.getInstance().onVoiceRegResult( mRecognitionResult);
				
				mRecognizerDialog.dismiss();
			}
			
		}
	};
	
	/**
	 * The given service is kept in mGPenIME, but init builds the dialog against
	 * gPenIME.getInstance().
	 */
	public VoiceRecognition( gPenIME tempGPenIME ) {
		setService(tempGPenIME);
		init();
	}
	
	public VoiceRecognition() {
		init();
	}
	
	public void setService( gPenIME tempGPenIME ) {
		mGPenIME = tempGPenIME;
	}
	
	public void init() {
		// The library receives its parameters as a "key=value" string, here the app id.
		mRecognizerDialog = new RecognizerDialog(gPenIME.getInstance(), "appid=" + APPID);
		mRecognizerDialog.setListener(mRecognitionListener);
		mRecognizerDialog.setEngine("sms", null, null);
	}
	
	public void setLanguage() {
		if (Settings.isTradCharStyle()) {
			Setting.setLanguage(Locale.TRADITIONAL_CHINESE);
		} else {
			Setting.setLanguage(Locale.CHINESE);
		}
	}
	
	public void showDialog() {
		// The language here follows the language-style setting; setLanguage above follows the
		// character-style setting instead.
		if (Settings.isTradLanguageStyle()) {
			Setting.setLanguage(Locale.TRADITIONAL_CHINESE);
		} else {
			Setting.setLanguage(Locale.CHINESE);
		}
		
		// The engine is set again on each show, with the same arguments as in init.
		mRecognizerDialog.setEngine("sms", null, null);
		mRecognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		// shown from the input method service, so it needs a system window type
		mRecognizerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// each session starts with no text
		mRecognitionResult = new String();
		mRecognizerDialog.show();			
	}
}
