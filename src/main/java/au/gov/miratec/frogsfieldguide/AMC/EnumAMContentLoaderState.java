/*
 * Stages a content loader reports through AMContentStateChange.
 */
package au.gov.miratec.frogsfieldguide.AMC;

public enum EnumAMContentLoaderState
{
    CLEANING, CHECK_FIRST_RUN, CHECK_UPDATES, DOWNLOADING_UPDATES, EXTRACTING_UPDATES, LOADING_DATABASE;
}
