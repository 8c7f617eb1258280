/*
 * Receives the second light's color from the picker, replaces the shared Settings.light2Color
 * float array and persists the packed int under the "light2" preference key.
 */
package com.prirovik.islam_xbox;

import android.content.SharedPreferences;

final class Light2ColorListener implements ColorListener {

    private Light2ClickListener owner;

    Light2ColorListener( Light2ClickListener _owner ) {
        this.owner = _owner;
    }

    @Override
    public final void onColorChanged( int color ) {
        Settings.light2Color = Settings.intToColorArray( color );
        SharedPreferences.Editor prefEditor = owner.settings.findPreference( "light2" ).getEditor();

        prefEditor.putInt( "light2", color );
        prefEditor.commit();
    }
}
