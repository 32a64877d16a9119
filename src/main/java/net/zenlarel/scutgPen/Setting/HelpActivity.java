/*
 * Shows a help page in a WebView with JavaScript enabled, plus an image button that closes the
 * activity. The page URL embeds the help_file_dir string resource, so each localized value of that
 * string selects its own help directory.
 */
package net.zenlarel.scutgPen.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import net.zenlarel.android.cappuccino.R;

public class HelpActivity extends Activity{  
	
	WebView webview;  
	
	ImageButton okButton;
	
	View.OnClickListener btnClick;
	
	@Override  
	public void onCreate(Bundle savedInstanceState){  
		super.onCreate(savedInstanceState);  
		SystemSettingController.setLanguage(this);
		setContentView(R.layout.helpweb);  
		webview = (WebView)findViewById(R.id.webview);  
		WebSettings webSettings = webview.getSettings();  
		webSettings.setJavaScriptEnabled(true);  
		
		okButton = (ImageButton) findViewById(R.id.okbutton);
		btnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
			
		};
		okButton.setOnClickListener(btnClick);
		
		loadHelpHtml();
	}
	
	private void loadHelpHtml(){
		try {
			String helpUrl = "https://www.handwriting-help.example/gpen/" + getString(R.string.help_file_dir) + "/gpen_help.htm";
			webview.loadUrl(helpUrl); 
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
