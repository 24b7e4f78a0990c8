/*
 * Checks ContentDatabase's searches on small lists of frogs built by TestFrogs. The feature search
 * filters on state, body colour, belly colour, toe discs and webbing together. The name searches
 * compare a query with both the common and the scientific name. Results keep the order of the
 * database's list, as the expected lists show.
 */
package au.gov.miratec.frogsfieldguide.AMC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentDatabaseTest
{
    /**
     * Both frogs have "peronii" in their scientific names, but only tree's common name, "Peron's
     * Tree Frog", starts with "peron".
     */
    final Frog marsh = TestFrogs.frog("Striped Marsh Frog", "Limnodynastes peronii", "");
    final Frog tree = TestFrogs.frog("Peron's Tree Frog", "Litoria peronii", "");
    final ArrayList<Frog> frogs = new ArrayList<Frog>(Arrays.asList(marsh, tree));
    final ContentDatabase database = new ContentDatabase(frogs);

    @Test
    public void featureSearchNeedsEveryFeatureWithAllAsTheStateWildcard()
    {
        Frog bell = TestFrogs.frog("Bell Frog", "", "", EnumFrogBodyColour.OLIVE_GREEN, EnumFrogBellyColour.WHITE,
                EnumFrogToeDiscs.SMALL, EnumFrogToeWebbing.YES, EnumFrogState.NSW, EnumFrogState.VIC);
        Frog motorbike = TestFrogs.frog("Motorbike Frog", "", "", EnumFrogBodyColour.OLIVE_GREEN, EnumFrogBellyColour.WHITE,
                EnumFrogToeDiscs.SMALL, EnumFrogToeWebbing.YES, EnumFrogState.WA);
        Frog yellowBelly = TestFrogs.frog("Yellow-bellied Frog", "", "", EnumFrogBodyColour.OLIVE_GREEN, EnumFrogBellyColour.YELLOW,
                EnumFrogToeDiscs.SMALL, EnumFrogToeWebbing.YES, EnumFrogState.VIC);
        ContentDatabase features = new ContentDatabase(new ArrayList<Frog>(Arrays.asList(bell, motorbike, yellowBelly)));

        // With ALL the state is not checked, so bell and motorbike match on all four features, and
        // yellowBelly fails only on its belly colour.
        assertEquals(Arrays.asList(bell, motorbike), features.searchFrogsByFeatures(EnumFrogState.ALL, EnumFrogBodyColour.OLIVE_GREEN,
                EnumFrogBellyColour.WHITE, EnumFrogToeDiscs.SMALL, EnumFrogToeWebbing.YES));
        // VIC keeps only bell: motorbike is in WA alone, and yellowBelly is in VIC but has a
        // yellow belly.
        assertEquals(Arrays.asList(bell), features.searchFrogsByFeatures(EnumFrogState.VIC, EnumFrogBodyColour.OLIVE_GREEN,
                EnumFrogBellyColour.WHITE, EnumFrogToeDiscs.SMALL, EnumFrogToeWebbing.YES));
        assertEquals(Arrays.asList(bell), features.searchFrogsByFeatures(EnumFrogState.NSW, EnumFrogBodyColour.OLIVE_GREEN,
                EnumFrogBellyColour.WHITE, EnumFrogToeDiscs.SMALL, EnumFrogToeWebbing.YES));
        // HALF webbing differs from YES on every frog, so nothing matches, and the result is an
        // empty list rather than null.
        assertEquals(0, features.searchFrogsByFeatures(EnumFrogState.ALL, EnumFrogBodyColour.OLIVE_GREEN,
                EnumFrogBellyColour.WHITE, EnumFrogToeDiscs.SMALL, EnumFrogToeWebbing.HALF).size());
    }

    @Test
    public void nameSearchesMatchEitherNameAndGiveAllForEmptyAndNullForNoMatch()
    {
        // "peronii" is in both scientific names, and "tree" matches "Peron's Tree Frog", so the
        // contains match ignores case.
        assertEquals(Arrays.asList(marsh, tree), database.searchFrogsByContainsName("peronii"));
        assertEquals(Arrays.asList(tree), database.searchFrogsByContainsName("tree"));
        // A starts-with query may match the start of either name: "limno" matches marsh's
        // scientific name and "peron" matches tree's common name.
        assertEquals(Arrays.asList(marsh), database.searchFrogsByStartsWithName("limno"));
        assertEquals(Arrays.asList(tree), database.searchFrogsByStartsWithName("peron"));
        // An empty query returns the database's own list object, not a new list.
        assertSame(frogs, database.searchFrogsByContainsName(""));
        assertSame(frogs, database.searchFrogsByStartsWithName(""));
        // No match gives null, not an empty list. "marsh" appears inside "Striped Marsh Frog" but
        // starts neither of its names.
        assertNull(database.searchFrogsByContainsName("toad"));
        assertNull(database.searchFrogsByStartsWithName("marsh"));
    }
}
