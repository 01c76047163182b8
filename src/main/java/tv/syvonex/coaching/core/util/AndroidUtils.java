/*
 * Static Android helpers with no mutable state: layout-direction and orientation checks read the
 * current Configuration, keyboard helpers go through InputMethodManager, and build-type checks
 * compare plain strings. It also builds HTTP header values. One is a user agent that joins app
 * data from the SyvonexApplicationCore singleton with the sanitized system http.agent. The other
 * is an Accept-Language list built from the device locales with falling q weights. The sanitized
 * agent is computed once when the class loads, so every later call reuses it.
 */
package tv.syvonex.coaching.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Locale;

import tv.syvonex.coaching.core.SyvonexApplicationCore;

@SuppressWarnings("unused")
public class AndroidUtils {

    private static final Boolean enabled = false;
    private static final String TAG = "r";

    private static final String USER_AGENT = System.getProperty("http.agent");

    /**
     * Must stay below USER_AGENT because static fields initialize in textual order; moved above
     * it, this would read USER_AGENT as null and always sanitize the empty string. A missing
     * http.agent property likewise yields an empty string.
     */
    private static final String sanitizedUserAgent = sanitizeAscii(USER_AGENT == null ? "" : USER_AGENT);

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() ==
                View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtlDirection(int direction) {
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Object cannot be null");
        }
    }

    /**
     * Points at a Syvonex folder inside the public Movies directory; the File is only a path and
     * is not created here.
     */
    public static File getStorageDirectory() {
        File moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        return new File(moviesPath, "Syvonex");
    }

    public static String getUserAgentInfo() {
        SyvonexApplicationCore application = SyvonexApplicationCore.getInstance();
        // Yields language/version(baseUrl  agent), with two spaces before the agent, e.g.
        // en/1.2(base  Dalvik/2.1.0).
        String appId = application.getLanguage() + "/" + application.getAppVersion()
                + "(" + application.getBaseUrl() + "  " + sanitizedUserAgent + ")";
        return appId;
    }

    public static void checkNotNullWithMessage(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException("Object " + message + "cannot be null");
        }
    }

    public static boolean isReleaseBuild(String buildType) {
        return "release".equals(buildType);
    }

    public static boolean isNotReleaseBuild(String buildType) {
        return !"release".equals(buildType);
    }

    /**
     * Unlike the release checks, which call equals on the literal and so give a plain answer for
     * null, this calls equals on buildType and throws NullPointerException when it is null.
     */
    public static boolean isDebugBuild(String buildType) {
        return (buildType.equals("debug"));
    }

    /**
     * Returns the input itself when every code point is printable ASCII (0x20 to 0x7E). Otherwise
     * it copies the clean prefix into an okio Buffer and rewrites the rest one code point at a
     * time.
     */
    private static String sanitizeAscii(String userAgent) {
        int length = userAgent.length();
        for (int i = 0; i < length; ) {
            int codePoint = userAgent.codePointAt(i);
            if (codePoint > 0x1f && codePoint < 0x7f) {
                i += Character.charCount(codePoint);
            } else {
                // Replace characters that are non-printable or non-ASCII with '?'.
                okio.Buffer result = new okio.Buffer();
                result.writeUtf8(userAgent, 0, i);
                while (i < length) {
                    codePoint = userAgent.codePointAt(i);
                    result.writeUtf8CodePoint(codePoint > 0x1f && codePoint < 0x7f ? codePoint : '?');
                    i += Character.charCount(codePoint);
                }
                return result.readUtf8();
            }
        }
        return userAgent;
    }

    /**
     * With enabled fixed to false the && short-circuits, so this returns false for every context
     * without consulting isRtl.
     */
    public static boolean isRtlEnabled(Context context) {
        return enabled && isRtl(context);
    }

    public static boolean isLandscape(Resources resources) {
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Resources resources) {
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to target, so the call is skipped and
        // the keyboard is left as it is.
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    @NonNull
    public static String getAppName() {
        return SyvonexApplicationCore.getInstance().getAppName();
    }

    @NonNull
    public static String getAcceptLanguageHeader() {
        StringBuilder languageBuilder = new StringBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // if Android 7.0+(android.os.Build.VERSION_CODES.N)
            // Locales come in the user's preference order, and each one's index drives its q
            // weight below.
            final LocaleList list = LocaleList.getDefault();
            float q;
            boolean isEnglishAdded = false;
            for (int i = 0; i < list.size(); i++) {
                String value = list.get(i).toString();
                // Compares the first two characters, the length of "en", case-insensitively, so
                // en_US or en_GB counts as English already present.
                if (value.substring(0, Locale.ENGLISH.toString().length()).equalsIgnoreCase(Locale.ENGLISH.toString())) {
                    isEnglishAdded = true;
                }
                languageBuilder.append(value);
                languageBuilder.append(";");
                // Weights fall by 0.1 per position: index 0 gives 1.0 and index 3 gives 0.7; index
                // 9 and later are held at 0.1 by the next line.
                q = 1.0f - (0.1f * i);
                q = q < 0.1f ? 0.1f : q;
                // Formatting with Locale.ENGLISH keeps the decimal separator a dot, where a French
                // default locale would print 0,9.
                languageBuilder.append("q=").append(String.format(Locale.ENGLISH, "%.1f", q));

                if (i < list.size() - 1)
                    languageBuilder.append(", ");
            }

            // For de_DE alone the result is de_DE;q=1.0, en;q=0.1, so English stays the lowest
            // fallback.
            if (!isEnglishAdded) {//add English to the end of the list
                languageBuilder.append(", ");
                languageBuilder.append(Locale.ENGLISH.toString());
                languageBuilder.append(";");
                languageBuilder.append("q=").append(0.1f);
            }
        } else {
            // priority-based list.
            final Locale locale = Locale.getDefault();
            // Before Android 7.0 only the single default locale is available; e.g. fr_FR gives
            // fr_FR;q=1.0, en;q=0.1.
            languageBuilder.append(locale.toString());
            languageBuilder.append(";");
            languageBuilder.append("q=").append(1.0f);
            // Exact match only: en_US still gets en;q=0.1 appended, unlike the prefix test used on
            // newer versions.
            if (!locale.toString().equals(Locale.ENGLISH.toString())) {
                languageBuilder.append(", ");
                languageBuilder.append(Locale.ENGLISH.toString());
                languageBuilder.append(";");
                languageBuilder.append("q=").append(0.1f);
            }
        }

        return languageBuilder.toString();
    }

    public static void hideKeyboardForView(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // A detached view has no window token, so the call is skipped and logged instead of
            // reaching InputMethodManager.
            if (view.getWindowToken() != null)
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            else
                Log.e(TAG, "Can't hide keyboard; WindowToken = null");
        } else {
            Log.e(TAG, "Can't hide keyboard; view = null");
        }
    }
}
