/*
 * Checks that the drawing classes turn touch sequences into marks. The normal and regular-script
 * drawers are checked through the Path bounds they build, and the ink drawer and the brush through
 * coloured pixels on a 200 by 200 bitmap. Native graphics mode lets drawing really change pixels.
 * setUp gives each test a fresh view, a transparent bitmap with its canvas, a red stroke paint 6
 * pixels wide and an empty path.
 */
package com.zenlarel.DigitalInk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InkTest {
    private View view;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private Path path;

    @Before
    public void setUp() {
        view = new View(RuntimeEnvironment.getApplication());
        bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        path = new Path();
    }

    /**
     * The bitmap starts fully transparent, so the count of pixels with nonzero alpha is the number
     * of pixels drawn.
     */
    private int countColored() {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * True when any pixel in the 13 by 13 square centred on (cx, cy) has nonzero alpha. The centre
     * must be at least 6 pixels from every edge, or getPixel throws.
     */
    private boolean coloredNear(int cx, int cy) {
        for (int x = cx - 6; x <= cx + 6; x++) {
            for (int y = cy - 6; y <= cy + 6; y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void normalPathFollowsTheStroke() {
        DrawPathNormal draw = new DrawPathNormal(view);
        draw.onTouchDown(20, 20, path, paint, canvas);
        draw.onTouchMove(60, 100, path, paint, canvas);
        draw.onTouchMove(100, 100, path, paint, canvas);
        draw.onTouchUp(160, 120, path, paint, canvas);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Left and top match the down point to within 1 pixel. Right and bottom only need to reach
        // 125 and 100, so the end of the curve is not pinned to the up point.
        assertEquals(20, bounds.left, 1);
        assertEquals(20, bounds.top, 1);
        assertTrue(bounds.right >= 125 && bounds.bottom >= 100);
        // This drawer only builds the path, so the path is painted here. (80, 100) lies between
        // the two move points, so a mark there shows the stroke is continuous.
        canvas.drawPath(path, paint);
        assertTrue(coloredNear(20, 20));
        assertTrue(coloredNear(80, 100));
    }

    @Test
    public void inkDrawsCurvePiecesOntoTheCanvas() {
        // This drawer paints onto the canvas itself during the moves and the up, and the test
        // never calls drawPath.
        DrawPathInk draw = new DrawPathInk(view, 1f, 4);
        draw.onTouchDown(20, 20, path);
        for (int i = 1; i <= 8; i++) {
            // The moves run in a straight line from (35, 30) to (140, 100), stepping 15 right and
            // 10 down each time.
            draw.onTouchMove(20 + i * 15, 20 + i * 10, path, paint, canvas);
        }
        draw.onTouchUp(150, 110, path, paint, canvas);
        assertTrue(countColored() > 100);
        // (80, 60) is the move point at i = 4. (180, 20) lies far off the line, so any mark there
        // would be paint outside the stroke.
        assertTrue(coloredNear(80, 60));
        assertFalse(coloredNear(180, 20));
    }

    @Test
    public void brushStampsItsColourAlongTheStroke() {
        BrushTwo brush = new BrushTwo(view);
        brush.init(1f);
        brush.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        brush.onTouchDown(20, 20, 18, path, paint, canvas);
        for (int i = 1; i <= 8; i++) {
            brush.onTouchMove(20 + i * 15, 20 + i * 10, 18, path, paint, canvas);
        }
        brush.onTouchUp(140, 100, 18, path, paint, canvas);
        assertTrue(coloredNear(80, 60));
        // (82, 62) lies within 3 pixels of the line. Blue without red there shows that the brush's
        // colour was used, not the paint's red.
        int c = bitmap.getPixel(82, 62);
        assertTrue(Color.blue(c) > 0 && Color.red(c) == 0);
    }

    @Test
    public void regularScriptBuildsThePathUntilTheStrokeEnds() {
        DrawPathRegularScript draw = new DrawPathRegularScript(view);
        draw.onTouchDown(20, 20, path);
        draw.onTouchMove(60, 80, path);
        draw.onTouchMove(120, 90, path);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // The moves alone already build the path, before any up event.
        assertFalse(path.isEmpty());
        assertEquals(20, bounds.left, 1);
        assertTrue(bounds.right >= 89 && bounds.bottom >= 80);
        draw.onTouchUp(150, 90, path, new Path());
        // onTouchUp leaves the path passed in empty.
        assertTrue(path.isEmpty());
    }
}
