package net.zenlarel.scutgPen.IM;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import net.zenlarel.android.cappuccino.R;

/**
 * Opened from the update notification: tells that a new version is out.
 */
public class NotificationView extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_view);
		TextView txtMsg = (TextView) findViewById(R.id.txtMsg);
		// notification_view needs a TextView with id txtMsg, or this setText throws.
		txtMsg.setText("發現SCUT gPen新版本, 請下載更新!");
	}
}
