/*
 * Belly colours; searchFrogsByFeatures requires an exact match.
 */
package au.gov.miratec.frogsfieldguide.AMC;

public enum EnumFrogBellyColour
{
    BW_MARBLED_GREY, WHITE, YELLOW, ORANGE, BROWN, UNINITIALISED
}
