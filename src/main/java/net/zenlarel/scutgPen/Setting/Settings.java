/*
 * Holds the input method's user settings as static fields loaded from one SharedPreferences store,
 * with static getters and setters that other code calls without holding an instance. getInstance
 * records the store and loads the cached fields once, counting its callers; releaseInstance drops
 * the instance when that count returns to zero, but the static values and the store reference
 * remain. Some values stay in memory until writeBack commits them, some setters commit at once,
 * and some getters read the store on every call instead of the cache. Any method that touches the
 * store needs getInstance to have run first; only getInputMode checks for a missing store.
 */
package net.zenlarel.scutgPen.Setting;

import android.content.SharedPreferences;
import android.graphics.Color;

public class Settings {

    /**
     * Cached input mode, kept as the decimal string stored under ANDPY_CONFS_INPUT_MODE, for
     * example "0"; getInputMode parses it to an int.
     */
    private static String mInputMode = "0";

	// Key names of preference
	public static final String ANDPY_CONFS_VIBRATE_KEY = "setting_vibrate_key";
	public static final String ANDPY_CONFS_KEYSOUND_KEY = "setting_sound_key";
	public static final String ANDPY_CONFS_LENOVO_KEY = "setting_lenovo_key";
	public static final String ANDPY_CONFS_FULLWRITINGBOARD_KEY = "setting_fullwritingboard_key";

	public static final String ANDPY_CONFS_SKINSTYLE_KEY = "setting_wrapper_key";
	public static final String ANDPY_CONFS_LANGUAGESTYLE_KEY = "setting_language_style_key";
	public static final String ANDPY_CONFS_CHARSTYLE_KEY = "setting_char_style_key";
	public static final String ANDPY_CONFS_REGISTER_KEY = "setting_register_key";

	public static final String ANDPY_CONFS_PEN_STYLE_KEY = "setting_pen_style_key";
    public static final String ANDPY_CONFS_COLOR_KEY = "setting_color_key";
    public static final String ANDPY_CONFS_WIDTH_KEY = "setting_width_key";

	public static final String ANDPY_CONFS_SPEED_KEY = "setting_speed_key";

    /**
     * SettingsActivity uses these two keys only to remove their entries from the preference
     * screen.
     */
    public static final String ANDPY_CONFS_TARGETALL_KEY = "setting_panel_range_key";
    public static final String ANDPY_CONFS_CLASSIFIER_KEY = "setting_classifier_key";

	/**
	 * The keys from here down are read and written straight through the store rather than cached
	 * in a field, except the input mode.
	 */
	public static final String ANDPY_CONFS_VERSIONCODE_KEY = "versioncode_key";
	public static final String ANDPY_CONFS_AUTO_CHECK_KEY = "people_setting_auto_check_key";
	public static final String ANDPY_CONFS_INVALIDATE_KEY = "people_setting_invalidate_key";
    public static final String ANDPY_CONFS_INPUT_MODE = "setting_default_input_mode";
    public static final String ANDPY_CONFS_SERVER_ADDRESS_KEY = "setting_server_address_key";
    public static final String ANDPY_CONFS_UPDATE_URL_KEY = "setting_update_url_key";

	private static final boolean DEFAULT_FULLWRITINGBOARD = true;

	// characters' custom-set begin
	// paint color
	private static int DEFAULT_PAINTCOLOR = Color.RED;
	// stroke width
	private static int DEFAULT_STROKEWIDTH = 40;
	// candidate show interval time
	private static int DEFAULT_INTERVALTIME = 3;
	// character style
	private static String DEFAULT_CHARSTYLE = "1";
	// language style
    private static String DEFAULT_LANGUAGESTYLE = "2";
	// skin style
	private static String DEFAULT_SKINSTYLE = "3";

	private static String DEFAULT_PEN_STYLE = "1";
	// recognition server and update check
	private static String DEFAULT_SERVER_ADDRESS = "203.0.113.1";
	private static String DEFAULT_UPDATE_URL = "http://www.lab-server.example/gpen/gpenversion/gpenchtversiondata.txt";

	/**
	 * Cached values start at the defaults and are overwritten by initConfs when the first instance
	 * is created.
	 */
	private static boolean bLenovo = true; // Lenovo
	private static boolean bKeySound = true; // Key Sound
	private static boolean bVibrate = false; // Vibrate feedback
	private static boolean bFullWritingboard = true;// Full Writingboard

	private static int iPaintColor = DEFAULT_PAINTCOLOR;
	private static String sPenStyle = DEFAULT_PEN_STYLE;
	private static int iStrokeWidth = DEFAULT_STROKEWIDTH;
	private static int iIntervalTime = DEFAULT_INTERVALTIME;
	private static String sCharStyle = DEFAULT_CHARSTYLE;
	private static String sLanguageStyle = DEFAULT_LANGUAGESTYLE;
	private static String sSkinStyle = DEFAULT_SKINSTYLE;
	/**
	 * Style codes used by isTradCharStyle and isTradLanguageStyle; the comparison is on exact
	 * strings, so "2" matches but "02" does not.
	 */
	private static final String TRAD_LANGUAGE_STYLE = "1";
	private static final String TRAD_CHAR_STYLE = "2";
	private static final String TRADSIM_CHAR_STYLE = "3";
	/**
	 * Stays null until a register name is stored.
	 */
	private static String sRegisterName = null;

	// singleton design pattern
	private static Settings mInstance = null;
	/**
	 * Number of getInstance calls not yet matched by releaseInstance.
	 */
	private static int mRefCount = 0;
	/**
	 * The store is saved in the static field before initConfs runs, because initConfs reads every
	 * value through it.
	 */
	protected Settings(SharedPreferences pref) {
		mSharedPref = pref;
		initConfs();
	}

	/**
	 * Only the first call creates the instance; later calls return that same instance even when
	 * given a different store. Every call raises the reference count, so each one must be paired
	 * with releaseInstance.
	 */
	public static Settings getInstance(SharedPreferences pref) {
		if (mInstance == null) {
			mInstance = new Settings(pref);
		}
		// Runs only when Java assertions are enabled; in either case the first store given stays
		// in use.
		assert(pref == mSharedPref);
		++mRefCount;
		return mInstance;
	}

	/**
	 * One edit writes the three check-box flags, the full writing board flag, the character,
	 * language and skin styles, the register name and the input mode. Pen style, paint color,
	 * stroke width and interval time are not part of this write.
	 */
	public static void writeBack() {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean(ANDPY_CONFS_LENOVO_KEY, bLenovo);
		editor.putBoolean(ANDPY_CONFS_VIBRATE_KEY, bVibrate);
		editor.putBoolean(ANDPY_CONFS_KEYSOUND_KEY, bKeySound);
		editor.putBoolean(ANDPY_CONFS_FULLWRITINGBOARD_KEY, bFullWritingboard);

		editor.putString(ANDPY_CONFS_CHARSTYLE_KEY, sCharStyle);
		editor.putString(ANDPY_CONFS_LANGUAGESTYLE_KEY, sLanguageStyle);
		editor.putString(ANDPY_CONFS_SKINSTYLE_KEY, sSkinStyle);
		// A null register name makes the editor remove the key, so a later read falls back to the
		// null default.
		editor.putString(ANDPY_CONFS_REGISTER_KEY, sRegisterName);

        editor.putString(ANDPY_CONFS_INPUT_MODE, mInputMode);
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}

	/**
	 * Only the instance reference is cleared. The static values and mSharedPref keep their
	 * contents, so the static getters still work after the count reaches zero.
	 */
	public static void releaseInstance() {
        --mRefCount;

		if (mRefCount == 0) {
			mInstance = null;
		}
	}

	private static SharedPreferences mSharedPref = null;
	/**
	 * Fills every cached field from the store and uses the class defaults for absent keys; the
	 * boolean literals here match the field initializers.
	 */
	private void initConfs() {
		bLenovo = mSharedPref.getBoolean(ANDPY_CONFS_LENOVO_KEY, true);
		bKeySound = mSharedPref.getBoolean(ANDPY_CONFS_KEYSOUND_KEY, true);
		bVibrate = mSharedPref.getBoolean(ANDPY_CONFS_VIBRATE_KEY, false);
		bFullWritingboard = mSharedPref.getBoolean(
				ANDPY_CONFS_FULLWRITINGBOARD_KEY, DEFAULT_FULLWRITINGBOARD);
		sPenStyle = mSharedPref.getString(ANDPY_CONFS_PEN_STYLE_KEY,
				DEFAULT_PEN_STYLE);

		iPaintColor = mSharedPref.getInt(ANDPY_CONFS_COLOR_KEY, DEFAULT_PAINTCOLOR);
		iStrokeWidth = mSharedPref.getInt(ANDPY_CONFS_WIDTH_KEY, DEFAULT_STROKEWIDTH);
		iIntervalTime = mSharedPref.getInt(ANDPY_CONFS_SPEED_KEY,
				DEFAULT_INTERVALTIME);
		sCharStyle = mSharedPref.getString(ANDPY_CONFS_CHARSTYLE_KEY,
				DEFAULT_CHARSTYLE);
		sSkinStyle = mSharedPref.getString(ANDPY_CONFS_SKINSTYLE_KEY,
				DEFAULT_SKINSTYLE);
		sRegisterName = mSharedPref.getString(ANDPY_CONFS_REGISTER_KEY, null);

        // DEFAULT_INPUT_MODE is declared further down, but it is a compile-time constant, so it is
        // already usable here.
        mInputMode = mSharedPref.getString(ANDPY_CONFS_INPUT_MODE, DEFAULT_INPUT_MODE);

		sLanguageStyle = mSharedPref.getString(ANDPY_CONFS_LANGUAGESTYLE_KEY,
				DEFAULT_LANGUAGESTYLE);
	}

	/**
	 * Reloads the custom-set values from storage, overwriting any in-memory change to the styles
	 * or register name made since the last commit; of the boolean flags only the full writing
	 * board is reloaded, as the settings screen copies the others from its check boxes.
	 */
	public static void updateCustomSetValue() {
		bFullWritingboard = mSharedPref.getBoolean(ANDPY_CONFS_FULLWRITINGBOARD_KEY, DEFAULT_FULLWRITINGBOARD);
		sPenStyle = mSharedPref.getString(ANDPY_CONFS_PEN_STYLE_KEY,
				DEFAULT_PEN_STYLE);

		iPaintColor = mSharedPref.getInt(ANDPY_CONFS_COLOR_KEY, DEFAULT_PAINTCOLOR);
		iStrokeWidth = mSharedPref.getInt(ANDPY_CONFS_WIDTH_KEY, DEFAULT_STROKEWIDTH);
		iIntervalTime = mSharedPref.getInt(ANDPY_CONFS_SPEED_KEY,
				DEFAULT_INTERVALTIME);
		sCharStyle = mSharedPref.getString(ANDPY_CONFS_CHARSTYLE_KEY,
				DEFAULT_CHARSTYLE);
		sLanguageStyle = mSharedPref.getString(ANDPY_CONFS_LANGUAGESTYLE_KEY,
				DEFAULT_LANGUAGESTYLE);

		sSkinStyle = mSharedPref.getString(ANDPY_CONFS_SKINSTYLE_KEY,
				DEFAULT_SKINSTYLE);
		sRegisterName = mSharedPref.getString(ANDPY_CONFS_REGISTER_KEY, null);

        // The input mode is reloaded too; a mode set through setInputMode survives because that
        // method commits before it caches.
        mInputMode = mSharedPref.getString(ANDPY_CONFS_INPUT_MODE, DEFAULT_INPUT_MODE);
	}

    public static boolean getLenovo() {
		return bLenovo;
	}

	/**
	 * The value is assigned only when it differs, which has the same effect as a plain assignment;
	 * it is persisted only by writeBack.
	 */
	public static void setLenovo(boolean value) {
		if (bLenovo != value) {
			bLenovo = value;
		}
	}

	public static boolean getKeySound() {
		return bKeySound;
	}

	/**
	 * Same compare-then-assign pattern; the value is stored only by writeBack.
	 */
	public static void setKeySound(boolean value) {
		if (bKeySound != value) {
			bKeySound = value;
		}
	}

	public static boolean getVibrate() {
		return bVibrate;
	}

	/**
	 * Same compare-then-assign pattern; the value is stored only by writeBack.
	 */
	public static void setVibrate(boolean value) {
		if (bVibrate != value) {
			bVibrate = value;
		}
	}

	public static boolean getFullWritingboard() {
		return bFullWritingboard;
	}

	/**
	 * writeBack stores this value, but a call to updateCustomSetValue before that reloads the flag
	 * from the store and replaces it.
	 */
	public static void setFullWritingboard(boolean value) {
		if (bFullWritingboard != value) {
			bFullWritingboard = value;
		}
	}

	public static String getPenStyle() {
		return sPenStyle;
	}

	/**
	 * Kept in memory only: writeBack does not store it, and updateCustomSetValue replaces it with
	 * the stored value.
	 */
	public static void setPenStyle(String s_penStyle) {
		sPenStyle = s_penStyle;
	}

	public static int getIntervalTime() {
		return iIntervalTime;
	}

    /**
     * Kept in memory only; updateCustomSetValue replaces it with the value stored under
     * ANDPY_CONFS_SPEED_KEY.
     */
    public static void setIntervalTime(int intervalTime) {
        iIntervalTime = intervalTime;
    }

	public static int getStrokeWidth() {
		return iStrokeWidth;
	}

    /**
     * Updates the cache and commits at once, so the value survives a later updateCustomSetValue.
     */
    public static void setStrokeWidth(int i_strokeWidth) {
        iStrokeWidth = i_strokeWidth;

        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(ANDPY_CONFS_WIDTH_KEY, i_strokeWidth);
        editor.commit();
    }

	/**
	 * Rereads the store on every call and refreshes the cache, so a color committed elsewhere is
	 * picked up.
	 */
	public static int getPaintColor() {
		iPaintColor = mSharedPref.getInt(ANDPY_CONFS_COLOR_KEY, DEFAULT_PAINTCOLOR);
		return iPaintColor;
	}

	public static void setPaintColor(int i_paintColor) {
		iPaintColor = i_paintColor;
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putInt(ANDPY_CONFS_COLOR_KEY, iPaintColor);
		editor.commit();
	}

	/**
	 * Compares the cache as of the last read or set. With no stored color, getPaintColor caches
	 * Color.RED and this returns true; after setPaintColor(Color.BLUE) it returns false.
	 */
	public static boolean isPaintColorDefault() {
		return iPaintColor == DEFAULT_PAINTCOLOR;
	}

	public static String getLanguageStyle() {
		return sLanguageStyle;
	}

	/**
	 * Memory only; updateCustomSetValue replaces it with the stored language style.
	 */
	public static void setLanguageStyle(String newValue) {
		sLanguageStyle = newValue;
	}

	public static String getCharStyle() {
		return sCharStyle;
	}

	public static void setCharStyle(String charStyle) {
		sCharStyle = charStyle;
	}

	public static String getSkinStyle() {
		return sSkinStyle;
	}

	public static void setSkinStyle(String skinStyle) {
		sSkinStyle = skinStyle;
	}

	public static String getRegisterName() {
		return sRegisterName;
	}

	public static void setRegisterName(String registerName) {
		sRegisterName = registerName;
	}

	/**
	 * Returns 0 when no version code has been stored.
	 */
	public static int getVersionCode() {
		int iVersionCode = mSharedPref.getInt(ANDPY_CONFS_VERSIONCODE_KEY, 0);
		return iVersionCode;
	}

	public static void setVersionCode(int versioncode) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putInt(ANDPY_CONFS_VERSIONCODE_KEY, versioncode);
		editor.commit();
	}

	/**
	 * Defaults to true until a value is stored; getInvalidateState follows the same rule.
	 */
	public static boolean getAutoCheckPeople() {
		boolean isAutoCheck = mSharedPref.getBoolean(ANDPY_CONFS_AUTO_CHECK_KEY,
				true);
		return isAutoCheck;
	}

	public static void setAutoCheckPeople(boolean isAutoCheck) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean(ANDPY_CONFS_AUTO_CHECK_KEY, isAutoCheck);
		editor.commit();
	}

	public static boolean getInvalidateState() {
		boolean isNeedInvalidate = mSharedPref.getBoolean(
				ANDPY_CONFS_INVALIDATE_KEY, true);
		return isNeedInvalidate;
	}

	public static void setInvalidateState(boolean isInvalidate) {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean(ANDPY_CONFS_INVALIDATE_KEY, isInvalidate);
		editor.commit();
	}

    /**
     * Reads the stored string and parses it, so "2" gives 2. A stored value that is not a decimal
     * integer makes Integer.valueOf throw NumberFormatException.
     */
    public static int getInputMode() {
        int inputMode;

        if (mSharedPref == null) {
            // Without a store, the default "0" is parsed, so callers get 0 before getInstance has
            // run.
            inputMode = Integer.valueOf(DEFAULT_INPUT_MODE);
        }
        else {
            mInputMode = mSharedPref.getString(ANDPY_CONFS_INPUT_MODE, DEFAULT_INPUT_MODE);
            inputMode = Integer.valueOf(mInputMode);
        }

        return inputMode;
    }

    /**
     * Commits before updating the cache and stores the mode as its decimal string, so 3 becomes
     * "3".
     */
    public static void setInputMode(int mode) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(ANDPY_CONFS_INPUT_MODE, String.valueOf(mode));
        editor.commit();

        mInputMode = String.valueOf(mode);
    }

    private static final String DEFAULT_INPUT_MODE = "0";

	/**
	 * Returns the built-in default address when none is stored; getUpdateUrl below works the same
	 * way.
	 */
	public static String getServerAddress() {
		return mSharedPref.getString(ANDPY_CONFS_SERVER_ADDRESS_KEY, DEFAULT_SERVER_ADDRESS);
	}

	/**
	 * True once an address is stored; the recognizer's server scan then keeps to it.
	 */
	public static boolean isServerAddressSet() {
		return mSharedPref.contains(ANDPY_CONFS_SERVER_ADDRESS_KEY);
	}

	public static String getUpdateUrl() {
		return mSharedPref.getString(ANDPY_CONFS_UPDATE_URL_KEY, DEFAULT_UPDATE_URL);
	}

    /**
     * True for character style "2" or "3", and false for the default "1". Calling equals on the
     * constants means a null style gives false instead of throwing.
     */
    public static boolean isTradCharStyle() {
		return TRAD_CHAR_STYLE.equals(sCharStyle)
				|| TRADSIM_CHAR_STYLE.equals(sCharStyle);
	}

	/**
	 * Only language style "1" counts, so the default "2" gives false.
	 */
	public static boolean isTradLanguageStyle() {
		return TRAD_LANGUAGE_STYLE.equals(sLanguageStyle);
	}
}
