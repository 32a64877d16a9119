package net.zenlarel.scutgPen.IM;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.InputMethodService;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.zenlarel.android.cappuccino.R;
import net.zenlarel.eng.EngIME;
import net.zenlarel.pinyin.PinyinIME;
import net.zenlarel.scutgPen.Setting.Settings;
import net.zenlarel.scutgPen.Setting.SettingsActivity;
import net.zenlarel.scutgPen.Setting.SystemSettingController;
import net.zenlarel.scutgPen.ui.BackgroundView;
import net.zenlarel.scutgPen.ui.InterfaceConfiguration;
import net.zenlarel.voicerecognition.VoiceController;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Every gPenKeyboardView built here is given this service as its OnKeyboardActionListener, so all
 * key, long-press and swipe callbacks from every mode arrive in the methods below.
 */
public class gPenIME extends InputMethodService implements gPenKeyboardView.OnKeyboardActionListener {

	/**
	 * Returned by getUserID only when the hardware lookup also yields null; the value is used as
	 * it stands.
	 */
	private static final String DEFAULTUSERID = "02005e000001";
	public static final String TAG = "gPenIME";
	// views
	private LinearLayout mInputView;
	/**
	 * Children are added in the order handwriting, QWERTY, T9, symbol, full-screen handwriting,
	 * mixed, so child index 0 to 5 equals mInputMode, and initInputView relies on this when it
	 * calls setDisplayedChild(mInputMode).
	 */
	private ViewFlipper mInputViewFlipper;
	/**
	 * Panel above the docked handwriting keyboard; its measured height is the vertical offset that
	 * dispatchTouchEvent removes before forwarding touches to the keyboard.
	 */
	private BackgroundView mBackgroundView;
	private LinearLayout mInputViewHandwriting;
	/**
	 * Keyboard under the docked writing panel; it shows mHandwritingKeyboardPort or
	 * mHandwritingKeyboardLand depending on bIsLandScape, and setSBC and setEnterKeyState re-set
	 * it so changed key icons are drawn.
	 */
	private gPenKeyboardView mHandwritingKeyboardView;
	private LinearLayout mInputViewHandwritingFS;
	private gPenKeyboardView mHandwritingKeyboardViewFS;
	/**
	 * The two message views of the full-screen layout; each is handed this service in
	 * initHandwritingInputViewFS.
	 */
	private MessageView mMessageViewFS;
	private MessageView mMessageViewFS2;
	private LinearLayout mInputViewQwerty;
	private gPenKeyboardView mQwertyKeyboardView;
	private LinearLayout mInputViewTnight;
	private gPenKeyboardView mTnightKeyboardView;
	private gPenKeyboardView mTnightKeyboardViewLeft;
	private gPenKeyboardView mTnightKeyboardViewUp;
	private LinearLayout mInputViewSymbol;
	private gPenKeyboardView mSymbolKeyboardView;
	private LinearLayout mInputViewMixed;
	private gPenKeyboardView mMixedKeyboardView;
	/**
	 * Docked writing board, shown inside mWritingPopupWindow and created once in
	 * createWritingPopupWindow; it is also where selection feedback is sent through
	 * sendBackConfirmType.
	 */
	private HandWritingBoardView mHandWritingBoardView;
	private HandWritingBoardView mHandWritingBoardViewFS;
	/**
	 * Popup that floats the docked writing board over the input view; it cannot be shown until the
	 * input view has a window token, which is why it is opened through mPopupTimer.
	 */
	private PopupWindow mWritingPopupWindow;
	private PopupWindow mWritingPopupWindowFullScreen;
	/**
	 * Shows the pinyin letters or spelling list above the QWERTY or T9 view; it is inflated again
	 * each time createPinyinPopupWindow runs in onStartInput.
	 */
	private SpellingViewContainer mSpellingViewContainer;
	private PopupWindow popupCandidateWindowPortrait;
	private PopupWindow popupLenovoWordWindow;
	private LinearLayout candidateViewPortrait;
	/**
	 * Candidate strip used in every mode; setSuggestions fills it and showCandidatesWindowPortrait
	 * places it according to orientation and mode.
	 */
	private CandidateViewContainer mCandidateViewPortrait;
	private LinearLayout lenovowordView;
	/**
	 * Second candidate strip, marked with setType(1), that shows the words from mLenovoList after
	 * a character is committed.
	 */
	private CandidateViewContainer mLenovoWordView;
	private LinearLayout candidateLayoutPortrait;
	private LinearLayout lenovowordLayout;
	/**
	 * Enlarged candidate list opened by setSuggestionsLarge or setLenovoLarge; a pick from it goes
	 * through pickSuggestionManuallyLarge.
	 */
	private CandidateViewContainerLarge mCandidateViewContainerLarge;
	private LinearLayout candidateViewLandscape;
	private LinearLayout candidateLayoutLandscape;
	private CandidateViewLandscape mCandidateViewLandscape;
	private PopupWindow popupCandidateWindowLandscape;
	private LinearLayout lenovowordViewLandscape;
	private LenovoWordViewLandscape mLenovoWordViewLandscape;
	private LinearLayout lenovowordLayoutLandscape;
	private PopupWindow popupLenovoWordWindowLandscape;
	private PopupWindow popupCandidateWindowLarge;
	private LinearLayout candidateViewLarge;
	private LinearLayout candidateLayoutLarge;

	/**
	 * Tab strip of the mixed view; handleChangeViewKey selects tab 0 for the number page and tab 3
	 * for the first face page.
	 */
	private FunctionViewSwitcher mFunctionViewSwitcher;
	private ImageButton mIBLock;
	private ImageButton mIBArrowRight;

	// keyboards
	private LatinKeyboard mSymbolKeyboard;
	private LatinKeyboard mSymbolShiftedKeyboard;
	private LatinKeyboard mHandwritingKeyboardPort;
	private LatinKeyboard mHandwritingKeyboardLand;
	private LatinKeyboard mHandwritingKeyboardFS;
	private LatinKeyboard mHandwritingKeyboardLandFS;
	private LatinKeyboard mQwertyKeyboard;
	private LatinKeyboard mQwertyPyKeyboard;
	private LatinKeyboard mTnightKeyboard;
	private LatinKeyboard mTnightKeyboardUp;
	private LatinKeyboard mTnightKeyboardLeft;
	private LatinKeyboard mTnightKeyboardEng;
	private LatinKeyboard mTnightKeyboardLeftEng;
	/**
	 * Keyboard whose first keys are relabelled with T9 spelling choices by
	 * setFirstPyKeyboardLabel; its keys' isSelected flags mark the spelling the user picked.
	 */
	private LatinKeyboard mTnightKeyboardCand;
	private PopupWindow mPinyinPopupWindow;

	private LatinKeyboard mNumberKeyboard;
	private LatinKeyboard mSymbolKeyboardChs01;
	private LatinKeyboard mSymbolKeyboardChs02;
	private LatinKeyboard mSymbolKeyboardEng01;
	private LatinKeyboard mSymbolKeyboardEng02;
	private LatinKeyboard mMathKeyboard01;
	private LatinKeyboard mMathKeyboard02;
	private LatinKeyboard mSpecialKeyboard01;
	private LatinKeyboard mSpecialKeyboard02;
	private LatinKeyboard mInternetKeyboard01;
	private LatinKeyboard mInternetKeyboard02;
	private LatinKeyboard mFaceKeyboard01;
	private LatinKeyboard mFaceKeyboard02;
	private LatinKeyboard mFaceKeyboard03;
	private LatinKeyboard mFaceKeyboard04;

	// prediction
	private StringBuilder mComposing = new StringBuilder();
	/**
	 * Last result builder passed in by the recognizer; pickSuggestionManually only commits
	 * handwriting candidates while this is non-null.
	 */
	private StringBuilder mNetComposing = new StringBuilder();
	/**
	 * Letters typed on the QWERTY pinyin keyboard (type 3), capped at Values.MAX_PY_LENGTH in
	 * handleCharacter and looked up lowercased by the -105 message.
	 */
	private StringBuilder mInputLetters = new StringBuilder();
	/**
	 * Word store behind the handwriting prediction list; onCreate points it at the two dictionary
	 * files in the app data folder.
	 */
	private LenovoWord mLenovoWord;
	private PinyinIME mPinyinIME;
	EngIME mEngIME;

	/**
	 * Words predicted from the last committed character; commitLenovoWord and the -102 message
	 * read it, and most reset paths clear it.
	 */
	ArrayList<String> mLenovoList = new ArrayList<String>();
	/**
	 * The single character that the current mLenovoList was predicted from; it is passed back with
	 * the chosen word to adjustWordPosition.
	 */
	String mSelectedWord = new String();
	/**
	 * Passed unchanged to every mLenovoWord lookup and adjustWordPosition call.
	 */
	public int sLenovoType;

	/**
	 * Cleared in onStartInput for password, e-mail, URI, filter and auto-complete fields; while
	 * false, English letters are committed at once instead of being composed and looked up.
	 */
	private boolean mPredictionOn;
	/**
	 * True only when the editor asks for auto-complete and the IME is in fullscreen mode; while
	 * true, updateCandidates does nothing and picks commit mCompletions entries.
	 */
	private boolean mCompletionOn;
	private CompletionInfo[] mCompletions;
	/**
	 * Number of T9 spelling labels shown per page on mTnightKeyboardCand; also the page size used
	 * by swipeUp and swipeDown.
	 */
	static final int NUM_PER_PAGE = 4;

	/**
	 * 0 handwriting, 1 QWERTY, 2 T9, 3 symbol, 4 full-screen handwriting, 5 mixed; equal to the
	 * flipper child shown and persisted through Settings except for 5.
	 */
	public int mInputMode = 0;
	/**
	 * Mode to return to when leaving the mixed view; it is only written while the current mode is
	 * not 5, so repeated mixed page changes keep the mode from before the mixed view.
	 */
	public int mPreInputMode = 0;
	/**
	 * Values set here: 1 QWERTY English, 3 QWERTY pinyin, 4 and 5 symbol and shifted symbol, 6 and
	 * 8 handwriting portrait and landscape, 7 full screen, 9 T9 English, 11 T9 pinyin, 13 and
	 * nearby values for mixed pages.
	 */
	public int mCurrentKeyboardType = 6;
	/**
	 * Read by handleBackKey to pick the view code that restores the keyboard shown before the
	 * mixed or symbol view.
	 */
	public int mPreviousKeyboardType = 6;

	// 目前螢幕寬度與高度 (px)
	public int mScreenWidth = 320;
	/**
	 * Together with mScreenWidth, the shorter screen side is held in the width and the longer in
	 * the height, whatever the orientation, as set in onCreate.
	 */
	public int mScreenHeight = 480;
	public float mDensity = 1;
	/**
	 * Kept so that the candidate and spelling containers can be initialised with the same metrics
	 * in their init calls.
	 */
	public DisplayMetrics mDm;

	/**
	 * Set only by a long press on shift; while true, handleCharacter leaves the QWERTY keyboard
	 * shifted after each letter.
	 */
	private boolean bIsCapsLock = false;

	// 是否確認手寫辨識序號(用於手寫)
	boolean bConfirmType = false;

	/**
	 * Source of every popup size and offset used here; onCreate calls configureAll with the short
	 * side first, and onConfigurationChanged invalidates it.
	 */
	public InterfaceConfiguration mInterfaceConfiguration;

	/**
	 * Chooses landscape keyboards, popup offsets and toast placement; onCreate sets it from the
	 * display size and onConfigurationChanged from the new orientation.
	 */
	public boolean bIsLandScape = false;
	public boolean bIsChangeScape = false;

	/**
	 * True while handwriting candidates are shown in the portrait strip;
	 * showLenovowordWindowPortrait in portrait handwriting mode dismisses the prediction strip
	 * instead of showing it while this is set.
	 */
	private boolean bIsCandidateShowing = false;
	public boolean bIsFullScreenViewShowing = false;
	/**
	 * While true, a key with code -20 in onText no longer returns to the previous keyboard;
	 * setIBLock keeps the lock button icon in step with it.
	 */
	public boolean bIsMixedKeyboardLocked = false;
	/**
	 * False until the first skin load in onStartInputView; setSkinStyle uses it to choose how the
	 * stroke colour follows a skin change.
	 */
	public boolean bIsSkinInitialized = false;
	/**
	 * Toggled by function key -300; setSBC pushes it into the shape, comma and period key icons of
	 * the handwriting and T9 keyboards.
	 */
	private boolean bIsSBC = false;

	/**
	 * Skin bitmaps decoded and scaled in setSkinStyle; each old bitmap is recycled there before a
	 * new one is decoded.
	 */
	private Bitmap mWritingPanelBgBitmap;
	private Bitmap mKeyboardBgBitmap;
	private Bitmap mWritingPopupWindowBgBitmap;
	private Bitmap mWritingPopupWindowBgBitmapFull;

	private Vibrator mVibrator = null;
	private SoundManager mSoundManager;
	/**
	 * Android vibration pattern of off then on times in milliseconds: wait 1 ms, vibrate 40 ms,
	 * played once because tryVibrate passes -1 as repeat index.
	 */
	protected long[] mVibratePattern = { 1, 40 };

	/**
	 * Characters read from R.string.word_separators; a key whose code, cast to char, appears here
	 * is handled by handleWordSeparator.
	 */
	private String mWordSeparators;
	/**
	 * Candidate list shared by QWERTY pinyin, QWERTY English and T9 modes; the message handler
	 * often replaces the reference instead of filling it, so other code must not cache it.
	 */
	private List<String> mPinyinWords = new ArrayList<String>();
	/**
	 * Spelling label chosen as the first syllable in T9 pinyin; the -106 message with arg1 1
	 * limits candidates to it.
	 */
	String mFirstPy;
	/**
	 * Spelling currently used for T9 lookups; an empty value makes the -106 and -107 messages
	 * reset the T9 state.
	 */
	String mTnightSpl;
	/**
	 * Count of T9 digit keys accepted so far, bounded by 24 so that mKeys[mKeyLen] in
	 * handleTnightKey stays inside the array.
	 */
	int mKeyLen;
	int[] mKeys = new int[24];
	/**
	 * Page of spelling labels shown on mTnightKeyboardCand, each page holding NUM_PER_PAGE labels.
	 */
	int mPage;

	/**
	 * Both timers are started in onCreate and cancelled in onDestroy; their tasks start new
	 * threads so that network and process work stays off the timer thread.
	 */
	private Timer updateTimer;
	private Timer mSuicideTimer;
	private Timer mPopupTimer = new Timer();	// shows the popups once an input view has started
	private Toast error_toast;

	/**
	 * Filled in onCreate from getUserIDFromHardware; getUserID retries the lookup only if this is
	 * null.
	 */
	private String userID = "";
	/**
	 * Skin index last applied; it starts at PANEL_BG_NO_USED (-1) so the first onStartInputView
	 * always loads a skin, and setSkinStyle only indexes STROKE_COLOR with it after
	 * bIsSkinInitialized is true.
	 */
	protected int iPreSkinStyle = PANEL_BG_NO_USED;
	protected static final int PANEL_BG_NO_USED = -1;

	/**
	 * Version code read from the package in onCreate; compared with the stored code in
	 * isgPenDataNewest and with the downloaded number in UpdateThread.
	 */
	private int curVersionCode;

	private static long mPreInvalidatedTime = 0;

	/**
	 * Set at the end of onCreate and returned by getInstance, so it is null for callers that run
	 * before the service has been created.
	 */
	private static gPenIME gPenIMEService = null;

	/**
	 * 0 lets handleReturnKey send Enter; 1 is set while a candidate or prediction popup shows, and
	 * then Enter does not send a key event.
	 */
	private int mEnterKeyState = 0;

	// Handler to complete switching views
	public Handler mChangeViewHandler = new Handler() {
		// Switches to the view named by msg.what, run on the service thread. It first tears down
		// the input state of the keyboard being left, commits any pending handwriting candidate,
		// hides all popups, sets the flipper child, mInputMode and mCurrentKeyboardType, then
		// rebuilds the popups for the new layout and persists the mode.
		@Override
		public void handleMessage(Message msg) {

           	// Without an input connection nothing can be committed or cleared, so the switch is
           	// abandoned entirely and the view stays as it is.
           	InputConnection ic = getCurrentInputConnection();
            if (ic == null) {
                return;
            }
			// The keyboard being left is remembered only when it is not the mixed view, so mixed
			// page changes never overwrite the place handleBackKey returns to.
			if( mInputMode != 5 ) {
				
				mPreviousKeyboardType = mCurrentKeyboardType;
				mPreInputMode = mInputMode;
				
	            // commitText with an empty string replaces the composing text with nothing, so
	            // pinyin shown as composing vanishes; the T9 key count and pinyin engine are reset
	            // to match.
	            if (mCurrentKeyboardType == 3 || mCurrentKeyboardType == 11) {
	            	ic.commitText("", 0);
	            	mKeyLen = 0;
	            	mPinyinWords.clear();
	            	mPinyinIME.reset();
	            }
	            else if (mCurrentKeyboardType == 1
	            		|| mCurrentKeyboardType == 2) {
	            	ic.commitText("", 0);
	            	mComposing.setLength(0);
	        		mEngIME.reset();
	            }
            }
			
			// A handwriting candidate still composing is committed, first one, without prediction,
			// so switching views keeps it in the text.
			if (mComposing != null && mComposing.length() > 0) {
				commitTyped(ic, 0, false);
			}

			mInputLetters.setLength(0);
			mComposing.setLength(0);
			mLenovoList.clear();
			updateCandidates();
			setCandidatesViewShown(false);
			showPinyinViewPopupWindow(false);
			showCandidatesWindowPortrait(false);
			showLenovowordWindowPortrait(false);
			showCandidatesWindowLandscape(false);
			showLenovowordWindowLandscape(false);
			showWritingPopupWindow(false);
			showFullscreenPopupWindow(false);			
			// Codes: -200 docked handwriting, -201 QWERTY English always flipped, -202 T9 pinyin
			// always flipped, -203 symbols, -204 full screen, -205 mixed, -206 voice dialog, -220
			// QWERTY pinyin, -221 QWERTY English, -223 T9 pinyin, -224 T9 English.
			switch (msg.what) {
			case -203: { // symbol view
				mInputViewFlipper.setDisplayedChild(3);
				mSymbolKeyboardView.setKeyboard(mSymbolKeyboard);
				mInputMode = 3;
				mCurrentKeyboardType = 4;
				break;
			}
			case -200: { // handwriting view
				mInputViewFlipper.setDisplayedChild(0);
				showWritingPopupWindow(true);
				mInputMode = 0;
				mCurrentKeyboardType = 6;
				break;
			}
			case -204: { // full screen handwriting view
				mInputViewFlipper.setDisplayedChild(4);
				showFullscreenPopupWindow(true);
				mInputMode = 4;
				mCurrentKeyboardType = 7;
				break;
			}
			case -223: { // T9 pinyin view
				// The flip is skipped when T9 is already displayed, so toggling between T9 pinyin
				// and English only swaps keyboards.
				if (mInputMode != 2) {
					mInputViewFlipper.setDisplayedChild(2);
				}
				mTnightKeyboardUp.setTnightPinyinAbcKey(getResources(),true);
				mTnightKeyboardViewUp.setKeyboard(mTnightKeyboardUp);
				mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardLeft);
				mTnightKeyboardView.setKeyboard(mTnightKeyboard);
				mInputMode = 2;
				mCurrentKeyboardType = 11;
				break;
			}
			// Unlike -223, this always sets the flipper child, which is what the swipe gestures
			// need because they change mInputMode before the message arrives.
			case -202: { // T9 pinyin view, always flipped
				mInputViewFlipper.setDisplayedChild(2);
				mTnightKeyboardUp.setTnightPinyinAbcKey(getResources(),true);
				mTnightKeyboardViewUp.setKeyboard(mTnightKeyboardUp);
				mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardLeft);
				mTnightKeyboardView.setKeyboard(mTnightKeyboard);
				mInputMode = 2;
				mCurrentKeyboardType = 11;
				break;
			}
			case -224: { // T9 english view
				if (mInputMode != 2) {
					mInputViewFlipper.setDisplayedChild(2);
				}
				mTnightKeyboardUp.setTnightPinyinAbcKey(getResources(),false);
			    mTnightKeyboardViewUp.setKeyboard(mTnightKeyboardUp);
				mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardLeftEng);
				mTnightKeyboardView.setKeyboard(mTnightKeyboardEng);
				mInputMode = 2;
				mCurrentKeyboardType = 9;
				break;
			}
			case -220: { // qwerty pinyin view
				if (mInputMode != 1) {
					mInputViewFlipper
							.setDisplayedChild(1);
				}
				mQwertyKeyboardView.setKeyboard(mQwertyPyKeyboard);
				mInputMode = 1;
				mCurrentKeyboardType = 3;
				break;
			}
			case -221: { // qwerty view
				if (mInputMode != 1) {
					mInputViewFlipper
							.setDisplayedChild(1);
				}
				mQwertyKeyboardView.setKeyboard(mQwertyKeyboard);
				mInputMode = 1;
				mCurrentKeyboardType = 1;
				break;
			}
			case -201: { // qwerty view, always flipped
				mInputViewFlipper.setDisplayedChild(1);
				mQwertyKeyboardView.setKeyboard(mQwertyKeyboard);
				mInputMode = 1;
				mCurrentKeyboardType = 1;
				break;
			}
			case -205: { // mixed keyboard view
				mInputViewFlipper
						.setDisplayedChild(5);
				mInputMode = 5;
				mCurrentKeyboardType = 13;
				break;
			}
			case -206: {
            	//relaunch voice dialog
            	VoiceController.getInstance().showVoiceRegDialog();
				break;
			}
			default:
				break;
			}
			
			// Popups are rebuilt or resized after every switch, since their sizes and anchors
			// depend on the mode that was just set.
			createCandidatesWindowPortrait();
			createLenovowordWindowPortrait();
			createCandidateWindowLarge();
			// The mixed mode is never stored, so the next onCreate restores the last non-mixed
			// mode from Settings.
			if( mInputMode != 5 ) {
				Settings.setInputMode(mInputMode);
			}

			super.handleMessage(msg);
		}
	};

	// Handler of mixed keyboard
	public Handler mMixedKeyboardHandler = new Handler() {
		// Shows one page of the mixed view: codes -230 to -244 each pick one of the number,
		// symbol, face, internet, math or special keyboards. It then enters mode 5 and records the
		// page in mCurrentKeyboardType.
		@Override
		public void handleMessage(Message msg) {
            final int what = msg.what;
            switch (what) {
                case -244: {
                    mMixedKeyboardView.setKeyboard(mSpecialKeyboard02);
                    break;
                }
                case -243: {
                    mMixedKeyboardView.setKeyboard(mSpecialKeyboard01);
                    break;
                }
                case -242: {
                    mMixedKeyboardView.setKeyboard(mMathKeyboard02);
                    break;
                }
                case -241: {
                    mMixedKeyboardView.setKeyboard(mMathKeyboard01);
                    break;
                }
                case -240: {
                    mMixedKeyboardView.setKeyboard(mInternetKeyboard02);
                    break;
                }
                case -239: {
                    mMixedKeyboardView.setKeyboard(mInternetKeyboard01);
                    break;
                }
                case -238: {
                    mMixedKeyboardView.setKeyboard(mFaceKeyboard04);
                    break;
                }
                case -237: {
                    mMixedKeyboardView.setKeyboard(mFaceKeyboard03);
                    break;
                }
                case -236: {
                    mMixedKeyboardView.setKeyboard(mFaceKeyboard02);
                    break;
                }
                case -235: {
                    mMixedKeyboardView.setKeyboard(mFaceKeyboard01);
                    break;
                }
                case -234: {
                    mMixedKeyboardView.setKeyboard(mSymbolKeyboardEng02);
                    break;
                }
                case -233: {
                    mMixedKeyboardView.setKeyboard(mSymbolKeyboardEng01);
                    break;
                }
                case -232: {
                    mMixedKeyboardView.setKeyboard(mSymbolKeyboardChs02);
                    break;
                }
                case -231: {
                    mMixedKeyboardView.setKeyboard(mSymbolKeyboardChs01);
                    break;
                }
                case -230: {
                    mMixedKeyboardView.setKeyboard(mNumberKeyboard);
                    break;
                }
                default:
                    break;
            }
            
            // The mode and keyboard from before the mixed view are saved once on entry; later page
            // changes inside mode 5 leave them alone.
            if( mInputMode != 5 ) {
            	mPreInputMode = mInputMode;
            	mPreviousKeyboardType = mCurrentKeyboardType;
            }
            // The page is stored by adding 243 to the code: -230 gives type 13, -235 gives 8.
            // initInputView subtracts 243 again to replay the same page.
            mInputMode = 5;
            // keyboard type is derived from the message code
            mCurrentKeyboardType = what + 230 + 13;
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the mPopupTimer thread, so it only posts message 1 and leaves the popup work to
	 * mShowPopupWindowHandler on the service thread.
	 */
	private class InitPopupWindow extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			mShowPopupWindowHandler.sendMessage(message);
		}
	}

	/**
	 * Timer task for the full-screen board; it posts message 2 for the same reason as
	 * InitPopupWindow.
	 */
	private class InitFullscreenPopupWindow extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 2;
			mShowPopupWindowHandler.sendMessage(message);
		}
	}

	/**
	 * Receives the delayed requests from the two timer tasks: 1 opens the docked writing popup, 2
	 * the full-screen one.
	 */
	private Handler mShowPopupWindowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				showWritingPopupWindow(true);
				break;
			}
			case 2: {
				showFullscreenPopupWindow(true);
				break;
			}
			}
		}
	};

	// Handler that shows recognition, pinyin and prediction results
	Handler mShowWritingResultHandler = new Handler() {
		// Updates candidate lists on the service thread. Negative codes select the source: -111 to
		// -105 serve pinyin, English and T9 input, -104 and -100 handwriting results, -103 to -101
		// hide or clear lists. Each case ends by calling setSuggestions or setLenovoSuggestions so
		// the popups match the new list.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by pickSuggestionManually in T9 pinyin after a word is committed: clears the
			// T9 key state and shows the words predicted to follow it.
			case -111: {
				// 送出T9拼音字後顯示預測字
				mFirstPy = "";
				mTnightSpl = "";
				mKeyLen = 0;
				mPage = 0;
				// arg1 is the index picked earlier; it is read from mPinyinWords now, before that
				// list is replaced by the predictions.
				String predict = mPinyinWords.get(msg.arg1);
				mPinyinIME.reset();
				List<String> predictList = getPyPredicts(predict);
				// With the traditional style on, the list is handed to HanziTools.convertTrd
				// together with mPinyinWords instead of being assigned.
				if (Settings.isTradCharStyle())
					HanziTools.getInstance().convertTrd(predictList, mPinyinWords);
				else
					mPinyinWords = predictList;
				mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardLeft);
				setPinyinList(null);
				setSuggestions(mPinyinWords, true, true);
				break;
			}
			// Ends English composing: buffer, candidates and EngIME state are cleared and the
			// empty list hides the candidate strip.
			case -110: {
				mComposing.setLength(0);
				mPinyinWords.clear();
				mEngIME.reset();
				setSuggestions(mPinyinWords, true, true);
				break;
			}
			// Shows the English candidates after a letter was added or removed; an empty result
			// leaves the previous list on screen.
			case -109: {
				List<String> engList = mEngIME.getCandidates();
				if (engList != null && engList.size() > 0) {
					mPinyinWords = engList;
					setSuggestions(mPinyinWords, true, true);
				}
				break;
			}
			// Full T9 pinyin reset with the left keyboard restored; shows an empty list.
			case -108: {
				mFirstPy = "";
				mTnightSpl = "";
				mKeyLen = 0;
				mPage = 0;
				mPinyinIME.reset();
				mPinyinWords.clear();
				mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardLeft);
				setPinyinList(null);
				setSuggestions(mPinyinWords, true, true);
				break;
			}
			// Posted by selectSpl: adds the chosen spelling's letters to the pinyin engine, shows
			// its words and puts the first one in as composing text.
			case -107: {
				if (mTnightSpl != null && mTnightSpl.length() != 0) {
					mPinyinIME.imAddLetters(mTnightSpl);
					List<String> candlist = mPinyinIME.getWordList();
					if (candlist != null && candlist.size() > 0) {
						if (Settings.isTradCharStyle())
							HanziTools.getInstance().convertTrd(candlist, mPinyinWords);
						else
							mPinyinWords = candlist;
						setSuggestions(mPinyinWords, true, true);
						String curString = mPinyinWords.get(0);
						getCurrentInputConnection().setComposingText(curString, 1);
					}
					break;
				}
				mPinyinIME.reset();
				mPinyinWords.clear();
				setPinyinList(null);
				setSuggestions(mPinyinWords, true, true);
				break;
			}
			// Rebuilds T9 candidates after a key or spelling change. arg1 1 limits the spellings
			// to those of mFirstPy, any other value uses every spelling; either way the first
			// spelling is shown in the spelling popup and the first word becomes composing text.
			case -106: {
				if (mTnightSpl != null && mTnightSpl.length() != 0) {
					List<String> list;
					if (msg.arg1 == 1) {
						// 以首選音節為準
						List<String> pyList = mPinyinIME.getSplList(mFirstPy);
						// If no spelling fits, the spelling popup and candidate strip are hidden
						// and the composing text is left untouched.
						if (pyList == null || pyList.isEmpty()) {
							setPinyinList(null);
							setSuggestions(new ArrayList<String>(), true, true);
							break;
						}
						setPinyinLetters(pyList.get(0));
						list = mPinyinIME.getWordListAllT9(pyList);
					} else {
						List<String> pyListAll = mPinyinIME.getSplListAll();
						if (pyListAll == null || pyListAll.isEmpty()) {
							setPinyinList(null);
							setSuggestions(new ArrayList<String>(), true, true);
							break;
						}
						setPinyinLetters(pyListAll.get(0));
						list = mPinyinIME.getWordListAllT9(pyListAll);
					}
					if (list != null && list.size() > 0) {
						if (Settings.isTradCharStyle())
							HanziTools.getInstance().convertTrd(list, mPinyinWords);
						else
							mPinyinWords = list;
						setSuggestions(mPinyinWords, true, true);
						String curString = mPinyinWords.get(0);
						getCurrentInputConnection().setComposingText(curString, 1);
					}
					break;
				}
				// An empty spelling means every T9 key was erased, so the composing text is
				// removed and the engine reset.
				getCurrentInputConnection().commitText("", 0);
				mPinyinIME.reset();
				mPinyinWords.clear();
				setPinyinList(null);
				setSuggestions(mPinyinWords, true, true);
				break;
			}
			// Looks up the QWERTY pinyin letters typed so far; with letters present they are shown
			// in the spelling popup and the first match becomes composing text.
			case -105: {
				if (mInputLetters != null && mInputLetters.length() > 0) {
					if (mInputLetters != null && mInputLetters.length() > 0) {
						setPinyinLetters(mInputLetters.toString());
						// Letters may be uppercase after shift, so they are lowercased before the
						// lookup; mInputLetters itself keeps the typed case.
						List<String> words = mPinyinIME.getWordList(new StringBuilder(
								mInputLetters.toString().toLowerCase()));
						if (words != null && words.size() > 0) {
							if (Settings.isTradCharStyle())
								HanziTools.getInstance().convertTrd(words, mPinyinWords);
							else
								mPinyinWords = words;
							setSuggestions(mPinyinWords, true, true);
							String curString = mPinyinWords.get(0);
							getCurrentInputConnection().setComposingText(curString, 1);
						}
						break;
					}
					setPinyinLetters(null);
					setSuggestions(new ArrayList<String>(), true, true);
					break;
				}
				// With no letters left, the composing pinyin is erased and the spelling popup
				// hidden.
				getCurrentInputConnection().commitText("", 0);
				mPinyinIME.reset();
				mPinyinWords.clear();
				setPinyinLetters(null);
				setSuggestions(mPinyinWords, true, true);
				break;
			}
			// Quick recognition: each character of mComposing becomes one candidate, in order,
			// with no prediction list; an empty buffer hides the strip.
			case -104: {
				if (mComposing != null && mComposing.length() > 0) {
					ArrayList<String> list = new ArrayList<String>();
					StringBuilder curString = new StringBuilder();
					for (int i = 0; i < mComposing.length(); i++) {
						curString.setLength(0);
						curString.append(mComposing.charAt(i));
						list.add(curString.toString());
					}
					setSuggestions(list, true, true);
					break;
				}
				setSuggestions(null, false, false);
				break;
			}
			// Hides the candidate and prediction strips in both orientations without touching any
			// buffer.
			case -103: {
				showCandidatesWindowPortrait(false);
				showLenovowordWindowPortrait(false);
				showCandidatesWindowLandscape(false);
				showLenovowordWindowLandscape(false);
				break;
			}
			// Shows mLenovoList in the prediction strip; an empty or null list hides it.
			case -102: {
				if (mLenovoList != null && mLenovoList.size() > 0) {
					setLenovoSuggestions(mLenovoList, true, true);
					break;
				}
				setLenovoSuggestions(null, false, false);
				break;
			}
			// Drops the handwriting candidates and finishes composing, which keeps whatever text
			// is in the composing region.
			case -101: {
				if (mComposing != null && mComposing.length() > 0) {
					mComposing.setLength(0);
					mLenovoList.clear();
					updateCandidates();
					InputConnection ic = getCurrentInputConnection();
					if (ic != null) {
						ic.finishComposingText();
					}
				}
				break;
			}
			// Full recognition: like -104 but also predicts words from the first candidate,
			// without clearing the candidate list.
			case -100: {
				if (mComposing != null && mComposing.length() > 0) {
					ArrayList<String> list = new ArrayList<String>();
					StringBuilder curString = new StringBuilder();
					for (int i = 0; i < mComposing.length(); i++) {
						curString.setLength(0);
						curString.append(mComposing.charAt(i));
						list.add(curString.toString());
					}
					setSuggestions(list, true, true);
					callLenovoWord(mComposing.charAt(0), false);
					break;
				}
				setSuggestions(null, false, false);
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Prepares everything that does not need a window: screen metrics and layout sizes, sound and
	 * vibration, dictionaries and engines, the user id, the settings store and the two timers.
	 * Settings.getInstance must run before any Settings read, including the data version check and
	 * getInputMode further down.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		test();
		// isWordSeparator looks every key code up in this string, so it must be loaded before any
		// key arrives.
		mWordSeparators = getResources().getString(R.string.word_separators);
		mInterfaceConfiguration = new InterfaceConfiguration(this,
				getApplicationContext());
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		float width = dm.widthPixels;
		float height = dm.heightPixels;
		mDensity = dm.density;
		mDm = dm;

		// Initialize interface configuration
		// 設定目前螢幕為寬螢幕還是長螢幕
		if (width > height) {
			// A 800 by 480 display in landscape gives mScreenWidth 480 and mScreenHeight 800, and
			// configureAll gets (480, 800); the docked handwriting type 6 becomes its landscape
			// variant 8.
			bIsLandScape = true;
			//if the keyboard state is mixed, then don't change it
			if( mCurrentKeyboardType == 6 ) {
				mCurrentKeyboardType = 8;
			}
			mScreenWidth = (int) height; // 若為寬螢幕，交換長寬拿scale值
			mScreenHeight = (int) width;
			mInterfaceConfiguration.configureAll((int) height, (int) width,
					dm.density);
		} else {
			bIsLandScape = false;
			//if the keyboard state is mixed, then don't change it
			if( mCurrentKeyboardType == 8) {
				mCurrentKeyboardType = 6;
			}
			mScreenWidth = (int) width;
			mScreenHeight = (int) height;
			mInterfaceConfiguration.configureAll((int) width, (int) height,
					dm.density);
		}

		// Feedback sources read by trySound and tryVibrate on every key.
		mSoundManager = SoundManager.getInstance(this);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Both dictionary paths point into the app data folder; the files may not exist yet and
		// are copied there further down when missing.
		mLenovoWord = new LenovoWord();
		String dicFileNameCht = getDirPath() + '/' + "gpenwordcht.dic";
		String dicFileNameChs = getDirPath() + '/' + "gpenwordchs.dic";
		mLenovoWord.SetWordLibPath(dicFileNameChs, dicFileNameCht);
		// Runs before Settings is initialised; it only uses its own shared preference file.
		userID = getUserIDFromHardware();
		Settings.getInstance(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			curVersionCode = info.versionCode;

			// 每60小時檢查是否有更新版
			updateTimer = new Timer();
			// 3600 * 1000 * 60 ms is 216,000,000 ms, so the version check runs at once and then
			// every 60 hours on a new thread.
			updateTimer.schedule(new TimerTask() {
				public void run() {
					UpdateThread updatethread = new UpdateThread();
					new Thread(updatethread).start();
				}
			}, 0, 3600 * 1000 * 60);

			// 24小時後開始定期檢查是否需要強制重開gPen
			mSuicideTimer = new Timer();
			// First check after 24 hours, then every 7,190 seconds; that period is just under two
			// hours, so at least one check falls inside any two-hour span such as the one
			// SuicideThread looks for.
			mSuicideTimer.schedule(new TimerTask() {
				public void run() {
					SuicideThread suicidethread = new SuicideThread();
					new Thread(suicidethread).start();
				}
			}, 3600 * 1000 * 24, 7190 * 1000);

		} catch (PackageManager.NameNotFoundException e1) {
		}

		// 相關語言資料需更新時，請刪除舊資料並重新載入
		if (isgPenDataNewest() != 0)
			deletePath();

		// 第一次執行gPen之動作
		if (isgPenDataAvailable() != 0) {
			loadLenovoWordLibCht();
			loadLenovoWordLibChs();
		}

		// Engines are built only after the dictionary files are in place.
		mPinyinIME = new PinyinIME(this);
		mEngIME = new EngIME(this);
		mInputMode = Settings.getInputMode();
		// Published last, so getInstance returns a service whose fields are set up.
		gPenIMEService = this;
	}

	/**
	 * Marks the orientation change, resets layout sizes and resizes the two portrait popups. It
	 * also resets the pinyin engine, so partial pinyin input is lost on rotation. Only landscape
	 * and portrait update bIsLandScape; other orientation values leave it as it was.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mInterfaceConfiguration.invalidate();

		bIsChangeScape = true;

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			bIsLandScape = true;
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			bIsLandScape = false;

		createCandidatesWindowPortrait();
		createLenovowordWindowPortrait();
		mPinyinIME.reset();

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * No framework candidate view is used; all candidate lists live in this class's own popup
	 * windows.
	 */
	@Override
	public View onCreateCandidatesView() {

		return null;
	}

	/**
	 * Inflates the root layout and each mode's view, adds them to the flipper in mode order, and
	 * builds the writing and large candidate popups. The mode views read keyboards created in
	 * onInitializeInterface, which the framework calls first. Any exception is printed and the
	 * root view is still returned.
	 */
	@Override
	public View onCreateInputView() {

		try {

			mInputView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.inputview, null);
			mInputViewFlipper = (ViewFlipper) mInputView
					.findViewById(R.id.inputview_flipper);
			mInputViewFlipper.setBackgroundResource(R.color.keyboard_view_bg);

			initHandwritingInputView();
			initHandwritingInputViewFS();
			initQwertyInputView();
			initTnightInputView();
			initSymbolInputView();
			initMixedInputView();
			addAllViewToFlipper();

			// Init popup windows
			createWritingPopupWindow();
			createFullscreenPopupWindow();
			createCandidateWindowLarge();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mInputView;
	}

	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {

	}

	/**
	 * Releases the settings store and the English engine and stops all three timers, so no update
	 * or restart task runs after the service is gone.
	 */
	@Override
	public void onDestroy() {
		Settings.releaseInstance();
		mEngIME.release();
		if (updateTimer != null)
			updateTimer.cancel();
		if (mSuicideTimer != null)
			mSuicideTimer.cancel();
		mPopupTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Clears every input buffer and hides every popup when the editor connection ends, so nothing
	 * from one field appears in the next.
	 */
	@Override
	public void onFinishInput() {
		super.onFinishInput();
		mInputLetters.setLength(0);
		mComposing.setLength(0);
		mLenovoList.clear();
		updateCandidates();
		setCandidatesViewShown(false);

		// Gone popupWindow
		showPinyinViewPopupWindow(false);
		showCandidatesWindowPortrait(false);
		showLenovowordWindowPortrait(false);
		showCandidatesWindowLandscape(false);
		showLenovowordWindowLandscape(false);
		showWritingPopupWindow(false);
		showFullscreenPopupWindow(false);
	}

	/**
	 * Same clearing as onFinishInput, plus the large candidate window and a reset of the pinyin
	 * engine, which may be null if the view is finished before it is built.
	 */
	@Override
	public void onFinishInputView(boolean finishingInput) {

		mInputLetters.setLength(0);
		mComposing.setLength(0);
		mLenovoList.clear();
		updateCandidates();

		showPinyinViewPopupWindow(false);
		showCandidatesWindowPortrait(false);
		showLenovowordWindowPortrait(false);
		showCandidatesWindowLandscape(false);
		showLenovowordWindowLandscape(false);
		showCandidateWindowLarge(false);
		showWritingPopupWindow(false);
		showFullscreenPopupWindow(false);
		if (mPinyinIME != null)
			mPinyinIME.reset();

		super.onFinishInputView(finishingInput);
	}

	/**
	 * Framework hook called before any UI is created: hides popups left from a previous interface,
	 * applies the language setting, and builds every keyboard object that the init*InputView
	 * methods and handlers use. A later call replaces all keyboards.
	 */
	@Override
	public void onInitializeInterface() {

		showWritingPopupWindow(false);
		showFullscreenPopupWindow(false);
		showPinyinViewPopupWindow(false);
		showCandidatesWindowPortrait(false);
		showLenovowordWindowPortrait(false);
		showCandidatesWindowLandscape(false);
		showLenovowordWindowLandscape(false);
		showCandidateWindowLarge(false);
		SystemSettingController.setLanguage(this);
		mSymbolKeyboard = new LatinKeyboard(this, R.xml.symbols);
		mSymbolShiftedKeyboard = new LatinKeyboard(this, R.xml.symbols_shift);
		mHandwritingKeyboardPort = new LatinKeyboard(this,
				R.xml.handwriting_keyboard_port);
		mHandwritingKeyboardLand = new LatinKeyboard(this,
				R.xml.handwriting_keyboard_land);
		mHandwritingKeyboardFS = new LatinKeyboard(this,
				R.xml.handwriting_keyboard_fs);
		mHandwritingKeyboardLandFS = new LatinKeyboard(this,
				R.xml.handwriting_keyboard_land_fs);
		mQwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty);
		mQwertyPyKeyboard = new LatinKeyboard(this, R.xml.qwerty_py);
		mTnightKeyboard = new LatinKeyboard(this, R.xml.tnight);
		mTnightKeyboardUp = new LatinKeyboard(this, R.xml.tnight_up);
		mTnightKeyboardLeft = new LatinKeyboard(this, R.xml.tnight_left);
		mTnightKeyboardEng = new LatinKeyboard(this, R.xml.tnight_eng);
		mTnightKeyboardLeftEng = new LatinKeyboard(this, R.xml.tnight_left_eng);
		mTnightKeyboardCand = new LatinKeyboard(this,
				R.xml.tnight_py_candidates);

		mNumberKeyboard = new LatinKeyboard(this, R.xml.numbers);
		mSymbolKeyboardChs01 = new LatinKeyboard(this, R.xml.symbol_chs_01);
		mSymbolKeyboardChs02 = new LatinKeyboard(this, R.xml.symbol_chs_02);
		mSymbolKeyboardEng01 = new LatinKeyboard(this, R.xml.symbol_eng_01);
		mSymbolKeyboardEng02 = new LatinKeyboard(this, R.xml.symbol_eng_02);
		mFaceKeyboard01 = new LatinKeyboard(this, R.xml.face_01);
		mFaceKeyboard02 = new LatinKeyboard(this, R.xml.face_02);
		mFaceKeyboard03 = new LatinKeyboard(this, R.xml.face_03);
		mFaceKeyboard04 = new LatinKeyboard(this, R.xml.face_04);
		mInternetKeyboard01 = new LatinKeyboard(this, R.xml.internet_01);
		mInternetKeyboard02 = new LatinKeyboard(this, R.xml.internet_02);
		mMathKeyboard01 = new LatinKeyboard(this, R.xml.math_01);
		mMathKeyboard02 = new LatinKeyboard(this, R.xml.math_02);
		mSpecialKeyboard01 = new LatinKeyboard(this, R.xml.special_01);
		mSpecialKeyboard02 = new LatinKeyboard(this, R.xml.special_02);
	}

	/**
	 * Plays feedback, then routes the key by code: -250 is ignored, -200 to -246 switch views,
	 * -300 to -306 are function keys, then separators, T9 digits -401 to -409, T9 spelling keys
	 * -420 to -423, -5 backspace, -1 shift, -3 close, and anything else is a character.
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes, CharSequence keyLabel) {
		tryVibrate();
		trySound();

		if(primaryCode == -250) {
			//do nothing
		}
		else if (isChangeViewEvent(primaryCode)) {
			handleChangeViewKey(primaryCode);
		} else if (isFunctionKey(primaryCode)) {
			handleFunctionKey(primaryCode);
		} else if (isWordSeparator(primaryCode)) {
			handleWordSeparator(primaryCode, keyLabel);
		} else if (isTnightKey(primaryCode)) {
			handleTnightKey(primaryCode);
		} else if (isTnightPyKey(primaryCode)) {
			handleTnightPyKey(primaryCode, keyLabel);
		} else if (primaryCode == -5) {
			handleBackspace();
		} else if (primaryCode == -1) {
			handleShift();
		} else if (primaryCode == -3) {
			handleClose();
		} else {
			handleCharacter(primaryCode, keyCodes);
			// In QWERTY, a single shift applies to one letter: after the character the shift is
			// released unless caps lock is on.
			if (mInputMode == 1) {
				if (!bIsCapsLock && mQwertyKeyboardView.isShifted()) {
					mQwertyKeyboardView
							.setShifted(mQwertyKeyboardView.isShifted() ? false
									: true);
					mQwertyKeyboard
							.setShiftKey(getResources(), false, false);
				}
			}
		}
	}

	/**
	 * Back hides the candidate popups but is still passed on, so the framework also closes the
	 * keyboard. Enter is left unhandled. Delete is consumed only while handwriting or English text
	 * is composing, to edit that buffer instead of the editor.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				showCandidatesWindowPortrait(false);
				showLenovowordWindowPortrait(false);
				showCandidatesWindowLandscape(false);
				showLenovowordWindowLandscape(false);
			}
			break;
		case KeyEvent.KEYCODE_ENTER:
			return false;
		case KeyEvent.KEYCODE_DEL:
			if (mComposing != null && mComposing.length() > 0) {
				onKey(-5, null, null);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Commits a whole text key. A composing handwriting candidate is committed first inside the
	 * same batch edit, so the editor sees both changes at once.
	 */
	@Override
	public void onText(CharSequence text, int primaryCode) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.beginBatchEdit();
			if (mComposing != null && mComposing.length() > 0)
				commitTyped(ic, 0, false);

			ic.commitText(text, 1);
			ic.endBatchEdit();
			updateShiftKeyState(getCurrentInputEditorInfo());
			// Keys with code -20 send the user back to the previous keyboard after one use, except
			// on the mixed keyboard of type 13 or while the mixed view is locked.
			if (primaryCode == -20
					&& mCurrentKeyboardType != 13
					&& !bIsMixedKeyboardLocked) {
				handleBackKey();
			}
		}
	}

	@Override
	public void onPress(int primaryCode) {

	}

	@Override
	public void onRelease(int primaryCode) {

	}

	/**
	 * A long press on shift in QWERTY toggles caps lock; any other long press repeats a normal key
	 * press.
	 */
	@Override
	public void onLongPress(int primaryCode, int[] keyCodes) {
		if (primaryCode == -1) {
			if (mInputMode == 1) {
				mQwertyKeyboardView
						.setShifted(mQwertyKeyboardView.isShifted() ? false
								: true);
				if (mQwertyKeyboardView.isShifted()) {
					bIsCapsLock = true;
				} else {
					bIsCapsLock = false;
				}
				mQwertyKeyboard.setShiftKey(getResources(),
						mQwertyKeyboardView.isShifted(), bIsCapsLock);
			}
		} else {
			onKey(primaryCode, keyCodes, null);
		}
	}

	/**
	 * Resets buffers and flags for the new field and recreates the spelling popup and candidate
	 * popups. It decides from the field's input type whether prediction and completion apply, and
	 * passes the field's imeOptions to the eight keyboards that carry an action key.
	 */
	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		// Words received by the voice controller are committed into the new field first.
		VoiceController.getInstance().commitResult(); //if we have received any words
		mInputLetters.setLength(0);
		mComposing.setLength(0);
		mLenovoList.clear();
		updateCandidates();
		mPredictionOn = false;
		mCompletionOn = false;
		mCompletions = null;

		createPinyinPopupWindow();
		createCandidatesWindowPortrait();
		createCandidatesWindowLandscape();

		switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
		case InputType.TYPE_CLASS_TEXT:
			mPredictionOn = true;

			int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
			if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				mPredictionOn = false;
			}
			if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					|| variation == InputType.TYPE_TEXT_VARIATION_URI
					|| variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
				mPredictionOn = false;
			}

			// We now look for a few special variations of text that will
			// modify our behavior.
			if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
				// Do not display predictions / what the user is typing
				// when the editor provides its own completions
				mPredictionOn = false;
				mCompletionOn = isFullscreenMode();
			}
			updateShiftKeyState(attribute);
			break;

		case InputType.TYPE_CLASS_NUMBER:
		case InputType.TYPE_CLASS_DATETIME:
			break;

		case InputType.TYPE_CLASS_PHONE:
			break;

		default:
			updateShiftKeyState(attribute);
		}
		// Only these keyboards have an Enter key whose look depends on imeOptions.
		for (LatinKeyboard keyboard : new LatinKeyboard[] { mHandwritingKeyboardPort,
				mHandwritingKeyboardLand, mHandwritingKeyboardFS, mHandwritingKeyboardLandFS,
				mQwertyKeyboard, mQwertyPyKeyboard, mTnightKeyboard, mTnightKeyboardEng }) {
			keyboard.setImeOptions(getResources(), attribute.imeOptions);
		}
	}

	/**
	 * Checks the license agreement, then prepares the view for the field: refreshes dictionaries
	 * if the app version changed, applies the skin, picks the mixed view for number, date and
	 * phone fields or leaves it for text fields, and finally shows the current mode.
	 */
	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		
        // Until "eula.accepted" is true in the "eula" preferences, the agreement activity is
        // launched and, if the flag is still false when re-read, the keyboard is closed.
        final SharedPreferences prefs = getSharedPreferences("eula", 0);
        final boolean eulaAccepted = prefs.getBoolean("eula.accepted", false);
        if(!eulaAccepted) {
        	launchEULA();
        }
		boolean bIsEulaAccepted = prefs.getBoolean("eula.accepted", false);
        if(!bIsEulaAccepted) {
        	handleClose();
        }
        else {
        	mPinyinIME.reset();
        	mKeyLen = 0;
        	mEngIME.reset();

        	// 相關語言資料需更新時，請刪除舊資料並重新載入
        	if (isgPenDataNewest() != 0)
        		deletePath();
        	// 第一次執行gPen之動作
        	if (isgPenDataAvailable() != 0) {
        		loadLenovoWordLibCht();
        		loadLenovoWordLibChs();
        	}

        	// Update ui widht value from settings
        	mHandWritingBoardView.updateSettingsValue();

        	// Get currently style
        	String str = Settings.getSkinStyle();
        	int iSkinStyle = Integer.parseInt(str);

        	// The skin is loaded only when the stored style differs from the one applied;
        	// decoding, scaling and setting the three backgrounds happens then.
        	if (iSkinStyle != iPreSkinStyle) {
        		setSkinStyle(iSkinStyle, iPreSkinStyle);
        		iPreSkinStyle = iSkinStyle;

        		mBackgroundView.setBackgroundDrawable(new BitmapDrawable(
        				mWritingPanelBgBitmap));
        		mWritingPopupWindow.setBackgroundDrawable(new BitmapDrawable(
        				mWritingPopupWindowBgBitmap));
        		mHandwritingKeyboardView.setBackgroundDrawable(new BitmapDrawable(
        				mKeyboardBgBitmap));
        	}

        	bIsSkinInitialized = true;
        	if (mCurrentKeyboardType == 3 && mPinyinIME != null) {
        		mPinyinIME.reset();
        	}
            // The whole inputType is compared, so only fields whose type is the bare number,
            // datetime or phone class with no variation or flag bits switch to the mixed keyboard.
            if( (attribute.inputType == InputType.TYPE_CLASS_NUMBER) || 
                    (attribute.inputType == InputType.TYPE_CLASS_DATETIME) || 
                    (attribute.inputType == InputType.TYPE_CLASS_PHONE )) {
                // Already in the mixed view: only its first page type is set; the saved mode is
                // kept.
                if( mInputMode == 5 ) {
                    mCurrentKeyboardType = 13;
                }
                else {
                    //recreate view to set it to the first page
                    mInputViewFlipper.removeAllViews();
                    addAllViewToFlipper();
                    mPreInputMode = mInputMode;
                    mPreviousKeyboardType = mCurrentKeyboardType;
                    mInputMode = 5;
                    mCurrentKeyboardType = 13;
                }
            }
            else {
                //set to previous keyboard type whenever user enter the edittext
                if ( mInputMode == 5) {
                    // Leaving a numeric field: the flipper is rebuilt, the mode and keyboard from
                    // before the mixed view are restored, and the lock is released.
                    mInputViewFlipper.removeAllViews();
                    addAllViewToFlipper();
                    mInputMode = mPreInputMode;
                    mCurrentKeyboardType = mPreviousKeyboardType;
                    setIBLock(false);
                }
            }
			// Shows the mode's view and resets the Enter key look for the new field.
			initInputView();
            initEnterKeyState();
        }
	}

	/**
	 * If the cursor moves away from the end of the composing region while handwriting candidates
	 * exist, they are dropped and the composing text is kept as plain text.
	 */
	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd);
		if (mComposing != null && mComposing.length() > 0) {
			if (newSelStart != candidatesEnd || newSelEnd != candidatesEnd) {
				mComposing.setLength(0);
				mLenovoList.clear();
				updateCandidates();
				InputConnection ic = getCurrentInputConnection();
				if (ic != null) {
					ic.finishComposingText();
				}
			}
		}

	}

	/**
	 * Order matters: each view's index must equal the mInputMode value that selects it.
	 */
	private void addAllViewToFlipper() {
		mInputViewFlipper.addView(mInputViewHandwriting);
		mInputViewFlipper.addView(mInputViewQwerty);
		mInputViewFlipper.addView(mInputViewTnight);
		mInputViewFlipper.addView(mInputViewSymbol);
		mInputViewFlipper.addView(mInputViewHandwritingFS);
		mInputViewFlipper.addView(mInputViewMixed);
	}

	/**
	 * Shows words predicted from one character, if prediction is enabled in Settings.
	 * clearCandidate first drops the handwriting candidates. The lookup uses all lengths, a count
	 * of -1 and sLenovoType, and runs only when both dictionary files exist; an empty result hides
	 * the prediction strips.
	 */
	private void callLenovoWord(char curChar, boolean clearCandidate) {
		if (!Settings.getLenovo()) { // 若聯想字功能關閉，則取消聯想字
			showLenovowordWindowPortrait(false);
			showLenovowordWindowLandscape(false);
		} else {

			if( clearCandidate ) {
				clearWritingCandidates();
			}

			final String word = String.valueOf(curChar);
			mSelectedWord = word;
			int cnt = -1;
			int lengthType = LenovoWord.LenovoType.ALL;
			ArrayList<String> list = new ArrayList<String>();

			if (isgPenDataAvailable() == 0) {
				list = mLenovoWord.getWordList(word, cnt, lengthType, sLenovoType);

				if (list.isEmpty()) {
					showLenovowordWindowPortrait(false);
					showLenovowordWindowLandscape(false);
				} else {
					showLenovoWord(list);
				}
			}
		}
	}
	/**
	 * Clears the candidate flag at once but defers buffer clearing to the -101 message, which runs
	 * after the current handler work.
	 */
	public void clearWritingCandidates() {
		// Clear writting board
		bIsCandidateShowing = false;
		if (mComposing != null && mComposing.length() > 0) {
			Message sMessage = new Message();
			sMessage.what = -101;
			mShowWritingResultHandler.sendMessage(sMessage);
		}
	}
	
	/**
	 * Closes the large list; outside handwriting it also abandons the pinyin or English input
	 * behind it, erasing the composing text and resetting the engine.
	 */
	public void closeCandidateViewLarge() {
		if( mInputMode != 0 
				&& mInputMode != 4 ) {
	        if( mCurrentKeyboardType == 3 || mCurrentKeyboardType == 11 ) {
	            mInputLetters.setLength(0);
	            getCurrentInputConnection().commitText("", 0);
	            if (mPinyinIME != null) {
	                mPinyinIME.reset();
	            }
	            mKeyLen = 0;
	            mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardLeft);
	        }
	        else {
	            mEngIME.reset();
	            getCurrentInputConnection().commitText("", 0);
	        }
		}
		showCandidateWindowLarge(false);
	}

	/**
	 * Commits the chosen prediction, then predicts again from its last character, so a
	 * two-character word leads to words that follow its second character.
	 */
	private void commitLenovoWord(InputConnection inputConnection,
			int selectedIndex) {
		if (mLenovoList != null && mLenovoList.size() > 0) {
			StringBuilder curString = new StringBuilder();
			curString.append(mLenovoList.get(selectedIndex));
			mLenovoList.clear();
			inputConnection.commitText(curString, 1);
			updateCandidates();
			callLenovoWord(curString.charAt(curString.length() - 1), true);
		}
	}

	/**
	 * Commits one handwriting candidate by index, hides the candidate strips and, when callLenovo
	 * is true, starts prediction from the committed character.
	 */
	private void commitTyped(InputConnection inputConnection,
			int selectedIndex, boolean callLenovo) {
		if (mComposing != null && mComposing.length() > 0) {
			StringBuilder curString = new StringBuilder();
			curString.append(mComposing.charAt(selectedIndex));
			// Must run before the buffer is cleared, because it reads the character at
			// selectedIndex.
			sendbackSelectedIndex(selectedIndex); // 傳送回選字的筆數資料
			mComposing.setLength(0);
			mLenovoList.clear();
			inputConnection.commitText(curString, 1);
			updateCandidates();
			showCandidatesWindowPortrait(false);
			showCandidatesWindowLandscape(false);
			if (callLenovo)
				callLenovoWord(curString.charAt(curString.length() - 1), true);
		}
	}

	/**
	 * Hides the candidate and prediction strips through the -103 message.
	 */
	public void dismissLenovoWordView() {
		Message sMessage = new Message();
		sMessage.what = -103;
		mShowWritingResultHandler.sendMessage(sMessage);
	}

	/**
	 * Forwards a touch from the writing area to the keyboard below it by shifting it up by the
	 * panel height: with a 200 px panel, y 250 arrives at the keyboard as y 50. A copy is made so
	 * the caller's event is not moved.
	 */
	public void dispatchTouchEvent(MotionEvent pEvent) {
		MotionEvent event = MotionEvent.obtain(pEvent);
		float preX = event.getX();
		float preY = event.getY();
		float newX, newY;
		newX = preX;
		newY = (preY - mBackgroundView.getMeasuredHeight());
		event.setLocation(newX, newY);
		mHandwritingKeyboardView.dispatchTouchEvent(event);
	}

	public boolean getCandidateShowing() {
		return bIsCandidateShowing;
	}
	
	/**
	 * Maps the current mode and keyboard to the index of the same entry in the mode dialog: 0
	 * handwriting, 1 full screen, 2 QWERTY pinyin, 3 QWERTY English, 4 T9 pinyin, 5 T9 English, 6
	 * symbols; the mixed mode or any other type gives -1.
	 */
	private int getCurrentInputType() {
		int inputType = -1;
		
		if (mInputMode == 0) {
			inputType = 0;
		} else if (mInputMode == 4) {
			inputType = 1;
		} else if (mInputMode == 1) {
			if (mCurrentKeyboardType == 3) {
				inputType = 2;
			} else if (mCurrentKeyboardType == 1
					|| mCurrentKeyboardType == 2) {
				inputType = 3;
			}
		} else if (mInputMode == 2) {
			if (mCurrentKeyboardType == 11) {
				inputType = 4;
			} else if (mCurrentKeyboardType == 9
					|| mCurrentKeyboardType == 10) {
				inputType = 5;
			}
		} else if (mInputMode == 3) {
			inputType = 6;
		}
		
		return inputType;
	}
	
	public boolean getIsLandScape() {
		return bIsLandScape;
	}

	/**
	 * Words predicted by mPinyinIME to follow history; the result is an empty list when the engine
	 * is null.
	 */
	private List<String> getPyPredicts(String history) {
		List<String> peoplePredicts = new ArrayList<String>();
		List<String> pyPredicts = new ArrayList<String>();
		if (mPinyinIME != null) {
			pyPredicts = mPinyinIME.getPredicts(history);
		}
		if (peoplePredicts != null && !peoplePredicts.isEmpty()) {
			pyPredicts.addAll(0, peoplePredicts);
			ArrayList<String> tempList = new ArrayList<String>();
			for (String str : pyPredicts) {
				if (!tempList.contains(str))
					tempList.add(str);
			}
			pyPredicts = tempList;
		}
		return pyPredicts;
	}

	private String getWordSeparators() {
		return mWordSeparators;
	}

	/**
	 * Returns to the keyboard recorded in mPreviousKeyboardType by posting the matching view code:
	 * 1 or 2 to -221, 4 or 5 to -203, 6 or 8 to -200, 7 to -204, 3 to -220, 9 or 10 to -224, 11 to
	 * -223. Any other type, such as a mixed page, returns to handwriting. The mixed lock is
	 * released first.
	 */
	public void handleBackKey() {
        setIBLock(false);
		if( mPreviousKeyboardType == 1 
				|| mPreviousKeyboardType == 2 ) {
			Message message = new Message();
			message.what = -221;
			mChangeViewHandler.sendMessage(message);
		} else if( mPreviousKeyboardType == 4 
				|| mPreviousKeyboardType == 5 ) {
			Message message = new Message();
			message.what = -203;
			mChangeViewHandler.sendMessage(message);
		} else if ( (mPreviousKeyboardType == 6) 
				|| (mPreviousKeyboardType == 8) ) {
			Message message = new Message();
			message.what = -200;
			mChangeViewHandler.sendMessage(message);
		} else if( mPreviousKeyboardType == 7 ) {
			Message message = new Message();
			message.what = -204;
			mChangeViewHandler.sendMessage(message);
		} else if( mPreviousKeyboardType == 3 ) {
			Message message = new Message();
			message.what = -220;
			mChangeViewHandler.sendMessage(message);
		} else if( mPreviousKeyboardType == 9
				|| mPreviousKeyboardType == 10 ) {
			Message message = new Message();
			message.what = -224;
			mChangeViewHandler.sendMessage(message);
		} else if( mPreviousKeyboardType == 11 ) {
			Message message = new Message();
			message.what = -223;
			mChangeViewHandler.sendMessage(message);
		} else {
			Message message = new Message();
			message.what = -200;
			mChangeViewHandler.sendMessage(message);
		}
	}

	/**
	 * Deletes from whichever buffer is active, in this order: QWERTY pinyin letters, T9 keys,
	 * English composing text, handwriting candidates, open candidate lists; only when none applies
	 * is a delete sent to the editor.
	 */
	private void handleBackspace() {
		if (mCurrentKeyboardType == 3
				&& mInputLetters.length() > 0) {
			mInputLetters.deleteCharAt(mInputLetters.length() - 1);
			Message sMessage = new Message();
			sMessage.what = -105;
			mShowWritingResultHandler.sendMessage(sMessage);
		} else if (mCurrentKeyboardType == 11
				&& mKeyLen > 0) {
			mKeyLen--;
			mPinyinIME.delLastKey();
			// After removing a key, the spelling labels restart on page 0 and are padded with
			// empty strings to NUM_PER_PAGE: with 2 spellings left the labels are the two
			// spellings and two blanks.
			if (mKeyLen > 0 && !mPinyinIME.mSplParser.firstSplList.isEmpty()) {
				mPage = 0;
				String[] labels = new String[NUM_PER_PAGE];
				if (mPinyinIME.mSplParser.firstSplList.size() >= NUM_PER_PAGE) {
					for (int i = 0; i < NUM_PER_PAGE; i++) {
						labels[i] = mPinyinIME.mSplParser.firstSplList.get(i);
					}
				} else {
					for (int i = 0; i < mPinyinIME.mSplParser.firstSplList
							.size(); i++) {
						labels[i] = mPinyinIME.mSplParser.firstSplList.get(i);
					}
					for (int i = mPinyinIME.mSplParser.firstSplList.size(); i < NUM_PER_PAGE; i++) {
						labels[i] = "";
					}
				}
				final List<gPenKeyboard.Key> keys = mTnightKeyboardCand.getKeys();
				for (gPenKeyboard.Key key : keys) {
					key.isSelected = false;
				}
				setFirstPyKeyboardLabel(labels);
				mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardCand);
				mFirstPy = labels[0];
				List<String> list = mPinyinIME.getSplList(labels[0]);
				mTnightSpl = list.get(0);
				Message msg = new Message();
				msg.what = -106;
				mShowWritingResultHandler.sendMessage(msg);
			} else {
				mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardLeft);
				mFirstPy = "";
				mTnightSpl = "";
				Message msg = new Message();
				msg.what = -106;
				mShowWritingResultHandler.sendMessage(msg);
			}
		} else if ((mCurrentKeyboardType == 1 
				|| mCurrentKeyboardType == 2)
				&& mComposing != null && mComposing.length() > 0) {
			// With one English letter left, the composing text is erased and the -110 message
			// clears the English state; longer words lose the last letter and the candidates are
			// refreshed.
			if (mComposing.length() == 1) {
				getCurrentInputConnection().commitText("", 0);
				Message msg = new Message();
				msg.what = -110;
				mShowWritingResultHandler.sendMessage(msg);
			} else {
				mComposing = mComposing
						.deleteCharAt(mComposing.length() - 1);
				mEngIME.deleteLastChar();
				Message msg = new Message();
				msg.what = -109;
				mShowWritingResultHandler.sendMessage(msg);
			}
		} else if ((mInputMode == 0 || mInputMode == 4)
				&& mComposing != null && mComposing.length() > 0) {
			// Deleting during handwriting drops the candidate list without committing any of it,
			// and tells the writing board.
			mComposing.setLength(0);
			mLenovoList.clear();
			getCurrentInputConnection().commitText("", 0);
			updateCandidates();
			mHandWritingBoardView.sendBackConfirmType(0x63);
			showCandidatesWindowPortrait(false);
			showCandidatesWindowLandscape(false);
			showLenovowordWindowPortrait(false);
			showLenovowordWindowLandscape(false);
		} else if ((mLenovoList != null && mLenovoList.size() > 0)
				|| (mPinyinWords != null && mPinyinWords.size() > 0)) {
			// Open candidate lists are closed by the first backspace instead of deleting text.
			mComposing.setLength(0);
			mPinyinWords.clear();
			mLenovoList.clear();
			showCandidatesWindowPortrait(false);
			showCandidatesWindowLandscape(false);
			showLenovowordWindowPortrait(false);
			showLenovowordWindowLandscape(false);
		} else if (mCurrentKeyboardType == 9 || mCurrentKeyboardType == 10) {
			// T9 English letters are committed at once, and a repeated tap deletes the last one
			// before its next letter comes: a key event would arrive after that letter.
			getCurrentInputConnection().deleteSurroundingText(1, 0);
		} else {
			// No buffer is active, so a real delete key event goes to the editor.
			keyDownUp(KeyEvent.KEYCODE_DEL);
		}

		updateShiftKeyState(getCurrentInputEditorInfo());
	}

	/**
	 * Sorts view-change codes into posts to the two handlers or direct keyboard changes. -222 and
	 * -225 toggle pinyin and English on the QWERTY and T9 views, and -245 and -246 pick the plain
	 * or shifted symbol keyboard.
	 */
	public void handleChangeViewKey(int code) {
		Message msg = new Message();
		// Codes -200 to -206 and the pinyin/English views -220, -221, -223, -224 go straight to the
		// view handler; -211 and -212 open the mixed view on the number page and the face page.
		if ((code <= -200 && code >= -206) || (code <= -220 && code >= -224 && code != -222)) {
			msg.what = code;
			mChangeViewHandler.sendMessage(msg);
		} else if (code <= -211 && code >= -212) {
			msg.what = -205;
			mChangeViewHandler.sendMessage(msg);

			Message msg1 = new Message();
			if (code == -211) {
				mFunctionViewSwitcher.setSelectedFunction(0);
				msg1.what = -230;
				mMixedKeyboardHandler.sendMessage(msg1);
			} else if (code == -212) {
				mFunctionViewSwitcher.setSelectedFunction(3);
				msg1.what = -235;
				mMixedKeyboardHandler.sendMessage(msg1);
			}
		} else if (code == -222) {
			// From QWERTY pinyin go to English, from any other type go to pinyin.
			if (mCurrentKeyboardType == 3) {
				msg.what = -221;
			} else {
				msg.what = -220;		
			}
			mChangeViewHandler.sendMessage(msg);
		} else if (code == -225) {
			// From T9 pinyin go to English, from any other type go to pinyin.
			if (mCurrentKeyboardType == 11) {
				msg.what = -224;
			} else {
				msg.what = -223;
			}
			mChangeViewHandler.sendMessage(msg);
		} else if (code <= -230 && code >= -244) {
			// Codes -230 to -244 are mixed pages and go straight to the mixed handler.
			msg.what = code;
			mMixedKeyboardHandler.sendMessage(msg);
		} else if (code == -245) {
			// These set the symbol keyboard directly without the view handler, so mode and popups
			// are left as they are.
			mSymbolKeyboard.setShifted(true);
			mSymbolKeyboardView.setKeyboard(mSymbolKeyboard);
			mCurrentKeyboardType = 4;
		} else if (code == -246) {
			mSymbolShiftedKeyboard.setShifted(true);
			mSymbolKeyboardView.setKeyboard(mSymbolShiftedKeyboard);
			mCurrentKeyboardType = 5;
		}

	}

	/**
	 * Handles a letter or other character while the keyboard is visible: pinyin letters go to
	 * mInputLetters, English letters with prediction go to the composing text and EngIME, and
	 * everything else is committed at once.
	 */
	private void handleCharacter(int primaryCode, int[] keyCodes) {
		if (isInputViewShown()) {

			// Shift applies on QWERTY English (type 1) and T9 English (type 9); letters are
			// uppercased before being stored or committed.
			if ((mCurrentKeyboardType == 1 && mQwertyKeyboardView
					.isShifted()) || (mCurrentKeyboardType == 9 && mTnightKeyboardEng//if in tnight_eng, change to uppercase character
					.isShifted())) {
				primaryCode = Character.toUpperCase(primaryCode);
			}

			if (mCurrentKeyboardType == 3) {
				// Non-letters and letters past the length limit are not added, but the lookup is
				// still refreshed.
				if (isAlphabet(primaryCode) && mInputLetters.length() < Values.MAX_PY_LENGTH) {
					mInputLetters.append((char) primaryCode);
				}
				Message sMessage = new Message();
				sMessage.what = -105;
				mShowWritingResultHandler.sendMessage(sMessage);
			} else if ((isAlphabet(primaryCode))
					&& (mCurrentKeyboardType == 1 || mCurrentKeyboardType == 2)
					&& mPredictionOn) {
                //don't show English prediction views if mPredictionOn is false
				mComposing.append((char) primaryCode);
				getCurrentInputConnection().setComposingText(mComposing, 1);
				updateShiftKeyState(getCurrentInputEditorInfo());
				mEngIME.addNewChar((char) primaryCode);
				Message msg = new Message();
				msg.what = -109;
				mShowWritingResultHandler.sendMessage(msg);
			} else {
				// Characters that are not composed are committed immediately, one at a time.
				getCurrentInputConnection().commitText(
						String.valueOf((char) primaryCode), 1);
			}
		}
	}

	private void handleChangeToSymbol() {
		Message msg = new Message();
		if( mInputMode == 0
				|| mInputMode == 4
				|| mInputMode == 1 ) {
			if( bIsSBC ) {
				msg.what = -231;
			}
			else {
				msg.what = -233;
			}
		}
		else {
		    msg.what = -233;
		}

		if( msg.what == -233 ) {
	        mFunctionViewSwitcher.setSelectedFunction(2);
		}
		else {
	        mFunctionViewSwitcher.setSelectedFunction(1);
		}
		mMixedKeyboardHandler.sendMessage(msg);
	}

	/**
	 * Hides every popup and the keyboard. English composing text is finished as typed, and a
	 * pending handwriting candidate is committed as its first choice.
	 */
	public void handleClose() {
		if (isInputViewShown()) {
			showWritingPopupWindow(false);
			showFullscreenPopupWindow(false);
			showPinyinViewPopupWindow(false);
			showCandidatesWindowPortrait(false);
			showLenovowordWindowPortrait(false);
			showCandidatesWindowLandscape(false);
			showLenovowordWindowLandscape(false);
			setCandidatesViewShown(false);
			// A typed English word is kept whole; handwriting commits its first candidate.
			if (mCurrentKeyboardType == 1 || mCurrentKeyboardType == 2) {
				getCurrentInputConnection().finishComposingText();
				mComposing.setLength(0);
			}
			// With English text already finished above, mComposing is empty here, so only
			// handwriting candidates are committed.
			commitTyped(getCurrentInputConnection(), 0, false);
			requestHideSelf(0);
		}
	}

	/**
	 * -303 opens the mode dialog, -301 closes the keyboard and opens settings, -300 toggles bIsSBC
	 * and redraws its icons, -306 returns to the previous keyboard.
	 */
	private void handleFunctionKey(int code) {
		
		switch (code) {
		case -303:
			showChangeInputMethodDialog();
			break;
		case -301:
			handleClose();
			launchSettings();
			break;
		case -300:
			bIsSBC = !bIsSBC;
			setSBC();
			break;
		case -306:
			handleBackKey();
			break;
		default:
			break;
		}
	}

	/**
	 * Treats one recognized character as an edit gesture: 8 is backspace, 9 or space is committed
	 * as typed, carriage return commits the first candidate and sends Enter, 30 is accepted
	 * without action. Returns 0 when the character was a gesture and -1 otherwise, which
	 * showWritingCandidates takes as a written character.
	 */
	public int handleGesture(char c) {
		int result = 0;
		int charCode = c;
		if (charCode == 8) {
			handleBackspace();
		} else if (charCode == 9 || charCode == ' ') {
			StringBuilder curString = new StringBuilder();
			curString.append(c);
			getCurrentInputConnection().commitText(curString, 1);
			updateShiftKeyState(getCurrentInputEditorInfo());
		} else if (charCode == '\r') {
			// Enter first commits the candidate shown and starts prediction from it, so the line
			// break follows the written word.
			if (mComposing != null && mComposing.length() > 0) {
				commitTyped(getCurrentInputConnection(), 0, true);
			}

			sendKey(10, null);
			updateShiftKeyState(getCurrentInputEditorInfo());
		} else if (charCode == 30) {
			// gesture 30 is accepted without further action
		} else {
			result = -1;
		}

		return result;
	}

	/**
	 * Enter is sent only in state 0; while candidate or prediction popups are open (state 1)
	 * nothing is sent, so the press only ends composing through handleWordSeparator.
	 */
	public void handleReturnKey() {
        switch (mEnterKeyState)
        {
            case 0:
                sendKey(10, null);
                break;
            default:
                break;
        }
	}

	/**
	 * In QWERTY and T9 shift toggles one-shot shift and cancels caps lock; on the symbol view it
	 * swaps between the plain (type 4) and shifted (type 5) symbol keyboards.
	 */
	private void handleShift() {
        if (mInputMode == 1) {
            mQwertyKeyboardView.setShifted(mQwertyKeyboardView.isShifted() ? false : true);
            bIsCapsLock = false;
            mQwertyKeyboard.setShiftKey(getResources(), mQwertyKeyboardView.isShifted(), bIsCapsLock);
        }
        else if (mInputMode == 2) {
            mTnightKeyboardView.setShifted(mTnightKeyboardView.isShifted() ? false : true);
            bIsCapsLock = false;
            mTnightKeyboardEng.setShiftKey(getResources(), mTnightKeyboardView.isShifted(), bIsCapsLock);
        }
        else if (mInputMode == 3) {
            if (mCurrentKeyboardType == 4) {
                mSymbolShiftedKeyboard.setShifted(true);
                mSymbolKeyboardView.setKeyboard(mSymbolShiftedKeyboard);
                mCurrentKeyboardType = 5;
                mSymbolShiftedKeyboard.setShiftKey(getResources(), true, true);
            }
            else if (mCurrentKeyboardType == 5) {
                mSymbolKeyboard.setShifted(true);
                mSymbolKeyboardView.setKeyboard(mSymbolKeyboard);
                mCurrentKeyboardType = 4;
                mSymbolKeyboard.setShiftKey(getResources(), false, false);
            }
        }
	}

	/**
	 * Space in QWERTY or T9 with candidates open commits the first candidate and then sends a
	 * space key.
	 */
	public void handleSpaceKey() {
		if (mPinyinWords != null && mPinyinWords.size() > 0
				&& (mInputMode == 1 || mInputMode == 2)) {

			pickSuggestionManually(0);
			keyDownUp(KeyEvent.KEYCODE_SPACE);
		}
	}

	/**
	 * Ends composing in the editor, clears the buffers of the current mode, then sends the
	 * separator itself (code 10 through handleReturnKey) and hides both candidate strips.
	 */
	public void handleWordSeparator(int code, CharSequence keyLabel) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.finishComposingText();
		}

		// Handwriting candidates are dropped, not committed; the writing board is told that index
		// 0 was chosen.
		if (mInputMode == 0
				|| mInputMode == 4) {
			if (mComposing != null && mComposing.length() > 0) {
				sendbackSelectedIndex(0); // 傳送回選字的筆數資料，視為送回confirm type為0的值
				mComposing.setLength(0);
				mLenovoList.clear();
			}
		} else if (mInputMode == 1) {
			if (mCurrentKeyboardType == 3) {
				mInputLetters.setLength(0);
				mPinyinIME.reset();
				mPinyinWords.clear();
				setPinyinLetters(null);
			} else {
				mComposing.setLength(0);
				mPinyinWords.clear();
				mEngIME.reset();
			}
		} else if (mInputMode == 2) {
			if (mCurrentKeyboardType == 11) {
				mFirstPy = "";
				mTnightSpl = "";
				mKeyLen = 0;
				mPage = 0;
				mPinyinIME.reset();
				mPinyinWords.clear();
				mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardLeft);
				setPinyinList(null);
			}
		}

		if (code == 10)
			handleReturnKey();
		else
			sendKey(code, keyLabel);
		setSuggestions(null, false, false);
		setLenovoSuggestions(null, false, false);
	}

	/**
	 * Adds one T9 digit in pinyin mode. The key code is shifted by Values.T9_MASK and stored; only
	 * when addNewKey returns true is it counted. The spelling labels then restart on page 0 and
	 * the first spelling's words are requested through the -106 message.
	 */
	private void handleTnightKey(int primaryCode) {
		if (mCurrentKeyboardType == 11
				&& mKeyLen < 24) {
			int keyValue = primaryCode + Values.T9_MASK;
			this.mKeys[mKeyLen] = keyValue;
			// A key the engine refuses leaves mKeyLen and the display unchanged; the value written
			// to mKeys is overwritten by the next key.
			if (mPinyinIME.addNewKey(keyValue)) {
				mKeyLen++;
				mPage = 0;
				if (!mPinyinIME.mSplParser.firstSplList.isEmpty()) {
					String[] labels = new String[NUM_PER_PAGE];
					// With 6 spellings, labels take the first 4; with 3, they take all 3 and one
					// empty label.
					if (mPinyinIME.mSplParser.firstSplList.size() >= NUM_PER_PAGE) {
						for (int i = 0; i < NUM_PER_PAGE; i++) {
							labels[i] = mPinyinIME.mSplParser.firstSplList
									.get(i);
						}
					} else {
						for (int i = 0; i < mPinyinIME.mSplParser.firstSplList
								.size(); i++) {
							labels[i] = mPinyinIME.mSplParser.firstSplList
									.get(i);
						}
						for (int i = mPinyinIME.mSplParser.firstSplList.size(); i < NUM_PER_PAGE; i++) {
							labels[i] = "";
						}
					}
					final List<gPenKeyboard.Key> keys = mTnightKeyboardCand.getKeys();
					for (gPenKeyboard.Key key : keys) {
						key.isSelected = false;
					}
					setFirstPyKeyboardLabel(labels);
					mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardCand);

					// 一開始顯示首選之音節與候選字
					mFirstPy = labels[0];
					// The first syllable and its first spelling start as the default choice shown
					// to the user.
					List<String> list = mPinyinIME.getSplList(labels[0]);
					mTnightSpl = list.get(0);
					Message msg = new Message();
					msg.what = -106;
					mShowWritingResultHandler.sendMessage(msg);
				} else {
					mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardLeft);
					mFirstPy = "";
					mTnightSpl = "";
					Message msg = new Message();
					msg.what = -106;
					mShowWritingResultHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * A tapped spelling label becomes the first syllable: its key is marked selected, others are
	 * cleared, and candidates are rebuilt from that syllable only (arg1 1).
	 */
	private void handleTnightPyKey(int code, CharSequence keyLabel) {
		if (keyLabel != null && keyLabel.length() > 0) {
			final List<gPenKeyboard.Key> keys = mTnightKeyboardCand.getKeys();
			for (gPenKeyboard.Key key : keys) {
				if (key.codes[0] == code) {
					key.isSelected = true;
				} else {
					key.isSelected = false;
				}
			}
			mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardCand);
			// 更改首選音節
			mFirstPy = keyLabel.toString();
			List<String> list = mPinyinIME.getSplList(mFirstPy);
			mTnightSpl = list.get(0);
			Message msg = new Message();
			msg.what = -106;
			msg.arg1 = 1;// 後續輸出字詞以首選音節為準
			mShowWritingResultHandler.sendMessage(msg);
		}
	}

	/**
	 * Resets the Enter key to state 0 on the eight action-key keyboards; it does nothing if the
	 * state is already 0.
	 */
	private void initEnterKeyState()
    {
        if (mEnterKeyState != 0)
        {
            mEnterKeyState = 0;

            Resources res = getResources();

            mHandwritingKeyboardPort.setEnterKeyState(res, mEnterKeyState);
            mHandwritingKeyboardLand.setEnterKeyState(res, mEnterKeyState);
            mHandwritingKeyboardFS.setEnterKeyState(res, mEnterKeyState);
            mHandwritingKeyboardLandFS.setEnterKeyState(res, mEnterKeyState);
            mQwertyKeyboard.setEnterKeyState(res, mEnterKeyState);
            mQwertyPyKeyboard.setEnterKeyState(res, mEnterKeyState);
            mTnightKeyboard.setEnterKeyState(res, mEnterKeyState);
            mTnightKeyboardEng.setEnterKeyState(res, mEnterKeyState);
        }
    }

	/**
	 * Brings mCurrentKeyboardType in line with mInputMode, shows the flipper child whose index is
	 * the mode, and opens the writing popup after 100 ms for the handwriting modes. QWERTY keeps
	 * English only if type 1 or 2 was set and otherwise uses pinyin (3); T9 keeps English for 9 or
	 * 10 and otherwise uses pinyin (11).
	 */
	private void initInputView() {
		
		if (mInputMode == 0) {
			mCurrentKeyboardType = 6;
		} else if (mInputMode == 4) {
			mCurrentKeyboardType = 7;
		} else if (mInputMode == 1) {
			if( mCurrentKeyboardType == 1
                    || mCurrentKeyboardType == 2 ) {
				mQwertyKeyboardView.setKeyboard(mQwertyKeyboard);
			}
			else {
				mQwertyKeyboardView.setKeyboard(mQwertyPyKeyboard);
	            mCurrentKeyboardType = 3;
			}
		} else if (mInputMode == 2) {
			if( mCurrentKeyboardType == 9
                    || mCurrentKeyboardType == 10 ) {
			    mTnightKeyboardUp.setTnightPinyinAbcKey(getResources(),false);
			}
			else {
				mTnightKeyboardUp.setTnightPinyinAbcKey(getResources(),true);
	            mCurrentKeyboardType = 11;
			}
		} else if (mInputMode == 3) {
			if( mCurrentKeyboardType != 5 ) {
				mSymbolKeyboardView.setKeyboard(mSymbolKeyboard);
				mCurrentKeyboardType = 4;
			}
		} else if (mInputMode == 5) {
			// Replays the saved mixed page by reversing the mixed handler's formula: type 13 gives
			// code -230, the number page.
			Message msg = new Message();
			msg.what = mCurrentKeyboardType - 13 - 230;
            mMixedKeyboardHandler.sendMessage(msg);
        }
        
		setSBC();

		// The first child is shown without the flip animation.
		mInputViewFlipper.setAnimateFirstView(false);
		mInputViewFlipper.setDisplayedChild(mInputMode);

		// Init popup windows
		// Show them after showMode has been completed
		if (mInputMode == 0) {
			// The popup needs the input view's window token, which is not there while the view is
			// starting; the timer delays the request by 100 ms.
			mPopupTimer.schedule(new InitPopupWindow(), 100);
		} else if (mInputMode == 4) {
			mPopupTimer.schedule(new InitFullscreenPopupWindow(), 100);
		}
	}

	/**
	 * Builds the docked handwriting view and binds its keyboard for the current orientation; the
	 * skin backgrounds applied here are replaced later by onStartInputView.
	 */
	private void initHandwritingInputView() {

		mInputViewHandwriting = (LinearLayout) getLayoutInflater().inflate(
				R.layout.inputview_handwriting, null);
		mBackgroundView = (BackgroundView) mInputViewHandwriting
				.findViewById(R.id.background_view);
		mBackgroundView.setService(this);
		mBackgroundView.setBackgroundResource(R.drawable.sym_bg_default);
		mHandwritingKeyboardView = (gPenKeyboardView) mInputViewHandwriting
				.findViewById(R.id.handwriting_keyboard);
		if (!bIsLandScape) {
			mHandwritingKeyboardView.setKeyboard(mHandwritingKeyboardPort);
		} else {
			mHandwritingKeyboardView.setKeyboard(mHandwritingKeyboardLand);
		}
		mHandwritingKeyboardView.setOnKeyboardActionListener(this);

		mBackgroundView.setBackgroundDrawable(new BitmapDrawable(
				mWritingPanelBgBitmap));
		mHandwritingKeyboardView.setBackgroundDrawable(new BitmapDrawable(
				mKeyboardBgBitmap));
	}

	/**
	 * Builds the full-screen handwriting view: its two message views and a keyboard chosen by
	 * orientation.
	 */
	private void initHandwritingInputViewFS() {

		mInputViewHandwritingFS = (LinearLayout) getLayoutInflater().inflate(
                R.layout.inputview_handwriting_fs, null);
        mMessageViewFS = (MessageView)mInputViewHandwritingFS.findViewById(R.id.message_view_fs);
        mMessageViewFS.setService(this);
        mMessageViewFS2 = (MessageView)mInputViewHandwritingFS.findViewById(R.id.message_view_fs2);
        mMessageViewFS2.setService(this);
        mHandwritingKeyboardViewFS = (gPenKeyboardView) mInputViewHandwritingFS
                .findViewById(R.id.handwriting_keyboard_fs);
		if (bIsLandScape) {
			mHandwritingKeyboardViewFS.setKeyboard(mHandwritingKeyboardLandFS);
		} else {
			mHandwritingKeyboardViewFS.setKeyboard(mHandwritingKeyboardFS);
		}
		mHandwritingKeyboardViewFS.setOnKeyboardActionListener(this);
		mHandwritingKeyboardViewFS.setBackgroundResource(R.drawable.sym_bg_default_fullscreen);
	}

	private void initQwertyInputView() {

		mInputViewQwerty = (LinearLayout) getLayoutInflater().inflate(
				R.layout.inputview_qwerty, null);
		mQwertyKeyboardView = (gPenKeyboardView) mInputViewQwerty
				.findViewById(R.id.qwerty_keyboard);
		if( mCurrentKeyboardType == 1
                || mCurrentKeyboardType == 2 ) {
			mQwertyKeyboardView.setKeyboard(mQwertyKeyboard);
		}
		else {
			mQwertyKeyboardView.setKeyboard(mQwertyPyKeyboard);
		}
		mQwertyKeyboardView.setKeyboard(mQwertyKeyboard);
		mCurrentKeyboardType = 1;
		mQwertyKeyboardView.setOnKeyboardActionListener(this);
	}

	/**
	 * Binds the T9 main and left keyboards as a pinyin pair or, for types 9 and 10, an English
	 * pair, plus the top keyboard; all three report to this service.
	 */
	private void initTnightInputView() {

		mInputViewTnight = (LinearLayout) getLayoutInflater().inflate(
				R.layout.inputview_tnight, null);
		if( mCurrentKeyboardType != 9
                && mCurrentKeyboardType != 10 ) {
			mTnightKeyboardView = (gPenKeyboardView) mInputViewTnight
					.findViewById(R.id.tnight_keyboard_main);
			mTnightKeyboardView.setKeyboard(mTnightKeyboard);
			mTnightKeyboardView.setOnKeyboardActionListener(this);

			mTnightKeyboardViewLeft = (gPenKeyboardView) mInputViewTnight
					.findViewById(R.id.tnight_keyboard_left);
			mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardLeft);
			mTnightKeyboardViewLeft.setOnKeyboardActionListener(this);
		}
		else {
			mTnightKeyboardView = (gPenKeyboardView) mInputViewTnight
					.findViewById(R.id.tnight_keyboard_main);
			mTnightKeyboardView.setKeyboard(mTnightKeyboardEng);
			mTnightKeyboardView.setOnKeyboardActionListener(this);

			mTnightKeyboardViewLeft = (gPenKeyboardView) mInputViewTnight
					.findViewById(R.id.tnight_keyboard_left);
			mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardLeftEng);
			mTnightKeyboardViewLeft.setOnKeyboardActionListener(this);
		}

		mTnightKeyboardViewUp = (gPenKeyboardView) mInputViewTnight
				.findViewById(R.id.tnight_keyboard_up);
		mTnightKeyboardViewUp.setKeyboard(mTnightKeyboardUp);
		mTnightKeyboardViewUp.setOnKeyboardActionListener(this);
	}

	private void initSymbolInputView() {

		mInputViewSymbol = (LinearLayout) getLayoutInflater().inflate(
				R.layout.inputview_symbol, null);
		mSymbolKeyboardView = (gPenKeyboardView) mInputViewSymbol
				.findViewById(R.id.symbol_keyboard);
		mSymbolKeyboardView.setKeyboard(mSymbolKeyboard);
		mSymbolKeyboardView.setOnKeyboardActionListener(this);
	}

	/**
	 * Builds the mixed view with the number page first and wires the lock and arrow buttons to
	 * mIBListener.
	 */
	private void initMixedInputView() {

		mInputViewMixed = (LinearLayout) getLayoutInflater().inflate(R.layout.inputview_mixed, null);
		mFunctionViewSwitcher = (FunctionViewSwitcher) mInputViewMixed
				.findViewById(R.id.function_view_switcher);
		mFunctionViewSwitcher.init(this);
		mMixedKeyboardView = (gPenKeyboardView) mInputViewMixed
				.findViewById(R.id.mixed_keyboard);
		mMixedKeyboardView.setKeyboard(mNumberKeyboard);
		mMixedKeyboardView.setOnKeyboardActionListener(this);

		mIBLock = (ImageButton) mInputViewMixed.findViewById(R.id.button_lock);
		mIBLock.setOnClickListener(mIBListener);
		mIBArrowRight = (ImageButton) mInputViewMixed.findViewById(R.id.arrow_right);
		mIBArrowRight.setOnClickListener(mIBListener);
	}

	private boolean isAlphabet(int code) {
		if (Character.isLetter(code)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Codes -200 to -246 are view changes; onKey tests this before every other range.
	 */
	private boolean isChangeViewEvent(int code) {
		if (code <= -200
				&& code >= -246) {
			return true;
		}
		return false;
	}

	private boolean isFunctionKey(int code) {
		if (code <= -300
				&& code >= -306) {
			return true;
		}
		return false;
	}

	/**
	 * The code is cast to char before the lookup.
	 */
	public boolean isWordSeparator(int code) {
		String separators = getWordSeparators();
		return separators.contains(String.valueOf((char) code));
	}

	public boolean isTnightKey(int code) {
		if (code >= -409 && code <= -401) {
			return true;
		}
		return false;
	}

	public boolean isTnightPyKey(int code) {
		if (code <= -420
				&& code >= -423) {
			return true;
		}
		return false;
	}

	/**
	 * Sends a matching down and up event so the editor sees one complete key press.
	 */
	private void keyDownUp(int keyEventCode) {
		getCurrentInputConnection().sendKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
		getCurrentInputConnection().sendKeyEvent(
				new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
	}

	/**
	 * Started from a service, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity.
	 */
	private void launchEULA() {
		Intent intent = new Intent();
		intent.setClass(this, EULAactivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void launchSettings() {
		Intent intent = new Intent();
		intent.setClass(this, SettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Commits the first entry of whichever candidate list the current keyboard uses.
	 */
	public void pickDefaultCandidate() {
		pickSuggestionManually(0);
	}

	/**
	 * Commits a prediction by index, or an editor completion when completions are on. A
	 * handwriting candidate still composing is committed first, and the choice is then reported to
	 * mLenovoWord before commitLenovoWord chains the next prediction.
	 */
	public void pickLenovowordManually(int index) {

		if (mCompletionOn && mCompletions != null && index >= 0
				&& index < mCompletions.length) {
			CompletionInfo ci = mCompletions[index];
			getCurrentInputConnection().commitCompletion(ci);
			updateShiftKeyState(getCurrentInputEditorInfo());
		} else if (mLenovoList != null && mLenovoList.size() > 0) {
			if (mComposing != null && mComposing.length() > 0) {
				commitTyped(getCurrentInputConnection(), 0, true);

				if (bIsLandScape) {
					if (mCandidateViewLandscape != null) {
						mCandidateViewLandscape.clear();
						showCandidatesWindowPortrait(false);
						showCandidatesWindowLandscape(false);
					}
				}
			}

			mLenovoWord.adjustWordPosition(mSelectedWord, mLenovoList.get(index),
					sLenovoType);
			commitLenovoWord(getCurrentInputConnection(), index);
		}
	}

	/**
	 * Commits a candidate by index, with behaviour chosen by keyboard type. QWERTY pinyin commits
	 * and shows predictions for the chosen word at once. T9 pinyin commits and leaves the
	 * predictions to the -111 message. English commits and clears through -110. Every other type
	 * commits a completion or a handwriting candidate.
	 */
	public void pickSuggestionManually(int index) {
		if( mCurrentKeyboardType == 3 ) {
			String chosenCandidate = mPinyinWords.get(index);
			if (mPinyinWords != null && mPinyinWords.size() > index) {
				getCurrentInputConnection().commitText(mPinyinWords.get(index),1);
				mPinyinIME.resetIME();
			}
			mInputLetters.setLength(0);
			List<String> predictList = getPyPredicts(chosenCandidate);
			if (Settings.isTradCharStyle())
				HanziTools.getInstance().convertTrd(predictList, mPinyinWords);
			else
				mPinyinWords = predictList;
			setPinyinLetters(mInputLetters.toString());
			setSuggestions(mPinyinWords, false, false);
		}
		else if( mCurrentKeyboardType == 11 ) {
			// The -111 message is posted even when index is outside the list; it reads
			// mPinyinWords at that index again later.
			if (mPinyinWords != null && mPinyinWords.size() > index)
				getCurrentInputConnection().commitText(mPinyinWords.get(index), 1);

			Message msg = new Message();
			msg.what = -111;
			msg.arg1 = index;
			mShowWritingResultHandler.sendMessage(msg);
		}
		else if( mCurrentKeyboardType == 1
                || mCurrentKeyboardType == 2 ) {
			if (mPinyinWords != null && mPinyinWords.size() > index) {
				getCurrentInputConnection().commitText(mPinyinWords.get(index),1);
			}

			Message msg = new Message();
			msg.what = -110;
			mShowWritingResultHandler.sendMessage(msg);
		}
		else {
			if (mCompletionOn && mCompletions != null && index >= 0
					&& index < mCompletions.length) {
				CompletionInfo ci = mCompletions[index];
				getCurrentInputConnection().commitCompletion(ci);
				updateShiftKeyState(getCurrentInputEditorInfo());
			} else if (mComposing != null && mComposing.length() > 0
					&& mNetComposing != null) {
				commitTyped(getCurrentInputConnection(), index, true);
				mNetComposing.setLength(0);
			}
		}
	}

	/**
	 * In docked handwriting the large list was filled from mLenovoList by setLenovoLarge, so the
	 * index is a prediction; otherwise it indexes mPinyinWords.
	 */
	public void pickSuggestionManuallyLarge(int index) {
		if (mInputMode == 0)
			pickLenovowordManually(index);
		else
			pickSuggestionManually(index);
		showCandidateWindowLarge(false);
	}

	/**
	 * Picks one of the engine's spellings by index; out-of-range indexes are ignored, otherwise
	 * the -107 message looks up its words.
	 */
	public void selectSpl(int index) {
		List<String> list = mPinyinIME.getSplList();
		if (index >= 0 && index < list.size()) {
			mTnightSpl = list.get(index);
			Message msg = new Message();
			msg.what = -107;
			mShowWritingResultHandler.sendMessage(msg);
		}
	}

	/**
	 * Tells the writing board which candidate was chosen, packing the character's GBK bytes and
	 * the index into one int. Bytes 0xAB and 0xCD at index 2 give 0xABCD0000 | 0x0200 | 0x62, that
	 * is 0xABCD0262. Returns false, sending nothing, if the character cannot be encoded.
	 */
	private boolean sendbackSelectedIndex(int index) {
		byte[] gbkCode = null;
		char selectedChar = mComposing.charAt(index);
		try {
			gbkCode = String.valueOf(selectedChar).getBytes("GBK");
		} catch (Exception e) {
			return false;
		}

		// A single-byte encoding leaves bits 16 to 23 at zero; any other length leaves confirmType
		// at 0 apart from the index bits.
		int confirmType = 0;
		if (gbkCode.length == 2) {
			confirmType = 0x62;
			confirmType |= ((gbkCode[0] & 0xFF) << 24);
            confirmType |= ((gbkCode[1] & 0xFF) << 16);
		} else if (gbkCode.length == 1) {
            confirmType = 0x62;
            confirmType |= ((gbkCode[0] & 0xFF) << 24);
            confirmType |= ((0 & 0xFF) << 16);
        }

		// Only the low 8 bits of the index fit; the mask keeps them in bits 8 to 15.
		confirmType |= ((index << 8) & 0xFF00);
		// Marks that feedback was sent, so showWritingCandidates ignores results until
		// setConfirmType clears the flag.
		bConfirmType = true;
		mHandWritingBoardView.sendBackConfirmType(confirmType);
		return true;
	}

	/**
	 * Changes the Enter key look on all eight action-key keyboards when the state changes, then
	 * re-sets each keyboard on its view so the new key is drawn. The views are chosen by
	 * orientation and keyboard type the same way as when they were built.
	 */
	private void setEnterKeyState( int keyState)
    {
        if (mEnterKeyState != keyState)
        {
            mEnterKeyState = keyState;
            Resources res = getResources();
            mHandwritingKeyboardPort.setEnterKeyState(res, keyState);
            mHandwritingKeyboardLand.setEnterKeyState(res, keyState);
            mHandwritingKeyboardFS.setEnterKeyState(res, keyState);
            mHandwritingKeyboardLandFS.setEnterKeyState(res, keyState);
            mQwertyKeyboard.setEnterKeyState(res, keyState);
            mQwertyPyKeyboard.setEnterKeyState(res, keyState);
            mTnightKeyboard.setEnterKeyState(res, keyState);
            mTnightKeyboardEng.setEnterKeyState(res, keyState);

            if (mHandwritingKeyboardView != null)
            {
                if (!bIsLandScape)
                {
                    mHandwritingKeyboardView.setKeyboard(mHandwritingKeyboardPort);
                } 
                else
                {
                    mHandwritingKeyboardView.setKeyboard(mHandwritingKeyboardLand);
                }
            }
            if (mHandwritingKeyboardViewFS != null)
            {
                if (bIsLandScape)
                {
                    mHandwritingKeyboardViewFS.setKeyboard(mHandwritingKeyboardLandFS);
                } 
                else
                {
                    mHandwritingKeyboardViewFS.setKeyboard(mHandwritingKeyboardFS);
                }
            }
            if (mQwertyKeyboardView != null)
            {
                if( mCurrentKeyboardType == 1
                        || mCurrentKeyboardType == 2 ) {
                    mQwertyKeyboardView.setKeyboard(mQwertyKeyboard);
                }
                else {
                    mQwertyKeyboardView.setKeyboard(mQwertyPyKeyboard);
                }
            }

            if (mTnightKeyboardView != null) {            	
            	if( mCurrentKeyboardType != 9
                        && mCurrentKeyboardType != 10 ) {
                    mTnightKeyboardView.setKeyboard(mTnightKeyboard);
                }
                else {
                    mTnightKeyboardView.setKeyboard(mTnightKeyboardEng);
                }
            }
        }
    }

	/**
	 * Sends Enter and digits as key events so the editor can act on them, and commits other
	 * characters as text.
	 */
	private void sendKey(int keyCode, CharSequence keyLabel) {

		switch (keyCode) {
		case 10:
			keyDownUp(KeyEvent.KEYCODE_ENTER);
			break;
		default:
			// Digit keys map onto consecutive key codes: '7' (55) gives 55 - 48 + KEYCODE_0, which
			// is KEYCODE_7.
			if (keyCode >= '0' && keyCode <= '9') {
				keyDownUp(keyCode - '0' + KeyEvent.KEYCODE_0);
			} else if (keyCode == ',' || keyCode == '.') {
				// A long press gives no label: the key's own character is committed.
				getCurrentInputConnection().commitText(
						keyLabel != null ? keyLabel : String.valueOf((char) keyCode), 1);
			} else {
				getCurrentInputConnection().commitText(
						String.valueOf((char) keyCode), 1);
			}
			break;
		}
	}

	/**
	 * Cleared from outside to let showWritingCandidates accept recognition results again.
	 */
	public void setConfirmType(boolean b) {
		bConfirmType = b;
	}

	/**
	 * Writes labels onto the first keys of the T9 spelling keyboard, as many as both arrays allow;
	 * the caller must re-set the keyboard on its view to show them.
	 */
	public void setFirstPyKeyboardLabel(String[] labels) {
		final List<gPenKeyboard.Key> keys = mTnightKeyboardCand.getKeys();
		final gPenKeyboard.Key[] keyArray = keys.toArray(new gPenKeyboard.Key[keys.size()]);
		int num;

		if (labels.length > keyArray.length) {
			num = keyArray.length;
		} else {
			num = labels.length;
		}

		for (int i = 0; i < num; i++) {
			keyArray[i].label = labels[i];
		}
	}

	/**
	 * Turns a mode dialog index into the view code that shows it: 0 -200, 1 -204, 2 -220, 3 -221,
	 * 4 -223, 5 -224, 6 -203; other values do nothing.
	 */
	private void setInputType(int type) {
		Message msg = new Message();
		switch (type) {
		case 0:
			msg.what = -200;
			mChangeViewHandler.sendMessage(msg);
			break;
		case 1:
			msg.what = -204;
			mChangeViewHandler.sendMessage(msg);
			break;
		case 3:
			msg.what = -221;
			mChangeViewHandler.sendMessage(msg);
			break;
		case 2:
			msg.what = -220;
			mChangeViewHandler.sendMessage(msg);
			break;
		case 5:
			msg.what = -224;
			mChangeViewHandler.sendMessage(msg);
			break;
		case 4:
			msg.what = -223;
			mChangeViewHandler.sendMessage(msg);
			break;
		case 6:
			msg.what = -203;
			mChangeViewHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the lock flag and the matching lock or unlock icon together so they never disagree.
	 */
	private void setIBLock(boolean lock) {
		bIsMixedKeyboardLocked = lock;
		if (bIsMixedKeyboardLocked) {
			mIBLock.setImageResource(R.drawable.sym_keyboard_lock);
		} else {
			mIBLock.setImageResource(R.drawable.sym_keyboard_unlock);
		}
	}

	/**
	 * Shows the prediction strip with the given words, or hides both prediction strips for null;
	 * the portrait popups are built first if the candidate view does not yet exist.
	 */
	public void setLenovoSuggestions(List<String> suggestions,
			boolean completions, boolean typedWordValid) {
		if (suggestions == null) {
			showLenovowordWindowPortrait(false);
			showLenovowordWindowLandscape(false);
		} else {
			if (mCandidateViewPortrait == null) {
				createCandidatesWindowPortrait();
			}

			if (mLenovoWordView != null) {
				mLenovoWordView.setSuggestions(suggestions, completions,
						typedWordValid);
				showLenovowordWindowPortrait(true);
				if (suggestions.size() > 0) {
					bIsCandidateShowing = true;
				} else {
					bIsCandidateShowing = false;
				}
			}
		}
	}

	/**
	 * Shows one spelling string in the spelling popup, or hides the popup for null or empty.
	 */
	public void setPinyinLetters(String letters) {
		List<String> list = null;
		if (letters == null || letters.length() == 0) {
			showPinyinViewPopupWindow(false);
		} else {
			list = new ArrayList<String>();
			list.add(letters);
			mSpellingViewContainer.setSuggestions(list);
			showPinyinViewPopupWindow(true);
		}
	}

	/**
	 * Shows a list of spellings, or hides the popup for null or empty.
	 */
	public void setPinyinList(List<String> list) {
		if (list == null || list.isEmpty()) {
			showPinyinViewPopupWindow(false);
		} else {
			mSpellingViewContainer.setSuggestions(list);
			showPinyinViewPopupWindow(true);
		}
	}

	/**
	 * Pushes bIsSBC into the shape, comma and period key icons of the handwriting and T9 keyboards
	 * and re-sets each on its view so the icons redraw. The T9 views get the pinyin or English
	 * pair according to the keyboard type.
	 */
	private void setSBC() {
		Resources res = getResources();
		
		// sbc button for handwriting
		mHandwritingKeyboardPort.setShapeKeyIconHW(res, bIsSBC);
		mHandwritingKeyboardPort.setCommaKeyIconHW(res, bIsSBC);
		mHandwritingKeyboardPort.setPeriodKeyIconHW(res, bIsSBC);
		mHandwritingKeyboardLand.setShapeKeyIcon(res, bIsSBC);
		mHandwritingKeyboardLand.setCommaKeyIcon(res, bIsSBC);
		mHandwritingKeyboardLand.setPeriodKeyIcon(res, bIsSBC);
		if (!bIsLandScape) {
			mHandwritingKeyboardView.setKeyboard(mHandwritingKeyboardPort);
		} else {
			mHandwritingKeyboardView.setKeyboard(mHandwritingKeyboardLand);
		}
		
		// sbc button for fullscreen mode
		
		mHandwritingKeyboardFS.setShapeKeyIconHW(res, bIsSBC);
		mHandwritingKeyboardFS.setCommaKeyIcon(res, bIsSBC);
		mHandwritingKeyboardFS.setPeriodKeyIcon(res, bIsSBC);
		mHandwritingKeyboardLandFS.setShapeKeyIcon(res, bIsSBC);
		mHandwritingKeyboardLandFS.setCommaKeyIcon(res, bIsSBC);
		mHandwritingKeyboardLandFS.setPeriodKeyIcon(res, bIsSBC);
		if (bIsLandScape) {
			mHandwritingKeyboardViewFS.setKeyboard(mHandwritingKeyboardLandFS);
		} else {
			mHandwritingKeyboardViewFS.setKeyboard(mHandwritingKeyboardFS);
		}
		
		// sbc button for tnight
		mTnightKeyboard.setShapeKeyIcon(res, bIsSBC);
		mTnightKeyboardLeft.setCommaKeyIcon(res, bIsSBC);
		mTnightKeyboard.setPeriodKeyIcon(res, bIsSBC);
		if( mCurrentKeyboardType != 9 
                && mCurrentKeyboardType != 10 ) {
			mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardLeft);
			mTnightKeyboardView.setKeyboard(mTnightKeyboard);
		}
		else {
			mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardLeftEng);
			mTnightKeyboardView.setKeyboard(mTnightKeyboardEng);
		}
	}

	/**
	 * Replaces the skin bitmaps: recycles the old ones, decodes the new skin's backgrounds, scales
	 * them to the panel sizes from mInterfaceConfiguration, and moves the pen colour to the new
	 * skin's stroke colour when it still matches the skin default.
	 */
	private void setSkinStyle(int skinStyle, int preSkinStyle) {
		if (mWritingPanelBgBitmap != null)
			if (!mWritingPanelBgBitmap.isRecycled()) {
				mWritingPanelBgBitmap.recycle();
			}
		mWritingPanelBgBitmap = null;

		if (mKeyboardBgBitmap != null)
			if (!mKeyboardBgBitmap.isRecycled()) {
				mKeyboardBgBitmap.recycle();
			}
		mKeyboardBgBitmap = null;

		if (mWritingPopupWindowBgBitmap != null)
			if (!mWritingPopupWindowBgBitmap.isRecycled()) {
				mWritingPopupWindowBgBitmap.recycle();
			}
		mWritingPopupWindowBgBitmap = null;

		if (mWritingPopupWindowBgBitmapFull != null)
			if (!mWritingPopupWindowBgBitmapFull.isRecycled()) {
				mWritingPopupWindowBgBitmapFull.recycle();
			}
		mWritingPopupWindowBgBitmapFull = null;

		// skinStyle indexes the Resource background tables directly.
		mWritingPanelBgBitmap = BitmapFactory.decodeResource(getResources(),
				Resource.BG_DRAWABLE[skinStyle]);
		mWritingPopupWindowBgBitmap = BitmapFactory.decodeResource(
				getResources(), Resource.BG_WRITING_POPUPWINDOW[skinStyle]);
		mWritingPopupWindowBgBitmapFull = BitmapFactory.decodeResource(
				getResources(), R.drawable.sym_bg_fullscreen);// 此種圖為全螢幕模式，使用獨立圖片

		// Each background is scaled to the exact panel size so it fills the panel without being
		// stretched again when drawn.
		mWritingPanelBgBitmap = Bitmap.createScaledBitmap(mWritingPanelBgBitmap,
				mInterfaceConfiguration.getBackgroundViewWidth(),
				mInterfaceConfiguration.getBackgroundViewHeight(), true);
		mWritingPopupWindowBgBitmap = Bitmap.createScaledBitmap(mWritingPopupWindowBgBitmap,
				mInterfaceConfiguration.getHandwritingViewWidth(),
				mInterfaceConfiguration.getHandwritingViewHeight(), true);
		mWritingPopupWindowBgBitmapFull = Bitmap.createScaledBitmap(mWritingPopupWindowBgBitmapFull,
				mInterfaceConfiguration.getHandwritingViewWidth(),
				mInterfaceConfiguration.getHandwritingViewHeight(), true);

		// The small keyboard background is used at its decoded size.
		mKeyboardBgBitmap = BitmapFactory.decodeResource(getResources(),
				Resource.BG_DRAWABLE_SMALL[skinStyle]);

		// After the first load, the pen colour follows the skin only if it equals the previous
		// skin's stroke colour, so a colour picked by the user survives a skin change; on the
		// first load it follows only while Settings reports the default colour.
		if (bIsSkinInitialized)
		{
		    // if paint color is the previous skin's stroke color, follow the new skin
		    if (Settings.getPaintColor() == Resource.STROKE_COLOR[preSkinStyle])
		    {
		        Settings.setPaintColor(Resource.STROKE_COLOR[skinStyle]);
		        mHandWritingBoardView.setStrokeColor(Resource.STROKE_COLOR[skinStyle]);
		    }
		}
		else
		{
		    if (Settings.isPaintColorDefault())
		    {
		        Settings.setPaintColor(Resource.STROKE_COLOR[skinStyle]);
		        mHandWritingBoardView.setStrokeColor(Resource.STROKE_COLOR[skinStyle]);
		    }		    
		}
	}

	/**
	 * Shows a non-empty list in the portrait candidate strip, building it if needed; a null or
	 * empty list hides both candidate strips. While handwriting candidates exist, the first
	 * suggestion is also set as composing text and bIsCandidateShowing is raised.
	 */
	public void setSuggestions(List<String> suggestions, boolean completions,
			boolean typedWordValid) {
		if (suggestions != null && suggestions.size() > 0) {
			if (mCandidateViewPortrait == null) {
				createCandidatesWindowPortrait();
			}

			if (mCandidateViewPortrait != null) {
				mCandidateViewPortrait.setSuggestions(suggestions, completions,
						typedWordValid);
				showCandidatesWindowPortrait(true);

				if (mComposing != null && mComposing.length() > 0) {
					String curString = suggestions.get(0);
					getCurrentInputConnection().setComposingText(curString, 1);
					bIsCandidateShowing = true;
				} else {
					bIsCandidateShowing = false;
				}
			}
		} else {
			showCandidatesWindowPortrait(false);
			showCandidatesWindowLandscape(false);
			bIsCandidateShowing = false;
		}
	}

	/**
	 * In docked handwriting with predictions open, moves them from the small strips into the large
	 * list.
	 */
	public void setLenovoLarge() {
		if (mInputMode == 0 && mLenovoList != null && mLenovoList.size() > 0){
			showCandidatesWindowPortrait(false);
			showLenovowordWindowPortrait(false);
			showCandidatesWindowLandscape(false);
			showLenovowordWindowLandscape(false);						
			setSuggestionsLarge(mLenovoList);				
		}
	}
	
	/**
	 * Outside the handwriting modes, moves mPinyinWords from the strips and spelling popup into
	 * the large list.
	 */
	public void setSuggestionsLarge() {
		if (mInputMode != 0
				&& mInputMode != 4) {
			showPinyinViewPopupWindow(false);
			showCandidatesWindowPortrait(false);
			showLenovowordWindowPortrait(false);
			showCandidatesWindowLandscape(false);
			showLenovowordWindowLandscape(false);
			setSuggestionsLarge(mPinyinWords);
		}
	}

	/**
	 * Fills and shows the large list, building it if needed; null or empty hides it.
	 */
	public void setSuggestionsLarge(List<String> suggestions) {
		if (suggestions != null && suggestions.size() > 0) {
			if (mCandidateViewContainerLarge == null) {
				createCandidateWindowLarge();
			}

			if (mCandidateViewContainerLarge != null) {
				mCandidateViewContainerLarge.setSuggestions(suggestions);
				showCandidateWindowLarge(true);
			}
		} else {
			showCandidateWindowLarge(false);
		}
	}

	/**
	 * Offers the seven modes and voice input, with the current mode preselected; it is not shown
	 * when the current mode has no dialog entry, such as in the mixed view.
	 */
	private void showChangeInputMethodDialog() {
		Resources res = getResources();
		String[] items = { res.getString(R.string.handwriting_normal),
				res.getString(R.string.handwriting_fs),
				res.getString(R.string.qwerty_pinyin),
				res.getString(R.string.qwerty_eng),
				res.getString(R.string.tnight_pinyin),
				res.getString(R.string.tnight_eng),
				res.getString(R.string.symbol),
				res.getString(R.string.voice_recognition) };

		int inputType = getCurrentInputType();
		
		if( inputType != -1 ) {
			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle(res.getString(R.string.title_of_inputmethod_picker))
					.setIcon(R.drawable.icon)
					.setSingleChoiceItems(items, inputType, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Index 7 is voice input: the keyboard closes before the voice
									// dialog opens; other indexes switch modes through
									// setInputType.
									if (which == 7) {
										handleClose();
										// voice recognition
										VoiceController.getInstance().showVoiceRegDialog();
									} else {
										setInputType(which);
									}
								}
							})
					.setPositiveButton(res.getString(R.string.choose_other_inputmethod),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									showInputMethodPicker();
								}
							})
					.setNegativeButton(res.getString(R.string.cancel), null)
					.create();
			// The service has no activity window to attach the dialog to, so it is shown as a
			// system alert window.
			dialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		}
	}

	/**
	 * Closes the keyboard before the system input method picker opens.
	 */
	private void showInputMethodPicker() {
		handleClose();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showInputMethodPicker();
	}

	/**
	 * Stores a non-empty word list as mLenovoList and shows it through the -102 message; null or
	 * empty hides the prediction strips. The popups are built or resized first.
	 */
	public void showLenovoWord(ArrayList<String> slist) {
		createLenovowordWindowPortrait();
		createLenovowordWindowLandscape();

		if (slist == null) {
			showLenovowordWindowPortrait(false);
			showLenovowordWindowLandscape(false);
		} else if (slist.size() <= 0) {
			showLenovowordWindowPortrait(false);
			showLenovowordWindowLandscape(false);
		} else {
			mLenovoList = slist;
			Message sMessage = new Message();
			sMessage.what = -102;
			mShowWritingResultHandler.sendMessage(sMessage);
		}
	}

	/**
	 * Takes an intermediate recognition result and shows its characters without prediction through
	 * -104. If the first choice changed, the old first choice is kept in second place: old "ABC"
	 * and new "DBAE" give "DABE", with at most 10 candidates.
	 */
	public void showQuickRecgCandidates(StringBuilder wComposing) {
		mNetComposing = wComposing;

		try {
			// When the first choice is unchanged, mComposing becomes the caller's builder itself,
			// so clearing mComposing later also clears the caller's builder.
			if (mComposing == null || mComposing.length() == 0
					|| (mComposing.charAt(0) == wComposing.charAt(0))) {
				mComposing = wComposing;
			} else {
				// 先找出segment造成的可能首選字(上次首選)
				char tmpChar = mComposing.charAt(0);

				mComposing.setLength(0);
				// 這個時候mComposing的第一個字應該是新一輪的第一預測字，不過...還是可能有點不同
				mComposing.append(wComposing.charAt(0));

				// 此時我們就要看舊的mComposing之後字串，有沒有一樣的東西了
				mComposing.append(tmpChar);
				// The loop skips the old first choice so it is not listed twice, and stops at 10
				// candidates.
				for (int i = 1; i < wComposing.length(); i++) {
					if (tmpChar != wComposing.charAt(i)) {
						mComposing.append(wComposing.charAt(i));
					}

					// 限定候選字筆數為十筆
					if (mComposing.length() == 10)
						break;
				}
			}
		} catch (StringIndexOutOfBoundsException e) {
		}

		Message sMessage = new Message();
		sMessage.what = -104;
		mShowWritingResultHandler.sendMessage(sMessage);
	}

	/**
	 * Takes a final recognition result. A first character that handleGesture accepts as a gesture
	 * is performed there and the result is not shown. Otherwise, unless feedback was just sent,
	 * the candidates are merged as in showQuickRecgCandidates and posted as -100, which also
	 * starts prediction.
	 */
	public void showWritingCandidates(StringBuilder wComposing) {
        if ((wComposing == null) || (wComposing.length() == 0)
                || handleGesture(wComposing.charAt(0)) != 0)
        {
            // If the result is empty while candidates exist, the comparison throws and the catch
            // leaves mComposing as it was, so -100 shows the previous candidates again.
            if (!bConfirmType) // 在執行完動作要傳送回選字資料時，注意一下筆順問題
            {
                mNetComposing = wComposing;
                try 
                {
                    if ((mComposing != null) && (mComposing.length() != 0)
                            && (mComposing.charAt(0) != wComposing.charAt(0)))
                    {
                        final char tmpChar = mComposing.charAt(0);
                        mComposing.setLength(0);
                        // 這個時候mComposing的第一個字應該是新一輪的第一預測字，不過...還是可能有點不同
                        mComposing.append(wComposing.charAt(0));
                        // 此時我們就要看舊的mComposing之後字串，有沒有一樣的東西了
                        mComposing.append(tmpChar);
                        for (int i = 1; i < wComposing.length(); i++)
                        {
                            if (tmpChar != wComposing.charAt(i))
                            {
                                mComposing.append(wComposing.charAt(i));
                            }
                            // 限定候選字筆數為十筆
                            if (mComposing.length() == 10)
                                break;
                        }
                    } 
                    else 
                    {
                        mComposing = wComposing;
                    }
                }
                catch (StringIndexOutOfBoundsException e) 
                {
                }

                Message sMessage = new Message();
                sMessage.what = -100;
                mShowWritingResultHandler.sendMessage(sMessage);
            }
        }
	}

	/**
	 * Steps one mode back in the order 0 to 4, wrapping 0 to 4, and asks the view handler for that
	 * mode's view; the mixed mode ignores swipes.
	 */
	@Override
	public void swipeRight() {
		if (mInputMode < 5) {
			mInputViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			mInputViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					this, R.anim.push_right_out));
			if (mInputMode == 0)
				mInputMode = 4;
			else
				mInputMode--;
			Message msg = new Message();
			// Mode n maps to code -200 - n: 0 handwriting, 1 QWERTY, 2 T9 pinyin, 3 symbols, 4
			// full screen; 1 and 2 use the codes that always flip because mInputMode is already
			// set.
			msg.what = -200 - mInputMode;
			mChangeViewHandler.sendMessage(msg);
		}
	}

	/**
	 * Steps one mode forward, wrapping 4 to 0, with the same code mapping as swipeRight.
	 */
	@Override
	public void swipeLeft() {
		if (mInputMode < 5) {
			mInputViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			mInputViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			if (mInputMode == 4)
				mInputMode = 0;
			else
				mInputMode++;
			Message msg = new Message();
			msg.what = -200 - mInputMode;
			mChangeViewHandler.sendMessage(msg);
		}
	}

	/**
	 * A downward swipe closes the keyboard, except on the T9 spelling keyboard, where it shows the
	 * previous page of spellings.
	 */
	@Override
	public void swipeDown(gPenKeyboardView view) {
		if (view.getId() != R.id.tnight_keyboard_left) {
			handleClose();
		} else if (mPage > 0) {
			mPage--;
			String[] labels = new String[NUM_PER_PAGE];
			// Pages before the last are always full, so page mPage reads NUM_PER_PAGE spellings
			// with no padding.
			for (int i = mPage * NUM_PER_PAGE; i < (mPage + 1) * NUM_PER_PAGE; i++) {
				labels[i - mPage * NUM_PER_PAGE] = mPinyinIME.mSplParser.firstSplList
						.get(i);
			}
			setFirstPyKeyboardLabel(labels);
			mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardCand);
		}
	}

	/**
	 * On the T9 spelling keyboard, shows the next page if more spellings exist. With 6 spellings,
	 * moving to page 1 fills labels from indexes 4 and 5 and sets the last two labels to empty.
	 */
	@Override
	public void swipeUp(gPenKeyboardView view) {
		if (view.getId() == R.id.tnight_keyboard_left) {
			final int size = mPinyinIME.mSplParser.firstSplList.size();
			if (size > (mPage + 1) * NUM_PER_PAGE) {
				mPage++;
				String[] labels = new String[NUM_PER_PAGE];
				if (size >= (mPage + 1) * NUM_PER_PAGE) {
					for (int i = mPage * NUM_PER_PAGE; i < (mPage + 1)
							* NUM_PER_PAGE; i++) {
						labels[i - mPage * NUM_PER_PAGE] = mPinyinIME.mSplParser.firstSplList
								.get(i);
					}
				} else {
					for (int i = mPage * NUM_PER_PAGE; i < size; i++) {
						labels[i - mPage * NUM_PER_PAGE] = mPinyinIME.mSplParser.firstSplList
								.get(i);
					}
					for (int i = size - mPage * NUM_PER_PAGE; i < NUM_PER_PAGE; i++) {
						labels[i] = "";
					}
				}
				setFirstPyKeyboardLabel(labels);
				mTnightKeyboardViewLeft.setKeyboard(mTnightKeyboardCand);
			}
		}
	}

	/**
	 * From the docked board, true switches to full screen; from any other child the docked board
	 * is shown whatever the argument.
	 */
	public void switchWritingBoardMode(boolean bShowFullScreen) {
		if (mInputViewFlipper.getDisplayedChild() == 0) {
			if (bShowFullScreen) {
				Message message = new Message();
				message.what = -204;
				mChangeViewHandler.sendMessage(message);
			}
		} else {
			Message message = new Message();
			message.what = -200;
			mChangeViewHandler.sendMessage(message);
		}
	}

	/**
	 * Rebuilds the strip from the buffers when editor completions are not in use: the whole
	 * composing string as one candidate, otherwise the predictions, otherwise nothing.
	 */
	private void updateCandidates() {
		if (!mCompletionOn) {
			if (mComposing != null && mComposing.length() > 0) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(mComposing.toString());
                setSuggestions(list, true, true);
			} else if (mLenovoList != null && mLenovoList.size() > 0) {
				setLenovoSuggestions(mLenovoList, true, true);
			} else {
				setSuggestions(null, false, false);
			}
		}
	}

	private void updateShiftKeyState(EditorInfo attr) {
	}

	private void trySound() {
		if (Settings.getKeySound()) {
			mSoundManager.playKeyDown();
		}
	}

	/**
	 * Vibration failures are ignored so a key press never fails because of feedback.
	 */
	private void tryVibrate() {
		if (Settings.getVibrate() && mVibrator != null) {
			try {
				mVibrator.vibrate(mVibratePattern, -1);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The lock button flips the mixed lock; the arrow sends message 2 to the tab strip's handler.
	 */
	private View.OnClickListener mIBListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_lock:
				bIsMixedKeyboardLocked = !bIsMixedKeyboardLocked;
				setIBLock(bIsMixedKeyboardLocked);
				break;
			case R.id.arrow_right:
				Message msg = new Message();
				msg.what = 2;
				mFunctionViewSwitcher.mHandler.sendMessage(msg);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the docked writing board and its popup on the first call and loads the recognizer;
	 * later calls dismiss the popup and bring its size in line with the current configuration.
	 */
	private void createWritingPopupWindow() {
		try {

			int width = mInterfaceConfiguration.getHandwritingViewWidth();
			int height = mInterfaceConfiguration.getHandwritingViewHeight();

			if (mHandWritingBoardView == null || mWritingPopupWindow == null) {
				mHandWritingBoardView = (HandWritingBoardView) getLayoutInflater()
						.inflate(R.layout.handwriting_view, null);
				mHandWritingBoardView.init(this);
				mHandWritingBoardView.loadRegClassifier();
				mWritingPopupWindow = new PopupWindow(mHandWritingBoardView,
						width, height);
				mWritingPopupWindow.setTouchable(true);
				mWritingPopupWindow.setOutsideTouchable(false);
				mWritingPopupWindow.setClippingEnabled(false);
			} else {
				mWritingPopupWindow.dismiss();
				if (mWritingPopupWindow != null) {
					if (mWritingPopupWindow.getWidth() != width)
						mWritingPopupWindow.setWidth(width);
					if (mWritingPopupWindow.getHeight() != height)
						mWritingPopupWindow.setHeight(height);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the docked writing popup at the bottom left of the input view only while that view is
	 * visible; a missing window token closes the keyboard instead. An open popup is refreshed in
	 * place, and a false argument dismisses it.
	 */
	private void showWritingPopupWindow(boolean show) {
		if (mWritingPopupWindow != null && mInputViewHandwriting != null) {
			if (show && mInputView.isShown()) {
				if (!mWritingPopupWindow.isShowing()) {
					int gravity = Gravity.BOTTOM | Gravity.LEFT;
					if (mInputView.getWindowToken() == null) {
						Log.i(TAG, "(showWritingPopupWindow) WindowToken is null.");
						handleClose();
					} else {
						mWritingPopupWindow.showAtLocation(mInputView, gravity, 0,
								0);
					}
				} else {
					mWritingPopupWindow.update();
				}
			} else if (mWritingPopupWindow.isShowing()) {
				mWritingPopupWindow.dismiss();
			}
		}
	}

	/**
	 * Builds the full-screen board and popup once and loads its recognizer; later calls dismiss it
	 * and resize it.
	 */
	private void createFullscreenPopupWindow() {
		try {
			int width = mInterfaceConfiguration.getHandwritingViewWidthFS();
			int height = mInterfaceConfiguration.getHandwritingViewHeightFS();
			if (mHandWritingBoardViewFS == null) {
				mHandWritingBoardViewFS = (HandWritingBoardView) getLayoutInflater()
						.inflate(R.layout.handwriting_view_fs, null);
				mHandWritingBoardViewFS.init(this);
				mHandWritingBoardViewFS.loadRegClassifier();
				mHandWritingBoardViewFS
						.setBackgroundResource(R.drawable.sym_bg_default_fullscreen);
				mWritingPopupWindowFullScreen = new PopupWindow(
						mHandWritingBoardViewFS, width, height);
				mWritingPopupWindowFullScreen.setOutsideTouchable(false);
				mWritingPopupWindowFullScreen.setClippingEnabled(false);
			} else {
				mWritingPopupWindowFullScreen.dismiss();
				if (mWritingPopupWindowFullScreen != null) {
					if (mWritingPopupWindowFullScreen.getWidth() != width)
						mWritingPopupWindowFullScreen.setWidth(width);
					if (mWritingPopupWindowFullScreen.getHeight() != height)
						mWritingPopupWindowFullScreen.setHeight(height);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the full-screen board above its keyboard, dismissing any open copy first. The offset
	 * is one key row in landscape and two in portrait. Without a window token the keyboard is
	 * closed.
	 */
	private void showFullscreenPopupWindow(boolean show) {
		if (mWritingPopupWindowFullScreen != null && mHandwritingKeyboardViewFS != null) {
			if (show && mHandwritingKeyboardViewFS.isShown()) {
				if (mWritingPopupWindowFullScreen.isShowing())
					mWritingPopupWindowFullScreen.dismiss();
				if (mInputView != null && mInputView.getWindowToken() != null) {
					int gravity = Gravity.BOTTOM | Gravity.LEFT;
					if (bIsLandScape) {
						mWritingPopupWindowFullScreen.showAtLocation(mInputView,
								gravity, 0, mInterfaceConfiguration
										.getHandwritingKeyHeightFS());
					} else {
						mWritingPopupWindowFullScreen.showAtLocation(mInputView,
								gravity, 0, mInterfaceConfiguration
										.getHandwritingKeyHeightFS() * 2);
					}

					bIsFullScreenViewShowing = true;
				} else {
					handleClose();
				}
			}

			if (!show && mWritingPopupWindowFullScreen.isShowing()) {
				mWritingPopupWindowFullScreen.dismiss();
				bIsFullScreenViewShowing = false;
			}
		}
	}

	/**
	 * Replaces the spelling popup on each input start; the popup does not take input-method focus,
	 * so typing stays with the keyboard.
	 */
	private void createPinyinPopupWindow() {
		try {
			if (mPinyinPopupWindow != null) {
				mPinyinPopupWindow.dismiss();
				mPinyinPopupWindow = null;
			}
			if (mPinyinPopupWindow == null) {
				mSpellingViewContainer = (SpellingViewContainer) getLayoutInflater()
						.inflate(R.layout.spelling_view_container, null);
				mSpellingViewContainer.setService(this);
				mSpellingViewContainer.init(mDm);
				mPinyinPopupWindow = new PopupWindow(this);
				mPinyinPopupWindow.setClippingEnabled(false);
				mPinyinPopupWindow.setBackgroundDrawable(null);
				mPinyinPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
				mPinyinPopupWindow.setContentView(mSpellingViewContainer);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the spelling popup above the QWERTY pinyin or T9 pinyin view, offset by the view's
	 * height; other keyboard types do not open it. When already open it is resized to its
	 * content's measured size.
	 */
	private void showPinyinViewPopupWindow(boolean show) {
		try {
			if (mPinyinPopupWindow != null
					&& (mInputViewQwerty != null || mInputViewTnight != null)) {
				if (show) {
					if (!mPinyinPopupWindow.isShowing()) {
						final int gravity = Gravity.BOTTOM | Gravity.LEFT;
						if (mCurrentKeyboardType == 3) {
							mPinyinPopupWindow.showAtLocation(mInputViewQwerty,
									gravity, 0, mInputViewQwerty.getHeight());
						} else if (mCurrentKeyboardType == 11) {
							mPinyinPopupWindow.showAtLocation(mInputViewTnight,
									gravity, 0, mInputViewTnight.getHeight());
						}
					} else {
						int width = mSpellingViewContainer.getMeasuredWidth();
						int height = mSpellingViewContainer.getMeasuredHeight();
						mPinyinPopupWindow.update(width, height);
					}
				} else if (mPinyinPopupWindow.isShowing()) {
					mPinyinPopupWindow.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the candidate strip and its popup at the configured size on the first call; later
	 * calls dismiss it and update the size.
	 */
	private void createCandidatesWindowPortrait() {
		int width = mInterfaceConfiguration.getCandidateViewWidth();
		int height = mInterfaceConfiguration.getCandidateViewHeight();
		if (popupCandidateWindowPortrait == null) {
			mCandidateViewPortrait = (CandidateViewContainer) getLayoutInflater()
					.inflate(R.layout.candidate_view_container, null);
			mCandidateViewPortrait.setService(this);
			mCandidateViewPortrait.init(mDm);
			candidateLayoutPortrait = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.candidate_layout_protrait, null);
			candidateViewPortrait = (LinearLayout) candidateLayoutPortrait
					.findViewById(R.id.candidate_layout_protrait);
			candidateViewPortrait.addView(mCandidateViewPortrait);
			popupCandidateWindowPortrait = new PopupWindow(
					candidateLayoutPortrait, width, height);
			popupCandidateWindowPortrait.setBackgroundDrawable(null);
			popupCandidateWindowPortrait.setOutsideTouchable(false);
			popupCandidateWindowPortrait.setClippingEnabled(true);
		} else {
			popupCandidateWindowPortrait.dismiss();
			if (popupCandidateWindowPortrait != null) {
				if (popupCandidateWindowPortrait.getWidth() != width)
					popupCandidateWindowPortrait.setWidth(width);
				if (popupCandidateWindowPortrait.getHeight() != height)
					popupCandidateWindowPortrait.setHeight(height);
			}
		}
	}

	/**
	 * Places the candidate strip by orientation and mode, then marks Enter as state 1. Hiding it
	 * returns Enter to state 0 only if the prediction strip is hidden too.
	 */
	private void showCandidatesWindowPortrait(boolean show) {
		if (popupCandidateWindowPortrait != null) {
			if (show) {
				if (!popupCandidateWindowPortrait.isShowing()) {
					// Landscape offsets: docked handwriting two key rows up, full screen one key
					// row plus one strip height, QWERTY and T9 at view height minus strip height.
					if (bIsLandScape) {
						if (mInputMode == 0) {
							int gravity = Gravity.BOTTOM | Gravity.LEFT;
							int y = mInterfaceConfiguration
									.getHandwritingKeyHeightUp() * 2;
							if (mInputViewHandwriting != null
									&& mInputViewHandwriting.isShown()) {
								popupCandidateWindowPortrait.showAtLocation(
										mInputViewHandwriting, gravity, 0, y);
							}
						} else if (mInputMode == 4) {
							int gravity = Gravity.BOTTOM | Gravity.LEFT;
							int y = mInterfaceConfiguration
									.getHandwritingKeyHeightFS()
									+ mInterfaceConfiguration
											.getCandidateViewHeight();
							if (mInputViewHandwritingFS != null
									&& mInputViewHandwritingFS.isShown()) {
								popupCandidateWindowPortrait.showAtLocation(
										mInputViewHandwritingFS, gravity, 0, y);
							}
						} else if (mInputMode == 1) {
							int gravity = Gravity.BOTTOM | Gravity.LEFT;
							if (mInputViewQwerty != null
									&& mInputViewQwerty.isShown()) {
								popupCandidateWindowPortrait
										.showAtLocation(
												mInputViewQwerty,
												gravity,
												0,
												mInputViewQwerty.getHeight()
														- mInterfaceConfiguration
																.getCandidateViewHeight());
							}
						} else if (mCurrentKeyboardType == 11) {
							int gravity = Gravity.BOTTOM | Gravity.LEFT;
							if (mInputViewTnight != null
									&& mInputViewTnight.isShown()) {
								popupCandidateWindowPortrait
										.showAtLocation(
												mInputViewTnight,
												gravity,
												0,
												mInputViewTnight.getHeight()
														- mInterfaceConfiguration
																.getCandidateViewHeight());
							}
						}
					} else { // if not land screen
						// Portrait: docked handwriting places the strip at the top-left of its
						// view, full screen two key rows plus one strip up, QWERTY and T9 as in
						// landscape.
						if (mInputMode == 0) {
							int gravity = Gravity.TOP | Gravity.LEFT;
							if (mInputViewHandwriting != null
									&& mInputViewHandwriting.isShown()) {
								int candidateViewHeight = mInterfaceConfiguration
										.getCandidateViewHeight();
								popupCandidateWindowPortrait.showAtLocation(
										mInputViewHandwriting, gravity, 0, 0);
							}
						} else if (mInputMode == 4) {
							int gravity = Gravity.BOTTOM | Gravity.LEFT;
							int y = mInterfaceConfiguration
									.getHandwritingKeyHeightFS() * 2
									+ mInterfaceConfiguration
											.getCandidateViewHeight();
							if (mInputViewHandwritingFS != null
									&& mInputViewHandwritingFS.isShown()) {
								popupCandidateWindowPortrait.showAtLocation(
										mInputViewHandwritingFS, gravity, 0, y);
							}
						} else if (mInputMode == 1) {
							int gravity = Gravity.BOTTOM | Gravity.LEFT;
							if (mInputViewQwerty != null
									&& mInputViewQwerty.isShown()) {
								popupCandidateWindowPortrait
										.showAtLocation(
												mInputViewQwerty,
												gravity,
												0,
												mInputViewQwerty.getHeight()
														- mInterfaceConfiguration
																.getCandidateViewHeight());
							}
						} else if (mCurrentKeyboardType == 11) {
							int gravity = Gravity.BOTTOM | Gravity.LEFT;
							if (mInputViewTnight != null
									&& mInputViewTnight.isShown()) {
								popupCandidateWindowPortrait
										.showAtLocation(
												mInputViewTnight,
												gravity,
												0,
												mInputViewTnight.getHeight()
														- mInterfaceConfiguration
																.getCandidateViewHeight());
							}
						}
					}
				} else {
					popupCandidateWindowPortrait.update();
				}
				setEnterKeyState(1);
			}
			if (!show && popupCandidateWindowPortrait != null) {
				popupCandidateWindowPortrait.dismiss();
				if (popupLenovoWordWindow == null
						|| !popupLenovoWordWindow.isShowing()) {
	                setEnterKeyState(0);
				}
			}
		}
	}

	/**
	 * Builds the prediction strip popup at the candidate size once, marked with type 1; later
	 * calls dismiss and resize it.
	 */
	private void createLenovowordWindowPortrait() {
		int width = mInterfaceConfiguration.getCandidateViewWidth();
		int height = mInterfaceConfiguration.getCandidateViewHeight();
		if (popupLenovoWordWindow == null) {
			mLenovoWordView = (CandidateViewContainer) getLayoutInflater()
					.inflate(R.layout.candidate_view_container, null);
			mLenovoWordView.setService(this);
			mLenovoWordView.init(mDm);
			mLenovoWordView.setType(1);
			lenovowordLayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.lenovoword_layout, null);
			lenovowordView = (LinearLayout) lenovowordLayout
					.findViewById(R.id.lenovoword_view);
			lenovowordView.addView(mLenovoWordView);
			popupLenovoWordWindow = new PopupWindow(lenovowordLayout, width,
					height);
			popupLenovoWordWindow.setBackgroundDrawable(null);
			popupLenovoWordWindow.setOutsideTouchable(false);
			popupLenovoWordWindow.setClippingEnabled(true);
		} else {
			popupLenovoWordWindow.dismiss();
			if (popupLenovoWordWindow != null) {
				if (popupLenovoWordWindow.getWidth() != width)
					popupLenovoWordWindow.setWidth(width);
				if (popupLenovoWordWindow.getHeight() != height)
					popupLenovoWordWindow.setHeight(height);
			}
		}
	}

	/**
	 * Places the prediction strip for the handwriting modes only, using the same offsets as the
	 * candidate strip but without the strip height. In portrait docked handwriting it yields to
	 * visible candidates. Showing it sets Enter state 1.
	 */
	private void showLenovowordWindowPortrait(boolean show) {
		if (popupLenovoWordWindow != null) {
			if (show) {
				if (!popupLenovoWordWindow.isShowing()) {
					if (bIsLandScape) {
						if (mInputMode == 0) {
							int gravity = Gravity.BOTTOM | Gravity.LEFT;
							int y = mInterfaceConfiguration
									.getHandwritingKeyHeightUp();
							popupLenovoWordWindow.showAtLocation(
									mInputViewHandwriting, gravity, 0, y);
						} else if (mInputMode == 4) {
							int gravity = Gravity.BOTTOM | Gravity.LEFT;
							int y = mInterfaceConfiguration
									.getHandwritingKeyHeightFS();
							popupLenovoWordWindow.showAtLocation(
									mInputViewHandwritingFS, gravity, 0, y);
						}
					} else {
						if (mInputMode == 0) {
							int gravity = Gravity.TOP | Gravity.LEFT;
							if (bIsCandidateShowing) {
								popupLenovoWordWindow.dismiss();
							} else {
								popupLenovoWordWindow.showAtLocation(
										mInputViewHandwriting, gravity, 0, 0);
							}
						} else if (mInputMode == 4) {
							int gravity = Gravity.BOTTOM | Gravity.LEFT;
							int y = mInterfaceConfiguration
									.getHandwritingKeyHeightFS() * 2;
							popupLenovoWordWindow.showAtLocation(
									mInputViewHandwritingFS, gravity, 0, y);
						}
					}
				} else {
					popupLenovoWordWindow.update();
				}
				setEnterKeyState(1);
			}
			if (!show && popupLenovoWordWindow != null) {
				popupLenovoWordWindow.dismiss();
				// Enter returns to state 0 only if the candidate popup is also hidden.
				if (popupCandidateWindowPortrait == null
						|| !popupCandidateWindowPortrait.isShowing()) {
					setEnterKeyState(0);
				}
			}
		}
	}

	/**
	 * Built once per service with wrap-content size.
	 */
	private void createCandidatesWindowLandscape() {
		if (popupCandidateWindowLandscape == null) {
			mCandidateViewLandscape = (CandidateViewLandscape) getLayoutInflater().inflate(
					R.layout.candidate_view_landscape, null);
			mCandidateViewLandscape.setService(this);
			candidateLayoutLandscape = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.candidate_layout_landscape, null);
			candidateViewLandscape = (LinearLayout) candidateLayoutLandscape
					.findViewById(R.id.candidate_layout_landscape);
			candidateViewLandscape.addView(mCandidateViewLandscape);
			popupCandidateWindowLandscape = new PopupWindow(
					candidateLayoutLandscape, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			popupCandidateWindowLandscape.setBackgroundDrawable(null);
			popupCandidateWindowLandscape.setOutsideTouchable(false);
			popupCandidateWindowLandscape.setClippingEnabled(true);
		}
	}

	private void showCandidatesWindowLandscape(boolean show) {
	}

	/**
	 * Built once per service with wrap-content size.
	 */
	private void createLenovowordWindowLandscape() {
		if (popupLenovoWordWindowLandscape == null) {
			mLenovoWordViewLandscape = (LenovoWordViewLandscape) getLayoutInflater().inflate(
					R.layout.lenovoword_view_landscape, null);
			mLenovoWordViewLandscape.setService(this);
			lenovowordLayoutLandscape = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.lenovoword_layout_landscape, null);
			lenovowordViewLandscape = (LinearLayout) lenovowordLayoutLandscape
					.findViewById(R.id.lenovoword_view_landscape);
			lenovowordViewLandscape.addView(mLenovoWordViewLandscape);
			popupLenovoWordWindowLandscape = new PopupWindow(
					lenovowordLayoutLandscape, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			popupLenovoWordWindowLandscape.setBackgroundDrawable(null);
			popupLenovoWordWindowLandscape.setOutsideTouchable(false);
			popupLenovoWordWindowLandscape.setClippingEnabled(true);
		}
	}

	private void showLenovowordWindowLandscape(boolean show) {
	}

	/**
	 * Builds the large list popup at its configured size once; later calls dismiss and resize it.
	 */
	private void createCandidateWindowLarge() {
		int width = mInterfaceConfiguration.getCandidateViewWidthLarge();
		int height = mInterfaceConfiguration.getCandidateViewContainerHeightLarge();
		if (popupCandidateWindowLarge == null) {
			mCandidateViewContainerLarge = (CandidateViewContainerLarge) getLayoutInflater()
					.inflate(R.layout.candidate_view_container_large, null);
			mCandidateViewContainerLarge.setService(this);
			mCandidateViewContainerLarge.init(mDm);
			candidateLayoutLarge = (LinearLayout) getLayoutInflater().inflate(
					R.layout.candidate_layout_large, null);
			candidateViewLarge = (LinearLayout) candidateLayoutLarge
					.findViewById(R.id.candidate_layout_large);
			candidateViewLarge.addView(mCandidateViewContainerLarge);
			popupCandidateWindowLarge = new PopupWindow(candidateLayoutLarge,
					width, height);
			popupCandidateWindowLarge.setBackgroundDrawable(null);
			popupCandidateWindowLarge.setOutsideTouchable(false);
			popupCandidateWindowLarge.setClippingEnabled(true);
		} else {
			popupCandidateWindowLarge.dismiss();
			if (popupCandidateWindowLarge != null) {
				if (popupCandidateWindowLarge.getWidth() != width)
					popupCandidateWindowLarge.setWidth(width);
				if (popupCandidateWindowLarge.getHeight() != height)
					popupCandidateWindowLarge.setHeight(height);
			}
		}
	}

	/**
	 * Opens the large list at the bottom-left of the view for the current mode; in the symbol and
	 * mixed modes nothing is shown.
	 */
	public void showCandidateWindowLarge(boolean show) {
		if (popupCandidateWindowLarge != null) {
			if (show) {
				if (!popupCandidateWindowLarge.isShowing()) {
					int gravity = Gravity.BOTTOM | Gravity.LEFT;
					if (mInputMode == 0) {
						popupCandidateWindowLarge.showAtLocation(
								mInputViewHandwriting, gravity, 0, 0);
					} else if (mInputMode == 4) {
						popupCandidateWindowLarge.showAtLocation(
								mInputViewHandwritingFS, gravity, 0, 0);
					} else if (mInputMode == 1) {
						popupCandidateWindowLarge.showAtLocation(
								mInputViewQwerty, gravity, 0, 0);
					} else if (mInputMode == 2) {
						popupCandidateWindowLarge.showAtLocation(
								mInputViewTnight, gravity, 0, 0);
					}
				} else {
					popupCandidateWindowLarge.update();
				}
			}

			if (!show && popupCandidateWindowLarge != null) {
				popupCandidateWindowLarge.dismiss();
			}
		}
	}

	/**
	 * 0 when the data folder and both dictionary files exist, -1 otherwise.
	 */
	private int isgPenDataAvailable() {
		String wordlibFilename_cht = getDirPath() + "/"
				+ "gpenwordcht.dic";
		String wordlibFilename_chs = getDirPath() + "/"
				+ "gpenwordchs.dic";

		File dir = new File(getDirPath());
		if (dir.exists() && new File(wordlibFilename_cht).exists()
				&& new File(wordlibFilename_chs).exists()) {
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * -1 when the version code stored in Settings is older than the installed one, meaning data
	 * must be refreshed; 0 otherwise.
	 */
	private int isgPenDataNewest() {
		int preVersionCode = Settings.getVersionCode();

		if (preVersionCode < curVersionCode)
			return -1;
		else
			return 0;
	}

	/**
	 * Deletes data files in the app data folder and in Values.PRERESOURCEFILEPATH, then stores the
	 * installed version code so it runs once per upgrade. Missing files are fine because
	 * File.delete just returns false; an exception returns false before the version code is
	 * stored.
	 */
	public boolean deletePath() {
		boolean result = false;

		try {
			File file = new File(getDirPath() + "/" + "gpenirs.irs");
			if (file != null) {
				file.delete();
			}

			File file1 = new File(getDirPath() + "/" + "gpenword.dic");
			if (file1 != null) {
				file1.delete();
			}

			File file2 = new File(Values.PRERESOURCEFILEPATH + "/"
					+ "gpenirs.irs");
			if (file2 != null) {
				file2.delete();
			}

			File file3 = new File(Values.PRERESOURCEFILEPATH + "/"
					+ "gpenword.dic");
			if (file3 != null) {
				file3.delete();
			}

			File file4 = new File(Values.PRERESOURCEFILEPATH + "/"
					+ "gpenwordcht.dic");
			if (file4 != null) {
				file4.delete();
			}

			File file5 = new File(Values.PRERESOURCEFILEPATH + "/"
					+ "gpenwordchs.dic");
			if (file5 != null) {
				file5.delete();
			}
		} catch (Exception e) {
			return result;
		}

		Settings.setVersionCode(curVersionCode);

		return true;
	}

	/**
	 * Downloads the text at Settings.getUpdateUrl and, if the number found in it is higher than
	 * the installed version code, posts a notification that opens NotificationView. Any failure is
	 * printed and ignored.
	 */
	class UpdateThread extends Thread {
		public void run() {
			try {
				URL myURL = new URL(Settings.getUpdateUrl());
				URLConnection ucon = myURL.openConnection();
				InputStream is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);

				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append(current);
				}
				bis.close();

				String webdata = new String(baf.toByteArray());
				// Only one digit is read, at character offset 12 of the response: '7' gives 7.
				int versionCode = webdata.charAt(12) - '0';

				if (versionCode > curVersionCode) {
					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

					PendingIntent contentIntent = PendingIntent.getActivity(
							gPenIME.this, 0, new Intent(gPenIME.this,
									NotificationView.class), 0);
					Notification n = new Notification(R.drawable.icon,
							"發現新版本的SCUT gPen", System.currentTimeMillis());
					n.setLatestEventInfo(gPenIME.this, "更新提示", "發現SCUT gPen新版本, 請下載更新!", contentIntent);
					nm.notify(0, n);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ends the whole process when the day of the month is even and the hour is 3 or 4; the timer
	 * period guarantees a check inside that two-hour span.
	 */
	class SuicideThread extends Thread {
		public void run() {
			try {
				Calendar c = Calendar.getInstance();
				int dd = c.get(Calendar.DATE);
				int hh = c.get(Calendar.HOUR_OF_DAY);

				if (dd % 2 == 0) {
					if (hh == 3 || hh == 4) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Copies the raw word_cht resource into the data folder in 8 KB chunks if the file is not
	 * there yet, creating the folder first. Returns false if reading or writing fails and true
	 * otherwise, including when the file already existed.
	 */
	private boolean loadLenovoWordLibCht() {
		final String wordlibFilename = getDirPath() + "/" + "gpenwordcht.dic";
		File dir = new File(getDirPath());

		if (!dir.exists())
			dir.mkdir();
		final File file = new File(wordlibFilename);
		boolean finish = true;
		if (!file.exists()) {
			try {
	            InputStream is = getResources().openRawResource(R.raw.word_cht);
				FileOutputStream fos = new FileOutputStream(wordlibFilename);

				byte[] buffer = new byte[8192];
				int count = 0;

				try {
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} catch (Exception e) {
					finish = false;
				} finally {
					fos.close();
					is.close();
				}
			} catch (Exception e) {
				finish = false;
			}
		}

		return finish;
	}

	/**
	 * Same copy as loadLenovoWordLibCht for the word_chs resource and its dictionary file.
	 */
	private boolean loadLenovoWordLibChs() {
		final String wordlibFilename = getDirPath() + "/" + "gpenwordchs.dic";
		File dir = new File(getDirPath());

		if (!dir.exists())
			dir.mkdir();
		final File file = new File(wordlibFilename);
		boolean finish = true;
		if (!file.exists()) {
			try {
	            InputStream is = getResources().openRawResource(R.raw.word_chs);
				FileOutputStream fos = new FileOutputStream(wordlibFilename);

				byte[] buffer = new byte[8192];
				int count = 0;

				try {
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} catch (Exception e) {
					finish = false;
				} finally {
					fos.close();
					is.close();
				}
			} catch (Exception e) {
				finish = false;
			}
		}

		return finish;
	}

	/**
	 * Returns the id stored in the "useridpref" preferences, or derives one and stores it. The
	 * order is Wi-Fi MAC address, then telephony device id, then a timestamp, with the timestamp
	 * also replacing any id containing "000000".
	 */
	private String getUserIDFromHardware() {
		String userid = getSharedPreferences("useridpref",
				Context.MODE_PRIVATE).getString("userid", null);

		if (null == userid) { 
			WifiManager wifiMan = (WifiManager) this
					.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo info = wifiMan.getConnectionInfo();
			userid = info.getMacAddress();
			if (userid != null) {
				// Drops the separators of a MAC in the form xx:xx:xx:xx:xx:xx, keeping characters
				// 0, 1, 3, 4 and so on, which leaves 12 hex digits.
				char[] macBuffer = { userid.charAt(0), userid.charAt(1),
						userid.charAt(3), userid.charAt(4), userid.charAt(6),
						userid.charAt(7), userid.charAt(9), userid.charAt(10),
						userid.charAt(12), userid.charAt(13),
						userid.charAt(15), userid.charAt(16) };
				userid = new String(macBuffer);
			}
        
        	if (null == userid) {
				TelephonyManager tm = (TelephonyManager) this
						.getSystemService(Context.TELEPHONY_SERVICE);
				userid = tm.getDeviceId();
        	}

        	// The timestamp joins year, zero-based month, day, hour, minute and second without
        	// padding.
        	if ((null == userid) || userid.contains("000000")) {
        		Calendar c = Calendar.getInstance();
        		userid = "" + c.get(Calendar.YEAR)
        				+ c.get(Calendar.MONTH)
        				+ c.get(Calendar.DATE)
        				+ c.get(Calendar.HOUR_OF_DAY)
        				+ c.get(Calendar.MINUTE)
        				+ c.get(Calendar.SECOND);
        	}
        	
        	if( null != userid ) {
                final SharedPreferences prefs = getSharedPreferences("useridpref", Context.MODE_PRIVATE);
        		final SharedPreferences.Editor shareeditor = prefs.edit();
        		shareeditor.putString("userid", userid);
        		shareeditor.commit();
        	}
        }
		return userid;
	}

	/**
	 * Parent of the files directory, that is the app's data folder, where the dictionaries are
	 * kept.
	 */
	public String getDirPath() {
		File tmpFile = this.getFilesDir().getParentFile();
		return tmpFile.getPath();
	}

	/**
	 * Returns the id from onCreate; only if it is null is the lookup retried, with DEFAULTUSERID
	 * as the last fallback.
	 */
	public String getUserID() {
		if (this.userID == null) {
			this.userID = getUserIDFromHardware();
			if (this.userID == null) {
				this.userID = gPenIME.DEFAULTUSERID;
			}
		}
		return this.userID;
	}

	public boolean getIsSBC() {
		return bIsSBC;
	}

	/**
	 * Shows a short toast with the network error text in a custom layout. It sits at the bottom
	 * left in landscape and two key rows above the bottom in portrait.
	 */
	public void toastNetworkError() {
		if (error_toast != null) {
            error_toast = null;
		}
		error_toast = new Toast( this.getApplicationContext());
		error_toast.setDuration(Toast.LENGTH_SHORT);
		
		String err = this.getResources().getString(R.string.string_error_network);
        View tLayout = getLayoutInflater().inflate(R.layout.toast_network_error, null);
        TextView text = (TextView) tLayout.findViewById(R.id.network_error_text);
        text.setText(err);
        text.setTextColor( 0xAAFFFFFF );

		if (bIsLandScape) {
			error_toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 50, 5); 
		} 
		else {
			error_toast.setGravity(Gravity.BOTTOM, 0,
                    mInterfaceConfiguration.getHandwritingKeyHeightUp() * 2);
		}
		error_toast.setView(tLayout);
		error_toast.show();
	}
	
	public void cancelNetErrToast() {
		if (error_toast != null) {
			error_toast.cancel();
		}
	}
	
	/**
	 * Returns the service set at the end of onCreate, or null before then.
	 */
	public static gPenIME getInstance() {
		return gPenIMEService;
	}
	
	/**
	 * Recreates the main keyboards and, once the views exist, binds each to its view by
	 * orientation and keyboard type the same way the init methods do.
	 */
	public void refresh() {
		mSymbolKeyboard = new LatinKeyboard(this, R.xml.symbols);
		mSymbolShiftedKeyboard = new LatinKeyboard(this, R.xml.symbols_shift);
		mHandwritingKeyboardPort = new LatinKeyboard(this, R.xml.handwriting_keyboard_port);
		mHandwritingKeyboardLand = new LatinKeyboard(this, R.xml.handwriting_keyboard_land);
		mHandwritingKeyboardFS = new LatinKeyboard(this, R.xml.handwriting_keyboard_fs);
		mHandwritingKeyboardLandFS = new LatinKeyboard(this, R.xml.handwriting_keyboard_land_fs);
		mQwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty);
		mQwertyPyKeyboard = new LatinKeyboard(this, R.xml.qwerty_py);
		mTnightKeyboard = new LatinKeyboard(this, R.xml.tnight);
		mTnightKeyboardUp = new LatinKeyboard(this, R.xml.tnight_up);
		mTnightKeyboardEng = new LatinKeyboard(this, R.xml.tnight_eng);
		
		if( mHandwritingKeyboardView != null ) {
            if (!bIsLandScape)
            {
                mHandwritingKeyboardView.setKeyboard(mHandwritingKeyboardPort);
            } 
            else
            {
                mHandwritingKeyboardView.setKeyboard(mHandwritingKeyboardLand);
            }

            if (bIsLandScape)
            {
                mHandwritingKeyboardViewFS.setKeyboard(mHandwritingKeyboardLandFS);
            } 
            else
            {
                mHandwritingKeyboardViewFS.setKeyboard(mHandwritingKeyboardFS);
            }

            if( mCurrentKeyboardType == 1
                    || mCurrentKeyboardType == 2 ) {
                mQwertyKeyboardView.setKeyboard(mQwertyKeyboard);
            }
            else {
                mQwertyKeyboardView.setKeyboard(mQwertyPyKeyboard);
            }

            if( mCurrentKeyboardType != 9
                    && mCurrentKeyboardType != 10 ) {
                mTnightKeyboardView.setKeyboard(mTnightKeyboard);
            }
            else {
                mTnightKeyboardView.setKeyboard(mTnightKeyboardEng);
            }
            
            mTnightKeyboardViewUp.setKeyboard(mTnightKeyboardUp);
            mSymbolKeyboardView.setKeyboard(mSymbolKeyboard);
        
		}
	}
	
	public void test() {
	}
}
