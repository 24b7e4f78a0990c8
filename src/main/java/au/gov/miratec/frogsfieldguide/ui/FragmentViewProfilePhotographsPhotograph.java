package au.gov.miratec.frogsfieldguide.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.miratec.frogsfieldguide.R;
import au.gov.miratec.frogsfieldguide.util.Util;

import java.io.File;
import java.io.FileNotFoundException;

/**
 *
 * This fragment displays a photo on the view profile screen
 *
 */
public class FragmentViewProfilePhotographsPhotograph extends Fragment {
    // Store the parent activity
    private Activity parentActivity;

    // Our parent interface
    private InterfaceFragmentListener fragmentListener;

    // The image view
    protected ImageView imageView = null;

    // The image title view
    protected TextView title = null;

    // The image title
    protected String imageTitle = null;

    // The location of the image
    protected String imageLocation = null;

    // publicly accessible image on click listener
    View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        // Hands the parent activity the file path, not the decoded bitmap, so the image scroller
        // can load the photo itself.
        public void onClick(View v) {
            fragmentListener.showImageScroller(imageLocation);
        }
    };

    /**
     * The cast throws ClassCastException when the host activity does not implement
     * InterfaceFragmentListener, so every host must implement it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Store the parent activity
        parentActivity = activity;

        // Store the parent activity as a the listener that way we can pass multiple types of actions
        fragmentListener = (InterfaceFragmentListener) parentActivity;
    }

    /**
     * The title is read once here, so setImageTitle must be called before the view is created to
     * show up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_view_profile_photographs_photograph, container, false);

        // Get the image view
        imageView = (ImageView) rootView.findViewById(R.id.fragment_view_profile_photographs_photograph_image);

        // Attach the listener
        imageView.setOnClickListener(imageOnClickListener);

        // Get the title
        title = (TextView) rootView.findViewById(R.id.fragment_view_profile_photographs_photograph_title);

        // Set the title
        title.setText(imageTitle);

        return rootView;
    }

    /**
     * The photo is decoded on every start and dropped in onStop, so the framed bitmap is held only
     * while the fragment is started.
     */
    @Override
    public void onStart() {
        // Generate the bitmap options
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The copy drawn below is also ARGB_8888 and starts fully transparent, so the corners
        // uncovered by the tilt stay see-through.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Let try and decode the image file
        Bitmap frogImageBitmap = null;

        // A missing file is only logged; the bitmap stays null and the image view is left empty.
        try {
            File imageFile = new File(imageLocation);
            frogImageBitmap = Util.decodeBitmapFile(imageFile, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Check it worked
        if(frogImageBitmap != null) {
            // Add anti aliasing
            Paint paint = new Paint();
            // Filtering and anti-aliasing smooth the jagged edges that rotating by a fraction of a
            // degree step produces.
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            // Determine frog images width and height
            int imgWidth = frogImageBitmap.getWidth();
            // The copy keeps the source size, so rotating -2.5 degrees about the centre, e.g.
            // (400, 300) for an 800x600 photo, tilts it in place and clips the corners that swing
            // outside.
            int imgHeight = frogImageBitmap.getHeight();

            // Create a new mutable bitmap
            Bitmap bitmap = Bitmap.createBitmap(frogImageBitmap.getWidth(), frogImageBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            // Get a canvas to work in
            Canvas photoCanvas = new Canvas(bitmap);

            // Create the matrix
            Matrix rotationMatrix = new Matrix();

            // Set rotation
            rotationMatrix.setRotate(-2.5f, imgWidth / 2f, imgHeight / 2f);

            // Draw
            photoCanvas.drawBitmap(frogImageBitmap, rotationMatrix, paint);

            // Recycle the frog image
            frogImageBitmap.recycle();

            // Generate the bitmap frame
            Bitmap frameImageBitmap = BitmapFactory.decodeResource(parentActivity.getResources(), R.drawable.img_picture_frame, options);

            // Check it worked
            if (frameImageBitmap != null) {
                // Load the frame over the frog picture
                photoCanvas.drawBitmap(frameImageBitmap, 0, 0, paint);

                // Recycle the frame
                frameImageBitmap.recycle();
            }

            // Store the image on the view
            imageView.setImageBitmap(bitmap);
        }

        super.onStart();
    }

    /**
     * Clearing the drawable drops the view's hold on the bitmap built in onStart.
     */
    @Override
    public void onStop() {
        // Logging
        Util.logError("Stop");

        // Let clean up
        imageView.setImageDrawable(null);

        super.onStop();
    }

    // Store the file location of the image
    public void setImage(String newImageLocation) {
        // Must be set before onStart, which builds a File from this path; a null path there throws
        // instead of reaching the catch.
        imageLocation = newImageLocation;
    }

    // Store the image title
    public void setImageTitle(String newImageTitle) { imageTitle = newImageTitle; }
}
