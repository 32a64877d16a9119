/*
 * Shows one page of candidates across a width of mWidthPerWord times mCntPerPage, with a
 * down-arrow slot one word wide after them. setCandidates copies the page and gives each candidate
 * a start, end and gap; onDraw paints from those positions, and touch handling maps an x back to a
 * candidate through them. Horizontal flings send page messages to the container's mHandler, while
 * taps send choose messages to its mChooseHandler. setContainer must be called before measuring,
 * drawing or setCandidates, since all of them read mCv and the Paint it shares.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import net.zenlarel.android.cappuccino.R;

/**
 * 翻页显示中的中间部分的View，用于显示当前部分的备选词 <br>
 */

public class ScrollView extends View {
    public final static String TAG = "ScrollView";
    private GestureDetector mGestureDetector = new GestureDetector(
            new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                        float velocityX, float velocityY) {
                    // A fling covering less than half a word width sideways is not treated as
                    // paging and returns false, so onTouchEvent handles the event itself; with
                    // mWidthPerWord 60, a 25-pixel fling is ignored here.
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
                        // Clears the highlight, since the page is about to change.
                        mSelectedIndex = -1;
                        invalidate();
                    }
                    return true;
                }

                // Returning true makes onTouchEvent skip its own switch for this up event, so a
                // tap is sent once, not twice.
                @Override
                public boolean onSingleTapUp(MotionEvent me) {
                	sendMessage(me);
                    invalidate();
                    return true;
                }
            });
    private ArrayList<Candidate> mCandidates;
    Paint mPaint;
    Drawable mArrowDown;
    private CandidateViewContainer mCv;
    private int mWidth = 540;
    private int mHeight = 70;
    /**
     * When true and the container's type is 0, onDraw highlights the first candidate if nothing
     * else is selected.
     */
    boolean isFirstPage = false;
    int mColorBackgroundRecommended = 0xffffffff;
    int mColorRecommended = 0xff0084ff;
    int mColorOthers = 0xff000000;
    /**
     * -1 means nothing is highlighted, 0 and up a position in mCandidates, and mCntPerPage the
     * area past the candidates, such as the arrow.
     */
    int mSelectedIndex = -1;

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        mColorBackgroundRecommended = res.
        getColor(R.color.candidate_background_recommended);
        mColorRecommended = res.getColor(R.color.candidate_recommended);
        mColorOthers = res.getColor(R.color.candidate_other);
        setBackgroundDrawable(context.getResources().
                getDrawable(R.drawable.candidates_view_bg));
        mCandidates = new ArrayList<Candidate>();
        mArrowDown = context.getResources().
                getDrawable(R.drawable.sym_candidates_arrow_down);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = mCv.mService.mInterfaceConfiguration.getCandidateViewWidth();
        mHeight = mCv.mService.mInterfaceConfiguration.getCandidateViewHeight();
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((isFirstPage == true) && (mSelectedIndex == -1) && (mCv.type == 0)) {
            mSelectedIndex = 0;
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // Baseline that centers the text vertically. With height 70, top -30 and bottom 8, the
        // text is 38 tall and the baseline lands at 70 - 16 - 8 = 46, leaving 16 pixels above and
        // below.
        float alignBottom = mHeight - (mHeight - textHeight) / 2 - fm.bottom;
        int i = 0;
        for (Candidate cand : mCandidates) {
			if (mSelectedIndex == i) {
                mPaint.setColor(mColorRecommended);
            } else {
                mPaint.setColor(mColorOthers);
            }
            // Offset by half the gap so each candidate's spare space is split evenly on both sides
            // of its text.
            canvas.drawText(cand.candidate, cand.start + cand.gap / 2, 
                    alignBottom, mPaint);
            i++;
        }
        // The arrow is drawn one word wide, starting just past the candidate area at x =
        // mWidthPerWord * mCntPerPage.
        mArrowDown.setBounds(0, 0, (int)mCv.mWidthPerWord, mHeight);
        canvas.translate(mCv.mWidthPerWord * mCv.mCntPerPage, 0);
        mArrowDown.draw(canvas);
        canvas.translate(mCv.mWidthPerWord * mCv.mCntPerPage, 0);
    }

    public void setContainer(CandidateViewContainer cv) {
        mCv = cv;
        mPaint = mCv.mPaint;
    }

    /**
     * 为翻页显示设置当前部分的备选词
     */
    public void setCandidates(ArrayList<Candidate> candidates) {
        // The list is copied, so later changes to the caller's list don't alter this page, but the
        // Candidate objects themselves are shared and get their positions written below.
        mCandidates.clear();
        for (Iterator<Candidate> iter = candidates.iterator();
        iter.hasNext(); ) {
            Candidate word = iter.next();
            mCandidates.add(word);
        }
        float showBound = mCv.mWidthPerWord * mCv.mCntPerPage;
        String temp = "";
        int cnt = 0;
        for (Candidate can : mCandidates) {
            temp += can.candidate;
            cnt++;
        }
        float textLen = mPaint.measureText(temp);
        // Leftover width is split equally among candidates: a 500-pixel area holding 380 pixels of
        // text in 4 candidates gives a gap of 30. With no candidates cnt is 0 and the loops below
        // do nothing.
        float gap = (showBound - textLen)/cnt;
        
        float start = 0;
        // Pages other than the last stretch their candidates to fill the whole area; the last page
        // uses the container's fixed mGap instead, so a short final page is not spread out.
        if (mCv.mPageOffset != mCv.mCandidatesDivPage.size() - 1) {
            for (Candidate can : mCandidates) {
                can.gap = gap;
                can.start = start;
                // Each end includes the gap and becomes the next start, so the ranges touch: text
                // 60 wide with gap 30 from start 0 ends at 90, where the next candidate begins.
                can.end = mPaint.measureText(can.candidate) + start + gap;
                start = can.end;
            }
        } else {
            for (Candidate can : mCandidates) {
                can.gap = mCv.mGap;
                can.start = start;
                can.end = mPaint.measureText(can.candidate) + start + mCv.mGap;
                start = can.end;
            }
        }
        mSelectedIndex = -1;
    }

    /**
     * 用于处理手势事件
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // The down and up cases run only when the detector has not handled the event. A down
        // highlights the candidate under the finger; an up sends the choice and clears the
        // highlight.
        if (!mGestureDetector.onTouchEvent(me)) {
            switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = me.getX();
                calcSelectedIndex(x);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
               sendMessage(me);
               mSelectedIndex = -1;
               invalidate();
               break;
            default:
                break;
            }
        }
        // Always returns true so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void calcSelectedIndex(float xPos) {
        int i = 0;
        for (Candidate cand : mCandidates) {
            // Both ends are inclusive, so an x on a shared boundary goes to the earlier candidate.
            if ((xPos >= cand.start) && (xPos <= cand.end)) {
                mSelectedIndex = i;
                return;
            }
            i++;
        }
        // Any x outside every candidate, including the arrow slot, selects mCntPerPage.
        mSelectedIndex = mCv.mCntPerPage;
    }
    
    private void sendMessage(MotionEvent me) {
    	calcSelectedIndex(me.getX());
        Message msg = new Message();
        // 1: choose a candidate, 2: the arrow past the last candidate
        if (mSelectedIndex != mCv.mCntPerPage) {
        	if (mSelectedIndex != -1) {
                msg.what = 1;
                // arg1 carries the candidate's own index field, not its position on this page.
                msg.arg1 = mCandidates.get(mSelectedIndex).index;
            }
        } else {
            msg.what = 2;
            // For the arrow, arg1 is mCntPerPage.
            msg.arg1 = mCv.mCntPerPage;
        }
        mCv.mChooseHandler.sendMessage(msg);
    }
}
