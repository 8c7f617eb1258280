/*
 * Builds a plain-text share intent when clicked, with the app name as subject and the share text
 * followed by a store details link for this package. It launches the intent through a chooser
 * titled with the sharetitle string, so the user picks the target app.
 */
package com.prirovik.islam_xbox;

import android.content.Intent;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {

    private Settings settings;

    ShareClickListener( Settings _settings ) {
        this.settings = _settings;
    }

    @Override
    public final void onClick( View currentView ) {

        Intent shareIntent = new Intent( Intent.ACTION_SEND );
        shareIntent.setType( "text/plain" );

        shareIntent.putExtra( Intent.EXTRA_SUBJECT, settings.getText( R.string.app_name ) );

        shareIntent.putExtra( Intent.EXTRA_TEXT, settings.getText( R.string.sharetext ) + ": "
                + "https://market.android.com/details?id="
                + settings.getPackageName() );

        settings.startActivity( Intent.createChooser( shareIntent, settings.getText( R.string.sharetitle ) ) );

    }
}
