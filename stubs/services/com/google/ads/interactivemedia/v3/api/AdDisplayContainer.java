// Stand-in for the IMA ads SDK (Google Interactive Media Ads), an ad service that can't be had here: the view group the ad shows in.
package com.google.ads.interactivemedia.v3.api;

import android.view.View;
import android.view.ViewGroup;

public class AdDisplayContainer {
    public void setAdContainer(ViewGroup container) {
    }

    public void registerVideoControlsOverlay(View overlay) {
    }

    public void destroy() {
    }
}
