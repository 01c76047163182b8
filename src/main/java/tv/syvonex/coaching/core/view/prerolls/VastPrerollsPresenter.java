/*
 * Loads preroll ads for one event from the announcement service and passes the ad list to a
 * PrerollsView. start replaces any running GetPrerollAdsUseCase with a new one that runs on the IO
 * scheduler and is observed on the Android main thread. The subscriber forwards the ads or the
 * error message to the view and then clears the subscription field. destroy disposes the request
 * and drops the view, after which callbacks do nothing.
 */
package tv.syvonex.coaching.core.view.prerolls;

import android.util.Log;

import java.util.List;

import tv.syvonex.coaching.core.api.AnnouncementApi;
import tv.syvonex.coaching.core.presentation.model.ad.Ad;
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber;
import tv.syvonex.coaching.core.task.ads.GetPrerollAdsUseCase;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.async.Presenter;

public class VastPrerollsPresenter implements Presenter {

    public static final String TAG = "a";

    private GetPrerollAdsUseCase subscription;
    private PrerollsView view;

    private final AnnouncementApi adService;
    private final String eventId;

    public VastPrerollsPresenter(PrerollsView view,
                                 AnnouncementApi adService,
                                 String eventId) {
        // Only the service and the event id are checked here. The view may be null, and in that
        // case start does nothing.
        AndroidUtils.checkNotNullWithMessage(adService, "Ad service can not be null");
        AndroidUtils.checkNotNullWithMessage(eventId, "Id of the event can not be null");
        this.view = view;
        this.adService = adService;
        this.eventId = eventId;
    }

    @Override
    public void destroy() {
        if (subscription != null) {
            subscription.dispose();
        }
        view = null;
    }

    @Override
    public void start() {
        // A null view means destroy has run or no view was supplied.
        if (view == null) {
            Log.d(TAG, "Exiting as we don't have any view to subscribe to..");
            return;
        }
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = new GetPrerollAdsUseCase(io.reactivex.schedulers.Schedulers.io(),
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread(),
                adService,
                eventId);
        // The subscriber is given no ErrorView, because its onError reports failures through
        // PrerollsView.onError instead.
        subscription.execute(new PrerollsSubscriber(null));
    }

    private class PrerollsSubscriber extends DefaultErrorSubscriber<List<Ad>> {

        PrerollsSubscriber(ErrorView errorView) {
            super(errorView, "DefaultErrorSubscriber");
        }

        @Override
        public void onNext(List<Ad> ads) {
            Log.d("VastPrerollsFlow", ads.toString());
            if (view != null) {
                view.onAds(ads);
            }
            // Clearing the field after delivery means a later destroy finds nothing to dispose,
            // and start creates a new request.
            subscription = null;
        }

        @Override
        public void onError(Throwable e) {
            // super.onError is not called; this logs the error and forwards its message instead.
            Log.w("DefaultErrorSubscriber", "onError: ", e);
            if (view != null) {
                // getMessage can return null, so the view may receive a null message.
                view.onError(e.getMessage());
            }
            subscription = null;
        }
    }
}
