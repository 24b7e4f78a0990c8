/*
 * Runs the app's single screen: a fragment panel with a bottom navigation bar, a title bar with an
 * optional action button, and a popup menu for the triple button. onCreate shows a non-cancelable
 * splash dialog and starts AMContentLoader, whose callbacks write progress text into the dialog
 * until AMContentLoaded stores the database, installs FragmentNearby and dismisses the splash.
 * Until then contentDatabase is null, so any fragment built earlier gets null. Location fixes from
 * the network and GPS providers are kept in lastLocation and pushed to registered
 * InterfaceMainListener objects, and fragments report view-state changes back so the matching
 * navigation button is highlighted.
 */
package au.gov.miratec.frogsfieldguide;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import au.gov.miratec.frogsfieldguide.AMC.AMContentLoader;
import au.gov.miratec.frogsfieldguide.AMC.ContentDatabase;
import au.gov.miratec.frogsfieldguide.AMC.EnumAMContentLoaderState;
import au.gov.miratec.frogsfieldguide.AMC.Frog;
import au.gov.miratec.frogsfieldguide.AMC.InterfaceAMContentLoaderListener;
import au.gov.miratec.frogsfieldguide.ui.BackKeyListener;
import au.gov.miratec.frogsfieldguide.ui.EnumViewState;
import au.gov.miratec.frogsfieldguide.ui.FragmentBrowse;
import au.gov.miratec.frogsfieldguide.ui.FragmentExplore;
import au.gov.miratec.frogsfieldguide.ui.FragmentNearby;
import au.gov.miratec.frogsfieldguide.ui.FragmentTripleAM;
import au.gov.miratec.frogsfieldguide.ui.FragmentTripleApp;
import au.gov.miratec.frogsfieldguide.ui.FragmentTripleConservation;
import au.gov.miratec.frogsfieldguide.ui.FragmentViewProfile;
import au.gov.miratec.frogsfieldguide.ui.FragmentZoom;
import au.gov.miratec.frogsfieldguide.ui.InterfaceFragmentListener;
import au.gov.miratec.frogsfieldguide.ui.InterfaceMainListener;
import au.gov.miratec.frogsfieldguide.util.Util;

import java.util.ArrayList;

/**
 * Acts as loader listener, fragment host callback and location listener at once, so the loader,
 * the fragments and LocationManager all call back into this one instance.
 */
public class Main extends FragmentActivity implements InterfaceAMContentLoaderListener, InterfaceFragmentListener, LocationListener {


    /**
     * Starts as NEARBY to match the first fragment AMContentLoaded shows; viewStateChange reads it
     * to find which button to un-highlight.
     */
    protected EnumViewState currentViewState = EnumViewState.NEARBY;

    //Buttons
    protected Button btnNearby, btnBrowse, btnExplore, btnTriple; //bottom buttons
    /**
     * Hidden in onCreate and shown only while at least one main listener is registered.
     */
    protected ImageButton btnAction; //Top Right Button
    protected TextView txtTitle; //Top Title

    //Resource IDs for Backgrounds
    protected int id_selector_main_nav_button_default;
    /**
     * Filled in onCreate by looking up drawables by name, so a misspelt name yields 0 rather than
     * a compile error.
     */
    protected int id_selector_main_nav_button_current;

    /**
     * Notified in registration order after the default back handling has run.
     */
    protected ArrayList<BackKeyListener> backKeyListeners = new ArrayList<BackKeyListener>();

    //Popup used for Triple menu
    private PopupWindow menuPopup;
    /**
     * These live inside the popup's own layout, not the activity layout, so they are found through
     * the popup's content view.
     */
    private Button btnConservation, btnAM, btnApp;

    //SplashScreen
    protected Dialog splashScreen;
    /**
     * Assigned in showSplashScreen before the loader starts, because every progress callback
     * writes to it.
     */
    protected TextView splashScreenProgress;

    //Main Database
    protected ContentDatabase contentDatabase = null;

    //Location Stuff
    protected LocationManager locationManager;
    /**
     * Both flags are re-read in onCreate and onResume and changed by the provider enable/disable
     * callbacks; they decide which providers get update requests.
     */
    protected Boolean gpsEnabled = false;
    protected Boolean networkEnabled = false;
    /**
     * Most recent fix from either provider; stays null until a fix or a cached last-known location
     * arrives.
     */
    protected Location lastLocation;
    /**
     * Set when no provider is enabled; the next fix is then pushed to every main listener once and
     * the flag is cleared.
     */
    protected Boolean possibleFirstLocation = false;


    //Main Listeners (currently for location changes)
    protected ArrayList<InterfaceMainListener> mainListeners = new ArrayList<InterfaceMainListener>();


    @Override
    public void addBackKeyListener(BackKeyListener backKeyListener) {
        backKeyListeners.add(backKeyListener);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * The list is never empty after add, so every registration shows the action button and
     * replaces its icon; the most recent registrant's icon is the one shown.
     */
    @Override
    public void addMainListener(InterfaceMainListener mainListener, int iconID) {
        mainListeners.add(mainListener);
        if (mainListeners.size()>0){
            btnAction.setImageDrawable(getResources().getDrawable(iconID));
            btnAction.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void AMContentDownloadExtractionProgressUpdate(int progressCount) {
        // %02d pads to two digits: 7 gives "(07) Extracting updates...", while 123 gives "(123)
        // ..." with no truncation.
        splashScreenProgress.setText(String.format("(%02d) Extracting updates...",progressCount));
    }
    @Override
    public void AMContentDownloadProgressUpdate(int progressCount) {
        splashScreenProgress.setText(String.format("(%02d) Downloading updates...",progressCount));
    }
    @Override
    public void AMContentInitialExtractionProgressUpdate(int progressCount) {
        splashScreenProgress.setText(String.format("(%02d) Initialising...",progressCount));
    }
    /**
     * Final loader callback; the database kept here is the one the navigation buttons later hand
     * to new fragments.
     */
    @Override
    public void AMContentLoaded(ContentDatabase contentDatabase) {
        this.contentDatabase = contentDatabase;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FragmentNearby shownFragment = new FragmentNearby();


        // lastLocation may still be null here if no provider had a cached fix, so FragmentNearby
        // gets the provider flags to judge that case.
        shownFragment.initialise(this.contentDatabase,lastLocation,networkEnabled,gpsEnabled);


        // Not added to the back stack, so pressing back from this first screen leaves the activity
        // rather than returning to an empty panel.
        ft.replace(R.id.main_fragment_panel, shownFragment);

        // The loader may finish after the activity has saved its state, e.g. while it is in the
        // background; the first screen is still shown when it comes back.
        ft.commitAllowingStateLoss();
        // Dismissed only after the first fragment is queued, so the splash covers the panel until
        // content is ready.
        removeSplashScreen();
    }
    @Override
    public void AMContentLoadProgressUpdate(int progressCount) {
        splashScreenProgress.setText(String.format("(%02d) Loading...",progressCount));
    }
    /**
     * Each loader state gets fixed text; any state not listed falls to default and leaves the
     * previous text in place.
     */
    @Override
    public void AMContentStateChange(EnumAMContentLoaderState newState) {
        switch (newState){
            case CLEANING:
                splashScreenProgress.setText("Removing old content...");
                break;
            case CHECK_FIRST_RUN:
                splashScreenProgress.setText("Initialising...");
                break;
            case CHECK_UPDATES:
                splashScreenProgress.setText("Checking for updates...");
                break;
            case DOWNLOADING_UPDATES:
                splashScreenProgress.setText("Downloading updates...");
                break;
            case EXTRACTING_UPDATES:
                splashScreenProgress.setText("Extracting updates...");
                break;
            case LOADING_DATABASE:
                splashScreenProgress.setText("Loading content...");
                break;
            default:
                break;

        }
    }

    @Override
    public void changeMainTitle(String mainTitle) {
        txtTitle.setText(mainTitle);
    }
    @Override
    public void onBackPressed(){
        // Default handling runs first, popping the fragment back stack or finishing the activity,
        // and only then are listeners told; they are told even when the stack was empty.
        super.onBackPressed();
        for (BackKeyListener backKeyListener : backKeyListeners){
            if (backKeyListener != null)
            {
                backKeyListener.backKeyPressed();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is set before the splash starts and before views are looked
        // up, and the splash must exist before the loader's first callback.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        showSplashScreen();


        // Makes the hardware volume keys adjust the media stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //connect references with resource IDs
        btnNearby = (Button) findViewById(R.id.btn_main_nav_nearby);
        btnBrowse = (Button) findViewById(R.id.btn_main_nav_browse);
        btnExplore = (Button) findViewById(R.id.btn_main_nav_explore);
        btnTriple = (Button) findViewById(R.id.btn_main_nav_triple);
        btnAction = (ImageButton) findViewById(R.id.btn_main_title_action);
        txtTitle = (TextView) findViewById(R.id.txt_main_title);


        //Resource IDs for Backgrounds
        id_selector_main_nav_button_default = getResources().getIdentifier("selector_main_nav_button_default", "drawable", getApplication().getPackageName());
        id_selector_main_nav_button_current = getResources().getIdentifier("selector_main_nav_button_current", "drawable", getApplication().getPackageName());

        //Set up the Popup for the Triple Menu. Params set based on screen type
        View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_menu, null, false);
        // Base popup size is 225 by 144 scaled by density and a screen-type factor: at density 2.0
        // a phone gets 450x288 pixels, a 7-inch tablet 675x432 and a 10-inch tablet 900x576; an
        // unrecognised screen_type leaves 225x144 raw pixels.
        int popHeight = 144;
        int popWidth = 225;
        float density = getResources().getDisplayMetrics().density;
        if (getString(R.string.screen_type).equals("phone")) {
           popWidth = (int) (popWidth * density);
           popHeight = (int) (popHeight * density);
        }else if (getString(R.string.screen_type).equals("7-inch-tablet")) {
            // The width multiplies as double and the height as float; both are truncated toward
            // zero by the int cast.
            popWidth = (int) (popWidth * 1.5 * density);
            popHeight = (int) (popHeight * 1.5f * density);
        }else if (getString(R.string.screen_type).equals("10-inch-tablet")) {
            popWidth = (int) (popWidth * 2 * density);
            popHeight = (int) (popHeight * 2 * density);
        }
        menuPopup = new PopupWindow(layout, popWidth, popHeight);

        // Focusable and outside-touchable, together with a background drawable, let a tap outside
        // the popup or the back key close it.
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_nav_button_default));

        //Set Triple popup buttons
        btnConservation = (Button) menuPopup.getContentView().findViewById(R.id.btn_main_menu_conservation);
        btnAM = (Button) menuPopup.getContentView().findViewById(R.id.btn_main_menu_am);
        btnApp = (Button) menuPopup.getContentView().findViewById(R.id.btn_main_menu_app);

        //Connect button listeners
        btnNearby.setOnClickListener(this.btnOnClickListener);
        btnBrowse.setOnClickListener(this.btnOnClickListener);
        btnExplore.setOnClickListener(this.btnOnClickListener);
        btnTriple.setOnClickListener(this.btnTripleOnClickListener);
        btnAction.setOnClickListener(this.btnActionOnClickListener);
        btnConservation.setOnClickListener(this.btnOnClickListener);
        btnAM.setOnClickListener(this.btnOnClickListener);
        btnApp.setOnClickListener(this.btnOnClickListener);

        btnAction.setVisibility(View.GONE);

        // Acquire a reference to the system Location Manager
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The flags read here decide both which providers get update requests and whether the
        // enable-location dialog is shown.
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (networkEnabled)
        {
            // Requests updates at most every 1000 ms and only after moving at least 1 metre,
            // delivered to onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER
                    , 1000
                    , 1
                    , this);
        }
        if (gpsEnabled)
        {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER
                    , 1000
                    , 1
                    , this);
        }

        // With both providers off there is no fix to hand out, so the user is prompted and the
        // first later fix will be pushed to listeners.
        if (!networkEnabled && !gpsEnabled)
        {
            Util.showLocationEnableDialog(this);
            possibleFirstLocation = true;
        }
        else
        {
            // The network cache is read before GPS, so when both have a cached fix the GPS one is
            // what lastLocation ends up holding.
            if (networkEnabled){
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (networkLocation!=null){
                    lastLocation = networkLocation;
                    // possibleFirstLocation is still false at this point in onCreate, so this call
                    // only records the fix and notifies no one.
                    onLocationChanged(networkLocation);
                }
            }

            if (gpsEnabled){
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gpsLocation!=null){
                    lastLocation = gpsLocation;
                    onLocationChanged(gpsLocation);
                }
            }
        }




    }
    /**
     * Every fix replaces lastLocation, but listeners are pushed only the first fix after a start
     * with no provider enabled; otherwise they receive lastLocation when the action button is
     * pressed.
     */
    @Override
    public void onLocationChanged(Location location)
    {


        lastLocation = location;
        if (possibleFirstLocation)
        {
            for (InterfaceMainListener mainListener : mainListeners) {
                if (mainListener != null)
                {
                    mainListener.locationChange(lastLocation, networkEnabled, gpsEnabled);
                }
            }

            possibleFirstLocation = false;
        }


    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops all provider updates while in the background; onResume registers them again.
        locationManager.removeUpdates(this);

    }

    /**
     * Drops every registration, clears the flag of the provider that went off and re-registers
     * what remains; a provider name other than network or GPS changes no flag but still causes
     * re-registration.
     */
    @Override
    public void onProviderDisabled(String provider)
    {

        locationManager.removeUpdates(this);
        if (provider.equals(LocationManager.NETWORK_PROVIDER))
        {
            networkEnabled = false;
        }
        else if (provider.equals(LocationManager.GPS_PROVIDER))
        {
            gpsEnabled = false;
        }
        if (networkEnabled)
        {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER
                    , 1000
                    , 1
                    , this);
        }
        if (gpsEnabled)
        {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER
                    , 1000
                    , 1
                    , this);
        }
    }
    /**
     * Same drop-and-re-register pattern as onProviderDisabled, but setting the flag, so after
     * enabling GPS with network already on both providers are requested again.
     */
    @Override
    public void onProviderEnabled(String provider)
    {

        locationManager.removeUpdates(this);
        if (provider.equals(LocationManager.NETWORK_PROVIDER))
        {
            networkEnabled = true;
        }
        else if (provider.equals(LocationManager.GPS_PROVIDER))
        {
            gpsEnabled = true;
        }
        if (networkEnabled)
        {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER
                    , 1000
                    , 1
                    , this);
        }
        if (gpsEnabled)
        {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER
                    , 1000
                    , 1
                    , this);
        }
    }
    /**
     * Runs after onCreate and after every return to the foreground; flags and requests are rebuilt
     * because settings may have changed while paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        locationManager =(LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.i("onResume","Run");
        if (networkEnabled)
        {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER
                , 1000
                , 1
                , this);
        }
        if (gpsEnabled)
        {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER
                , 1000
                , 1
                , this);
        }
        try{

        // Unlike onCreate, no dialog is shown here; the flag only ensures the next fix reaches the
        // listeners.
        if (!networkEnabled && !gpsEnabled)
        {

            possibleFirstLocation = true;
        }
        else
        {
            // Cached fixes pass through onLocationChanged: if a start with both providers off left
            // possibleFirstLocation true and the user has since enabled GPS with a cached fix,
            // that fix is pushed to the listeners here and the flag is cleared.
            if (networkEnabled){
                Log.i("networkEnabled","Runn");
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (networkLocation != null)
                {
                    lastLocation = networkLocation;
                    onLocationChanged(networkLocation);
                }
            }

            if (gpsEnabled){
                Log.i("gpsEnabled","Run");
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gpsLocation!=null){
                    lastLocation = gpsLocation;
                    onLocationChanged(gpsLocation);
                }
            }


            try{
                // lastLocation can still be null when neither enabled provider had a cached fix;
                // the resulting exception is caught and logged instead.
                Log.i("lastLocation",lastLocation.toString());
            }catch (Exception e){
                Log.i("lastLocationError",""+e);
            }
        }
        }catch(Exception e){
            Log.i("lastLocation Exception",""+e);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void removeBackKeyListener(BackKeyListener backKeyListener) {
        backKeyListeners.remove(backKeyListener);
    }
    /**
     * Hides the action button once the last listener is removed; removing an object that was never
     * added changes nothing.
     */
    @Override
    public void removeMainListener(InterfaceMainListener mainListener) {
        mainListeners.remove(mainListener);
        if (mainListeners.size()==0)
        {
            btnAction.setVisibility(View.GONE);
        }
    }
    /**
     * Safe to call more than once: the field is nulled after dismiss, so later calls do nothing.
     */
    protected void removeSplashScreen(){
        if (splashScreen != null)
        {
            splashScreen.dismiss();
            splashScreen = null;
        }
    }
    /**
     * Builds the browse screen from a ContentDatabase made of the given list rather than the full
     * contentDatabase, and passes on the calling state.
     */
    @Override
    public void showBrowserFragment(ArrayList<Frog> frogsforList, EnumViewState callingState) {

        //Add Fragment
        FragmentBrowse shownFragment = new FragmentBrowse();

        shownFragment.initialise(new ContentDatabase(frogsforList), callingState);

        //Replace View with Fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The four fade animations cover enter, exit and the reverse pair used when back pops this
        // transaction.
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.main_fragment_panel, shownFragment);
        // Added to the back stack so back returns to the fragment that was showing before.
        ft.addToBackStack(null);
        ft.commit();
    }
    @Override
    public void showImageScroller(String frogImageFile) {

        //Add Fragment
        FragmentZoom shownFragment = new FragmentZoom();

        // The image path is set before the transaction commits, so it is in place before the
        // fragment's views are created.
        shownFragment.setLocation(frogImageFile);

        //Replace View with Fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.main_fragment_panel, shownFragment);
        ft.addToBackStack(null);
        ft.commit();

    }
    protected void showLocationDialog(){
        Util.showLocationEnableDialog(this);
    }

    @Override
    public void showProfileFragment(Frog selectedFrog, EnumViewState callingState) {

        //Add Fragment
        FragmentViewProfile shownFragment = new FragmentViewProfile();

        // callingState is handed to the profile so it knows which screen opened it.
        shownFragment.initialise(selectedFrog, callingState);

        //Replace View with Fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.main_fragment_panel, shownFragment);
        ft.addToBackStack(null);
        ft.commit();
    }
    /**
     * Builds and shows the splash, then starts the content loader, passing this activity for both
     * constructor arguments so its listener callbacks come back here.
     */
    protected void showSplashScreen(){
        //Set up Splash Screen
        splashScreen = new Dialog(this, R.style.splashscreen);
        splashScreen.setContentView(R.layout.splashscreen);
        // Not cancelable, so the back key cannot dismiss the splash; only removeSplashScreen does.
        splashScreen.setCancelable(false);
        splashScreen.show();
        splashScreenProgress = (TextView)splashScreen.findViewById(R.id.splashScreenProgress);
        AMContentLoader contentLoader = new AMContentLoader(this,this);
        contentLoader.execute("Test");
    }
    /**
     * The old button is reset before the new one is highlighted, so when both are the same button,
     * such as TRIPLE_AM to TRIPLE_APP, it stays highlighted.
     */
    protected void updateBtnBg(Button currBtn, Button nextBtn){
        currBtn.setBackgroundResource(id_selector_main_nav_button_default);
        nextBtn.setBackgroundResource(id_selector_main_nav_button_current);
    }
    /**
     * Reached through InterfaceFragmentListener; maps the current and new states to buttons, with
     * all four TRIPLE states sharing btnTriple.
     */
    @Override
    public void viewStateChange(EnumViewState newState) {

        Button oldBtn, newBtn;
        switch (currentViewState){
            case NEARBY: oldBtn = btnNearby;
                break;
            case BROWSE: oldBtn = btnBrowse;
                break;
            case EXPLORE: oldBtn = btnExplore;
                break;
            case TRIPLE_AM: oldBtn = btnTriple;
                break;
            case TRIPLE_APP: oldBtn = btnTriple;
                break;
            case TRIPLE_CONNECT: oldBtn = btnTriple;
                break;
            case TRIPLE_CONSERVATION: oldBtn = btnTriple;
                break;
            // Throws before currentViewState is touched, so an unmapped state leaves both the
            // state and the button backgrounds unchanged.
            default:  throw new UnsupportedOperationException("Unsupported old ViewState");
        }
        switch (newState){
            case NEARBY: newBtn = btnNearby;
                break;
            case BROWSE: newBtn = btnBrowse;
                break;
            case EXPLORE: newBtn = btnExplore;
                break;
            case TRIPLE_AM: newBtn = btnTriple;
                break;
            case TRIPLE_APP: newBtn = btnTriple;
                break;
            case TRIPLE_CONNECT: newBtn = btnTriple;
                break;
            case TRIPLE_CONSERVATION: newBtn = btnTriple;
                break;
            default:  throw new UnsupportedOperationException("Unsupported new ViewState");
        }
        // Updated only here, so the click listener's same-state checks depend on fragments
        // reporting their state through this method.
        currentViewState = newState;
        updateBtnBg(oldBtn,newBtn);
    }



    /*Button Listeners*/
    View.OnClickListener btnTripleOnClickListener = new View.OnClickListener() {

        // Toggles the menu: a second press on the triple button closes it.
        public void onClick(View view) {
            //If the popup is visible then hide it else show it
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            } else {
                View mainBottomPanelView = findViewById(R.id.main_bottom_panel);
                // Anchored bottom-right of main_panel and raised by the bottom bar's measured
                // height, so it sits just above the navigation bar; the x offset is 0.
                menuPopup.showAtLocation((View) findViewById(R.id.main_panel), Gravity.BOTTOM | Gravity.RIGHT, 0, mainBottomPanelView.getMeasuredHeight());
            }
        }
    };

    View.OnClickListener btnActionOnClickListener = new View.OnClickListener() {

        // With any provider on, every listener gets lastLocation, which may still be null; with
        // both off the user is prompted to enable location instead.
        public void onClick(View view) {
            if (networkEnabled || gpsEnabled)
            {
                for (InterfaceMainListener mainListener : mainListeners) {
                    //fires Main Listeners
                    if (mainListener != null)
                    {
                        mainListener.locationChange(lastLocation, networkEnabled, gpsEnabled);
                    }
                }
            }
            else
            {
                showLocationDialog();
            }

        }
    };

    View.OnClickListener btnOnClickListener = new View.OnClickListener() {

        // Picks a new fragment for the pressed button, or none when that screen's state is already
        // current; popup buttons close the popup either way.
        public void onClick(View v) {

            Fragment shownFragment= null;

            //Get the clicked Button
            switch(v.getId()){
                case R.id.btn_main_nav_nearby:
                    if (currentViewState != EnumViewState.NEARBY){
                        //set the shownFragment for button nearby with initialising parameters
                        shownFragment = new FragmentNearby();
                        ((FragmentNearby) shownFragment).initialise(contentDatabase,lastLocation,networkEnabled,gpsEnabled);
                    }
                    break;
                case R.id.btn_main_nav_browse:
                    if (currentViewState != EnumViewState.BROWSE) {
                        //set the shownFragment for button browse with initialising parameters
                        shownFragment = new FragmentBrowse();
                        ((FragmentBrowse) shownFragment).initialise(contentDatabase, EnumViewState.BROWSE);
                    }
                    break;
                case R.id.btn_main_nav_explore:
                    if (currentViewState != EnumViewState.EXPLORE){
                        //set the shownFragment for explore with initialising parameters
                        shownFragment = new FragmentExplore();
                        ((FragmentExplore) shownFragment).initialise(contentDatabase);
                    }
                    break;
                case R.id.btn_main_menu_am:
                    if (currentViewState != EnumViewState.TRIPLE_AM){
                        //set the shownFragment for menu_am
                        shownFragment = new FragmentTripleAM();
                    }
                    menuPopup.dismiss();
                    break;
                case R.id.btn_main_menu_conservation:
                    if (currentViewState != EnumViewState.TRIPLE_CONSERVATION) {
                        //set the shownFragment for menu_conservation
                        shownFragment = new FragmentTripleConservation();
                    }
                    menuPopup.dismiss();
                    break;
                case R.id.btn_main_menu_app:
                    if (currentViewState != EnumViewState.TRIPLE_APP) {
                        shownFragment = new FragmentTripleApp();
                    }
                    menuPopup.dismiss();
                    break;
                // Any view id not listed here throws UnsupportedOperationException, so a new
                // button wired to this listener needs its own case.
                default:  throw new UnsupportedOperationException("Unsupported button");

            }
            //If a fragment has been choosen to be shown then do the transition. This will not be done if
            //a button for a fragment that is already shown is pressed
            if (shownFragment != null)
            {
                //Replace View with Fragment
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Each switch goes on the back stack, so back retraces navigation;
                // currentViewState is not changed here but by viewStateChange.
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.main_fragment_panel, shownFragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        }
    };
}
