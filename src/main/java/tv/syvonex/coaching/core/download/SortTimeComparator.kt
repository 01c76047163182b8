/*
 * Orders items by ascending sortTime, and compareValues places a null sortTime before any non-null
 * value.
 */
package tv.syvonex.coaching.core.download

import tv.syvonex.coaching.core.presentation.model.SectionTagItem

internal class SortTimeComparator : Comparator<SectionTagItem> {
    override fun compare(t1: SectionTagItem, t2: SectionTagItem)= compareValues(t1.sortTime,t2.sortTime)
}
