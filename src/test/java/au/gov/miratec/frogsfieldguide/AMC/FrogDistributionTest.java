/*
 * Checks GeoPolygon's point-in-polygon test on a concave ring, and Frog.inFrogDistribution on a
 * KML range file written to a temporary folder. Coordinates are given longitude first, as in
 * GeoPoint and in the KML coordinate triples.
 */
package au.gov.miratec.frogsfieldguide.AMC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.gov.miratec.frogsfieldguide.Launch;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrogDistributionTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pointInPolygonHoldsPointsInsideAConcaveRingOnly()
    {
        // an L shape: the notch at its top right is outside
        GeoPolygon polygon = new GeoPolygon(new ArrayList<GeoPoint>(Arrays.asList(new GeoPoint(0, 0), new GeoPoint(10, 0),
                new GeoPoint(10, 5), new GeoPoint(5, 5), new GeoPoint(5, 10), new GeoPoint(0, 10))));

        // (2,8) lies in the upright arm and (8,2) in the foot of the L. (8,8) is in the notch
        // beyond x=5 and y=5, and (-1,5) is left of the ring. An empty ring holds no point.
        assertTrue(polygon.pointInPolygon(2, 8));
        assertTrue(polygon.pointInPolygon(8, 2));
        assertFalse(polygon.pointInPolygon(8, 8));
        assertFalse(polygon.pointInPolygon(-1, 5));
        assertFalse(new GeoPolygon(new ArrayList<GeoPoint>()).pointInPolygon(0, 0));
    }

    @Test
    public void frogIsInItsDistributionOnlyInsideItsReadableKmlRange() throws Exception
    {
        // The ring is a four-sided shape spanning 150.2 to 151.5 in longitude and -33.0 to -34.3
        // in latitude, closed by repeating its first vertex. Each triple is longitude, latitude,
        // altitude.
        File kml = folder.newFile("range.kml");
        FileWriter writer = new FileWriter(kml);
        writer.write("<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Placemark><Polygon><outerBoundaryIs><LinearRing><coordinates>"
                + "150.2,-33.0,0 151.5,-33.0,0 151.4,-34.3,0 150.3,-34.3,0 150.2,-33.0,0"
                + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></kml>");
        writer.close();

        Frog frog = TestFrogs.frog("Test Frog", "Testus frogus", kml.getPath());
        // Once the frog has been built from the KML path, no file under the temporary folder may
        // still be open.
        assertEquals(new ArrayList<String>(), Launch.openFilesUnder(folder.getRoot()));
        // 151.21, -33.87 lies inside the ring, and 115.86, -31.95 lies far west of it.
        assertTrue(frog.inFrogDistribution(151.21, -33.87));
        assertFalse(frog.inFrogDistribution(115.86, -31.95));
        // A KML path that doesn't exist gives false rather than an exception.
        assertFalse(TestFrogs.frog("Test Frog", "Testus frogus", new File(folder.getRoot(), "missing.kml").getPath()).inFrogDistribution(151.21, -33.87));
    }
}
