/*
 * Shows a paged strip of spelling candidates. A list of strings is split into pages no wider than
 * the strip, and two SpellingView children inside a ViewFlipper take turns showing one page each.
 * setSuggestions calls configure to size the slots and gap, then page to build the flat list and
 * the per-page lists with each candidate's start and end offsets, and then puts page 0 on the
 * first view. Messages to mHandler flip pages by loading the hidden view and sliding it in, while
 * mChooseHandler passes a picked index to the service. setService must come before measuring or
 * configure, and init must run once the children are inflated.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import net.zenlarel.android.cappuccino.R;

public class SpellingViewContainer extends RelativeLayout {
	public static final String TAG = "CandidatesViewContainer";
	public int mWidth = 540;
	public int mHeight = 30;

	private int mPageOffset=0;           	//当前显示的是第几个candview
	private int mPageCnt=0;					//当前页面总共有多少个candview
	/**
	 * Counts flips since the last setSuggestions and moves in step with mPageOffset. Its parity
	 * tells which child is on screen: even means the first view, odd the second.
	 */
	private int mIndex=0;					//初始为0
	/**
	 * Every candidate in input order across all pages; each Candidate is built with its position
	 * in this list.
	 */
	private ArrayList<Candidate> mCandidates = new ArrayList<Candidate>();
	
	int mCntPerPage=8;						//候选区默认初始显示8个候选字
	float mWidthPerWord=20;					//候选区默认初始每个字所需宽度
	static final float GAP = 13.0f;
	static final float GAP_LAND = 18.0f;
	float mGap = GAP;

	private boolean bIsScrollView1Showing = true;
	int type = 0;	
	Paint mPaint;
	float mTextSize = 45;
	int mNormalColor = 0xff0000ff;
	int mRecommendColor = 0xffe35900;
	
	float mDensity = 1;
	
	Context mContext;
	private SpellingView mSpellingView1;
	private SpellingView mSpellingView2;
	private ViewFlipper mViewFlipper;
	gPenIME mService;

	/**
	 * 存储所有候选字，二维数组，有多少页
	 *
	 * ArrayList<cand>	->	page1
	 * ArrayList<cand>	->	page2
	 * 	...
	 */
	ArrayList<ArrayList<Candidate>> mCandidatesDivPage = new ArrayList();

	/**
	 * 翻页：what 为 1 时显示上一页，为 2 时显示下一页
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			int size = mPageCnt;
			switch (msg.what) {
			case 1:
				if ( mPageOffset - 1 >= 0 ) {
					mPageOffset = mPageOffset - 1;
					mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
					mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
					mSpellingView1.isFirstPage = false;
					// Even mIndex means the first view is showing, so the target page is loaded
					// into the second view and shown. With two children, showNext and showPrevious
					// each switch to the other child.
					if ( mIndex % 2 == 0 ) {
						mSpellingView2.setCandidates(getCntCandidates(mPageOffset));
						mSpellingView2.invalidate();
						mViewFlipper.showNext();
						bIsScrollView1Showing = false;
					} else {
						// mIndex 1 here means stepping back to page 0, the state setSuggestions
						// leaves, so the first view gets its first-page flag back.
						if ( mIndex == 1 )
							mSpellingView1.isFirstPage = true;
						mSpellingView1.setCandidates(getCntCandidates(mPageOffset));
						mSpellingView1.invalidate();
						mViewFlipper.showPrevious();
						bIsScrollView1Showing = true;
					}
					mIndex = mIndex - 1;
				}
				break;
			case 2:
				if ( mPageOffset + 1 < size ) {
					mPageOffset = mPageOffset + 1;
					mSpellingView1.isFirstPage = false;
					mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
					mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
					// Trace: from page 0 with mIndex 0, a forward message loads page 1 into the
					// second view and sets mIndex to 1. A second forward message loads page 2 into
					// the first view through showPrevious and sets mIndex to 2.
					if ( mIndex % 2 == 0 ) {
						mSpellingView2.setCandidates(getCntCandidates(mPageOffset));
						mSpellingView2.invalidate();
						mViewFlipper.showNext();
						bIsScrollView1Showing = false;
					} else {
						mSpellingView1.setCandidates(getCntCandidates(mPageOffset));
						mSpellingView1.invalidate();
						mViewFlipper.showPrevious();
						bIsScrollView1Showing = true;
					}
					mIndex = mIndex + 1;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 选择候选：what 为 1 时 arg1 为所选候选的下标
	 */
	Handler mChooseHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				int index = msg.arg1;
				// arg1 is checked against the size of the whole list mCandidates, not the page on
				// screen, so larger values are dropped.
				if ( index < mCandidates.size() )
					mService.selectSpl(index);
				break;
			}
			default: {
				Log.e(TAG, "(Selected)Index is out of range.");
				break;
			}
			}
		}
	};
	
	/**
	 * Used when built in code: text size comes from candidate_font_height and no white background
	 * is set, unlike the XML constructor below.
	 */
	public SpellingViewContainer(Context context) {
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
	/**
	 * Used when inflated from XML: it sets a white background and takes the text size from
	 * spelling_text_size.
	 */
	public SpellingViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.setBackgroundColor(android.graphics.Color.WHITE);
		mNormalColor = getResources().getColor(R.color.candidate_other);
		mRecommendColor = getResources().getColor(R.color.candidate_recommended);
		mTextSize = getResources().getDimensionPixelSize(R.dimen.spelling_text_size);
		mPaint = new Paint(Paint.DITHER_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setTextSize(mTextSize);
		mPaint.setColor(mNormalColor);
	}

	public void setService(gPenIME service) {
		mService = service;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Ignores the parent's measure specs and forces an exact size from the service's interface
		// configuration, so setService must already have been called when the first measure pass
		// runs.
		mWidth = mService.mInterfaceConfiguration.getSpellingViewWidth();
		mHeight = mService.mInterfaceConfiguration.getSpellingViewHeight();
		super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
	}

	public void init(DisplayMetrics dm) {
		// Needs the layout already inflated so the flipper and both views can be found by id.
		mViewFlipper = (ViewFlipper)findViewById(R.id.spelling_flipper);
		mViewFlipper.setMeasureAllChildren(true);
		mSpellingView1 = (SpellingView) findViewById(R.id.spelling_view1);
		mSpellingView2 = (SpellingView) findViewById(R.id.spelling_view2);
		
		
		mSpellingView1.setContainer(this);
		mSpellingView2.setContainer(this);
		
		// Density is the mean of xdpi and ydpi over 160: 240 and 240 dpi give 480 / 320 = 1.5,
		// which configure later multiplies into the gap.
		mDensity = (dm.xdpi + dm.ydpi) /320f;
		invalidate();
		requestLayout();
	}
    /**
     * Rebuilds every page from stringList and returns to page 0. A null or empty list leaves no
     * pages, so the first view gets an empty list.
     */
    public void setSuggestions(List<String> stringList) {
    	configure();
    	//清除原有的候选信息    	
    	mCandidates.clear();
    	mCandidatesDivPage.clear();
    	page(stringList);

    	mSpellingView1.setCandidates(getCntCandidates(0));
    	mSpellingView1.isFirstPage = true;
    	// If the second view is showing, the flipper goes back to the first child, which now holds
    	// page 0.
    	if ( !bIsScrollView1Showing ) {
    		mViewFlipper.setDisplayedChild(0);
    	}
    	 	
    	// These resets belong together, because mHandler relies on mIndex parity matching the
    	// child on screen and on mPageCnt for the forward bound.
    	mIndex = 0;
    	mPageOffset =0;
    	mPageCnt = mCandidatesDivPage.size();
    	bIsScrollView1Showing = true;
    	invalidate();
    	requestLayout();
    }
    
    /**
     * 设置候选区类型
     * @param type
     */
    public void setType(int type) {
    	this.type = type;
    }

    /**
     * 分页
     * @param stringList
     */
    private void page(List<String> stringList){
    	// Null or empty input adds nothing, leaving both lists empty.
    	if ( stringList == null || stringList.size() <= 0 )
    		return;
    	
    	ArrayList<Candidate> cand = new ArrayList<Candidate>();
    	Candidate candidate;
    	float text_width;
    	int size = stringList.size();	//size为所有候选字的个数
    	float len = 0;
    	String word;
    	
    	/**
    	 * 每页可显示的宽度
    	 */
    	float showBound = mWidthPerWord * mCntPerPage;
    	// configure sets mWidthPerWord to mWidth / mCntPerPage, so showBound gives back roughly
    	// the strip width, e.g. 540 / 14 × 14 = 540. A single candidate always gets a page of its
    	// own, whatever its width.
    	if ( size == 1 )
    	{
			word = stringList.get(0);
	    	candidate = new Candidate(word, 0);
	    	mCandidates.add( candidate );
	    	cand.add( candidate );  	
	    	mCandidatesDivPage.add(cand);
    	}
    	else
    	{
	    	for ( int i = 0 ; i < size ; i++ )
	    	{
	    		word = stringList.get(i);
	    		candidate = new Candidate(word, i);
	    		mCandidates.add( candidate );
	    		
	    		if ( word.length() == 1 )	//候选字长度为1时按"w"的宽度计算
	    			text_width = mPaint.measureText( "w" );
	    		else
	    			text_width = mPaint.measureText( word );
	    		// These widths only decide page breaks; the offsets set further down use the real
	    		// text width.
	    		len += text_width;
	    		len += mGap;
	    		if ( len > showBound ) //当前候选页面显示范围
	    		{
	    			// Greedy fill: once the running width passes showBound, the current page is
	    			// closed and this candidate opens the next one. A copy is stored because cand
	    			// is cleared and reused.
	    			mCandidatesDivPage.add( new ArrayList<Candidate>(cand) );
	    			cand.clear();
	    			cand.add( candidate );
	    			// The new page starts out as this candidate's width plus gap. If this is the
	    			// last candidate, the page is stored at once because the loop ends here.
	    			if ( i != size - 1 )
	    				len = text_width + mGap;
	    			else
	    				mCandidatesDivPage.add( cand );
	    		}
	    		else
	    		{
	    			cand.add( candidate );    			
	    			if ( i == size - 1 )
	    				mCandidatesDivPage.add( cand );
	    		}    		
	    	}
    	}
    	int pageSize = mCandidatesDivPage.size();
    	// Second pass gives each candidate its span inside its page: with gap 13 and text widths
    	// 20 and 30, the first spans 0 to 33 and the second 33 to 76.
    	for ( int i = 0; i < pageSize; i++ )
    	{
    		ArrayList<Candidate> page = mCandidatesDivPage.get(i);
    		float offset = 0;
    		for (Candidate can : page)
    		{
    			can.gap = mGap;
    			can.start = offset;
    			can.end = offset + mPaint.measureText(can.candidate) + mGap;
    			offset = can.end;
    		}
    	}
    }
    
    private ArrayList<Candidate> getCntCandidates(int index)
    {
    	ArrayList<Candidate> cntCandidates;
    	// A page number past the end yields a new empty list, so a view can be handed page 0 even
    	// when there are no pages.
    	if ( index >= mCandidatesDivPage.size() )
    		cntCandidates = new ArrayList<Candidate>();
    	else    		
    		cntCandidates = mCandidatesDivPage.get(index);
    	return cntCandidates;
    }
    
    /**
     * 候选区每页面个数和每个候选字所占宽度根据候选区宽度改变
     * gap 会根据横竖屏的变化而改变
     */
    private void configure() {
        // Width comes from the candidate view setting, and the gap is 13 or 18 times density for
        // portrait or landscape. One slot is the width of "w" plus the gap: width 540, a "w" of 25
        // and a gap of 13 give slots of 38, a count of 14 and mWidthPerWord of 540 / 14 ≈ 38.6.
        mWidth = mService.mInterfaceConfiguration.getCandidateViewWidth();
        
        if ( mService.bIsLandScape )
        	mGap = GAP_LAND * mDensity;
        else
        	mGap = GAP * mDensity;
        float textWidth = mPaint.measureText("w");
        float width = textWidth + mGap;
        int cnt = (int)(mWidth / width);
        mWidthPerWord = (float)mWidth / cnt;
        
        mCntPerPage = cnt;
    }
}
