/*
 * Builds its whole view in code: a swatch above three sliders and two buttons. The sliders hold
 * the red, green and blue bytes, and each move repaints the swatch from color(). A click hands
 * either that colour or the stored default to a new ColorDialogListener.
 */
package com.prirovik.islam_xbox;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Lets the user set a colour with a slider each for red, green and blue, shows it in a swatch,
 * and passes it, or the default colour, on to listener through a ColorDialogListener.
 */
public final class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public ColorListener listener;

    private int defaultColor;
    private SeekBar[] bars = new SeekBar[3];
    private View swatch;
    final Button pick;
    final Button reset;

    public ColorPickerDialog( Context context, ColorListener _listener, String key, int initialColor, int _defaultColor ) {
        super( context );
        this.listener = _listener;
        this.defaultColor = _defaultColor;
        setTitle( key );

        LinearLayout layout = new LinearLayout( context );
        layout.setOrientation( LinearLayout.VERTICAL );
        swatch = new View( context );
        layout.addView( swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120 );
        for ( int i = 0; i < 3; i++ ) {
            bars[i] = new SeekBar( context );
            bars[i].setMax( 255 );
            // Shifts of 16, 8 and 0 pick the red, green and blue bytes, and the alpha byte is
            // ignored; for 0xFF336699 the bars start at 51, 102 and 153.
            bars[i].setProgress( ( initialColor >> ( 16 - 8 * i ) ) & 0xFF );
            // The listener is attached only after setProgress, so the starting values trigger no
            // callback.
            bars[i].setOnSeekBarChangeListener( this );
            layout.addView( bars[i] );
        }
        pick = new Button( context );
        pick.setText( "OK" );
        pick.setOnClickListener( this );
        layout.addView( pick );
        reset = new Button( context );
        reset.setText( "Default" );
        reset.setOnClickListener( this );
        layout.addView( reset );
        setContentView( layout );
        // This call is needed because no progress callback ran while the bars were filled, so the
        // swatch would otherwise stay blank until the first move.
        swatch.setBackgroundColor( color() );
    }

    /** The sliders' colour, opaque. */
    private int color() {
        // Alpha is forced to 0xFF, so red 51, green 102 and blue 153 give 0xFF336699.
        return 0xFF000000 | bars[0].getProgress() << 16 | bars[1].getProgress() << 8 | bars[2].getProgress();
    }

    @Override
    public final void onClick( View button ) {
        // Reset sends defaultColor without moving the sliders; the other button, pick, sends the
        // sliders' colour.
        new ColorDialogListener( this ).onColorChanged( button == reset ? defaultColor : color() );
    }

    @Override
    public final void onProgressChanged( SeekBar bar, int progress, boolean fromUser ) {
        swatch.setBackgroundColor( color() );
    }

    @Override
    public final void onStartTrackingTouch( SeekBar bar ) {
    }

    @Override
    public final void onStopTrackingTouch( SeekBar bar ) {
    }
}
