/*
 * Opens a color picker for the first light, seeded with Settings.light1Color packed into an ARGB
 * int. The Light1ColorListener it creates saves the choice through this object's settings field.
 */
package com.prirovik.islam_xbox;

import android.preference.Preference;

final class Light1ClickListener implements Preference.OnPreferenceClickListener {

    final Settings settings;

    Light1ClickListener( Settings _settings ) {
        this.settings = _settings;
    }

    @Override
    public final boolean onPreferenceClick( Preference pref ) {

        ColorPickerDialog cpd = new ColorPickerDialog( settings, new Light1ColorListener( this ), "light1", Settings.packColor(
                Settings.light1Color[0], Settings.light1Color[1], Settings.light1Color[2], Settings.light1Color[3] ), 0xFFFFFFFF );
        cpd.show();

        return false;
    }
}
