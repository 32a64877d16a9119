package net.zenlarel.scutgPen.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import net.zenlarel.android.cappuccino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    @Test
    public void loadsTheHelpPageAndOkCloses() {
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
        HelpActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.webview);
        String dir = activity.getString(R.string.help_file_dir);
        assertEquals("https://www.handwriting-help.example/gpen/" + dir + "/gpen_help.htm",
                shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.okbutton).performClick();
        assertTrue(activity.isFinishing());
    }
}
