/*
 * Pages seven input functions three at a time (offsets 0, 3 and 6, the last page holding one)
 * across two FunctionViews in a ViewFlipper. Both views draw from the shared functions, mOffset
 * and mCnt fields. Messages from the function views arrive on mHandler, which moves the page or
 * resolves a tapped slot, then calls changeKeyboard. changeKeyboard posts the matching keyboard
 * change to the service's mMixedKeyboardHandler. init must run after the child views are inflated
 * and before they are measured.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import net.zenlarel.android.cappuccino.R;

public class FunctionViewSwitcher extends LinearLayout {
	// 数字视图
	public static final int NUMBER = 0;
	// 中文视图
	public static final int SYMBOL_CHS = 1;
	// 英文视图
	public static final int SYMBOL_ENG = 2;
	// 颜文字视图
	public static final int FACE = 3;
	// 网络词汇视图
	public static final int INTERNET = 4;
	// 数学符号
	public static final int MATH = 5;
	// 特殊符号
	public static final int SPECIAL = 6;

	// 功能项总数
	static final int SIZE = 7;

	/**
	 * Page size; FunctionView also divides its width by 3 for slots, so the two must stay in step.
	 */
	static final int SIZE_PER_PAGE = 3;

	gPenIME mService;
	ViewFlipper mViewFlipper;
	// 与显示相关的视图
	FunctionView mFunctionView1;
	FunctionView mFunctionView2;
	// 功能视图
	String[] functions = new String[SIZE];
	// 从左边数第一个在视图中被显示的功能视图item的索引
	int mOffset = 0;
	// 视图中显示的数量，默认显示开始三个，最后一页只显示一个
	int mCnt = SIZE_PER_PAGE;

	Context mContext;

	// 用于处理视图切换的Handler
	public Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			int index = 0;
			switch (msg.what) {
			// Case 1 goes back a page, wrapping from the first page to the one-item last page.
			// Trace: offset 6 becomes 3 with count min(4, 3) = 3, then 0, then 6 again with count
			// 1.
			case 1:
				// 向右滑
				if (mOffset == 0) {
					//已在第一页时向右滑，跳到只显示最后一项的末页
					mCnt = 1;
					mOffset = SIZE - mCnt;

				}
				else {
					//当前offest不是0时向右滑
					//减小mOffest值，当mOffest=0时 最左边的都按钮显示在了视图中
					mOffset -= SIZE_PER_PAGE;
					//一页最多显示三个
					mCnt = Math.min((SIZE - mOffset), SIZE_PER_PAGE);
				}
				// Both views are reset because the flipper alternates between them, so either one
				// may show the new page; changeKeyboard then switches to the page's first
				// function.
				mFunctionView1.mSelectedIndex = 0;
				mFunctionView2.mSelectedIndex = 0;
				mViewFlipper
						.setInAnimation(AnimationUtils
								.loadAnimation(mContext,
										R.anim.push_right_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.push_right_out));
				mViewFlipper.showPrevious();
				changeKeyboard(mOffset);
				break;
			// Case 2 advances a page. Trace: 0 goes to 3, then 3 goes to 6 with count min(1, 3) =
			// 1; from 6 the sum 9 reaches SIZE, so it wraps to 0.
			case 2:
				// 向左滑
				//当前offest加上一页的三个已达到总数时，回到第一页
				if (mOffset + SIZE_PER_PAGE >= SIZE) {
					mOffset = 0;
					mCnt = SIZE_PER_PAGE;
				}
				else {
					//三个三个地显示
					mOffset += SIZE_PER_PAGE;
					mCnt = Math.min((SIZE - mOffset), SIZE_PER_PAGE);
				}
				mFunctionView1.mSelectedIndex = 0;
				mFunctionView2.mSelectedIndex = 0;
				mViewFlipper
						.setInAnimation(AnimationUtils
								.loadAnimation(mContext, R.anim.push_left_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.push_left_out));
				mViewFlipper.showNext();
				changeKeyboard(mOffset);
				break;
			// Case 3 turns a slot on the current page into an absolute function index; for
			// example, slot 1 at offset 3 is index 4.
			case 3:
				// 切换到被点击的功能项
				index = mOffset + msg.arg1;
				changeKeyboard(index);
			}
		}

	};

	public FunctionViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Array order must match the constants NUMBER through SPECIAL and the indices handled by
		// changeKeyboard.
		functions[0] = getResources().getString(R.string.number);
		functions[1] = getResources().getString(R.string.chinese);
		functions[2] = getResources().getString(R.string.english);
		functions[3] = getResources().getString(R.string.face);
		functions[4] = getResources().getString(R.string.internet);
		functions[5] = getResources().getString(R.string.math);
		functions[6] = getResources().getString(R.string.special);
		setBackgroundResource(R.drawable.function_view_bg);
	}

	public void init(gPenIME service) {
		mService = service;
		// The lookups need the child views already inflated under this layout; each function view
		// is then given this switcher so it can read page state and post messages.
		mViewFlipper = (ViewFlipper) findViewById(R.id.function_view_flipper);
		mFunctionView1 = (FunctionView) findViewById(R.id.function_view1);
		
		mFunctionView2 = (FunctionView) findViewById(R.id.function_view2);

		mFunctionView1.setSwitcher(this);
		mFunctionView2.setSwitcher(this);
		
		invalidate();
		
		mOffset = 0;
		mCnt = SIZE_PER_PAGE;
	}
	
	/**
	 * Sets the page and highlight directly without sending a keyboard-change message. It redraws
	 * only the view whose index it sets: view 1 for offsets 0 and 6, view 2 for offset 3.
	 */
	public void setSelectedFunction(int function) {
		switch (function) {
		case NUMBER:
			mOffset = 0;
			mCnt = SIZE_PER_PAGE;
			mFunctionView1.mSelectedIndex = 0;
			mFunctionView1.invalidate();
			break;
		case SYMBOL_CHS:
			mOffset = 0;
			mCnt = SIZE_PER_PAGE;
			mFunctionView1.mSelectedIndex = 1;
			mFunctionView1.invalidate();
			break;
		case SYMBOL_ENG:
			mOffset = 0;
			mCnt = SIZE_PER_PAGE;
			mFunctionView1.mSelectedIndex = 2;
			mFunctionView1.invalidate();
			break;
		case FACE:
			mOffset = 3;
			mCnt = SIZE_PER_PAGE;
			mFunctionView2.mSelectedIndex = 0;
			mFunctionView2.invalidate();
			break;
		case INTERNET:
			mOffset = 3;
			mCnt = SIZE_PER_PAGE;
			mFunctionView2.mSelectedIndex = 1;
			mFunctionView2.invalidate();
			break;
		case MATH:
			mOffset = 3;
			mCnt = SIZE_PER_PAGE;
			mFunctionView2.mSelectedIndex = 2;
			mFunctionView2.invalidate();
			break;
		case SPECIAL:
			mOffset = 6;
			mCnt = 1;
			mFunctionView1.mSelectedIndex = 0;
			mFunctionView1.invalidate();
			break;
		}
	}

	//切换键盘
	public void changeKeyboard(int index) {
		//0 num
		//1 symbol_chs
		//2 symbol_eng
		//3 faces
		//4 net
		//5 math
		//6 special
		Message msg = new Message();
		// Indices outside 0 to 6 send nothing.
		switch (index) {
		case 0:
			msg.what = Values.CHANGE_TO_NUMBER;
			mService.mMixedKeyboardHandler.sendMessage(msg);
			break;
		case 1:
			msg.what = Values.CHANGE_TO_CHS_SYMBOL1;
			mService.mMixedKeyboardHandler.sendMessage(msg);
			break;
		case 2:
			msg.what = Values.CHANGE_TO_ENG_SYMBOL1;
			mService.mMixedKeyboardHandler.sendMessage(msg);
			break;
		case 3:
			msg.what = Values.CHANGE_TO_FACE1;
			mService.mMixedKeyboardHandler.sendMessage(msg);
			break;
		case 4:
			msg.what = Values.CHANGE_TO_INTERNET1;
			mService.mMixedKeyboardHandler.sendMessage(msg);
			break;
		case 5:
			msg.what = Values.CHANGE_TO_MATH1;
			mService.mMixedKeyboardHandler.sendMessage(msg);
			break;
		case 6:
			msg.what = Values.CHANGE_TO_SPECIAL1;
			mService.mMixedKeyboardHandler.sendMessage(msg);
			break;
		}
	}
}
