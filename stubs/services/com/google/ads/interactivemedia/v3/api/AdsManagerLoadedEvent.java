// Stand-in for the IMA ads SDK (Google Interactive Media Ads), an ad service that can't be had here: the loaded ads of a request.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();
}
