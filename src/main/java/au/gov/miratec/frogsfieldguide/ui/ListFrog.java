package au.gov.miratec.frogsfieldguide.ui;

import au.gov.miratec.frogsfieldguide.AMC.Frog;

/**
 *
 * ListItem class that assists in the comparison between ListItems and an Frogs
 *
 */
public class ListFrog implements ListItem {
    // Reference to our frog
    protected final Frog frog;

    // Store if we should be comparing our name by common name
    protected final boolean compareByCommonName = true;

    // Store if this list item is odd or even
    protected boolean evenListItem = false;

    /**
     * Always true, since the field is final; compareTo uses common names without checking it.
     */
    public boolean compareByCommonName() { return compareByCommonName; }
    public Frog getFrog() {
        return frog;
    }

    public ListFrog(final Frog frog) {
        this.frog = frog;
    }

    // Set an even list item
    public void setEvenListItem(boolean evenListItem) { this.evenListItem = evenListItem; }

    // Check if we are an even list item
    public boolean isEvenListItem() {return this.evenListItem; }

    // Is this one of our items
    public boolean isAlphabetSeparator() {
        return false;
    }

    @Override
    public int compareTo(ListItem listItem) {
        if (listItem instanceof ListFrog) {
            // String.compareTo is case-sensitive: uppercase sorts before lowercase, so "Zebra"
            // comes before "apple".
            return this.frog.getCommonName().compareTo(((ListFrog)listItem).getFrog().getCommonName());
        } else if (listItem instanceof ListAlphabetSeparator) {
           // Mirrors ListAlphabetSeparator.compareTo, so in a mixed sorted list each separator
           // lands just before the names that start with its letter.
           return this.frog.getCommonName().compareTo(((ListAlphabetSeparator)listItem).alphabetLetter);
        } else {
            throw new IllegalArgumentException("ListItem must be a ListFrog or ListAlphabetSeparator");
        }
    }
}
