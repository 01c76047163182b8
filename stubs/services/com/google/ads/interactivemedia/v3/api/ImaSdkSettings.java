// Stand-in for the IMA ads SDK (Google Interactive Media Ads), an ad service that can't be had here: its settings, which change nothing here.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
    public void setDebugMode(boolean debugMode) {
    }

    public void setRestrictToCustomPlayer(boolean restrict) {
    }
}
