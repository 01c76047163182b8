/*
 * Requests club info for one playlist id from ClubApi and emits the API's result, with io and
 * main-thread schedulers passed to the base.
 */
package tv.syvonex.coaching.core.usecase.playlist;

import io.reactivex.Observable;

import tv.syvonex.coaching.core.api.ClubApi;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class PlaylistFetchUseCase extends ServiceUseCase<ClubApi>{
    private final String playlistId;

    public PlaylistFetchUseCase(ClubApi service, String playlistId) {
        super(io.reactivex.schedulers.Schedulers.io(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), service);
        this.playlistId = playlistId;
    }

    @Override
    protected Observable buildUseCaseObservable() {

        // defer holds back the getClubInfo call until subscription and repeats it for each new
        // subscriber.
        return Observable.defer(() -> service.getClubInfo(playlistId));
    }
}
