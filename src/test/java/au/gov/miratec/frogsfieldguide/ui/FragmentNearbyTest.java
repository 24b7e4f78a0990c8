/*
 * Checks the Nearby screen against simulated GPS fixes, given either before Main launches or while
 * it runs. The tests compare the set of matched frog names, the strip images, the name shown and
 * the profile opened from it. The third test starts with GPS off and follows the location dialog
 * through to the settings screen and a resumed activity.
 */
package au.gov.miratec.frogsfieldguide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import au.gov.miratec.frogsfieldguide.AMC.Frog;
import au.gov.miratec.frogsfieldguide.Launch;
import au.gov.miratec.frogsfieldguide.Main;
import au.gov.miratec.frogsfieldguide.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentNearbyTest
{
    static FragmentNearby nearby(Main main)
    {
        // Casts whatever fragment Main currently shows, so it throws ClassCastException if another
        // screen is on top.
        return (FragmentNearby) Launch.shown(main);
    }

    static HashSet<String> names(ArrayList<Frog> frogs)
    {
        // Returns a set, so comparisons ignore the order of matchedFrogsNearby and any repeated
        // name.
        HashSet<String> names = new HashSet<String>();
        for (Frog frog : frogs) names.add(frog.getCommonName());
        return names;
    }

    /** The device moves: a new GPS fix comes after Main's minimum update time has passed. */
    static void moveTo(double latitude, double longitude)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Launch.locationManager().simulateLocation(Launch.gpsFix(latitude, longitude));
        // Runs everything queued on the main looper, so the new fix is handled before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fixInsideTwoRangesListsThoseTwoFrogsToSelectAndOpen()
    {
        // The fix is set before Main is launched, so it is the one the screen searches with at
        // start.
        Launch.gpsFix(-33.87, 151.21); // Sydney
        Main main = Launch.main();
        FragmentNearby nearby = nearby(main);

        assertEquals(new HashSet<String>(Arrays.asList("Peron's Tree Frog", "Striped Marsh Frog")), names(nearby.matchedFrogsNearby));
        // Two matches fill the second strip image and leave the third one empty.
        assertNotNull(((ImageView) main.findViewById(R.id.fragment_nearby_strip_image2)).getDrawable());
        assertNull(((ImageView) main.findViewById(R.id.fragment_nearby_strip_image3)).getDrawable());

        main.findViewById(R.id.fragment_nearby_strip_image2).performClick();
        assertEquals(nearby.matchedFrogsNearby.get(1).getCommonName(), nearby.commonName.getText().toString());
        // After five seconds of idling, the first match's name is shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(nearby.matchedFrogsNearby.get(0).getCommonName(), nearby.commonName.getText().toString());

        // The button opens the profile of the frog whose name is shown, here the first match.
        FragmentViewProfile profile = (FragmentViewProfile) Launch.press(main, R.id.fragment_nearby_button);
        assertEquals(nearby.matchedFrogsNearby.get(0), profile.frog);
    }

    @Test
    public void actionButtonSearchesAgainWithTheLatestFix()
    {
        Launch.gpsFix(-33.87, 151.21);
        Main main = Launch.main();
        FragmentNearby nearby = nearby(main);

        moveTo(-31.95, 115.86); // Perth
        // The action button searches with the newest fix, not the one from launch.
        main.findViewById(R.id.btn_main_title_action).performClick();
        assertEquals(new HashSet<String>(Arrays.asList("Motorbike Frog")), names(nearby.matchedFrogsNearby));

        moveTo(-23.70, 133.88); // Alice Springs: no range
        main.findViewById(R.id.btn_main_title_action).performClick();
        // With no match, the open button and the strip are hidden and the main image falls back to
        // the default frog.
        assertEquals(0, nearby.matchedFrogsNearby.size());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_nearby_button).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_nearby_strip_image1).getVisibility());
        assertEquals(R.drawable.img_default_frog, shadowOf(nearby.mainImageA.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withNoProviderLocationIsAskedForAndTheFirstFixAfterwardsIsShown()
    {
        Launch.locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Main main = Launch.main();
        // With GPS off, the location dialog appears at launch and again on each press of the
        // action button.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        main.findViewById(R.id.btn_main_title_action).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // yes opens the location settings; the user turns GPS on there and comes back
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the positive button's handler start the location settings activity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        Launch.locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Launch.gpsFix(-31.95, 115.86);
        // Pausing and resuming makes the screen search again; the fragment is looked up anew with
        // nearby(main) afterwards.
        Launch.controller.pause().resume();
        assertEquals(new HashSet<String>(Arrays.asList("Motorbike Frog")), names(nearby(main).matchedFrogsNearby));
    }
}
