/*
 * Defines the app's key-value settings store. It has setters for named settings, typed getters
 * that take a caller default, generic string and boolean access by key, key removal, and a full
 * wipe. PreferenceChangeListener is the callback type for reporting the key of a changed setting.
 */
package tv.syvonex.coaching.core.util;

import java.util.List;

public interface AppPreferences {
	int getDroppedFramesCount(int defaultDropCount);
	void clearAllData();
	void setVideoType(String videoType);
	void setTrackedEventLabel(String isLive);
	void removeKeys(List<String> keys);
	String getString(String key, String defaultValue);
	void setBoolean(String key, boolean b);
	boolean isAdEnabled();
	boolean isFullMessage();
	boolean getBoolean(String key, boolean defaultValue);
	void setDroppedFramesNotificationsCount(int count);
	int getConfigurationFailed(int defaultConfigurationFailed);
    void setConfigurationFailed(int configurationFailed);
    void setHighlightDuration(long duration);
	void setHdDuration(long duration);
	void setFullMessage(boolean isFullMessage);
    void setPanoDuration(long panoDuration);
	void setEventName(String eventName);
	void setAdEnabled(boolean enable);
	void setNearestClubsDistance(int distance);
	void setAverageFrameRate(int averageFrameRate);
	String getStringByKey(String key);
	void setShouldShowDialog(boolean shouldShow);
	void setFirstTimeError (long firstTimeError);
	void putString(String key, String value);
	void setFlag(String key, boolean means);
    void removeKey(String key);
    boolean getShouldShowDialog(boolean b);
    void setMainBackendId(String current_backend);

    /**
     * Receives the key of the setting that changed.
     */
    interface PreferenceChangeListener {
        void onPreferenceChanged(String key);
    }
}
