/*
 * Draws one page of function labels taken from the parent switcher, splitting the width into three
 * equal slots and highlighting the selected one. Size, paddings, labels, page offset and item
 * count all come from the switcher and its service, so setSwitcher must be called before the view
 * is measured or drawn. Touches go through a gesture detector: flings become page-change messages
 * (what 1 or 2), and taps become a select message (what 3 with the slot in arg1). All of these are
 * posted to the switcher's handler.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import net.zenlarel.android.cappuccino.R;

public class FunctionView extends View {
	// 上一层级视图
	FunctionViewSwitcher mSwitcher;
	// 设置View的大小
	int mWidth = 480;
	int mHeight = 70;
	//字符的显示大小
	float mTextSize = 20f;
	//字符显示的颜色
	int mTextColor = Color.BLACK;
	//被选中的文本颜色
	int mSelectedTextColor = Color.WHITE ;
	//选择颜色
	int mSelectedColor = 0xfff47920;
	
	/**
	 * Width of one slot. onMeasure sets it to a third of the configured width; onDraw uses it for
	 * layout, and taps use it to turn an x position into a slot.
	 */
	float mWidthPerWord = 80;
	//存储被选择的功能视图的index
	int mSelectedIndex = 0;
    //设置View手势监听器
	private GestureDetector mGestureDetector = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					Message msg = new Message();
					float dx = e2.getX() - e1.getX();
					// A fling shorter than a tenth of a slot counts as a tap: with 160 px slots, a
					// movement under 16 px selects an item instead of changing the page.
					if (Math.abs(dx) < mWidthPerWord*0.1) {
						handleSingleTap(e1);
					}else if (dx > 0) {
						// 向右滑
						msg.what = 1;
						// A rightward fling asks for the previous page and a leftward one for the
						// next page.
						mSwitcher.mHandler.sendMessage(msg);
					} else if (dx < 0) {
						// 向左滑
						msg.what = 2;
						mSwitcher.mHandler.sendMessage(msg);
					}
					return true;
				}

				@Override
				public boolean onSingleTapUp(MotionEvent ev) {
					handleSingleTap(ev);
					return true;
				}
			});
	//画笔工具
	Paint mPaint;
	//背景图
	Drawable mBackgroundDrawable;
	//选中时的按键背景图
	Drawable mItemBackgroundDrawable;
	//构造函数：初始化，获取资源文件
	public FunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
        Resources res = getResources();
        mTextSize = res.getDimensionPixelSize(R.dimen.function_view_text_size);
        mTextColor = res.getColor(R.color.function_view_text_color);
        mSelectedTextColor = res.getColor(R.color.function_view_selected_text_color);
        mSelectedColor = res.getColor(R.color.function_view_selected_color);
    	setBackgroundDrawable(res.getDrawable(R.drawable.function_view_bg));

    	mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        
        // Replaced by the configured height in onMeasure.
        mHeight = getResources().getDimensionPixelSize(R.dimen.tnight_key_height);
        
        mBackgroundDrawable = context.getResources().getDrawable(R.drawable.function_view_bg);
        mItemBackgroundDrawable = context.getResources().getDrawable(R.drawable.function_item_bg_on);
	}
	//设置上一层级视图
	public void setSwitcher(FunctionViewSwitcher switcher) {
		mSwitcher = switcher;
	}
	//该View的宽度
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size comes from the service configuration, not the measure specs, so the view needs
		// setSwitcher and init to have run first.
		mWidth = mSwitcher.mService.mInterfaceConfiguration.getFunctionViewWidth();		
		mHeight=mSwitcher.mService.mInterfaceConfiguration.getFunctionViewHeight();
		mWidthPerWord = mWidth / 3f;
		setMeasuredDimension(mWidth, mHeight);
	}
	//绘制
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int paddingLeft = (int)mSwitcher.mService.mInterfaceConfiguration.getFunctionViewItemLeftOffset();
		int paddingRight = (int)mSwitcher.mService.mInterfaceConfiguration.getFunctionViewItemRightOffset();
		int paddingUp = (int)mSwitcher.mService.mInterfaceConfiguration.getFunctionViewItemUpOffset();
		int paddingBottom = (int)mSwitcher.mService.mInterfaceConfiguration.getFunctionViewItemBottomOffset();
		Paint.FontMetrics metrics = mPaint.getFontMetrics();
		float textHeight = metrics.bottom - metrics.top;
		// Centres the text box vertically: with height 70 and text height 30, the box top sits 20
		// px down, so the baseline is 50 minus the descent below it.
		float baseline = mHeight - (mHeight - textHeight)/2 - metrics.bottom;
		//调用draw状态先前存储的字符串
		for (int i=0;i<mSwitcher.mCnt;i++) {
			if (i == mSelectedIndex) {
				// Bounds are relative to the current slot because earlier loop passes have already
				// shifted the canvas.
				mItemBackgroundDrawable.setBounds(paddingLeft, paddingUp, (int)mWidthPerWord - paddingRight, mHeight - paddingBottom);
				mItemBackgroundDrawable.draw(canvas);				
				mPaint.setColor(mSelectedTextColor);
			}
			else
				mPaint.setColor(mTextColor);
			// Labels are read from mOffset onward, so mOffset plus mCnt must not exceed the label
			// array length.
			float textWidth = mPaint.measureText(mSwitcher.functions[mSwitcher.mOffset+i]);		
			canvas.drawText(mSwitcher.functions[mSwitcher.mOffset+i], (mWidthPerWord - textWidth) / 2, baseline,mPaint);
			// Moves the origin one slot to the right so the next label and highlight are placed
			// starting from x zero.
			canvas.translate(mWidthPerWord, 0);			
		}
	}
	//监听刷写手势
	public boolean onTouchEvent(MotionEvent me){
		 mGestureDetector.onTouchEvent(me);
		 // Always consumes the event so the detector keeps receiving the whole gesture.
		 return true;
	}
	
	private void handleSingleTap(MotionEvent ev) {
		float x = ev.getX();
		Message msg = new Message();
		// 切换到被点击的功能项
		msg.what = 3;
		// Example: at 480 px wide each slot is 160 px, so a tap at x 350 falls in slot 2.
		int slot = (int)(x / mWidthPerWord);		
		// Taps on empty slots are ignored; on the last page, where mCnt is 1, only the first third
		// reacts.
		if (slot < mSwitcher.mCnt) {
			mSelectedIndex = slot;
			msg.arg1 = mSelectedIndex;
			mSwitcher.mHandler.sendMessage(msg);
			invalidate();
		}					
	}

}
