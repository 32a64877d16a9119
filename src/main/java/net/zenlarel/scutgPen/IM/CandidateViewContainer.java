/*
 * Splits a list of suggestion strings into pages that fit the configured candidate width, and
 * shows one page at a time through a ViewFlipper whose two ScrollViews take turns. setService and
 * then init must run before measuring or calling setSuggestions, which rebuilds the pages and
 * returns to the first one. mHandler moves one page back or forward, loading the hidden ScrollView
 * and flipping to it. mChooseHandler passes a picked index or an expand request to the service,
 * choosing the call by type. mPageOffset and mIndex start at 0 and always move together, so the
 * parity of mIndex tells which ScrollView is showing.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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

/**
 * 小候选区域container
 *
 */
public class CandidateViewContainer extends RelativeLayout{
	public static final String TAG = "CandidatesViewContainer";
	
	/**
	 * page drops any suggestions beyond this count.
	 */
	private static final int MAX_ITEM_NUM = 100;
	static final float GAP 		    = 	13;
	static final float GAP_LAND 	   =    18;
	gPenIME mService;
	private ViewFlipper mViewFlipper;
	private ScrollView mScrollView1;
	private ScrollView mScrollView2;
	
	private int mWidth = 480;
	private int mHeight = 70;
	int mPageOffset = 0;
	int mPageCnt = 0;
	private int mIndex = 0;
	private ArrayList<Candidate> mCandidates = new ArrayList<Candidate>();
	int mCntPerPage = 7;
	float mWidthPerWord = 20.0f;
	float mGap = 13.0f;
	private boolean bIsScrollView1Showing = true;
	int type = 0;//0为Goglepen，1为Lenovoword
	float mTextSize = 45.0f;
	int mNormalColor = 0xff0000ff;
	int mRecommendColor = 0xffe35900;
	
	float mDensity = 1.0f;
	
	/**
	 * Pages in display order; each inner list holds the same Candidate objects as mCandidates.
	 */
	ArrayList<ArrayList<Candidate>> mCandidatesDivPage = new ArrayList<ArrayList<Candidate>>();
	
	Context mContext;
	Paint mPaint;
	
	public CandidateViewContainer(Context context){
		super(context);
		mContext = context;
		
		mNormalColor = getResources().getColor(R.color.candidate_other);
		mRecommendColor = getResources().getColor(R.color.candidate_recommended);
		mTextSize = getResources().getDimensionPixelSize(R.dimen.candidate_font_height);
		
		mPaint = new Paint(Paint.DITHER_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setTextSize(mTextSize);
		mPaint.setColor(mNormalColor);
	}
	
	public CandidateViewContainer(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		
		setBackgroundColor(Color.WHITE);
		mNormalColor = getResources().getColor(R.color.candidate_other);
		mRecommendColor = getResources().getColor(R.color.candidate_recommended);
		mTextSize = getResources().getDimensionPixelSize(R.dimen.candidate_font_height);
		
		mPaint = new Paint(Paint.DITHER_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setTextSize(mTextSize);
		mPaint.setColor(mNormalColor);
	}
	
	public void setService(gPenIME service) {
		mService = service;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mWidth = mService.mInterfaceConfiguration.getCandidateViewWidth();
		mHeight = mService.mInterfaceConfiguration.getCandidateViewHeight();
		super.onMeasure(mWidth, mHeight);
	}
	
	/**
	 * 初始化CandidateViewContainer
	 * @param dm 屏幕显示参数，用于计算密度
	 */
	public void init(DisplayMetrics dm){
		mViewFlipper = (ViewFlipper) findViewById(R.id.candidate_flipper);
		mViewFlipper.setMeasureAllChildren(true);
		
		mScrollView1 = (ScrollView) findViewById(R.id.candidate_view1);
		mScrollView2 = (ScrollView) findViewById(R.id.candidate_view2);
		mScrollView1.setContainer(this);
		mScrollView2.setContainer(this);
		
		// Average of the two dpi values divided by 160, so 240 and 240 give 1.5; configure scales
		// the gap by it.
		mDensity = (dm.xdpi + dm.ydpi) / 320;
		
		invalidate();
		requestLayout();
	}

	public void setSuggestions(List<String> suggestions, boolean completions,
			boolean typedWordValid) {
		// configure must run before page, which reads the gap and the per-page bounds it sets.
		configure();		
	   mCandidates.clear();
	   mCandidatesDivPage.clear();
	   page(suggestions);
	   
	   mScrollView1.setCandidates(getCntCandidates(0));
	   mScrollView1.isFirstPage = true;
	   
	   // Page 0 always lives in the first ScrollView, so the flipper is put back to child 0 if the
	   // second one was showing.
	   if(!bIsScrollView1Showing){
		   mViewFlipper.setDisplayedChild(0);
	   }
	   mIndex = 0;
	   mPageOffset = 0;
	   mPageCnt = mCandidatesDivPage.size();
	   bIsScrollView1Showing = true;
	   
	   invalidate();
	   requestLayout();
	}
 

	public void setType(int type) {
		this.type = type;
	}

	//分页：按宽度把候选词分到各页，剩下的在最后一页显示
	private void page(List<String> suggestions) {
		if (suggestions == null || suggestions.size() <= 0)
			return;
		
		int size = (suggestions.size() >= MAX_ITEM_NUM) ? MAX_ITEM_NUM : suggestions
				.size();
		ArrayList<Candidate> cand = new ArrayList<Candidate>();
		// A page closes once the running width exceeds this bound; the word that crosses it starts
		// the next page and seeds len with its own width.
		float showBound = mWidthPerWord * mCntPerPage;
		float len = 0;
		for (int i = 0; i < size; ++i) {
			String word = suggestions.get(i);
			Candidate candidate = new Candidate(word, i);
			mCandidates.add(candidate);
			float textWidth;
			// Any one-character word is measured as one fixed wide glyph, so a single letter takes
			// the same space as a Chinese character.
			if (word.length() == 1) {
				textWidth = mPaint.measureText("啊");//中文字符宽度约是英文的两倍
			}
			else{
				textWidth = mPaint.measureText(word);
			}
			len += (textWidth + mGap);
			if (len > showBound) {
				// A copy is stored because cand is cleared and reused for the next page.
				mCandidatesDivPage.add(new ArrayList<Candidate>(cand));
				cand.clear();
				cand.add(candidate);

				// For the last word, cand already holds only that word and is added as the final
				// page.
				if (i != size - 1) {
					len = textWidth + mGap;
				} else {
					mCandidatesDivPage.add(cand);
				}
			} else {
				cand.add(candidate);
				if (i == size - 1) {
					mCandidatesDivPage.add(cand);
				}
			}
		}
	}
	
	private ArrayList<Candidate> getCntCandidates(int index){
		ArrayList<Candidate> cntCandidates;
		// An index past the last page, including any index when there are no suggestions, gives an
		// empty page.
		if(index >= mCandidatesDivPage.size()){
			cntCandidates = new ArrayList<Candidate>();
		}
		else{
			cntCandidates = mCandidatesDivPage.get(index);
		}
		return cntCandidates;
	}
	
	//用于计算分页
	private void configure(){
		mWidth = mService.mInterfaceConfiguration.getCandidateViewWidth();
		if(mService.bIsLandScape){
			mGap = GAP_LAND * mDensity;
		}
		else{
			mGap = GAP * mDensity;
		}
		float textWidth = mPaint.measureText("啊");//中文字符宽度约是英文的两倍
		float width = textWidth + mGap;
		// Width 480, glyph 45 px, density 1 and portrait gap 13 make each slot 58, so cnt is 8,
		// mWidthPerWord is 60 and mCntPerPage is 7. The page bound is then 420 px, which fits
		// seven single-character words (406) but not eight (464).
		int cnt = (int) (mWidth/width);
		mWidthPerWord = (float)mWidth / cnt;
		mCntPerPage = cnt - 1;
	}
	


	
	/** 
	 * 选词的handler
	 */
	Handler mChooseHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1: { //选择字符
				int index = msg.arg1;

				// arg1 is the word's index in the full suggestion list, not within the page.
				// Indices past the stored candidates are ignored, as are types other than 0 and 1.
				if (index < mCandidates.size()) {
					if (type == 0) {
						mService.pickSuggestionManually(index);
					} else if(type == 1){
						mService.pickLenovowordManually(index);
					}
				}
				break;
			}
			case 2: { //展开大候选

				if (type == 0) {
					mService.setSuggestionsLarge();
				} else if(type == 1){
					mService.setLenovoLarge();
				}
				break;
			}
			}

		}
	};

	Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			// The page count is read at dispatch time, so it reflects the latest setSuggestions.
			int size = mPageCnt;
			switch (msg.what) {
			case 1: //往后一页，显示正常字符
			{
				if(mPageOffset - 1 >= 0){
					--mPageOffset;
					
					mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.push_right_in));
					mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.push_right_out));
					
					mScrollView1.isFirstPage = false;
					// An even mIndex means the first ScrollView is showing, so the target page is
					// loaded into the second and the flipper moves to it; an odd mIndex does the
					// reverse.
					if (mIndex % 2 == 0) {
						mScrollView2.setCandidates(getCntCandidates(mPageOffset));
						mScrollView2.invalidate();
						mViewFlipper.showNext();
						
						bIsScrollView1Showing = false;
					} else {
						// mIndex 1 here means returning to page 0, the only page that sets
						// isFirstPage on the first ScrollView.
						if(mIndex == 1){
							mScrollView1.isFirstPage = true;
						}
						mScrollView1.setCandidates(getCntCandidates(mPageOffset));
						mScrollView1.invalidate();
						mViewFlipper.showPrevious();
						
						bIsScrollView1Showing = true;
					}
					
					--mIndex;
					
				}
			
				break;
			}
			case 2://往前一页
			{
				// Stops at the last page. With 3 pages, pages 1 and 2 land in the second and then
				// the first ScrollView as mIndex goes from 0 to 1 to 2.
				if(mPageOffset + 1 < size){
					++mPageOffset;
					
					// Leaving page 0 clears the first-page flag.
					mScrollView1.isFirstPage = false;
					
					mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.push_left_in));
					mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.push_left_out));
					
					if (mIndex % 2 == 0) {
						mScrollView2.setCandidates(getCntCandidates(mPageOffset));
						mScrollView2.invalidate();
						mViewFlipper.showNext();
						
						bIsScrollView1Showing = false;
					} else {
						mScrollView1.setCandidates(getCntCandidates(mPageOffset));
						mScrollView1.invalidate();
						mViewFlipper.showPrevious();
						
						bIsScrollView1Showing = true;
					}
					
					++mIndex;
					
				}
				
				break;
			}
			}
		}
	};
}
