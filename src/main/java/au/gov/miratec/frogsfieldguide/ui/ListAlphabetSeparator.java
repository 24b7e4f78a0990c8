package au.gov.miratec.frogsfieldguide.ui;

/**
 *
 * ListItem class that assists in the comparison between a ListItem and an Frog
 *
 */
public class ListAlphabetSeparator implements ListItem {
    // Letter shown by this separator
    public final String alphabetLetter;

    public ListAlphabetSeparator(final String alphabetLetter) {
        this.alphabetLetter = alphabetLetter;
    }

    // Is this one of our items
    public boolean isAlphabetSeparator() {
        return true;
    }

    /**
     * Compares the letter with a frog's common name, so separator "B" sorts before "Brown frog",
     * since a prefix is smaller, and after names starting with "A". Case-sensitive.
     */
    @Override
    public int compareTo(ListItem listItem) {
        if (listItem instanceof ListFrog) {
            return this.alphabetLetter.compareTo(((ListFrog)listItem).getFrog().getCommonName());
        } else if (listItem instanceof ListAlphabetSeparator) {
            return this.alphabetLetter.compareTo(((ListAlphabetSeparator) listItem).alphabetLetter);
        } else {
            // Only the two known item kinds can be ordered; any other ListItem throws.
            throw new IllegalArgumentException("ListItem must be a ListFrog or ListAlphabetSeparator");
        }
    }
}
