/*
 * Runs the content loader against the app's private files folder under Robolectric. The first
 * doInBackground call sets up the shipped content and records its folder name as last_update_name
 * in the loader's settings, and later calls read that folder again. Each test then changes the
 * files or the settings and calls the loader again to see which content it keeps.
 */
package au.gov.miratec.frogsfieldguide.AMC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AMContentLoaderTest
{
    @Test
    public void frogWithValueOutsideTheAcceptedSetsIsSkippedWhileTheOthersLoad() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AMContentLoader loader = new AMContentLoader(activity, null);
        // This first load gives the shipped frog count and creates the folder whose frogs.json the
        // next steps rewrite.
        int shipped = loader.doInBackground().getFrogCount();

        File json = new File(activity.getFilesDir(), loader.settings.getString("last_update_name", "") + "/frogs.json");
        JSONArray frogs = new JSONArray(new String(Files.readAllBytes(json.toPath()), "UTF-8"));
        String skipped = frogs.getJSONObject(1).getString("CommonName");
        // A ToeWebbing value outside the accepted set should make the loader drop only this frog,
        // so its common name is kept to check that it is gone.
        frogs.getJSONObject(1).put("ToeWebbing", "Partial");
        FileOutputStream out = new FileOutputStream(json);
        out.write(frogs.toString().getBytes("UTF-8"));
        out.close();

        // Reloading reads the rewritten frogs.json from the same folder, so the count should fall
        // by exactly one.
        ContentDatabase database = loader.doInBackground();
        assertEquals(shipped - 1, database.getFrogCount());
        for (Frog frog : database.getFrogs())
            assertNotEquals(skipped, frog.getCommonName());
    }

    @Test
    public void updateWhosePreviousContentCantBeCopiedLeavesThatContentInUse() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AMContentLoader loader = new AMContentLoader(activity, null);
        int shipped = loader.doInBackground().getFrogCount();
        String current = loader.settings.getString("last_update_name", "");
        File currentDirectory = new File(activity.getFilesDir(), current);
        // a file that can't be read: the copy into the update fails partway
        Files.createSymbolicLink(new File(currentDirectory, "unreadable").toPath(), new File(activity.getFilesDir(), "gone").toPath());

        // Recording this folder name as failed_update_name, with a zip of that name that holds
        // only an empty data/ entry, makes extractDownloadedAMContent treat it as a downloaded
        // update.
        String update = "2026-12-01T00:00:00.000Z";
        loader.settings.edit().putString("failed_update_name", update).commit();
        assertTrue(new File(activity.getFilesDir(), update).mkdir());
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(activity.getFilesDir(), update + "/" + update + ".zip")));
        zip.putNextEntry(new ZipEntry("data/"));
        zip.close();
        loader.extractDownloadedAMContent(0);

        // Copying the current content fails on the dangling link. So last_update_name must still
        // name the current folder, the shipped frogs must still load, and the update's folder must
        // be deleted.
        assertEquals(current, loader.settings.getString("last_update_name", ""));
        assertEquals(shipped, loader.doInBackground().getFrogCount());
        assertFalse(new File(activity.getFilesDir(), update).exists());
    }
}
