/*
 * Callbacks that receive a loaded club, either on its own or paired with the tag given when the
 * request started.
 */
package tv.syvonex.coaching.core.view.clubinfo;

import tv.syvonex.coaching.core.api.model.clubs.ClubEntity;
import tv.syvonex.coaching.core.async.ErrorView;

public interface ClubInfoView<T> extends ErrorView {

    void onClubInfo(final ClubEntity clubInfo);

    void onClubInfoFor(ClubEntity info, T tag);
}
