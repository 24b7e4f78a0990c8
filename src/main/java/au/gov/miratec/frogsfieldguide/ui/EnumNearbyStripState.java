/*
 * Five ordered states, named for image positions one to five.
 */
package au.gov.miratec.frogsfieldguide.ui;

public enum EnumNearbyStripState
{
	IMAGE_1,
	IMAGE_2,
	IMAGE_3,
	IMAGE_4,
	IMAGE_5
}
