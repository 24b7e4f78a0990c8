/*
 * Shows the text facts for one frog (description, size range, family, breeding behaviour and call
 * description) inside the profile panel. The frog and the change listener must both be set before
 * the view is created and resumed, because onCreateView reads the frog and onResume calls the
 * listener. Each resume reports FACTS to the parent, which highlights the facts tab and records
 * the state.
 */
package au.gov.miratec.frogsfieldguide.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.gov.miratec.frogsfieldguide.AMC.Frog;
import au.gov.miratec.frogsfieldguide.R;

public class FragmentViewProfileFacts extends Fragment {
	// Data
	protected Frog frog;
	protected TextView frogDescription;
	protected TextView frogSizeRange;
	protected TextView frogFamily;
	protected TextView frogBreedingBehaviour;
	protected TextView frogCallDescription;
	// Interfaces
	private Activity parentActivity;
	private InterfaceFragmentListener fragmentListener;
	private InterfaceFragmentViewProfileChangeListener profileChangeListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
		// The cast throws ClassCastException if the host activity does not implement
		// InterfaceFragmentListener.
		fragmentListener = (InterfaceFragmentListener) parentActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_view_profile_facts, container, false);

		// Find views
		frogDescription = (TextView) rootView
				.findViewById(R.id.fragment_view_profile_facts_description);
		frogSizeRange = (TextView) rootView
				.findViewById(R.id.fragment_view_profile_facts_size_range);
		frogFamily = (TextView) rootView
				.findViewById(R.id.fragment_view_profile_facts_family);
		frogBreedingBehaviour = (TextView) rootView
				.findViewById(R.id.fragment_view_profile_facts_breeding_and_behaviour);
		frogCallDescription = (TextView) rootView
				.findViewById(R.id.fragment_view_profile_facts_call_description);

		// Setup text
		String frogSizeRangeString = String.valueOf(frog.getSizeMin())
				+ " - " + String.valueOf(frog.getSizeMax())
				+ "mm";

		frogDescription.setText(frog.getDescription());
		// Built from the two size bounds, e.g. a minimum of 30 and a maximum of 50 give "30 -
		// 50mm".
		frogSizeRange.setText(frogSizeRangeString);
		frogFamily.setText(frog.getFamily());
		frogBreedingBehaviour.setText(frog.getBreedingBehaviour());
		frogCallDescription.setText(frog.getCommunicationDescription());

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including a return from another screen, so the parent's tabs
		// always match this child; with no listener set this throws NullPointerException.
		profileChangeListener
				.viewProfileChanged(EnumFragmentViewProfileState.FACTS);
	}

	// Public methods
	// ##############################################
	public void setFrog(Frog frog) {
		// Must be called before the view is created, since onCreateView reads every text from it.
		this.frog = frog;
	}

	public void setInterfaceFragmentViewProfileChangeListener(
			InterfaceFragmentViewProfileChangeListener listener) {
		// Must be set before onResume, which calls it without a null check.
		profileChangeListener = listener;
	}
	// ##############################################
}
