package com.prirovik.islam_xbox;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the store's search for the maker's other apps, named by the package name without its
 * last part.
 */
final class MoreClickListener implements Preference.OnPreferenceClickListener {

    private Settings settings;

    MoreClickListener( Settings _settings ) {
        this.settings = _settings;
    }

    @Override
    public final boolean onPreferenceClick( Preference pref ) {
        String maker = settings.getPackageName().substring( 0, settings.getPackageName().lastIndexOf( '.' ) );
        settings.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://market.android.com/search?q=" + maker ) ) );

        return false;
    }
}
