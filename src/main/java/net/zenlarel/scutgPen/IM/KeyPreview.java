/*
 * Adds nothing to TextView except the two-argument constructor that layout inflation calls, so XML
 * layouts can name this type.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * 用于显示按键Preview的控件类
 * 
 *
 */
public class KeyPreview extends TextView{
	public KeyPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
