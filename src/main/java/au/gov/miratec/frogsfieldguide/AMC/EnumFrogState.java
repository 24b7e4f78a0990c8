/*
 * State codes; ALL is the wildcard in searchFrogsByFeatures.
 */
package au.gov.miratec.frogsfieldguide.AMC;

public enum EnumFrogState
{
    ALL, NSW, NT, QLD, SA, TAS, VIC, WA, UNINITIALISED
}
