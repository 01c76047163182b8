/*
 * Enqueues one video of an event with the Android DownloadManager, records the target file and
 * download id in Realm through EventsHelper, and reports a "DownloadVideoStarted" analytics event.
 * start() asks the SourceLookup for the URL of the current play mode, so setPlayMode has to be
 * called before start(). With an InfoProvider the properties are tracked straight away; without
 * one they are kept in info and a ClubInfoPresenter is started, and a later onClubInfo or
 * onComplete2 call adds the club name and hands info to the shared callback or tracks it. Setup
 * failures are caught and reported through callback.onStarted.
 */
package tv.syvonex.coaching.core.download2;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import io.realm.Realm;

import java.io.File;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import tv.syvonex.coaching.core.SyvonexApplicationCore;
import tv.syvonex.coaching.core.analytics.MixpanelHelper;
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder;
import tv.syvonex.coaching.core.analytics.MixpanelSdkWrapper;
import tv.syvonex.coaching.core.api.model.clubs.ClubEntity;
import tv.syvonex.coaching.core.async.Presenter;
import tv.syvonex.coaching.core.view.clubinfo.ClubInfoPresenter;
import tv.syvonex.coaching.core.view.clubinfo.ClubInfoView;
import tv.syvonex.coaching.core.async.sources.SourceLookup;
import tv.syvonex.coaching.core.data.realm.EventsHelper;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.core.util.AppPreferences;
import tv.syvonex.coaching.core.util.ErrorReporter;
import com.syvonex.player.sdk.VideoMode;

public class EventDownloadTask implements Presenter, ClubInfoView {

    /**
     * Properties built in the branch without an InfoProvider; publishClubName completes them once
     * the club lookup answers.
     */
    private JSONObject info;
    private String url;
    private VideoMode playMode;
    /**
     * Id returned by DownloadManager.enqueue; it keys the Realm record and the stored club name.
     */
    private long downloadId;
    private final DownloadManager downloadManager;
    private final Event event;
    private final SourceLookup<Event> filter;
    private final NameResolver nameResolver;
    private final AppPreferences dataSource;
    /**
     * Set by EventDownloader only when several tasks share one counter; while null, this task
     * tracks its analytics event itself.
     */
    private EventDownloader.DownloadCallback callback;
    private AppComponent session;
    private final Realm realm;
    private InfoProvider infoProvider;
    private ErrorReporter config;

    public EventDownloadTask(
            AppComponent session,
            Event event,
            NameResolver nameResolver,
            InfoProvider infoProvider,
            AppPreferences dataSource,
            Realm realm,
            SourceLookup<Event> filter)
    {
        this.dataSource = dataSource;
        this.realm = realm;
        this.session = session;
        this.config = this.session.getErrorReporter();
        this.infoProvider = infoProvider;
        downloadManager = session.getDownloadManager();
        this.event = event;
        this.nameResolver = nameResolver;
        this.filter = filter;
    }

    private void restart(String url) {
        downloadFile(url);
    }

    /**
     * Adds the club name to info when one is known and passes it with downloadId to
     * MixpanelHelper.storeString. It then hands info to the shared callback, so the downloader can
     * send one combined event, or tracks it directly when no callback is set.
     */
    private void publishClubName(String clubName) {
        if (clubName != null) {
            MixpanelHelper.INSTANCE.storeString(dataSource, clubName, downloadId);
            MixpanelPropertyBuilder builder = new MixpanelPropertyBuilder(config, info);
            builder.putString("ClubName", clubName);
            info = builder.getProperties();
        }
        if (callback != null) {
            callback.onCompleted(playMode, info);
        } else {
            MixpanelSdkWrapper.track(session.getMixpanel(), "DownloadVideoStarted", info);
        }
    }

    private void downloadFile(String url) {

        try {

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // new URL throws MalformedURLException for a URL it cannot parse; the catch below
            // handles it before anything is enqueued.
            String fileName = nameResolver.resolveName(new URL(url));

            AndroidUtils.getStorageDirectory().mkdirs();
            // Putting the event's unique id in the path keeps same-named files of different events
            // in separate folders.
            request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_MOVIES,
                    "MatchVideos" + File.separator + event.getUniqueId() + File.separator + fileName
            );
            request.setVisibleInDownloadsUi(false);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // From here the download runs in the system service, independent of this object;
            // downloadId is the only link back to it.
            downloadId = downloadManager.enqueue(request);

            // Lets try to resolve path to download

            // Up to API 27 the destination is read from the private field mDestinationUri
            File destination = Build.VERSION.SDK_INT <= 27
                    ? getLegacyFile(request)
                    : null;

            // Fallback: the path the request above writes to, Movies/MatchVideos/<uniqueId>/<fileName>;
            // this is the path saveLoaded records.
            if (destination == null) {
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                destination = new File(storageDir, "MatchVideos" + File.separator + event.getUniqueId() + File.separator + fileName);
            }

            // Creates the folders of whichever destination was chosen, the reflected one or the
            // fallback.
            destination.getParentFile().mkdirs();
            EventsHelper helper = new EventsHelper(realm);
            // The Realm record is written before any analytics work, so it stays in place even if
            // the property building below throws.
            helper.saveLoaded(event, destination, downloadId, playMode);

            // In this branch the properties are tracked at once and the callback is never called.
            if (this.infoProvider != null) {
                JSONObject properties = this.infoProvider.createInfo();
                MixpanelPropertyBuilder builder = new MixpanelPropertyBuilder(config, properties);
                builder.putString("SportType", event.getSportType().getName());
                builder.putString("EventType", event.getEventType().getName());
                builder.putString("Permission", event.getPermission().getName());
                properties = builder.getProperties();
                properties = MixpanelHelper.INSTANCE.buildStreamTypeProperties(playMode,
                        new MixpanelPropertyBuilder(config, properties));
                MixpanelSdkWrapper.track(session.getMixpanel(), "DownloadVideoStarted", properties);
                String clubName = null;
                try {
                    // getString throws JSONException when "ClubName" is absent; the error is
                    // logged and clubName stays null, so nothing is stored.
                    clubName = properties.getString("ClubName");
                } catch (JSONException ex) {
                    Log.e(tag, "Error while getting clubName" + ex.getMessage());
                }
                if (clubName != null) {
                    MixpanelHelper.INSTANCE.storeString(dataSource, clubName, downloadId);
                }
            } else {
                // Without an InfoProvider the properties are built from the event itself, and
                // tracking waits for the club lookup.
                MixpanelPropertyBuilder builder = new MixpanelPropertyBuilder(config);

                // EventName
                builder.putString("EventName", event.getName());
                builder.putAll(MixpanelHelper.INSTANCE.buildEventProperties(config, event));
                // SportType
                builder.putString("SportType", event.getSportType().getName());
                // EventType
                builder.putString("EventType", event.getEventType().getName());
                // Permission
                builder.putString("Permission", event.getPermission().getName());
                // IsCoaching
                builder.putBoolean("IsCoaching", event.isCoaching());
                // VideoType
                builder.putString("VideoType", EventsHelper.getStreamTypeName(event));

                info = builder.getProperties();
                // StreamType
                info = MixpanelHelper.INSTANCE.buildStreamTypeProperties(playMode,
                        new MixpanelPropertyBuilder(config, info));

                AppComponent activityTracker = SyvonexApplicationCore.getInstance().getActivityTracker();
                // This object is the presenter's view, so the lookup's answer comes back through
                // onClubInfo or onComplete2, and both of them end in publishClubName.
                new ClubInfoPresenter(this, activityTracker, event.getClubId()).start();

            }
            // Posted in both branches once the request is enqueued and recorded.
            org.greenrobot.eventbus.EventBus.getDefault().post(EventLabel.DOWNLOADED_VIDEOS);
        } catch (MalformedURLException | RuntimeException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onStarted(playMode);
            }
        }

    }

    /**
     * Must be set before start(), because start() resolves the URL with it; it is also written to
     * Realm and the analytics properties.
     */
    public void setPlayMode(VideoMode playMode)  {
        this.playMode = playMode;
    }

    /**
     * Must be set before start(), because downloadFile can call it synchronously from its catch
     * block.
     */
    public void setCallback(EventDownloader.DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void destroy() {

    }

    /**
     * Reads the private mDestinationUri of the request by reflection. A missing field or denied
     * access returns null, and the caller then uses its computed fallback path.
     */
    private File getLegacyFile(DownloadManager.Request request) {
        try {
            Field field = DownloadManager.Request.class.getDeclaredField("mDestinationUri");
            field.setAccessible(true);
            Uri uri = (Uri) field.get(request);
            return new File(uri.getPath());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface InfoProvider {
        JSONObject createInfo();
    }

    public interface NameResolver {
        String resolveName(URL url);
    }

    @Override
    public void showError(String errorMessage) {
        Log.e(tag, errorMessage);
    }

    @Override
    public void onClubInfo(ClubEntity club) {
        if (club != null && club.getAttributes() != null) {
            publishClubName(club.getAttributes().getName());
        } else {
            publishClubName(null);
        }
    }

    @Override
    public void onClubInfoFor(ClubEntity club, Object tag) {
    }

    private final String tag = EventDownloadTask.class.getSimpleName();

    @Override
    public void onComplete2() {
        publishClubName(null);
    }

    @Override
    public void start() {
        url = filter.getUrl(playMode);
        restart(url);
    }
}
