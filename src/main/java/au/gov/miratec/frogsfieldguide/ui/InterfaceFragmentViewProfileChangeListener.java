package au.gov.miratec.frogsfieldguide.ui;

/* This Interface will allow events to occur when a new view profile state occurs */
public interface InterfaceFragmentViewProfileChangeListener {
    // Listener for when a profile section is changes inside the FragmentViewProfile
    void viewProfileChanged(EnumFragmentViewProfileState fragmentViewProfileState);
}
