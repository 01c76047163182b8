package tv.syvonex.coaching.core.data.realm

import io.realm.Realm

/**
 * Adapts a Kotlin lambda to Realm.Transaction.OnSuccess so that TeamStore callers need no io.realm types.
 */
internal class SuccessCallbackAdapter(private val successHandler: () -> Unit) :
    Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        successHandler.invoke()
    }
}
