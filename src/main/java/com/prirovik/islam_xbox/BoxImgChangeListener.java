/*
 * Rejects any box image choice whose value is empty, which is how Settings locks the PRO entries
 * it lists with an empty value; any non-empty value is accepted.
 */
package com.prirovik.islam_xbox;

import android.preference.Preference;

final class BoxImgChangeListener implements Preference.OnPreferenceChangeListener {
    private Settings settings;

    BoxImgChangeListener( Settings _settings ) {
        this.settings = _settings;
    }

    @Override
    public final boolean onPreferenceChange( Preference pref, Object newValue ) {

        String val = (String) newValue;
        return val.length() > 0;
    }
}
