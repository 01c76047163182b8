/*
 * Shows the picker's clubs in the platform's one-line list row.
 */
package tv.syvonex.coaching.ui.createEvent.custom.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import tv.syvonex.coaching.ui.createEvent.picker.clubpicker.ClubListItem;

/**
 * Rows of the club picker: one club name per row.
 */
public class ClubListAdapter extends ArrayAdapter<ClubListItem> {

    public ClubListAdapter(Context context, List<ClubListItem> clubs) {
        super(context, android.R.layout.simple_list_item_1, clubs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the platform's text row. The cast holds because that
        // layout's root is a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Replaces the item's default toString text with the club's name.
        view.setText(getItem(position).getName());
        return view;
    }
}
