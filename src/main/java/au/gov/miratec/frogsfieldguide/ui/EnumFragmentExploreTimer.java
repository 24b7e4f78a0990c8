/*
 * Phases FragmentExploreTimer cycles through: CLOSE, then OPEN, then WAIT, repeating.
 */
package au.gov.miratec.frogsfieldguide.ui;

public enum EnumFragmentExploreTimer
{
	UNINITIALISED,
	CLOSE,
	OPEN,
	WAIT,
}
