/*
 * A searchable frog list. The host must call initialise before the fragment is attached, because
 * onAttach, onStart and doSearch read the database and view state it sets. onCreateView wires the
 * search field and runs an empty search. Every keystroke then reruns doSearch, which builds frog
 * rows plus one letter separator per first letter, sorts them, sets alternating shading and
 * installs a new adapter. Tapping a frog row asks the host activity to open that frog's profile,
 * and losing focus on the search field hides the soft keyboard.
 */
package au.gov.miratec.frogsfieldguide.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.gov.miratec.frogsfieldguide.AMC.ContentDatabase;
import au.gov.miratec.frogsfieldguide.AMC.Frog;
import au.gov.miratec.frogsfieldguide.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

public class FragmentBrowse extends Fragment implements BackKeyListener
{
	/**
	 * Replaced with a new list on every doSearch call.
	 */
	protected ArrayList<ListItem> listItems;
	protected ContentDatabase cd;// Database Connection
	protected CustomEditText editTxtSearch;
	protected Button btnClearSearch;
	protected LinearLayout linearlayout_container;
	protected ListView resultsList;
	/**
	 * Passed to the parent on attach and resume, and with each profile request; onStart switches
	 * on it, so a null value there throws NullPointerException.
	 */
	protected EnumViewState viewState;

	private Activity parentActivity;
	private InterfaceFragmentListener fragmentListener;

	/**
	 * Only ListFrog rows open a profile; taps on separator rows do nothing.
	 */
	AdapterView.OnItemClickListener resultsListItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			ListItem listItem = (ListItem) parent.getItemAtPosition(position);

			if (listItem instanceof ListFrog)
				fragmentListener.showProfileFragment(((ListFrog)listItem).getFrog(), viewState);
		}
	};

	/**
	 * Clearing the text fires the text watcher, so the list is rebuilt by doSearch(""). Moving
	 * focus to the container then makes the focus listener hide the keyboard.
	 */
	View.OnClickListener btnClearSearchOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			editTxtSearch.getText().clear();
			linearlayout_container.requestFocus();
		}
	};

	/**
	 * Shows the clear button when the field is tapped while it already has focus, a case the focus
	 * listener does not see.
	 */
	View.OnClickListener editTxtSearchOnClickListener = new View.OnClickListener()
	{
        @Override
        public void onClick(View v)
        {
            changeSearchLayout(true);
        }
    };

	/**
	 * Gaining focus shows the clear button; losing focus hides the soft keyboard using the window
	 * token of the activity's decor view.
	 */
	View.OnFocusChangeListener editTxtSearchOnFocusChangeListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (hasFocus)
                changeSearchLayout(true);
			else
			{
				// Hide the keyboard
				InputMethodManager inputManager = (InputMethodManager)parentActivity.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);

				// getSystemService can return null, so the keyboard is only hidden when the
				// service is available.
				if (inputManager != null)
					inputManager.hideSoftInputFromWindow(parentActivity.getWindow().getDecorView().getWindowToken(), 0);
			}
		}
	};

	/**
	 * Searches on every text change, using the field's full text lower-cased with the default
	 * locale.
	 */
	TextWatcher editTxtSearchTextWatcher = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			doSearch(editTxtSearch.getText().toString().toLowerCase(Locale.getDefault()));
		}
	};

	/**
	 * Returning true consumes the search action; any other action id returns false and falls
	 * through to default handling.
	 */
	TextView.OnEditorActionListener editTxtSearchOnEditorActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			boolean handled = false;

			// 66 is the custom action id given to the "Search" IME label
			if (actionId == 66)
			{
				doSearch(editTxtSearch.getText().toString().toLowerCase(Locale.getDefault()));
				handled = true;
			}

			return handled;
		}
	};

	/**
	 * Public no-argument constructor for fragment instantiation; the database and view state come
	 * from initialise.
	 */
	public FragmentBrowse(){}

	/**
	 * Back pressed in the search field: focus moves to the container, and the field's focus
	 * listener hides the keyboard.
	 */
	@Override
	public void backKeyPressed(){ linearlayout_container.requestFocus(); }

	/**
	 * true only makes the clear button visible; false hides it (GONE) and gives the field full
	 * width with weight 1 so it fills the freed space.
	 */
	public void changeSearchLayout(boolean showHideButton)
	{
		if (showHideButton)
			btnClearSearch.setVisibility(View.VISIBLE);
		else
		{
			btnClearSearch.setVisibility(View.GONE);
			editTxtSearch.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/**
	 * Rebuilds the whole list for the given lower-case text. For results "Green Tree Frog",
	 * "Growling Frog" and "Barking Frog", the separators are "G" and "B", giving five items before
	 * sorting.
	 */
	protected void doSearch(String search)
	{
		ArrayList<Frog> results;
		HashSet<String> requiredAlphabetSeparators;
		listItems = new ArrayList<>();

		// With no database the list stays empty, but the clear button and adapter are still
		// updated below.
		if (cd != null)
		{
			results = cd.searchFrogsByContainsName(search);

			if (results != null)
			{
				// The set removes duplicate first letters, so each letter gets one separator;
				// letters keep their case, and frogs with an empty common name add none.
				requiredAlphabetSeparators = new HashSet<>();

				for (Frog f : results)
				{
					// Create a list item for this frog
					ListFrog listFrog = new ListFrog(f);

                    // For later requiredAlphabetSeparators
                    if (listFrog.getFrog().getCommonName().length() > 0)
                        requiredAlphabetSeparators.add(listFrog.getFrog().getCommonName().substring(0, 1));

					listItems.add(listFrog);
				}

				// for each (String requiredAlphabetSeparator in requiredAlphabetSeparators)
				for (String requiredAlphabetSeparator : requiredAlphabetSeparators)
					listItems.add(new ListAlphabetSeparator(requiredAlphabetSeparator));
			}
		}

		// Show or hide the text view clear button
		if (search.length() > 0)
			changeSearchLayout(true);
		else
			changeSearchLayout(false);

		// Separators were added after all frogs; sorting by ListItem's natural ordering puts every
		// item in its final position.
		Collections.sort(listItems);

		// Set the even/odd list items
		boolean oddEven =false;

		// for each (ListItem listItem in listItems)
		for (ListItem listItem : listItems)
		{
			// Each separator restarts shading, so the first frog under every letter gets false,
			// the next true, then false again.
			if (listItem instanceof ListAlphabetSeparator)
				oddEven = false;

			if (listItem instanceof ListFrog)
			{
				((ListFrog) listItem).setEvenListItem(oddEven);

				if (oddEven)
					oddEven = false;
				else
					oddEven = true;
			}
		}

		// Set the list adapter (populate the list)
		resultsList.setAdapter(new ListAdaptor(parentActivity, listItems));
	}

	/**
	 * The cast throws ClassCastException unless the activity implements InterfaceFragmentListener;
	 * viewState is reported here, so initialise must already have run.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		parentActivity = activity;

		fragmentListener = (InterfaceFragmentListener) parentActivity;

		// inform the parent that the view state has changed
		fragmentListener.viewStateChange(viewState);
	}

	/**
	 * Other view states leave the existing action bar title unchanged.
	 */
	@Override
	public void onStart()
	{
		// Set the action bar title
		switch (viewState)
		{
			case BROWSE:
				fragmentListener.changeMainTitle(getString(R.string.frag_browse_title_browse));
				break;
			case EXPLORE:
				fragmentListener.changeMainTitle(getString(R.string.frag_browse_title_explore));
				break;
			default:
				break;
		}

		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		View fragment_browse = inflater.inflate(R.layout.fragment_browse, container, false);

		linearlayout_container = (LinearLayout) fragment_browse.findViewById(R.id.browser_list_search_container);
		editTxtSearch = (CustomEditText) fragment_browse.findViewById(R.id.browser_list_search);
		resultsList = (ListView) fragment_browse.findViewById(R.id.browser_list_results);
		btnClearSearch = (Button) fragment_browse.findViewById(R.id.browser_list_clear_search);

		// The label's action id 66 must match the id checked in the editor action listener.
		editTxtSearch.setBackKeyListener(this);
		editTxtSearch.setImeActionLabel("Search", 66);
		editTxtSearch.addTextChangedListener(editTxtSearchTextWatcher);
		editTxtSearch.setOnFocusChangeListener(editTxtSearchOnFocusChangeListener);
		editTxtSearch.setOnClickListener(editTxtSearchOnClickListener);
		editTxtSearch.setOnEditorActionListener(editTxtSearchOnEditorActionListener);

		btnClearSearch.setOnClickListener(btnClearSearchOnClickListener);
		// The empty view is shown whenever the adapter has no items, for example when the database
		// is null.
		resultsList.setEmptyView(fragment_browse.findViewById(R.id.browser_list_empty_content));

		resultsList.setOnItemClickListener(resultsListItemClickListener);

		// Fills the list at once; it must run after resultsList and btnClearSearch are assigned
		// above.
		doSearch("");

		return fragment_browse;
	}

	/**
	 * Reports the view state again on each resume, so the parent is updated when this fragment
	 * comes back into view.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		// Inform the parent that the view state has changed
		fragmentListener.viewStateChange(viewState);
	}

	// Sets the database connection and the view state
    public void initialise(ContentDatabase cd, EnumViewState viewState)
	{
		// Must run before the fragment is attached; later lifecycle methods and doSearch depend on
		// both fields.
		this.cd = cd;
		this.viewState = viewState;
	}
}
