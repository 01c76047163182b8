package tv.syvonex.coaching.core.usecase.playlist;

import f.a.l;

import tv.syvonex.coaching.core.api.ClubApi;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class PlaylistFetchUseCase extends ServiceUseCase<ClubApi>{
    private final String playlistId;

    public PlaylistFetchUseCase(ClubApi service, String playlistId) {
        super(f.a.e0.a.b(), f.a.x.b.a.a(), service);
        this.playlistId = playlistId;
    }

    @Override
    protected l buildUseCaseObservable() {

        // The service call sits inside the lambda handed to defer, not directly in
        // buildUseCaseObservable.
        return l.defer(() -> service.getClubInfo(playlistId));
    }
}
