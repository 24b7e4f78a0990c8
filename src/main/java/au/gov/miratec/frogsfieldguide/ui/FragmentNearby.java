/*
 * Shows up to five randomly chosen frogs found near the device's location. The screen has a row of
 * thumbnails, a large image that flips between two children of a view switcher, and the selected
 * frog's common and scientific names on a button that opens its profile. Location updates arrive
 * through initialise or through locationChange, which the activity calls after addMainListener
 * registers the fragment; each rebuilds the matched list and returns the selection to the first
 * frog. A timer moves the selection on every five seconds and wraps to the start, and a thumbnail
 * tap jumps straight to that frog. stripPosition and stripCount are the shared state that every
 * drawing method reads, so the list and those two values must change together.
 */
package au.gov.miratec.frogsfieldguide.ui;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import au.gov.miratec.frogsfieldguide.AMC.ContentDatabase;
import au.gov.miratec.frogsfieldguide.AMC.Frog;
import au.gov.miratec.frogsfieldguide.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

public class FragmentNearby extends Fragment implements InterfaceMainListener {
    /**
     * Built on the first onCreateView and kept when the view is rebuilt; onStart and onStop resume
     * and pause it, and only onDestroy discards it.
     */
    protected FragmentNearbyTimer timer;
    /**
     * Set once the views are found; until then locationChange only stores the new frogs, because
     * redrawing would touch views that are still null.
     */
    protected boolean interfaceCreated = false;

    // ----- Methods to handle updates from location services -----
    public void initialise(final ContentDatabase cd, final Location loc, boolean networkEnabled, boolean gpsEnabled) {
        // The database is stored before it is queried, so this must run before the first
        // locationChange.
        contentDatabase = cd;
        if(loc != null) {
            locationChange(loc, networkEnabled, gpsEnabled);
        } else {
            // With no location the strip counts as empty, so a later updateNearbyInterface shows
            // only the reset, default state.
            stripPosition = 0;
            stripCount = 0;
        }
    }

    /**
     * Rebuilds the list from the database's frogs for this position and keeps the first five after
     * shuffling with a time-based seed, so repeated updates can pick different subsets. A null
     * location is ignored and leaves the current selection as it is; the two enabled flags are not
     * read here.
     */
    @Override
    public void locationChange(final Location loc, boolean networkEnabled, boolean gpsEnabled) {
        if( loc != null ) {
            // Create new array list.
            matchedFrogsNearby = new ArrayList<Frog>();

            if (loc != null) {
                Double longitude = loc.getLongitude();
                Double latitude = loc.getLatitude();

                ArrayList<Frog> filteredList = new ArrayList<Frog>();

                ArrayList<Frog> frogsNearby = contentDatabase.getFrogsNearby(longitude, latitude);

                Collections.shuffle(frogsNearby, new Random(System.nanoTime()));

                // count keeps rising past five, but only the first five shuffled frogs are added;
                // for example, twelve nearby frogs give a strip of five and three give a strip of
                // three.
                int count = 0;
                for (Frog f : frogsNearby) {
                    if (count < 5) {
                        matchedFrogsNearby.add(f);
                    }
                    count++;
                }
            }
            // Every update starts again at the first thumbnail, since the old position could lie
            // past the end of the new list.
            stripPosition = 0;
            stripCount = matchedFrogsNearby.size();

            // Redraws and shows the notice only once the views exist; otherwise onCreateView draws
            // the stored list later.
            if(interfaceCreated) {
                updateNearbyInterface();
                Toast.makeText(parentActivity.getApplicationContext(), "Updated.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ----- Normal lifecycle methods -----
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
        // The activity must implement InterfaceFragmentListener or this cast throws
        // ClassCastException.
        fragmentListener = (InterfaceFragmentListener)parentActivity;
        fragmentListener.viewStateChange(EnumViewState.NEARBY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment_nearby = inflater.inflate(R.layout.fragment_nearby, container, false);
        // From here until onDestroyView removes the registration, the activity can pass location
        // changes to locationChange.
        fragmentListener.addMainListener(this, R.drawable.img_main_title_location);

        profileButton = (RelativeLayout) fragment_nearby.findViewById(R.id.fragment_nearby_button);
        stripContainer = (LinearLayout) fragment_nearby.findViewById(R.id.fragment_nearby_strip_container);

        mainImageA = (ImageView) fragment_nearby.findViewById(R.id.fragment_nearby_main_image_a);
        mainImageB = (ImageView) fragment_nearby.findViewById(R.id.fragment_nearby_main_image_b);
        mainImageSwitcher = (ViewSwitcher) fragment_nearby.findViewById(R.id.fragment_nearby_main_image_container);

        stripImage1 = (ImageView) fragment_nearby.findViewById(R.id.fragment_nearby_strip_image1);
        stripImage2 = (ImageView) fragment_nearby.findViewById(R.id.fragment_nearby_strip_image2);
        stripImage3 = (ImageView) fragment_nearby.findViewById(R.id.fragment_nearby_strip_image3);
        stripImage4 = (ImageView) fragment_nearby.findViewById(R.id.fragment_nearby_strip_image4);
        stripImage5 = (ImageView) fragment_nearby.findViewById(R.id.fragment_nearby_strip_image5);

        commonName = (TextView) fragment_nearby.findViewById(R.id.fragment_nearby_button_common_name);
        scientificName = (TextView) fragment_nearby.findViewById(R.id.fragment_nearby_button_scientific_name);

        // All five thumbnails share one listener, which turns the tapped view's id into a strip
        // index.
        stripImage1.setOnClickListener(stripImageOnClickListener);
        stripImage2.setOnClickListener(stripImageOnClickListener);
        stripImage3.setOnClickListener(stripImageOnClickListener);
        stripImage4.setOnClickListener(stripImageOnClickListener);
        stripImage5.setOnClickListener(stripImageOnClickListener);

        profileButton.setOnClickListener(profileButtonOnClickListener);

        // The flag is set before the first draw so that later location changes redraw the views
        // directly.
        interfaceCreated = true;
        updateNearbyInterface();

        // On the first view the timer is only built here, and onStart, which follows, starts it;
        // the updateNearbyInterface call above could not restart it because it was still null. A
        // rebuilt view reuses the same timer and resets its delay.
        if(timer == null) {
            timer = new FragmentNearbyTimer(new Runnable() {
                public void run() {
                    rotateStripSelection();
                }
            }, 5000);
        } else {
            timer.restartUpdates();
        }

        return fragment_nearby;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views are released, pairing with the registration in
        // onCreateView.
        fragmentListener.removeMainListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The pending rotation is removed from the handler first; clearing the reference makes a
        // recreated view build a new timer.
        if(timer != null) {
            timer.stopUpdates();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state is announced again on return from another screen, because onAttach does not
        // run again then.
        fragmentListener.viewStateChange(EnumViewState.NEARBY);
    }

    @Override
    public void onStart() {
        fragmentListener.changeMainTitle(getString(R.string.frag_nearby_title));

        // Together with onStop, this keeps the strip from rotating while the fragment is not
        // visible.
        if(timer != null) {timer.restartUpdates();}
        super.onStart();
    }

    @Override
    public void onStop() {
        if(timer != null) {timer.stopUpdates();}
        super.onStop();
    }

    // ----- Interface related methods -----
    protected void resetNearbyInterface() {
        // Puts every view back to empty: the default frog in both switcher children, black, blank
        // and hidden thumbnails, and a hidden profile button. updateNearbyInterface then fills in
        // only what the list provides.
        final int unSelectedColour = Color.parseColor(STRIP_UNSELECTED_COLOUR);

        mainImageA.setImageDrawable(parentActivity.getResources().getDrawable(R.drawable.img_default_frog));
        mainImageB.setImageDrawable(parentActivity.getResources().getDrawable(R.drawable.img_default_frog));

        stripImage1.setBackgroundColor(unSelectedColour);
        stripImage2.setBackgroundColor(unSelectedColour);
        stripImage3.setBackgroundColor(unSelectedColour);
        stripImage4.setBackgroundColor(unSelectedColour);
        stripImage5.setBackgroundColor(unSelectedColour);

        stripImage1.setImageDrawable(null);
        stripImage2.setImageDrawable(null);
        stripImage3.setImageDrawable(null);
        stripImage4.setImageDrawable(null);
        stripImage5.setImageDrawable(null);

        stripImage1.setVisibility(View.GONE);
        stripImage2.setVisibility(View.GONE);
        stripImage3.setVisibility(View.GONE);
        stripImage4.setVisibility(View.GONE);
        stripImage5.setVisibility(View.GONE);

        profileButton.setVisibility(View.GONE);
    }

    protected void rotateStripSelection() {
        // Called by the timer every five seconds. For example, with stripCount 3 and stripPosition
        // 2, newPosition becomes 3, which is not below 3, so the selection wraps to 0; an empty
        // strip does nothing.
        if(stripCount > 0) {
            int newPosition = stripPosition + 1;
            if(newPosition >= stripCount) {
                newPosition = 0;
            }
            swapStripSelection(stripPosition, newPosition);
        }
    }

    public void swapStripSelection(final int oldPos, final int newPos) {
        // Unhighlights the old thumbnail, highlights the new one and shows the new frog's names. A
        // newPos at or past stripCount is ignored, so tapping the fourth thumbnail with three
        // frogs changes nothing, and positions outside 0 to 4 reach the default cases and colour
        // no thumbnail.
        final int unSelectedColour = Color.parseColor(STRIP_UNSELECTED_COLOUR);
        final int selectedColour = Color.parseColor(STRIP_SELECTED_COLOUR);

        if(newPos < stripCount) {
            // Reset old values.
            switch(oldPos) {
                case 0:
                    stripImage1.setBackgroundColor(unSelectedColour);
                    break;
                case 1:
                    stripImage2.setBackgroundColor(unSelectedColour);
                    break;
                case 2:
                    stripImage3.setBackgroundColor(unSelectedColour);
                    break;
                case 3:
                    stripImage4.setBackgroundColor(unSelectedColour);
                    break;
                case 4:
                    stripImage5.setBackgroundColor(unSelectedColour);
                    break;
                default:
                    //Do nothing
                    break;
            }
            switch(newPos) {
                case 0:
                    stripImage1.setBackgroundColor(selectedColour);
                    break;
                case 1:
                    stripImage2.setBackgroundColor(selectedColour);
                    break;
                case 2:
                    stripImage3.setBackgroundColor(selectedColour);
                    break;
                case 3:
                    stripImage4.setBackgroundColor(selectedColour);
                    break;
                case 4:
                    stripImage5.setBackgroundColor(selectedColour);
                    break;
                default:
                    //Do nothing
                    break;
            }
            // Stored before the animation and the name lookups, because both read stripPosition.
            stripPosition = newPos;

            // Equal positions skip the image change, which lets updateNearbyInterface use this
            // call to set only the highlight and names.
            if(oldPos != newPos) {
                animateMainImageChange();
            }

            commonName.setText(matchedFrogsNearby.get(stripPosition).getCommonName());
            scientificName.setText(matchedFrogsNearby.get(stripPosition).getScientificName());
        }
    }

    private void animateMainImageChange() {
        // Loads the current frog's first image into whichever switcher child is hidden and then
        // shows that child, so the visible image is never replaced before the switch.
        if(mainImageSwitcher.getDisplayedChild() == 0) {
            mainImageB.setImageBitmap(matchedFrogsNearby.get(stripPosition).getFirstFrogImage());
            mainImageSwitcher.showNext();
        } else {
            mainImageA.setImageBitmap(matchedFrogsNearby.get(stripPosition).getFirstFrogImage());
            mainImageSwitcher.showPrevious();
        }
    }

    private void updateNearbyInterface() {
        // Redraws everything from matchedFrogsNearby. Each of the first stripCount thumbnails gets
        // its frog's first image, scaled to that thumbnail's layout width and height; then the
        // strip and profile button are shown, the main image switches, and stripPosition is
        // highlighted.
        resetNearbyInterface();
        if(stripCount > 0) {

            // The list holds at most five frogs, so cases 0 to 4 cover every index this loop
            // reaches.
            for(int i = 0; i < stripCount; i++) {
                switch (i) {
                    case 0:
                        stripImage1.setImageBitmap(matchedFrogsNearby.get(0).getScaledFirstFrogImage(stripImage1.getLayoutParams().width,stripImage1.getLayoutParams().height));
                        break;
                    case 1:
                        stripImage2.setImageBitmap(matchedFrogsNearby.get(1).getScaledFirstFrogImage(stripImage2.getLayoutParams().width,stripImage2.getLayoutParams().height));
                        break;
                    case 2:
                        stripImage3.setImageBitmap(matchedFrogsNearby.get(2).getScaledFirstFrogImage(stripImage3.getLayoutParams().width,stripImage3.getLayoutParams().height));
                        break;
                    case 3:
                        stripImage4.setImageBitmap(matchedFrogsNearby.get(3).getScaledFirstFrogImage(stripImage4.getLayoutParams().width,stripImage4.getLayoutParams().height));
                        break;
                    case 4:
                        stripImage5.setImageBitmap(matchedFrogsNearby.get(4).getScaledFirstFrogImage(stripImage5.getLayoutParams().width,stripImage5.getLayoutParams().height));
                        break;
                    default:
                        break;
                }
            }

            profileButton.setVisibility(View.VISIBLE);
            stripImage1.setVisibility(View.VISIBLE);
            stripImage2.setVisibility(View.VISIBLE);
            stripImage3.setVisibility(View.VISIBLE);
            stripImage4.setVisibility(View.VISIBLE);
            stripImage5.setVisibility(View.VISIBLE);

            // The main image switches here because the swapStripSelection call below passes equal
            // positions and therefore does not animate.
            animateMainImageChange();

            commonName.setText(matchedFrogsNearby.get(stripPosition).getCommonName());
            scientificName.setText(matchedFrogsNearby.get(stripPosition).getScientificName());
            swapStripSelection(stripPosition, stripPosition);

            // A redraw after a location change resets the delay, so the new first frog stays for a
            // full five seconds.
            if(timer != null) {
                timer.restartUpdates();
            }
        }
    }

    // ----- Members -----
    private Activity parentActivity;
    private InterfaceFragmentListener fragmentListener;

    protected ContentDatabase contentDatabase;
    /**
     * Holds at most five frogs; index i belongs to the thumbnail numbered i + 1, and each location
     * change sets stripCount to its size.
     */
    ArrayList<Frog> matchedFrogsNearby = new ArrayList<Frog>();

    protected Date lastLocationUpdate;
    /**
     * Index of the highlighted frog, from 0 to stripCount - 1 while the strip has frogs.
     */
    protected int stripPosition;
    protected int stripCount;

    protected RelativeLayout profileButton;
    protected ViewSwitcher mainImageSwitcher;
    protected ImageView mainImageA;
    protected ImageView mainImageB;
    protected LinearLayout stripContainer;
    protected ImageView stripImage1;
    protected ImageView stripImage2;
    protected ImageView stripImage3;
    protected ImageView stripImage4;
    protected ImageView stripImage5;
    protected TextView commonName;
    protected TextView scientificName;

    /**
     * Parsed with Color.parseColor on each use: opaque black behind unselected thumbnails, opaque
     * white behind the selected one.
     */
    protected static final String STRIP_UNSELECTED_COLOUR = "#FF000000";
    protected static final String STRIP_SELECTED_COLOUR = "#FFFFFFFF";

    View.OnClickListener profileButtonOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Opens the profile of the frog at stripPosition; the button is shown only when the
            // strip has frogs, so the index is within the list.
            fragmentListener.showProfileFragment(matchedFrogsNearby.get(stripPosition), EnumViewState.NEARBY);
        }
    };

    View.OnClickListener stripImageOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Only the five thumbnails use this listener, so any other id is treated as an error.
            switch(v.getId()) {
                case R.id.fragment_nearby_strip_image1:
                    swapStripSelection(stripPosition, 0);
                    break;
                case R.id.fragment_nearby_strip_image2:
                    swapStripSelection(stripPosition, 1);
                    break;
                case R.id.fragment_nearby_strip_image3:
                    swapStripSelection(stripPosition, 2);
                    break;
                case R.id.fragment_nearby_strip_image4:
                    swapStripSelection(stripPosition, 3);
                    break;
                case R.id.fragment_nearby_strip_image5:
                    swapStripSelection(stripPosition, 4);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown strip image.");
            }
            // After a tap the delay starts over, and the chosen frog stays a full five seconds
            // before rotation resumes.
            if(timer != null) {
                timer.restartUpdates();
            }
        }
    };
}
