/*
 * Shows a fixed HTML page, read from a raw resource, in a WebView with zoom controls off and only
 * vertical scrolling. While it is on screen, the activity's title and view state are kept at
 * TRIPLE_CONSERVATION.
 */
package au.gov.miratec.frogsfieldguide.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import au.gov.miratec.frogsfieldguide.R;
import au.gov.miratec.frogsfieldguide.util.Util;

public class FragmentTripleConservation extends Fragment {

	protected WebView webView;
	private Activity parentActivity;
	private InterfaceFragmentListener fragmentListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
		// The hosting activity must implement InterfaceFragmentListener, or this cast throws
		// ClassCastException.
		fragmentListener = (InterfaceFragmentListener)parentActivity;
		fragmentListener.viewStateChange(EnumViewState.TRIPLE_CONSERVATION);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_triple_conservation, container, false);
		
		webView = (WebView) view.findViewById(R.id.fragment_triple_conservation_wv);
		
    	webView.getSettings().setBuiltInZoomControls(false);

    	webView.setVerticalScrollBarEnabled(true);
    	webView.setHorizontalScrollBarEnabled(false);

    	// The resource text is loaded directly as the page, declared as UTF-8 HTML and given no
    	// base URL.
    	webView.loadDataWithBaseURL(null, Util.readTextFromResource(parentActivity, R.raw.conservation), "text/html", "utf-8", null);

		return view;
	}

	@Override
	public void onStart() {
		// The title is set before super.onStart, each time the fragment becomes visible.
		fragmentListener.changeMainTitle(getString(R.string.frag_triple_conservation_title));
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the state again on return to the foreground, when onAttach does not run.
		fragmentListener.viewStateChange(EnumViewState.TRIPLE_CONSERVATION);
	}
}
