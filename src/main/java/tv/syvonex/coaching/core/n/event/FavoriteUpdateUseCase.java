/*
 * Adds or removes one event as a favorite through the event API, depending on the isFavorite flag
 * given at construction. A true flag posts a FavoriteData built from the id, and a false flag
 * calls the remove endpoint with the id alone. Each branch logs its action before returning the
 * request observable.
 */
package tv.syvonex.coaching.core.n.event;

import android.util.Log;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import tv.syvonex.coaching.core.api.model.events.FavoriteData;
import tv.syvonex.coaching.core.api.EventApi;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class FavoriteUpdateUseCase extends ServiceUseCase<EventApi> {
    /**
     * The tag is the simple class name, so log lines read FavoriteUpdateUseCase.
     */
    private final String TAG = FavoriteUpdateUseCase.class.getSimpleName();
    private final String favoriteId;
    public final boolean isFavorite;


    public FavoriteUpdateUseCase(String favoriteId, boolean isFavorite, EventApi service) {
        super(Schedulers.io(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), service);
        this.favoriteId = favoriteId;
        this.isFavorite = isFavorite;
    }

    @Override
    protected Observable buildUseCaseObservable() {
        // The flag is the wanted end state, not a toggle.
        if (isFavorite) {
            Log.d(TAG, "add_Favorite");
            return service.addFavoriteEvent(new FavoriteData(favoriteId));
        } else {
            Log.d(TAG, "delete_Favorite");
            return service.removeFavoriteEvent(favoriteId);
        }
    }
}
