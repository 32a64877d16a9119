/*
 * Draws a strip of four equal-width slots, each with a centred icon, and turns touches on them
 * into messages for the large candidate container's handlers. Touches pass first through a
 * GestureDetector, and taps, long presses and the fallback ACTION_UP path all end in
 * handleSingleTap, which maps the x position to a slot. mSelectedIndex holds the slot being
 * pressed so that onDraw can paint its highlight. The two arrow flags both grey out the arrow
 * icons and block their actions. setContainer must be called before the view is measured or
 * touched, since both read mCv.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import net.zenlarel.android.cappuccino.R;

/**
 * 大候选里的四个功能键
 *
 */
public class CandidateFunctionView  extends View{
	
	public static final String TAG = "CandidateFunctionView";
	
	private static final int NUM_OF_ITEM = 4;
	
	/**
	 * Order fixes the slot meaning: 0 has no action, 1 is page up, 2 is page down, 3 is back;
	 * handleSingleTap and calcSelectedIndex rely on these positions.
	 */
	private static final int[] ITEM_DRAWABLE_INDEXS = {
		R.drawable.icon,
		R.drawable.candidate_function_arrow_up_bg,
		R.drawable.candidate_function_arrow_down_bg,
		R.drawable.sym_keyboard_back,
	};
	
	private static final int[] STATE_ACTIVE = { android.R.attr.state_active };
	private static final int[] STATE_UNACTIVE = {};
	
	/**
	 * Defaults until onMeasure replaces them with the configured size; mRectWidth is kept at a
	 * quarter of mWidth, so 320 gives 80.
	 */
	int mWidth = 320;
	int mHeight = 70;
	int mRectWidth = 80;
	Context mContext;
	Paint mPaint;
	private Drawable[] mItemDrawables = new Drawable[NUM_OF_ITEM];
	private Drawable mBackgroundDrawable;
	private Drawable mItemBackgroundDrawable;
	/**
	 * arrow up是否可选
	 */
	private boolean bIsArrowUpActive = false;
	/**
	 * arrow down 是否可选
	 */
	private boolean bIsArrowDownActive = true;
	
	/**
	 * Slot whose highlight onDraw paints, or -1 for none; calcSelectedIndex only ever stores 1 to
	 * 3.
	 */
	private int mSelectedIndex = -1;
	
	/**
	 * The slot was acted on by a long press, so lifting the finger does not act again.
	 */
	private boolean bIsLongPressed = false;
	
	CandidateViewContainerLarge mCv;
	
	private GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){

		/* (non-Javadoc)
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling that ends on another slot cancels the press: the highlight is cleared, and
			// returning true stops that up event from reaching the tap path in onTouchEvent.
			if(!isOnTheSameKey(e1, e2)){
				mSelectedIndex = -1;
				invalidate();
				return true;
			}
			return false;
		}
		

		/* (non-Javadoc)
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onSingleTapUp(android.view.MotionEvent)
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			handleSingleTap(e);
			return true;
		}

		/* (non-Javadoc)
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onLongPress(android.view.MotionEvent)
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			// A long press acts the same as a tap on the slot under the finger, once.
			bIsLongPressed = true;
			handleSingleTap(e);
		}

	});
	
	public CandidateFunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		mPaint = new Paint();
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);
		
		for(int i = 0; i < NUM_OF_ITEM; ++i){
			mItemDrawables[i] = context.getResources().getDrawable(ITEM_DRAWABLE_INDEXS[i]);
		}
		
		mBackgroundDrawable = context.getResources().getDrawable(R.drawable.candidate_function_view_bg);
		mItemBackgroundDrawable = context.getResources().getDrawable(R.drawable.candidate_function_item_bg);
		
		setBackgroundDrawable(mBackgroundDrawable);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size comes from the interface configuration, whatever the parent's measure specs ask
		// for.
		mWidth = mCv.mService.mInterfaceConfiguration.getCandidateViewWidthLarge();
		mHeight = mCv.mService.mInterfaceConfiguration.getCandidateFunctionViewHeight();
		mRectWidth = mWidth / 4;
		
		this.setMeasuredDimension(mWidth, mHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(bIsArrowUpActive){
			mItemDrawables[1].setState(STATE_ACTIVE);
		}else{
			mItemDrawables[1].setState(STATE_UNACTIVE);
		}
		
		// Slot 0 is never highlighted. The canvas is shifted to the slot, the highlight is drawn
		// at the origin, and the canvas is shifted back so later drawing is not offset.
		if(mSelectedIndex > 0){
			canvas.translate(mSelectedIndex * mRectWidth, 0);
			mItemBackgroundDrawable.setBounds(0, 0, mRectWidth, mHeight);
			mItemBackgroundDrawable.draw(canvas);
			canvas.translate(-mSelectedIndex * mRectWidth, 0);
		}
		
		if(bIsArrowDownActive){
			mItemDrawables[2].setState(STATE_ACTIVE);
		}else{
			mItemDrawables[2].setState(STATE_UNACTIVE);
		}
		
		for(int i = 0; i < NUM_OF_ITEM; ++i){
			canvas.translate(i * mRectWidth, 0);
			
			// Each icon fills the middle half of its slot; with an 80 by 70 slot the bounds are
			// 20,17 to 60,52.
			mItemDrawables[i].setBounds(mRectWidth / 4, mHeight / 4, mRectWidth * 3 / 4, mHeight * 3 / 4);
			mItemDrawables[i].draw(canvas);
			
			canvas.translate(-i * mRectWidth, 0);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		// Only events the detector does not consume reach this switch, so a tap is not handled
		// twice; the up after a long press reaches it, and does not act again.
		if (!mGestureDetector.onTouchEvent(me))
		{
			switch(me.getAction())
			{
			case MotionEvent.ACTION_DOWN:
			{
				// The detector does not consume a down, so the pressed slot is chosen here, after
				// clearing the flag left by any earlier long press.
				float x = me.getX();
				
				bIsLongPressed = false;
				calcSelectedIndex(x);
				
				invalidate();
				
				break;
			}
			case MotionEvent.ACTION_UP:{
				if (!bIsLongPressed) {
					handleSingleTap(me);
				}
				
				// The highlight is cleared on every up that reaches here, whether or not a tap was
				// sent.
				mSelectedIndex = -1;
				
				invalidate();
				break;
			}
			default:
				break;
			
			}
		}
		
		// Always consuming the event keeps this view receiving the rest of the gesture.
		return true;
	}
	
	private void calcSelectedIndex(float x) {
		// Columns outside 1 to 3 leave mSelectedIndex as it was. With 80 px slots, x = 100 gives
		// column 1, which is then reset to -1 if the up arrow is inactive.
		int column = (int) (x / mRectWidth);
		if (column > 0 && column < NUM_OF_ITEM) {
			mSelectedIndex = column;
		}
		
		if(mSelectedIndex == 1 && !bIsArrowUpActive){
			mSelectedIndex = -1;
		}
		
		if(mSelectedIndex == 2 && !bIsArrowDownActive){
			mSelectedIndex = -1;
		}
	}

	/**
	 * 点击处理
	 */
	private void handleSingleTap(MotionEvent e){
		float x = e.getX();
		Message msg = new Message();
		
		// Uses the same column arithmetic as calcSelectedIndex, and slot 0 or any column past 3
		// sends nothing. Slot 1 sends what 4 and slot 2 sends what 3 to mHandler, only while that
		// arrow is active. Slot 3 sends what 2 to mChooseHandler every time.
		int index = (int) (x / mRectWidth);
		switch(index){
		case 1:{
			if(bIsArrowUpActive){
				msg.what = 4;
				mCv.mHandler.sendMessage(msg);
			}
			
			break;
		}
		
		case 2:{
			if(bIsArrowDownActive){
				msg.what = 3;
				mCv.mHandler.sendMessage(msg);
			}
			break;
		}
		
		case 3:{
			msg.what = 2;
			mCv.mChooseHandler.sendMessage(msg);
			
			break;
		}
		
		default:
			break;
		}
		
		// Clears the selection without asking for a redraw.
		mSelectedIndex = -1;
	}

	public void init(){
		mSelectedIndex = -1;
	}
	
	public void setContainer(CandidateViewContainerLarge cv){
		mCv = cv;
	}

	/**
	 * Changing an arrow flag redraws at once, so the icon state and the touch filtering change
	 * together.
	 */
	public void setArrowUpActive(boolean active){
		bIsArrowUpActive = active;
		invalidate();
	}
	
	public void setArrowDownActive(boolean active){
		bIsArrowDownActive = active;
		invalidate();
	}
	
	
	private boolean isOnTheSameKey(MotionEvent e1, MotionEvent e2){
		// Compares whole columns, so any movement that stays within one slot counts as the same
		// key.
		int column1 = (int) (e1.getX() / mRectWidth);
		int column2 = (int) (e2.getX() / mRectWidth);

		return column1 == column2;
	}
	
}
