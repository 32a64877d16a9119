/*
 * Draws one gPenKeyboard and reports to one listener. onTouchEvent finds the key under the finger,
 * tracks it in mCurrentKey and sends it on release, unless a repeat, long press or keyboard change
 * already acted. The gesture detector sees every event first and, on a fling, cuts the touch off.
 * Timers run on mHandler and are cancelled whenever the press ends or moves. mLastTapKey,
 * mLastTapTime and mTapCount carry multitap state from one tap to the next.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import net.zenlarel.android.cappuccino.R;

/**
 * Draws a gPenKeyboard and turns touches into key events for its OnKeyboardActionListener:
 * a tap sends the key's code (or its output text), a held key a long press (a repeatable key
 * repeats instead), a fling a swipe. A key with several codes cycles through them on quick taps,
 * each new tap deleting what the last one sent.
 */
public class gPenKeyboardView extends View {

    /**
     * The view calls these without a null check, so a listener must be set before the first touch.
     */
    public interface OnKeyboardActionListener {
        void onPress(int primaryCode);

        void onRelease(int primaryCode);

        void onKey(int primaryCode, int[] keyCodes, CharSequence keyLabel);

        void onLongPress(int primaryCode, int[] keyCodes);

        void onText(CharSequence text, int primaryCode);

        void swipeLeft();

        void swipeRight();

        void swipeDown(gPenKeyboardView view);

        void swipeUp(gPenKeyboardView view);
    }

    /**
     * Holding a repeatable key sends it at once, again after 400 ms, then every 50 ms. A multitap
     * step needs the next press within 800 ms of the previous send.
     */
    private static final int REPEAT_START_DELAY = 400;
    private static final int REPEAT_INTERVAL = 50;
    private static final int MULTITAP_INTERVAL = 800;
    /**
     * Sent before each multitap step after the first, to remove the character the previous tap
     * produced.
     */
    private static final int KEYCODE_DELETE = -5;
    private static final int[] STATE_PRESSED = { android.R.attr.state_pressed };
    /**
     * Used for a sticky key that is on. The built-in backgrounds from keyColors have no checked
     * entry, so with them an on key looks normal.
     */
    private static final int[] STATE_ON = { android.R.attr.state_checkable,
            android.R.attr.state_checked };
    private static final int[] STATE_NORMAL = {};

    private gPenKeyboard mKeyboard;
    private OnKeyboardActionListener mListener;

    private Drawable mKeyBackground;
    private Drawable mFunctionKeyBackground;
    private Drawable mSelectedStateBackground;
    private int mKeyTextSize;
    private int mLabelTextSize;
    private int mSubTextSize;
    private int mKeyTextColor;
    private int mSubTextColor;
    private int mShadowColor;
    private float mShadowRadius;
    private final Rect mKeyPadding = new Rect();
    /**
     * Added to every touch y before the key search, shifting each touch that many pixels down, or
     * up if negative.
     */
    private int mVerticalCorrection;
    private final Paint mPaint = new Paint();

    private final GestureDetector mGestureDetector;
    private final int mSwipeThreshold;
    private final Handler mHandler = new Handler();

    /** The key under the finger. */
    private gPenKeyboard.Key mCurrentKey;
    /** The touch has already acted (repeat, long press) or was cut off: its release sends nothing. */
    private boolean mKeyHandled;
    /**
     * Key and event time of the last key sent; the next press of the same key within
     * MULTITAP_INTERVAL continues its cycle.
     */
    private gPenKeyboard.Key mLastTapKey;
    private long mLastTapTime;
    /**
     * Index into the current key's codes for the next send, or -1 when no cycle is running.
     */
    private int mTapCount = -1;

    /**
     * Posted when a non-repeatable key is pressed or slid onto. If it runs before release, it
     * reports the first code and marks the touch handled, so release sends nothing.
     */
    private final Runnable mLongPress = new Runnable() {
        public void run() {
            if (mCurrentKey != null) {
                mKeyHandled = true;
                mListener.onLongPress(mCurrentKey.codes[0], mCurrentKey.codes);
            }
        }
    };

    /**
     * Sends the held key and re-posts itself until release, a move to another key or setKeyboard
     * removes it.
     */
    private final Runnable mRepeat = new Runnable() {
        public void run() {
            if (mCurrentKey != null) {
                sendKey(mCurrentKey, SystemClock.uptimeMillis());
                mHandler.postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    /**
     * Attribute defaults scale with density: at density 2 the key text defaults to 36 px, labels
     * to 28 and sub-labels to 20.
     */
    public gPenKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView,
                R.attr.keyboardViewStyle, 0);
        mKeyBackground = a.getDrawable(R.styleable.KeyboardView_keyBackground);
        if (mKeyBackground == null) {
            mKeyBackground = keyColors(0xFFE0E0E0, 0xFF9E9E9E);
        }
        mFunctionKeyBackground = a.getDrawable(R.styleable.KeyboardView_functionKeyBackground);
        if (mFunctionKeyBackground == null) {
            mFunctionKeyBackground = keyColors(0xFFB0BEC5, 0xFF607D8B);
        }
        mSelectedStateBackground = a.getDrawable(R.styleable.KeyboardView_selectedStateBackground);
        if (mSelectedStateBackground == null) {
            mSelectedStateBackground = keyColors(0xFFFFCC80, 0xFFFF9800);
        }
        mKeyTextSize = a.getDimensionPixelSize(R.styleable.KeyboardView_keyTextSize,
                (int) (18 * density));
        mLabelTextSize = a.getDimensionPixelSize(R.styleable.KeyboardView_labelTextSize,
                (int) (14 * density));
        mSubTextSize = a.getDimensionPixelSize(R.styleable.KeyboardView_subTextSize,
                (int) (10 * density));
        mKeyTextColor = a.getColor(R.styleable.KeyboardView_keyTextColor, 0xFF000000);
        mSubTextColor = a.getColor(R.styleable.KeyboardView_subTextColor, 0xFF505050);
        mShadowColor = a.getColor(R.styleable.KeyboardView_shadowColor, 0);
        mShadowRadius = a.getFloat(R.styleable.KeyboardView_shadowRadius, 0f);
        mKeyPadding.set(a.getDimensionPixelSize(R.styleable.KeyboardView_keyPaddingLeft, 0),
                a.getDimensionPixelSize(R.styleable.KeyboardView_keyPaddingTop, 0),
                a.getDimensionPixelSize(R.styleable.KeyboardView_keyPaddingRight, 0),
                a.getDimensionPixelSize(R.styleable.KeyboardView_keyPaddingBottom, 0));
        mVerticalCorrection = a.getDimensionPixelOffset(
                R.styleable.KeyboardView_verticalCorrection, 0);
        a.recycle();
        mPaint.setAntiAlias(true);

        // Fling speed threshold in pixels per second, the unit GestureDetector reports: 1000 at
        // density 2.
        mSwipeThreshold = (int) (500 * density);
        mGestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                        if (e1 == null) {
                            return false;
                        }
                        float dx = e2.getX() - e1.getX();
                        float dy = e2.getY() - e1.getY();
                        // The longer axis decides, and the fling must both reach the speed
                        // threshold and cover half the view along that axis: a 720 px wide view
                        // needs a 360 px horizontal drag.
                        if (Math.abs(dx) > Math.abs(dy)) {
                            if (Math.abs(vx) < mSwipeThreshold || Math.abs(dx) < getWidth() / 2) {
                                return false;
                            }
                            if (dx > 0) {
                                mListener.swipeRight();
                            } else {
                                mListener.swipeLeft();
                            }
                        } else {
                            if (Math.abs(vy) < mSwipeThreshold || Math.abs(dy) < getHeight() / 2) {
                                return false;
                            }
                            if (dy > 0) {
                                mListener.swipeDown(gPenKeyboardView.this);
                            } else {
                                mListener.swipeUp(gPenKeyboardView.this);
                            }
                        }
                        return true;
                    }
                });
        mGestureDetector.setIsLongpressEnabled(false);
    }

    /** Default key background when the layout gives none: one colour, another when pressed. */
    private static Drawable keyColors(int normal, int pressed) {
        // Pressed is added first because a StateListDrawable uses the first matching entry and the
        // empty set matches any state. The 1 px inset leaves each key's outer pixels undrawn,
        // giving a gap between neighbours.
        StateListDrawable d = new StateListDrawable();
        d.addState(STATE_PRESSED, new ColorDrawable(pressed));
        d.addState(STATE_NORMAL, new ColorDrawable(normal));
        return new InsetDrawable(d, 1);
    }

    public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
        mListener = listener;
    }

    /** Shows the keyboard; a touch going on sends nothing more. */
    public void setKeyboard(gPenKeyboard keyboard) {
        mHandler.removeCallbacks(mLongPress);
        mHandler.removeCallbacks(mRepeat);
        if (mCurrentKey != null) {
            mCurrentKey.pressed = false;
            mCurrentKey = null;
        }
        // Also keeps a later move from arming a long press, so a finger already down when the
        // keyboard changes sends no key.
        mKeyHandled = true;
        mKeyboard = keyboard;
        requestLayout();
        invalidate();
    }

    public void setShifted(boolean shifted) {
        if (mKeyboard != null && mKeyboard.setShifted(shifted)) {
            invalidate();
        }
    }

    public boolean isShifted() {
        return mKeyboard != null && mKeyboard.isShifted();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (mKeyboard != null) {
            width += mKeyboard.getMinWidth();
            height += mKeyboard.getHeight();
        }
        // The parent's spec may change the width, but the height is always the keyboard's height
        // plus padding.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mKeyboard == null) {
            return;
        }
        for (gPenKeyboard.Key key : mKeyboard.getKeys()) {
            // isSelected wins over isFunctionKey, and pressed wins over a sticky key being on.
            Drawable background = key.isSelected ? mSelectedStateBackground
                    : key.isFunctionKey ? mFunctionKeyBackground : mKeyBackground;
            background.setState(key.pressed ? STATE_PRESSED
                    : key.sticky && key.on ? STATE_ON : STATE_NORMAL);
            int left = getPaddingLeft() + key.x;
            int top = getPaddingTop() + key.y;
            background.setBounds(left, top, left + key.width, top + key.height);
            background.draw(canvas);

            int innerWidth = key.width - mKeyPadding.left - mKeyPadding.right;
            int innerHeight = key.height - mKeyPadding.top - mKeyPadding.bottom;
            int centerX = left + mKeyPadding.left + innerWidth / 2;
            int centerY = top + mKeyPadding.top + innerHeight / 2;
            if (key.icon != null) {
                // The icon is centred in the padded area and cut down to fit it. Each side is
                // capped on its own, so an oversized icon may be squeezed out of proportion.
                int w = Math.min(key.icon.getIntrinsicWidth(), innerWidth);
                int h = Math.min(key.icon.getIntrinsicHeight(), innerHeight);
                key.icon.setBounds(centerX - w / 2, centerY - h / 2, centerX - w / 2 + w,
                        centerY - h / 2 + h);
                key.icon.draw(canvas);
            } else if (key.label != null) {
                String label = key.label.toString();
                // Only the drawn label changes case; the key's codes stay as they are.
                if (mKeyboard.isShifted() && label.length() == 1) {
                    label = label.toUpperCase();
                }
                // Words are drawn smaller than single characters.
                mPaint.setTextSize(label.length() > 1 && key.codes.length < 2 ? mLabelTextSize
                        : mKeyTextSize);
                mPaint.setColor(mKeyTextColor);
                mPaint.setShadowLayer(mShadowRadius, 0, 0, mShadowColor);
                mPaint.setTextAlign(Paint.Align.CENTER);
                // ascent is negative, so this baseline puts the middle of the text's
                // ascent-to-descent box on centerY.
                canvas.drawText(label, centerX,
                        centerY - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            }
            if (key.subLabel != null) {
                mPaint.setTextSize(mSubTextSize);
                mPaint.setColor(mSubTextColor);
                mPaint.setShadowLayer(0, 0, 0, 0);
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(key.subLabel.toString(),
                        left + key.width - mKeyPadding.right - 2,
                        top + mKeyPadding.top - mPaint.ascent(), mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (mKeyboard == null) {
            return false;
        }
        // The detector reports a fling only on the finishing up event; release then drops the
        // press without sending anything.
        if (mGestureDetector.onTouchEvent(me)) {
            // A fling is a swipe, not a key.
            release();
            return true;
        }
        int x = (int) me.getX() - getPaddingLeft();
        int y = (int) me.getY() + mVerticalCorrection - getPaddingTop();
        gPenKeyboard.Key key = null;
        // Where edge-extended keys overlap, the first key in list order wins.
        for (gPenKeyboard.Key k : mKeyboard.getKeys()) {
            if (k.isInside(x, y)) {
                key = k;
                break;
            }
        }
        switch (me.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mKeyHandled = false;
            press(key);
            if (key != null) {
                mListener.onPress(key.codes[0]);
                // Tap cycle, for codes {97, 98, 99}: on the first tap the count is -1, so sendKey
                // sends 97 and sets the count to 0. A second press within 800 ms makes it 1, so
                // release sends delete and then 98; a third gives 99, and a fourth wraps to 0 and
                // sends 97 again. Pressing another key, or pressing too late, resets the count to
                // -1.
                if (key == mLastTapKey && me.getEventTime() < mLastTapTime + MULTITAP_INTERVAL) {
                    mTapCount = (mTapCount + 1) % key.codes.length;
                } else {
                    mTapCount = -1;
                }
                // A repeatable key fires on the press itself and is marked handled, so release
                // adds nothing; repeats start after REPEAT_START_DELAY.
                if (key.repeatable) {
                    sendKey(key, me.getEventTime());
                    mKeyHandled = true;
                    mHandler.postDelayed(mRepeat, REPEAT_START_DELAY);
                } else {
                    mHandler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // mKeyHandled is kept here, so after a long press, a repeat or a keyboard change the
            // new key gets no timer and release still sends nothing.
            if (key != mCurrentKey) {
                // Sliding onto another key moves the press there and starts its hold anew.
                mHandler.removeCallbacks(mLongPress);
                mHandler.removeCallbacks(mRepeat);
                press(key);
                if (key != null && !mKeyHandled) {
                    mHandler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            // The key sent is the one under the finger at release, not necessarily the one first
            // pressed.
            if (mCurrentKey != null && !mKeyHandled) {
                sendKey(mCurrentKey, me.getEventTime());
            }
            release();
            break;
        case MotionEvent.ACTION_CANCEL:
            release();
            break;
        }
        return true;
    }

    private void press(gPenKeyboard.Key key) {
        // Only one key is drawn pressed at a time, and the whole view is redrawn.
        if (mCurrentKey != null) {
            mCurrentKey.pressed = false;
        }
        mCurrentKey = key;
        if (key != null) {
            key.pressed = true;
        }
        invalidate();
    }

    private void release() {
        mHandler.removeCallbacks(mLongPress);
        mHandler.removeCallbacks(mRepeat);
        if (mCurrentKey != null) {
            // onRelease reports the key under the finger at the end, which can differ from the one
            // onPress reported.
            mListener.onRelease(mCurrentKey.codes[0]);
        }
        press(null);
    }

    private void sendKey(gPenKeyboard.Key key, long time) {
        // Output-text keys skip the multitap cycle and leave mLastTapKey and mLastTapTime
        // unchanged.
        if (key.text != null) {
            mListener.onText(key.text, key.codes[0]);
            return;
        }
        int code = key.codes[0];
        if (key.codes.length > 1) {
            if (mTapCount == -1) {
                mTapCount = 0;
            } else {
                mListener.onKey(KEYCODE_DELETE, new int[] { KEYCODE_DELETE }, null);
            }
            code = key.codes[mTapCount];
        }
        mListener.onKey(code, key.codes, key.label);
        // Recorded for the next press's multitap check, which compares that press's down time with
        // this send time.
        mLastTapKey = key;
        mLastTapTime = time;
    }
}
