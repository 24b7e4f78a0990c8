/*
 * Stores a polygon as parallel longitude and latitude arrays and tests whether a point lies
 * inside.
 */
package au.gov.miratec.frogsfieldguide.AMC;

import java.util.ArrayList;

public class GeoPolygon
{
    private final int polySides;
    private final double[] polyLongitude;
    private final double[] polyLatitude;

    /**
     * Copies vertex values into arrays, so later changes to the list do not affect the polygon.
     */
    public GeoPolygon(ArrayList<GeoPoint> points)
    {
        polySides = points.size();
        polyLongitude = new double[polySides];
        polyLatitude = new double[polySides];

        for (int i = 0; i < polySides; i++)
        {
            polyLongitude[i] = points.get(i).longitude;
            polyLatitude[i] = points.get(i).latitude;
        }
    }

    // Ray casting: the point is inside when a ray from it crosses an odd number of edges
    public boolean pointInPolygon(double longitude, double latitude)
    {
        // j trails i, so each pass tests edge j to i, starting with the closing edge. The
        // half-open latitude test also excludes horizontal edges, avoiding division by zero.
        // Example: square (0,0),(10,0),(10,10),(0,10), point (5,5): one westward crossing, inside.
        int i, j = polySides - 1;
        boolean oddTransitions = false;

        for (i = 0; i < polySides; i++)
        {
            if ((polyLatitude[i] < latitude && polyLatitude[j] >= latitude
                    || polyLatitude[j] < latitude && polyLatitude[i] >= latitude)
                    && (polyLongitude[i] + (latitude - polyLatitude[i])
                    / (polyLatitude[j] - polyLatitude[i])
                    * (polyLongitude[j] - polyLongitude[i]) < longitude))
            {
                oddTransitions = !oddTransitions;
            }

            j = i;
        }

        return oddTransitions;
    }
}
