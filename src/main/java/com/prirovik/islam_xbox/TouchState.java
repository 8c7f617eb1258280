/*
 * Mutable touch state for the scene. matrix accumulates finished drags, offsetX and offsetY hold
 * the drag in progress, and WallpaperEngine fills the speeds and brake from preferences.
 */
package com.prirovik.islam_xbox;

import ro.jalmelin.android.opengl.common.GlMatrix;

final class TouchState {
    GlMatrix matrix = new GlMatrix();
    private int dimension = 2;

    public boolean touchEnabled = true;
    public boolean seeThrough = true;

    public float xSpeed = 0.1f;
    public float ySpeed = 0.1f;

    public float brake = 0.001f;

    float offsetX;
    float offsetY;
}
