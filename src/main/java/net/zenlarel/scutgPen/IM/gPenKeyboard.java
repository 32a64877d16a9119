/*
 * Turns a keyboard XML into a flat list of positioned keys. loadKeyboard walks the parser and
 * reads the Keyboard element's defaults, then makes a Row for each Row element and places each Key
 * with the row's defaults plus its own overrides, advancing x along a row and y between rows.
 * Running totals give getMinWidth and getHeight, which gPenKeyboardView measures itself by. A
 * second constructor adds a grid of single-character keys, and the shift state lives here.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import net.zenlarel.android.cappuccino.R;

/**
 * Keyboard model read from a keyboard XML (Keyboard, Row and Key elements with the app's
 * Keyboard, Keyboard_Row and Keyboard_Key attributes). Sizes are given in dimensions or as
 * fractions of the display width ("%p").
 */
public class gPenKeyboard {
    /**
     * Bit flags, combined with |, for the sides of the keyboard a key touches; isInside lets a key
     * reach past each side it is flagged for.
     */
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_TOP = 4;
    public static final int EDGE_BOTTOM = 8;

    private int mDefaultHorizontalGap;
    private int mDefaultWidth;
    private int mDefaultHeight;
    private int mDefaultVerticalGap;
    /**
     * Base for every %p fraction, heights and gaps included: on a 480 px display "10%p" gives 48
     * px, whichever attribute it sizes.
     */
    private int mDisplayWidth;
    /**
     * Right end of the widest row, gaps included, and bottom of the last row; both are filled in
     * while keys are laid out.
     */
    private int mTotalWidth;
    private int mTotalHeight;
    private boolean mShifted;
    /**
     * The last key read whose first code is -1; setShifted keeps its on flag in step with
     * mShifted.
     */
    private Key mShiftKey;
    private List<Key> mKeys = new ArrayList<Key>();

    /** Defaults for the keys of one row. */
    public static class Row {
        public int defaultWidth;
        public int defaultHeight;
        public int defaultHorizontalGap;
        public int verticalGap;
        public int rowEdgeFlags;
        gPenKeyboard parent;

        Row(gPenKeyboard parent) {
            this.parent = parent;
        }

        /**
         * Each attribute the row leaves out falls back to the keyboard's default, so the Keyboard
         * element must be read before the first Row.
         */
        public Row(Resources res, gPenKeyboard parent, XmlResourceParser parser) {
            this.parent = parent;
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
            defaultWidth = getDimensionOrFraction(a, R.styleable.Keyboard_keyWidth,
                    parent.mDisplayWidth, parent.mDefaultWidth);
            defaultHeight = getDimensionOrFraction(a, R.styleable.Keyboard_keyHeight,
                    parent.mDisplayWidth, parent.mDefaultHeight);
            defaultHorizontalGap = getDimensionOrFraction(a, R.styleable.Keyboard_horizontalGap,
                    parent.mDisplayWidth, parent.mDefaultHorizontalGap);
            verticalGap = getDimensionOrFraction(a, R.styleable.Keyboard_verticalGap,
                    parent.mDisplayWidth, parent.mDefaultVerticalGap);
            a.recycle();
            a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Row);
            rowEdgeFlags = a.getInt(R.styleable.Keyboard_Row_rowEdgeFlags, 0);
            a.recycle();
        }
    }

    /** One key: its codes, what it shows, its flags and its place. */
    public static class Key {
        public int[] codes;
        public CharSequence label;
        public CharSequence subLabel;
        public Drawable icon;
        public Drawable iconPreview;
        /** Text committed instead of the codes (keyOutputText). */
        public CharSequence text;
        public int x;
        public int y;
        public int width;
        public int height;
        public int gap;
        public int edgeFlags;
        public boolean sticky;
        public boolean repeatable;
        public boolean isFunctionKey;
        public boolean isSelected;
        /** Pressed by a touch now. */
        public boolean pressed;
        /** A sticky key that is on (the shift key while shifted). */
        public boolean on;

        /**
         * Starts from the row's defaults with x and y at zero. The XML constructor then overrides
         * these, and the character grid sets x, y, label and codes itself.
         */
        public Key(Row parent) {
            width = parent.defaultWidth;
            height = parent.defaultHeight;
            gap = parent.defaultHorizontalGap;
            edgeFlags = parent.rowEdgeFlags;
        }

        public Key(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
            this(parent);
            this.x = x;
            this.y = y;
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
            int base = parent.parent.mDisplayWidth;
            width = getDimensionOrFraction(a, R.styleable.Keyboard_keyWidth, base, width);
            height = getDimensionOrFraction(a, R.styleable.Keyboard_keyHeight, base, height);
            gap = getDimensionOrFraction(a, R.styleable.Keyboard_horizontalGap, base, gap);
            a.recycle();
            // The gap lies before the key: at x 0 with gap 5 and width 40 the key starts at 5, and
            // loadKeyboard then moves x on by 45.
            this.x += gap;

            a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
            TypedValue codesValue = a.peekValue(R.styleable.Keyboard_Key_codes);
            // A string such as "97,98,99" gives several codes, which the view cycles through on
            // quick taps; any other value is taken as one integer code. A non-numeric part throws
            // NumberFormatException, which loadKeyboard turns into IllegalArgumentException.
            if (codesValue != null && codesValue.type == TypedValue.TYPE_STRING) {
                String[] parts = codesValue.string.toString().split(",");
                codes = new int[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    codes[i] = Integer.parseInt(parts[i].trim());
                }
            } else if (codesValue != null) {
                codes = new int[] { codesValue.data };
            }
            iconPreview = a.getDrawable(R.styleable.Keyboard_Key_iconPreview);
            icon = a.getDrawable(R.styleable.Keyboard_Key_keyIcon);
            label = a.getText(R.styleable.Keyboard_Key_keyLabel);
            subLabel = a.getText(R.styleable.Keyboard_Key_keySubLabel);
            text = a.getText(R.styleable.Keyboard_Key_keyOutputText);
            sticky = a.getBoolean(R.styleable.Keyboard_Key_isSticky, false);
            repeatable = a.getBoolean(R.styleable.Keyboard_Key_isRepeatable, false);
            isFunctionKey = a.getBoolean(R.styleable.Keyboard_Key_isFunctionKey, false);
            isSelected = a.getBoolean(R.styleable.Keyboard_Key_isSelected, false);
            // The key's own edge flags add to the row's rather than replacing them.
            edgeFlags |= a.getInt(R.styleable.Keyboard_Key_keyEdgeFlags, 0);
            a.recycle();
            // A key that only outputs text shows that text; a key with a one-character label
            // and no codes sends that character.
            if (label == null && icon == null) {
                label = text;
            }
            // A key left with neither codes nor a non-empty label, such as an icon-only key
            // without codes, keeps codes null. loadKeyboard's codes[0] check then throws, and
            // loading ends in IllegalArgumentException.
            if (codes == null && label != null && label.length() > 0) {
                codes = new int[] { label.charAt(0) };
            }
        }

        /** True if the point lies on the key; keys on an edge of the keyboard reach past it. */
        public boolean isInside(int x, int y) {
            // Each side test passes inside that edge or, for a flagged side, anywhere beyond it: a
            // left-edge key at x 0 with width 48 takes x = -10, since -10 <= 48. Without flags the
            // right and bottom ends are exclusive, so a point on the line between two touching
            // keys belongs to the right or lower one.
            boolean left = (edgeFlags & EDGE_LEFT) != 0;
            boolean right = (edgeFlags & EDGE_RIGHT) != 0;
            boolean top = (edgeFlags & EDGE_TOP) != 0;
            boolean bottom = (edgeFlags & EDGE_BOTTOM) != 0;
            return (x >= this.x || (left && x <= this.x + width))
                    && (x < this.x + width || (right && x >= this.x))
                    && (y >= this.y || (top && y <= this.y + height))
                    && (y < this.y + height || (bottom && y >= this.y));
        }
    }

    /**
     * These sizes hold only if the XML has no Keyboard element; with one, a missing keyHeight
     * becomes 50 px instead of a tenth of the width.
     */
    public gPenKeyboard(Context context, int xmlLayoutResId) {
        mDisplayWidth = context.getResources().getDisplayMetrics().widthPixels;
        mDefaultWidth = mDisplayWidth / 10;
        mDefaultHeight = mDefaultWidth;
        loadKeyboard(context, context.getResources().getXml(xmlLayoutResId));
    }

    /**
     * Lays the characters out left to right in rows of the template's key size, at most columns
     * keys a row (any number if columns is -1), within horizontalPadding of the display width.
     */
    public gPenKeyboard(Context context, int layoutTemplateResId, CharSequence characters,
            int columns, int horizontalPadding) {
        // Keys parsed from the template stay in the list ahead of the character keys, which start
        // again at y 0; of the template, only its default sizes and gaps are reused. Example:
        // display 480, key width 48, no gap or padding and columns -1 give ten keys to a row, and
        // the eleventh wraps because 480 + 48 > 480.
        this(context, layoutTemplateResId);
        Row row = new Row(this);
        row.defaultWidth = mDefaultWidth;
        row.defaultHeight = mDefaultHeight;
        row.defaultHorizontalGap = mDefaultHorizontalGap;
        row.verticalGap = mDefaultVerticalGap;
        row.rowEdgeFlags = EDGE_TOP | EDGE_BOTTOM;
        int x = 0, y = 0, column = 0;
        // -1 means no column limit, so only the width check wraps.
        int maxColumns = columns == -1 ? Integer.MAX_VALUE : columns;
        for (int i = 0; i < characters.length(); i++) {
            char c = characters.charAt(i);
            if (column >= maxColumns
                    || x + mDefaultWidth + horizontalPadding > mDisplayWidth) {
                x = 0;
                y += mDefaultVerticalGap + mDefaultHeight;
                column = 0;
            }
            Key key = new Key(row);
            key.x = x;
            key.y = y;
            key.label = String.valueOf(c);
            key.codes = new int[] { c };
            mKeys.add(key);
            column++;
            x += key.width + key.gap;
            // mTotalWidth keeps the widest row end; mTotalHeight below is the last row's bottom,
            // with no trailing gap.
            mTotalWidth = Math.max(mTotalWidth, x);
        }
        mTotalHeight = y + mDefaultHeight;
    }

    /**
     * loadKeyboard calls this once per Key element; a subclass can override it to build its own
     * Key type from the same parser position.
     */
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
            XmlResourceParser parser) {
        return new Key(res, parent, x, y, parser);
    }

    public List<Key> getKeys() {
        return mKeys;
    }

    public int getHeight() {
        return mTotalHeight;
    }

    public int getMinWidth() {
        return mTotalWidth;
    }

    /** Sets the shift state; the shift key (code -1), if any, is drawn on while shifted. */
    public boolean setShifted(boolean shiftState) {
        if (mShiftKey != null) {
            mShiftKey.on = shiftState;
        }
        // Returns true only on a real change, which gPenKeyboardView.setShifted uses to skip
        // redraws; the shift key's on flag is written either way.
        if (mShifted != shiftState) {
            mShifted = shiftState;
            return true;
        }
        return false;
    }

    public boolean isShifted() {
        return mShifted;
    }

    /**
     * Any end tag closes the innermost open Key, else Row, so Key and Row elements must not
     * contain other elements. A Key before the first Row has no row to copy and fails.
     */
    private void loadKeyboard(Context context, XmlResourceParser parser) {
        Resources res = context.getResources();
        boolean inKey = false, inRow = false;
        int x = 0, y = 0;
        Key key = null;
        Row row = null;
        try {
            int event;
            while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG) {
                    String tag = parser.getName();
                    if ("Row".equals(tag)) {
                        inRow = true;
                        x = 0;
                        row = new Row(res, this, parser);
                    } else if ("Key".equals(tag)) {
                        inKey = true;
                        key = createKeyFromXml(res, row, x, y, parser);
                        mKeys.add(key);
                        // Code -1 marks the shift key; if several keys have it, the last one read
                        // is kept.
                        if (key.codes[0] == -1) {
                            mShiftKey = key;
                        }
                    } else if ("Keyboard".equals(tag)) {
                        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
                                R.styleable.Keyboard);
                        mDefaultWidth = getDimensionOrFraction(a, R.styleable.Keyboard_keyWidth,
                                mDisplayWidth, mDisplayWidth / 10);
                        mDefaultHeight = getDimensionOrFraction(a, R.styleable.Keyboard_keyHeight,
                                mDisplayWidth, 50);
                        mDefaultHorizontalGap = getDimensionOrFraction(a,
                                R.styleable.Keyboard_horizontalGap, mDisplayWidth, 0);
                        mDefaultVerticalGap = getDimensionOrFraction(a,
                                R.styleable.Keyboard_verticalGap, mDisplayWidth, 0);
                        a.recycle();
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    if (inKey) {
                        inKey = false;
                        x += key.gap + key.width;
                        mTotalWidth = Math.max(mTotalWidth, x);
                    } else if (inRow) {
                        inRow = false;
                        // The next row starts below this row's default height plus its vertical
                        // gap, so a taller key in the row does not push it down.
                        y += row.verticalGap + row.defaultHeight;
                    }
                }
            }
        } catch (Exception e) {
            // Parser, IO and layout errors alike, including the null row or null codes cases,
            // surface as IllegalArgumentException; the parser is closed either way.
            throw new IllegalArgumentException("Bad keyboard XML", e);
        } finally {
            parser.close();
        }
        // Takes back the gap added after the last row: two rows of height 50 with gap 4 leave y at
        // 108 and a height of 104. The keyboard default gap is the one subtracted, whatever the
        // last row used.
        mTotalHeight = y - mDefaultVerticalGap;
    }

    /**
     * An absent attribute gives defValue, and a dimension becomes whole pixels. A fraction is
     * multiplied by base and rounded, with base used for both % and %p, so "12.5%p" of 480 gives
     * 60. Any other type, such as a plain integer, also gives defValue.
     */
    static int getDimensionOrFraction(TypedArray a, int index, int base, int defValue) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defValue;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return a.getDimensionPixelOffset(index, defValue);
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            return Math.round(a.getFraction(index, base, base, defValue));
        }
        return defValue;
    }
}
