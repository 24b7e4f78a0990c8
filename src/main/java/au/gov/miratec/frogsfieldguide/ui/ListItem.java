package au.gov.miratec.frogsfieldguide.ui;

/**
 *
 * This is the main comparable list item implemented by ListFrog and ListAlphabetSeparator
 *
 */
public interface ListItem extends Comparable<ListItem>, ListItemType {
}
