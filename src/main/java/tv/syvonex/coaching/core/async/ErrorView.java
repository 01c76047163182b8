/*
 * Callbacks through which a view receives an error description and the onComplete2 signal.
 */
package tv.syvonex.coaching.core.async;

public interface ErrorView {

    void onComplete2();

    void showError(String description);
}
