/*
 * Sorts a mix of frog rows and letter separators and checks that each separator lands just before
 * the names starting with its letter, with the names otherwise in alphabetical order.
 */
package au.gov.miratec.frogsfieldguide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.gov.miratec.frogsfieldguide.AMC.TestFrogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListItemTest
{
    @Test
    public void separatorsSortJustBeforeTheNamesStartingWithTheirLetter()
    {
        // Only the common name matters for ordering here, so the other two fields are left empty.
        ListFrog bell = new ListFrog(TestFrogs.frog("Bell Frog", "", ""));
        ListFrog brown = new ListFrog(TestFrogs.frog("Brown Toadlet", "", ""));
        ListFrog alpine = new ListFrog(TestFrogs.frog("Alpine Tree Frog", "", ""));
        ListAlphabetSeparator a = new ListAlphabetSeparator("A");
        ListAlphabetSeparator b = new ListAlphabetSeparator("B");
        ArrayList<ListItem> items = new ArrayList<ListItem>(Arrays.asList(brown, b, bell, alpine, a));

        Collections.sort(items);

        assertEquals(Arrays.<ListItem>asList(a, alpine, b, bell, brown), items);
        // case-sensitive: a lower-case name sorts after every upper-case letter
        assertTrue(new ListFrog(TestFrogs.frog("apple", "", "")).compareTo(b) > 0);
    }
}
