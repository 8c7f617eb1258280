package com.prirovik.islam_xbox;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.SurfaceHolder;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the host, Android, and no more: starts the wallpaper on a 480x800 surface, runs its frames
 * for half a second and prints what the last one drew; then opens the settings screen and prints
 * each preference. Run with: mvn -q test -Dtest=Start
 */
@RunWith( RobolectricTestRunner.class )
public class Start {

    /** Starts the service and its engine as the host does, with a visible 480x800 surface. */
    static WallpaperEngine startWallpaper() {
        MyWallpaperService service = Robolectric.setupService( MyWallpaperService.class );
        WallpaperEngine engine = (WallpaperEngine) service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate( holder );
        engine.onSurfaceCreated( holder );
        engine.onSurfaceChanged( holder, PixelFormat.RGBA_8888, 480, 800 );
        engine.onVisibilityChanged( true );
        return engine;
    }

    @Test
    public void start() {
        WallpaperEngine engine = startWallpaper();
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 500 ) );
        System.out.println( "The last frame's GL calls:" );
        for ( Object[] call : engine.frame ) {
            System.out.println( "  " + Arrays.deepToString( call ) );
        }

        Settings settings = Robolectric.buildActivity( Settings.class ).setup().get();
        System.out.println( "The settings screen:" );
        print( settings.getPreferenceScreen(), "  " );
    }

    private static void print( PreferenceGroup group, String indent ) {
        for ( int i = 0; i < group.getPreferenceCount(); i++ ) {
            Preference pref = group.getPreference( i );
            if ( pref instanceof PreferenceGroup ) {
                System.out.println( indent + pref.getTitle() );
                print( (PreferenceGroup) pref, indent + "  " );
            } else {
                Object value = pref instanceof CheckBoxPreference ? ( (CheckBoxPreference) pref ).isChecked()
                        : pref.getSharedPreferences().getAll().get( pref.getKey() );
                System.out.println( indent + pref.getTitle() + ( pref.isEnabled() ? "" : " [disabled]" ) + ": " + value );
            }
        }
    }
}
