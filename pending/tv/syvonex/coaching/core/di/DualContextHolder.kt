package tv.syvonex.coaching.core.di

import com.syvonex.core.usecase.DispatcherProvider
import kotlinx.coroutines.x

/**
 * Returns the two contexts passed in, unchanged, on every call.
 */
class DualContextHolder(
    private val ioContext: x,
    private val uiContext: x
) : DispatcherProvider {
    override fun getIoDispatcher(): x {
        return ioContext
    }

    override fun getMainDispatcher(): x {
        return uiContext
    }
}
