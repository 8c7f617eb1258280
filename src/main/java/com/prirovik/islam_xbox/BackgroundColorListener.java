/*
 * Receives the background color chosen in the picker and converts it to the RGBA float array kept
 * in Settings.backgroundColor. It then saves the packed int under the "background" key of that
 * preference's storage.
 */
package com.prirovik.islam_xbox;

import android.content.SharedPreferences;

final class BackgroundColorListener implements ColorListener {

    private BackgroundClickListener owner;

    BackgroundColorListener( BackgroundClickListener _owner ) {
        this.owner = _owner;
    }

    @Override
    public final void onColorChanged( int color ) {
        Settings.backgroundColor = Settings.intToColorArray( color );
        SharedPreferences.Editor prefEditor = owner.settings.findPreference( "background" ).getEditor();
        prefEditor.putInt( "background", color );
        prefEditor.commit();
    }
}
