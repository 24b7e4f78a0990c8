/*
 * Drives the Explore screen under Robolectric: taps on the frog touch map and clicks on the region
 * map button change the chosen attributes. After each step the test checks the count button's
 * label and whether it is enabled. A second test runs the main looper to watch the frog's eyes
 * shut and open again.
 */
package au.gov.miratec.frogsfieldguide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import au.gov.miratec.frogsfieldguide.Launch;
import au.gov.miratec.frogsfieldguide.Main;
import au.gov.miratec.frogsfieldguide.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentExploreTest
{
    Main main;

    /** A finger put down on the touch map; the map does not take the touch, so no more events follow. */
    void touch(int x, int y)
    {
        // Each call is handled as one tap, so touching the same spot twice steps that attribute on
        // by two values.
        main.findViewById(R.id.explorer_img_frog_touch_map).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    void assertCount(int count)
    {
        Button button = (Button) main.findViewById(R.id.explorer_view_matched_frogs);
        // The label is the resource prefix with the count appended; for example, count 0 gives the
        // prefix followed by "0". The button is enabled only when at least one frog matches.
        assertEquals(main.getString(R.string.frag_explore_frog_count) + count, button.getText().toString());
        assertEquals(count > 0, button.isEnabled());
    }

    @Test
    public void touchesAndMapTapsNarrowTheFrogsThatTheButtonOpens()
    {
        main = Launch.main();
        Launch.press(main, R.id.btn_main_nav_explore);
        assertCount(1);             // grey-brown, white belly, large discs, webbed: Peron's Tree Frog

        touch(90, 60);              // body: olive green
        assertCount(0);
        // Repeated touches on one spot cycle that attribute, so two touches take the toes through
        // none to small.
        touch(26, 161);             // toes: none
        touch(26, 161);             // toes: small
        assertCount(1);             // Growling Grass Frog
        touch(90, 112);             // belly: yellow
        assertCount(1);             // Motorbike Frog
        main.findViewById(R.id.explorer_imgBtn_map).performClick();
        assertCount(0);             // Queensland
        // The first click already chose Queensland; five more step through to WA, six clicks in
        // all.
        for (int tap = 0; tap < 5; tap++)
            main.findViewById(R.id.explorer_imgBtn_map).performClick();
        assertCount(1);             // NSW, VIC, TAS, SA, then WA
        touch(100, 165);            // webbing: none
        assertCount(0);
        // Webbing cycles three states, so three touches starting from full come back to full.
        touch(100, 165);            // webbing: half
        touch(100, 165);            // webbing: full again
        assertCount(1);

        FragmentBrowse browse = (FragmentBrowse) Launch.press(main, R.id.explorer_view_matched_frogs);
        assertEquals(main.getString(R.string.frag_browse_title_explore), ((TextView) main.findViewById(R.id.txt_main_title)).getText().toString());
        // The list shows the letter separator row just before the single matching frog.
        assertEquals(Arrays.asList("M", "Motorbike Frog"), FragmentBrowseTest.shown(browse.resultsList));
    }

    @Test
    public void blinkShutsTheEyesAndOpensThemAgain()
    {
        main = Launch.main();
        FragmentExplore explore = (FragmentExplore) Launch.press(main, R.id.btn_main_nav_explore);
        // Polls in 100 ms steps for at most 40 ticks (4 s) and stops as soon as the eyes shut, so
        // the 600 ms that follows bounds how long they stay shut.
        for (int tick = 0; tick < 40 && explore.eyesOpen; tick++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(explore.eyesOpen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(explore.eyesOpen);
    }
}
