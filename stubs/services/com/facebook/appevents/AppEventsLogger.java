// Stand-in for the Facebook SDK's app-events service, which can't be reached here: it counts activations.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static int activations;

    public static void activateApp(Application application) {
        activations++;
    }
}
