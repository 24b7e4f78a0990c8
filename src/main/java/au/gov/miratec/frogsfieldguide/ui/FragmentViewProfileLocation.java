/*
 * Shows where one frog lives: a distribution map image, distribution text, habitat, conservation
 * status and a tappable link for more information. The frog and change listener are injected by
 * setters before the view is created. onResume reports LOCATION to the parent so the parent can
 * highlight the location tab and record its state.
 */
package au.gov.miratec.frogsfieldguide.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.miratec.frogsfieldguide.AMC.Frog;
import au.gov.miratec.frogsfieldguide.R;

public class FragmentViewProfileLocation extends Fragment {
	// Data
	protected Frog frog;
	protected TextView distributionDescription;
	protected TextView habitat;
	protected TextView conservationStatus;
	protected TextView moreInformation;
	protected ImageView distributionImage;
	// Listeners
	private Activity parentActivity;
	private InterfaceFragmentListener fragmentListener;
	private InterfaceFragmentViewProfileChangeListener profileChangeListener;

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
				R.layout.fragment_view_profile_location, container, false);

		// Find views
		distributionImage = (ImageView) rootView
				.findViewById(R.id.fragment_view_profile_location_distribution_image);

		distributionDescription = (TextView) rootView
				.findViewById(R.id.fragment_view_profile_location_distribution_description);

		habitat = (TextView) rootView
				.findViewById(R.id.fragment_view_profile_location_habitat);

		conservationStatus = (TextView) rootView
				.findViewById(R.id.fragment_view_profile_location_conservation_status);

		moreInformation = (TextView) rootView
				.findViewById(R.id.fragment_view_profile_location_more_information);

		// With no distribution bitmap the image view keeps whatever the layout gives it.
		if (frog.getFrogDistributionImage() != null)
			distributionImage.setImageBitmap(frog.getFrogDistributionImage());

		distributionDescription.setText(frog.getDistributionDescription());
		habitat.setText(frog.getHabitat());
		conservationStatus.setText(frog.getConservationStatus());

		// Add linkify to the moreInformation url element
		moreInformation.setText(frog.getURL());
		// Turns any web address in the text into a tappable link; text holding no address stays
		// plain.
		Linkify.addLinks(moreInformation, Linkify.WEB_URLS);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Tells the parent the location tab is showing; the listener must have been set or this
		// throws NullPointerException.
		profileChangeListener
				.viewProfileChanged(EnumFragmentViewProfileState.LOCATION);
	}

	// Public methods
	// ##############################################
	public void setFrog(Frog frog) {
		// Must be called before onCreateView, which reads the frog's fields directly.
		this.frog = frog;
	}

	public void setInterfaceFragmentViewProfileChangeListener(
			InterfaceFragmentViewProfileChangeListener listener) {
		profileChangeListener = listener;
	}
	// ##############################################
}
