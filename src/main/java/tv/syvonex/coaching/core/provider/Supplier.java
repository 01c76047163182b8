/*
 * Generic zero-argument factory returning a value of type T.
 */
package tv.syvonex.coaching.core.provider;

public interface Supplier<T> {

    T get();
}
