/*
 * Measures itself as a strip 30 pixels wide and about half the configured screen height, and draws
 * mBitmap at its top-left corner whenever that bitmap is set. setService must come before
 * measuring, since onMeasure reads the service's interface configuration.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.zenlarel.android.cappuccino.R;

public class PadView extends View {
    private final Paint mPaint = new Paint();    
    private gPenIME mService;
    private int portraitWidth;
    private int portraitHeight;
    private int mColorPopupWindow;
    
    public void setService(gPenIME service) {
        mService = service;
    }
    
    public PadView(Context c, AttributeSet attrs) {
        super(c, attrs);
        mColorPopupWindow = c.getResources().getColor(R.color.popupwindow_background);
    }       
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        resolveSize(50, widthMeasureSpec);
        
        portraitWidth = mService.mInterfaceConfiguration.getScreenWidth();
        portraitHeight = mService.mInterfaceConfiguration.getScreenHeight();
        // Width is fixed at 30 whatever the width spec says. Height asks for half the screen
        // height, so a screen height of 800 requests 400; resolveSize keeps that when unspecified,
        // caps it under AT_MOST and replaces it under EXACTLY.
        setMeasuredDimension(30, resolveSize((int) (0.5*portraitHeight), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        
    }

    private Bitmap mBitmap;
    private Canvas mCanvas;
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }
    
}
