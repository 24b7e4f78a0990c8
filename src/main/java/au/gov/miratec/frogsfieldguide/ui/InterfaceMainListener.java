package au.gov.miratec.frogsfieldguide.ui;

import android.location.Location;

/**
 *
 * This Interface will allow events to occur in the main view
 *
 */
public interface InterfaceMainListener {
    // This listener will handle events when the location changes
    public void locationChange(Location newLocation, boolean networkEnabled, boolean gpsEnabled);
}
