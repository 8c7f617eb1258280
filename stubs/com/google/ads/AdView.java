/*
 * Stand-in for the ad service's banner view: a plain, empty view that shows no ad and calls no
 * network.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView( Activity activity, f size, String publisherId ) {
        super( activity );
    }

    /** Would load an ad for the request; this stand-in loads nothing. */
    public void a( e request ) {
    }
}
