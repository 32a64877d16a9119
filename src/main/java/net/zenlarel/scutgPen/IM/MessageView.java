/*
 * Shows a bar with the candidates background. Its measured width is the size from the parent's
 * width spec, and its height comes from the service's interface configuration, using the
 * full-screen height in the full-screen writing mode. setService must be called before the first
 * measure pass, because onMeasure reads mService.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.zenlarel.android.cappuccino.R;

public class MessageView extends View {
    int mWidth;
    int mHeight;
    gPenIME mService;
    public void setService(gPenIME service) {
        mService = service;
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(getResources().
                getDrawable(R.drawable.candidates_view_bg));
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// The width is the size that the parent's width spec gives.
    	mWidth = MeasureSpec.getSize(widthMeasureSpec);
    	// input mode 4 uses the full-screen height
    	if (mService.mInputMode == Values.INPUT_VIEW_WRITING_FS) {
            mHeight = mService.mInterfaceConfiguration.getMessageViewHeightFS(); 
    	}
    	else {
            mHeight = mService.mInterfaceConfiguration.getMessageViewHeight();	
    	}
    	
        setMeasuredDimension(mWidth, mHeight);
    }
    
}
