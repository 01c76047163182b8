/*
 * Callbacks for a clip load: the loaded clip, or the id of the clip that failed.
 */
package tv.syvonex.coaching.core.async.clips;

import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.presentation.model.PersonalClip;

public interface ClipLoadView extends ErrorView {

    void onClipLoaded(PersonalClip clip);

    void onClipError(String clipId);

}
