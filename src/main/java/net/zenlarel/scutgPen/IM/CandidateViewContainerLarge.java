/*
 * Shows a filtered candidate list as pages of 16 cells (NUM_OF_COLUMN × NUM_OF_LINE), swapping
 * between two CandidateViewLarge pages inside a ViewFlipper and switching the up/down arrows of a
 * CandidateFunctionView. setSuggestions filters the list, returns to the first page and fills the
 * first view. Fling gestures in the views post messages to mHandler, which moves mPageOffset,
 * loads the new slice into the view picked by page parity and animates it in. Taps post to
 * mChooseHandler, which turns a cell index into a list index and passes it to the service. init
 * must run after the layout is inflated, and setService before the first measure, because
 * onMeasure and setSuggestions read the service.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import net.zenlarel.android.cappuccino.R;

public class CandidateViewContainerLarge extends RelativeLayout
{
	public static final String TAG = "CandidateViewContainerLarge";

	/**
	 * Initial sizes only; onMeasure overwrites both from the service's interface configuration.
	 */
	private int mWidth = 320;

	private int mHeight = 240;

	private ViewFlipper mViewFlipper;

	private CandidateViewLarge mCandidateView1;

	private CandidateViewLarge mCandidateView2;

	private CandidateFunctionView mCandidateFunctionView;

	/** 页面偏移 */
	private int mPageOffset = 0;

	/**
	 * 候选词
	 */
	private ArrayList<String> mCandidates = new ArrayList<String>();

	/**
	 * Supplies the sizes, the keyboard type and the pick and close actions; it is read in
	 * onMeasure, so it must be set through setService before the first layout pass.
	 */
	gPenIME mService;

	Context mContext;

	/* 当前显示的是否为第一个候选窗口 */
	private boolean bIsCandidateView1Showing = true;

	/**
	 * Handles page-turn messages posted by CandidateViewLarge flings. What 1 and 4 go back one
	 * page and what 2 and 3 go forward one page; the cases differ only in their animations. Each
	 * case does nothing at the first or last page. Example with 40 candidates on page 1: a forward
	 * message checks 2*16=32<40, moves to page 2, fills mCandidateView1 with items 32..39, and
	 * turns the down arrow off because 3*16=48>=40.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{

				case 1:
				{
					/* left to right */
					if (mPageOffset > 0)
					{
						mPageOffset--;
						// 设置进入和退出的动画
						mViewFlipper.setInAnimation(
								AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
						mViewFlipper.setOutAnimation(
								AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));

						// 重新绘制
						if (mPageOffset % 2 == 0)
						{
							// Even pages always go to mCandidateView1 and odd pages to
							// mCandidateView2. Every step changes the parity, so the page is
							// loaded into the view that is off screen before the flip animates it
							// in.
							mCandidateView1.setCandidates(mCandidates,
									mPageOffset * (CandidateViewLarge.NUM_OF_COLUMN * CandidateViewLarge.NUM_OF_LINE));
							mCandidateView1.invalidate();
							mViewFlipper.showPrevious();
							bIsCandidateView1Showing = true;
						}
						else
						{
							mCandidateView2.setCandidates(mCandidates,
									mPageOffset * (CandidateViewLarge.NUM_OF_COLUMN * CandidateViewLarge.NUM_OF_LINE));
							mCandidateView2.invalidate();
							mViewFlipper.showNext();
							bIsCandidateView1Showing = false;
						}
						// The up arrow is on only while an earlier page exists. After a step back
						// a later page always exists, so the down arrow is turned on
						// unconditionally.
						if (mPageOffset == 0)
						{
							mCandidateFunctionView.setArrowUpActive(false);
						}
						else
						{
							mCandidateFunctionView.setArrowUpActive(true);
						}
						mCandidateFunctionView.setArrowDownActive(true);
					}
				}
					break;
				// Forward step. It runs only when the next page's first index, (mPageOffset + 1) *
				// 16, is still inside the list.
				case 2:
				{
					/* right to left */
					if ((mPageOffset + 1) * (CandidateViewLarge.NUM_OF_COLUMN * CandidateViewLarge.NUM_OF_LINE) < mCandidates
							.size())
					{
						mPageOffset++;
						// 设置进入和退出的动画
						mViewFlipper.setInAnimation(
								AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
						mViewFlipper.setOutAnimation(
								AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));

						// 重新绘制
						if (mPageOffset % 2 == 0)
						{
							mCandidateView1.setCandidates(mCandidates,
									mPageOffset * (CandidateViewLarge.NUM_OF_COLUMN * CandidateViewLarge.NUM_OF_LINE));
							mCandidateView1.invalidate();
							mViewFlipper.showPrevious();
							bIsCandidateView1Showing = true;
						}
						else
						{
							mCandidateView2.setCandidates(mCandidates,
									mPageOffset * (CandidateViewLarge.NUM_OF_COLUMN * CandidateViewLarge.NUM_OF_LINE));
							mCandidateView2.invalidate();
							mViewFlipper.showNext();
							bIsCandidateView1Showing = false;
						}
						// The down arrow stays on only if yet another page would start before the
						// end of the list.
						if ((mPageOffset + 1) * (CandidateViewLarge.NUM_OF_COLUMN * CandidateViewLarge.NUM_OF_LINE) >= mCandidates
								.size())
						{
							mCandidateFunctionView.setArrowDownActive(false);
						}
						else
						{
							mCandidateFunctionView.setArrowDownActive(true);
						}
						mCandidateFunctionView.setArrowUpActive(true);

					}
				}
					break;
				// Same forward step as case 2, with upward animations.
				case 3:
				{
					/* down to up */
					if ((mPageOffset + 1) * (CandidateViewLarge.NUM_OF_COLUMN * CandidateViewLarge.NUM_OF_LINE) < mCandidates
							.size())
					{
						mPageOffset++;
						// 设置进入和退出的动画
						mViewFlipper.setInAnimation(
								AnimationUtils.loadAnimation(mContext, R.anim.push_up_in));
						mViewFlipper.setOutAnimation(
								AnimationUtils.loadAnimation(mContext, R.anim.push_up_out));

						// 重新绘制
						if (mPageOffset % 2 == 0)
						{
							mCandidateView1.setCandidates(mCandidates,
									mPageOffset * (CandidateViewLarge.NUM_OF_COLUMN * CandidateViewLarge.NUM_OF_LINE));
							mCandidateView1.invalidate();
							mViewFlipper.showPrevious();
							bIsCandidateView1Showing = true;
						}
						else
						{
							mCandidateView2.setCandidates(mCandidates,
									mPageOffset * (CandidateViewLarge.NUM_OF_COLUMN * CandidateViewLarge.NUM_OF_LINE));
							mCandidateView2.invalidate();
							mViewFlipper.showNext();
							bIsCandidateView1Showing = false;
						}
						if ((mPageOffset + 1) * (CandidateViewLarge.NUM_OF_COLUMN * CandidateViewLarge.NUM_OF_LINE) >= mCandidates
								.size())
						{
							mCandidateFunctionView.setArrowDownActive(false);
						}
						else
						{
							mCandidateFunctionView.setArrowDownActive(true);
						}
						mCandidateFunctionView.setArrowUpActive(true);
					}
				}
					break;
				/* up to down */
				case 4:
				{
					// Same backward step as case 1, with downward animations.
					if (mPageOffset > 0)
					{
						mPageOffset--;
						// 设置进入和退出的动画
						mViewFlipper.setInAnimation(
								AnimationUtils.loadAnimation(mContext, R.anim.push_down_in));
						mViewFlipper.setOutAnimation(
								AnimationUtils.loadAnimation(mContext, R.anim.push_down_out));

						// 重新绘制
						if (mPageOffset % 2 == 0)
						{

							mCandidateView1.setCandidates(mCandidates,
									mPageOffset * (CandidateViewLarge.NUM_OF_COLUMN * CandidateViewLarge.NUM_OF_LINE));
							mCandidateView1.invalidate();
							mViewFlipper.showPrevious();
							bIsCandidateView1Showing = true;
						}
						else
						{
							mCandidateView2.setCandidates(mCandidates,
									mPageOffset * (CandidateViewLarge.NUM_OF_COLUMN * CandidateViewLarge.NUM_OF_LINE));
							mCandidateView2.invalidate();
							mViewFlipper.showNext();
							bIsCandidateView1Showing = false;
						}
						if (mPageOffset == 0)
						{
							mCandidateFunctionView.setArrowUpActive(false);
						}
						else
						{
							mCandidateFunctionView.setArrowUpActive(true);
						}
						mCandidateFunctionView.setArrowDownActive(true);
					}
				}
					break;
			}
		}
	};

	/**
	 * Handles tap messages from the candidate views. What 1 carries the tapped cell of the current
	 * page (0..15) in arg1, and what 2 closes the large window. Example: page 2, cell 5 gives
	 * 2*16+5=37. That index is forwarded only if it lies inside mCandidates, so taps on empty
	 * cells of a short last page are ignored.
	 */
	Handler mChooseHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
				{
					int selectedIndex = mPageOffset * CandidateViewLarge.NUM_OF_COLUMN * CandidateViewLarge.NUM_OF_LINE
							+ msg.arg1;
					if (selectedIndex > -1 && selectedIndex < mCandidates.size())
					{
						mService.pickSuggestionManuallyLarge(selectedIndex);
					}
				}
					break;
				case 2:
				{
					mService.closeCandidateViewLarge();
				}
					break;
			}
		}
	};

	public CandidateViewContainerLarge(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		this.setBackgroundResource(R.drawable.candidate_view_bg_large);
	}

	/**
	 * Looks up the child views by id, so it must run after inflation and before setSuggestions or
	 * any paging. It also gives each child a reference back to this container, which the children
	 * use to reach the handlers and the service.
	 */
	public void init(DisplayMetrics dm)
	{
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.candidate_flipper_large);
		// Makes the flipper size itself to fit both pages, not only the one shown, so its size
		// stays the same across page turns.
		mViewFlipper.setMeasureAllChildren(true);
		mCandidateView1 = (CandidateViewLarge) this.findViewById(R.id.candidate_view_large1);
		mCandidateView2 = (CandidateViewLarge) this.findViewById(R.id.candidate_view_large2);
		mCandidateView1.setContainer(this);
		mCandidateView2.setContainer(this);


		mCandidateFunctionView = (CandidateFunctionView) this.findViewById(R.id.candidate_function_view);
		mCandidateFunctionView.setContainer(this);

		// 更新
		invalidate();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The size is taken from the service configuration rather than from the parent's measure
		// specs, so mService must already be set here.
		mWidth = mService.mInterfaceConfiguration.getCandidateViewWidthLarge();
		mHeight = mService.mInterfaceConfiguration.getCandidateViewContainerHeightLarge();
		super.onMeasure(mWidth, mHeight);

	}

	public void setService(gPenIME service)
	{
		mService = service;
	}

	/**
	 * Restarts paging with a new list. It picks the Chinese or English type from the service's
	 * keyboard type, copies the suggestions (in Chinese mode only those shorter than 5
	 * characters), shows the first 16 in mCandidateView1 and sets the arrows. A null or empty list
	 * only clears mCandidates and returns, leaving the views and arrows as they were.
	 */
	public void setSuggestions(List<String> suggestions)
	{
		// settings for candidate view
		if (mService.mCurrentKeyboardType == Values.KEYBOARD_ENG
				|| mService.mCurrentKeyboardType == Values.KEYBOARD_ENG_SHIFT
				|| mService.mCurrentKeyboardType == Values.KEYBOARD_TNIGHT_ENG
				|| mService.mCurrentKeyboardType == Values.KEYBOARD_TNIGHT_ENG_SHIFT)
		{
			mCandidateView1.setType(CandidateViewLarge.TYPE_ENG);
			mCandidateView2.setType(CandidateViewLarge.TYPE_ENG);
		}
		else
		{
			mCandidateView1.setType(CandidateViewLarge.TYPE_CHS);
			mCandidateView2.setType(CandidateViewLarge.TYPE_CHS);
		}
		// 中文状态下丢弃长度不小于5的候选词
		mCandidates.clear();
		if (suggestions == null || suggestions.isEmpty())
		{
			return;
		}

		for (String suggestion : suggestions)
		{
			// The filter reads the type just set on mCandidateView1, so the setType calls above
			// must come before this loop.
			if (mCandidateView1.mType == CandidateViewLarge.TYPE_CHS)
			{
				if (suggestion.length() < 5)
				{
					mCandidates.add(suggestion);
				}

			}
			else
			{
				mCandidates.add(suggestion);
			}
		}

		mCandidateView1.setCandidates(mCandidates, 0);

		// Switches back to the first view without animation, so page 0 stays paired with
		// mCandidateView1 for later even/odd paging.
		if (bIsCandidateView1Showing == false)
		{
			mViewFlipper.setDisplayedChild(0);
			bIsCandidateView1Showing = true;
		}
		mPageOffset = 0;
		// 每次setSuggestions都相当于重启，所以要设置 init
		mCandidateFunctionView.init();
		mCandidateFunctionView.setArrowUpActive(false);
		// The down arrow is on only when there is more than one page: 17 candidates turn it on, 16
		// do not.
		if (mCandidates.size() > (CandidateViewLarge.NUM_OF_COLUMN * CandidateViewLarge.NUM_OF_LINE))
		{
			mCandidateFunctionView.setArrowDownActive(true);
		}
		else
		{
			mCandidateFunctionView.setArrowDownActive(false);
		}

		invalidate();
		requestLayout();
	}

}
