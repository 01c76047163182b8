/*
 * Lets child screens read the current query and page titles and unregister search listeners.
 */
package tv.syvonex.coaching.ui.search;

import android.util.SparseArray;

import tv.syvonex.coaching.core.events.list.SearchActionListener;

public interface SearchQueryProvider {
    void removeSearchListener(SearchActionListener listener);
    String getQuery();
    SparseArray<String> getPageTitles();
}
