package au.gov.miratec.frogsfieldguide.ui;

import android.os.Handler;

/**
 *
 * Responsible for periodically updating the species view
 *
 */
public class FragmentViewProfileTimer {
    // Defines the update interface
    private Handler handler = new Handler();

    // Defines timer runnable
    private Runnable updateRunnable;

    // Helps us ignore the first update
    boolean firstTime = true;

    /**
     * The first run, made directly by startUpdates, is skipped, so timerRunnable first runs one
     * delay later. Each run reschedules itself first. firstTime is never reset, so a restart after
     * stopUpdates runs timerRunnable at once.
     */
    public FragmentViewProfileTimer(final Runnable timerRunnable,
                                    final int delay) {

        updateRunnable = new Runnable() {
            public void run() {
                // Schedule the next run
                handler.postDelayed(this, delay);

                // Make sure this isn't our first time
                if (!firstTime) {
                    // Call the update runnable
                    timerRunnable.run();
                } else {
                    // Ignore this update
                    firstTime = false;
                }
            }
        };
    }

    // Start the timer
    public void startUpdates() {
        // Start the update runnable
        updateRunnable.run();
    }

    // Stop the timer
    public void stopUpdates() {
        // Remove all callbacks
        handler.removeCallbacks(updateRunnable);
    }
}
