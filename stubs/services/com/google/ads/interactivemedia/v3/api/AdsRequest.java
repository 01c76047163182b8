// Stand-in for the IMA ads SDK (Google Interactive Media Ads), an ad service that can't be had here: a request for the ads of an ad tag URL.
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {
    private String adTagUrl;

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public void setAdWillPlayMuted(boolean muted) {
    }
}
