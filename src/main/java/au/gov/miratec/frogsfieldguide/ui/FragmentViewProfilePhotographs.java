/*
 * Shows a frog's photographs in a swipeable pager with a row of dot indicators under it, one dot
 * per photograph. A page change, from a swipe or from onResume, goes through handlePageChange,
 * which stores the index, highlights the matching dot and reports the index to the parent. The
 * parent passes its last known index in through setPhotograph before the view is built, and
 * onCreateView resets a negative index to photo 0. All three setters must be called before the
 * view is created, or the pager setup and page handling throw NullPointerException.
 */
package au.gov.miratec.frogsfieldguide.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.gov.miratec.frogsfieldguide.AMC.Frog;
import au.gov.miratec.frogsfieldguide.R;

import java.util.LinkedList;

public class FragmentViewProfilePhotographs extends Fragment {
	// Data
	protected Frog frog;
	/**
	 * Index of the page shown; -1 means none chosen yet.
	 */
	protected int displayedPhotograph = -1;
	protected int photographCount = -1;
	/**
	 * One plain view per pager page, in page order, so a dot's list index equals its page index.
	 */
	protected LinkedList<View> positionIndicators = new LinkedList<View>();
	// Interface
	private Activity parentActivity;
	private InterfaceFragmentListener fragmentListener;
	private InterfaceFragmentViewProfileChangeListener profileChangeListener;
	protected InterfaceFragmentViewProfilePhotographsPhotographChangeListener photographChangeListener;
	// UI
	protected ViewPager viewPager;
	protected LinearLayout positionIndicatorContainer;

	// ###########################################################
	// Listeners
	// ###########################################################

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position,
				float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Only page selection matters here; scroll progress is ignored.
			handlePageChange(position);
		}
	}; // Page change listener

	// ###########################################################
	// Protected methods
	// ###########################################################

	protected void handlePageChange(int position) {
		// Highlights the dot for the position and resets the rest, e.g. with 3 dots and position
		// 1, dot 1 gets circle_selected and dots 0 and 2 get circle_default. Then it tells the
		// parent the new index.
		displayedPhotograph = position;

		int count = positionIndicators.size();

		// Change images to represent changed position
		for (int i = 0; i < count; i++) {
			if (i == displayedPhotograph) {
				positionIndicators
						.get(i)
						.setBackgroundDrawable(
								parentActivity.getResources().getDrawable(
										R.drawable.circle_selected));
			} else {
				positionIndicators
						.get(i)
						.setBackgroundDrawable(
								parentActivity.getResources().getDrawable(
										R.drawable.circle_default));
			}
		}

		photographChangeListener.photoChanged(position);
	}

	// ###########################################################
	// Overides
	// ###########################################################

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
		fragmentListener = (InterfaceFragmentListener) parentActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_view_profile_photographs, container, false);

		// UI
		// Pager

		viewPager = (ViewPager) rootView
				.findViewById(R.id.fragment_view_profile_photographs_pager);

		// The adapter is fed the frog's image file names and captions; its count sets how many
		// dots are made.
		viewPager.setAdapter(new PhotographStatePagerAdaptor(frog
				.getImageFileNames(), frog.getImageCaptions(),
				getChildFragmentManager()));

		viewPager.setOnPageChangeListener(onPageChangeListener);

		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);

		int count = viewPager.getAdapter().getCount();

		// Create Image Position indicators

		positionIndicatorContainer = (LinearLayout) rootView
				.findViewById(R.id.fragment_view_profile_photographs_position_container);

		// Converts 20 dp to pixels for the current screen, e.g. at density 2.0 the dot is 40 px
		// and the 5 dp margin becomes 10 px.
		int size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, parentActivity
						.getResources().getDisplayMetrics());

		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, parentActivity
						.getResources().getDisplayMetrics());

		// One shared set of layout params gives every dot the same size and margins.
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(size, size);
		lps.setMargins(margin, margin, margin, margin);

		// With zero photographs, no dots are added, and later dot repaints do nothing. Dots of an
		// earlier view of this fragment are dropped.
		positionIndicators.clear();
		for (int i = 0; i < count; i++) {
			View v = new View(rootView.getContext());

			v.setLayoutParams(lps);

			positionIndicators.add(v);

			positionIndicatorContainer.addView(v);
		}

		// A negative index, such as the parent's initial -1, is reset to photo 0; a stored index
		// such as 2 out of 4 photos is kept.
		if (displayedPhotograph < 0
				|| displayedPhotograph > viewPager.getAdapter()
						.getCount()) {
			displayedPhotograph = 0;
			viewPager.setCurrentItem(displayedPhotograph);
		} else {
			viewPager.setCurrentItem(displayedPhotograph);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		profileChangeListener
				.viewProfileChanged(EnumFragmentViewProfileState.PHOTOGRAPHS);

		// Repaints the dots and reports the index to the parent on every resume, not only when the
		// user swipes.
		handlePageChange(displayedPhotograph);
	}

	// Interface Setup
	// ###########################################################
	public void setFrog(Frog frog) {
		this.frog = frog;
	}

	public void setInterfaceFragmentViewProfileChangeListener(
			InterfaceFragmentViewProfileChangeListener listener) {
		profileChangeListener = listener;
	}

	public void setInterfaceFragmentViewProfilePhotographsPhotographChangeListener(
			InterfaceFragmentViewProfilePhotographsPhotographChangeListener listener) {
		photographChangeListener = listener;
	}

	public void setPhotograph(int newPosition) {
		// Only stored here; onCreateView checks the range and moves the pager.
		this.displayedPhotograph = newPosition;
	}
	// ###########################################################
}
