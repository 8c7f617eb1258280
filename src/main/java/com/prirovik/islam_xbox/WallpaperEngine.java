/*
 * Live wallpaper engine that copies the PREF2 preferences into Settings and the service's
 * TouchState, keeps them current as preferences change, and turns touches into scene rotation.
 * onCreate must create the TouchState before loadPreferences, which writes into it. Some change
 * events zero the live spin speeds, and onVisibilityChanged reloads every preference each time the
 * wallpaper becomes visible, restoring them. Drags accumulate in the TouchState offsets and are
 * folded into its matrix at the next touch down.
 */
package com.prirovik.islam_xbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import ro.jalmelin.android.opengl.common.GlMatrix;

public final class WallpaperEngine extends net.rbgrn.android.glwallpaperservice.n
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public WallpaperEngine( MyWallpaperService service ) {
        super( service );
        this.service = service;
    }

    /**
     * With the defaults, touch_brake 5 gives ((5+1)/10)*0.001 = 0.0006, xspeed 10 gives 0.05 and
     * view_angle 35 gives 45. auto_change must hold an integer string, or parseInt throws
     * NumberFormatException.
     */
    private void loadPreferences( SharedPreferences prefs ) {
        service.scene.seeThrough = prefs.getBoolean( "see_through", true );

        Settings.light1Color = Settings.intToColorArray( prefs.getInt( "light1", 0xFFFFFFFF ) );
        Settings.light2Color = Settings.intToColorArray( prefs.getInt( "light2", 0xFFFFFFFF ) );

        Settings.lightMove = prefs.getBoolean( "light_move", true );

        Settings.viewAngle = prefs.getInt( "view_angle", 35 ) + 10;

        Settings.backgroundColor = Settings.intToColorArray( prefs.getInt( "background", 0 ) );

        Settings.touchRotate = prefs.getBoolean( "touch_rotate", false );
        service.scene.brake = ( ( prefs.getInt( "touch_brake", 5 ) + 1 ) / 10.0f ) * 0.001f;
        // Sets both the live scene speed and Settings.xSpeed, which keeps the configured value.
        service.scene.xSpeed = Settings.xSpeed = prefs.getInt( "xspeed", 10 ) / 200.0f;
        service.scene.ySpeed = Settings.ySpeed = prefs.getInt( "yspeed", 0 ) / 200.0f;

        Settings.dxSpeed = prefs.getInt( "dxspeed", 0 ) * 0.01f;
        Settings.dySpeed = prefs.getInt( "dyspeed", 0 ) * 0.01f;

        Settings.boxImage = prefs.getString( "box_img", "" );
        Settings.showSettings = prefs.getBoolean( "show_settings", true );

        Settings.autoChange = Integer.parseInt( prefs.getString( "auto_change", "-1" ) );
    }

    final MyWallpaperService service;

    @Override
    public final void onCreate( SurfaceHolder surfaceHolder ) {
        super.onCreate( surfaceHolder );

        boolean multisampling = false;

        a( new net.rbgrn.android.glwallpaperservice.h( multisampling ) );
        // Created before loadPreferences, which writes into service.scene.
        service.scene = new TouchState();

        service.gestureDetector = new GestureDetector( service, new GestureListener( this ) );

        // This is the same PREF2 file the Settings screen edits, so its changes reach
        // onSharedPreferenceChanged; the listener is unregistered in onDestroy.
        SharedPreferences prefs = service.getSharedPreferences( "PREF2", Context.MODE_PRIVATE );
        prefs.registerOnSharedPreferenceChangeListener( this );
        loadPreferences( prefs );

        a( new WallpaperRenderer( service ) );
        a();
        setTouchEventsEnabled( true );

        AssetManager am = service.getAssets();
        try {
            // If listing fails, imageNames keeps whatever value it had before.
            service.imageNames = am.list( "img" );
        } catch ( Exception ex ) {
        }

        // Starts paused when running as a preview.
        service.paused = isPreview();
    }

    @Override
    public final void onDestroy() {
        service.getSharedPreferences( "PREF2", Context.MODE_PRIVATE ).unregisterOnSharedPreferenceChangeListener( this );
        super.onDestroy();
    }

    @Override
    public final void onSharedPreferenceChanged( SharedPreferences prefs, String key ) {
        // Each key updates only its own fields; any other key changes nothing but still sets the
        // visible flag below.
        if ( "see_through".equals( key ) ) {
            service.scene.seeThrough = prefs.getBoolean( key, service.scene.seeThrough );
        } else if ( "touch_rotate".equals( key ) ) {
            Settings.touchRotate = prefs.getBoolean( key, Settings.touchRotate );
            // Zeroing the live speeds stops the current spin. The configured speed only returns
            // when loadPreferences runs again, on becoming visible.
            service.scene.ySpeed = service.scene.xSpeed = 0;
        } else if ( "xspeed".equals( key ) ) {
            Settings.xSpeed = prefs.getInt( key, 10 ) / 200.0f;
            service.scene.ySpeed = service.scene.xSpeed = 0;
        } else if ( "yspeed".equals( key ) ) {
            Settings.ySpeed = prefs.getInt( key, 0 ) / 200.0f;
            service.scene.ySpeed = service.scene.xSpeed = 0;
        } else if ( "touch_brake".equals( key ) ) {
            service.scene.brake = ( ( prefs.getInt( key, 5 ) + 1 ) / 10.0f ) * 0.001f;
        } else if ( "box_img".equals( key ) ) {
            String img = prefs.getString( key, "" );
            // An empty value, as used for locked PRO images, keeps the current image.
            if ( img.length() > 0 ) Settings.boxImage = img;
        } else if ( "light_move".equals( key ) ) {
            Settings.lightMove = prefs.getBoolean( key, false );
        } else if ( "view_angle".equals( key ) ) {
            Settings.viewAngle = prefs.getInt( key, 35 ) + 10;
            // Changes to the view angle, dxspeed or dyspeed reset zoom and its target to 0.
            service.zoom = service.zoomTarget = 0;
        } else if ( "dxspeed".equals( key ) ) {
            Settings.dxSpeed = prefs.getInt( "dxspeed", 0 ) * 0.01f;
            service.zoom = service.zoomTarget = 0;
        } else if ( "dyspeed".equals( key ) ) {
            Settings.dySpeed = prefs.getInt( "dyspeed", 0 ) * 0.01f;
            service.zoom = service.zoomTarget = 0;
        } else if ( "show_settings".equals( key ) ) {
            Settings.showSettings = prefs.getBoolean( "show_settings", true );
        } else if ( "auto_change".equals( key ) ) {
            Settings.autoChange = Integer.parseInt( prefs.getString( "auto_change", "-1" ) );
        }

        // Set after every key, including ones not handled above.
        MyWallpaperService.visible = true;
    }

    @Override
    public final void onTouchEvent( MotionEvent event ) {

        // Gestures the detector consumes end here. With touch rotation off, nothing below runs,
        // including super.onTouchEvent.
        if ( service.gestureDetector.onTouchEvent( event ) ) return;
        if ( !Settings.touchRotate ) return;

        switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN: {
                service.swipeEnabled = true;

                service.scene.ySpeed = service.scene.xSpeed = 0;

                // Folds the previous drag into the scene matrix before a new one starts. An offset
                // of (30, 40) has length 50, giving 17.5 as the first rotateBy argument and 0.8
                // and 0.6 as the others. The zero check avoids dividing by zero when no move
                // happened.
                float length = (float) Math.sqrt( service.scene.offsetX * service.scene.offsetX + service.scene.offsetY * service.scene.offsetY );
                if ( length != 0 ) {
                    GlMatrix tempMatrix = new GlMatrix();
                    tempMatrix.rotateBy( length * 0.35f, service.scene.offsetY / length, service.scene.offsetX / length );
                    service.scene.matrix.multiply( tempMatrix );
                }

                service.scene.offsetX = 0;
                service.scene.offsetY = 0;
                // MOVE measures offsets from this point, so they hold the total displacement since
                // touch down, not a per-event delta.
                service.rotationX = event.getX();
                service.rotationY = event.getY();
            }
                break;
            case MotionEvent.ACTION_UP: {

                if ( !Settings.touchRotate ) {
                    service.scene.xSpeed = Settings.xSpeed;
                    service.scene.ySpeed = Settings.ySpeed;
                }

                service.swipeEnabled = false;
            }
                break;
            case MotionEvent.ACTION_MOVE: {
                service.scene.offsetX = event.getX() - service.rotationX;
                service.scene.offsetY = event.getY() - service.rotationY;
                break;
            }
            default:
                break;
        }

        super.onTouchEvent( event );
    }

    @Override
    public final void onVisibilityChanged( boolean visible ) {
        super.onVisibilityChanged( visible );

        // Resets timing state and reloads every preference, so changes made while hidden take
        // effect and spin speeds zeroed by change events come back.
        if ( visible ) {
            service.swipeEnabled = false;

            service.frameStartTime = System.currentTimeMillis();
            service.scrollOffset = 0;
            service.lastFrameTime = 0;

            SharedPreferences prefs = service.getSharedPreferences( "PREF2", Context.MODE_PRIVATE );
            loadPreferences( prefs );
        }
    }
}
