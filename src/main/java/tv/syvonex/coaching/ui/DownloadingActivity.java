/*
 * Shares one DownloadProgressPresenter among views that register by string key, built lazily on
 * the first registration with its own Timer and the system DownloadManager. onDestroy ends it if
 * it is still active.
 */
package tv.syvonex.coaching.ui;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;

import tv.syvonex.coaching.presentation.download.DownloadProgressPresenter;
import tv.syvonex.coaching.presentation.download.DownloadViewRegistry;
import tv.syvonex.coaching.presentation.download.DownloadingListener;

@SuppressLint("Registered")
public class DownloadingActivity extends RealmDownloadActivity implements DownloadViewRegistry {
    public final static String TAG = DownloadingActivity.class.getSimpleName();

    private DownloadProgressPresenter downloader;

    private DownloadManager downloadManager;


    @Override
    public void registerView(String view, DownloadingListener listener) {
        // An absent or inactive presenter is replaced: the old one is destroyed first, then a new
        // one is built with a fresh Timer.
        if (downloader == null || !downloader.isActive()) {
            if (downloader != null) {
                downloader.destroy();
            }
            Timer timer = new Timer("Downloading_video");
            downloader = new DownloadProgressPresenter(downloadManager, timer);
        }
        downloader.attachView(view, listener);
    }

    @Override
    public void unregisterView(String view, DownloadingListener listener) {
        // Without a presenter there is nothing to detach from, so it only logs a warning.
        if (downloader == null) {
            Log.w(TAG, "unsubscribe: It's weird.. Should not be here.. Sam, please fix it..");
            return;
        }
        downloader.detachView(view, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so registerView must not run before it or the presenter gets a null
        // manager.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloader != null &&
                downloader.isActive()) {
            downloader.destroy();
        }
    }
}
