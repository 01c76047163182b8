// Stand-in for the IMA ads SDK (Google Interactive Media Ads), an ad service that can't be had here: a failed request or ad.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
