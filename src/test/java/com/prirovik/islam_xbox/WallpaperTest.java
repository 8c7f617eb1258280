/*
 * Robolectric tests that commit wallpaper settings to shared preferences, start the wallpaper
 * through Start.startWallpaper(), and advance the main looper so frames get drawn. Each test then
 * inspects the GL calls recorded in the engine's frame list, which holds only the latest frame, or
 * reads the scene state directly. The helpers filter those recorded calls by method name and
 * decode arguments such as the uploaded texture's pixels, light colours and the rotation matrix's
 * angle.
 */
package com.prirovik.islam_xbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ro.jalmelin.android.opengl.common.GlMatrix;

@RunWith( RobolectricTestRunner.class )
public class WallpaperTest {

    /**
     * Tests commit settings here before or while the wallpaper runs, so their assertions rely on
     * the wallpaper reading this same preferences file.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences( "PREF2", Context.MODE_PRIVATE );
    }

    /**
     * idleFor moves the paused main looper's clock forward by ms and runs every task that falls
     * due, so run(0) runs only what is already due.
     */
    static void run( long ms ) {
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( ms ) );
    }

    /** The arguments of each call of that name in the latest frame. */
    static List<Object[]> calls( WallpaperEngine engine, String name ) {
        // Each recorded call is the method name followed by its arguments; copyOfRange drops the
        // name, so index 0 of each result is the first GL argument.
        List<Object[]> found = new ArrayList<Object[]>();
        for ( Object[] call : engine.frame ) {
            if ( call[0].equals( name ) ) found.add( Arrays.copyOfRange( call, 1, call.length ) );
        }
        return found;
    }

    static List<Object> firstArgs( WallpaperEngine engine, String name ) {
        List<Object> found = new ArrayList<Object>();
        for ( Object[] args : calls( engine, name ) ) found.add( args[0] );
        return found;
    }

    /** The degrees that a rotation matrix turns by, from its trace. */
    static double angle( GlMatrix matrix ) {
        // For a rotation in the upper-left 3x3 of a column-major 4x4, indices 0, 5 and 10 are the
        // diagonal and the trace is 1 + 2cos(angle); the identity gives (3 - 1) / 2 = 1 and 0
        // degrees. acos caps the result at 180.
        return Math.toDegrees( Math.acos( ( matrix.mBuffer.get( 0 ) + matrix.mBuffer.get( 5 ) + matrix.mBuffer.get( 10 ) - 1 ) / 2 ) );
    }

    /** The uploaded texture's first pixel, RGBA. */
    private static int[] texturePixel( WallpaperEngine engine ) {
        // Index 8 of the glTexImage2D arguments is the pixel buffer, taken from the first upload
        // only.
        ByteBuffer pixels = (ByteBuffer) calls( engine, "glTexImage2D" ).get( 0 )[8];
        // Masking with 0xFF turns Java's signed bytes into 0..255.
        return new int[] { pixels.get( 0 ) & 0xFF, pixels.get( 1 ) & 0xFF, pixels.get( 2 ) & 0xFF, pixels.get( 3 ) & 0xFF };
    }

    private static float[] lightColor( WallpaperEngine engine, int light ) {
        for ( Object[] args : calls( engine, "glLightfv" ) ) {
            // Returns null when the frame set no diffuse colour for that light, which makes the
            // caller's assertArrayEquals fail.
            if ( (int) args[0] == light && (int) args[1] == GL10.GL_DIFFUSE ) return (float[]) args[2];
        }
        return null;
    }

    @Test
    public void drawsTheStoredSettings() {
        prefs().edit().putInt( "background", 0xFF0000FF ).putInt( "light1", 0xFFFF0000 ).putInt( "light2", 0xFF00FF00 )
                .putInt( "view_angle", 50 ).putString( "box_img", "red_brick.png" ).putBoolean( "see_through", false ).commit();
        WallpaperEngine engine = Start.startWallpaper();
        run( 0 );

        // The stored ARGB int 0xFF0000FF comes out as red 0, green 0, blue 1, alpha 1.
        assertArrayEquals( new Object[] { 0f, 0f, 1f, 1f }, calls( engine, "glClearColor" ).get( 0 ) );
        assertArrayEquals( new float[] { 1, 0, 0, 1 }, lightColor( engine, GL10.GL_LIGHT0 ), 0 );
        assertArrayEquals( new float[] { 0, 1, 0, 1 }, lightColor( engine, GL10.GL_LIGHT1 ), 0 );
        // A view angle of 60 degrees: the frustum's top is near * tan(30 degrees).
        assertEquals( 0.1f * Math.tan( Math.toRadians( 30 ) ), (float) calls( engine, "glFrustumf" ).get( 0 )[3], 1e-6 );
        assertArrayEquals( new int[] { 200, 50, 40, 255 }, texturePixel( engine ) );
        assertEquals( 6, calls( engine, "glDrawArrays" ).size() );
        // Opaque
        assertTrue( firstArgs( engine, "glEnable" ).containsAll( List.of( GL10.GL_DEPTH_TEST, GL10.GL_CULL_FACE ) ) );
        assertTrue( firstArgs( engine, "glDisable" ).contains( GL10.GL_BLEND ) );
    }

    @Test
    public void followsTheSettingsWhileRunning() {
        prefs().edit().putBoolean( "see_through", false ).commit();
        WallpaperEngine engine = Start.startWallpaper();
        run( 0 );
        // No picture chosen: the first one
        assertArrayEquals( new int[] { 40, 90, 220, 255 }, texturePixel( engine ) );

        prefs().edit().putString( "box_img", "green_grass.png" ).putBoolean( "see_through", true ).putInt( "touch_brake", 9 ).commit();
        run( 16 );
        assertArrayEquals( new int[] { 40, 170, 60, 255 }, texturePixel( engine ) );
        assertTrue( firstArgs( engine, "glEnable" ).contains( GL10.GL_BLEND ) );
        assertTrue( firstArgs( engine, "glDisable" ).containsAll( List.of( GL10.GL_DEPTH_TEST, GL10.GL_CULL_FACE ) ) );
        // touch_brake 9 gives (9 + 1) / 10 * 0.001 = 0.001.
        assertEquals( ( 9 + 1 ) / 10.0f * 0.001f, engine.service.scene.brake, 1e-9f );
    }

    @Test
    public void spinsAndTheBrakeRunsItDown() {
        WallpaperEngine engine = Start.startWallpaper();
        TouchState scene = engine.service.scene;
        run( 100 );
        double before = angle( scene.matrix );
        run( 100 );
        // xspeed 10 turns 0.05 degrees a millisecond, and keeps it with touch rotation off.
        assertEquals( 5, angle( scene.matrix ) - before, 1 );
        assertEquals( 0.05f, scene.xSpeed, 0 );

        // The engine is hidden and shown again around the preference change, so drawing resumes
        // with touch_rotate on.
        engine.onVisibilityChanged( false );
        prefs().edit().putBoolean( "touch_rotate", true ).commit();
        engine.onVisibilityChanged( true );
        run( 100 );
        // With touch rotation on, the brake lowers the speed over time: after 100 ms it is between
        // 0 and 0.05, and 2000 ms later it is exactly 0, so the matrix stops turning.
        assertTrue( scene.xSpeed > 0 && scene.xSpeed < 0.05f );
        run( 2000 );
        assertEquals( 0, scene.xSpeed, 0 );
        before = angle( scene.matrix );
        run( 100 );
        assertEquals( before, angle( scene.matrix ), 0 );
    }
}
