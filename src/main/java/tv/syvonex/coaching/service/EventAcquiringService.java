/*
 * Runs as a started service that turns an event id and label, passed as intent extras, into an
 * opened EventActivity or an error toast. onStartCommand builds a GetEventPresenter with the
 * service itself as its view and starts it, and the presenter then calls back into showEvent,
 * stopPlayback or reset. The callbacks that show toasts need appComponent, which onStartCommand
 * assigns before the presenter starts.
 */
package tv.syvonex.coaching.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import tv.syvonex.coaching.SyvonexApplication;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.api.model.events.EventsLabelStatus;
import tv.syvonex.coaching.core.async.sources.EventPlayerView;
import tv.syvonex.coaching.core.async.sources.GetEventPresenter;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.ui.event.EventActivity;

public class EventAcquiringService extends Service implements EventPlayerView {

    public static final String TAG = EventAcquiringService.class.getSimpleName();

    /**
     * The extra keys here must stay equal to the ones onStartCommand reads; the label travels as a
     * string and is parsed back there.
     */
    public static Intent newIntent(Context context, String eventId, String eventLabelString) {
        Intent intent = new Intent(context, EventAcquiringService.class);
        intent.putExtra("extraEventId", eventId);
        intent.putExtra("extraEventLabel", eventLabelString);
        return intent;
    }

    private AppComponent appComponent;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding fails with UnsupportedOperationException; callers start the service with the
        // intent from newIntent instead.
        throw new UnsupportedOperationException("use startService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        if (intent != null) {
            String eventId = intent.getStringExtra("extraEventId");
            if (eventId != null) {
                String eventLabelString = intent.getStringExtra("extraEventLabel");
                EventLabel eventLabel = EventLabel.Companion.fromString(eventLabelString);
                appComponent = SyvonexApplication.getInstance().getActivityTracker();
                GetEventPresenter presenter = new GetEventPresenter(appComponent, this, eventId, eventLabel);
                presenter.start();
            } else {
                // Assigned on this path too, because reset() shows its toast through appComponent.
                appComponent = SyvonexApplication.getInstance().getActivityTracker();
                reset();
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service to
        // redeliver this request.
        return START_NOT_STICKY;
    }

    @Override
    public void onComplete2() {
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void showEvent(Event ev) {
        // VOD maps to playback type 1; every other status, including null, maps to 0.
        int playbackType = ev.getEventsLabelStatus() == EventsLabelStatus.VOD ? 1 : 0;
        if (ev.getHdUrl() != null || ev.getPanoUrl() != null) {
            Intent intent = EventActivity.Companion.createIntent(this, ev, playbackType, 1, true);
            // NEW_TASK is required to start an activity from a service context; CLEAR_TOP clears
            // activities above an existing EventActivity in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            appComponent.getToastPresenter().showToast(R.string.error_event_is_not_available_notification, 1, 1);
        }
    }

    @Override
    public void stopPlayback() {
        appComponent.getToastPresenter().showToast(R.string.error_event_not_exists, 1, 1);
    }

    @Override
    public void reset() {
        appComponent.getToastPresenter().showToast(R.string.error_event_is_not_available_notification, 1, 1);
    }
}
