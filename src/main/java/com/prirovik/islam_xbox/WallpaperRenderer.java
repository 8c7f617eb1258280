package com.prirovik.islam_xbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.SystemClock;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ro.jalmelin.android.opengl.common.GlMatrix;

/**
 * Draws the box, textured with a picture from assets/img and lit by two coloured lights, from the
 * current Settings and the service's scene. Each frame also spins it, lets it drift and, outside
 * a preview, changes the picture every Settings.autoChange minutes.
 */
final class WallpaperRenderer implements GLSurfaceView.Renderer {

    private MyWallpaperService service;

    private FloatBuffer vertices;
    private FloatBuffer normals;
    private FloatBuffer texCoords;

    private int[] texture = new int[1];
    private String loadedImage;

    private float aspect = 1;
    private float lightAngle;

    private float driftX;
    private float driftY;
    private float driftDirX = 1;
    private float driftDirY = 1;

    WallpaperRenderer( MyWallpaperService _service ) {
        this.service = _service;

        // Four corners a face, as a triangle strip, counter-clockwise seen from outside.
        float[] v = new float[72];
        float[] n = new float[72];
        float[] t = new float[48];
        for ( int face = 0; face < 6; face++ ) {
            int axis = face / 2;
            float sign = face % 2 == 0 ? 1 : -1;
            for ( int corner = 0; corner < 4; corner++ ) {
                int i = ( face * 4 + corner ) * 3;
                v[i + axis] = sign;
                v[i + ( axis + 1 ) % 3] = ( corner % 2 * 2 - 1 ) * sign;
                v[i + ( axis + 2 ) % 3] = corner / 2 * 2 - 1;
                n[i + axis] = sign;
                t[( face * 4 + corner ) * 2] = corner % 2;
                t[( face * 4 + corner ) * 2 + 1] = 1 - corner / 2;
            }
        }
        vertices = Settings.toFloatBuffer( v );
        Settings.fillBuffer( vertices, v );
        normals = Settings.toFloatBuffer( n );
        Settings.fillBuffer( normals, n );
        texCoords = Settings.toFloatBuffer( t );
        Settings.fillBuffer( texCoords, t );
    }

    @Override
    public final void onSurfaceCreated( GL10 gl, EGLConfig config ) {
        gl.glEnable( GL10.GL_LIGHTING );
        gl.glEnable( GL10.GL_LIGHT0 );
        gl.glEnable( GL10.GL_LIGHT1 );
        gl.glEnable( GL10.GL_TEXTURE_2D );
        gl.glEnable( GL10.GL_NORMALIZE );
        gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
        gl.glEnableClientState( GL10.GL_NORMAL_ARRAY );
        gl.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );

        gl.glGenTextures( 1, texture, 0 );
        gl.glBindTexture( GL10.GL_TEXTURE_2D, texture[0] );
        gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
        gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
        // A new surface has a new context, which holds no picture yet.
        loadedImage = null;
    }

    @Override
    public final void onSurfaceChanged( GL10 gl, int width, int height ) {
        gl.glViewport( 0, 0, width, height );
        aspect = (float) width / height;
    }

    @Override
    public final void onDrawFrame( GL10 gl ) {
        long now = SystemClock.uptimeMillis();
        float dt = service.lastFrameTime == 0 ? 0 : now - service.lastFrameTime;
        service.lastFrameTime = now;

        TouchState scene = service.scene;
        autoChange( System.currentTimeMillis() );
        spin( scene, dt );
        drift( dt );

        float[] bg = Settings.backgroundColor;
        gl.glClearColor( bg[0], bg[1], bg[2], bg[3] );
        gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );

        gl.glMatrixMode( GL10.GL_PROJECTION );
        gl.glLoadIdentity();
        GLU.gluPerspective( gl, Settings.viewAngle, aspect, 0.1f, 100.0f );
        gl.glMatrixMode( GL10.GL_MODELVIEW );
        gl.glLoadIdentity();
        gl.glTranslatef( driftX, driftY, -( Settings.cameraDistance + service.zoom ) );

        // The lights circle the box's centre about the x axis.
        if ( Settings.lightMove ) {
            lightAngle += dt * 0.001f;
            Settings.light1Position[1] = 2 * (float) Math.cos( lightAngle );
            Settings.light1Position[2] = 2 * (float) Math.sin( lightAngle );
            Settings.light2Position[1] = -Settings.light1Position[1];
            Settings.light2Position[2] = -Settings.light1Position[2];
        }
        gl.glLightModelfv( GL10.GL_LIGHT_MODEL_AMBIENT, Settings.ambientColor, 0 );
        gl.glLightfv( GL10.GL_LIGHT0, GL10.GL_DIFFUSE, Settings.light1Color, 0 );
        gl.glLightfv( GL10.GL_LIGHT0, GL10.GL_POSITION, Settings.light1Position, 0 );
        gl.glLightfv( GL10.GL_LIGHT1, GL10.GL_DIFFUSE, Settings.light2Color, 0 );
        gl.glLightfv( GL10.GL_LIGHT1, GL10.GL_POSITION, Settings.light2Position, 0 );
        // The material's ambient part; its diffuse part keeps GL's default, which the lights tint.
        gl.glMaterialfv( GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, Settings.diffuseColor, 0 );

        // The pending drag, by the rule the engine folds into scene.matrix at the next touch-down.
        float length = (float) Math.sqrt( scene.offsetX * scene.offsetX + scene.offsetY * scene.offsetY );
        if ( length != 0 ) gl.glRotatef( length * 0.35f, scene.offsetY / length, scene.offsetX / length, 0 );
        gl.glMultMatrixf( scene.matrix.mBuffer );

        if ( scene.seeThrough ) {
            gl.glEnable( GL10.GL_BLEND );
            gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE );
            gl.glDisable( GL10.GL_DEPTH_TEST );
            gl.glDisable( GL10.GL_CULL_FACE );
        } else {
            gl.glDisable( GL10.GL_BLEND );
            gl.glEnable( GL10.GL_DEPTH_TEST );
            gl.glEnable( GL10.GL_CULL_FACE );
        }

        loadTexture( gl );
        gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, vertices );
        gl.glNormalPointer( GL10.GL_FLOAT, 0, normals );
        gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, texCoords );
        for ( int face = 0; face < 6; face++ ) {
            gl.glDrawArrays( GL10.GL_TRIANGLE_STRIP, face * 4, 4 );
        }
    }

    /** The chosen picture, or the first one when none is chosen. */
    private String image() {
        boolean none = Settings.boxImage.length() == 0 && service.imageNames != null && service.imageNames.length > 0;
        return none ? service.imageNames[0] : Settings.boxImage;
    }

    private void autoChange( long now ) {
        if ( Settings.autoChange <= 0 || service.paused || service.imageNames == null || service.imageNames.length == 0 ) return;
        if ( now - service.frameStartTime < Settings.autoChange * 60000L ) return;

        int next = Arrays.asList( service.imageNames ).indexOf( image() ) + 1;
        Settings.boxImage = service.imageNames[next % service.imageNames.length];
        service.frameStartTime = now;
    }

    /**
     * Turns scene.matrix about the axis (xSpeed, ySpeed) by the speed in degrees a millisecond;
     * with touch rotation on, the brake runs the spin down.
     */
    private static void spin( TouchState scene, float dt ) {
        float speed = (float) Math.sqrt( scene.xSpeed * scene.xSpeed + scene.ySpeed * scene.ySpeed );
        if ( speed != 0 && dt > 0 ) {
            GlMatrix step = new GlMatrix();
            step.rotateBy( speed * dt, scene.xSpeed / speed, scene.ySpeed / speed );
            scene.matrix.multiply( step );
        }
        if ( Settings.touchRotate ) {
            scene.xSpeed = slow( scene.xSpeed, scene.brake );
            scene.ySpeed = slow( scene.ySpeed, scene.brake );
        }
    }

    private static float slow( float speed, float brake ) {
        return speed > 0 ? Math.max( 0, speed - brake ) : Math.min( 0, speed + brake );
    }

    /**
     * Moves the box sideways and up, turning back at the edge of the view; the camera backs off
     * as far as the box has drifted, so that it stays in view.
     */
    private void drift( float dt ) {
        float edge = Settings.cameraDistance * (float) Math.tan( Math.toRadians( Settings.viewAngle / 2 ) );
        driftX += driftDirX * Settings.dxSpeed * dt * 0.001f;
        driftY += driftDirY * Settings.dySpeed * dt * 0.001f;
        if ( Math.abs( driftX ) > edge * aspect ) driftDirX = -Math.signum( driftX );
        if ( Math.abs( driftY ) > edge ) driftDirY = -Math.signum( driftY );

        service.zoomTarget = Math.max( Math.abs( driftX ), Math.abs( driftY ) );
        service.zoom += ( service.zoomTarget - service.zoom ) * 0.05f;
    }

    /** Uploads the picture's pixels when another picture is wanted. */
    private void loadTexture( GL10 gl ) {
        String image = image();
        gl.glBindTexture( GL10.GL_TEXTURE_2D, texture[0] );
        if ( image.equals( loadedImage ) ) return;

        // Tried once a picture, so that a missing one does not fail every frame.
        loadedImage = image;
        try {
            InputStream in = service.getAssets().open( "img/" + image );
            Bitmap bitmap = BitmapFactory.decodeStream( in );
            in.close();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] argb = new int[width * height];
            bitmap.getPixels( argb, 0, width, 0, 0, width, height );
            // GL wants the bytes R, G, B, A; a ByteBuffer writes ints big-endian.
            ByteBuffer pixels = ByteBuffer.allocateDirect( argb.length * Integer.BYTES );
            for ( int color : argb ) {
                pixels.putInt( color << 8 | color >>> 24 );
            }
            pixels.position( 0 );
            gl.glTexImage2D( GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels );
            bitmap.recycle();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }
}
