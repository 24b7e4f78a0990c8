package au.gov.miratec.frogsfieldguide.AMC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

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
        int shipped = loader.doInBackground().getFrogCount();

        File json = new File(activity.getFilesDir(), loader.settings.getString("last_update_name", "") + "/frogs.json");
        JSONArray frogs = new JSONArray(new String(Files.readAllBytes(json.toPath()), "UTF-8"));
        String skipped = frogs.getJSONObject(1).getString("CommonName");
        frogs.getJSONObject(1).put("ToeWebbing", "Partial");
        FileOutputStream out = new FileOutputStream(json);
        out.write(frogs.toString().getBytes("UTF-8"));
        out.close();

        ContentDatabase database = loader.doInBackground();
        assertEquals(shipped - 1, database.getFrogCount());
        for (Frog frog : database.getFrogs())
            assertNotEquals(skipped, frog.getCommonName());
    }
}
