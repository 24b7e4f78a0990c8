/*
 * Callback for a back key press; FragmentBrowse registers itself through setBackKeyListener.
 */
package au.gov.miratec.frogsfieldguide.ui;

public interface BackKeyListener
{
	public void backKeyPressed();
}
