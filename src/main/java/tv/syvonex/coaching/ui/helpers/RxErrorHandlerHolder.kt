/*
 * Exposes the internal RxErrorHandler through a public property typed as Consumer<Throwable>.
 */
package tv.syvonex.coaching.ui.helpers

import io.reactivex.functions.Consumer

object RxErrorHandlerHolder {
    val handler: Consumer<Throwable> = RxErrorHandler
}
