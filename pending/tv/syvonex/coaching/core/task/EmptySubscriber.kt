package tv.syvonex.coaching.core.task

import f.a.c0.c_2

/**
 * Ignores values and completion, so subclasses override only what they need.
 */
open class EmptySubscriber<T> : c_2<T>() {
    override fun onComplete() {
    }

    override fun onNext(t: T) {

    }
}
