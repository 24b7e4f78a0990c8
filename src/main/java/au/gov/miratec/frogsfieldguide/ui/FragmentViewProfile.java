/*
 * Shows one frog's profile: the common and scientific names, a play/pause button for the frog's
 * first audio file, and a child panel that swaps between facts, location and photograph
 * sub-fragments. initialise must run before the view is created, because onCreateView reads the
 * frog at once. A tab tap sets state and calls fragmentChange, which builds a fresh sub-fragment
 * wired back to this class. Each sub-fragment's onResume calls viewProfileChanged to restyle the
 * tabs, and the photographs child reports swipes through photoChanged, so the photo index survives
 * tab switches. The playing flag mirrors the player and is cleared on completion and in onStop,
 * while a timer started in onStart and stopped in onStop repaints the sound icon.
 */
package au.gov.miratec.frogsfieldguide.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import au.gov.miratec.frogsfieldguide.AMC.Frog;
import au.gov.miratec.frogsfieldguide.R;
import au.gov.miratec.frogsfieldguide.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FragmentViewProfile extends Fragment implements
		InterfaceFragmentViewProfileChangeListener,
		InterfaceFragmentViewProfilePhotographsPhotographChangeListener,
		BackKeyListener {
	// Data
	protected Frog frog;
	/**
	 * Only passed on to the activity through viewStateChange in onStart.
	 */
	protected EnumViewState viewState;
	/**
	 * True between a start and the next pause, completion or onStop; the play/pause click reads it
	 * to pick the action.
	 */
	protected Boolean playing = false;
	protected String audioFileName;
	/**
	 * Picks which sub-fragment fragmentChange builds, so the first view opens on facts.
	 */
	protected EnumFragmentViewProfileState state = EnumFragmentViewProfileState.FACTS;
	/**
	 * -1 until the photographs child reports a page; the child turns a negative value into photo
	 * 0.
	 */
	protected int currentPhotograph = -1;
	// Media sound volume
	protected AudioManager audioManager;
	/**
	 * Stays null when the frog has no audio file, so every use checks for null.
	 */
	protected FragmentViewProfileTimer volumeMonitor;
	// Player
	protected MediaPlayer mediaPlayer;
	// UI
	protected ImageButton btnPlayPause;
	protected Button btnViewFacts, btnViewLocation, btnViewPhotographs;
	protected TextView commonName, scientificName;
	// Listeners
	private Activity parentActivity;
	/**
	 * Cast from the host activity in onAttach; an activity that does not implement the interface
	 * throws ClassCastException there.
	 */
	private InterfaceFragmentListener fragmentListener;

	MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Util.logError("What: " + String.valueOf(what) + " Extra: "
					+ String.valueOf(extra));
			// Returning false makes MediaPlayer call the completion listener next, which clears
			// playing after an error.
			return false;
		}
	};

	MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Start is only valid once the player is prepared, so the button stays disabled until
			// this fires.
			if (btnPlayPause != null)
				btnPlayPause.setEnabled(true);
		}
	};

	MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Clearing the flag makes the next tap take the start path again.
			playing = false;
			setVolumeIcon();
		}
	};

	View.OnClickListener playpauseOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mediaPlayer != null) {

				if (playing) {
					mediaPlayer.pause();
					setVolumeIcon();
				} else {
					// Every start rewinds to the beginning, so a pause acts as a stop rather than
					// a resumable pause.
					mediaPlayer.seekTo(0);
					mediaPlayer.start();
					setVolumeIcon();
				}
				playing = !playing;
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any view id other than the three tab buttons makes showCorrectSubFragment throw.
			showCorrectSubFragment(v.getId());
		}
	};

	/**
	 * Shows the stop icon while playing; otherwise it shows the mute or volume icon by the music
	 * stream volume, e.g. volume 0 gives mute. It does nothing while audioManager is null, which
	 * is the case when there is no audio file.
	 */
	private void setVolumeIcon() {
		if (audioManager != null) {
			if (playing) {
				btnPlayPause.setImageDrawable(parentActivity.getResources()
						.getDrawable(R.drawable.img_sound_stop));
			} else {
				int volume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (volume == 0)
					btnPlayPause.setImageDrawable(parentActivity
							.getResources().getDrawable(
									R.drawable.img_sound_play_mute));
				else
					btnPlayPause.setImageDrawable(parentActivity
							.getResources().getDrawable(
									R.drawable.img_sound_play_volume));
			}
		}
	}

	/**
	 * Builds a new sub-fragment for the current state, hands it the frog and this class as
	 * listener, and swaps it into the panel through the child fragment manager; every call in this
	 * class passes false.
	 */
	public void fragmentChange(boolean addToBackStack) {

		Fragment subFragment = null;
		switch (state) {
		case FACTS:
			subFragment = new FragmentViewProfileFacts();
			((FragmentViewProfileFacts) subFragment)
					.setInterfaceFragmentViewProfileChangeListener(this);
			((FragmentViewProfileFacts) subFragment).setFrog(frog);
			break;
		case LOCATION:
			subFragment = new FragmentViewProfileLocation();
			((FragmentViewProfileLocation) subFragment)
					.setInterfaceFragmentViewProfileChangeListener(this);
			((FragmentViewProfileLocation) subFragment).setFrog(frog);
			break;
		case PHOTOGRAPHS:
			subFragment = new FragmentViewProfilePhotographs();
			((FragmentViewProfilePhotographs) subFragment).setFrog(frog);
			((FragmentViewProfilePhotographs) subFragment)
					.setInterfaceFragmentViewProfileChangeListener(this);
			((FragmentViewProfilePhotographs) subFragment)
					.setInterfaceFragmentViewProfilePhotographsPhotographChangeListener(this);
			((FragmentViewProfilePhotographs) subFragment)
					.setPhotograph(currentPhotograph);
			break;
		default:
			throw new IllegalArgumentException(
					"Unknown FragmentViewProfile state.");
		}
		// Always true here, since the default branch throws before reaching this point.
		if (subFragment != null) {
			// Create new transaction
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			// Replace panel content with fragment
			transaction.replace(
					R.id.fragment_view_profile_fragment_panel, subFragment);

			// Allow back button
			if (addToBackStack)
				transaction.addToBackStack(null);
			// Commit transaction
			transaction.commit();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
		fragmentListener = (InterfaceFragmentListener) parentActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_view_profile,
				container, false);

		// Add to key event handler
		fragmentListener.addBackKeyListener(this);

		// Buttons
		btnPlayPause = (ImageButton) rootView
				.findViewById(R.id.fragment_view_profile_playpause);

		btnViewFacts = (Button) rootView
				.findViewById(R.id.fragment_view_profile_facts);
		btnViewLocation = (Button) rootView
				.findViewById(R.id.fragment_view_profile_location);
		btnViewPhotographs = (Button) rootView
				.findViewById(R.id.fragment_view_profile_images);

		// Setup Button Listeners

		btnPlayPause.setOnClickListener(playpauseOnClickListener);
		btnViewFacts.setOnClickListener(onClickListener);
		btnViewLocation.setOnClickListener(onClickListener);
		btnViewPhotographs.setOnClickListener(onClickListener);

		// TextViews
		commonName = (TextView) rootView
				.findViewById(R.id.fragment_view_profile_common_name);
		scientificName = (TextView) rootView
				.findViewById(R.id.fragment_view_profile_scientific_name);

		// A frog must already have been set through initialise, or this throws
		// NullPointerException.
		commonName.setText(frog.getCommonName());
		scientificName.setText(frog.getScientificName());

		// Disable play pause at first, only enabled once in a prepared state
		btnPlayPause.setEnabled(false);

		// Grab audio file
		ArrayList<String> fileNames = frog.getAudioFileNames();

		// Only the first audio file is used; an empty list hides the button and leaves the audio
		// fields null.
		if (fileNames.size() > 0) {
			audioFileName = fileNames.get(0);
			try {

				audioManager = (AudioManager) parentActivity
						.getSystemService(Context.AUDIO_SERVICE);

				volumeMonitor = new FragmentViewProfileTimer(new Runnable() {
					@Override
					public void run() {
						setVolumeIcon();
					}
				}, 250);

				// Paints the icon at once instead of waiting for the first timer tick.
				setVolumeIcon();

				// A missing or unreadable file throws an IOException caught below, leaving the
				// button visible but disabled.
				ParcelFileDescriptor descriptor = ParcelFileDescriptor
						.open(new File(audioFileName),
								ParcelFileDescriptor.MODE_READ_ONLY);
				// A player from an earlier view of this fragment is released first.
				if (mediaPlayer != null)
					mediaPlayer.release();
				// The listeners are attached before prepareAsync, so the prepared callback that
				// enables the button is not missed.
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnPreparedListener(onPreparedListener);
				mediaPlayer.setOnErrorListener(onErrorListener);
				mediaPlayer.setOnCompletionListener(onCompletionListener);
				try {
					mediaPlayer.setDataSource(descriptor.getFileDescriptor());
				} finally {
					// the player keeps its own copy of the descriptor
					descriptor.close();
				}
				mediaPlayer
						.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
							@Override
							public void onVideoSizeChanged(MediaPlayer mp,
									int width, int height) {

							}
						});

				// Returns at once; preparation finishes in the background and then triggers
				// onPreparedListener.
				mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				// Any setup failure is only logged; the button keeps its disabled state.
				Util.logError(e.toString());
			} catch (SecurityException e) {
				Util.logError(e.toString());
			} catch (IllegalStateException e) {
				Util.logError(e.toString());
			} catch (IOException e) {
				Util.logError(e.toString());
			}
		} else {
			btnPlayPause.setVisibility(View.GONE);
		}

		// Set default fragment
		fragmentChange(false);

		return rootView;
	}

	@Override
	public void onDestroy() {

		if (mediaPlayer != null) {
			// The player lives until onDestroy, not onDestroyView; a recreated view releases the
			// old player before making a new one.
			mediaPlayer.release();
			mediaPlayer = null;
		}

		super.onDestroy();
	}

	// Photograph

	@Override
	public void photoChanged(int newPosition) {
		// Kept here so that rebuilding the photographs tab reopens the same photo.
		currentPhotograph = newPosition;
	}

	/**
	 * Must be called before the fragment's view is created.
	 */
	public void initialise(Frog frog, EnumViewState viewState) {
		this.frog = frog;
		this.viewState = viewState;
	}

	/**
	 * Sets state for the tapped tab and then always rebuilds the panel, so tapping the tab already
	 * shown still replaces it with a new instance.
	 */
	protected void showCorrectSubFragment(int id) {
		switch (id) {
		case R.id.fragment_view_profile_facts:
			if (state != EnumFragmentViewProfileState.FACTS) {
				state = EnumFragmentViewProfileState.FACTS;
			}
			break;

		case R.id.fragment_view_profile_location:
			if (state != EnumFragmentViewProfileState.LOCATION) {
				state = EnumFragmentViewProfileState.LOCATION;
			}
			break;

		case R.id.fragment_view_profile_images:
			if (state != EnumFragmentViewProfileState.PHOTOGRAPHS) {
				state = EnumFragmentViewProfileState.PHOTOGRAPHS;
			}
			break;

		default:
			throw new IllegalArgumentException("Unsupported button");
		}

		// Update display to match state
		fragmentChange(false);
	}

	/**
	 * Called from each sub-fragment's onResume: the chosen tab gets the selected background and
	 * white text, the others the default background and black text. It also sets state, which
	 * keeps it in line with whichever child is actually resumed.
	 */
	@Override
	public void viewProfileChanged(EnumFragmentViewProfileState viewState) {

		switch (viewState) {
		case FACTS:
			btnViewFacts
					.setBackgroundResource(R.drawable.selector_view_profile_button_selected);

			btnViewLocation
					.setBackgroundResource(R.drawable.selector_view_profile_button_default);

			btnViewPhotographs
					.setBackgroundResource(R.drawable.selector_view_profile_button_default);

			btnViewFacts.setTextColor(Color.WHITE);
			btnViewLocation.setTextColor(Color.BLACK);
			btnViewPhotographs.setTextColor(Color.BLACK);

			break;
		case LOCATION:
			btnViewFacts
					.setBackgroundResource(R.drawable.selector_view_profile_button_default);

			btnViewLocation
					.setBackgroundResource(R.drawable.selector_view_profile_button_selected);

			btnViewPhotographs
					.setBackgroundResource(R.drawable.selector_view_profile_button_default);

			btnViewFacts.setTextColor(Color.BLACK);
			btnViewLocation.setTextColor(Color.WHITE);
			btnViewPhotographs.setTextColor(Color.BLACK);

			break;
		case PHOTOGRAPHS:
			btnViewFacts
					.setBackgroundResource(R.drawable.selector_view_profile_button_default);

			btnViewLocation
					.setBackgroundResource(R.drawable.selector_view_profile_button_default);

			btnViewPhotographs
					.setBackgroundResource(R.drawable.selector_view_profile_button_selected);

			btnViewFacts.setTextColor(Color.BLACK);
			btnViewLocation.setTextColor(Color.BLACK);
			btnViewPhotographs.setTextColor(Color.WHITE);
			break;
		}

		state = viewState;
	}

	@Override
	public void onDestroyView() {
		fragmentListener.removeBackKeyListener(this);
		// Destroy timer
		volumeMonitor = null;
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		fragmentListener.changeMainTitle(getString(R.string.frag_view_profile_title));
		fragmentListener.viewStateChange(viewState);

		if (volumeMonitor != null) {
			// The volume timer runs only while the fragment is started.
			volumeMonitor.startUpdates();
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stop timer
		if (volumeMonitor != null)
			volumeMonitor.stopUpdates();

		// Stop sound
		if (mediaPlayer != null) {
			// Leaving the screen pauses the sound, and clearing the flag makes the next tap
			// restart from the beginning.
			if (playing) {
				mediaPlayer.pause();
				setVolumeIcon();
			}
			playing = false;
		}
		super.onStop();
	}

	@Override
	public void backKeyPressed() {

		// Rebuilds the panel for the current state without adding a back stack entry.
		fragmentChange(false);
	}
}
