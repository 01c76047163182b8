/*
 * Callback surface for showing a loaded profile or a load failure.
 */
package tv.syvonex.coaching.core.auth;

import tv.syvonex.coaching.core.entity.PlaylistModel;

public interface MeView {
    void showProfile(PlaylistModel model);

    void showError();
}
