/*
 * Callbacks that mark the start of a load and deliver its typed result.
 */
package tv.syvonex.coaching.core.async;

public interface LoadView<T> {

    void onStart();

    void onResult(T result);
}
