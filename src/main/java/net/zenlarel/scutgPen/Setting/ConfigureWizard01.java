/*
 * Entry screen of a four-step setup wizard for the input method. onCreate checks the system input
 * method state and shows step one, two or three inside this same activity. Step one is shown when
 * the package named by inputmethod_package_name is not among the enabled input methods. Step three
 * is shown when that package is enabled and also the default, and step two otherwise. Each step
 * has its own listener: next and skip start another wizard activity or SettingsActivity and then
 * finish this one, while the entrance buttons open a screen and leave the wizard in place.
 */
package net.zenlarel.scutgPen.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import java.util.List;

import net.zenlarel.android.cappuccino.R;

public class ConfigureWizard01 extends Activity{
	
	private Button mEntrance;
	private Button mPrevious;
	private Button mNext;
	private Button mSkip;
	
	/**
	 * The step one entrance opens the system input method settings and does not finish, so this
	 * screen stays underneath for the user to return to.
	 */
	View.OnClickListener mStep1Listener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.step1_entrance:
				launchInputMethodSetting();
				break;
			case R.id.next01:
				launchWizard02();
				finish();
				break;
			case R.id.skip01:
				launchgPenSettings();
				finish();
				break;
			}
		}
	};
	
	View.OnClickListener mStep2Listener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.step2_entrance:
				launchInputMethodPicker();
				break;
			case R.id.next02:
				launchWizard03();
				finish();
				break;
			case R.id.skip02:
				launchgPenSettings();
				finish();
				break;
			}
		}
	};
	
	/**
	 * Unlike the earlier steps, skip on step three leads to ConfigureWizard04, the same target as
	 * next.
	 */
	View.OnClickListener mStep3Listener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.step3_entrance:
				launchgPenSettings();
				break;
			case R.id.next03:
				launchWizard04();
				finish();
				break;
			case R.id.skip03:
				launchWizard04();
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.configure_wizard_03);
		
		boolean needEnable = true;
		String packageName = getResources().getString(R.string.inputmethod_package_name);
		try {
			InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			List<InputMethodInfo> imis = im.getEnabledInputMethodList();
			if(imis == null){
				return;
			}
			// There is no break after a match: any enabled entry from the package sets needEnable
			// to false, and later entries cannot set it back.
			for(int i = 0; i < imis.size(); i++){
				String currName = imis.get(i).getPackageName();
				if(packageName.equals(currName)){
					needEnable = false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// If the lookup threw, needEnable is still true and the step one layout is chosen.
		if(!needEnable){
			// 检查目前使用的是什么输入法
	        String currentInputMethod = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
	        
	        // The secure default-input-method value is a package/class component string, so both
	        // parts must match. A different input method from the same package still leads to step
	        // two.
	        if(currentInputMethod != null && currentInputMethod.equals(packageName + "/net.zenlarel.scutgPen.IM.gPenIME")){
				setContentView(R.layout.configure_wizard_03);
				
				mEntrance = (Button) findViewById(R.id.step3_entrance);
				mPrevious = (Button) findViewById(R.id.previous03);
				mNext = (Button) findViewById(R.id.next03);
				mSkip = (Button) findViewById(R.id.skip03);
				
				// The earlier step is already satisfied, so this screen offers no previous button.
				mPrevious.setVisibility(View.INVISIBLE);
				
				mEntrance.setOnClickListener(mStep3Listener);
				mNext.setOnClickListener(mStep3Listener);
				mSkip.setOnClickListener(mStep3Listener);
			}else{
				setContentView(R.layout.configure_wizard_02);
				
				mEntrance = (Button) findViewById(R.id.step2_entrance);
				mPrevious = (Button) findViewById(R.id.previous02);
				mNext = (Button) findViewById(R.id.next02);
				mSkip = (Button) findViewById(R.id.skip02);
				
				mPrevious.setVisibility(View.INVISIBLE);
				
				mEntrance.setOnClickListener(mStep2Listener);
				mNext.setOnClickListener(mStep2Listener);
				mSkip.setOnClickListener(mStep2Listener);
			}
		}else{
			// The step one layout has no previous button, so only three buttons are looked up.
			setContentView(R.layout.configure_wizard_01);
			
			mEntrance = (Button) findViewById(R.id.step1_entrance);
			mNext = (Button) findViewById(R.id.next01);
			mSkip = (Button) findViewById(R.id.skip01);
			
			mEntrance.setOnClickListener(mStep1Listener);
			mNext.setOnClickListener(mStep1Listener);
			mSkip.setOnClickListener(mStep1Listener);
		}
		
	}
	
	/**
	 * Forward and skip handlers pair each launch with finish(), so the wizard screen being left
	 * does not remain on the back stack.
	 */
	public void launchWizard04(){
		Intent intent = new Intent();
		intent.setClass(this, ConfigureWizard04.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public void launchWizard03(){
		Intent intent = new Intent();
		intent.setClass(this, ConfigureWizard03.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private void launchInputMethodPicker(){
		InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(im != null){
			im.showInputMethodPicker();
		}
	}
	
	private void launchgPenSettings(){
		Intent intent = new Intent();
		intent.setClass(this, SettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * The hint toast is raised right after the system settings screen is started. This activity is
	 * not finished, so the wizard is still there when the user comes back.
	 */
	private void launchInputMethodSetting(){
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
		startActivity(intent);
		
		Toast.makeText(this, getResources().getString(R.string.open_inputmethod_setting_hint), Toast.LENGTH_LONG).show();
	}

	
	public void launchWizard02(){
		Intent intent = new Intent();
		intent.setClass(this, ConfigureWizard02.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
