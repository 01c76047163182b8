/*
 * Deletes a personal clip's database row by its clip id, then its HD and thumbnail files, and
 * emits the clip id. The DAO work and the file deletion sit in doOnNext, so they run on
 * subscription, once per subscription. After each file is handled, its parent directory is removed
 * if it is left empty.
 */
package tv.syvonex.coaching.core.clips;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.io.File;

import tv.syvonex.coaching.core.data.realm.PersonalClipDao;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.PersonalClip;
import tv.syvonex.coaching.core.provider.Supplier;
import tv.syvonex.coaching.core.task.UseCase;

public class PersonalClipDeleteUseCase extends UseCase {

  private final PersonalClip clip;
  public static final String TAG = "g";
  private final Supplier<PersonalClipDao> clipDaoProvider;

  public PersonalClipDeleteUseCase(Scheduler subscribeScheduler, Scheduler observeScheduler, PersonalClip clip,
      Supplier<PersonalClipDao> clipDaoProvider) {
    super(subscribeScheduler, observeScheduler);
    this.clip = clip;
    this.clipDaoProvider = clipDaoProvider;
  }

  @Override protected Observable<String> buildUseCaseObservable() {
    return Observable.just(clip).doOnNext(personalClipToRemove -> {
      PersonalClipDao clipDao = clipDaoProvider.get();
      try {
        // The row goes before the files; if deleteById throws, the DAO still closes, the files
        // stay, and the error reaches the subscriber.
        clipDao.deleteById(clip.getClipId());
      } finally {
        clipDao.close();
      }

      deleteClipFiles(clip);
    }).map(PersonalClip::getClipId);
  }

  private void deleteClipFiles(Event clip) {
    // A null HD path is skipped here, and deleteFile also skips null, so the thumbnail path may be
    // null too.
    if (clip.getHdUrl() != null) deleteFile(clip.getHdUrl());
    deleteFile(clip.getThumbnailPath());
  }

 private void deleteFile(String path)
  {
    if (path != null) {
      File file = new File(path);
        File parent=file.getParentFile();
      // A missing file and a failed delete both only log, and the parent check still runs.
      if (!file.exists() || !file.delete())
        Log.d(TAG,"File was not removed:"+file.getName());

        // listFiles gives null on an I/O error or for a non-directory, so the length check is
        // guarded; an empty parent is deleted inside the log call itself.
        if (parent.exists() && parent.listFiles()!=null && parent.listFiles().length == 0)
          Log.d(TAG, "deleteFile: parent file is deleted:"+parent.getName() + ". Result:" +  parent.delete());
    }
  }


}
