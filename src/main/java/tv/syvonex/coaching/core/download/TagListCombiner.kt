/*
 * Appends each emitted list to the shared accumulator during the collect in
 * MergedSectionTagsUseCase, keeping emission order.
 */
package tv.syvonex.coaching.core.download

import io.reactivex.functions.BiConsumer
import tv.syvonex.coaching.core.presentation.model.SectionTagItem

internal object TagListCombiner: BiConsumer<MutableList<SectionTagItem>, List<SectionTagItem>> {
    override fun accept(t1: MutableList<SectionTagItem>, t2: List<SectionTagItem>) {
        t1.addAll(t2)
    }
}
