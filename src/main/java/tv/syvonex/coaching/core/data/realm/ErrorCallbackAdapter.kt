package tv.syvonex.coaching.core.data.realm

import io.realm.Realm

/**
 * Adapts a Kotlin lambda to Realm.Transaction.OnError so that TeamStore callers need no io.realm types.
 */
internal class ErrorCallbackAdapter(private val errorHandler: (Throwable) -> Unit) :
    Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        errorHandler.invoke(error)
    }
}
