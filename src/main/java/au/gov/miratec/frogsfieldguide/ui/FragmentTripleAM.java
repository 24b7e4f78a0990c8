/*
 * Shows a fixed HTML page, read from a raw resource, in a WebView with zoom controls off and only
 * vertical scrolling. While the page is on screen, the activity's title and view state are kept at
 * TRIPLE_AM.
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

public class FragmentTripleAM extends Fragment {

	protected WebView webView;
	private Activity parentActivity;
	private InterfaceFragmentListener fragmentListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
		// The activity must implement InterfaceFragmentListener or this cast throws
		// ClassCastException.
		fragmentListener = (InterfaceFragmentListener)parentActivity;
		fragmentListener.viewStateChange(EnumViewState.TRIPLE_AM);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_triple_am, container, false);
		
		webView = (WebView) view.findViewById(R.id.fragment_triple_am_wv);
		
    	webView.getSettings().setBuiltInZoomControls(false);

    	webView.setVerticalScrollBarEnabled(true);
    	webView.setHorizontalScrollBarEnabled(false);

    	// The resource text itself is the page, with no base URL, declared as UTF-8 HTML.
    	webView.loadDataWithBaseURL(null, Util.readTextFromResource(parentActivity, R.raw.am), "text/html", "UTF-8", null);

		return view;
	}

	@Override
	public void onStart() {
		fragmentListener.changeMainTitle(getString(R.string.frag_triple_am_title));
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the state again when this fragment returns to the foreground, because onAttach does
		// not run again then.
		fragmentListener.viewStateChange(EnumViewState.TRIPLE_AM);
	}
}
