/*
 * Interactive frog identification screen: the user taps regions of a frog picture and a map of
 * Australia to cycle through feature values. After each change the fragment redraws the picture
 * and asks the ContentDatabase for frogs matching all five current selections. A touch on the
 * touch-map image is translated into that image's pixel coordinates, and the pixel's exact ARGB
 * value decides which feature to cycle. The frog and the map are each rebuilt by layering bitmaps
 * onto a fresh canvas, with body and belly layers recoloured through ColorMatrix paints built from
 * the selected hex colours. A repeating timer drives a small state machine that flips eyesOpen so
 * the redrawn frog blinks.
 */
package au.gov.miratec.frogsfieldguide.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import au.gov.miratec.frogsfieldguide.AMC.ContentDatabase;
import au.gov.miratec.frogsfieldguide.AMC.EnumFrogBellyColour;
import au.gov.miratec.frogsfieldguide.AMC.EnumFrogBodyColour;
import au.gov.miratec.frogsfieldguide.AMC.EnumFrogState;
import au.gov.miratec.frogsfieldguide.AMC.EnumFrogToeDiscs;
import au.gov.miratec.frogsfieldguide.AMC.EnumFrogToeWebbing;
import au.gov.miratec.frogsfieldguide.AMC.Frog;
import au.gov.miratec.frogsfieldguide.R;

import java.util.ArrayList;

public class FragmentExplore extends Fragment {

	/**
	 * Hex colours passed to Color.parseColor by the paint setters; each body or belly enum value
	 * cycled in this class is paired with one of these.
	 */
	protected final String BODY_COLOUR_GREY_BROWN = "#4A2C24";
	protected final String BODY_COLOUR_OLIVE_GREEN = "#A09F20";
	protected final String BODY_COLOUR_BRIGHT_GREEN = "#73C846";
	protected final String BELLY_COLOUR_BW_MARBLED_GREY = "#565656";
	protected final String BELLY_COLOUR_WHITE = "#FFFFFF";
	protected final String BELLY_COLOUR_YELLOW = "#E6DD2A";
	protected final String BELLY_COLOUR_ORANGE = "#EF9405";
	protected final String BELLY_COLOUR_BROWN = "#AEA07B";

	// Current selections for frog feature buttons
	protected EnumFrogState frogState = EnumFrogState.ALL;
	/**
	 * Starting feature selections; they must agree with selectedBodyColour and selectedBellyColour
	 * below, because the change methods switch on the enum but paint from the string.
	 */
	protected EnumFrogBodyColour frogColour = EnumFrogBodyColour.GREY_BROWN;
	protected EnumFrogBellyColour frogBellyColour = EnumFrogBellyColour.WHITE;
	protected EnumFrogToeDiscs frogToes = EnumFrogToeDiscs.LARGE;
	protected EnumFrogToeWebbing frogWebbing = EnumFrogToeWebbing.YES;

	protected String selectedBodyColour = BODY_COLOUR_GREY_BROWN;
	protected String selectedBellyColour = BELLY_COLOUR_WHITE;

	// Whether the eyes are currently open or shut
	protected boolean eyesOpen = true;

	// Timer that toggles the eyes to make the frog blink
	protected FragmentExploreTimer timer;
	/**
	 * Names the next step of the blink cycle, not the current eye state; see the Runnable in
	 * onCreateView.
	 */
	protected EnumFragmentExploreTimer timerState = EnumFragmentExploreTimer.UNINITIALISED;

	// Touch map whose pixel colours identify the frog features
	protected Drawable frogTouchMap;

	// The map of the Australia states
	protected ImageButton map;

	// Frogs matching the current selections
	ArrayList<Frog> matchedFrogs;

	// The frog picture elements
	protected Paint paintBody;
	protected Paint paintBelly;
	/**
	 * Scratch matrix reused by both paint setters; each call replaces it, so it only holds the
	 * last matrix built.
	 */
	protected ColorMatrix cm;
	protected ImageView explorerFrogBg;
	protected ImageView explorerFrogBelly;
	protected ImageView explorerFrogTouch;

	// Database
	ContentDatabase cd;

	/**
	 * Shows the match count and opens the browser; searchFrogs enables it only when at least one
	 * frog matches.
	 */
	protected Button viewMatchedFrogs;

	protected ImageView map_all;
	protected ImageView map_nsw;
	protected ImageView map_qld;
	protected ImageView map_sa;
	protected ImageView map_wa;
	protected ImageView map_vic;
	protected ImageView map_tas;
	protected ImageView map_nt;

	// Interface with parent activity
	protected Activity parentActivity;
	/**
	 * The attached activity cast to the listener interface; used for navigation, title and
	 * view-state calls.
	 */
	protected InterfaceFragmentListener fragmentListener;
	View fragment_explore;

	View.OnClickListener viewMatchedFrogsOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hands over the list from the most recent searchFrogs call, so it reflects the
			// selections at the last redraw.
			fragmentListener.showBrowserFragment(matchedFrogs,
					EnumViewState.EXPLORE);
		}
	};

	View.OnClickListener mapOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each click steps to the next region in a fixed cycle: ALL, QLD, NSW, VIC, TAS, SA,
			// WA, NT, then back to ALL.
			switch (frogState) {
			case ALL:
				frogState = EnumFrogState.QLD;
				break;
			case NSW:
				frogState = EnumFrogState.VIC;
				break;
			case NT:
				frogState = EnumFrogState.ALL;
				break;
			case QLD:
				frogState = EnumFrogState.NSW;
				break;
			case SA:
				frogState = EnumFrogState.WA;
				break;
			case TAS:
				frogState = EnumFrogState.SA;
				break;
			case VIC:
				frogState = EnumFrogState.TAS;
				break;
			case WA:
				frogState = EnumFrogState.NT;
				break;
			default:
				break;

			}
			// Redrawing before searching keeps the highlighted region in step with the state used
			// for the query.
			drawMap();
			searchFrogs();
		}
	};

	protected void changeBellyColour() {

		// Cycle WHITE, YELLOW, ORANGE, BROWN, BW_MARBLED_GREY, back to WHITE; the enum and its hex
		// string change together.
		switch (frogBellyColour) {
		case BW_MARBLED_GREY:
			selectedBellyColour = BELLY_COLOUR_WHITE;
			frogBellyColour = EnumFrogBellyColour.WHITE;
			break;
		case WHITE:
			selectedBellyColour = BELLY_COLOUR_YELLOW;
			frogBellyColour = EnumFrogBellyColour.YELLOW;
			break;
		case YELLOW:
			selectedBellyColour = BELLY_COLOUR_ORANGE;
			frogBellyColour = EnumFrogBellyColour.ORANGE;
			break;
		case ORANGE:
			selectedBellyColour = BELLY_COLOUR_BROWN;
			frogBellyColour = EnumFrogBellyColour.BROWN;
			break;
		case BROWN:
			selectedBellyColour = BELLY_COLOUR_BW_MARBLED_GREY;
			frogBellyColour = EnumFrogBellyColour.BW_MARBLED_GREY;
			break;
		default:
			break;
		}
		// Only rebuilds the paint; the caller must still call drawFrog for the new colour to
		// appear.
		setBellyPaintColour();
	}

	protected void changeBodyColour() {

		// Cycle GREY_BROWN, OLIVE_GREEN, BRIGHT_GREEN, back to GREY_BROWN.
		switch (frogColour) {
		case GREY_BROWN:
			selectedBodyColour = BODY_COLOUR_OLIVE_GREEN;
			frogColour = EnumFrogBodyColour.OLIVE_GREEN;
			break;
		case OLIVE_GREEN:
			selectedBodyColour = BODY_COLOUR_BRIGHT_GREEN;
			frogColour = EnumFrogBodyColour.BRIGHT_GREEN;
			break;
		case BRIGHT_GREEN:
			selectedBodyColour = BODY_COLOUR_GREY_BROWN;
			frogColour = EnumFrogBodyColour.GREY_BROWN;
			break;
		default:
			break;

		}
		setBodyPaintColour();
	}

	protected void changeToes() {

		// Cycle LARGE, NO, SMALL, back to LARGE; only the enum changes, since toes are tinted with
		// the body paint.
		switch (frogToes) {
		case NO:
			frogToes = EnumFrogToeDiscs.SMALL;
			break;
		case LARGE:
			frogToes = EnumFrogToeDiscs.NO;
			break;
		case SMALL:
			frogToes = EnumFrogToeDiscs.LARGE;
			break;
		default:
			break;
		}
	}

	protected void changeWebbing() {

		// Cycle YES, NO, HALF, back to YES.
		switch (frogWebbing) {
		case YES:
			frogWebbing = EnumFrogToeWebbing.NO;
			break;
		case NO:
			frogWebbing = EnumFrogToeWebbing.HALF;
			break;
		case HALF:
			frogWebbing = EnumFrogToeWebbing.YES;
			break;
		default:
			break;
		}
	}

	protected void drawFrog() {
		// The canvas takes its size from the large toe disc image, so every layer drawn below is
		// clipped to those bounds.
		int width = ((BitmapDrawable)getResources().getDrawable(R.drawable.img_frog_toe_discs_large_colour)).getBitmap().getWidth();
		int height = ((BitmapDrawable)getResources().getDrawable(R.drawable.img_frog_toe_discs_large_colour)).getBitmap().getHeight();

		// Blank bitmap the frog layers are composed onto
		Bitmap emptyBmp = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(emptyBmp);

		// Layer order matters because each bitmap paints over the earlier ones: outlines go above
		// tinted colour layers, and the shut-eye image comes last to cover the open eye. paintBody
		// replaces each pixel's colour with the body colour while keeping its alpha.
		tempCanvas
				.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_frog_colour)).getBitmap(),
						2, 1, paintBody);
		tempCanvas.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_frog_eye)).getBitmap(),
				2, 1, null);
		tempCanvas
				.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_frog_belly)).getBitmap(),
						2, 1, paintBelly);
		
		// Over the grey-brown body the white outline is drawn instead of the regular one.
		if (frogColour == EnumFrogBodyColour.GREY_BROWN) {
			tempCanvas
					.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_frog_outline_white)).getBitmap(),
							2, 1, null);
		}
		else {	
		tempCanvas
				.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_frog_outline)).getBitmap(),
						2, 1, null);
		}

		// NO draws no webbing; YES and HALF each draw a tinted colour layer and then its outline,
		// offset 1.5, -1 rather than the body's 2, 1.
		switch (frogWebbing) {
		case YES:
			tempCanvas
					.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_frog_full_webbing_colour))
							.getBitmap(), 1.5f, -1, paintBody);
			tempCanvas
					.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_frog_full_webbing_outline))
							.getBitmap(), 1.5f, -1, null);
			break;
		case HALF:
			tempCanvas
					.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_frog_half_webbing_colour))
							.getBitmap(), 1.5f, -1, paintBody);
			tempCanvas
					.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_frog_half_webbing_outline))
							.getBitmap(), 1.5f, -1, null);
			break;
		default:
			break;
		}

		// As with webbing, NO draws no toe disc layers.
		switch (frogToes) {
		case LARGE:
			tempCanvas
					.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_frog_toe_discs_large_colour))
							.getBitmap(), 1.5f, -1, paintBody);
			tempCanvas
					.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_frog_toe_discs_large_outline))
							.getBitmap(), 1.5f, -1, null);
			break;
		case SMALL:
			tempCanvas
					.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_frog_toe_discs_small_colour))
							.getBitmap(), 1.5f, -1, paintBody);
			tempCanvas
					.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_frog_toe_discs_small_outline))
							.getBitmap(), 1.5f, -1, null);
			break;
		default:
			break;
		}

		// Set by the blink timer; the shut-eye bitmap is placed at the origin, not at the 2, 1
		// offset of the other body layers.
		if (!eyesOpen) {
			tempCanvas.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_frog_eye_shut))
					.getBitmap(), 0, 0, null);
		}
		// A new full-size ARGB_8888 bitmap is built on every call, so each touch or timer tick
		// allocates one.
		explorerFrogBg.setImageDrawable(new BitmapDrawable(getResources(), emptyBmp));

	}
	
	private void drawMap() {
		// Same composition approach as drawFrog: the base map first, then one overlay chosen by
		// frogState.
		int width = ((BitmapDrawable)getResources().getDrawable(R.drawable.img_explorer_map)).getBitmap().getWidth();
		int height = ((BitmapDrawable)getResources().getDrawable(R.drawable.img_explorer_map)).getBitmap().getHeight();

		// Blank bitmap the map layers are composed onto
		Bitmap emptyBmp = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(emptyBmp);

	tempCanvas
			.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_explorer_map)).getBitmap(),
					0, 0, null); 	
		switch (frogState) {
		case ALL:
		tempCanvas
		.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_map_states_all)).getBitmap(),
				0, 0, null); 
			break;
		case NSW: 
		tempCanvas
		.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_map_states_nsw)).getBitmap(),
				0, 0, null); 
			break;
		case NT: 
		tempCanvas
		.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_map_states_nt)).getBitmap(),
				0, 0, null); 
			break;
		case QLD: 
		tempCanvas
		.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_map_states_qld)).getBitmap(),
				0, 0, null); 
			break;
		case SA: 
		tempCanvas
		.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_map_states_sa)).getBitmap(),
				0, 0, null); 
			break;
		case TAS: 
		tempCanvas
		.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_map_states_tas)).getBitmap(),
				0, 0, null); 
			break;
		case VIC: 
		tempCanvas
		.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_map_states_vic)).getBitmap(),
				0, 0, null); 
			break;
		case WA:
		tempCanvas
		.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.img_map_states_wa)).getBitmap(),
				0, 0, null); 
			break;
		default:
			break;
		}
		map.setImageDrawable(new BitmapDrawable(getResources(), emptyBmp));
	}

	// Use touch map image to respond to user touches
	View.OnTouchListener frogTouchMapOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			boolean touched = false;

			// To translate screen coordinates to image coordinates, we need an
			// invert of the image matrix
			Matrix m = new Matrix();
			// The image matrix maps bitmap space to view space, including the ImageView's scaling
			// and offset; its inverse maps a touch point back onto the bitmap.
			explorerFrogTouch.getImageMatrix().invert(m);

			// Translate the screen coordinates to image coordinates
			float[] pts = { event.getX(), event.getY() };
			m.mapPoints(pts);

			// Find the pixel from the image for the given screen coordinates
			int x = (int) pts[0];
			// The cast truncates toward zero; a touch left of or above the image gives a negative
			// value that the clamp below pulls to 0.
			int y = (int) pts[1];

			Drawable img = explorerFrogTouch.getDrawable();
			// Relies on the drawable set in initialiseTouchMap being a BitmapDrawable; any other
			// drawable makes this cast throw.
			Bitmap bmp = ((BitmapDrawable) img).getBitmap();

			// Limit x, y range within bitmap size
			if (x < 0) {
				// Clamping makes a touch outside the picture read the nearest edge pixel, so
				// getPixel is never given out-of-range coordinates.
				x = 0;
			} else if (x > bmp.getWidth() - 1) {
				x = bmp.getWidth() - 1;
			}

			if (y < 0) {
				y = 0;
			} else if (y > bmp.getHeight() - 1) {
				y = bmp.getHeight() - 1;
			}

			int imageTouched = bmp.getPixel(x, y);

			// Integer.toHexString gives lowercase hex without leading zeros, so each comparison
			// below is an exact match on all four ARGB bytes; any other pixel colour leaves every
			// selection unchanged.
			final String touchedARGBHex = Integer.toHexString(imageTouched);

			if (touchedARGBHex.equals("70ffffff")) {
				// body hit
				touched = true;
				changeBodyColour();
			} else if (touchedARGBHex.equals("70fafafa")) {
				// belly hit
				touched = true;
				changeBellyColour();
			} else if (touchedARGBHex.equals("70fafafd")) {
				// toe hit
				touched = true;
				changeToes();
			} else if (touchedARGBHex.equals("70fdfdfd")) {
				// webbing hits
				touched = true;
				changeWebbing();
			}

			// The click sound is played through the map button's view, and only when a feature
			// changed.
			if (touched) {
				// "Click" sound
				map.playSoundEffect(SoundEffectConstants.CLICK);
			}

			// Redraw and search run on every touch event this listener receives, even when no
			// feature region was hit.
			drawFrog();
			searchFrogs();

			// Returning false leaves the event unconsumed, so the ImageView's own touch handling
			// still runs.
			return false;
		}

	};

	private void initialiseMap() {
		map = (ImageButton) fragment_explore
				.findViewById(R.id.explorer_imgBtn_map);

		map.setOnClickListener(mapOnClickListener);
	}

	private void initialiseTouchMap() {

		// The touch map sits in its own ImageView over the frog picture; only its pixel colours
		// matter to the listener.
		frogTouchMap = getResources().getDrawable(R.drawable.img_frog_touch_map);
		explorerFrogTouch.setImageDrawable(frogTouchMap);

		explorerFrogTouch.setOnTouchListener(frogTouchMapOnTouchListener);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
		// Throws ClassCastException if the host activity does not implement
		// InterfaceFragmentListener; every later callback relies on this field.
		fragmentListener = (InterfaceFragmentListener) parentActivity;
		fragmentListener.viewStateChange(EnumViewState.EXPLORE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragment_explore = inflater.inflate(R.layout.fragment_explore,
				container, false);
		
		explorerFrogBg = (ImageView) fragment_explore
				.findViewById(R.id.explorer_img_frog_body);
		explorerFrogTouch = (ImageView) fragment_explore
				.findViewById(R.id.explorer_img_frog_touch_map);

		viewMatchedFrogs = (Button) fragment_explore
				.findViewById(R.id.explorer_view_matched_frogs);
		viewMatchedFrogs.setOnClickListener(viewMatchedFrogsOnClickListener);

		// Order matters: the map view must be found before drawMap, both paints must be built
		// before drawFrog uses them, and searchFrogs needs cd, so initialise must already have
		// been called.
		initialiseMap();
		initialiseTouchMap();
		drawMap();

		setBodyPaintColour();
		setBellyPaintColour();

		drawFrog();

		searchFrogs();

		// Initialise timer thread that controls the blinking eyes
		timer = new FragmentExploreTimer(new Runnable() {
			@Override
			public void run() {

				// Each tick advances one step: UNINITIALISED to CLOSE leaves the eyes open, CLOSE
				// to OPEN shuts them, OPEN to WAIT reopens them, WAIT to CLOSE keeps them open.
				// After the first tick the eyes are shut one tick in three, e.g. ticks 2, 5 and 8.
				switch (timerState) {
				case UNINITIALISED:
					timerState = EnumFragmentExploreTimer.CLOSE;
					break;
				case CLOSE:
					timerState = EnumFragmentExploreTimer.OPEN;
					eyesOpen = false;
					break;
				case OPEN:
					timerState = EnumFragmentExploreTimer.WAIT;
					eyesOpen = true;
					break;
				case WAIT:
					timerState = EnumFragmentExploreTimer.CLOSE;
					break;
				default:
					break;
				}
				// Redrawn on every tick, even when eyesOpen did not change.
				drawFrog();
			}
		}, 5000);

		return fragment_explore;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the view state again on return, because onAttach runs only once per attachment.
		fragmentListener.viewStateChange(EnumViewState.EXPLORE);
	}

	@Override
	public void onStart() {
		fragmentListener.changeMainTitle(getString(R.string.frag_explore_title));
		// timer is created in onCreateView, which runs before onStart, so blinking begins when the
		// fragment starts and is paused by onStop.
		if (timer != null) {
			timer.startUpdates();
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		if (timer != null) {
			timer.stopUpdates();
		}
		super.onStop();
	}

	protected void searchFrogs() {
		// The query combines all five current selections; its result replaces the previous list.
		matchedFrogs = cd.searchFrogsByFeatures(frogState, frogColour,
				frogBellyColour, frogToes, frogWebbing);

		// Display number of frogs
		viewMatchedFrogs.setText(getString(R.string.frag_explore_frog_count)
				+ String.valueOf(matchedFrogs.size()));

		// Disable browsing if there are no matched frogs
		if (matchedFrogs.size() > 0) {
			viewMatchedFrogs.setEnabled(true);
		} else {
			viewMatchedFrogs.setEnabled(false);
		}
	}

	protected void setBellyPaintColour() {
		// Color.parseColor returns an ARGB int, e.g. 0xFFE6DD2A for yellow.
		int color = Color.parseColor(selectedBellyColour);
		// Each channel is pulled out as a byte value: for yellow, 0xE60000 / 0xffff truncates to
		// 230, 0xDD00 / 0xff truncates to 221, and the low byte gives blue 42.
		int redValue = (color & 0xff0000) / (0xffff);
		int greenValue = (color & 0x00ff00) / (0x00ff);
		int blueValue = color & 0x00ff;

		cm = new ColorMatrix();
		paintBelly = new Paint();

		// Row-major 4x5 matrix: the first three rows zero every input channel and add the
		// constant, so each pixel becomes the chosen RGB, while the fourth row passes alpha
		// through and keeps the layer's shape.
		cm.set(new float[] { 0, 0, 0, 0, redValue, 0, 0, 0, 0, greenValue, 0,
				0, 0, 0, blueValue, 0, 0, 0, 1, 0 });

		paintBelly.setColorFilter(new ColorMatrixColorFilter(cm));
	}

	protected void setBodyPaintColour() {
		int color = Color.parseColor(selectedBodyColour);
		// For grey-brown 0xFF4A2C24: 0x4A0000 / 0xffff gives red 74, 0x2C00 / 0xff gives green 44,
		// and blue is 36.
		int redValue = (color & 0xff0000) / (0xffff);
		int greenValue = (color & 0x00ff00) / (0x00ff);
		int blueValue = color & 0x00ff;

		cm = new ColorMatrix();
		paintBody = new Paint();

		// Same matrix as the belly paint, so only alpha survives from the source pixels.
		cm.set(new float[] { 0, 0, 0, 0, redValue, 0, 0, 0, 0, greenValue, 0,
				0, 0, 0, blueValue, 0, 0, 0, 1, 0 });

		paintBody.setColorFilter(new ColorMatrixColorFilter(cm));
	}

	public void initialise(ContentDatabase cd) {
		// Must be called before onCreateView, whose first searchFrogs call uses cd.
		this.cd = cd;
	}
}
