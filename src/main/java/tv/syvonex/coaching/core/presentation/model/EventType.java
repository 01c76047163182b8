/*
 * Event categories with lowercase wire names; unknown text parses to UNDEFINED rather than OTHER.
 */
package tv.syvonex.coaching.core.presentation.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public enum EventType {

    @SerializedName("game")
    GAME("game"),

    @SerializedName("training")
    TRAINING("training"),

    @SerializedName("other")
    OTHER("other"),

    @SerializedName("undefined")
    UNDEFINED("undefined");

    private final static String TAG = EventType.class.getSimpleName();
    private String text = null;

    private EventType(String status)
    {
        text = status;
    }

    /**
     * Case-insensitive match on text, so "Game" gives GAME. Null or unmatched text, such as
     * "match", logs an error and gives UNDEFINED, which stays distinct from an explicit "other".
     */
    public static EventType fromString(String text) {
        if (text != null) {
            for (EventType category : EventType.values()) {
                if (text.equalsIgnoreCase(category.text)) {
                    return category;
                }
            }
        }

        Log.e(TAG, "Undefined EventType; eventType = " + text);
        return EventType.UNDEFINED;
    }

    /**
     * Returns the same wire text as toString().
     */
    public String getName() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
