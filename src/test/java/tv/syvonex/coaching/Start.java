package tv.syvonex.coaching;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tv.syvonex.coaching.policy.PolicyScreenActivity;
import tv.syvonex.coaching.ui.splash.SplashActivity;

/**
 * The start command (README): the stand-in backend, the app pointed at it, the launcher started as Android would,
 * each screen it reaches printed with its texts and drawn to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        System.out.println("backend: " + AppRun.backend().baseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = AppRun.start(SplashActivity.class, launch);
        for (int n = 1; screen != null && n <= 5; n++) {
            AppRun.settle(3000);
            String file = "target/screen-" + n + ".png";
            AppRun.shot(screen, file);
            System.out.println("screen " + n + ": " + screen.getClass().getSimpleName() + " " + AppRun.texts(screen) + " -> " + file);
            // The first run asks to accept the privacy policy: the user taps Accept.
            if (screen instanceof PolicyScreenActivity && AppRun.tap(screen, "Accept")) {
                System.out.println("tap Accept");
            }
            screen = AppRun.follow(screen);
        }
    }
}
