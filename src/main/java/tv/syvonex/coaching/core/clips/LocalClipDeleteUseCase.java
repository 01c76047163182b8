/*
 * Deletes the stored record for one clip id and emits that id. It opens a RecordDao from the
 * supplier and looks the record up. It then either reports the record's expiry value to the
 * TickListener or deletes a file whose path is read from getUserId. Finally it deletes the record
 * and closes the DAO. All of this runs when buildUseCaseObservable is called, not when the result
 * is subscribed to.
 */
package tv.syvonex.coaching.core.clips;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.io.File;

import tv.syvonex.coaching.core.entity.SessionEntity;
import tv.syvonex.coaching.core.data.realm.RecordDao;
import tv.syvonex.coaching.core.download2.TickListener;
import tv.syvonex.coaching.core.provider.Supplier;
import tv.syvonex.coaching.core.task.UseCase;

public class LocalClipDeleteUseCase extends UseCase{

    public final String clipId;
    public static final String TAG = "f";
    private final Supplier<RecordDao> downloadDaoProvider;
    private final TickListener downloadTracker;

    public LocalClipDeleteUseCase(Scheduler subscribeScheduler, Scheduler observeScheduler,
                                  String clipId, Supplier<RecordDao> downloadDaoProvider,
                                  TickListener downloadTracker) {
        super(subscribeScheduler, observeScheduler);
        this.clipId = clipId;
        this.downloadDaoProvider = downloadDaoProvider;
        this.downloadTracker = downloadTracker;
    }

    @Override protected Observable<String> buildUseCaseObservable() {
        RecordDao recordDao = downloadDaoProvider.get();
        try {
            SessionEntity downloadEntityToRemove = recordDao.findById(clipId);
            if (downloadEntityToRemove != null) {
                // A nonzero getExpiresAt value goes to the tracker and the file step is skipped;
                // only a zero value leads to file deletion, and the record is deleted in both
                // cases.
                if (downloadEntityToRemove.getExpiresAt() != 0)
                    downloadTracker.onTick(downloadEntityToRemove.getExpiresAt());
                else {
                    File localFile = new File(downloadEntityToRemove.getUserId());

                    // A failed delete is silent; only a successful one is logged.
                    if(localFile.delete())
                        Log.d(TAG, "buildUseCaseObservable: local file for clip:"+clipId+" has been successfully removed.");
                }

                recordDao.delete(downloadEntityToRemove);
            }
        } finally {
            // The finally block closes the DAO even when findById or delete throws.
            recordDao.close();
        }

        // The clip id is emitted whether or not a record was found, so an unknown id still
        // completes normally.
        return Observable.just(clipId);
    }
}
