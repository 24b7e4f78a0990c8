package au.gov.miratec.frogsfieldguide;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Starts Main as the launcher does (create, start, resume) and runs the main looper until the
 * content loader has shown the first screen.
 */
public class Launch
{
    /** The controller of the last Main started, to pause and resume it as the device does. */
    public static ActivityController<Main> controller;

    public static Main main()
    {
        return main(null);
    }

    /** splashWatcher, when given, sees every text the splash's progress line shows. */
    public static Main main(TextWatcher splashWatcher)
    {
        controller = Robolectric.buildActivity(Main.class).create();
        Main main = controller.get();
        if (splashWatcher != null) main.splashScreenProgress.addTextChangedListener(splashWatcher);
        controller.start().postCreate(null).resume().visible();
        idleUntil(() -> main.contentDatabase != null && main.splashScreen == null);
        return main;
    }

    /** Taps a view of Main as a user does; returns the fragment then shown in the main panel. */
    public static Fragment press(Main main, int id)
    {
        main.findViewById(id).performClick();
        return shown(main);
    }

    /** The fragment in Main's panel once the looper has run what is pending. */
    public static Fragment shown(Main main)
    {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_panel);
    }

    /** The files below dir that this process holds open, as Linux lists them in /proc/self/fd. */
    public static List<String> openFilesUnder(File dir) throws IOException
    {
        ArrayList<String> open = new ArrayList<String>();
        for (File fd : new File("/proc/self/fd").listFiles())
        {
            try
            {
                String target = Files.readSymbolicLink(fd.toPath()).toString();
                if (target.startsWith(dir.getCanonicalPath())) open.add(target);
            }
            catch (IOException closedWhileListing) { }
        }
        return open;
    }

    public static ShadowLocationManager locationManager()
    {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /** A GPS fix, made the provider's last known location as the device's GPS would. */
    public static Location gpsFix(double latitude, double longitude)
    {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return location;
    }

    /** Runs the main looper, as the device would, until the condition holds (30 s at most). */
    public static void idleUntil(java.util.function.BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
