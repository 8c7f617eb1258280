package com.prirovik.islam_xbox;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap opens the settings screen; with touch rotation on, a fling spins the box with the
 * drag's rule, 0.35 degrees a pixel, so velocities in pixels a second give degrees a millisecond.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private WallpaperEngine engine;

    GestureListener( WallpaperEngine _engine ) {
        this.engine = _engine;
    }

    @Override
    public final boolean onDoubleTap( MotionEvent event ) {
        if ( !Settings.showSettings ) return false;

        Intent intent = new Intent( engine.service, Settings.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        engine.service.startActivity( intent );
        return true;
    }

    @Override
    public final boolean onFling( MotionEvent down, MotionEvent up, float velocityX, float velocityY ) {
        if ( !Settings.touchRotate ) return false;

        engine.service.scene.xSpeed = velocityY * 0.00035f;
        engine.service.scene.ySpeed = velocityX * 0.00035f;
        return true;
    }
}
