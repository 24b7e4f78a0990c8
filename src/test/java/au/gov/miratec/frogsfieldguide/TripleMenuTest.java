/*
 * Checks the Triple menu in Main. Each click on the Triple button toggles its popup. Each of the
 * three popup buttons closes the popup, loads its raw HTML page into its WebView, sets the title
 * and marks the Triple button as the current one.
 */
package au.gov.miratec.frogsfieldguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import au.gov.miratec.frogsfieldguide.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripleMenuTest
{
    @Test
    public void eachPopupButtonOpensItsPage()
    {
        Main main = Launch.main();
        main.btnTriple.performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        main.btnTriple.performClick();
        assertFalse(popup.isShowing());

        // Each row holds a popup button id, a WebView id, a raw page and a title string.
        int[][] pages = {
                {R.id.btn_main_menu_conservation, R.id.fragment_triple_conservation_wv, R.raw.conservation, R.string.frag_triple_conservation_title},
                {R.id.btn_main_menu_am, R.id.fragment_triple_am_wv, R.raw.am, R.string.frag_triple_am_title},
                {R.id.btn_main_menu_app, R.id.fragment_triple_app_wv, R.raw.app, R.string.frag_triple_app_title}};
        for (int[] page : pages)
        {
            // The popup is opened again for each page because choosing a page closes it.
            main.btnTriple.performClick();
            popup.getContentView().findViewById(page[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(popup.isShowing());
            WebView webView = (WebView) main.findViewById(page[1]);
            // The WebView's last loaded data must equal the raw page as read by
            // Util.readTextFromResource, which returns an empty string for a resource it can't
            // read.
            assertEquals(Util.readTextFromResource(main, page[2]), shadowOf(webView).getLastLoadDataWithBaseURL().data);
            assertEquals(main.getString(page[3]), main.txtTitle.getText().toString());
            // Once one of its pages is open, the Triple button keeps the current-button
            // background.
            assertEquals(R.drawable.selector_main_nav_button_current, shadowOf(main.btnTriple.getBackground()).getCreatedFromResId());
        }
    }
}
