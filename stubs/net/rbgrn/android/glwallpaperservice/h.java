/*
 * Stand-in for the GL wallpaper library's EGL config chooser; there is no EGL here, so it only
 * keeps the multisampling flag it was built with.
 */
package net.rbgrn.android.glwallpaperservice;

public class h {
    public final boolean multisampling;

    public h( boolean _multisampling ) {
        this.multisampling = _multisampling;
    }
}
