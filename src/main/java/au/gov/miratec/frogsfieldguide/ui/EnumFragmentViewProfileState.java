/*
 * Three states for a profile view, one per named section.
 */
package au.gov.miratec.frogsfieldguide.ui;

public enum EnumFragmentViewProfileState
{
	FACTS,
	LOCATION,
	PHOTOGRAPHS
}
