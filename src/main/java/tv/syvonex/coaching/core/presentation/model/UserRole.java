/*
 * Lists the three user roles, each tied to the lowercase text the server uses. Gson maps JSON
 * through the @SerializedName values, fromString parses free text, and toString returns that same
 * text.
 */
package tv.syvonex.coaching.core.presentation.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public enum UserRole {

    @SerializedName("admin")
    ADMIN("admin"),
    @SerializedName("user")
    READONLY("user"),
    @SerializedName("demouser")
    DEMO_USER("demouser");

    private final static String TAG = UserRole.class.getSimpleName();
    private String text = null;

    UserRole(String text) {
        this.text = text;
    }

    /**
     * Matches without regard to case against each role's text, so "Admin" gives ADMIN, but
     * "readonly" matches nothing because READONLY's text is "user". Null or unmatched input is
     * logged as an error and becomes READONLY.
     */
    public static UserRole fromString(String role) {
        if (role != null) {
            for (UserRole value : UserRole.values()) {
                if (role.equalsIgnoreCase(value.toString())) {
                    return value;
                }
            }
            Log.e(TAG, "Can't parse user role; role=" + role + " . Setting by default role = UserRole.READONLY");
        }
        Log.e(TAG, "Can't parse user role; current user role == null; Setting by default role = UserRole.READONLY");
        return READONLY;
    }

    @Override
    public String toString() {
        return text;
    }

}
