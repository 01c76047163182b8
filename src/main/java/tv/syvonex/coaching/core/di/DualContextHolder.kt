/*
 * Exposes the two dispatchers passed in at construction as the DispatcherProvider's IO and main
 * dispatchers, returning the same instances on every read.
 */
package tv.syvonex.coaching.core.di

import com.syvonex.core.usecase.DispatcherProvider
import kotlinx.coroutines.CoroutineDispatcher

class DualContextHolder(
    private val ioContext: CoroutineDispatcher,
    private val uiContext: CoroutineDispatcher
) : DispatcherProvider {
    override val ioDispatcher: CoroutineDispatcher
        get() = ioContext

    override val mainDispatcher: CoroutineDispatcher
        get() = uiContext
}
