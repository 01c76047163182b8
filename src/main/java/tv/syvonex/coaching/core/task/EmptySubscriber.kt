package tv.syvonex.coaching.core.task

import io.reactivex.observers.DisposableObserver

/**
 * Ignores values and completion, so subclasses override only what they need; each handles its
 * own errors.
 */
abstract class EmptySubscriber<T> : DisposableObserver<T>() {
    override fun onComplete() {
    }

    override fun onNext(t: T & Any) {

    }
}
