package tv.syvonex.coaching.core.data.realm

import io.realm.v

/**
 * Adapts a Kotlin lambda to v.b_2.a so that TeamStore callers need no io.realm types.
 */
internal class ErrorCallbackAdapter(private val errorHandler: (Throwable) -> Unit) :
    v.b_2.a {
    override fun onError(error: Throwable) {
        errorHandler.invoke(error)
    }
}
