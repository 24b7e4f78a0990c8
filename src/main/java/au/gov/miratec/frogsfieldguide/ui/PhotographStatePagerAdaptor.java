package au.gov.miratec.frogsfieldguide.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 *
 * This is a standard state fragment pager used to display the photograph pages.
 *
 */
public class PhotographStatePagerAdaptor extends FragmentStatePagerAdapter {
    // This will store a list of images and title to view
    protected ArrayList<String> images;
    protected ArrayList<String> titles;

    /**
     * Images and titles are paired by index; titles must be at least as long as images, because
     * getCount uses images alone.
     */
    public PhotographStatePagerAdaptor(ArrayList<String> images, ArrayList<String> titles, FragmentManager fm) {
        super(fm);
        this.images = images;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // This will get the total number of fragments in the list
        return images.size();
    }

    /**
     * Each page gets a new fragment holding only the path and title; the decoding happens in that
     * fragment's onStart.
     */
    @Override
    public Fragment getItem(int position) {
        // Generate the fragment
        FragmentViewProfilePhotographsPhotograph fragment = new FragmentViewProfilePhotographsPhotograph();

        // Send the location of the image to the fragment, that way it can do all the work
        fragment.setImage(images.get(position));

        // Send the image title to the fragment
        fragment.setImageTitle(titles.get(position));

        return fragment;
    }
}
