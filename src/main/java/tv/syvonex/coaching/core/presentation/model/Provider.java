/*
 * Login provider with wire names shared by Gson and a lenient parser that falls back to UNDEFINED.
 */
package tv.syvonex.coaching.core.presentation.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public enum Provider {

    @SerializedName("local")
    LOCAL("local"),

    @SerializedName("facebook")
    FACEBOOK("facebook"),

    @SerializedName("playon")
    PLAYON("playon"),

    /**
     * Mixed-case wire name; fromString still accepts "playonpoly" because it compares ignoring
     * case, while Gson uses the exact spelling.
     */
    @SerializedName("playOnPoly")
    PLAYON_POLY("playOnPoly"),

    @SerializedName("undefined")
    UNDEFINED("undefined");

    private final static String TAG = Provider.class.getSimpleName();
    private String text = null;

    private Provider(String status)
    {
        text = status;
    }

    /**
     * Matches the whole string ignoring case, so "playon" gives PLAYON and "playOnPoly" gives
     * PLAYON_POLY. Null or unknown text logs an error and returns UNDEFINED.
     */
    public static Provider fromString(String text)
    {
        if (text != null) {
            for (Provider status : Provider.values()) {
                if (text.equalsIgnoreCase(status.text)) {
                    return status;
                }
            }
        }
        Log.e(TAG, " Provider type undefined; Provider = " + text);

        return Provider.UNDEFINED;
    }

    @Override
    public String toString()
    {
        return text;
    }


}
