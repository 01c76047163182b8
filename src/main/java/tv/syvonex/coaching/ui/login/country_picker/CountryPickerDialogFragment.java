/*
 * Shows a searchable dialog list of countries and reports the one the user taps to a
 * CountrySelectedListener. Countries come from the caller's argument list or, when none is given,
 * from the ISO country codes, named in the device locale and sorted by name. allCountries keeps
 * the full set while filteredCountries holds the visible subset. The adapter reads
 * filteredCountries directly, so the search box rewrites that list in place and then refreshes the
 * adapter. A tap is reported only if the listener was set beforehand.
 */
package tv.syvonex.coaching.ui.login.country_picker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import tv.syvonex.coaching.R;

public class CountryPickerDialogFragment extends androidx.fragment.app.DialogFragment implements Comparator<Country> {
	private final List<Country> allCountries = new ArrayList<>();
	private final List<Country> filteredCountries = new ArrayList<>();
	private CountrySelectedListener countrySelectedListener;
	private CountryListAdapter countryAdapter;
	private EditText searchEditText;
	private ListView countryListView;

	private List<Country> loadCountries() {
		// Fills the lists only once; a second call with countries already loaded returns null and
		// leaves both lists as they are.
		if(allCountries.size() == 0) {
			try {
				String[] countries = Locale.getISOCountries();
				for (String country : countries) {
					Locale locale = new Locale("", country);
					Country appCountry = new Country(country, locale.getDisplayCountry());
					allCountries.add(appCountry);
				}
				// Sorting goes through compare, so the order is by display name in String order,
				// which is case-sensitive.
				Collections.sort(allCountries, this);
				filteredCountries.addAll(allCountries);
				return allCountries;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Builds an English-language locale for the given country code; Currency.getInstance throws
	 * for a region it has no currency for, and that case yields null.
	 */
	public static Currency getCurrency(String iso) {
		try {
			Locale locale = new Locale("en", iso);
			return Currency.getInstance(locale);
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressLint("DefaultLocale")
	private void filterCountries(String s) {
		filteredCountries.clear();
		for (Country country : allCountries) {
			String filter = country.getName().toLowerCase(Locale.ENGLISH);
			// An empty query matches every country; with English names, "ger" keeps Germany, Niger
			// and Nigeria, since a match may fall anywhere in the name.
			if (filter.contains(s.toLowerCase()))
				filteredCountries.add(country);
		}
		countryAdapter.notifyDataSetChanged();
	}

	public static CountryPickerDialogFragment newInstance(String dialogTitle, ArrayList<Country> countries) {
		CountryPickerDialogFragment picker = new CountryPickerDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("dialogTitle", dialogTitle);
		bundle.putParcelableArrayList("countries", countries);
		picker.setArguments(bundle);
		return picker;
	}

	@Override
	public int compare(Country lhs, Country rhs) {
		return lhs.getName().compareTo(rhs.getName());
	}

	public void setCountrySelectedListener(CountrySelectedListener listener) {
		this.countrySelectedListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.country_picker, container, false);
		Bundle bundle = getArguments();
		// Title and window size are applied only when arguments exist, and a caller-supplied list
		// is shown in the order given, without sorting.
		if (bundle != null) {
			String dialogTitle = bundle.getString("dialogTitle");
			ArrayList<Country> countries = bundle.getParcelableArrayList("countries");
			if (countries == null) {
				loadCountries();
			} else {
				allCountries.addAll(countries);
				filteredCountries.addAll(countries);
			}
			getDialog().setTitle(dialogTitle);

			int width = getResources().getDimensionPixelSize(R.dimen.login_country_picker_dialog_width);
			int height = getResources().getDimensionPixelSize(R.dimen.login_country_picker_dialog_height);
			getDialog().getWindow().setLayout(width, height);
		} else {
			loadCountries();
		}
		searchEditText = view.findViewById(R.id.country_code_picker_search);
		countryListView = view.findViewById(R.id.country_code_picker_listview);
		countryAdapter = new CountryListAdapter(getActivity().getApplicationContext(), filteredCountries);
		countryListView.setAdapter(countryAdapter);
		countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (countrySelectedListener != null) {
					// The tapped position indexes filteredCountries, the same list the adapter
					// shows, so it points at the right country while a filter is active.
					Country country = filteredCountries.get(position);
					countrySelectedListener.onCountrySelected(country.getName(), country.getCode());
				}
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filterCountries(s.toString());
			}
		});
		return view;
	}
}
