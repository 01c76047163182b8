/*
 * Shows a modal ListPopupWindow anchored to a view, with a padded TextView header placed above the
 * adapter's rows. Each call to show first dismisses any window this picker already has open and
 * then builds a fresh one, so one picker has at most one window open at a time. The adapter and
 * header text are fixed at construction and reused by every show, and dismiss does nothing when no
 * window is open.
 */
package tv.syvonex.coaching.ui.createEvent.custom.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import tv.syvonex.coaching.core.util.DimensionUtils;

/**
 * Drop-down list under an anchor field, with a header line above the items. The item click
 * listener decides what a pick does; the caller dismisses the picker.
 */
public class PopupListPicker {
    private final ListAdapter adapter;
    private final String headerText;
    private ListPopupWindow popupWindow;

    public PopupListPicker(ListAdapter adapter, String headerText) {
        this.adapter = adapter;
        this.headerText = headerText;
    }

    public void show(Context context, View anchor, AdapterView.OnItemClickListener itemClickListener) {
        dismiss();

        TextView headerView = new TextView(context);
        int padding = DimensionUtils.INSTANCE.dpToPx(12);
        headerView.setPadding(padding, padding, padding, padding);
        headerView.setText(headerText);

        ListPopupWindow window = new ListPopupWindow(context);
        window.setPromptView(headerView);
        window.setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);
        window.setAnchorView(anchor);
        window.setAdapter(adapter);
        window.setModal(true);
        window.setOnItemClickListener(itemClickListener);
        // The window is stored before show() so that a dismiss, including one made from inside the
        // click listener, reaches it.
        popupWindow = window;
        window.show();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
