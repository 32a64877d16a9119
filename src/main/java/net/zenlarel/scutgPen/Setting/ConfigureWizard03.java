/*
 * Third wizard step. Its entrance button opens SettingsActivity and keeps this screen so the user
 * can come back. Previous goes to ConfigureWizard02, and both next and skip lead to the final
 * ConfigureWizard04; each of these three finishes this activity after starting its target.
 */
package net.zenlarel.scutgPen.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.zenlarel.android.cappuccino.R;

public class ConfigureWizard03 extends Activity {
	private Button mStep3;
	private Button mPrevious;
	private Button mNext;
	private Button mSkip;
	
	View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.step3_entrance:
				launchgPenSettings();
				break;
			case R.id.previous03:
				launchWizard02();
				finish();
				break;
			case R.id.next03:
				launchWizard04();
				finish();
				break;
			// Skip has the same target as next. ConfigureWizard04 runs its own configuration check
			// when its button is pressed, so nothing is verified here.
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
		
		mStep3 = (Button) findViewById(R.id.step3_entrance);
		mPrevious = (Button) findViewById(R.id.previous03);
		mNext = (Button) findViewById(R.id.next03);
		mSkip = (Button) findViewById(R.id.skip03);
		
		// All four buttons share one listener, which dispatches on the view id.
		mStep3.setOnClickListener(mOnClickListener);
		mPrevious.setOnClickListener(mOnClickListener);
		mNext.setOnClickListener(mOnClickListener);
		mSkip.setOnClickListener(mOnClickListener);
	}
	
	private void launchgPenSettings(){
		Intent intent = new Intent();
		intent.setClass(this, SettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public void launchWizard04(){
		Intent intent = new Intent();
		intent.setClass(this, ConfigureWizard04.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public void launchWizard02(){
		Intent intent = new Intent();
		intent.setClass(this, ConfigureWizard02.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
