package au.gov.miratec.frogsfieldguide.ui;

/**
 *
 * Lets a list item report which kind of item it is
 *
 */
public interface ListItemType {
    // Used to determine if the item is an alphabet separator or frog
    public boolean isAlphabetSeparator();
}
