/*
 * Receives the first light's color from the picker, replaces the shared Settings.light1Color float
 * array and persists the packed int under the "light1" preference key.
 */
package com.prirovik.islam_xbox;

import android.content.SharedPreferences;

final class Light1ColorListener implements ColorListener {

    private Light1ClickListener owner;

    Light1ColorListener( Light1ClickListener _owner ) {
        this.owner = _owner;
    }

    @Override
    public final void onColorChanged( int color ) {
        Settings.light1Color = Settings.intToColorArray( color );
        SharedPreferences.Editor prefEditor = owner.settings.findPreference( "light1" ).getEditor();
        prefEditor.putInt( "light1", color );
        prefEditor.commit();

    }
}
