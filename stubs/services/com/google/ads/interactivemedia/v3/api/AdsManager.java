// Stand-in for the IMA ads SDK (Google Interactive Media Ads), an ad service that can't be had here: the loaded ad, which "plays" for AD_MS on the main thread.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {
    public static final long AD_MS = 1000;
    private final List<AdEvent.AdEventListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable end = () -> {
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    };

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        listeners.add(listener);
    }

    public void init() {
        fire(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        fire(AdEvent.AdEventType.STARTED);
        main.postDelayed(end, AD_MS);
    }

    public void pause() {
        main.removeCallbacks(end);
    }

    public void resume() {
        main.removeCallbacks(end);
        main.postDelayed(end, AD_MS);
    }

    public void destroy() {
        main.removeCallbacks(end);
        listeners.clear();
    }

    private void fire(AdEvent.AdEventType type) {
        for (AdEvent.AdEventListener listener : new ArrayList<>(listeners)) {
            listener.onAdEvent(() -> type);
        }
    }
}
