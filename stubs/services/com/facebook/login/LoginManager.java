// Stand-in for the Facebook SDK's sign-in service, which can't be reached here. The account signed in to
// Facebook on this device is set with signInOnDevice; a log-in then answers with a token "fb-<account>" through
// the activity-result path, and with no account it is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static String deviceAccount;

    private LoginResult pending;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static void signInOnDevice(String account) {
        deviceAccount = account;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        LoginResult result = pending;
                        pending = null;
                        if (resultCode == Activity.RESULT_OK && result != null) {
                            AccessToken.setCurrentAccessToken(result.getAccessToken());
                            callback.onSuccess(result);
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        final int resultCode;
        if (deviceAccount != null) {
            // Every requested permission is reported granted and none declined, whatever the
            // account.
            AccessToken token = new AccessToken("fb-" + deviceAccount, deviceAccount,
                    System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));
            pending = new LoginResult(token, new HashSet<>(permissions), new HashSet<String>());
            resultCode = Activity.RESULT_OK;
        } else {
            resultCode = Activity.RESULT_CANCELED;
        }
        // The result comes back the way the sign-in screen's would: to the activity's onActivityResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    java.lang.reflect.Method m = findOnActivityResult(activity.getClass());
                    m.setAccessible(true);
                    // Invoked straight away with null data and no sign-in screen, so the activity
                    // is never paused or resumed around it.
                    m.invoke(activity, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), resultCode, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private static java.lang.reflect.Method findOnActivityResult(Class<?> type) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException("onActivityResult");
    }

    public void logOut() {
        // Clears only the token; the SDK's logOut also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
