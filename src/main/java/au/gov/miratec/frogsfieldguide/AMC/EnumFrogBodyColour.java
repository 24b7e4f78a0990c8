/*
 * Body colours; searchFrogsByFeatures requires an exact match.
 */
package au.gov.miratec.frogsfieldguide.AMC;

public enum EnumFrogBodyColour
{
    GREY_BROWN, OLIVE_GREEN, BRIGHT_GREEN, UNINITIALISED
}
