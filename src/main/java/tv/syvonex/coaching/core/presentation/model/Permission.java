/*
 * Visibility levels with lowercase wire names, parsed leniently to UNDEFINED when the text is
 * unknown.
 */
package tv.syvonex.coaching.core.presentation.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public enum Permission {

    @SerializedName("all")
    ALL("all"),

    @SerializedName("club")
    CLUB("club"),

    @SerializedName("admin")
    ADMIN("admin"),

    @SerializedName("undefined")
    UNDEFINED("undefined");

    private final static String TAG = Permission.class.getSimpleName();
    private String text = null;

    private Permission(String permission)
    {
        text = permission;
    }

    /**
     * Case-insensitive match on text, so "Admin" gives ADMIN. Null or unmatched input logs an
     * error and returns UNDEFINED.
     */
    public static Permission fromString(String text)
    {
        if (text != null) {
            for (Permission status : Permission.values()) {
                if (text.equalsIgnoreCase(status.text)) {
                    return status;
                }
            }
        }

        Log.e(TAG, " Permission type undefined; permission = " + text);
        return Permission.UNDEFINED;
    }

    /**
     * Returns the same text as toString().
     */
    public String getName() {
        return text;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
