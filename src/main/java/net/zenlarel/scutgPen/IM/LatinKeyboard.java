/*
 * Extends the base keyboard so that, as each key is created from XML in createKeyFromXml, keys
 * with certain codes are remembered in fields: return, the shape-setting code, comma, period, the
 * two pinyin switch codes and -1. The public setters later change those keys' icons and labels,
 * picking a drawable by a boolean flag such as full-width versus half-width, pinyin versus
 * English, or shift and shift lock. setImeOptions keeps the editor's options in mImeOptions so
 * that setEnterKeyState(0) can restore the editor-driven enter key after another state has
 * replaced it. No setter here triggers a redraw itself.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.inputmethod.EditorInfo;

import net.zenlarel.android.cappuccino.R;

public class LatinKeyboard extends gPenKeyboard {
    /**
     * Each key field below stays null if the layout has no key with its code, and if two keys
     * share a code the one created later wins.
     */
    private Key mEnterKey;
    private Key mShapeKey;
    /**
     * Set for either a comma or a period key, so it ends up holding whichever of the two was
     * created last.
     */
    private Key mCommaPeriodKey;
    private Key mCommaKey;
    private Key mPeriodKey;
    private Key mShiftKey;
    private Key mPinyinAbcKey;
    private Key mTnightPinyinAbcKey;
    /**
     * Last options given to setImeOptions; setEnterKeyState(0) passes them back in to rebuild the
     * enter key.
     */
    private int mImeOptions;
    public final static int KEYCODE_SPACE = ' ';
    public final static int KEYCODE_RETURN = '\n';
    /**
     * Key subclass whose hit test is shifted for keys whose primary code is -3; every other key
     * goes to the base test unchanged.
     */
    static class LatinKey extends gPenKeyboard.Key {
        public LatinKey(Resources res, gPenKeyboard.Row parent, int x, int y, 
                XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }

        @Override
        public boolean isInside(int x, int y) {
            // 10 is subtracted from y before the base test, so a touch at y 155 is tested as if it
            // were at 145; for a key spanning 100 to 150, that counts a touch just below the key
            // as inside.
            return super.isInside(x, codes[0] == -3?
                    y - 10: y);
        }
    }
    
    public LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }
    
    public LatinKeyboard(Context context, int layoutTemplateResId, 
            CharSequence characters, int columns, int horizontalPadding) {
        super(context, layoutTemplateResId, characters, columns, horizontalPadding);
    }
    
    @Override
    protected Key createKeyFromXml (Resources res, Row parent, int x, int y,
            XmlResourceParser parser) {
        // Every key is built as a LatinKey so the adjusted hit test applies. The checks below are
        // separate ifs, so one key can fill more than one field; a comma key, for example, fills
        // both mCommaPeriodKey and mCommaKey.
        Key key = new LatinKey(res, parent, x, y, parser);
        if (key.codes[0] == KEYCODE_RETURN) {
            mEnterKey = key;
        } 
        
        if (key.codes[0] == Values.SHAPE_SETTING) {
            mShapeKey = key;
        }
        
        if (key.codes[0] == ',' || key.codes[0] == '.') {
            mCommaPeriodKey = key;
        }
        if (key.codes[0] == ',') {
            mCommaKey = key;
        }
        if (key.codes[0] == '.') {
            mPeriodKey = key;
        }
        
        if (key.codes[0] == Values.CHANGE_TO_PINYIN_ABC) {
            mPinyinAbcKey = key;
        }
        
        if (key.codes[0] == Values.CHANGE_TO_TNIGHT_PINYIN_ABC) {
            mTnightPinyinAbcKey = key;
        }
        
        // The key with code -1 is the one setShiftKey updates.
        if (key.codes[0] == -1) {
            mShiftKey = key;
        }
        return key;
    }
    
    /**
     * This looks at the ime options given by the current editor, to set the
     * appropriate label on the keyboard's enter key (if it has one).
     */
    public void setImeOptions(Resources res, int options) {
        // Stored before the null check, so the options are remembered even on a layout without an
        // enter key.
        mImeOptions = options;
        if (mEnterKey == null) {
            return;
        }
        
        // Masking keeps the action bits plus IME_FLAG_NO_ENTER_ACTION. When that flag is set the
        // value matches no action case, so a search action with the flag, for example, falls to
        // the default return icon.
        switch (options&(EditorInfo.IME_MASK_ACTION|EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;
                mEnterKey.label = res.getText(R.string.label_go_key);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;
                mEnterKey.label = res.getText(R.string.label_next_key);
                break;
            // Search and the default case switch to an icon and clear the label; the text cases
            // clear both icons and set a label.
            case EditorInfo.IME_ACTION_SEARCH:
                mEnterKey.icon = res.getDrawable(
                        R.drawable.sym_keyboard_search);
                mEnterKey.label = null;
                break;
            case EditorInfo.IME_ACTION_SEND:
                mEnterKey.iconPreview = null;
                mEnterKey.icon = null;
                mEnterKey.label = res.getText(R.string.label_send_key);
                break;
            default:
                mEnterKey.icon = res.getDrawable(
                        R.drawable.sym_keyboard_return);
                mEnterKey.label = null;
                break;
        }
    }
    
    /**
     * Requires an enter key in the layout for states other than 0, because those branches use
     * mEnterKey directly while state 0 goes through the null-checked setImeOptions.
     */
    public void setEnterKeyState(Resources res, int keyState) {
        // 0 shows what the editor's action asks for (the return icon by default), 1 a text label
        // and any unknown state the return icon.
        switch (keyState) {
        case 0:
            setImeOptions(res, mImeOptions);
            break;
        case 1:
            mEnterKey.icon = null;
            mEnterKey.iconPreview = null;
            mEnterKey.label = "清空";
            break;
        default:
            mEnterKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_return);
            mEnterKey.label = null;
            break;
        }
    }
    
    public void setShapeKeyIcon(Resources res, boolean sbc) {
        if (mShapeKey != null) {
            // True selects the sbc drawable, false the dbc one.
            if (sbc)
                mShapeKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_sbc);
            else 
                mShapeKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_dbc);
        }
    }
    
    /**
     * Same choice as setShapeKeyIcon, but with the _hw drawables.
     */
    public void setShapeKeyIconHW(Resources res, boolean sbc) {
        if (mShapeKey != null) {
            if (sbc)
                mShapeKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_sbc_hw);
            else 
                mShapeKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_dbc_hw);
        }
    }
    
    public void setCommaKeyIconHW(Resources res, boolean sbc) {
        if (mCommaKey != null) {
            // The flag picks both icon and label: a full-width comma for true, an ASCII comma for
            // false.
            if (sbc) {
                mCommaKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_comma_sc_hw);
                mCommaKey.label = "，";
            }
            else {
                mCommaKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_comma_dc_hw);
                mCommaKey.label = ",";
            }
        }
    }
    
    public void setPeriodKeyIconHW(Resources res, boolean sbc) {
        if (mPeriodKey != null) {
            if (sbc) {
                mPeriodKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_period_sc_hw);
                mPeriodKey.label = "。";
            }
            else {
                mPeriodKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_period_dc_hw);
                mPeriodKey.label = ".";
            }
        }
    }
    
    /**
     * Non-_hw counterpart of setCommaKeyIconHW, with the same labels.
     */
    public void setCommaKeyIcon(Resources res, boolean sbc) {
        if (mCommaKey != null) {
            if (sbc) {
                mCommaKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_comma_sc);
                mCommaKey.label = "，";
            }
            else {
                mCommaKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_comma_dc);
                mCommaKey.label = ",";
            }
        }
    }
    
    public void setPeriodKeyIcon(Resources res, boolean sbc) {
        if (mPeriodKey != null) {
            if (sbc) {
                mPeriodKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_period_sc);
                mPeriodKey.label = "。";
            }
            else {
                mPeriodKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_period_dc);
                mPeriodKey.label = ".";
            }
        }
    }
    
    /**
     * Only the icon changes here; the key's label is left as it was.
     */
    public void setCommaPeriodKeyIcon(Resources res, boolean sbc) {
        if (mCommaPeriodKey != null) {
            if (sbc)
                mCommaPeriodKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_commaperiod_sc);
            else 
                mCommaPeriodKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_commaperiod_dc);
        }
    }
    
    /**
     * Uses the same drawables as setShapeKeyIcon.
     */
    public void setShapeKeyIconLandscape(Resources res, boolean sbc) {
        if (mShapeKey != null) {
            if (sbc)
                mShapeKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_sbc);
            else 
                mShapeKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_dbc);
        }
    }
    
    public void setTnightPinyinAbcKey(Resources res, boolean pinyin) {
        if (mTnightPinyinAbcKey != null) {
            // True shows the pin_on drawable, false the eng_on one.
            if (pinyin)
                mTnightPinyinAbcKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_pin_on);
            else 
                mTnightPinyinAbcKey.icon = res.getDrawable(
                    R.drawable.sym_keyboard_eng_on);
        }
    }
    public void setShiftKey(Resources res, boolean shift, boolean shiftLock){
    	if(mShiftKey != null){
    		// shiftLock is consulted only while shift is true; with shift false the plain shift
    		// icon is used whatever shiftLock is.
    		if(shift == true){
    			if(shiftLock == true){
    				mShiftKey.icon = res.getDrawable(
    					R.drawable.sym_keyboard_shift_locked);
    			}
    			else
    				mShiftKey.icon = res.getDrawable(
        					R.drawable.sym_keyboard_shift_on);
    		}
    		else
    			mShiftKey.icon = res.getDrawable(
    					R.drawable.sym_keyboard_shift);
    		
    	}
    }
}
