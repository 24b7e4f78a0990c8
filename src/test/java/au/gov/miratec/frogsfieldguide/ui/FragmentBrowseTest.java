/*
 * Drives Main's Browse screen: the list of frogs under letter separators, the search field and its
 * clear button, opening a profile, and the back key in the search field. The shown method turns
 * the list's adapter into the names and letters a user sees, in order.
 */
package au.gov.miratec.frogsfieldguide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import au.gov.miratec.frogsfieldguide.Launch;
import au.gov.miratec.frogsfieldguide.Main;
import au.gov.miratec.frogsfieldguide.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentBrowseTest
{
    static List<String> shown(ListView list)
    {
        ArrayList<String> shown = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            Object item = adapter.getItem(i);
            // A row is either a ListFrog, shown by its common name, or a ListAlphabetSeparator,
            // shown by its letter. Any other item type would throw a ClassCastException here.
            shown.add(item instanceof ListFrog ? ((ListFrog) item).getFrog().getCommonName() : ((ListAlphabetSeparator) item).alphabetLetter);
        }
        return shown;
    }

    static FragmentBrowse browse(Main main)
    {
        return (FragmentBrowse) Launch.press(main, R.id.btn_main_nav_browse);
    }

    @Test
    public void browseListsFrogsUnderLettersSearchesAndOpensProfiles() throws Exception
    {
        Main main = Launch.main();
        FragmentBrowse browse = browse(main);
        ListView list = browse.resultsList;

        assertEquals(main.getString(R.string.frag_browse_title_browse), ((android.widget.TextView) main.findViewById(R.id.txt_main_title)).getText().toString());
        // The shipped frogs sort by common name, with a letter row before each group: five letters
        // and six frogs make 11 rows.
        assertEquals(Arrays.asList("C", "Cane Toad", "G", "Green Tree Frog", "Growling Grass Frog", "M", "Motorbike Frog",
                "P", "Peron's Tree Frog", "S", "Striped Marsh Frog"), shown(list));
        // Position 4 is Growling Grass Frog, and its row must have the selected-row background.
        View growlingRow = list.getAdapter().getView(4, null, list);
        assertEquals(R.drawable.shape_view_profile_row_selected, shadowOf(growlingRow.findViewById(R.id.browser_list_row).getBackground()).getCreatedFromResId());
        // Building the list must leave no file under the app's files folder open.
        assertEquals(new ArrayList<String>(), Launch.openFilesUnder(main.getFilesDir()));

        // The list filters as the text changes, and each match keeps its letter row, so two frogs
        // give four rows.
        browse.editTxtSearch.setText("Tree");
        assertEquals(Arrays.asList("G", "Green Tree Frog", "P", "Peron's Tree Frog"), shown(list));
        assertEquals(View.VISIBLE, browse.btnClearSearch.getVisibility());

        // With no match the adapter is empty and the empty-content view is shown.
        browse.editTxtSearch.setText("axolotl");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.browser_list_empty_content).getVisibility());

        // Clearing the search brings back all 11 rows and hides the clear button.
        browse.btnClearSearch.performClick();
        assertEquals(11, list.getAdapter().getCount());
        assertEquals(View.GONE, browse.btnClearSearch.getVisibility());

        // A tap on a letter row at position 0 keeps Browse shown. A tap on position 1 opens Cane
        // Toad's profile.
        list.performItemClick(null, 0, 0);
        assertSame(browse, Launch.shown(main));
        list.performItemClick(null, 1, 1);
        FragmentViewProfile profile = (FragmentViewProfile) Launch.shown(main);
        assertEquals("Cane Toad", profile.frog.getCommonName());
    }

    @Test
    public void backKeyInTheSearchFieldReachesBrowse()
    {
        Main main = Launch.main();
        FragmentBrowse browse = browse(main);
        browse.editTxtSearch.requestFocus();
        assertTrue(browse.editTxtSearch.hasFocus());

        // A back key release sent before the keyboard handles it must make the search field lose
        // focus.
        browse.editTxtSearch.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(browse.editTxtSearch.hasFocus());
    }
}
