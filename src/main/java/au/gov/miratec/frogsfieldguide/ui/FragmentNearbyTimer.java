/*
 * Repeats a callback on a Handler at a fixed delay, skipping the first run so the callback first
 * fires one delay after each start.
 */
package au.gov.miratec.frogsfieldguide.ui;

import android.os.Handler;

public class FragmentNearbyTimer {
    private Handler handler = new Handler();
    private Runnable updateRunnable;
    boolean firstTime = true;

    public FragmentNearbyTimer(final Runnable timerRunnable, final int delay) {
        // Each run schedules the next one before calling the callback, so the loop continues until
        // stopUpdates removes the pending post; restartUpdates removes it first, which leaves a
        // single post pending.
        this.updateRunnable = new Runnable() {
            public void run() {
                handler.postDelayed(this, delay);
                if(!firstTime) {
                    timerRunnable.run();
                } else {
                    firstTime = false;
                }
            }
        };
    }

    public void startUpdates() {
        this.firstTime = true;
        this.updateRunnable.run();
    }

    public void stopUpdates() {
        this.handler.removeCallbacks(this.updateRunnable);
    }

    public void restartUpdates() {
        stopUpdates();
        startUpdates();
    }
}
