/*
 * Builds Mixpanel event properties and sends events through a MixpanelAPI instance.
 * PropertiesBuilder collects keys into one JSONObject through chained with* calls, and each call
 * returns the same builder. A JSONException from put is printed and logged, the key is left out,
 * and nothing is thrown. Stream modes become text labels through modeName before they are stored.
 * track sends the event with its properties, or without any when properties is null.
 */
package analytics;

import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.syvonex.player.sdk.VideoMode;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEvents {
    public static final String TAG = "k";

    public static final class PropertiesBuilder {
        /**
         * getProperties hands out this same object, so with* calls made afterwards still change
         * what the caller already holds.
         */
        public final JSONObject properties = new JSONObject();

        public PropertiesBuilder() {
        }

        public JSONObject getProperties() {
            return properties;
        }

        public PropertiesBuilder withDuration(long seconds) {
            try {
                properties.put("Seconds", seconds);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Cant create property for Mixpanel for duration:" + seconds);
            }
            return this;
        }

        public PropertiesBuilder withMotionEnabled(boolean motionEnabled) {
            try {
                properties.put("MotionEnabled", motionEnabled);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Cant create property for Mixpanel. motionEnabled:" + motionEnabled);
            }
            return this;
        }

        /**
         * A null mode throws NullPointerException inside modeName, and the JSONException catch
         * does not handle it.
         */
        public PropertiesBuilder withStreamType(VideoMode mode) {
            try {
                properties.put("StreamType", modeName(mode));
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Cant create property for Mixpanel for mode:" + mode.name());
            }
            return this;
        }

        /**
         * org.json's put with a null value removes the key, so a null videoType leaves no
         * VideoType entry.
         */
        public PropertiesBuilder withVideoType(String videoType) {
            try {
                properties.put("VideoType", videoType);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Cant create property for Mixpanel for videoType:" + videoType);
            }
            return this;
        }
    }

    /**
     * Maps by declaration position. The first VideoMode constant gives "HD", the second gives
     * "Pano" and any later one gives "Undefined". A null streamType throws.
     */
    public static String modeName(VideoMode streamType) {
        switch (streamType.ordinal()) {
            case 0:
                return "HD";
            case 1:
                return "Pano";
            default:
                return "Undefined";
        }
    }

    public static void track(MixpanelAPI mixpanel, String message, JSONObject properties) {
        String log = "Track: event:" + message + ". Properties: " + (properties == null ? "NULL" : properties.toString());

        if (properties == null) {
            mixpanel.track(message);
        } else {
            mixpanel.track(message, properties);
        }
    }
}
