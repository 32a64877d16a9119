package com.zenlarel.DigitalInk.core;

/**
 * Holds no fields or methods; DrawPathRegularScript only creates one and keeps it.
 */
public class BrushRegularScriptCore {
}
