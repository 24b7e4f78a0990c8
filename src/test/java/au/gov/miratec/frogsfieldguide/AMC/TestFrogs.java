/*
 * Builds Frog objects for the tests through Frog's long constructor. Each field the tests don't
 * read gets an empty string, the shared empty list, false or a fixed number. The short form passes
 * fixed features and no states to the long one.
 */
package au.gov.miratec.frogsfieldguide.AMC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Builds frogs for the rule tests, with only the fields those rules read. */
public class TestFrogs
{
    public static Frog frog(String commonName, String scientificName, String kml)
    {
        // The defaults are a grey-brown body, a white belly, no toe discs and no webbing. With no
        // states given, the frog's state set is empty.
        return frog(commonName, scientificName, kml, EnumFrogBodyColour.GREY_BROWN, EnumFrogBellyColour.WHITE,
                EnumFrogToeDiscs.NO, EnumFrogToeWebbing.NO);
    }

    public static Frog frog(String commonName, String scientificName, String kml, EnumFrogBodyColour body,
                            EnumFrogBellyColour belly, EnumFrogToeDiscs toeDiscs, EnumFrogToeWebbing webbing,
                            EnumFrogState... states)
    {
        // The same empty list is passed to every list field of the frog.
        ArrayList<String> none = new ArrayList<String>();
        return new Frog(none, none, belly, body, "", commonName, "", "", "", "", "", kml, "", false, "", 1, "", false, "",
                none, none, none, "", scientificName, "", 30, 20, new HashSet<EnumFrogState>(Arrays.asList(states)), "",
                toeDiscs, webbing, "", none);
    }
}
