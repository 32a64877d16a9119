/*
 * Final wizard screen with one button. Pressing it runs isConfigurationDone and shows a dialog
 * with either the unfinished message or the welcome message. Both dialogs finish the activity from
 * their confirm button, so the wizard closes in either case.
 */
package net.zenlarel.scutgPen.Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.util.List;

import net.zenlarel.android.cappuccino.R;

public class ConfigureWizard04 extends Activity {
	private Button mStep4;
	
	View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.step4_entrance:
				if(!isConfigurationDone()){
					// Inside the anonymous listener, this refers to the listener, so the builder
					// is given ConfigureWizard04.this as its Context.
					Dialog dialog = new AlertDialog.Builder(ConfigureWizard04.this)
							.setIcon(R.drawable.icon)
							.setMessage(getResources().getString(R.string.configure_unfinish))
							.setTitle(getResources().getString(R.string.configure_title))
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).create();  
					dialog.show();
				}else{
					Dialog dialog = new AlertDialog.Builder(ConfigureWizard04.this)
							.setIcon(R.drawable.icon)
							.setMessage(getResources().getString(R.string.configure_welcome))
							.setTitle(getResources().getString(R.string.configure_title))
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).create();  
					dialog.show();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.configure_wizard_04);
		
		mStep4 = (Button) findViewById(R.id.step4_entrance);
		
		mStep4.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Returns true only when the package from inputmethod_package_name is enabled and the secure
	 * default input method equals that package plus "/net.zenlarel.scutgPen.IM.gPenIME". For
	 * package p, an enabled entry for p with a default of p/net.zenlarel.scutgPen.IM.gPenIME gives
	 * true, while a default of p/other gives false.
	 */
	private boolean isConfigurationDone(){
		boolean needEnable = true;
		String packageName = getResources().getString(R.string.inputmethod_package_name);
		try {
			InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			List<InputMethodInfo> imis = im.getEnabledInputMethodList();
			for(int i = 0; i < imis.size(); i++) {
				String currName = imis.get(i).getPackageName();
				if(packageName.equals(currName)){
					needEnable = false;
				}
			}
		}catch(Exception e) {
		}
		
		// A failure while listing input methods, including a null list failing on size(), leaves
		// needEnable true and the method falls through to false.
		if(!needEnable){
			String currentInputMethod = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
			
			if(currentInputMethod != null && currentInputMethod.equals(packageName + "/net.zenlarel.scutgPen.IM.gPenIME")){
				return true;
			}else{
				return false;
			}
		}
		
		return false;
	}
}
