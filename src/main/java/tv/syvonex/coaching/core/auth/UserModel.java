/*
 * Contract for a current-user source with listener registration and an explicit refresh.
 */
package tv.syvonex.coaching.core.auth;

import tv.syvonex.coaching.core.presentation.model.User;

public interface UserModel {
    void addListener(UserView listener);

    void removeListener(UserView listener);

    User getCurrentUser();

    void refresh();
}
