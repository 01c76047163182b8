/*
 * Callbacks that deliver the preroll ads for an event, or an error message when loading fails.
 */
package tv.syvonex.coaching.core.view.prerolls;

import java.util.List;

import tv.syvonex.coaching.core.presentation.model.ad.Ad;

public interface PrerollsView {

    void onError(String errorMessage);

    void onAds(List<Ad> ads);
}
