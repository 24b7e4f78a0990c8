/*
 * Toe disc kinds; searchFrogsByFeatures requires an exact match.
 */
package au.gov.miratec.frogsfieldguide.AMC;

public enum EnumFrogToeDiscs
{
    NO, LARGE, SMALL, UNINITIALISED
}
