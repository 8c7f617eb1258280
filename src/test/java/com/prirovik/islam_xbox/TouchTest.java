/*
 * Sends MotionEvents to a running WallpaperEngine and checks the GL calls of the last frame,
 * through calls, and the values of scene.matrix. It also checks GlMatrix rotation and
 * multiplication against hand-worked matrices. Further tests cover a drag with touch rotation on
 * and off, a fling slowed by the brake, and the double tap that opens the settings.
 */
package com.prirovik.islam_xbox;

import static com.prirovik.islam_xbox.WallpaperTest.angle;
import static com.prirovik.islam_xbox.WallpaperTest.calls;
import static com.prirovik.islam_xbox.WallpaperTest.prefs;
import static com.prirovik.islam_xbox.WallpaperTest.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Method;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ro.jalmelin.android.opengl.common.GlMatrix;

@RunWith( RobolectricTestRunner.class )
public class TouchTest {

    private WallpaperEngine engine;

    private WallpaperEngine start( boolean touchRotate ) {
        // These values are committed before the engine starts; xspeed is zeroed so that the angle
        // checks see only turns made by touch.
        prefs().edit().putBoolean( "touch_rotate", touchRotate ).putInt( "xspeed", 0 ).commit();
        engine = Start.startWallpaper();
        run( 0 );
        return engine;
    }

    /** Sends an event now, as the host does, then lets time pass. */
    private void touch( int action, float x, float y, long thenMs ) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both set to now, as for a fresh event.
        engine.onTouchEvent( MotionEvent.obtain( now, now, action, x, y, 0 ) );
        run( thenMs );
    }

    private static float[] values( GlMatrix matrix ) {
        float[] values = new float[16];
        // get advances the buffer, so position(0) rewinds it for the next reader, such as
        // glMultMatrixf.
        matrix.mBuffer.get( values ).position( 0 );
        return values;
    }

    @Test
    public void nativeMathMatchesHandWorkedMatrices() throws Exception {
        GlMatrix aboutZ = new GlMatrix();
        // A new matrix is the identity, in column-major order.
        assertArrayEquals( new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 }, values( aboutZ ), 0 );
        // rotate is private and static, so it is reached by reflection.
        Method rotate = GlMatrix.class.getDeclaredMethod( "rotate", FloatBuffer.class, float.class, float.class, float.class, float.class );
        rotate.setAccessible( true );
        rotate.invoke( null, aboutZ.mBuffer, 90f, 0f, 0f, 1f );
        // Turning 90 degrees about z sends x to y, so the first column becomes (0, 1, 0, 0).
        assertArrayEquals( new float[] { 0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 }, values( aboutZ ), 1e-6f );

        GlMatrix aboutX = new GlMatrix();
        aboutX.rotateBy( 90, 1, 0 );
        // aboutZ = aboutX x aboutZ: first about z, then about x.
        aboutZ.multiply( aboutX );
        // First about z, then about x, sends x to y and then to z, so the first column is (0, 0,
        // 1, 0).
        assertArrayEquals( new float[] { 0, 0, 1, 0, -1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 0, 1 }, values( aboutZ ), 1e-6f );
    }

    @Test
    public void aDragTurnsTheBoxAndTouchDownFoldsItIn() {
        start( true );
        touch( MotionEvent.ACTION_DOWN, 100, 100, 0 );
        touch( MotionEvent.ACTION_MOVE, 130, 140, 16 );
        // The drag is (30, 40) pixels, so its length is 50 and the angle is 50 × 0.35 = 17.5
        // degrees, about the axis (40/50, 30/50, 0) = (0.8, 0.6, 0).
        assertArrayEquals( new Object[] { 17.5f, 0.8f, 0.6f, 0f }, calls( engine, "glRotatef" ).get( 0 ) );
        List<Object> names = new ArrayList<Object>();
        for ( Object[] call : engine.frame ) names.add( call[0] );
        // The pending drag must be applied just before the folded matrix, as the renderer orders
        // them.
        assertEquals( names.indexOf( "glRotatef" ) + 1, names.indexOf( "glMultMatrixf" ) );

        touch( MotionEvent.ACTION_UP, 130, 140, 1000 );
        touch( MotionEvent.ACTION_DOWN, 300, 300, 16 );
        // At the next touch-down the 17.5 degree turn is folded into the matrix; the z-z entry
        // equals cos 17.5° because the axis has no z part.
        assertArrayEquals( new float[] { 0.98334f, 0.02222f, -0.18042f, 0, 0.02222f, 0.97038f, 0.24056f, 0, 0.18042f, -0.24056f,
                0.95372f, 0, 0, 0, 0, 1 }, values( engine.service.scene.matrix ), 1e-5f );
        // Once the drag is folded in, the offset is zero, so no glRotatef is drawn.
        assertTrue( calls( engine, "glRotatef" ).isEmpty() );
    }

    @Test
    public void withTouchRotationOffADragDoesNotTurnTheBox() {
        start( false );
        touch( MotionEvent.ACTION_DOWN, 100, 100, 0 );
        touch( MotionEvent.ACTION_MOVE, 130, 140, 16 );
        // With touch rotation off, the drag neither draws a turn nor changes the matrix.
        assertTrue( calls( engine, "glRotatef" ).isEmpty() );
        assertEquals( 0, angle( engine.service.scene.matrix ), 0 );
    }

    @Test
    public void aFlingSpinsTheBoxUntilTheBrakeOrATouchStopsIt() {
        start( true );
        // Three 30 pixel steps to the right, then a release, make a rightward fling;
        // GestureListener turns a positive velocityX into a positive ySpeed.
        touch( MotionEvent.ACTION_DOWN, 100, 100, 10 );
        touch( MotionEvent.ACTION_MOVE, 130, 100, 10 );
        touch( MotionEvent.ACTION_MOVE, 160, 100, 10 );
        touch( MotionEvent.ACTION_UP, 190, 100, 0 );
        TouchState scene = engine.service.scene;
        float flung = scene.ySpeed;
        assertTrue( flung > 0 );

        double before = angle( scene.matrix );
        run( 160 );
        assertTrue( angle( scene.matrix ) > before );
        // The check expects ten frames in 160 ms, each taking brake off the speed once.
        assertEquals( flung - 10 * scene.brake, scene.ySpeed, 1e-5f );

        touch( MotionEvent.ACTION_DOWN, 100, 100, 0 );
        // A touch-down must stop the spin at once.
        assertEquals( 0, scene.ySpeed, 0 );
    }

    private void doubleTap() {
        // The second down comes 100 ms after the first release, inside the double tap window, and
        // the final 1000 ms lets any pending gesture settle.
        touch( MotionEvent.ACTION_DOWN, 100, 100, 50 );
        touch( MotionEvent.ACTION_UP, 100, 100, 100 );
        touch( MotionEvent.ACTION_DOWN, 100, 100, 0 );
        touch( MotionEvent.ACTION_UP, 100, 100, 1000 );
    }

    @Test
    public void aDoubleTapOpensTheSettingsScreen() {
        start( false );
        doubleTap();
        // The activity is started from the service with FLAG_ACTIVITY_NEW_TASK, so it is recorded
        // on the application.
        Intent intent = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
        assertEquals( Settings.class.getName(), intent.getComponent().getClassName() );
        assertTrue( ( intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK ) != 0 );

        // Once show_settings is stored as false, a double tap must start nothing.
        prefs().edit().putBoolean( "show_settings", false ).commit();
        doubleTap();
        assertNull( shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity() );
    }
}
