package net.zenlarel.android.cappuccino;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
