/*
 * Loads a club's info by id and hands the club entity to a ClubInfoView. The id comes either from
 * the constructor, used by start, or from loadClubInfo. loadClubInfo also stores the id, so a
 * later start reloads the same club. Both paths dispose the previous request, so only the latest
 * one reports. A ClubListType passed to loadClubInfo is carried by the subscriber and routes
 * results to onClubInfoFor instead of onClubInfo, including a null club on error.
 */
package tv.syvonex.coaching.core.view.clubinfo;

import tv.syvonex.coaching.core.api.ClubApi;
import tv.syvonex.coaching.core.enums.ApiHelper;
import tv.syvonex.coaching.core.api.converter.GsonHolder;
import tv.syvonex.coaching.core.api.model.clubs.ClubEntity;
import tv.syvonex.coaching.core.api.model.clubs.GetClubInfoEntity;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.error.ErrorHandler;
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber;
import tv.syvonex.coaching.core.task.UseCase;
import tv.syvonex.coaching.core.usecase.playlist.PlaylistFetchUseCase;
import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.async.Presenter;

/**
 * make request to the server abut club info
 * send models or info to ClubInfoView
 */
public class ClubInfoPresenter implements Presenter {

    /**
     * The single request in flight; each start or loadClubInfo call with a non-null id disposes it
     * and replaces it.
     */
    private UseCase clubSubscription;
    private ClubInfoView<ClubListType> view;

    private ClubApi factory;
    private String clubId;
    private ErrorHandler analytics;

    public ClubInfoPresenter(ClubInfoView<ClubListType> view, AppComponent appModule) {
        // Without an id, start returns at once until loadClubInfo supplies one.
        this(view, appModule, null);
    }

    public ClubInfoPresenter(ClubInfoView<ClubListType> view, AppComponent appModule, String clubId) {
        ApiHelper tokenHelper = appModule.getApiHelper();
        this.clubId = clubId;
        String token = appModule.getTokenStore().getAccessToken();
        this.view = view;
        factory = appModule.getApiClientFactory().createSecureServiceWithGson(tokenHelper,
                ClubApi.class,
                token,
                GsonHolder.getGson());
        analytics = appModule.getErrorHandler();
    }

    @Override
    public void destroy() {

        if (clubSubscription != null) clubSubscription.dispose();
    }

    @Override
    public void start() {

        // Copied to a local so the null check and the request use the same value.
        String clubId = this.clubId;

        if (clubId == null) {
            return;
        }
        if (clubSubscription != null) clubSubscription.dispose();
        clubSubscription = new PlaylistFetchUseCase(factory, clubId);
        clubSubscription.execute(new ClubInfoSubscriber(view));
    }

    public void loadClubInfo(String clubId, ClubListType listType) {

        // The id is stored before the null check, so a null id also clears the id that a later
        // start would use.
        this.clubId = clubId;
        if (clubId == null) {
            return;
        }
        if (clubSubscription != null) clubSubscription.dispose();
        clubSubscription = new PlaylistFetchUseCase(factory, clubId);
        // Example: loadClubInfo("42", type) disposes any earlier request, and a successful result
        // goes to onClubInfoFor(club, type).
        clubSubscription.execute(new ClubInfoSubscriber(view, listType));
    }

    private class ClubInfoSubscriber extends DefaultErrorSubscriber<GetClubInfoEntity> {

        /**
         * Null when the request came from start; this decides which view callback receives the
         * result.
         */
        private final ClubListType listType;

        ClubInfoSubscriber(ErrorView view, ClubListType type) {
            super(view, "GetClubInfoSubscriber", analytics);
            listType = type;
        }

        ClubInfoSubscriber(ErrorView view) {
            super(view, "GetClubInfoSubscriber", analytics);
            listType = null;
        }

        @Override
        public void onNext(GetClubInfoEntity clubInfoEntity) {
            // The base onNext runs before the club is checked.
            super.onNext(clubInfoEntity);

            ClubEntity club = clubInfoEntity.getData();
            // A response without data produces no view callback at all.
            if (club == null) {
                return;
            }
            if (view != null) {

                if (listType != null) {
                    view.onClubInfoFor(club, listType);
                } else {
                    view.onClubInfo(club);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (view != null) {

                if (listType != null) {
                    // List callers get a null club with their tag, so they can tell a failed load
                    // from a success.
                    view.onClubInfoFor(null, listType);
                } else {
                    // Without a list type, the error ends with onComplete2 on the subscriber's own
                    // view.
                    if (getView() != null) {
                        getView().onComplete2();
                    }
                }
            }
        }
    }

}
