/*
 * Backs the country picker's list with one text row per Country, showing only its name. It reads
 * the list it is given live, so changes to that list appear after notifyDataSetChanged.
 */
package tv.syvonex.coaching.ui.login.country_picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.syvonex.coaching.R;

public class CountryListAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater inflater;
	List<Country> countries;

	public CountryListAdapter(Context context, List<Country> countries) {
		this.context = context;
		this.countries = countries;
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count follows the shared list's current size, which the picker changes in place
		// while filtering.
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Country country = countries.get(position);
		// A recycled row already carries its ViewHolder in its tag, so the title view is looked up
		// only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.country_list_selector_row, parent, false);
			holder.titleView = convertView.findViewById(R.id.row_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(country.getName());
		return convertView;
	}

	static class ViewHolder {
		public TextView titleView;
	}
}
