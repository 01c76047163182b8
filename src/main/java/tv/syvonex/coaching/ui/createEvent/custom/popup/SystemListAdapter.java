/*
 * Feeds a list of ConnectedSystemData to the platform's one-line list row and puts each item's
 * name in the row instead of the item's toString text.
 */
package tv.syvonex.coaching.ui.createEvent.custom.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import tv.syvonex.coaching.core.api.model.events.ConnectedSystemData;

/**
 * Rows of the camera system picker: one system (venue) name per row.
 */
public class SystemListAdapter extends ArrayAdapter<ConnectedSystemData> {

    public SystemListAdapter(Context context, List<ConnectedSystemData> systems) {
        super(context, android.R.layout.simple_list_item_1, systems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because simple_list_item_1 has a TextView as its root; ArrayAdapter
        // inflates the row or reuses convertView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
