package au.gov.miratec.frogsfieldguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.gov.miratec.frogsfieldguide.ui.FragmentNearby;

import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
    @Test
    public void launchDismissesSplashAndShowsNearbyWithEveryShippedFrog() throws Exception
    {
        Main main = Launch.main();

        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_panel) instanceof FragmentNearby);
        assertEquals(main.getString(R.string.frag_nearby_title), main.txtTitle.getText().toString());
        assertEquals(shippedFrogCount(main), main.contentDatabase.getFrogCount());
    }

    static int shippedFrogCount(Main main) throws Exception
    {
        InputStream raw = main.getResources().openRawResource(R.raw.amcontent);
        ZipInputStream zip = new ZipInputStream(raw);
        while (!zip.getNextEntry().getName().equals("frogs.json")) { }
        return new JSONArray(new Scanner(zip, "UTF-8").useDelimiter("\\A").next()).length();
    }
}
