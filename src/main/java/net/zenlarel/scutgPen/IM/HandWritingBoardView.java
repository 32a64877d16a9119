/*
 * Android view that collects handwritten strokes, draws them, and recognizes each finished
 * character either locally through gPenLib or over a TCP socket to a recognition server, then
 * hands the candidates to the owning input method service. Touches run through onTouchEvent into
 * touch_start, touch_move and touch_up, which append points to pointBuf and stroke start offsets
 * to strokeBuf; touches that begin in the bottom key band are forwarded to the service instead.
 * After the last stroke a timer posts SEND_POINT to messageHandler. That handler discards tiny
 * input, checks gestures, picks a target range and starts RecognizeLocalThread or
 * SocketClientThread. Background probe threads set the shared bServerReady flag, and local
 * recognition and the early exits post CLEAR_VIEW, which empties the buffers and the drawn path.
 * init must be called before the view is measured or touched.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenlarel.DigitalInk.core.DrawPathNormal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import net.zenlarel.recognization.lib.gPenLib;
import net.zenlarel.scutgPen.Setting.Settings;

/**
 * State here is shared between the UI thread, the send-point timer thread and the socket and
 * recognition worker threads.
 */
public class HandWritingBoardView extends View {

	public static final String TAG = "HandWritingBoardView";
	
	int flagTest = 0;
	
	private static final char GPEN_RC_LDA = 0x0001, GPEN_RC_MQDF = 0x0002, GPEN_RC_ILDA = 0x0004;
	private static final char GPEN_RC_IMQDF = 0x0005, GPEN_RC_FREE_MQDF = 0x0003, GPEN_RC_FREE_MQDF_NEW = 0x0006;
	private static final char GPEN_RC_IMQDF_NEW = 0x0006;
	private static final char iHCR_CONFIRM = 0x0006;
	/**
	 * Upper bounds for normalized coordinates, scaled pressure (pressure 1.0 gives 126) and the
	 * per-point time interval in ms; each value is sent as one char after adding 1.
	 */
	private static final int NORMALIZE_SIZE = 126;
	private static final int MAX_PRESS = 126;
	private static final int MAX_TIME_INTERVAL = 126;
	/**
	 * A character with at most 4 buffered entries is discarded (a single tap gives exactly 4 once
	 * the end marker is added); longer buffers are cut to 500 entries before sending or
	 * recognizing.
	 */
	private static final int MIN_POINT_NUM = 4;
	private static final int MAX_POINT_NUM = 500;
	/**
	 * Number of readiness probes after which isSocketServerReady starts a full address and port
	 * scan.
	 */
	private static final int MAX_NOT_READY_COUNT = 10;
	/**
	 * Loop bounds that findAvailableServerAddress uses to index the two arrays below, so they must
	 * match the array lengths.
	 */
	private static final int TOTAL_ADDRESS_NUM = 7;
	private static final int TOTAL_PORT_NUM = 3;
	/**
	 * Timeouts in ms: connect and read for recognition requests, the wait for the user's candidate
	 * choice, and the delay of the timer in SocketClientThread.
	 */
	private static final int CONNECT_TIME = 5000;
	private static final int RECEIVE_TIME = 500;
	private static final int THREAD_WAIT_TIME = 4000;
	private static final int LOCAL_WAIT_TIME = 400;
	private static final int CANDIDATES_MAX_COUNT = 10;
	/**
	 * Prefix of every request sent to the server.
	 */
	private static final String SIGNATURE = "GNK1";
	/**
	 * Text treated as "no result", both in server replies and in local candidates.
	 */
	private static final String NULL_STRING = "AAANULLAAA";
	private static final String[] SERVER_ADDRESS_ARRAY = {	"203.0.113.1",
															"203.0.113.2",
															"203.0.113.3",
															"www.recog-one.example",
															"www.recog-two.example",
															"www.recog-three.example",
															"203.0.113.4"    };
	private static final int[] SERVER_PORT_ARRAY = {2010, 80, 8080};
	
	private static final int CHAR_STYLE_CHINESE_SIMPLIFIED = 1;
	private static final int CHAR_STYLE_CHINESE_TRADITIONAL = 2;
	private static final int CHAR_STYLE_MIXED = 3;
	
	private static final int NORMAL_APPROACH = 1;
	private static final int ROTATION_APPROACH = 2;
	
	private static final int TOUCH_SLOP = 25;
	/**
	 * What codes for messageHandler; CONFIRM_TYPE also equals the showErrorHandler code that
	 * cancels the network-error toast, which is the handler touch_start posts it to.
	 */
	protected static final int SEND_POINT = 1;
	protected static final int CLEAR_VIEW = -1;
	protected static final int CONFIRM_TYPE = 2;
	private char recognizeMethod = iHCR_CONFIRM;
	private char mCharType;
	private char mTargetType;
	private Timer timerSendPoints;
	private boolean timerOn = false;
	private gPenLib m_gPenLib;
	
	/**
	 * Points of the current character in touch order; an entry with x == -1 separates strokes (y
	 * 0) or ends the character (y -1, appended by SEND_POINT).
	 */
	private Vector<PointG> pointBuf;
	/**
	 * For each stroke, pointBuf.size() right after its first point was added, i.e. the 1-based
	 * position of that point; with a 5-point first stroke plus its separator, the second stroke
	 * starts at 7.
	 */
	private Vector<Integer> strokeBuf;
	private Paint mPaint;
	private Path mPath;
	private Canvas mCanvas;
	private gPenIME mService;
	private int measuredWidth;
	private int measuredHeight;
	
	/*relate to settings*/
	private boolean bIsFullWritingboardEnable = false;
	/**
	 * These defaults hold until updateSettingsValue runs on the first measure.
	 */
	private int iPaintColor = 0xffff0000;
	private int iStrokeWidth = 4;
	/**
	 * Delay in ms between lifting the pen and sending the character; a new stroke started within
	 * it continues the same character.
	 */
	private int iIntervalTime = 500;
	private String sPenStyle = "1";
	private String sCharStyle = "1";
	private String sRegisterName = null; // registerName
	private int mRecognizationApproach = NORMAL_APPROACH;
	private DrawPathNormal mDrawPathNormal;
	/**
	 * Endpoint for all sockets; findAvailableServerAddress overwrites both fields while scanning,
	 * leaving the last pair tried when no server answers.
	 */
	private String mServerAddress = Settings.getServerAddress();
	private int mServerPort = 2010;	
	/**
	 * Set by the probe threads and cleared on any socket failure; while false, SEND_POINT uses
	 * local recognition only.
	 */
	boolean bServerReady = false;
	boolean bServerActive = false;
	private int serverNotReadyCount = 0;
	/**
	 * Request text built on the UI thread by SEND_POINT and read by SocketClientThread.
	 */
	private String message = "";
	/**
	 * Armed by touch_start when a character begins in the switch corner; touch_up acts on it and
	 * resets it.
	 */
	boolean bPreChangeScreen = false;
	/**
	 * Number of pointBuf entries used for recognition, capped at MAX_POINT_NUM; shared with
	 * normalize and recognizeLocal.
	 */
	private int pointBufSize = 0;
	/**
	 * Tell closePreConnection whether a network thread is still running or is waiting for the
	 * candidate choice.
	 */
	private boolean bSocketClientThreadStart = false;
	private boolean bSocketClientThreadWaiting = false;
	/**
	 * Candidate index chosen by the user, written by sendBackConfirmType and sent by
	 * SocketClientThread after its wait.
	 */
	private int selectedIndex;
	
	private boolean bRecognizedThroughNetwork = false;
	/**
	 * While true, CLEAR_VIEW does nothing; code sets it false just before posting messages that
	 * must clear the buffers.
	 */
	private boolean bWritingBoardViewClear = true;
	
	private long preEventTime = 0;
	/**
	 * Set when a touch began in the key band; the rest of that gesture goes to the service, and
	 * the down position is kept for the release.
	 */
	private boolean bIsKeyEventHappened = false;
	float mKeyEventX = 0;
	float mKeyEventY = 0;
	
	SocketClientThread socketClient;
	Timer timerRefreshDrawing;
	
	/**
	 * Creates the paint, buffers, recognizer and drawing helper; mService stays null until init.
	 */
	public HandWritingBoardView(Context context, AttributeSet attrs){
		super(context, attrs);

		mPaint = new Paint();
		mPaint.setColor(iPaintColor);
		mPaint.setStrokeWidth(iStrokeWidth);
		mPaint.setAntiAlias(true); 
		mPaint.setFilterBitmap(true);
		mPaint.setStyle(Paint.Style.STROKE);  
		mPaint.setStrokeCap(Paint.Cap.ROUND);	
		mPaint.setDither(true);
		
		pointBuf = new Vector<PointG>();
		strokeBuf = new Vector<Integer>();
        m_gPenLib = new gPenLib();
        mPath = new Path();
        mDrawPathNormal = new DrawPathNormal(this);
	}
	
	/**
	 * Must run before the first measure, touch or message, since all of those dereference
	 * mService.
	 */
	public void init(gPenIME service) {
		mService = service;
	}
	
	@Override 
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {  
        super.onSizeChanged(w, h, oldw, oldh);  
    }
	
	@Override 
	protected void onDraw(Canvas canvas) {
		// Each pen style draws the accumulated path with mPaint.
		switch(Integer.valueOf(sPenStyle).intValue()) {
		case 1:
			canvas.drawPath(mPath, mPaint);
			break;
		default:
			canvas.drawPath(mPath, mPaint);
			break;
		}
		super.onDraw(canvas);
    }
	
	@Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// input mode 4: full-screen handwriting
		if (mService.mInputMode == Values.INPUT_VIEW_WRITING_FS) {
			measuredWidth = mService.mInterfaceConfiguration.getHandwritingViewWidthFS();
			measuredHeight = mService.mInterfaceConfiguration.getHandwritingViewHeightFS();
		} else {
			measuredWidth = mService.mInterfaceConfiguration.getHandwritingViewWidth();
			measuredHeight = mService.mInterfaceConfiguration.getHandwritingViewHeight();
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
		
		// Settings are reloaded on every measure, so changes take effect the next time the view is
		// laid out.
		updateSettingsValue();
	}
	
	/**
	 * Clears only the drawn path and requests a redraw; the point buffers are emptied by the
	 * CLEAR_VIEW handler.
	 */
	public void clear() {
		mPath.reset();
		if(Integer.valueOf(sPenStyle).intValue() == 1 ||
				Integer.valueOf(sPenStyle).intValue() == 3 )
			invalidate();
		else
		{
			invalidate();			
		}
	}//redraw
	
	/**
	 * Begins a stroke: records the first point and its stroke offset, draws it, then handles the
	 * side effects of starting new input.
	 */
	private void touch_start(int x, int y, int interval, int press) {
		PointG curPoint = new PointG(x, y, interval, press);
		pointBuf.addElement(curPoint);
		strokeBuf.addElement(pointBuf.size());
		mDrawPathNormal.onTouchDown(x, y, mPath, mPaint, mCanvas);
		
		// Runs first: it cancels a pending send timer so this stroke joins the current character,
		// and releases or interrupts a previous network request.
		closePreConnection();
		// Only the first stroke of a new character commits the default candidate of the previous
		// one.
		if(strokeBuf!=null && strokeBuf.size()==1) {
            mService.pickDefaultCandidate();
            mService.setConfirmType(true);
            mService.dismissLenovoWordView();	//dismiss lenovo wordview when start a new handwritting
		}

		// Probes the server in the background on each stroke start while it is not known to be
		// ready.
		if(bServerReady == false)
		{
			isSocketServerReady readyCheck = new isSocketServerReady();
			new Thread(readyCheck).start();	
		}
		
		if(mService.getCandidateShowing()){
			mService.clearWritingCandidates();
		}
		
		// Only the very first point of a character can arm a board switch, and it must land in the
		// square of side switchAreaSize at the bottom-left of the current board. Example: with
		// area 60 and height 300, a start at (20, 270) arms it.
		int switchAreaSize = mService.mInterfaceConfiguration.getSwitchHandwritingModeArea();
		if(pointBuf.size() == 1 && bIsFullWritingboardEnable) {	//Switch HWV to FullHWV
			if(!mService.bIsFullScreenViewShowing) {
					if(curPoint.x < switchAreaSize && 
							curPoint.y > (mService.mInterfaceConfiguration.getBackgroundViewHeight() - switchAreaSize) && 
							curPoint.y < (mService.mInterfaceConfiguration.getBackgroundViewHeight())) {
						bPreChangeScreen = true;
					}
			} else {
				if(curPoint.x < switchAreaSize && 
						curPoint.y > (mService.mInterfaceConfiguration.getHandwritingViewHeightFS() - switchAreaSize) && 
						curPoint.y < (mService.mInterfaceConfiguration.getHandwritingViewHeightFS())) {
					bPreChangeScreen = true;
				}
			}			
		}
		
		// Posted to showErrorHandler, where what == 2 cancels the network-error toast.
		Message hMessage = new Message();
		hMessage.what = CONFIRM_TYPE;
		showErrorHandler.sendMessage(hMessage);
	}
	
	/**
	 * Adds a point to the current stroke; interval is the elapsed time since the previous event.
	 */
	private void touch_move(int x, int y, int interval, int press) {
		PointG curPoint = new PointG(x, y, interval, press);
		pointBuf.addElement(curPoint);
		mDrawPathNormal.onTouchMove(x, y, mPath, mPaint, mCanvas);
	}
	
	/**
	 * Ends a stroke by adding its last point and a separator, then either completes a board switch
	 * or schedules the send.
	 */
	private void touch_up(int x, int y, int interval, int press) {
		PointG curPoint = new PointG(x, y, interval, press);
		pointBuf.addElement(curPoint);
		pointBuf.addElement(new PointG(-1, 0, 0, 0));	//stroke separator
		mDrawPathNormal.onTouchUp(x, y, mPath, mPaint, mCanvas);
		
		// The switch happens only when the stroke also ends inside the same corner square; either
		// way the buffers are cleared and no recognition runs.
		int switchAreaSize = mService.mInterfaceConfiguration.getSwitchHandwritingModeArea();
		if(bPreChangeScreen) {	//bPreChangeScreen may be true when HWV switch to FullHWV or vervsa
			if(!mService.bIsFullScreenViewShowing) {
					if(curPoint.x < switchAreaSize && 
							curPoint.y > (mService.mInterfaceConfiguration.getBackgroundViewHeight() - switchAreaSize) && 
							curPoint.y < (mService.mInterfaceConfiguration.getBackgroundViewHeight())) {
						mService.switchWritingBoardMode(true);
					}
			} else {
				if(curPoint.x < switchAreaSize && 
						curPoint.y > (mService.mInterfaceConfiguration.getHandwritingViewHeightFS() - switchAreaSize) && 
						curPoint.y < (mService.mInterfaceConfiguration.getHandwritingViewHeightFS())) {
					mService.switchWritingBoardMode(false);
				}
			}
			bWritingBoardViewClear = false;	//lets the queued CLEAR_VIEW clear the point buffers
			Message hMessage = new Message();
			hMessage.what = CLEAR_VIEW;
			messageHandler.sendMessage(hMessage);
			bPreChangeScreen = false;
		} else {	//Send point buffer after the interval time
			// A fresh Timer each time; closePreConnection cancels it if another stroke starts
			// before iIntervalTime elapses. Example: an interval setting of 5 gives 500 ms.
			timerOn = true;
			timerSendPoints = new Timer();
			TimerTask task1 = new timertaskSendPoints();
			timerSendPoints.schedule(task1, iIntervalTime);
		}
	}
	
	
	/**
	 * Reports whether y falls in the bottom key band: one key height in landscape and two in
	 * portrait, measured up from the view's bottom. Example: height 400, key 50, portrait gives y
	 * >= 300.
	 */
	private boolean isKeyboardArea(float x, float y) {
		int yLocation = 0;
		if (mService.bIsLandScape) {
			yLocation = measuredHeight - mService.mInterfaceConfiguration.getHandwritingKeyHeightUp();
		} else {
			yLocation = measuredHeight - mService.mInterfaceConfiguration.getHandwritingKeyHeightUp() * 2;
		}
		if (y >= yLocation)
			return true;
		else
			return false;
	}
	
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {		
		float x = event.getX();
		float y = event.getY();
		long eventTime = event.getEventTime();
		// The first point of a stroke uses a fixed 18 ms interval; later points use the real gap
		// capped at 126 ms.
		int interval = 18;
		// Example: pressure 0.5 gives 63.
		int press = (int)(event.getPressure() * MAX_PRESS);
				
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			preEventTime = eventTime;
			// Keys are forwarded only when no character is being written and the full-screen board
			// is hidden, so strokes of a character already started can pass through the band.
			if (isKeyboardArea(x, y) && pointBuf.size() <= 0 && !mService.bIsFullScreenViewShowing) {
                // The copy has meta state 0 and is handed to the service as its own touch.
                MotionEvent keyboardEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_DOWN, event.getX(), event.getY(), 0);
                mService.dispatchTouchEvent(keyboardEvent);
                mKeyEventX = event.getX();
                mKeyEventY = event.getY();
                bIsKeyEventHappened = true;
            } else
            {
            	touch_start((int)x, (int)y, interval, press);
            }
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (bIsKeyEventHappened) {
				MotionEvent keyboardEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_MOVE, event.getX(), event.getY(), 0);
				mService.dispatchTouchEvent(keyboardEvent);
            } else {
            	// Example: events 40 ms apart give 40; events 300 ms apart give 126.
            	interval = (int)(eventTime - preEventTime);
                if(interval > MAX_TIME_INTERVAL)
                	interval = MAX_TIME_INTERVAL;
				touch_move((int)x, (int)y, interval, press);
				preEventTime = eventTime;
            }
			break;
		case MotionEvent.ACTION_UP:
            if (bIsKeyEventHappened) {
                MotionEvent keyboardEvent;
                // If the finger left the band, the release is sent at the down position so the key
                // that was pressed receives it.
                if (isKeyboardArea(x, y)) {
                	keyboardEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_UP, event.getX(), event.getY(), 0);
                } else {
                	keyboardEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_UP, mKeyEventX, mKeyEventY, 0);
                }
                mService.dispatchTouchEvent(keyboardEvent);
                bIsKeyEventHappened = false;
            } else {
            	interval = (int)(eventTime - preEventTime);
                if(interval > MAX_TIME_INTERVAL)
                	interval = MAX_TIME_INTERVAL;
				touch_up((int)x, (int)y, interval, press);
				preEventTime = eventTime;
            }
			break;
		}
		return true;
    }
	
	/**
	 * Tests whether a single stroke is a horizontal right-to-left line. maxSize includes the
	 * trailing separator and end marker, so maxSize-2 is the stroke's point count. Start, middle
	 * and last points must move left, the horizontal span must be at least five times the vertical
	 * span, and the average height must stay within 10 of the endpoints' mean. Example: (100,50),
	 * (60,52), (20,54) has a span of 80 against 4 and averages 52 against 52, so it passes.
	 */
	private boolean isGestureDelete(Vector<Point> pointBuf, int maxSize, int strokeSize) {
		boolean GD;
		int DELETEGESTURESTROKENUM = 1;
		int DELETEGESTUREPOINTNUM = 3;		
		if(strokeSize == DELETEGESTURESTROKENUM && maxSize-2 >= DELETEGESTUREPOINTNUM) {
			int DELETEGESTUREPOINTX = 5;
			int DELETEGESTUREPOINTY = 10;
			int x0 = pointBuf.elementAt(0).x;	//startPoint of the stroke
			int x1 = pointBuf.elementAt((int)((maxSize-2)*0.5)).x;	//point between the startPoint and endPoint
			int x2 = pointBuf.elementAt((maxSize-2)-1).x;	//endPoint of the stroke
			int y0 = pointBuf.elementAt(0).y;
			int y1 = pointBuf.elementAt((int)((maxSize-2)*0.5)).y;
			int y2 = pointBuf.elementAt((maxSize-2)-1).y;
			if(x2<x1 && x1<x0) {
				int tempX = Math.abs(x2-x0);
				int tempY = Math.abs(y2-y0); 
				if(tempX < DELETEGESTUREPOINTX*tempY) {	//horizontal extent must be at least 5 times the vertical one
					GD = false;
				} else {
					int aY = (y0+y1+y2)/3;
					int bY = (y0+y2)/2;	//the middle point (x1,y1) must lie near the line between startPoint and endPoint (<=10)
					if(Math.abs(aY - bY) > DELETEGESTUREPOINTY) {
						GD = false;
					} else {
						GD = true;
					}
				}
			} else {
				GD = false;
			}
		} else {
			GD = false;
		}
		return GD;
	}	
	
	
	/**
	 * Splits the board at half width and half height: top-left upper case, top-right lower case,
	 * bottom-left digits, bottom-right punctuation. The first point's quadrant is tested in that
	 * order, and every later real point must stay inside it, midlines included. Separators with x
	 * == -1 are skipped. A confined character returns one bit, from the MAIN set when getIsSBC is
	 * true and from the PUNCTUATION set otherwise; any other character gets all four bits of that
	 * set plus 0x0100 and mCharType. Example: a 400x300 board, all points within x <= 200 and y <=
	 * 150, SBC on gives 0x01.
	 */
	private int targetRange(Vector<PointG> pointBuf, int maxSize)
    {		
    	final int UPPERCASEMAIN = 0x01;
    	final int UPPERCASEPUNCTUATION = 0x02;
    	final int LOWERCASEMAIN = 0x0004;
    	final int LOWERCASEPUNCTUATION = 0x0008;
    	final int DIGITMAIN = 0x0010;
    	final int DIGITPUNCTUATION = 0x0020;
    	final int PUNCTUATIONMAIN = 0x0040;
    	final int PUNCTUATIONPUNCTUATION = 0x0080;
    	
    	
    	boolean bUPPERCASE = false, bLOWERCASE = false, bDIGIT = false, bPUNCTUATION = false;
    	int PUNCTUATIONX0;
    	int PUNCTUATIONY0;
    	int DIGITX1, DIGITY0;
    	int LOWERCASEX0, LOWERCASEY1;
    	int UPPERCASEX1, UPPERCASEY1;
    	
		int panelWidth = measuredWidth;
		int panelHeight = measuredHeight;
		
		UPPERCASEX1 = (int) (panelWidth * 0.5);
		UPPERCASEY1 = (int) (panelHeight * 0.5);
		LOWERCASEX0 = (int) (panelWidth * 0.5);
		LOWERCASEY1 = (int) (panelHeight * 0.5);
		DIGITY0 = (int) (panelHeight * 0.5);
		DIGITX1 = (int) (panelWidth * 0.5);
		PUNCTUATIONX0 = (int) (panelWidth * 0.5);
		PUNCTUATIONY0 = (int) (panelHeight * 0.5);
		
		if((pointBuf.elementAt(0).x <= UPPERCASEX1) && (pointBuf.elementAt(0).y <= UPPERCASEY1))
		{
			bUPPERCASE = true;	
			for (int pi = 1; pi < maxSize; pi++)
			{
				if ((pointBuf.elementAt(pi).x != -1) && ((pointBuf.elementAt(pi).x  > UPPERCASEX1) || (pointBuf.elementAt(pi).y > UPPERCASEY1)))
				{
					bUPPERCASE = false;
					break;
				}
			}			
	    }
		else if((pointBuf.elementAt(0).x >= LOWERCASEX0) && (pointBuf.elementAt(0).y <= LOWERCASEY1))
		{			
			bLOWERCASE = true;
			for (int pi = 1; pi < maxSize; pi++)
			{
				if ((pointBuf.elementAt(pi).x != -1) && ((pointBuf.elementAt(pi).x  < LOWERCASEX0) || (pointBuf.elementAt(pi).y > LOWERCASEY1)))
				{
					bLOWERCASE = false;
					break;
				}
			}
		}
		else if((pointBuf.elementAt(0).x <= DIGITX1) && (pointBuf.elementAt(0).y >= DIGITY0))
		{
			bDIGIT = true;
			for (int pi = 1; pi < maxSize; pi++)
			{
				if ((pointBuf.elementAt(pi).x != -1) && ((pointBuf.elementAt(pi).x  > DIGITX1) || (pointBuf.elementAt(pi).y < DIGITY0)))
				{
					bDIGIT = false;
					break;
				}
			}			
		}
		else if((pointBuf.elementAt(0).x >= PUNCTUATIONX0) && (pointBuf.elementAt(0).y >= PUNCTUATIONY0)) 
		{			 
			bPUNCTUATION = true;
			for (int pi = 1; pi < maxSize; pi++)
			{
				if ((pointBuf.elementAt(pi).x != -1) && ((pointBuf.elementAt(pi).x  < PUNCTUATIONX0) || (pointBuf.elementAt(pi).y < PUNCTUATIONY0)))
				{
					bPUNCTUATION = false;
					break;
				}
			}
		}					
					
    	int iRet = 0;  
    	
    	if(mService.getIsSBC()) 	//SBC Status
    	{
	    	if		  (bUPPERCASE)		iRet = UPPERCASEMAIN;
	    	else if(bLOWERCASE)			iRet = LOWERCASEMAIN;
	    	else if (bDIGIT)			iRet = DIGITMAIN;
	    	else if(bPUNCTUATION)		iRet = PUNCTUATIONMAIN;
	    	else						iRet = UPPERCASEMAIN | LOWERCASEMAIN | DIGITMAIN | PUNCTUATIONMAIN | 0x0100 | mCharType;
    	}
    	else 
		{		   		
    		if		   (bUPPERCASE)		iRet = UPPERCASEPUNCTUATION;
	    	else if(bLOWERCASE)			iRet = LOWERCASEPUNCTUATION;
	    	else if (bDIGIT)			iRet = DIGITPUNCTUATION;
	    	else if(bPUNCTUATION)		iRet = PUNCTUATIONPUNCTUATION;
	    	else						iRet = UPPERCASEPUNCTUATION | LOWERCASEPUNCTUATION | DIGITPUNCTUATION | PUNCTUATIONPUNCTUATION | 0x0100 | mCharType;	    	
		}
    	
        return iRet;
    }

	
	/**
	 * Returns 2 or -1. The size test counts the whole buffer, separators included, so fewer than
	 * 10 entries means at most 7 drawn points; after the first point, points with x or y <= 0 are
	 * ignored. Example: a 15 by 18 box gives 225 + 324 = 549 < 625, a diagonal under 25 pixels.
	 */
	private int gestureDetect(Vector<PointG> pointBuf, int maxSize, int strokeSize) {
		int GD;
	      if(strokeSize != 1){
			  GD = -1;
			  return GD;
		  }

	      if (pointBuf == null || pointBuf.isEmpty()){	
				return -1;
		  }
	      
	      // In full-screen mode a very small single stroke is reported as gesture 2
	      if (pointBuf.size() < 10 && mService.mInputMode == Values.INPUT_VIEW_WRITING_FS)
	      {	    	  
	    	  int minx = pointBuf.get(0).x;
	    	  int miny = pointBuf.get(0).y;
	    	  int maxx = pointBuf.get(0).x;
	    	  int maxy = pointBuf.get(0).y;
			  for( int index=1; index<pointBuf.size(); index++)
			  {
			    	if ((pointBuf.get(index).x > 0) && (pointBuf.get(index).y > 0))
			    	{
				        if ( pointBuf.get(index).x < minx)
							minx = pointBuf.get(index).x;
				        if ( pointBuf.get(index).y < miny)
							miny = pointBuf.get(index).y;
				        if ( pointBuf.get(index).x > maxx)
							maxx = pointBuf.get(index).x;
				        if ( pointBuf.get(index).y > maxy)
							maxy = pointBuf.get(index).y;
			    	} 
			  }
			  
			  if( (maxx-minx)*(maxx-minx) + (maxy-miny)*(maxy-miny) < 625 )
			  {			  
			    	GD = 2;
			    	return GD;
			  }
	      }
		  
		  GD = -1;
		  return GD;	
			
	}
	
	/**
	 * Runs on the thread that created the view; worker threads post here to show or cancel the
	 * network-error toast and to show server candidates, passed as the StringBuilder in msg.obj.
	 */
	Handler showErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			switch (msg.what) {
			case 1:
				mService.toastNetworkError();
				break;
			case 2:
				mService.cancelNetErrToast();
				break;
			case -1:
				mService.showQuickRecgCandidates((StringBuilder) msg.obj);
				break;
			}
		}
	};
	
	/**
	 * Handles buffer work in order on the creating thread: CLEAR_VIEW empties the character,
	 * SEND_POINT decides how to recognize it, and CONFIRM_TYPE resets the request header.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			switch (msg.what) {
			case CLEAR_VIEW:
				// Only the first of several queued CLEAR_VIEW messages clears; each clearing is
				// armed by setting bWritingBoardViewClear to false beforehand.
				if( !bWritingBoardViewClear )
				{					
					bWritingBoardViewClear = true;

					pointBuf.clear();
					strokeBuf.clear();
					HandWritingBoardView.this.clear();
				}
				break;
			case SEND_POINT:
				message = "";
				
				// End marker; with it, a single tap (start point, end point, separator) has
				// exactly 4 entries and is discarded below.
				pointBuf.addElement( new PointG(-1, -1, 0, 0) );
				pointBufSize = pointBuf.size();
				
				// Entries past 500 are left out of both the request and local recognition.
				if(pointBufSize > MAX_POINT_NUM)
					pointBufSize = MAX_POINT_NUM;
								
				if(pointBufSize <= MIN_POINT_NUM)
				{
					Message hMessage = new Message();
					hMessage.what = CLEAR_VIEW;
					messageHandler.sendMessage(hMessage);
					break;
				}
				
				/*----------------Start RealTime Gesture Detect---------------*/
				int GD = HandWritingBoardView.this.gestureDetect(pointBuf, pointBufSize, strokeBuf.size());

				if( GD == 0 ) {	//swipe right
					mService.swipeRight();
									
					Message hMessage = new Message();
					hMessage.what = CLEAR_VIEW;
					messageHandler.sendMessage(hMessage);
					break;
				} else if( GD == 1 ) {	//swipe left
					mService.swipeLeft();
					
					Message hMessage = new Message();
					hMessage.what = CLEAR_VIEW;
					messageHandler.sendMessage(hMessage);
					break;
				} else if( GD == 2 ) {
					Message hMessage = new Message();
					hMessage.what = CLEAR_VIEW;
					messageHandler.sendMessage(hMessage);
					mService.handleClose();
					break;
				}
				/*---------------End RealTime Gesture Detect-----------------*/
				
				
				mTargetType = (char) HandWritingBoardView.this.targetRange(pointBuf, pointBufSize);
				
				bRecognizedThroughNetwork = false;
				
				
				// A character confined to one quadrant gets a single-bit type and is recognized
				// locally; combined types go to the server when it is ready.
				if(mTargetType == 0x0008 || mTargetType == 0x0004 || mTargetType == 0x0002
						|| mTargetType == 0x0001 
						|| mTargetType == 0x0020
						|| mTargetType == 0x0010
						|| mTargetType == 0x0080
						|| mTargetType == 0x0040	) {
					RecognizeLocalThread recClient = new RecognizeLocalThread();
					new Thread(recClient).start();
					break;
				}

				
				if(bServerReady == false)
				{
					RecognizeLocalThread recClient = new RecognizeLocalThread();
					new Thread(recClient).start();
					break;
				}
					
				// There is no break here, so local recognition starts and the network request
				// below is still built and sent.
				if(bServerActive == false)
				{
					RecognizeLocalThread recClient = new RecognizeLocalThread();
					new Thread(recClient).start();
				}
				
				String userID;
				if (sRegisterName != null) {
					userID = sRegisterName;
				} else {
					userID = mService.getUserID();
				}
				// The ID length goes out as one char, followed by the ID itself.
				char IDLength = (char) userID.length();
				message += SIGNATURE + IDLength + userID; //identify and userID
				char sentTargetType;
				// Each character style maps to a fixed char sent after the recognize method;
				// unknown styles use the traditional value.
				switch(Integer.parseInt(sCharStyle, 10)) {
				case CHAR_STYLE_CHINESE_SIMPLIFIED: sentTargetType = '\u6800';
					break;
				case CHAR_STYLE_CHINESE_TRADITIONAL: sentTargetType = '\ub000';
					break;
				case CHAR_STYLE_MIXED: sentTargetType = '\ua800';
					break;
				default: sentTargetType = '\ub000';
					break;
				}
				message = message + recognizeMethod + sentTargetType;
				
				// calculate strokes
				int strokeBufSize = strokeBuf.size();
				// Stroke offsets are included only while they fall inside the possibly truncated
				// buffer, and the count sent is how many were kept. Example: offsets 1 and 7 with
				// pointBufSize 12 send a count of 2 and then chars 1 and 7.
				int strokeLineOffset = 0;
				String tmpMessage = "";
				int i;
				for(i=0; i<strokeBufSize; i++) {
					strokeLineOffset = strokeBuf.elementAt(i);
					if( strokeLineOffset < pointBufSize ) {
						tmpMessage += (char)strokeLineOffset;
					} else {
						break;
					}
				}
				message += (char)i + tmpMessage; 
				
				// Point count, then 4 chars per entry from normalize, which also fills size with
				// the bounding box width and height.
				message += (char)pointBufSize;				
				
				int[] size = new int[2];		
				
				message += HandWritingBoardView.this.normalize(size);
								
				// Screen ydpi is truncated to a char, followed by the box width and height in
				// pixels.
				message = message + (char)mService.mDm.ydpi + (char)size[0] + (char)size[1];
				
				// A new thread for each character; socketClient lets closePreConnection and
				// sendBackConfirmType reach it.
				socketClient = new SocketClientThread();
				socketClient.start();
				break;
			case CONFIRM_TYPE:
				// Resets the shared request to the header plus the confirm char; userID and
				// IDLength reuse variables declared in the SEND_POINT case, which share the
				// switch's scope.
				message = "";
				userID = "";
				if (sRegisterName != null) {
					userID = sRegisterName;
				} else {
					userID = mService.getUserID();
				}
				IDLength = (char) userID.length();
				message += SIGNATURE + IDLength + userID + iHCR_CONFIRM;
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Maps the first pointBufSize entries into a 1..126 box. The bounding box of the real points
	 * is widened by 2 on each side, and size receives its width and height. Each entry becomes x,
	 * y, interval and press as chars, each offset by 1. Example: x from 10 to 110 gives MinX 8 and
	 * width 105, so x 10 becomes 2*126/105+1 = 3 and x 110 becomes 102*126/105+1 = 123. Separators
	 * encode as x 0, y 1 and the end marker as 0, 0.
	 */
	private String normalize(int[] size)
	{
		int MinX = 32767, MinY = 32767, MaxX = 0, MaxY = 0;
		PointG curPoint = new PointG(0,0,0,0);
		
		int i;
		for (i=0; i<pointBufSize; i++) {
			curPoint = pointBuf.elementAt(i);
			if(curPoint.x != -1) {
				if(curPoint.x < MinX){
					MinX = curPoint.x;
				}
				if(curPoint.y < MinY){
					MinY = curPoint.y;
				}
				if(curPoint.x > MaxX){
					MaxX = curPoint.x;
				}
				if(curPoint.y > MaxY){
					MaxY = curPoint.y;
				}
			}
		}
		
		MinX = MinX - 2;
		MinY = MinY - 2;
		MaxX = MaxX + 2;
		MaxY = MaxY + 2;
		size[0] = MaxX-MinX+1;
		size[1] = MaxY-MinY+1;
		
		//msgObj arranged by x,y,interval,press
		char[] temps = new char[pointBufSize*4];
		for (i=0; i<pointBufSize; i++) {
			curPoint = pointBuf.elementAt(i);	
			if(curPoint.x != -1) {
				temps[i*4] = (char) ((curPoint.x - MinX) * NORMALIZE_SIZE / size[0] + 1);	//x
				temps[i*4+1] = (char) ((curPoint.y - MinY) * NORMALIZE_SIZE / size[1] + 1);		//y
			} else {
				temps[i*4] = (char) (curPoint.x+1);
				temps[i*4+1] = (char) (curPoint.y+1);
			}
			temps[i*4+2] = (char) (curPoint.interval + 1);	//interval
			temps[i*4+3] = (char) (curPoint.press + 1);		//press
		}
		return new String(temps);
	}
	
	
	/**
	 * Runs recognizeLocal off the UI thread; any exception it throws is caught and dropped.
	 */
	class RecognizeLocalThread extends Thread {
		@Override
		public void run() {
			try {				
                recognizeLocal();
			} catch (Exception e) {
				;
			}
		}
	}
	

	/**
	 * Tries every address with every port, allowing 1 s to connect and 0.7 s to read. A pair
	 * counts as ready only if the first read of up to 50 chars is exactly "AVAILABLE". When an
	 * address is set in Settings it is used on all 7 outer passes, so only its three ports are
	 * tried, repeatedly.
	 */
	class findAvailableServerAddress extends Thread {	//this function cost a long time for checking every address

		@Override
		public void run() {
			char cSize = 1;
			String rMessage = "";
			// Probe request: the signature plus a char of value 1, the same as in
			// isSocketServerReady.
			rMessage += SIGNATURE + cSize;
			
			for(int i=0; i<TOTAL_ADDRESS_NUM; i++) {
				mServerAddress = Settings.isServerAddressSet() ? Settings.getServerAddress() : SERVER_ADDRESS_ARRAY[i];
				for(int j=0; j<TOTAL_PORT_NUM; j++) {
					mServerPort = SERVER_PORT_ARRAY[j];
					Socket readySocket = new Socket();
					BufferedReader br = null;	// this thread's own streams
					PrintWriter out = null;
					try {
						readySocket.connect(new InetSocketAddress(mServerAddress, mServerPort),
								1000);
						readySocket.setSoTimeout(700);
						
						out = new PrintWriter(new BufferedWriter(
								new OutputStreamWriter(readySocket.getOutputStream())), true);
						out.write(rMessage);
						out.flush();
						string: {
							br = new BufferedReader(new InputStreamReader(readySocket.getInputStream()));
							StringBuilder rComposing = new StringBuilder();
							// temp string
							rComposing.setLength(0);
							char[] readBuffer = new char[50];
							int size = br.read(readBuffer);
							for (int k = 0; k < size; k++) {
								rComposing.append(readBuffer[k]);
							}
							//reading status comparing
							if(rComposing.toString().equals("AVAILABLE")) {
								bServerReady = true;
								// Pushing both counters past their bounds ends both loops once the
								// finally block has closed this socket.
								i = TOTAL_ADDRESS_NUM + 1;
								j = TOTAL_PORT_NUM + 1;
								break string;
							} else {
								bServerReady = false;
							}
						}
					} catch (SocketTimeoutException ste) {
						bServerReady = false;
						Log.i(TAG, ste.toString());
						continue;
					} catch (IOException ioe) {
						bServerReady = false;
						Log.i(TAG, ioe.toString());
						continue;
					} finally {
						try {
							if (br != null)
								br.close();
							if (out != null)
								out.close();
							if (readySocket != null) {
								readySocket.close();
							}
						} catch (IOException e) {
							Log.i(TAG, e.toString());
						}
					}
				}
			} 
			return;
		}
	}
	
		
	/**
	 * Probes the current endpoint, allowing 1.5 s to connect and 1 s to read, and sets
	 * bServerReady from whether the reply is exactly "AVAILABLE". Each call increments the counter
	 * and a success resets it; once it exceeds 10 while the server is still not ready, a full scan
	 * starts and the counter resets. Example: the 11th stroke start since the last success or scan
	 * launches findAvailableServerAddress.
	 */
	class isSocketServerReady extends Thread {

		@Override
		public void run() {
			serverNotReadyCount++;
			if(serverNotReadyCount>MAX_NOT_READY_COUNT && bServerReady==false) {	// check other addresses
				findAvailableServerAddress serverSearch = new findAvailableServerAddress();
				new Thread(serverSearch).start();
				serverNotReadyCount = 0;
			}
			
			Socket readySocket = new Socket();
			BufferedReader br = null;	// this thread's own streams
			PrintWriter out = null;

			try {
				readySocket.connect(new InetSocketAddress(mServerAddress, mServerPort),
						1500);
				readySocket.setSoTimeout(RECEIVE_TIME+500);
				
				char cSize = 1;
				String rMessage = "";
				rMessage += SIGNATURE + cSize;
				out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(readySocket.getOutputStream())), true);
				out.write(rMessage);
				out.flush();
				
				br = new BufferedReader(new InputStreamReader(readySocket.getInputStream()));
				StringBuilder rComposing = new StringBuilder();
				// temp string
				rComposing.setLength(0);
				char[] readBuffer = new char[50];
				int size = br.read(readBuffer);	//this "read" may cost too much time if the server is too busy
				for (int k = 0; k < size; k++) {
					rComposing.append(readBuffer[k]);
				}
				//reading status comparing
				if(rComposing.toString().equals("AVAILABLE")) {
					bServerReady = true;
					serverNotReadyCount = 0;
				} else {
					bServerReady = false;
				}
			} catch (SocketTimeoutException ste) {
				bServerReady = false;
			} catch (IOException ioe) {
				bServerReady = false;
			} finally {
				try {
					if (br != null)
						br.close();
					if (out != null)
						out.close();
					if (readySocket != null) {
						readySocket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			return;
		}
	}
	
	/**
	 * Sends the request built by SEND_POINT; on a usable reply it shows the candidates and later
	 * reports the user's choice on the same socket. run is synchronized on this thread object, so
	 * wait releases that monitor and wakeUpThread, which locks the same object, can notify it.
	 */
	class SocketClientThread extends Thread {
 
		@Override
		public synchronized void run() {
			bSocketClientThreadStart = true;
			
			bRecognizedThroughNetwork = false;
			Timer timer = new Timer();
			TimerTask task1 = new TimerTask() {
				@Override
				public void run() {
					
				}
			};
			timer.schedule(task1, LOCAL_WAIT_TIME);	//The time-out of recognizing locally is 400 milliseconds

			Socket socket = new Socket();
			BufferedReader br = null;	// this thread's own streams
			PrintWriter out = null;
			try {
				socket.connect(new InetSocketAddress(mServerAddress, mServerPort),
						CONNECT_TIME);
				// A reply slower than 500 ms throws SocketTimeoutException, which marks the server
				// not ready so later characters use local recognition.
				socket.setSoTimeout(RECEIVE_TIME);
				
				out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(socket.getOutputStream(), "UTF-8")), true);
				out.write(message);
				out.flush();
				
				
				br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				StringBuilder wComposing = new StringBuilder();
				// temp string
				wComposing.setLength(0);
				char[] readBuffer = new char[50];
				int size = br.read(readBuffer);	//this "read" may cost too much time if the server is too busy
				for (int i = 0; i < size; i++) {
					wComposing.append(readBuffer[i]);
				}
				//recognition status comparing
				if(wComposing.toString().equals(NULL_STRING) == false && wComposing.toString().length() >= 2) {
					timer.cancel();
					bRecognizedThroughNetwork = true;
				} else {
					timer.cancel();	//finish the recognition locally
					bServerActive = false;
				}
				
				Message hMessage = new Message();
				hMessage.what = -1;
				hMessage.obj = wComposing;
				if(bRecognizedThroughNetwork)
					showErrorHandler.sendMessage(hMessage);
				// Default choice if nobody notifies within the wait.
				selectedIndex = 0;	//the first candidate text in the Candidates bar
				try {
					bSocketClientThreadWaiting = true;
					// Returns when sendBackConfirmType notifies, after 4 s, or on an interrupt
					// from closePreConnection; in each case the confirmation below is still sent.
					wait(THREAD_WAIT_TIME);	//waiting confirm selectedIndex
				} catch (InterruptedException e) {
					bSocketClientThreadWaiting = false;
				} 
				bSocketClientThreadWaiting = false;
				String sendMessage = "";
				// Sent 1-based and split into low and high 16 bits. Example: index 2 goes out as 3
				// and 0.
				selectedIndex++;
				char selectedIndexLow = (char)selectedIndex;
				char selectedIndexHigh = (char)(selectedIndex>>16);
				sendMessage += SIGNATURE + (char)0x0006 + selectedIndexLow + selectedIndexHigh;
								
				if(sendMessage != "") {					
					out = new PrintWriter(new BufferedWriter(
							new OutputStreamWriter(socket.getOutputStream(),"UTF-8")), true);
					out.write(sendMessage);
					out.flush();
				}			              
			} catch (SocketTimeoutException ste) {
				// Any network failure sets bServerReady to false, so the next stroke start probes
				// the server again.
				bServerReady = false;
				bSocketClientThreadStart = false;
			} catch (IOException ioe) {
				bServerReady = false;
				bSocketClientThreadStart = false;
			} finally {
				timer.cancel();	//also when the connection or read fails
				try {
					if (br != null)
						br.close();
					if (out != null)
						out.close();
					if (socket != null) {
						socket.close();	
					}
					bSocketClientThreadStart = false;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Ends a previous network exchange before new input: a thread waiting for the choice is woken
	 * with index 0, a thread still talking to the server is interrupted and detached, and a
	 * pending send timer is cancelled.
	 */
	public void closePreConnection()
	{
		if( bSocketClientThreadWaiting ) {
			bSocketClientThreadWaiting = false;
			// The thread is woken only if its reply was recognized; otherwise sendBackConfirmType
			// does nothing.
			sendBackConfirmType(0);
		} else if ( bSocketClientThreadStart ) {
			if( socketClient != null ) {
				bSocketClientThreadStart = false;
				Thread remove = socketClient;
				socketClient = null;
				remove.interrupt();
			}
		}
		
		if( timerOn ) {
			timerOn = false;
			timerSendPoints.cancel();
		}
	}
	
	/*
	 * Local recognition via gPenLib
	 */
	public int recognizeLocal() {	
	
		// Copies x and y of each used entry, separators included, into a flat array and passes it
		// to the library with mTargetType. Returns -1 if the buffer shrank meanwhile, on an "fff"
		// result, or when the service consumes the first char as a gesture. Every path except the
		// shrunken buffer posts CLEAR_VIEW.
		int ptNum = pointBufSize;
		int[] pt = new int[ptNum * 2];

      	for (int i = 0; i < ptNum; i++) {
      		pt[i] = 0;
      	}
      	
  	// The UI thread may have cleared the buffer since pointBufSize was set; then nothing is
  	// recognized and nothing is cleared.
  	if(pointBuf.size() < ptNum)
  		return -1;
      for (int i = 0; i < ptNum; i++) {        	
           pt[i * 2 + 0] = pointBuf.elementAt(i).x;
           pt[i * 2 + 1] = pointBuf.elementAt(i).y;
      }

      flagTest = 1;  
      
      // Room for 20 chars, which later become 20 bytes.
      final int MAX_CHARCAT_BUFFERSIZE = 2 * 10;
      char[] cs = new char[MAX_CHARCAT_BUFFERSIZE];
      switch(mRecognizationApproach) {
      case NORMAL_APPROACH:
    	  cs = m_gPenLib.iRecognize(pt, ptNum, mTargetType, 2); 
     	break;
      default:
    	  cs = m_gPenLib.iRecognize(pt, ptNum, mTargetType, 2);
    	  break;
      }
      
      // A result starting with three 'f' chars is treated as no result.
      if(cs[0] == 'f' && cs[1] == 'f' && cs[2] == 'f') {
    	  Message hMessage = new Message();
    	  hMessage.what = CLEAR_VIEW;
    	  messageHandler.sendMessage(hMessage);
    	  return -1;
      }
      if(mService.handleGesture(cs[0]) == 0)	//handle gesture
      {
    	  Message hMessage = new Message();
    	  hMessage.what = CLEAR_VIEW;
    	  messageHandler.sendMessage(hMessage);
    	  
    	  return -1;
      }
      byte[] cs1 = new byte[MAX_CHARCAT_BUFFERSIZE];
      int ci = 0;
      // Each char is cut to its low 8 bits, and at most 20 are kept.
      for(int i=0; i<cs.length; i++) {
    	  cs1[ci] = (byte) cs[i];

    	  ci++;
    	  if(ci>=MAX_CHARCAT_BUFFERSIZE)
    		  break;
      }
      
      String text1 = "";
	  try {
		// If the platform lacks this charset, text1 stays empty and no candidates are shown.
		text1 = new String(cs1, "unicode");
	  } catch (UnsupportedEncodingException e) {
	  }
      
      StringBuilder text = new StringBuilder();
      
      if(text1.length() != 0) {
		  String s = null;
		  // In traditional style the first candidate goes through HanziTools; a non-null result is
		  // placed first, and original candidates that already occur in it are dropped. Example: s
		  // "AB" and text1 "ACD" give "ABCD".
		  if(Integer.parseInt(sCharStyle, 10) == CHAR_STYLE_CHINESE_TRADITIONAL) {
			  s = HanziTools.getInstance().processTradition(text1.substring(0, 1));
		  }
		  if(s == null) {
			for(int i=0; i<text1.length(); i++) {
				text.append(text1.charAt(i));
			}
		  } else {
			  text.append(s);
			
			  for(int i=0; i<text1.length(); i++) {
				if(s.indexOf(text1.substring(i, i+1)) != -1) {
					continue;
				}
				text.append(text1.charAt(i));
			  }
		  }
		}
      
      // A result equal to NULL_STRING is not shown, but the board is still cleared.
      if(!text.toString().equals(NULL_STRING)) {
          mService.showWritingCandidates(text);    
      }
     
      Message hMessage = new Message();
      hMessage.what = CLEAR_VIEW;
      messageHandler.sendMessage(hMessage);
        
      return 0;
	}	
	
	
	/**
	 * Runs on the Timer thread once the pen has stayed up for iIntervalTime; it only sets a flag
	 * and posts, leaving buffer work to messageHandler.
	 */
	class timertaskSendPoints extends TimerTask
	{
		public void run()
		{
			bWritingBoardViewClear = false;	//otherwise the points in the queue will be cleared when the lines are not displayed in the canvas
            mService.setConfirmType(false);
			Message hMessage = new Message();
			hMessage.what = SEND_POINT;
			messageHandler.sendMessage(hMessage);
		}
	}
	
	/**
	 * Records the chosen candidate and wakes the waiting network thread from a separate thread;
	 * ignored unless the current candidates came from the server.
	 */
	public void sendBackConfirmType(int index) {
		if( bRecognizedThroughNetwork ) {
			selectedIndex = index;
			wakeUpThread runThread = new wakeUpThread(socketClient);
			new Thread(runThread).start();
		}
	}
	
	/**
	 * Notifies the given SocketClientThread while holding its monitor, as notify requires; a null
	 * thread, as after closePreConnection detached it, does nothing.
	 */
	class wakeUpThread extends Thread {
		private SocketClientThread socketThread;
		
		public wakeUpThread(SocketClientThread socketclientThread) { 
	        this.socketThread = socketclientThread;
		}

		public void run() {
			if( socketThread != null ) {
				synchronized (socketThread) {
					socketThread.notify();
				}
			}
		}
	}
	
	/**
	 * Reloads preferences into the fields and the paint, and selects the recognition parameters
	 * from the character style.
	 */
	public void updateSettingsValue() {
		bIsFullWritingboardEnable = Settings.getFullWritingboard();	
		sPenStyle = Settings.getPenStyle();	//Settig Preference = Handwriting style
		iPaintColor = Settings.getPaintColor();
		// Stroke width is the setting times screen density, then divided by ten rounding up.
		// Example: 40 at density 1.5 gives 60, then 59/10+1 = 6.
		iStrokeWidth = (int) (Settings.getStrokeWidth() * mService.mInterfaceConfiguration.getScreenDensity());
		iStrokeWidth = (iStrokeWidth - 1) / 10 + 1;
		iIntervalTime = Settings.getIntervalTime();		//initiate the interval time here
		// The setting is in tenths of a second, so 5 becomes 500 ms.
		iIntervalTime = iIntervalTime * 100;
		
		sCharStyle = Settings.getCharStyle();	//SIMPLIFIED etc
		sRegisterName = Settings.getRegisterName();
		
		mPaint.setColor(iPaintColor);
		mPaint.setStrokeWidth(iStrokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		// Added into the combined target type built by targetRange.
		mCharType = 0x0400;
		
		switch(Integer.parseInt(sCharStyle, 10)) {	
		case CHAR_STYLE_CHINESE_SIMPLIFIED: mRecognizationApproach = NORMAL_APPROACH;
				recognizeMethod = iHCR_CONFIRM;
				m_gPenLib.iSetVersion(gPenLib.GPEN_VER_SIMPLIFIED);
				mService.sLenovoType = LenovoWord.CHINESE_SIMPLIFIED;
					break;
		case CHAR_STYLE_CHINESE_TRADITIONAL: mRecognizationApproach = NORMAL_APPROACH;
				recognizeMethod = iHCR_CONFIRM;
				m_gPenLib.iSetVersion(gPenLib.GPEN_VER_TRADITIONAL);
				mService.sLenovoType = LenovoWord.CHINESE_TRADITIONAL;
					break;
		case CHAR_STYLE_MIXED: mRecognizationApproach = NORMAL_APPROACH;
				recognizeMethod = iHCR_CONFIRM;
				m_gPenLib.iSetVersion(gPenLib.GPEN_VER_MIX);
				mService.sLenovoType = LenovoWord.SIM_TRA_MIXED;
					break;
		// Style 4 switches to the rotation approach and leaves the library version as it was.
		case 4: mRecognizationApproach = ROTATION_APPROACH;
				recognizeMethod = iHCR_CONFIRM;
				mService.sLenovoType = LenovoWord.CHINESE_SIMPLIFIED;
					break;
		default: mRecognizationApproach = NORMAL_APPROACH;
				recognizeMethod = iHCR_CONFIRM;
				m_gPenLib.iSetVersion(gPenLib.GPEN_VER_SIMPLIFIED);
				mService.sLenovoType = LenovoWord.CHINESE_SIMPLIFIED;
					break;
		}
	}
	
	/**
	 * Applies the colour at once and saves it; the next updateSettingsValue reloads it from
	 * Settings.
	 */
	public void setStrokeColor(int paintColor) {
		mPaint.setColor(paintColor);
        Settings.setPaintColor(paintColor);
	}
	
	/**
	 * Loads the library classifier, then sets its parameter and the traditional version, and
	 * returns the load result. A later updateSettingsValue resets the version for styles other
	 * than 4.
	 */
	public int loadRegClassifier() {
		int ret = m_gPenLib.iSetClassifier();
		m_gPenLib.iSetParameter(1450);
		m_gPenLib.iSetVersion(gPenLib.GPEN_VER_TRADITIONAL); 
		return ret;
	}
	
	/**
	 * Returns the library's release result.
	 */
	public int releaseRegClassifier() {
		int ret = m_gPenLib.iReleaseClassifier();
		return ret;
	}
	
	

}
