/*
 * Second wizard step, whose entrance button opens the system input method picker so the user can
 * choose this input method. Previous returns to ConfigureWizard01, next goes to ConfigureWizard03
 * and skip goes to SettingsActivity, and each of them finishes this activity after starting its
 * target. isgPenEnabled is checked once in onCreate to decide whether the previous button is
 * shown.
 */
package net.zenlarel.scutgPen.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.util.List;

import net.zenlarel.android.cappuccino.R;

public class ConfigureWizard02 extends Activity {
	private Button mStep2;
	private Button mPrevious;
	private Button mNext;
	private Button mSkip;
	
	View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.step2_entrance:
				launchInputMethodPicker();
				break;
			case R.id.previous02:
				launchWizard01();
				finish();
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.configure_wizard_02);
		
		mStep2 = (Button) findViewById(R.id.step2_entrance);
		mPrevious = (Button) findViewById(R.id.previous02);
		mNext = (Button) findViewById(R.id.next02);
		mSkip = (Button) findViewById(R.id.skip02);
		
		mStep2.setOnClickListener(mOnClickListener);
		mPrevious.setOnClickListener(mOnClickListener);
		mNext.setOnClickListener(mOnClickListener);
		mSkip.setOnClickListener(mOnClickListener);
		
		// Going back would start ConfigureWizard01, which moves past step one once the package is
		// enabled, so the button is hidden in that case.
		if(isgPenEnabled()){
			mPrevious.setVisibility(View.INVISIBLE);
		}
	}
	
	private void launchgPenSettings(){
		Intent intent = new Intent();
		intent.setClass(this, SettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private void launchInputMethodPicker(){
		InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// With no manager returned, the click does nothing.
		if(im != null){
			im.showInputMethodPicker();
		}
	}
	
	public void launchWizard03(){
		Intent intent = new Intent();
		intent.setClass(this, ConfigureWizard03.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public void launchWizard01(){
		Intent intent = new Intent();
		intent.setClass(this, ConfigureWizard01.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public void launchWizard04(){
		Intent intent = new Intent();
		intent.setClass(this, ConfigureWizard04.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Returns true when the input method's package is among the enabled ones.
	 */
	private boolean isgPenEnabled(){
		// Starts false and only a matching package sets it true. A null list or any exception
		// during the lookup keeps it false, which leaves the previous button visible.
		boolean enabled = false;
		String packageName = getResources().getString(R.string.inputmethod_package_name);
		try {
			InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			List<InputMethodInfo> imis = im.getEnabledInputMethodList();
			if(imis == null){
				return enabled;
			}
			for(int i = 0; i < imis.size(); i++){
				String currName = imis.get(i).getPackageName();
				if(packageName.equals(currName)){
					enabled = true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return enabled;
	}
}
