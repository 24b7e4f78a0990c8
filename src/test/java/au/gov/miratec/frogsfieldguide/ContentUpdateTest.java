/*
 * Runs whole app launches through Launch, reading content from disk and, in one test, from a
 * content server started as a separate Java process. The server prints a start line and then one
 * line for each request it gets. Setting the HTTP proxy properties sends the app's update check
 * and download to that server. AMContentLoader's preferences file holds failed_update_name, which
 * names a folder left by an update that stopped partway.
 */
package au.gov.miratec.frogsfieldguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import au.gov.miratec.frogsfieldguide.AMC.AMContentLoader;
import au.gov.miratec.frogsfieldguide.AMC.Frog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest
{
    /** Records what the splash's progress line shows. */
    static class Splash extends ArrayList<String> implements TextWatcher
    {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        /**
         * Each change adds the whole new text, so the list holds every progress message in the
         * order it was shown.
         */
        public void afterTextChanged(Editable s) { add(s.toString()); }
    }

    @Test
    public void startWithTheServerUpDownloadsTheUpdateAndTheNextStartKeepsIt() throws Exception
    {
        // Port 0 lets the server pick a free port. It runs on the same JDK as the tests, and its
        // error output is merged into the stream the test reads.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ContentServer.java", "0", "stubs/content")
                .redirectErrorStream(true).start();
        try
        {
            BufferedReader requests = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String started = requests.readLine();
            System.setProperty("http.proxyHost", "127.0.0.1");
            // The fifth space-separated word of the server's first line is its port. The proxy
            // properties then route the app's HTTP requests to it.
            System.setProperty("http.proxyPort", started.split(" ")[4]);
            JSONArray served = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/content/frogs.json")), "UTF-8"));

            Splash splash = new Splash();
            // The first launch must show all three progress messages, so it checked, downloaded
            // and extracted. Its frogs must then match the served frogs.json one by one, by index,
            // and each must have a thumbnail.
            Main main = Launch.main(splash);
            assertTrue(splash.containsAll(Arrays.asList("Checking for updates...", "Downloading updates...", "Extracting updates...")));
            assertEquals(served.length(), main.contentDatabase.getFrogCount());
            for (int i = 0; i < served.length(); i++)
            {
                Frog frog = main.contentDatabase.getFrog(i);
                assertEquals(served.getJSONObject(i).getString("Description"), frog.getDescription());
                assertNotNull(frog.getFrogThumbnail());
            }

            Splash nextSplash = new Splash();
            // The second launch only checks for updates, and its count still matches the served
            // content, so the extracted update stays in use.
            Main next = Launch.main(nextSplash);
            assertTrue(nextSplash.contains("Checking for updates..."));
            assertFalse(nextSplash.contains("Downloading updates..."));
            assertEquals(served.length(), next.contentDatabase.getFrogCount());
            // one request for each check and for the download
            assertTrue(requests.readLine().contains("/checkfrogssince"));
            assertTrue(requests.readLine().contains("/getfrogssince"));
            assertTrue(requests.readLine().contains("/checkfrogssince"));
        }
        finally
        {
            // Clearing the proxy properties stops later tests in the same JVM from sending
            // requests to the stopped server.
            server.destroy();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void failedUpdateLeftBehindIsRemovedBeforeLoading() throws Exception
    {
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(AMContentLoader.PREFS_FILE_NAME, 0);
        // A failed_update_name with a matching folder, holding a data folder and an empty zip,
        // stands for an update that stopped partway.
        settings.edit().putString("failed_update_name", "2026-09-01T10:00:00.000Z").commit();
        File leftBehind = new File(RuntimeEnvironment.getApplication().getFilesDir(), "2026-09-01T10:00:00.000Z/data");
        assertTrue(leftBehind.mkdirs());
        new FileOutputStream(new File(leftBehind.getParentFile(), "2026-09-01T10:00:00.000Z.zip")).close();

        // The launch must delete that folder and set failed_update_name to an empty string; the
        // null default in the assertion shows the key must still be there. The shipped frogs must
        // load.
        Main main = Launch.main();

        assertFalse(leftBehind.getParentFile().exists());
        assertEquals("", settings.getString("failed_update_name", null));
        assertEquals(MainTest.shippedFrogCount(main), main.contentDatabase.getFrogCount());
    }
}
