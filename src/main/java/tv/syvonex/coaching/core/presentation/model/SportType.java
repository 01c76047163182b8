/*
 * Sports with lowercase wire names, each carrying a timeInterval: OTHER holds 0, SOCCER, RUGBY and
 * AMERICAN_FOOTBALL hold 10, and every other constant holds 5. fromString parses
 * case-insensitively and falls back to UNDEFINED.
 */
package tv.syvonex.coaching.core.presentation.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public enum SportType {

    /**
     * OTHER is the only constant whose timeInterval is 0.
     */
    @SerializedName("other")
    OTHER("other", 0),

    @SerializedName("soccer")
    SOCCER("soccer", 10),

    @SerializedName("basketball")
    BASKETBALL("basketball", 5),

    @SerializedName("handball")
    HANDBALL("handball", 5),

    @SerializedName("hockey")
    HOCKEY("hockey", 5),

    @SerializedName("volleyball")
    VOLLEYBALL("volleyball", 5),

    @SerializedName("beachvolleyball")
    BEACH_VOLLEYBALL("beachvolleyball", 5),

    @SerializedName("rugby")
    RUGBY("rugby", 10),

    @SerializedName("american_football")
    AMERICAN_FOOTBALL("american_football", 10),

    @SerializedName("fieldhockey")
    FIELD_HOCKEY("fieldhockey", 5),

    @SerializedName("rollerhockey")
    ROLLER_HOCKEY("rollerhockey", 5),

    @SerializedName("futsal")
    FUTSAL("futsal", 5),

    @SerializedName("wrestling")
    WRESTLING("wrestling", 5),

    @SerializedName("lacrosse")
    LACROSSE("lacrosse", 5),

    /**
     * Constant name GYMNASTIC differs from its wire text "gymnastics", so name() and toString()
     * disagree here.
     */
    @SerializedName("gymnastics")
    GYMNASTIC("gymnastics", 5),

    @SerializedName("baseball")
    BASEBALL("baseball", 5),

    @SerializedName("snooker")
    SNOOKER("snooker", 5),

    @SerializedName("undefined")
    UNDEFINED("undefined", 5);

    private final static String TAG = SportType.class.getSimpleName();
    /**
     * Public and final, so callers may read the wire text directly as well as through getName() or
     * toString().
     */
    public final String text;
    /**
     * Fixed per constant at declaration; callers read it straight from the enum value.
     */
    public final int timeInterval;

    private SportType(String status, int timeInterval) {
        text = status;
        this.timeInterval = timeInterval;
    }

    /**
     * Case-insensitive match: "Soccer" gives SOCCER with timeInterval 10. Null or unknown text
     * logs an error and returns UNDEFINED, whose timeInterval is 5, not OTHER's 0.
     */
    public static SportType fromString(String text) {
        if (text != null) {
            for (SportType status : SportType.values()) {
                if (text.equalsIgnoreCase(status.text)) {
                    return status;
                }
            }
        }

        Log.e(TAG, " Undefined sport type; SportType = " + text);
        return SportType.UNDEFINED;
    }

    public String getName() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }


}
