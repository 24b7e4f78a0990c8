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
    final Frog marsh = TestFrogs.frog("Striped Marsh Frog", "Limnodynastes peronii", "");
    final Frog tree = TestFrogs.frog("Peron's Tree Frog", "Litoria peronii", "");
    final ArrayList<Frog> frogs = new ArrayList<Frog>(Arrays.asList(marsh, tree));
    final ContentDatabase database = new ContentDatabase(frogs);

    @Test
    public void nameSearchesMatchEitherNameAndGiveAllForEmptyAndNullForNoMatch()
    {
        assertEquals(Arrays.asList(marsh, tree), database.searchFrogsByContainsName("peronii"));
        assertEquals(Arrays.asList(tree), database.searchFrogsByContainsName("tree"));
        assertEquals(Arrays.asList(marsh), database.searchFrogsByStartsWithName("limno"));
        assertEquals(Arrays.asList(tree), database.searchFrogsByStartsWithName("peron"));
        assertSame(frogs, database.searchFrogsByContainsName(""));
        assertSame(frogs, database.searchFrogsByStartsWithName(""));
        assertNull(database.searchFrogsByContainsName("toad"));
        assertNull(database.searchFrogsByStartsWithName("marsh"));
    }
}
