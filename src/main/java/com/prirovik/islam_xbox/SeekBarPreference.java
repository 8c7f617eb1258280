/*
 * Builds the preference row in code, with the standard title view on top and a slider below. It
 * keeps the current int in value and persists each user change that the change listener accepts.
 */
package com.prirovik.islam_xbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A slider under the preference's title that stores an int under its key, from 0 to the XML's
 * android:max, starting from android:defaultValue.
 */
public final class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private int max;
    private int value;

    public SeekBarPreference( Context context, AttributeSet attrs ) {
        super( context, attrs );
        // Falls back to 100 when the declaration gives no max.
        max = attrs.getAttributeIntValue( "http://schemas.android.com/apk/res/android", "max", 100 );
    }

    @Override
    protected final Object onGetDefaultValue( TypedArray a, int index ) {
        // A missing default reads as 0.
        return a.getInt( index, 0 );
    }

    @Override
    protected final void onSetInitialValue( boolean restore, Object defaultValue ) {
        // On restore the stored int wins, with the current value, 0 at first, as the fallback;
        // otherwise the declared default is taken.
        value = restore ? getPersistedInt( value ) : (Integer) defaultValue;
        // Writes the value straight back, so a default is stored before the user ever moves the
        // slider.
        persistInt( value );
    }

    @Override
    protected final View onCreateView( ViewGroup parent ) {
        LinearLayout layout = new LinearLayout( getContext() );
        layout.setOrientation( LinearLayout.VERTICAL );
        // The title row goes first, so the slider is child 1, the index onBindView looks up.
        layout.addView( super.onCreateView( parent ) );
        SeekBar bar = new SeekBar( getContext() );
        bar.setMax( max );
        bar.setOnSeekBarChangeListener( this );
        layout.addView( bar );
        return layout;
    }

    @Override
    protected final void onBindView( View view ) {
        super.onBindView( view );
        ( (SeekBar) ( (ViewGroup) view ).getChildAt( 1 ) ).setProgress( value );
    }

    @Override
    public final void onProgressChanged( SeekBar bar, int progress, boolean fromUser ) {
        // Only user drags count, so the setProgress in onBindView writes nothing back; a change
        // listener that returns false vetoes the value.
        if ( fromUser && callChangeListener( progress ) ) {
            value = progress;
            persistInt( progress );
        }
    }

    @Override
    public final void onStartTrackingTouch( SeekBar bar ) {
    }

    @Override
    public final void onStopTrackingTouch( SeekBar bar ) {
    }
}
