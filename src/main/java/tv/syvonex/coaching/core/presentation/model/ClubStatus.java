/*
 * Club membership status with lowercase wire names shared by Gson and the lenient fromString
 * parser; unknown or null text maps to OTHER.
 */
package tv.syvonex.coaching.core.presentation.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public enum ClubStatus {

    /**
     * Each SerializedName equals the constant's text, so Gson and fromString accept the same
     * spellings.
     */
    @SerializedName("pending")
    PENDING("pending"),

    @SerializedName("joined")
    JOINED("joined"),

    @SerializedName("rejected")
    REJECTED("rejected"),

    @SerializedName("other")
    OTHER("other");

    private final static String TAG = ClubStatus.class.getSimpleName();
    private String text = null;

    private ClubStatus(String status)
    {
        text = status;
    }

    /**
     * Case-insensitive match on text: "Joined" gives JOINED, while null or "banned" logs an error
     * and gives OTHER.
     */
    public static ClubStatus fromString(String text) {
        if (text != null) {
            for (ClubStatus category : ClubStatus.values()) {
                if (text.equalsIgnoreCase(category.text)) {
                    return category;
                }
            }
        }

        Log.e(TAG, " Undefined ClubStatus; clubStatus = " + text);
        return ClubStatus.OTHER;
    }

    @Override
    public String toString() {
        // Returns the lowercase wire text, not the constant name.
        return text;
    }
}
