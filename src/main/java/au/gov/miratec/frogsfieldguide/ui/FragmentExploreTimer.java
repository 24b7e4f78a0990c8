/*
 * Calls a runnable again and again with a timed gap between ticks. A single Handler, bound to the
 * constructing thread's looper, reposts one runnable, which moves the shared state through CLOSE,
 * OPEN and WAIT and then invokes the callback. startUpdates runs the first tick at once, and
 * stopUpdates removes any pending tick. The state is kept between stop and start, so a restart
 * picks up at the phase that was next.
 */
package au.gov.miratec.frogsfieldguide.ui;

import android.os.Handler;

import java.util.Random;

public class FragmentExploreTimer
{
	private Handler handler = new Handler();
	private EnumFragmentExploreTimer state = EnumFragmentExploreTimer.CLOSE;
	private Runnable updateRunnable;

	public FragmentExploreTimer(final Runnable timerRunnable, int delay)
	{
		updateRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				switch (state)
				{
					case CLOSE:
						handler.postDelayed(this, 200);
						state = EnumFragmentExploreTimer.OPEN;
						break;
					case OPEN:
						handler.postDelayed(this, 500);
						state = EnumFragmentExploreTimer.WAIT;
						break;
					case WAIT:
						// Wait a random time between 500 and 3000 ms
						int randomTime = new Random(System.currentTimeMillis()).nextInt((3000-500) + 1) + 500;
						handler.postDelayed(this, randomTime);
						state = EnumFragmentExploreTimer.CLOSE;
						break;
					default:
						break;
				}
				// Runs after the next tick is scheduled, so the callback sees the state already
				// advanced.
				timerRunnable.run();
			}
		};
	}

	/**
	 * Runs the first tick immediately on the calling thread; that tick schedules the rest.
	 */
	public void startUpdates()
	{
		updateRunnable.run();
	}

	public void stopUpdates()
	{
		handler.removeCallbacks(updateRunnable);
	}
}
