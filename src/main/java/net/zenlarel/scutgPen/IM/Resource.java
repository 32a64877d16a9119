/*
 * Holds four theme tables of eight entries each, so any theme index from 0 to 7 is valid in all of
 * them: full and small background drawables, the writing popup background and the stroke color.
 */
package net.zenlarel.scutgPen.IM;

import android.graphics.Color;

import net.zenlarel.android.cappuccino.R;

/**
 * 主题资源
 */

public class Resource {
    public static final Integer[] BG_DRAWABLE = 
    {R.drawable.sym_bg_default, R.drawable.sym_bg_gray, R.drawable.sym_bg_blue, 
        R.drawable.sym_bg_ink_moutain, R.drawable.sym_bg_ink_bird,R.drawable.sym_bg_cartoon,
        R.drawable.sym_bg_soft, R.drawable.sym_bg_eyes};
	
    public static final Integer[] BG_DRAWABLE_SMALL = 
    {R.drawable.sym_bg_white_small, R.drawable.sym_bg_gray_small, R.drawable.sym_bg_blue_small, 
        R.drawable.sym_bg_ink_moutain_small, R.drawable.sym_bg_ink_bird_small, 
        R.drawable.sym_bg_cartoon_small, R.drawable.sym_bg_soft_small, R.drawable.sym_bg_eyes_small};
    
    /**
     * Index 0 uses the plain popup drawable; indexes 1 to 7 share the strengthened one.
     */
    public static final int[] BG_WRITING_POPUPWINDOW = 
    {R.drawable.sym_bg_popup, R.drawable.sym_bg_popup_strengthen, R.drawable.sym_bg_popup_strengthen, R.drawable.sym_bg_popup_strengthen,  
        R.drawable.sym_bg_popup_strengthen, R.drawable.sym_bg_popup_strengthen, R.drawable.sym_bg_popup_strengthen, R.drawable.sym_bg_popup_strengthen};
	
    /**
     * Indexes 6 and 7 draw strokes in red, all others in blue.
     */
    public static final int[] STROKE_COLOR = 
    {Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE,  
        Color.BLUE, Color.BLUE, Color.RED, Color.RED};
}
