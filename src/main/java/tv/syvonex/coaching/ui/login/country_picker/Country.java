package tv.syvonex.coaching.ui.login.country_picker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country of the picker: its ISO code and its display name. Parcelable, so a list of them can be
 * handed to CountryPickerDialogFragment in its arguments.
 */
public class Country implements Parcelable {

	public static final Creator<Country> CREATOR = new Creator<Country>() {
		@Override
		public Country createFromParcel(Parcel in) {
			return new Country(in.readString(), in.readString());
		}

		@Override
		public Country[] newArray(int size) {
			return new Country[size];
		}
	};

	private final String code;
	private final String name;

	public Country(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(name);
	}
}
