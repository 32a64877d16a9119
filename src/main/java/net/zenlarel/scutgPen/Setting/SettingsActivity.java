/*
 * Shows the settings screen built from the settings XML, after it loads the shared Settings store
 * and applies the stored language, so the screen appears in that locale. Three check boxes are
 * filled from Settings on create and on resume. On pause they are copied back, the other values
 * are reloaded from storage, and the whole set is committed. Only the language list has a change
 * listener: a change that really switches the locale restarts the screen and refreshes the input
 * method service if it returns an instance. The Settings reference taken in onCreate is released
 * in onDestroy.
 */
package net.zenlarel.scutgPen.Setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.zenlarel.android.cappuccino.R;
import net.zenlarel.scutgPen.IM.gPenIME;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    private ListPreference mLanguagePreference;
    private CheckBoxPreference mKeySoundPref;
    private CheckBoxPreference mVibratePref;
    private CheckBoxPreference mLenovoPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 利用单例模式来存储preference
        Settings.getInstance(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        // This call must follow getInstance, because setLanguage reads the language style through
        // the store that call records. It must also come before addPreferencesFromResource, so the
        // loaded titles use the chosen locale.
        SystemSettingController.setLanguage(this);

        addPreferencesFromResource(R.xml.settings);

        PreferenceScreen prefSet = getPreferenceScreen();//获取根布局的xml文件
        //设置到隐藏的项目
        ArrayList<String> preList = new ArrayList<String>();
        // Entries for these keys are removed from the screen; a key with no entry is skipped.
        preList.add(Settings.ANDPY_CONFS_CLASSIFIER_KEY);
        preList.add(Settings.ANDPY_CONFS_TARGETALL_KEY);

        for (int ii = 0; ii < preList.size(); ++ii) {
            removePreferenceIfPresent(getPreferenceScreen(),
                    preList.get(ii));
        }

        // The casts assume the XML declares these keys as check boxes and a list. A missing entry
        // gives null, which fails with a NullPointerException at the first use below.
        mKeySoundPref = (CheckBoxPreference) prefSet.findPreference(getString(R.string.setting_sound_key));
        mVibratePref = (CheckBoxPreference) prefSet.findPreference(getString(R.string.setting_vibrate_key));
        mLenovoPref = (CheckBoxPreference) prefSet.findPreference(getString(R.string.setting_lenovo_key));
        mLanguagePreference = (ListPreference) prefSet.findPreference(getString(R.string.setting_language_style_key));

        // Only the language list reports changes; the check boxes are read back in onPause
        // instead.
        mLanguagePreference.setOnPreferenceChangeListener(this);

        updateWidgets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateWidgets();
    }

    @Override
    protected void onDestroy() {
        // Balances the getInstance call in onCreate, so the reference count can return to zero.
        Settings.releaseInstance();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The check boxes are copied first because updateCustomSetValue does not reload these
        // three flags; writeBack then commits them along with the reloaded values.
        Settings.setKeySound(mKeySoundPref.isChecked());
        Settings.setVibrate(mVibratePref.isChecked());
        Settings.setLenovo(mLenovoPref.isChecked());
        Settings.updateCustomSetValue();

        // 回写到配置文件
        Settings.writeBack();
    }

    private void updateWidgets() {
        mKeySoundPref.setChecked(Settings.getKeySound());
        mVibratePref.setChecked(Settings.getVibrate());
        mLenovoPref.setChecked(Settings.getLenovo());
    }

    /**
     * Removes the preference from the group when its intent resolves to no activity; a missing
     * preference, or one without an intent, is left alone.
     */
    public void updatePreference(PreferenceGroup parentPref, String prefKey) {
        Preference preference = parentPref.findPreference(prefKey);

        if (null != preference) {
            Intent intent = preference.getIntent();

            if (null != intent) {
                // 查询所有符合intent的Activity，没有则移除该项
                PackageManager pm = getPackageManager();
                List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
                int listSize = list.size();

                if (0 == listSize) {
                    parentPref.removePreference(preference);
                }
            }
        }
    }

    /**
     * The key is looked up on the whole screen but removed from the given group; a
     * RuntimeException is only logged, so the screen still loads.
     */
    private void removePreferenceIfPresent(PreferenceGroup preferenceGroup, String preference) {
        try {
            if (findPreference(preference) != null) {
                preferenceGroup.removePreference(findPreference(preference));
            }
        }
        catch (RuntimeException e) {
            Log.d("SettingsActivity", "Property '' missing and no '" + preference + "' preference");
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean bResult = false;

        // The preference is matched by its title text, so the match depends on the title resource
        // in the current locale.
        if (preference.getTitle().equals(getString(R.string.setting_language_style_title))) {
            // If the chosen language already matches the current locale, nothing happens and false
            // is returned, so the list rejects the change.
            if (SystemSettingController.changeLanguage(this, (String)newValue)) {
                // 重新刷新UI
                finish();
                // The screen finishes and starts again so its texts reload under the new locale.
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);

                gPenIME imeService = gPenIME.getInstance();

                // The service refresh is skipped when getInstance returns null.
                if (null != imeService) {
                    imeService.refresh();
                }

                Settings.setLanguageStyle((String)newValue);
                // Returning true lets the list store the new value itself.
                bResult = true;
            }
        }

        return bResult;
    }
}
