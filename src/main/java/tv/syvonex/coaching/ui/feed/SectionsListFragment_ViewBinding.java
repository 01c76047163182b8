/*
 * Finds SectionsListFragment's list, swipe-refresh container, powered-by image and export button
 * in the inflated view and assigns them to its fields. Each lookup fails if the id is missing or
 * has another view type.
 */
package tv.syvonex.coaching.ui.feed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.syvonex.coaching.R;

public final class SectionsListFragment_ViewBinding implements Unbinder {
	private SectionsListFragment target;

	/**
	 * The lookups run in order, so a failing lookup throws before the fields after it are set.
	 */
	public SectionsListFragment_ViewBinding(SectionsListFragment target, View source) {
		this.target = target;

		target.recyclerView =
				Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'",
						RecyclerView.class);
		target.swipeRefreshLayout =
				Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field " +
						"'swipeRefreshLayout'", SwipeRefreshLayout.class);
		target.poweredBy =
				Utils.findRequiredViewAsType(source, R.id.powered_by, "field 'poweredBy'",
						ImageView.class);
		target.exportSectionsButton =
				Utils.findRequiredViewAsType(source, R.id.export_sections_button,
						"field 'exportSectionsButton'", Button.class);
	}

	/**
	 * Nulls all four fields and the stored target once. A second call throws because the target is
	 * already null.
	 */
	@Override
	public void unbind() {
		SectionsListFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerView = null;
		target.swipeRefreshLayout = null;
		target.poweredBy = null;
		target.exportSectionsButton = null;
	}
}
