package au.gov.miratec.frogsfieldguide.AMC;

/**
 * One vertex of a distribution polygon, in degrees.
 */
public class GeoPoint
{
    public final double longitude;
    public final double latitude;

    public GeoPoint(double longitude, double latitude)
    {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
