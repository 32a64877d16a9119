/*
 * Checks that the help screen loads the help page for the chosen language and that OK closes it.
 */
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
    public void loadsTheHelpPageOfTheLanguageAndOkCloses() {
        // The language setting "1" is traditional Chinese, "2" simplified.
        String[][] languages = { { "1", "cht" }, { "2", "chs" } };
        // The language is set through the static Settings call before each build, so each pass
        // builds a fresh activity under the new value; the URL path then uses 'cht' or 'chs'.
        for (String[] language : languages) {
            Settings.setLanguageStyle(language[0]);
            ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
            HelpActivity activity = controller.get();
            WebView web = activity.findViewById(R.id.webview);
            assertEquals("https://www.handwriting-help.example/gpen/" + language[1] + "/gpen_help.htm",
                    shadowOf(web).getLastLoadedUrl());
            assertFalse(activity.isFinishing());
            activity.findViewById(R.id.okbutton).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
