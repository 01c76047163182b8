/*
 * Callbacks that deliver loaded data, updated data or an empty result to a view.
 */
package tv.syvonex.coaching.core.async;

public interface DataView<T> extends ErrorView {

    void onSuccess(final T data);
    void onUpdate(final T data);
    void onEmpty();
}
