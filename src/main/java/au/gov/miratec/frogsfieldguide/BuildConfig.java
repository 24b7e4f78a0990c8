package au.gov.miratec.frogsfieldguide;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
