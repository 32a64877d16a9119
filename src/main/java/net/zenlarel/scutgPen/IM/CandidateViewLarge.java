/*
 * Draws up to 16 candidates in a NUM_OF_COLUMN × NUM_OF_LINE grid of equal cells and turns touches
 * into messages for its CandidateViewContainerLarge. The container fills it with one page through
 * setCandidates(source, offset) and sets the Chinese or English type, which changes only the text
 * size. A GestureDetector sorts flings into four page-turn messages for the container's mHandler,
 * while taps send the touched cell index to mChooseHandler. A press highlights its cell.
 * setContainer must be called before the first measure, because onMeasure reads sizes through the
 * container's service.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.zenlarel.android.cappuccino.R;

public class CandidateViewLarge extends View
{

	private int mWidth = 320;

	private int mHeight = 240;

	public final static String TAG = "ScrollView";

	/** 每行绘制的 key 个数 */
	final static int NUM_OF_COLUMN = 4;

	/** key 绘制行数 */
	final static int NUM_OF_LINE = 4;

	/** 每个 key 宽度 */
	float mRectWidth = mWidth / NUM_OF_COLUMN;

	/** 每个 key 高度 */
	float mRectHeight = mHeight / NUM_OF_LINE;

	/**
	 * Holds only the current page, at most 16 items when filled by the two-argument setCandidates.
	 * Item i is drawn in cell i, filled row by row.
	 */
	private ArrayList<String> mCandidates = new ArrayList<String>();

	/** 要绘制的候选词个数 */
	int mCnt = NUM_OF_COLUMN * NUM_OF_LINE;

	/** 选中哪个是高亮的 */
	int mSelectedIndex = -1;

	/** 线的颜色 */
	int mColorLine = 0x7F68838B;

	/** 字体颜色 */
	int mColorText = 0xFF000000;

	/** 字体大小 */
	float mTextSizeChs = 20;

	/** 字体大小 */
	float mTextSizeEng = 16;

	/** 当前画笔 */
	Paint mPaint;

	/**
	 * Set by setContainer. It is used for sizes in onMeasure and is the target of every message
	 * this view sends.
	 */
	CandidateViewContainerLarge mCv;
	
	/** 对当前候选窗口的状态标识 ：中文状态 ？ 英文状态 */
	public final static int TYPE_CHS = 0;
	public final static int TYPE_ENG = 1;
	/**
	 * Besides setting the text size in onDraw, this type is read by the container's filter in
	 * setSuggestions.
	 */
	int mType = TYPE_CHS;

	public CandidateViewLarge(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.candidate_view_bg_large));
		mTextSizeChs = context.getResources().getDimensionPixelSize(R.dimen.candidate_large_font_size_chs);
		mTextSizeEng = context.getResources().getDimensionPixelSize(R.dimen.candidate_large_font_size_eng);

		mPaint = new Paint(Paint.DITHER_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setTextSize(mTextSizeChs);
		mPaint.setColor(mColorLine);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		mWidth = mCv.mService.mInterfaceConfiguration.getCandidateViewWidthLarge();
		mHeight = mCv.mService.mInterfaceConfiguration.getCandidateViewHeightLarge();
		// The division is done on ints before widening to float, so leftover pixels are dropped: a
		// width of 330 gives 82.0 per cell.
		mRectWidth = mWidth / NUM_OF_COLUMN;
		mRectHeight = mHeight / NUM_OF_LINE;
		setMeasuredDimension(mWidth, mHeight);

	}

	/**
	 * Paints in three passes with one Paint: the grid lines and the highlighted cell in
	 * mColorLine, then the words centred in their cells in mColorText. Lines are drawn at i times
	 * the cell size for i from 0 to 3, so they mark the left and top edge of each column and row.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mType == TYPE_CHS)
		{
			mPaint.setTextSize(mTextSizeChs);
		}
		else if (mType == TYPE_ENG)
		{
			mPaint.setTextSize(mTextSizeEng);
		}
		mPaint.setColor(mColorLine);
		// draw gridding
		for (int i = 0; i < NUM_OF_COLUMN; i++)
		{
			canvas.drawLine(mRectWidth * i, 0, mRectWidth * i, mHeight, mPaint);
		}
		for (int i = 0; i < NUM_OF_LINE; i++)
		{
			canvas.drawLine(0, mRectHeight * i, mWidth, mRectHeight * i, mPaint);
		}
		if (mCandidates == null || mCandidates.isEmpty())
		{
			return;
		}
		
		RectF rect = new RectF();
		// The highlight follows the last press. An index past the loaded items, such as an empty
		// cell on a short page, draws nothing.
		if (mSelectedIndex != -1 && mSelectedIndex < mCandidates.size())
		{
			int column = mSelectedIndex % NUM_OF_COLUMN;
			int line = mSelectedIndex / NUM_OF_COLUMN;
			rect.set(column * mRectWidth, line * mRectHeight, (column + 1) * mRectWidth, (line + 1) * mRectHeight);
			canvas.drawRect(rect, mPaint);
		}

		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top; //文字的高度
		
		mPaint.setColor(mColorText);
		// draw list
		for (int i = 0; i < mCandidates.size(); i++)
		{
			int column = i % NUM_OF_COLUMN;
			int line = i / NUM_OF_COLUMN;
			//文字居中的计算
			float x = mRectWidth * column + (mRectWidth - mPaint.measureText(mCandidates.get(i))) / 2;
			float y = (line + 1) * mRectHeight - (mRectHeight - fontHeight) / 2 - fontMetrics.bottom;
			//y 为 baseline：格子底部上移半个剩余高度，再减去 bottom
			canvas.drawText(mCandidates.get(i), x, y, mPaint);
		}
	}

	/**
	 * 设置候选词
	 * 
	 * @param list
	 */
	public void setCandidates(List<String> list)
	{
		// Copies the whole list with no 16-item cap and clears the highlight.
		mCandidates.clear();
		mCandidates.addAll(list);
		mSelectedIndex = -1;
	}

	/**
	 * 设置候选词列表
	 * 
	 * @param source
	 *            ： 候选词列表
	 * @param offSet
	 *            ：从候选词列表的哪个位置开始显示
	 */
	public void setCandidates(List<String> source, int offSet)
	{
		mCandidates.clear();
		if (source == null || source.isEmpty())
		{
			return;
		}

		// 保证添加的个数正确
		int size = NUM_OF_COLUMN * NUM_OF_LINE;
		// Shrinks the count on the last page: 40 items from offset 32 copy only 8. An offset at or
		// past the end gives a count of zero or less, so nothing is copied.
		if ((source.size() - offSet) < size)
		{
			size = source.size() - offSet;
		}

		for (int i = offSet; i < offSet + size; i++)
		{
			mCandidates.add(source.get(i));
		}
		mSelectedIndex = -1;
	}

	public void setContainer(CandidateViewContainerLarge cv)
	{
		this.mCv = cv;
	}

	private GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener()
	{
		// A horizontal fling turns the page when its x speed is over 500, its x speed exceeds its
		// y speed, and it travels more than a fifth of the view width (64 px at 320 wide). An
		// upward fling needs a y speed over 500 and more vertical than horizontal speed. A
		// downward fling needs a y speed over 500 with an x speed under 200. A non-paging fling
		// that starts and ends in one cell returns false so its up event is handled as a tap.
		// Every other fling clears the highlight and is consumed.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			float absVelocityX = Math.abs(velocityX);
			float absVelocityY = Math.abs(velocityY);

			if (velocityX > 500 && absVelocityY < absVelocityX)
			{// left to right
				if (Math.abs(e2.getX() - e1.getX()) > mWidth * 0.2)
				{
					Message m = new Message();
					m.what = 1;
					mCv.mHandler.sendMessage(m);
				}
				else
				{
					// 是否为同一个 key 内的事件
					if (isOnTheSameKey(e1, e2))
					{
						return false;
					}
				}
			}
			else if (velocityX < -500 && absVelocityY < absVelocityX)
			{// right to left
				if (Math.abs(e2.getX() - e1.getX()) > mWidth * 0.2)
				{
					Message m = new Message();
					m.what = 2;
					mCv.mHandler.sendMessage(m);
				}
				else
				{
					// 是否为同一个 key 内的事件
					if (isOnTheSameKey(e1, e2))
					{
						return false;
					}
				}

			}
			else if (velocityY < -500 && absVelocityX < absVelocityY)
			{// down to up
				Message m = new Message();
				m.what = 3;
				mCv.mHandler.sendMessage(m);
			}
			else if (velocityY > 500 && absVelocityX < 200)
			{// up to down
				Message m = new Message();
				m.what = 4;
				mCv.mHandler.sendMessage(m);
			}
			else
			{
				// 是否为同一个 key 内的事件
				if (isOnTheSameKey(e1, e2))
				{
					return false;
				}
			}
			mSelectedIndex = -1;
			invalidate();
			return true;
		} // end onFling

		// Sends the tapped cell and leaves it highlighted. Returning true stops onTouchEvent from
		// sending the same tap again on ACTION_UP.
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			sendMessage(e);
			invalidate();
			return true;
		}
	});

	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		// The listener's default onDown returns false, so ACTION_DOWN reaches the highlight code
		// below. ACTION_UP arrives here only when the detector did not consume it, for example
		// after a fling that returned false.
		if (!mGestureDetector.onTouchEvent(me))
		{
			switch (me.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					float x = me.getX();
					float y = me.getY();
					// 计算选中是哪个
					calcSelectedIndex(x, y);
					invalidate();
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					sendMessage(me);
					mSelectedIndex = -1;
					invalidate();
					break;
				}
			}
		}

		return true;
	}

	/**
	 * get selected index
	 * 
	 * @param x
	 *            of MotionEvent
	 * @param y
	 *            of MotionEvent
	 */
	private void calcSelectedIndex(float x, float y)
	{
		int column = (int) (x / mRectWidth);
		int line = (int) (y / mRectHeight);
		mSelectedIndex = line * NUM_OF_COLUMN + column;
	}

	/**
	 * 判断两个点是否在同一个 key 内 用来判断是否操作动作 有效
	 * 
	 * @param e1
	 * @param e2
	 * @return
	 */
	private boolean isOnTheSameKey(MotionEvent e1, MotionEvent e2)
	{
		// 是否为同一个 key 内的事件
		int column1 = (int) (e1.getX() / mRectWidth);
		int line1 = (int) (e1.getY() / mRectHeight);

		int column2 = (int) (e2.getX() / mRectWidth);
		int line2 = (int) (e2.getY() / mRectHeight);
		// Both the row and the column must match, so a drag that stays inside one cell counts as a
		// tap, not a gesture.
		if (column1 == column2 && line1 == line2)
		{
			return true;
		}
		return false;
	}

	/**
	 * Recomputes the cell from this event's own position, so the release point, not the press
	 * point, decides the pick. The container adds the page offset.
	 */
	private void sendMessage(MotionEvent me)
	{
		calcSelectedIndex(me.getX(), me.getY());
		Message m = new Message();
		m.what = 1;
		// arg1 值为：0,1,...,15
		m.arg1 = mSelectedIndex;
		mCv.mChooseHandler.sendMessage(m);
	}
	
	/**
	 * 设置中文英文状态
	 * 
	 * @param type
	 */
	public void setType(int type)
	{
		this.mType = type;
	}

}
