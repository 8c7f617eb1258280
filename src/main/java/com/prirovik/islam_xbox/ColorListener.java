/*
 * Callback for a color chosen in a picker, delivered as a packed ARGB int like those built by
 * Settings.packColor.
 */
package com.prirovik.islam_xbox;

public interface ColorListener {
    public void onColorChanged( int color );
}
