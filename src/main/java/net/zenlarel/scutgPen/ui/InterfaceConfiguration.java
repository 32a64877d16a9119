/*
 * Computes pixel sizes for the input method's views from the screen size, density and dimension
 * resources, and hands them out by orientation and input mode. configureAll stores the screen size
 * and density, invalidate reloads the resource dimensions, and configure then derives the
 * handwriting view sizes for normal and full-screen modes. Portrait and landscape values are both
 * kept, and the getters read bIsLandScape and mInputMode of the owning gPenIME at call time.
 * Rotation and mode changes therefore need no reconfiguration, but a new screen size needs
 * configureAll again.
 */
package net.zenlarel.scutgPen.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import net.zenlarel.android.cappuccino.R;
import net.zenlarel.scutgPen.IM.Values;
import net.zenlarel.scutgPen.IM.gPenIME;

public class InterfaceConfiguration {
	public static final String TAG = "InterfaceConfiguration";
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	/**
	 * Within this class it feeds only the status bar height and getScreenDensity, and stays 1.5
	 * until setScreenDensity runs.
	 */
	private float mDensity = 1.5f;
	/**
	 * Stays 1.5 until the first successful configure, which sets it to 1.6 whatever the screen
	 * size.
	 */
	private float mCoefficient = 1.5f;
	
	/**
	 * A pixel default that configure replaces with 25dp scaled by mDensity.
	 */
	private int mStatusBarHeight = 25;// 25px
	/*
	 * up strip
	 */
	private int mHandwritingKeyHeightUp = 0;
	/*
	 * right strip
	 */
	private int mHandwritingKeyHeightRight = 0;
	/*
	 * full screen handwriting
	 */
	private int mHandwritingKeyHeightFS = 0;
	private int mQwertyKeyHeight = 0;
	private int mTnightKeyHeight = 0;
	private int mSymbolKeyHeight = 0;

	private int mMixedKeyHeight = 0;

	private int mCandidateViewHeight = 0;
	private int mCandidateViewWidth = 0;
	private int mCandidateViewPaddingRight = 0;

	private int mHandwritingViewWidthPort = 0;
	private int mHandwritingViewHeightPort = 0;
	private int mHandwritingViewWidthLand = 0;
	private int mHandwritingViewHeightLand = 0;
	private int mHandwritingViewWidthPortFS = 0;
	private int mHandwritingViewHeightPortFS = 0;
	private int mHandwritingViewWidthLandFS = 0;
	private int mHandwritingViewHeightLandFS = 0;
	
	private int mBackgroundViewWidth = 0;
	private int mBackgroundViewHeight = 0;

	private int mSwitchHandwritingModeArea = 0;// Switching area

	private float mFunctionViewItemLeftOffset = 0;
	private float mFunctionViewItemRightOffset = 0;
	private float mFunctionViewItemUpOffset = 0;
	private float mFunctionViewItemBottomOffset = 0;

	private int mSpellingViewWidth = 0;
	private int mSpellingViewHeight = 0;
	gPenIME mIME;
	Context mContext;

	public InterfaceConfiguration(gPenIME ime, Context context) {
		mIME = ime;
		mContext = context;
	}
	/**
	 * Reconfigure the interface
	 * @return true if reconfigured successfully
	 */
	public boolean invalidate() {
		// Every dimension is read as whole pixels. They must load before configure, because the
		// full-screen sizes subtract mHandwritingKeyHeightFS.
		Resources res = mContext.getResources();
		mHandwritingKeyHeightUp = res
				.getDimensionPixelSize(R.dimen.handwriting_key_height_up);
		mHandwritingKeyHeightRight = res
				.getDimensionPixelSize(R.dimen.handwriting_key_height_right);
		mHandwritingKeyHeightFS = res
				.getDimensionPixelSize(R.dimen.handwriting_key_height_fs);
		
		mQwertyKeyHeight = res
				.getDimensionPixelSize(R.dimen.qwerty_key_height);
		mTnightKeyHeight = res
				.getDimensionPixelSize(R.dimen.tnight_key_height);
		mSymbolKeyHeight = res
				.getDimensionPixelSize(R.dimen.symbol_key_height);
		mMixedKeyHeight = res.getDimensionPixelSize(R.dimen.mixed_key_height);

		// This font-plus-padding sum holds only until getCandidateViewHeight next runs, which
		// overwrites the field with the key height of the current input mode.
		mCandidateViewHeight = res
				.getDimensionPixelSize(R.dimen.candidate_font_height)
				+ mContext.getResources().getDimensionPixelSize(
						R.dimen.candidate_vertical_padding);
		mCandidateViewPaddingRight = res
				.getDimensionPixelSize(R.dimen.candidate_view_padding_right);

		mSwitchHandwritingModeArea = res
				.getDimensionPixelSize(R.dimen.switch_handwriting_mode_area);

		mFunctionViewItemLeftOffset = res
				.getDimensionPixelSize(R.dimen.function_view_item_left_offset);
		mFunctionViewItemRightOffset = res
				.getDimensionPixelSize(R.dimen.function_view_item_right_offset);
		mFunctionViewItemUpOffset = res
				.getDimensionPixelSize(R.dimen.function_view_item_up_offset);
		mFunctionViewItemBottomOffset = res
				.getDimensionPixelSize(R.dimen.function_view_item_bottom_offset);

		// Spelling view height is the text size plus the vertical padding. Its width is not fixed
		// here but follows orientation in getSpellingViewWidth.
		mSpellingViewHeight = res
				.getDimensionPixelSize(R.dimen.spelling_text_size)
				+ mContext.getResources().getDimensionPixelSize(
						R.dimen.spelling_view_vertical_padding);
		// Returns false when the screen size is still zero, although the resource values above
		// have already been refreshed.
		return this.configure();
	}
	/**
	 * The setters must run before invalidate, because configure rejects a zero width or height.
	 * The sizes are read as portrait dimensions: landscape widths come from screenHeight and
	 * landscape heights from screenWidth.
	 */
	public boolean configureAll(int screenWidth,int screenHeight,float density) {
		this.setScreenWidth(screenWidth);
		this.setScreenHeight(screenHeight);
		this.setScreenDensity(density);
		return this.invalidate();
	}
	private boolean configure() {
		if (mScreenWidth > 0 && mScreenHeight > 0) {
			// For example, density 1.5 gives 37.5, which is truncated to 37 px.
			mStatusBarHeight = (int) (25 * mDensity);// status bar 25dip
			
			//handwriting view
			this.configureHandwritingView();
			//full screen handwriting view
			this.configureHandwritingViewFS();
		} else {
			Log.i(TAG , "function configure() must be called after screen size initialized");
			return false;
		}
		return true;
	}
	/**
	 * Landscape width reuses the portrait height, so one stored screen size serves both
	 * orientations.
	 */
	private void configureHandwritingView() {
		mHandwritingViewWidthPort = mScreenWidth;
		mHandwritingViewWidthLand = mScreenHeight;

		// the taller the screen, the smaller the share taken by the handwriting view
		if (mScreenHeight >= 960) {
			mHandwritingViewHeightPort = (int) (mScreenHeight * 0.55f);
			mHandwritingViewHeightLand = (int) (mScreenWidth * 0.78f);
		}
		else if (mScreenHeight >= 800) {
			mHandwritingViewHeightPort = (int) (mScreenHeight * 0.56f);
			mHandwritingViewHeightLand = (int) (mScreenWidth * 0.77f);
		}
		else if (mScreenHeight >= 480) {
			mHandwritingViewHeightPort = (int) (mScreenHeight * 0.57f);
			mHandwritingViewHeightLand = (int) (mScreenWidth * 0.76f);
		}
		else {
			mHandwritingViewHeightPort = (int) (mScreenHeight * 0.58f);
			mHandwritingViewHeightLand = (int) (mScreenWidth * 0.75f);
		}

		mCoefficient = 1.6f;
	}
	private void configureHandwritingViewFS() {
		mHandwritingViewWidthPortFS = mScreenWidth;
		// Full screen leaves room for two key rows in portrait and one in landscape. With an FS
		// key height of 60 on 480x854, this gives 854-120=734 portrait and 480-60=420 landscape,
		// with landscape width 854.
		mHandwritingViewHeightPortFS = mScreenHeight
				- mHandwritingKeyHeightFS * 2;
		mHandwritingViewWidthLandFS = mScreenHeight;
		mHandwritingViewHeightLandFS = mScreenWidth
				- mHandwritingKeyHeightFS * 1;
	}
	public int getScreenWidth() {
		return mScreenWidth;
	}

	public void setScreenWidth(int mScreenWidth) {
		this.mScreenWidth = mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public void setScreenHeight(int mScreenHeight) {
		this.mScreenHeight = mScreenHeight;
	}

	public float getScreenDensity() {
		return mDensity;
	}

	public void setScreenDensity(float density) {
		mDensity = density;
	}

	public float getCoefficient() {
		return mCoefficient;
	}

	public int getStatusBarHeight() {
		return mStatusBarHeight;
	}

	public int getHandwritingKeyHeightUp() {
		return mHandwritingKeyHeightUp;
	}

	public int getHandwritingKeyHeightRight() {
		return mHandwritingKeyHeightRight;
	}

	/**
	 * The width is 20% of the current screen width, truncated. On 480x854 that is 96 in portrait
	 * and (int)170.8=170 in landscape.
	 */
	public int getHandwritingKeyWidthRight() {
		int w = 0;
		if (mIME.bIsLandScape)//landscape
			w = (int) (0.200f * mScreenHeight);
		else {// portrait
			w = (int) (0.200f * mScreenWidth);
		}
		return w;
	}

	public int getHandwritingKeyHeightFS() {
		return mHandwritingKeyHeightFS;
	}

	public int getQwertyKeyHeight() {
		return mQwertyKeyHeight;
	}

	public int getTnightKeyHeight() {
		return mTnightKeyHeight;
	}

	public int getSymbolKeyHeight() {
		return mSymbolKeyHeight;
	}

	public int getMixedKeyHeight() {
		return mMixedKeyHeight;
	}

	/**
	 * This recomputes and overwrites the cached field on every call. Handwriting uses the up-strip
	 * key height, full-screen handwriting the FS key height, and any other mode the qwerty key
	 * height.
	 */
	public int getCandidateViewHeight() {
		if (mIME.mInputMode == Values.INPUT_VIEW_WRITING)
			mCandidateViewHeight = mHandwritingKeyHeightUp;
		else if (mIME.mInputMode == Values.INPUT_VIEW_WRITING_FS)
			mCandidateViewHeight = mHandwritingKeyHeightFS;
		else {
			mCandidateViewHeight = mQwertyKeyHeight;
		}
		return mCandidateViewHeight;
	}

	public int getCandidateViewWidth() {
		// Both landscape branches yield mScreenHeight, so the input mode does not change the
		// result here.
		if (mIME.bIsLandScape == true) {
			if (mIME.mInputMode == Values.INPUT_VIEW_WRITING)
				mCandidateViewWidth = mScreenHeight;
			else {
				mCandidateViewWidth = mScreenHeight;
			}
		} else {
			mCandidateViewWidth = mScreenWidth;
		}
		return mCandidateViewWidth;
	}

	public int getCandidateViewWidthLarge() {
		int w = 0;
		if (mIME.bIsLandScape == true) {
			w = mScreenHeight;
		} else {
			w = mScreenWidth;
		}
		return w;
	}

	/**
	 * In handwriting mode this takes 80% of the handwriting view height, for example
	 * (int)(478*0.8)=382 in portrait. Otherwise it is four key rows, with T9 rows for
	 * INPUT_VIEW_TNIGHT and qwerty rows for every other mode.
	 */
	public int getCandidateViewHeightLarge() {
		int h = 0;
		if (mIME.mInputMode == Values.INPUT_VIEW_WRITING) {
			if (mIME.bIsLandScape == true) {
				h = (int) (mHandwritingViewHeightLand * 0.8f);
			} else {
				h = (int) (mHandwritingViewHeightPort * 0.8f);
			}
		} else if(mIME.mInputMode == Values.INPUT_VIEW_TNIGHT){
			h = mTnightKeyHeight * 4;
		} else {
			h = mQwertyKeyHeight * 4;
		}
		return h;
	}

	/**
	 * The container holds the large candidate area plus the function strip. In key modes that is
	 * 4+1 rows. In handwriting it is 80%+20% of the view height, but truncation can leave it
	 * short: 382+95=477 against 478.
	 */
	public int getCandidateViewContainerHeightLarge() {
		int h = 0;
		if (mIME.mInputMode == Values.INPUT_VIEW_WRITING) {
			if (mIME.bIsLandScape == true) {
				h = mHandwritingViewHeightLand;
			} else {
				h = mHandwritingViewHeightPort;
			}
		} else if(mIME.mInputMode == Values.INPUT_VIEW_TNIGHT){
			h = mTnightKeyHeight * 5;
		}else {
			h = mQwertyKeyHeight * 5;
		}
		return h;
	}

	/**
	 * This is the strip that fills the container below getCandidateViewHeightLarge. It is 20% of
	 * the handwriting height, for example (int)(478*0.2)=95, or one key row.
	 */
	public int getCandidateFunctionViewHeight() {
		int h = 0;
		if (mIME.mInputMode == Values.INPUT_VIEW_WRITING) {
			if (mIME.bIsLandScape == true) {
				h = (int) (mHandwritingViewHeightLand * 0.2f);
			} else {
				h = (int) (mHandwritingViewHeightPort * 0.2f);
			}
		} else if(mIME.mInputMode == Values.INPUT_VIEW_TNIGHT){
			h = mTnightKeyHeight;
		}else {
			h = mQwertyKeyHeight;
		}
		return h;
	}

	public int getHandwritingViewHeight() {
		if (mIME.bIsLandScape == true) {
			return mHandwritingViewHeightLand;
		} else {
			return mHandwritingViewHeightPort;
		}
	}

	public int getHandwritingViewWidth() {
		if (mIME.bIsLandScape == true) {
			return mHandwritingViewWidthLand;
		} else {
			return mHandwritingViewWidthPort;
		}
	}

	public int getHandwritingViewHeightFS() {
		// FS
		if (mIME.bIsLandScape == true) {
			return mHandwritingViewHeightLandFS;
		} else {
			return mHandwritingViewHeightPortFS;
		}
	}

	public int getHandwritingViewWidthFS() {
		if (mIME.bIsLandScape == true) {
			return mHandwritingViewWidthLandFS;
		} else {
			return mHandwritingViewWidthPortFS;
		}

	}
	/**
	 * The width spans the current screen width, which is the stored height in landscape. The
	 * result is also cached in mBackgroundViewWidth.
	 */
	public int getBackgroundViewWidth(){
		if (mIME.bIsLandScape == true) {
			this.mBackgroundViewWidth = mScreenHeight;
		} else {
			this.mBackgroundViewWidth = mScreenWidth;
		}
		return this.mBackgroundViewWidth;
	}	
	/**
	 * The handwriting height minus one up-strip key in landscape, or two in portrait. For example,
	 * 478-2*48=382 with a 48 px key.
	 */
	public int getBackgroundViewHeight(){
		if (mIME.bIsLandScape == true) {
			this.mBackgroundViewHeight = getHandwritingViewHeight()-mHandwritingKeyHeightUp;
		} else {
			this.mBackgroundViewHeight = getHandwritingViewHeight()-mHandwritingKeyHeightUp*2;
		}
		return this.mBackgroundViewHeight;
	}
	/**
	 * The width is 72% of the current screen width, truncated. For example, (int)(480*0.72)=345 in
	 * portrait.
	 */
	public int getFunctionViewWidth() {
		int w = 0;
		if (mIME.bIsLandScape == true) {
			w = (int) (mScreenHeight * 0.72f);
		} else {
			w = (int) (mScreenWidth * 0.72f);
		}
		return w;
	}

	public int getFunctionViewHeight() {
		return mMixedKeyHeight;
	}

	/**
	 * Landscape gets no message row (height 0), while portrait matches the candidate view height.
	 * The full-screen variant below always uses the candidate height.
	 */
	public int getMessageViewHeight() {
		int h = 0;
		if (mIME.bIsLandScape == true) {
			h = 0;
		} else
			h = this.getCandidateViewHeight();
		return h;

	}
	public int getMessageViewHeightFS() {
		int h = 0;
		h = this.getCandidateViewHeight();
		return h;
	}

	public int getSwitchHandwritingModeArea() {
		return mSwitchHandwritingModeArea;
	}

	public float getFunctionViewItemLeftOffset() {
		return mFunctionViewItemLeftOffset;
	}

	public float getFunctionViewItemRightOffset() {
		return mFunctionViewItemRightOffset;
	}

	public float getFunctionViewItemUpOffset() {
		return mFunctionViewItemUpOffset;
	}

	public float getFunctionViewItemBottomOffset() {
		return mFunctionViewItemBottomOffset;
	}

	/**
	 * The width follows the current orientation, while the height stays as loaded in invalidate.
	 */
	public int getSpellingViewWidth() {
		if (mIME.bIsLandScape == true) {
			mSpellingViewWidth = mScreenHeight;
		} else {
			mSpellingViewWidth = mScreenWidth;
		}
		return this.mSpellingViewWidth;
	}
	public int getSpellingViewHeight() {
		return mSpellingViewHeight;
	}
}
