/*
 * Opens a color picker for the second light, seeded with Settings.light2Color packed into an ARGB
 * int. The Light2ColorListener it creates saves the choice through this object's settings field.
 */
package com.prirovik.islam_xbox;

import android.preference.Preference;

final class Light2ClickListener implements Preference.OnPreferenceClickListener {

    final Settings settings;

    Light2ClickListener( Settings _settings ) {
        this.settings = _settings;
    }

    @Override
    public final boolean onPreferenceClick( Preference pref ) {
        ColorPickerDialog cpd = new ColorPickerDialog( settings, new Light2ColorListener( this ), "light2", Settings.packColor(
                Settings.light2Color[0], Settings.light2Color[1], Settings.light2Color[2], Settings.light2Color[3] ), 0xFFFFFFFF );
        cpd.show();

        return false;
    }
}
