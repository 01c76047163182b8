/*
 * Receives the name and code of the country picked in the picker.
 */
package tv.syvonex.coaching.ui.login.country_picker;

public interface CountrySelectedListener {
	void onCountrySelected(String countryName, String dialCode);
}
