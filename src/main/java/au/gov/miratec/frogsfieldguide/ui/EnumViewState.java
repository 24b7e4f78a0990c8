/*
 * View states reported to the parent activity; FragmentBrowse sets titles only for BROWSE and
 * EXPLORE.
 */
package au.gov.miratec.frogsfieldguide.ui;

public enum EnumViewState
{
	NEARBY,
	BROWSE,
	IDENTIFY,
	EXPLORE,
	TRIPLE_CONNECT,
	TRIPLE_CONSERVATION,
	TRIPLE_AM,
	TRIPLE_APP
}
