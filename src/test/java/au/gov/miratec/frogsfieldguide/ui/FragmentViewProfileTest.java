/*
 * Opens frog profiles the way a user does, through Browse. The tests check the facts text, the
 * location tab and its link, the photograph pager and its indicators, and the zoom view with back
 * navigation. They also check the call player, whose clips ShadowMediaPlayer's info provider gives
 * a fixed length and preparation delay so playback can be timed on the main looper.
 */
package au.gov.miratec.frogsfieldguide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.miratec.frogsfieldguide.AMC.Frog;
import au.gov.miratec.frogsfieldguide.Launch;
import au.gov.miratec.frogsfieldguide.Main;
import au.gov.miratec.frogsfieldguide.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class FragmentViewProfileTest
{
    Main main;

    /** Opens a frog's profile from Browse, as a user does. */
    FragmentViewProfile open(String commonName)
    {
        main = Launch.main();
        FragmentBrowse browse = FragmentBrowseTest.browse(main);
        // The index is taken from the rows actually shown, which include letter separators, so it
        // matches the row clicked; the view argument is null and the id is 0.
        browse.resultsList.performItemClick(null, FragmentBrowseTest.shown(browse.resultsList).indexOf(commonName), 0);
        return (FragmentViewProfile) Launch.shown(main);
    }

    String text(int id)
    {
        // Reads a TextView on the current screen as a plain String for equality checks.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsNamesFactsLocationAndPhotographs()
    {
        Frog frog = open("Peron's Tree Frog").frog;

        assertEquals("Peron's Tree Frog", text(R.id.fragment_view_profile_common_name));
        assertEquals("Litoria peronii", text(R.id.fragment_view_profile_scientific_name));
        assertEquals(frog.getDescription(), text(R.id.fragment_view_profile_facts_description));
        // Size and family are checked as literal text, while the description, breeding and call
        // text are compared with the Frog's own getters.
        assertEquals("40 - 65mm", text(R.id.fragment_view_profile_facts_size_range));
        assertEquals("Hylidae", text(R.id.fragment_view_profile_facts_family));
        assertEquals(frog.getBreedingBehaviour(), text(R.id.fragment_view_profile_facts_breeding_and_behaviour));
        assertEquals(frog.getCommunicationDescription(), text(R.id.fragment_view_profile_facts_call_description));

        Launch.press(main, R.id.fragment_view_profile_location);
        // Pressing the location tab gives it the selected background.
        assertEquals(R.drawable.selector_view_profile_button_selected,
                shadowOf(main.findViewById(R.id.fragment_view_profile_location).getBackground()).getCreatedFromResId());
        assertNotNull(((ImageView) main.findViewById(R.id.fragment_view_profile_location_distribution_image)).getDrawable());
        assertEquals(frog.getHabitat(), text(R.id.fragment_view_profile_location_habitat));
        assertEquals("Least Concern", text(R.id.fragment_view_profile_location_conservation_status));
        TextView link = (TextView) main.findViewById(R.id.fragment_view_profile_location_more_information);
        // The link text carries a URLSpan that targets the frog's URL; only the first span is
        // checked.
        assertEquals(frog.getURL(), ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].getURL());

        // Launch.press returns the profile fragment, and the photographs panel is found among its
        // child fragments.
        FragmentViewProfilePhotographs photographs = (FragmentViewProfilePhotographs) Launch.press(main, R.id.fragment_view_profile_images).getChildFragmentManager()
                .findFragmentById(R.id.fragment_view_profile_fragment_panel);
        // Two photographs give two pages and two position indicators.
        assertEquals(2, photographs.viewPager.getAdapter().getCount());
        assertEquals(2, photographs.positionIndicatorContainer.getChildCount());
        photographs.viewPager.setCurrentItem(1);
        // Idling lets the page change reach the indicators, so the second turns selected and the
        // first goes back to default.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.circle_default, shadowOf(photographs.positionIndicators.get(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.circle_selected, shadowOf(photographs.positionIndicators.get(1).getBackground()).getCreatedFromResId());
        assertTrue(main.findViewById(R.id.fragment_view_profile_photographs_photograph_title).isShown());
    }

    @Test
    public void photographOpensZoomOnItsFileAndBackReturnsToProfileThenBrowse()
    {
        // Every media source reports a 400 ms clip that is ready after 10 ms, so the profile's
        // player can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 10));
        FragmentViewProfile profile = open("Motorbike Frog");
        Frog frog = profile.frog;
        MediaPlayer player = profile.mediaPlayer;
        Launch.press(main, R.id.fragment_view_profile_images);
        FragmentZoom zoom = (FragmentZoom) Launch.press(main, R.id.fragment_view_profile_photographs_photograph_image);
        assertEquals("file://" + frog.getImageFileNames().get(0), shadowOf(zoom.webView).getLastLoadedUrl());
        assertTrue(new java.io.File(frog.getImageFileNames().get(0)).isFile());

        // The first back pops Zoom and the second pops the profile.
        main.onBackPressed();
        assertTrue(Launch.shown(main) instanceof FragmentViewProfile);
        // the profile's view is built again, with a new player: the first one is released
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        main.onBackPressed();
        assertTrue(Launch.shown(main) instanceof FragmentBrowse);
    }

    @Test
    public void playButtonPlaysTheCallAndStopsIt()
    {
        // the host's media player: every call is a clip of 400 ms, ready after 10 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 10));
        FragmentViewProfile profile = open("Green Tree Frog");
        ImageButton play = (ImageButton) main.findViewById(R.id.fragment_view_profile_playpause);
        // 50 ms is past the 10 ms preparation time, so play is enabled by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(play.isEnabled());

        // the icon follows within one poll of the volume monitor (250 ms)
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 300 ms is still inside the 400 ms clip, so the player is playing and has not simply
        // finished.
        assertTrue(profile.mediaPlayer.isPlaying());
        assertEquals(R.drawable.img_sound_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(profile.mediaPlayer.isPlaying());
        // After stopping, the icon is the muted play image.
        assertEquals(R.drawable.img_sound_play_mute, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Opening Cane Toad launches a new Main, and that profile hides the play button.
        assertEquals(View.GONE, open("Cane Toad").btnPlayPause.getVisibility());
    }
}
