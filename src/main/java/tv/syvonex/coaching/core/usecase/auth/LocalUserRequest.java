/*
 * Use case that reads the stored user from the local Realm database, subscribing on the IO
 * scheduler and observing on the Android main thread.
 */
package tv.syvonex.coaching.core.usecase.auth;

import android.util.Log;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import tv.syvonex.coaching.core.task.UseCase;

public class LocalUserRequest extends UseCase {

    public static final String TAG = "e";

    public LocalUserRequest() {
        super(Schedulers.io(),
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }

    @Override
    protected Observable buildUseCaseObservable() {
        // defer postpones the Realm read until subscription, so the query runs where and when the
        // subscription happens, not when the observable is built; the log shows which thread that
        // is.
        return Observable.defer(() -> {
            Log.d(TAG, "defer: " + Thread.currentThread().getId());
            return new UserFromRealmRequest(this, TAG).get();
        });
    }

}
