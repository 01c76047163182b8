package tv.syvonex.coaching.core.task;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class UseCase {

   private CompositeDisposable disposables;
   private final Scheduler subscribeScheduler;
   private final Scheduler observeScheduler;

   /**
    * The composite is created once and never replaced. After dispose(), this instance cannot track
    * new work again.
    */
   protected UseCase(Scheduler subscribeScheduler, Scheduler observeScheduler) {
      disposables = new CompositeDisposable();
      this.subscribeScheduler = subscribeScheduler;
      this.observeScheduler = observeScheduler;
   }

   /**
    * Builds an {@link Observable} which will be used when executing the current {@link UseCase}.
    */
   protected abstract Observable buildUseCaseObservable();

   /**
    * Executes the current use case.
    *
    * @param useCaseSubscriber The guy who will be listen to the observable build
    * with {@link #buildUseCaseObservable()}.
    */
   public void execute(DisposableObserver useCaseSubscriber) {
      // Called on every execute, so each execution subscribes to its own observable.
      final Observable observable = this.buildUseCaseObservable();
      // Work runs on subscribeScheduler and callbacks reach the observer on observeScheduler.
      Disposable disposable = (Disposable) observable.subscribeOn(subscribeScheduler)
              .observeOn(observeScheduler)
              .subscribeWith(useCaseSubscriber);
      disposables.add(disposable);
   }

   /**
    * Unsubscribes from current {@link DisposableObserver}.
    */
   public void dispose() {
      // The guard makes repeated dispose calls harmless.
      if (!disposables.isDisposed()) {
         disposables.dispose();
      }
   }
}
