/*
 * Applies changes to the user line and screen orientation settings. Returning true lets the
 * preference keep the new value. Any other key returns false, which rejects the change.
 */
package com.sysato.kankan;

import android.preference.Preference;

import com.bravovio.web.LineConfig;

class SettingChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;

    SettingChangeListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String key = preference.getKey();

        if ("user_line_choose".equals(key)) {
            // newValue is cast to String and parsed, so a non-numeric value throws
            // NumberFormatException and a value of another type throws ClassCastException.
            final int lineNo = Integer.parseInt((String) newValue);
            LineConfig.setUserLine(activity, lineNo);
        } else if ("setting_screen_orientation".equals(key)) {
            int value = Integer.parseInt((String) newValue);
            activity.setScreenOrientation(value);
        } else {
            return false;
        }
        return true;
    }
}
