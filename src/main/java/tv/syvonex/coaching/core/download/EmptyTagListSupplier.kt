/*
 * Gives each collect in MergedSectionTagsUseCase a new empty list to fill.
 */
package tv.syvonex.coaching.core.download

import java.util.concurrent.Callable
import tv.syvonex.coaching.core.presentation.model.SectionTagItem

internal object EmptyTagListSupplier: Callable<MutableList<SectionTagItem>> {
    override fun call()= ArrayList<SectionTagItem>()
}
