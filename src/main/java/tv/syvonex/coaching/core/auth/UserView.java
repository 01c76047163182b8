/*
 * A view that can show a User and, through ErrorView, errors.
 */
package tv.syvonex.coaching.core.auth;

import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.presentation.model.User;

public interface UserView extends ErrorView {

    void showUser(User user);

}
