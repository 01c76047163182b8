package tv.syvonex.coaching.core.data.realm

import io.realm.v

/**
 * Adapts a Kotlin lambda to v.b_2.b_3 so that TeamStore callers need no io.realm types.
 */
internal class SuccessCallbackAdapter(private val successHandler: () -> Unit) :
    v.b_2.b_3 {
    override fun b() {
        successHandler.invoke()
    }
}
