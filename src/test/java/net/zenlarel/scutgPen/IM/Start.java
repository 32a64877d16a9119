package net.zenlarel.scutgPen.IM;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: `mvn -B -q test -Dtest=Start` starts gPenIME on an editor as Android does, goes
 * through the licence screen with its accept button, shows the input view and saves a picture of
 * it to target/start-ime.png. `-Dstart=ConfigureWizard01` (or another activity's simple name)
 * starts that activity instead and saves target/start-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("start", "");
        // An empty property or "ime" starts the input method; any other value names an activity.
        if (name.isEmpty() || name.equals("ime")) {
            ImeHost host = new ImeHost();
            host.startInput();
            // The first startInput shows the licence. Only after it is accepted does the second
            // startInput show the input view.
            assertTrue("the licence screen opens first", host.answerLicence(AlertDialog.BUTTON_POSITIVE));
            host.startInput();
            assertTrue(host.ime.isInputViewShown());
            save(host.ime.getWindow().getWindow().getDecorView(), "ime", 0);
        } else {
            Class<?> type = null;
            // Both packages are always tried, so a name found in both resolves to the IM class. A
            // name found in neither leaves type null when the activity is built.
            for (String pkg : new String[] { "net.zenlarel.scutgPen.Setting.", "net.zenlarel.scutgPen.IM." }) {
                try {
                    type = Class.forName(pkg + name);
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
            ImeHost.idle();
            // An activity's window fills the screen, as the window manager lays it out.
            save(activity.getWindow().getDecorView(), name, activity.getResources().getDisplayMetrics().heightPixels);
        }
    }

    /** Saves a picture of the view at the screen's width and, when height is 0, its own height. */
    private static void save(View view, String name, int height) throws Exception {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, height == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The minimum of 1 keeps createBitmap from getting a zero height when the view measures
        // none.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        // Transparent parts of the view are drawn over white.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist there.
        FileOutputStream out = new FileOutputStream("target/start-" + name + ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved target/start-" + name + ".png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
