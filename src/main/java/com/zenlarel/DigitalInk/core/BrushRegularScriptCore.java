package com.zenlarel.DigitalInk.core;

/**
 * Holds no fields or methods; nothing in these files refers to it.
 */
public class BrushRegularScriptCore {
}
