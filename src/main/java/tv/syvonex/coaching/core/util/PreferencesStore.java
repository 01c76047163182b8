/*
 * Implements AppPreferences on the default SharedPreferences, so every instance made through
 * fromContext reads and writes the same store. Most setters write one fixed key with apply, which
 * returns before the write reaches disk; addPersonalNotification uses commit instead. Getters
 * return a fixed or caller-supplied default for missing keys. clearAllData wipes the store but
 * carries over the deep link action and an access token.
 */
package tv.syvonex.coaching.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import tv.syvonex.coaching.core.api.AccessTokenStore;
import tv.syvonex.coaching.core.api.TokenStore;

public class PreferencesStore implements AppPreferences{

	private static final String TAG = "m";
	private SharedPreferences prefs;
	private final List<PreferenceChangeListener> listeners = new LinkedList<>();
	/**
	 * The shown way to set prefs, which holds the context's default SharedPreferences.
	 */
	public static PreferencesStore fromContext(Context context) {
		PreferencesStore c = new PreferencesStore();
		c.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return c;
	}

	@Override
	public int getDroppedFramesCount(int defaultDropCount) {
		// Shares its key with setDroppedFramesNotificationsCount.
		return prefs.getInt("prefs_count_dropped_frames_notifications", defaultDropCount);
	}

	@Override
	public void clearAllData(){
		Log.d(TAG, " clearAllData ");
		// Captures the values that must survive the wipe. The token kept is the previous access
		// token when it has visible text, and otherwise the current one.
		DeepLinkPreferences deepLinkPreferences = new DeepLinkPreferences(prefs);
		String action = deepLinkPreferences.getDeepLinkAction();
		String actionInfo = deepLinkPreferences.getDeepLinkActionInfo();
		TokenStore tokenStore = new AccessTokenStore(this);
		String prevAccessToken = tokenStore.getPreviousAccessToken();
		String accessToken = ValidationUtils.hasVisibleText(prevAccessToken) ? prevAccessToken :
				tokenStore.getAccessToken();
		SharedPreferences.Editor editor = prefs.edit();
		// Every key is cleared, then the deep link values are written back and the kept token is
		// stored as the previous access token.
		editor.clear();
		editor.apply();

		deepLinkPreferences.saveDeepLinkAction(action, actionInfo);
		tokenStore.setPreviousAccessToken(accessToken);
	}

	@Override
	public void setHdDuration(long duration) {
		prefs.edit().putLong("prefs_hd_duration", duration).apply();
	}

	@Override
	public void setNearestClubsDistance(int distance) {
		prefs.edit().putInt("prefs_app_nearest_clubs_distance", distance).apply();
	}

	@Override
    public int getConfigurationFailed(int defaultConfigurationFailed){
        return prefs.getInt("prefs_configuration_failed", defaultConfigurationFailed);
    }

	@SuppressLint("ApplySharedPref")
	public void addPersonalNotification(int messageId) {
		// Locking on the class makes the read, copy and write one step across instances in this
		// process. commit finishes writing before the lock is released, so concurrent adds do not
		// drop ids.
		synchronized (PreferencesStore.class) {
			// The set from getStringSet is copied before adding, because SharedPreferences does
			// not allow its returned set to be modified.
			final Set<String> list = new HashSet<>(getPersonalNotifications());
			list.add(String.valueOf(messageId));
			//noinspection ResultOfMethodCallIgnored
			prefs.edit().putStringSet("prefs_notifications_personal", list).commit();
		}
	}

	public Set<String> getPersonalNotifications() {
		// Returns an empty set when nothing is stored. Callers copy the set before changing it, as
		// addPersonalNotification does.
		final Set<String> retrievedList = prefs.getStringSet("prefs_notifications_personal", new HashSet<>());
		return retrievedList;
	}

	public String getTrackedEventLabel() {
		// Unlike the other string getters here, this one defaults to null rather than "".
		return prefs.getString("prefs_tracked_event_label", null);
	}

	public String getVideoType() {
		return prefs.getString("prefs_video_type", "");
	}

	@Override
	public void setHighlightDuration(long duration) {
		prefs.edit().putLong("prefs_highlight_duration", duration).apply();
	}

	public String getMainBackendId() {
		return prefs.getString("prefs_main_backend_id", "");
	}

	public String getEventName(){
		return prefs.getString("prefs_event_name", "");
	}

	public long getPanoDuration(){
        return prefs.getLong("prefs_pano_duration", 0);
    }

    public long getHighlightDuration(){
		return prefs.getLong("prefs_highlight_duration", 0);
	}

    public long getHdDuration(){
	    return prefs.getLong("prefs_hd_duration", 0);
    }

    @Override
	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	@Override
	public void setVideoType(String videoType) {
		prefs.edit().putString("prefs_video_type", videoType).apply();
	}

	@Override
	public String getStringByKey(String key) {
		return prefs.getString(key, "");
	}

	@Override
	public void setMainBackendId(String current_backend) {
		prefs.edit().putString("prefs_main_backend_id", current_backend).apply();
	}
	@Override
	public void removeKeys(List<String> keys) {
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.apply();
	}

	@Override
	public void setTrackedEventLabel(String label) {
		prefs.edit().putString("prefs_tracked_event_label", label).apply();
	}

	@Override
	public void setDroppedFramesNotificationsCount(int count) {
		prefs.edit().putInt("prefs_count_dropped_frames_notifications", count).apply();
	}

	@Override
	public void setBoolean(String key, boolean value){
		prefs.edit().putBoolean(key, value).apply();
	}

	@Override
	public void setShouldShowDialog(boolean shouldShow){
		prefs.edit().putBoolean("prefs_should_show_dialog", shouldShow).apply();
	}

	@Override
	public void setAdEnabled(boolean enable) {
		prefs.edit().putBoolean("prefs_ad", enable).apply();
	}

	public void setAppLogo(String logo){
	    prefs.edit().putString("prefs_app_logo", logo).apply();
    }

	@Override
	public boolean isAdEnabled() {
		// Ads count as enabled until they are set otherwise.
		return prefs.getBoolean("prefs_ad", true);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue){
		return prefs.getBoolean(key, defaultValue);
	}

	@Override
	public boolean isFullMessage() {
		return prefs.getBoolean("prefs_full_message", false);
	}

	@Override
	public void setEventName(String eventName) {
		prefs.edit().putString("prefs_event_name", eventName).apply();
	}

	@Override
	public void setPanoDuration(long panoDuration) {
		prefs.edit().putLong("prefs_pano_duration", panoDuration).apply();
	}

	@Override
    public void setConfigurationFailed(int configurationFailed) {
        prefs.edit().putInt("prefs_configuration_failed", configurationFailed).apply();
    }

	@Override
	public void setFullMessage(boolean isFullMessage) {
		prefs.edit().putBoolean("prefs_full_message", isFullMessage).apply();
	}

	@Override
	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	@Override
	public void removeKey(String key) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.apply();
	}

	@Override
	public void setFlag(String key, boolean means) {
		prefs.edit().putBoolean(key, means).apply();
	}

	@Override
	public boolean getShouldShowDialog(boolean b) {
		return prefs.getBoolean("prefs_should_show_dialog", b);
	}

	@Override
	public void setAverageFrameRate(int averageFrameRate) {
		prefs.edit().putInt("prefs_average_frame_rate", averageFrameRate).apply();
	}

	@Override
	public void setFirstTimeError(long firstTimeError) {
		prefs.edit().putLong("prefs_first_time_error", firstTimeError).apply();
	}

	/**
	 * Forwards each changed key to every listener in listeners, in list order.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			for (PreferenceChangeListener listener : listeners) {
				listener.onPreferenceChanged(key);
			}
		}
	};
}
