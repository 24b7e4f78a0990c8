package au.gov.miratec.frogsfieldguide.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.gov.miratec.frogsfieldguide.AMC.Frog;
import au.gov.miratec.frogsfieldguide.R;

import java.util.ArrayList;

/**
 *
 * This adaptor is used by the scrolling list fragments to a number of details.
 *
 */
public class ListAdaptor extends ArrayAdapter<ListItem> {
    // Here is the items to show in a row
    private ListItem listItem;

    // This class helps reduce the number of callings on fragment_browse_list_row
    public static class AlphabetSeparatorViewHolder {
        // Row content text variable
        TextView content;
    }
    /**
     * Holder of the separator row built or reused last; getView reuses a recycled view for a
     * separator only when its tag equals this holder.
     */
    AlphabetSeparatorViewHolder alphabetSeparatorViewHolder;

    // This class helps reduce the number of callings on fragment_browse_list_row
    public static class RowViewHolder {
        // Row background variable
        RelativeLayout rowBackground;
        // Common name text variable
        TextView commonName;
        // Scientific name text variable
        TextView scientificName;
        // Frog thumbnail
        ImageView thumbnail;
    }
    /**
     * Holder of the frog row built or reused last; a recycled view is reused for a frog only when
     * its tag equals this holder.
     */
    RowViewHolder rowViewHolder;

    // Here are the items to show in our array
    private ArrayList<ListItem> listItems;

    // Used to parse the xml file
    private LayoutInflater layoutInflater;

    /**
     * The resource id is 0 because getView inflates its own layouts; the list passed in is the one
     * getView indexes by position.
     */
    public ListAdaptor(Context context, ArrayList<ListItem> listItems) {
        // Generate the array adaptor
        super(context, 0, listItems);

        // Store the listItems
        this.listItems = listItems;

        // Both row layouts are inflated with this inflater and no parent.
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Separators and frogs use different layouts. When the recycled view cannot be reused, a new
     * row is inflated and the matching holder field is pointed at its holder, so later calls
     * compare against that row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the frog at position from the list items
        listItem = listItems.get(position);

        // Check to see if its an alphabet separator
        if (listItem instanceof ListAlphabetSeparator) {
            // Cast to the specific class
            final ListAlphabetSeparator alphabetSeparator = (ListAlphabetSeparator) listItem;

            // Let check to see if the convertView is null
            if (convertView == null || !(convertView.getTag().equals(alphabetSeparatorViewHolder))) {
                // Initialise the row
                convertView = layoutInflater.inflate(R.layout.fragment_browse_list_alphabet_seperator, null);

                // Store the alphabet view holder
                alphabetSeparatorViewHolder = new AlphabetSeparatorViewHolder();

                // Store the binded view object as a tag
                convertView.setTag(alphabetSeparatorViewHolder);
            } else {
                // Retrieve the view ApplicationHolder
                alphabetSeparatorViewHolder = (AlphabetSeparatorViewHolder) convertView.getTag();
            }

            // Find the common name text variable
            alphabetSeparatorViewHolder.content = (TextView) convertView.findViewById(R.id.browser_list_alphabet_separator_content);

            // Store the common name in the row
            alphabetSeparatorViewHolder.content.setText(alphabetSeparator.alphabetLetter);
        } else if (listItem instanceof ListFrog) {
            // Cast to the specific class
            final Frog frog = ((ListFrog)listItem).getFrog();

            // Let check to see if the convertView is null
            if (convertView == null || !(convertView.getTag().equals(rowViewHolder))) {
                // Initialise the row
                convertView = layoutInflater.inflate(R.layout.fragment_browse_list_row, null);

                // Store the row view holder
                rowViewHolder = new RowViewHolder();

                // Store the binded view object as a tag
                convertView.setTag(rowViewHolder);
            } else {
                // Retrieve the view ApplicationHolder
                rowViewHolder = (RowViewHolder) convertView.getTag();
            }

            // Find the background
            rowViewHolder.rowBackground = (RelativeLayout) convertView.findViewById(R.id.browser_list_row);

            // Find the common name text variable
            rowViewHolder.commonName = (TextView) convertView.findViewById(R.id.browser_list_row_common_name);

            // Find the scientific name text variable
            rowViewHolder.scientificName = (TextView) convertView.findViewById(R.id.browser_list_row_scientific_name);

            // Store the thumbnail
            rowViewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.browser_list_row_thumbnail);

            // Store the common name in the row
            rowViewHolder.commonName.setText(frog.getCommonName());

            // Store the scientific name in the row
            rowViewHolder.scientificName.setText(frog.getScientificName());

            // Store the thumbnail; a frog without one clears the picture of a reused row
            rowViewHolder.thumbnail.setImageBitmap(frog.getFrogThumbnail());

            // See if its an even list item
            if (((ListFrog)listItem).isEvenListItem()) {
                // Find the selected states drawable
                Drawable pressedDrawable = convertView.getResources().getDrawable(R.drawable.shape_view_profile_row_selected);

                // Add to row
                rowViewHolder.rowBackground.setBackgroundDrawable(pressedDrawable);
            } else {
                rowViewHolder.rowBackground.setBackgroundDrawable(null);
            }
        }

        // Finally return our view
        return convertView;
    }
}
