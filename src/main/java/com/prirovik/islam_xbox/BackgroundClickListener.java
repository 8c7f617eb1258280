/*
 * Opens a color picker for the background preference, seeded with the current
 * Settings.backgroundColor packed into an ARGB int. It hands the picker a BackgroundColorListener,
 * which reaches back through this object to store the choice.
 */
package com.prirovik.islam_xbox;

import android.preference.Preference;

final class BackgroundClickListener implements Preference.OnPreferenceClickListener {
    final Settings settings;

    BackgroundClickListener( Settings _settings ) {
        this.settings = _settings;
    }

    @Override
    public final boolean onPreferenceClick( Preference pref ) {

        ColorPickerDialog cpd = new ColorPickerDialog(
                settings,
                new BackgroundColorListener( this ),
                "background",
                Settings.packColor( Settings.backgroundColor[0], Settings.backgroundColor[1], Settings.backgroundColor[2],
                        Settings.backgroundColor[3] ), 0xFF000000 );
        cpd.show();

        // Returning false reports the click as not handled by this listener.
        return false;
    }
}
