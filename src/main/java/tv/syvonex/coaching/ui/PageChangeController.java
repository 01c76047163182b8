/*
 * Adds or removes ViewPager page-change listeners and reports whether the page at a position is
 * enabled.
 */
package tv.syvonex.coaching.ui;

import androidx.viewpager.widget.ViewPager;

public interface PageChangeController {
    void addPageChangeListener(ViewPager.OnPageChangeListener listener);
    void removePageChangeListener(ViewPager.OnPageChangeListener listener);
    boolean isPageEnabled(int position);
}
