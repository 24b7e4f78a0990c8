/*
 * Launches Main under Robolectric and checks the first screen shown after the splash and the
 * content load. One test holds the update check open on a socket that never answers, so that
 * loading ends while the activity is stopped. shippedFrogCount counts the frogs in the bundled
 * content and is also used by ContentUpdateTest.
 */
package au.gov.miratec.frogsfieldguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import au.gov.miratec.frogsfieldguide.ui.FragmentNearby;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
    @Test
    public void launchDismissesSplashAndShowsNearbyWithEveryShippedFrog() throws Exception
    {
        Main main = Launch.main();

        // The splash is the first dialog shown, and by the end of the launch it is no longer
        // showing.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_panel) instanceof FragmentNearby);
        assertEquals(main.getString(R.string.frag_nearby_title), main.txtTitle.getText().toString());
        assertEquals(shippedFrogCount(main), main.contentDatabase.getFrogCount());
    }

    @Test
    public void contentLoadedWhileTheAppIsInTheBackgroundShowsWhenItComesBack() throws Exception
    {
        // The socket accepts the app's connection through the proxy setting but never answers,
        // which holds the update check open while the activity is paused and stopped.
        ServerSocket contentServer = new ServerSocket(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(contentServer.getLocalPort()));
        try
        {
            ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create().start().postCreate(null).resume().visible();
            Main main = controller.get();
            Socket updateCheck = contentServer.accept();
            // State is saved before the stop, in the same order the device uses. Closing the
            // sockets then makes the check fail.
            controller.pause().saveInstanceState(new Bundle()).stop();
            // the check fails, and the loader goes on with the content it has
            contentServer.close();
            updateCheck.close();
            Launch.idleUntil(() -> main.contentDatabase != null);

            // When the activity comes back, the panel must show FragmentNearby, even though the
            // content arrived while the activity was stopped.
            controller.restart().resume();
            assertTrue(Launch.shown(main) instanceof FragmentNearby);
        }
        finally
        {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /**
     * Reads the bundled amcontent zip, skips entries up to the first one named frogs.json, and
     * reads the rest of that entry as one token with the \A delimiter. The length of the parsed
     * array is the count.
     */
    static int shippedFrogCount(Main main) throws Exception
    {
        InputStream raw = main.getResources().openRawResource(R.raw.amcontent);
        ZipInputStream zip = new ZipInputStream(raw);
        while (!zip.getNextEntry().getName().equals("frogs.json")) { }
        return new JSONArray(new Scanner(zip, "UTF-8").useDelimiter("\\A").next()).length();
    }
}
