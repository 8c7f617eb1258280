/*
 * Drives the Settings activity under Robolectric and checks what each control stores or starts. It
 * covers the picture list, the locked pro options, a slider and the static field that follows it,
 * the three colour pickers, the share, more and pro intents, and ads across resumes.
 */
package com.prirovik.islam_xbox;

import static com.prirovik.islam_xbox.WallpaperTest.prefs;
import static com.prirovik.islam_xbox.WallpaperTest.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith( RobolectricTestRunner.class )
public class SettingsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a freshly created and resumed
     * activity.
     */
    private ActivityController<Settings> controller = Robolectric.buildActivity( Settings.class ).setup();
    private Settings settings = controller.get();

    private void click( String key ) {
        Preference pref = settings.findPreference( key );
        // The listener is invoked directly, so only its own effect is checked.
        pref.getOnPreferenceClickListener().onPreferenceClick( pref );
    }

    private Intent started() {
        // This takes the next recorded intent off the queue, so successive calls see successive
        // starts.
        return shadowOf( settings ).getNextStartedActivity();
    }

    private void pickPicture( int index ) {
        // This opens the list's dialog and clicks the entry by its index, in the order of
        // getEntries.
        settings.findPreference( "box_img" ).performClick( settings.getPreferenceScreen() );
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf( dialog ).clickOnItem( index );
        run( 0 );
    }

    @Test
    public void thePictureListOffersTheFreePictures() {
        ListPreference pictures = (ListPreference) settings.findPreference( "box_img" );
        // The pro picture is listed with an empty value; WallpaperRenderer.image reads an empty
        // boxImage as no choice and shows the first picture.
        assertArrayEquals( new CharSequence[] { "Blue sky", "Green grass", "Red brick (PRO)" }, pictures.getEntries() );
        assertArrayEquals( new CharSequence[] { "blue_sky.png", "green_grass.png", "" }, pictures.getEntryValues() );

        pickPicture( 2 );
        // Picking index 2 stores that empty string.
        assertEquals( "", prefs().getString( "box_img", "" ) );
        pickPicture( 1 );
        assertEquals( "green_grass.png", prefs().getString( "box_img", "" ) );
    }

    @Test
    public void proOptionsAreLockedAndTouchRotationLocksTheSpeeds() {
        for ( String key : new String[] { "dxspeed", "dyspeed", "show_settings", "auto_change" } ) {
            Preference pref = settings.findPreference( key );
            // Each locked option keeps its title with a " (PRO)" suffix and is disabled.
            assertTrue( pref.getTitle().toString().endsWith( " (PRO)" ) );
            assertFalse( pref.isEnabled() );
        }

        ( (CheckBoxPreference) settings.findPreference( "touch_rotate" ) ).setChecked( true );
        // While touch rotation is on, the two speed sliders are disabled; unchecking it enables
        // them again.
        assertFalse( settings.findPreference( "xspeed" ).isEnabled() );
        assertFalse( settings.findPreference( "yspeed" ).isEnabled() );
        ( (CheckBoxPreference) settings.findPreference( "touch_rotate" ) ).setChecked( false );
        assertTrue( settings.findPreference( "xspeed" ).isEnabled() );
        assertTrue( settings.findPreference( "yspeed" ).isEnabled() );
    }

    @Test
    public void aSliderStoresItsValueAndTheWallpaperFollows() {
        // The wallpaper is started so that a stored change reaches a running engine.
        Start.startWallpaper();
        SeekBarPreference speed = (SeekBarPreference) settings.findPreference( "xspeed" );
        // Passing a null convert view makes getView build a fresh row through onCreateView, where
        // child 1 is the slider.
        SeekBar bar = (SeekBar) ( (ViewGroup) speed.getView( null, new LinearLayout( settings ) ) ).getChildAt( 1 );
        // The slider should show the declared max of 50 and the start value of 10.
        assertEquals( 50, bar.getMax() );
        assertEquals( 10, bar.getProgress() );

        // fromUser must be true to pass the guard in onProgressChanged.
        speed.onProgressChanged( bar, 30, true );
        assertEquals( 30, prefs().getInt( "xspeed", 0 ) );
        // The stored int is scaled by 1/200, so 30 becomes 0.15.
        assertEquals( 30 / 200.0f, Settings.xSpeed, 0 );
    }

    @Test
    public void colourPickersStoreTheColourAndClose() {
        // Setting the field first makes the dialog's sliders start at pure red, so pick should
        // store 0xFFFF0000.
        Settings.light1Color = Settings.intToColorArray( 0xFFFF0000 );
        click( "light1" );
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        dialog.pick.performClick();
        assertEquals( 0xFFFF0000, prefs().getInt( "light1", 0 ) );
        // After pick the dialog is no longer showing.
        assertFalse( dialog.isShowing() );

        Settings.backgroundColor = Settings.intToColorArray( 0xFF0000FF );
        click( "background" );
        ( (ColorPickerDialog) ShadowDialog.getLatestDialog() ).pick.performClick();
        assertEquals( 0xFF0000FF, prefs().getInt( "background", 0 ) );

        Settings.light2Color = Settings.intToColorArray( 0xFF00FF00 );
        click( "light2" );
        ( (ColorPickerDialog) ShadowDialog.getLatestDialog() ).reset.performClick();
        // Reset stores the default, opaque white, and the float array becomes all ones.
        assertEquals( 0xFFFFFFFF, prefs().getInt( "light2", 0 ) );
        assertArrayEquals( new float[] { 1, 1, 1, 1 }, Settings.light2Color, 0 );
    }

    @Test
    public void shareMoreAndProOpenTheStore() {
        settings.findViewById( R.id.sharethis ).performClick();
        // Share goes through a chooser that wraps the actual send intent.
        Intent chooser = started();
        assertEquals( Intent.ACTION_CHOOSER, chooser.getAction() );
        Intent share = chooser.getParcelableExtra( Intent.EXTRA_INTENT );
        assertEquals( "Box Wallpaper", share.getCharSequenceExtra( Intent.EXTRA_SUBJECT ).toString() );
        assertEquals( "Have a look at this live wallpaper: https://market.android.com/details?id=com.prirovik.islam_xbox",
                share.getStringExtra( Intent.EXTRA_TEXT ) );

        click( "more" );
        Intent more = started();
        assertEquals( Intent.ACTION_VIEW, more.getAction() );
        // The more search uses the package name with its last part cut off.
        assertEquals( "https://market.android.com/search?q=com.prirovik", more.getDataString() );
        click( "pro" );
        // The pro page uses the package name plus "_pro".
        assertEquals( "https://market.android.com/details?id=com.prirovik.islam_xbox_pro", started().getDataString() );
    }

    @Test
    public void resumesPileUpNoAds() {
        // Two pause and resume cycles, after which no direct child of the root may be an AdView.
        controller.pause().resume().pause().resume();
        ViewGroup root = settings.findViewById( R.id.settingsroot );
        for ( int i = 0; i < root.getChildCount(); i++ ) {
            assertFalse( root.getChildAt( i ) instanceof AdView );
        }
    }
}
