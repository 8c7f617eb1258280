package com.prirovik.islam_xbox;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the store page of the pro build, whose package name is this one's plus "_pro".
 */
final class ProClickListener implements Preference.OnPreferenceClickListener {

    private Settings settings;

    ProClickListener( Settings _settings ) {
        this.settings = _settings;
    }

    @Override
    public final boolean onPreferenceClick( Preference pref ) {
        settings.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://market.android.com/details?id="
                + settings.getPackageName() + "_pro" ) ) );

        return false;
    }
}
