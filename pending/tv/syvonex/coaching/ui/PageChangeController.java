package tv.syvonex.coaching.ui;

import androidx.viewpager.widget.ViewPager;

/**
 * Adds and removes page change listeners and reports whether the page at a position is enabled.
 */
public interface PageChangeController {
    void addPageChangeListener(ViewPager.i_2 listener);
    void removePageChangeListener(ViewPager.i_2 listener);
    boolean isPageEnabled(int position);
}
