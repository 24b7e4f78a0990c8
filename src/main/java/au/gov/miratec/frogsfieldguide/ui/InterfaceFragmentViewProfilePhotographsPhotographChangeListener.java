package au.gov.miratec.frogsfieldguide.ui;

/* This Interface will allow events to occur when the displayed photograph occurs */
public interface InterfaceFragmentViewProfilePhotographsPhotographChangeListener {
    // Listener for when a new photograph displayed
    void photoChanged(int frogPhotograph);
}
