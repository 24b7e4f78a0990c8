package au.gov.miratec.frogsfieldguide.ui;

import au.gov.miratec.frogsfieldguide.AMC.Frog;

import java.util.ArrayList;

/**
 *
 * This interface will perform actions in the main class from with in the fragment
 *
 */
public interface InterfaceFragmentListener {
    // This will change the default actionbar title to something different
    public void changeMainTitle(String newActionBarTitle);

    // This will show the profile fragment
    public void showProfileFragment(Frog frog, EnumViewState viewState);

    // This will show the browser fragment
    public void showBrowserFragment(ArrayList<Frog> frogList, EnumViewState viewState);

    // This will show the photo fragment
    public void showImageScroller(String imageLocation);

    // Allows other fragments to know the current view state
    public void viewStateChange(EnumViewState viewState);

    // When a back key is detected in a fragment
    public void addBackKeyListener(BackKeyListener backKeyListener);
    /**
     * Registration goes through the host activity, the same object that each fragment casts to
     * this interface in onAttach.
     */
    public void removeBackKeyListener(BackKeyListener backKeyListener);

    // Allows a fragment to register as a main listener
    public void addMainListener(InterfaceMainListener listener, int iconID);
    /**
     * The icon is given only when registering; removal takes the listener alone.
     */
    public void removeMainListener(InterfaceMainListener interfaceMainListener);
}
