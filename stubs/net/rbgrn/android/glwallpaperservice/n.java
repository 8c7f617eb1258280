/*
 * Stand-in for the GL wallpaper engine library. The renderer host is not rebuilt: there is no EGL
 * here, so this engine calls the renderer itself, from the surface callbacks and, while visible,
 * about every 16 ms on the main looper, handing it a GL10 that records the latest frame's calls.
 */
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class n extends WallpaperService.Engine {

    /** The latest frame's GL calls, each the method's name followed by its arguments. */
    public final List<Object[]> frame = new ArrayList<Object[]>();

    private final GL10 gl = (GL10) Proxy.newProxyInstance( GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
            ( proxy, method, args ) -> {
                List<Object> call = new ArrayList<Object>();
                call.add( method.getName() );
                if ( args != null ) call.addAll( Arrays.asList( args ) );
                frame.add( call.toArray() );
                return null;
            } );

    private final Handler handler = new Handler( Looper.getMainLooper() );
    private GLSurfaceView.Renderer renderer;
    private boolean continuous;
    private boolean surface;
    private boolean shown;

    private final Runnable drawFrame = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks( this );
            if ( !shown || !surface ) return;
            frame.clear();
            renderer.onDrawFrame( gl );
            if ( continuous ) handler.postDelayed( this, 16 );
        }
    };

    public n( WallpaperService service ) {
        service.super();
    }

    /** Takes the config chooser, which only EGL would use. */
    public void a( h configChooser ) {
    }

    public void a( GLSurfaceView.Renderer _renderer ) {
        this.renderer = _renderer;
    }

    /** Renders continuously rather than on request. */
    public void a() {
        continuous = true;
    }

    @Override
    public void onSurfaceCreated( SurfaceHolder holder ) {
        surface = true;
        renderer.onSurfaceCreated( gl, null );
    }

    @Override
    public void onSurfaceChanged( SurfaceHolder holder, int format, int width, int height ) {
        renderer.onSurfaceChanged( gl, width, height );
        handler.post( drawFrame );
    }

    @Override
    public void onSurfaceDestroyed( SurfaceHolder holder ) {
        surface = false;
    }

    @Override
    public void onVisibilityChanged( boolean visible ) {
        shown = visible;
        handler.post( drawFrame );
    }

    /** No host attaches a wallpaper window here, so this engine is never a preview. */
    @Override
    public boolean isPreview() {
        return false;
    }

    @Override
    public void onDestroy() {
        shown = false;
    }
}
