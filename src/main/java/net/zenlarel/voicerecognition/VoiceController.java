/*
 * Holds one speech recognition result until the input method commits it as text. onVoiceRegResult
 * stores the text, running it through HanziTools.convertTrd when the traditional-character setting
 * is on. It then marks the text as pending and toggles the soft input. commitResult writes any
 * pending text into the current input connection and clears it. The recognition dialog is opened
 * through showVoiceRegDialog.
 */
package net.zenlarel.voicerecognition;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import net.zenlarel.scutgPen.IM.HanziTools;
import net.zenlarel.scutgPen.IM.gPenIME;
import net.zenlarel.scutgPen.Setting.Settings;

public class VoiceController {

	private static VoiceController mSelfController = null;
	
	private boolean isVoiceRecognition;	
	private String mVoiceRegResult;
	
	/**
	 * Built with the no-argument constructor, so its dialog is created against
	 * gPenIME.getInstance() when this controller is first built.
	 */
	VoiceRecognition mVoiceRecognition = new VoiceRecognition();
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards, so the flag and
	 * text set by onVoiceRegResult are the ones commitResult reads.
	 */
	public static VoiceController getInstance() {
		if (mSelfController == null) {
			mSelfController = new VoiceController();
		}
		return mSelfController;
	}
	
	private VoiceController() {
		isVoiceRecognition = false;
	}
	
	public void onVoiceRegResult(String srcString) {
		// A null or empty result is ignored, leaving any earlier pending result and flag as they
		// were.
		if (srcString != null && srcString.length() > 0) {	
			if (Settings.isTradCharStyle()) {
				mVoiceRegResult = HanziTools.getInstance().convertTrd(srcString);				
			} else {
				mVoiceRegResult = srcString;
			}
			
			isVoiceRecognition = true;
			
			InputMethodManager imm = (InputMethodManager) gPenIME.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, 0);
			
		}
	}
	
	public void popupInputmethod() {
		InputMethodManager imm = (InputMethodManager) gPenIME.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, 0);
	}
	
	public void commitResult() {		
		// With nothing pending this does nothing, so a second call after a commit sends no text.
		if (isVoiceRecognition) {
			// A cursor position of 1 puts the cursor just after the inserted result.
			gPenIME.getInstance().getCurrentInputConnection().commitText(mVoiceRegResult, 1);
			isVoiceRecognition = false;		
			mVoiceRegResult = "";
		}
	}
	
	public void showVoiceRegDialog() {
		mVoiceRecognition.showDialog();
	}
}
