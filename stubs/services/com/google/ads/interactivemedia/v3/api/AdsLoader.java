// Stand-in for the IMA ads SDK (Google Interactive Media Ads), an ad service that can't be had here: it fetches the ad tag URL; an answer is the ad, anything else reports no ad (a LOAD error).
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void contentComplete() {
    }

    /** Answers on the main thread, as the SDK does. */
    public void requestAds(AdsRequest request) {
        final String url = request.getAdTagUrl();
        new Thread(() -> {
            boolean found;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                found = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                connection.disconnect();
            } catch (IOException | RuntimeException e) {
                found = false;
            }
            final boolean ad = found;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ad) {
                    AdsManager manager = new AdsManager();
                    for (AdsLoadedListener listener : loadedListeners) {
                        listener.onAdsManagerLoaded(() -> manager);
                    }
                } else {
                    AdError error = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "No ad for " + url);
                    for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                        listener.onAdError(() -> error);
                    }
                }
            });
        }).start();
    }
}
