package com.prirovik.islam_xbox;

import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;

/**
 * The live wallpaper service. Its fields hold the state that the engine, the renderer and the
 * gesture listener share.
 */
public class MyWallpaperService extends WallpaperService {

    static boolean visible;

    TouchState scene;
    GestureDetector gestureDetector;
    String[] imageNames;

    /** True in a preview, where auto change waits. */
    boolean paused;

    /** How far the camera has backed off, easing toward zoomTarget, the drift from the centre. */
    float zoom;
    float zoomTarget;

    boolean swipeEnabled;
    float rotationX;
    float rotationY;
    float scrollOffset;

    /** When the current picture was put on, in wall-clock ms; auto change counts from it. */
    long frameStartTime;

    /** The last frame's time in uptime ms; 0 means no frame yet. */
    long lastFrameTime;

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine( this );
    }
}
