/*
 * Shows a fixed HTML page from a raw resource in a WebView with zoom controls off and only
 * vertical scrolling. While it is visible, the activity's title and view state are kept at
 * TRIPLE_APP.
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

public class FragmentTripleApp extends Fragment {

	protected WebView webView;
	private Activity parentActivity;
	private InterfaceFragmentListener fragmentListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
		// Throws ClassCastException unless the hosting activity implements
		// InterfaceFragmentListener.
		fragmentListener = (InterfaceFragmentListener)parentActivity;
		fragmentListener.viewStateChange(EnumViewState.TRIPLE_APP);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_triple_app, container, false);

		webView = (WebView) view.findViewById(R.id.fragment_triple_app_wv);
		
    	webView.getSettings().setBuiltInZoomControls(false);

    	webView.setVerticalScrollBarEnabled(true);
    	webView.setHorizontalScrollBarEnabled(false);

    	// The raw resource text is passed as the page content, declared as UTF-8 HTML with no base
    	// URL.
    	webView.loadDataWithBaseURL(null, Util.readTextFromResource(parentActivity, R.raw.app), "text/html", "utf-8", null);
		
		return view;
	}

	@Override
	public void onStart() {
		fragmentListener.changeMainTitle(getString(R.string.frag_triple_app_title));
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onAttach is skipped when the fragment comes back to the foreground, so the state is set
		// again here.
		fragmentListener.viewStateChange(EnumViewState.TRIPLE_APP);
	}
}
