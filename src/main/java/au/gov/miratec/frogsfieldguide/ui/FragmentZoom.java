package au.gov.miratec.frogsfieldguide.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import au.gov.miratec.frogsfieldguide.R;

/**
 *
 * This fragment will be used to zoom into frog pictures
 *
 */
public class FragmentZoom extends Fragment {
    // Parent interface
    private InterfaceFragmentListener listener;

    // Store the parent activity
    private Activity parentActivity;

    // The location of the webpage
    protected String location;

    // The WebView
    protected WebView webView;

    // Store away our parent
    @Override
    public void onAttach(Activity activity) {
        // Call the super method
        super.onAttach(activity);

        // Check that the activity implements our listener
        try {
            // Store the parent activity
            parentActivity = activity;

            // Store the listener
            listener = (InterfaceFragmentListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity named, so a host that does not implement
            // InterfaceFragmentListener fails as soon as it attaches.
            throw new ClassCastException(activity.toString() + "must implement Listener.");
        }
    }

    /**
     * A location set before the view exists is loaded here; one set afterwards is loaded straight
     * away by setLocation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_zoom, container,
                               false);

        // Find the web page
        webView = (WebView)rootView.findViewById(R.id.fragment_zoom_wv);

        // Try and make it black
        webView.setBackgroundColor(Color.BLACK);

        // Allow zooming
        WebSettings settings = webView.getSettings();
        // Built-in zoom controls give pinch zooming over the picture page.
        settings.setBuiltInZoomControls(true);

        // Show scrollbars
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        // Check to see if we were given a location
        if (location != null) {
            webView.loadUrl(location);
        }

        return rootView;
    }

    // This allows us to set the location of the webpage
    public void setLocation(String location) {
        // Store the location
        this.location = "file://" + location;

        // Check for webview
        if (webView != null) {
            webView.loadUrl(this.location);
        }
    }
}
