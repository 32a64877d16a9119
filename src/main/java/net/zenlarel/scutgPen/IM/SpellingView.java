/*
 * Shows a row of spelling candidates from a SpellingViewContainer, drawn at positions each
 * Candidate already carries, since setCandidates here only copies the list and resets the
 * selection. All touches go through the gesture detector. Flings wider than half a word send page
 * messages to the container's mHandler, and single taps select the candidate under the finger and
 * send its index to mChooseHandler. setContainer must be called before measuring, drawing or
 * setting candidates.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import net.zenlarel.android.cappuccino.R;

/**
 * 拼音区的View
 */
public class SpellingView extends View {
    public final static String TAG = "ScrollView";
    private GestureDetector mGestureDetector = new GestureDetector(
            new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                        float velocityX, float velocityY) {
                    // Same half-word threshold as in ScrollView; shorter flings return false and,
                    // since onTouchEvent has no fallback, are dropped.
                    if (Math.abs(e2.getX() - e1.getX()) < 0.5f * mCv.mWidthPerWord) {
                        return false;
                    } else {
                        // 1: previous page, 2: next page
                        if (e2.getX() > e1.getX()) {
                            Message msg = new Message();
                            msg.what = 1;
                            mCv.mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 2;
                            mCv.mHandler.sendMessage(msg);
                        }
                        invalidate();
                    }
                    return true;
                }

                // Taps are the only way to choose a candidate in this view.
                @Override
                public boolean onSingleTapUp(MotionEvent me) {
                    handleSingleTap(me);
                    return true;
                }
            });
    private ArrayList<Candidate> mCandidates;
    Paint mPaint;
    Bitmap mArrowDown;
    private SpellingViewContainer mCv;
    private int mWidth = 540;
    private int mHeight = 30;
    boolean isFirstPage = false;
    int mColorBackgroundRecommended = 0xffffffff;
    int mColorRecommended = 0xff0084ff;
    int mColorOthers = 0xff000000;
    /**
     * -1 means nothing is highlighted; otherwise a position in mCandidates.
     */
    int mSelectedIndex = -1;

    public SpellingView(Context context) {
        super(context);
    }

    public SpellingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        mColorBackgroundRecommended = res.
        getColor(R.color.candidate_background_recommended);
        mColorRecommended = res.getColor(R.color.py_recommended);
        mColorOthers = res.getColor(R.color.candidate_other);
        setBackgroundDrawable(context.getResources().
                getDrawable(R.drawable.candidates_view_bg));
        mCandidates = new ArrayList<Candidate>();
        mArrowDown = BitmapFactory.decodeResource(res,
                R.drawable.sym_candidates_arrow_down);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = mCv.mService.mInterfaceConfiguration.getSpellingViewWidth();
        mHeight = mCv.mService.mInterfaceConfiguration.getSpellingViewHeight();
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mCandidates.isEmpty()) {
            // Highlights the first candidate on the first page for container type 0 when nothing
            // is selected.
            if ((isFirstPage == true) && (mSelectedIndex == -1) && (mCv.type == 0)) {
                mSelectedIndex = 0;
            }
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;
            float alignBottom = mHeight - (mHeight - textHeight) / 2 - fm.bottom;
            int i = 0;
            for (Candidate cand : mCandidates) {
            	if (mSelectedIndex == i) {
                    mPaint.setColor(mColorRecommended);
                } else {
                    mPaint.setColor(mColorOthers);
                }
                
                // A candidate that ends past the view's right edge is pulled left by the overflow,
                // without the half-gap offset: with width 540 and end 560, it is drawn 20 pixels
                // left of its start.
                if (cand.end > mWidth) {
                	float offset = cand.end - mWidth;
                	canvas.drawText(cand.candidate, cand.start - offset, alignBottom, mPaint);
                } else {
                	// Otherwise half the gap goes before the text, splitting the spare space on
                	// both sides.
                	canvas.drawText(cand.candidate, cand.start + cand.gap / 2, alignBottom, mPaint);
                }
                
                i++;
            }
        }
    }

    public void setContainer(SpellingViewContainer cv) {
        mCv = cv;
        mPaint = mCv.mPaint;
    }

    /**
     * 为翻页显示设置当前部分的备选词
     */
    public void setCandidates(ArrayList<Candidate> candidates) {
        // Only copies the list. No start, end or gap is computed here, so the candidates must
        // arrive with those already set for drawing and hit testing to work.
        mCandidates.clear();
        for (Iterator<Candidate> iter = candidates.iterator();
        iter.hasNext(); ) {
            Candidate word = iter.next();
            mCandidates.add(word);
        }
        mSelectedIndex = -1;
    }


    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Everything goes to the gesture detector; true is returned whatever it reports, so the
        // view keeps getting the gesture.
        mGestureDetector.onTouchEvent(me);
        return true;
    }

    /**
     * Inclusive range test like ScrollView's, but when no candidate covers x, mSelectedIndex keeps
     * its previous value.
     */
    private void calcSelectedIndex(float xPos) {
        int i = 0;
        for (Candidate cand : mCandidates) {
            if ((xPos >= cand.start) && (xPos <= cand.end)) {
                mSelectedIndex = i;
                break;
            }
            i++;
        }
    }
    
    private void handleSingleTap(MotionEvent me) {
    	calcSelectedIndex(me.getX());
    	// Sends only when some candidate is selected; arg1 is that candidate's own index field.
    	if (mSelectedIndex != -1) {
    		Message msg = new Message();
    		// 1: choose a candidate
    		msg.what = 1;
    		msg.arg1 = mCandidates.get(mSelectedIndex).index;
    		mCv.mChooseHandler.sendMessage(msg);
    		invalidate();
    	}
    }
}
