package tv.syvonex.coaching.core.usecase.auth;

import android.util.Log;

import f.a.e0.a;
import f.a.l;

import tv.syvonex.coaching.core.task.UseCase;

public class LocalUserRequest extends UseCase {

    public static final String TAG = "e";

    public LocalUserRequest() {
        super(a.b(),
                f.a.x.b.a.a());
        }

    @Override
    protected l buildUseCaseObservable() {
        return l.defer(() -> {
            // Logs the thread id so the thread that performs the realm read can be checked.
            Log.d(TAG, "defer: " + Thread.currentThread().getId());
            return new UserFromRealmRequest(this, TAG).get();
        });
    }

}
