/*
 * Preference screen for the wallpaper, plus static helpers and process-wide state. The static
 * fields hold colors, speeds and flags; WallpaperEngine fills them from the PREF2 file, and the
 * color listeners overwrite the colors directly. onCreate binds the screen to PREF2, locks PRO
 * options and images when the package name lacks "_pro", fills the image list from assets and
 * attaches listeners. Between onCreate and onDestroy it listens for changes, so xspeed and yspeed
 * stay enabled only while touch rotation is off.
 */
package com.prirovik.islam_xbox;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.ViewGroup;

import com.google.ads.AdView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static Random random = new Random( System.currentTimeMillis() );

    /**
     * Scales each 0..1 component by 255 and truncates it into one byte of an ARGB int. For
     * example, red 1, green 0.5, blue 0 and alpha 1 give 0xFFFF7F00. Inputs outside 0..1 make the
     * bytes overlap.
     */
    public static int packColor( float red, float green, float blue, float alpha ) {
        return ( (int) ( ( alpha * 255 ) ) << 24 ) | ( (int) ( ( red * 255 ) ) << 16 ) | ( (int) ( ( green * 255 ) ) << 8 )
                | ( (int) ( ( blue * 255 ) ) << 0 );
    }

    /**
     * Replaces oldView in rootView with a new ad view at index. It returns null without touching
     * the layout when the app requests no permission containing "INTERNET". The caller keeps the
     * result and passes it back as oldView next time; the view is returned even when the check
     * below removes it.
     */
    public static AdView addAdView( Activity ac, ViewGroup rootView, AdView oldView, int index ) {
        AdView adView = null;

        if ( !hasPermission( ac, "INTERNET" ) ) return null;

        if ( oldView != null ) rootView.removeView( oldView );
        if ( random.nextFloat() > 0.7f ) {
            adView = new AdView( ac, com.google.ads.f.a, "YOUR_ADMOB_PUBLISHER_ID" );
            rootView.addView( adView, index );
            adView.a( new com.google.ads.e() );
        } else {
            adView = new AdView( ac, com.google.ads.f.a, "YOUR_ADMOB_PUBLISHER_ID" );
            rootView.addView( adView, index );
            adView.a( new com.google.ads.e() );
        }

        // removes the ad again unless the doubled id has the expected hash
        String key = "YOUR_ADMOB_PUBLISHER_ID";
        key = key + key;
        if ( !( "-1905742528" ).equals( key.hashCode() + "" ) ) rootView.removeView( adView );

        return adView;
    }

    /**
     * These arrays are static and shared across the process, so an assignment made by a color
     * listener is what any later reader of the field sees.
     */
    public static float[] ambientColor = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };
    public static float[] light1Color = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };
    public static float[] light1Position = new float[] { 0.0f, 2.0f, 0.0f, 1.0f };
    public static float[] diffuseColor = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };
    public static float[] light2Color = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };
    public static float[] light2Position = new float[] { 0.0f, -2.0f, 0.0f, 1.0f };

    public static boolean lightMove = true;
    public static float[] backgroundColor = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };

    public static boolean touchRotate = true;

    /**
     * Returns a float view of a direct, native-ordered buffer sized for array.length floats. Only
     * the length is taken from array, so the contents start as zeros and must be written
     * separately, for example with fillBuffer.
     */
    public static FloatBuffer toFloatBuffer( float[] array ) {
        ByteBuffer buffer = ByteBuffer.allocateDirect( array.length * Float.BYTES );
        buffer.order( ByteOrder.nativeOrder() );
        return buffer.asFloatBuffer();
    }

    /**
     * clear resets the position to 0 and the limit to capacity, put copies data, and position(0)
     * rewinds so reading starts at the first value. If data is longer than the capacity, put
     * throws BufferOverflowException.
     */
    public static void fillBuffer( FloatBuffer buffer, float[] data ) {
        buffer.clear();
        buffer.put( data );
        buffer.position( 0 );
    }

    /**
     * WallpaperEngine sets these to the preference value divided by 200, so the default 10 gives
     * 0.05. dxSpeed and dySpeed instead use the value multiplied by 0.01.
     */
    public static float xSpeed = 0.1f;
    public static float ySpeed = 0.1f;

    public static float dxSpeed = 0.0f;
    public static float dySpeed = 0.0f;

    public static float viewAngle = 45.0f;

    public static float cameraDistance = 6.0f;

    /**
     * True only when the current live wallpaper comes from this package. A static wallpaper gives
     * null info and returns false, and so does any exception from the wallpaper service, which is
     * swallowed.
     */
    public static boolean isWallpaperActive( Context ac ) {
        try {
            WallpaperInfo info = WallpaperManager.getInstance( ac ).getWallpaperInfo();
            if ( info != null ) { return info.getPackageName().equals( ac.getPackageName() ); }
        } catch ( Exception e ) {
        }
        return false;
    }

    public static boolean showSettings = true;

    public static int autoChange = -1;

    /**
     * Matches by substring against each requested permission, so "INTERNET" matches the full
     * android.permission name. When nothing is requested, requestedPermissions is null; that
     * exception is swallowed like any lookup failure, giving false.
     */
    public static boolean hasPermission( Context ac, String permission ) {
        try {
            PackageInfo info = ac.getPackageManager().getPackageInfo( ac.getPackageName(), PackageManager.GET_PERMISSIONS );
            for ( String perm : info.requestedPermissions ) {
                if ( perm.indexOf( permission ) >= 0 ) { return true; }
            }
        } catch ( Exception e ) {
        }
        return false;
    }

    /**
     * Reverses packColor, unpacking ARGB into an {r, g, b, a} array of 0..1 floats. For example,
     * 0xFFFF7F00 gives {1.0, 0.498, 0.0, 1.0}, so a packed 0.5 comes back as about 0.498.
     */
    public static float[] intToColorArray( int color ) {
        float[] retval = new float[4];
        retval[0] = ( ( color & 0x00FF0000 ) >> 16 ) / (float) 0xFF;
        retval[1] = ( ( color & 0x0000FF00 ) >> 8 ) / (float) 0xFF;
        retval[2] = ( ( color & 0x000000FF ) >> 0 ) / (float) 0xFF;
        // The masked alpha is negative when the top bit is set, so >>> is needed; >> 24 would turn
        // 0xFF000000 into -1 instead of 255.
        retval[3] = ( ( color & 0xFF000000 ) >>> 24 ) / (float) 0xFF;
        return retval;
    }

    public static String boxImage = "";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Must come before addPreferencesFromResource so the preferences read and write the PREF2
        // file that WallpaperEngine opens, rather than the default file.
        getPreferenceManager().setSharedPreferencesName( "PREF2" );
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener( this );
        addPreferencesFromResource( R.xml.settings );
        setContentView( R.layout.settings );

        findViewById( R.id.sharethis ).setOnClickListener( new ShareClickListener( this ) );

        // Run once at start so the xspeed and yspeed enabled state matches the stored touch_rotate
        // value before any change arrives.
        updateSpeedPreferences( getPreferenceManager().getSharedPreferences(), "touch_rotate" );

        try {
            // With freeLimitText "2", the limit becomes 2 instead of the initial 3; text that
            // fails to parse leaves 3.
            freeImageLimit = Integer.parseInt( freeLimitText );
        } catch ( Exception noLimit ) {
        }

        Preference morePref = findPreference( "more" );
        if ( morePref != null ) {
            morePref.setOnPreferenceClickListener( new MoreClickListener( this ) );
        }

        Preference proPref = findPreference( "pro" );
        if ( proPref != null ) {
            if ( "y".equalsIgnoreCase( "y" ) ) {
                proPref.setOnPreferenceClickListener( new ProClickListener( this ) );
            } else {
                PreferenceCategory extraCategory = (PreferenceCategory) findPreference( "extra" );
                extraCategory.removePreference( proPref );
            }
        }

        // These four preferences are cast and used without a null check, so settings.xml must
        // define them with these types. For a package name not ending in "_pro", each is disabled
        // and gets " (PRO)" appended to its title.
        CheckBoxPreference pref = (CheckBoxPreference) findPreference( "show_settings" );
        if ( !getPackageName().endsWith( "_pro" ) ) {
            pref.setTitle( pref.getTitle() + " (PRO)" );
            pref.setEnabled( false );
        }

        SeekBarPreference dxspeed = (SeekBarPreference) findPreference( "dxspeed" );
        if ( !getPackageName().endsWith( "_pro" ) ) {
            dxspeed.setTitle( dxspeed.getTitle() + " (PRO)" );
            dxspeed.setEnabled( false );
        }
        SeekBarPreference dyspeed = (SeekBarPreference) findPreference( "dyspeed" );
        if ( !getPackageName().endsWith( "_pro" ) ) {
            dyspeed.setTitle( dyspeed.getTitle() + " (PRO)" );
            dyspeed.setEnabled( false );
        }

        ListPreference autopref = (ListPreference) findPreference( "auto_change" );
        if ( !getPackageName().endsWith( "_pro" ) ) {
            autopref.setTitle( autopref.getTitle() + " (PRO)" );
            autopref.setEnabled( false );
        }

        // image
        ListPreference listPref = (ListPreference) findPreference( "box_img" );
        if ( listPref != null ) {

            listPref.setOnPreferenceChangeListener( new BoxImgChangeListener( this ) );

            AssetManager am = getAssets();
            try {
                // Entry values are the raw file names under img. Labels drop the extension, turn
                // underscores into spaces and capitalise the first letter, so "night_sky.png"
                // becomes "Night sky". A name with no dot, or nothing before it, makes substring
                // throw, and the catch then leaves the entries unset.
                String[] imgs = am.list( "img" );
                CharSequence[] imageValues = new CharSequence[imgs.length];
                CharSequence[] imageLabels = new CharSequence[imgs.length];
                for ( int i = 0; i < imgs.length; i++ ) {
                    imageValues[i] = imgs[i];

                    String imgName = imgs[i];
                    imgName = imgName.substring( 0, imgName.lastIndexOf( "." ) );
                    imgName = imgName.replace( "_", " " );
                    imgName = imgName.substring( 0, 1 ).toUpperCase() + imgName.substring( 1 );
                    imageLabels[i] = imgName;

                    // Past freeImageLimit, a non-pro entry keeps its label plus " (PRO)" but gets
                    // an empty value, which BoxImgChangeListener refuses. With a limit of 2, only
                    // indices 0 and 1 are selectable.
                    if ( !getPackageName().endsWith( "_pro" ) ) {
                        if ( i >= freeImageLimit ) {
                            imageLabels[i] += " (PRO)";
                            imageValues[i] = "";
                        }
                    }
                }
                listPref.setEntries( imageLabels );
                listPref.setEntryValues( imageValues );

                // With one image or none there is nothing to choose between, so both the image
                // list and the auto_change list are removed from the boxsettings category.
                if ( imageValues.length <= 1 ) {
                    PreferenceCategory boxSettings = (PreferenceCategory) findPreference( "boxsettings" );
                    boxSettings.removePreference( listPref );
                    ListPreference autoChangePref = (ListPreference) findPreference( "auto_change" );
                    boxSettings.removePreference( autoChangePref );
                }

            } catch ( Exception ex ) {
                ex.printStackTrace();
            }

        }

        // color listeners
        Preference colorPref = findPreference( "light1" );
        if ( colorPref != null ) colorPref.setOnPreferenceClickListener( new Light1ClickListener( this ) );

        colorPref = findPreference( "light2" );
        if ( colorPref != null ) colorPref.setOnPreferenceClickListener( new Light2ClickListener( this ) );

        colorPref = findPreference( "background" );
        if ( colorPref != null ) colorPref.setOnPreferenceClickListener( new BackgroundClickListener( this ) );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the previous ad view so it is removed before the new one goes in at index 0;
        // adView becomes null when addAdView declines.
        adView = addAdView( this, findViewById( R.id.settingsroot ), adView, 0 );
    }

    @Override
    protected void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener( this );
        super.onDestroy();
    }

    private static String freeLimitText = "2";

    private static int freeImageLimit = 3;

    private AdView adView;

    @Override
    public void onSharedPreferenceChanged( SharedPreferences prefs, String key ) {
        updateSpeedPreferences( prefs, key );
    }

    /**
     * Acts only on touch_rotate: while it is on, the automatic xspeed and yspeed controls are
     * disabled, and a missing value counts as off. Both preferences must exist, since they are
     * used without a null check.
     */
    private void updateSpeedPreferences( SharedPreferences prefs, String key ) {
        if ( "touch_rotate".equals( key ) ) {
            Preference xspeed = findPreference( "xspeed" );
            Preference yspeed = findPreference( "yspeed" );

            if ( prefs.getBoolean( key, false ) ) {
                xspeed.setEnabled( false );
                yspeed.setEnabled( false );
            } else {
                xspeed.setEnabled( true );
                yspeed.setEnabled( true );
            }
        }
    }
}
