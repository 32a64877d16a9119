/*
 * Maps the stored language style to a Chinese locale and applies it to a context's resources,
 * switching only when the current locale differs. setLanguage applies whatever value Settings
 * holds, so the Settings store must already be loaded. changeLanguage reports whether anything
 * changed, and SettingsActivity uses that result to decide whether to restart its screen.
 */
package net.zenlarel.scutgPen.Setting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

// 主要用于管理系统相关的设置，目前主要就是语言设置
public class SystemSettingController {
    private static final String LANGUAGE_TW = "1";
    private static final String LANGUAGE_CN = "2";

    public static void setLanguage(Context pContext) {
        String strLanguage = Settings.getLanguageStyle();

        changeLanguage(pContext, strLanguage);
    }

    // 切换语言，返回语言是否真的变化了
    public static boolean changeLanguage(Context pContext, String language) {
        // Any value other than LANGUAGE_CN, including LANGUAGE_TW and unknown codes, selects
        // traditional Chinese; a null language throws NullPointerException at the equals call.
        Locale language_locale = Locale.TRADITIONAL_CHINESE;

        if (language.equals(LANGUAGE_CN)) {
            language_locale = Locale.SIMPLIFIED_CHINESE;
        }

        Resources pResource = pContext.getResources();
        Configuration config = pResource.getConfiguration();
        boolean bLanguageChanged = false;

        // 判断系统语言是否和设置中的语言一致
        if (!config.locale.toString().equals(language_locale.toString())) {
            // Locales are compared by their string form, for example zh_TW against zh_CN. The
            // configuration object is changed in place and pushed back through
            // updateConfiguration.
            DisplayMetrics dm = pResource.getDisplayMetrics();
            config.locale = language_locale;
            pResource.updateConfiguration(config, dm);
            bLanguageChanged = true;
        }

        return bLanguageChanged;
    }
}
