/*
 * Lists notification kinds, each carrying the lowercase text that Gson maps through SerializedName
 * and that toString and getName return.
 */
package tv.syvonex.coaching.core.presentation.model.notifications;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public enum NotificationType {
    @SerializedName("personal")PERSONAL("personal"),
    @SerializedName("club")CLUB("club"),
    @SerializedName("undefined")UNDEFINED("undefined");
    private static final String TAG = NotificationType.class.getSimpleName();
    private String text = null;
    NotificationType(String text) {
        this.text = text;
    }

    /**
     * Matching ignores case, so "CLUB" gives CLUB. Null or unknown text is logged and yields
     * UNDEFINED.
     */
    public static NotificationType fromString(String text) {
        if (text != null) for (NotificationType b : NotificationType.values()) {
            if (text.equalsIgnoreCase(b.text)) {
                return b;
            }
        }
        Log.e(TAG, " Undefined NotificationType; notificationType = " + text);
        return UNDEFINED;
    }

    @Override
    public String toString() {
        return text;
    }
    public String getName() {
        return text;
    }
}
