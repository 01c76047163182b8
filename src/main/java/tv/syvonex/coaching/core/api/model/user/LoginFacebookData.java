/*
 * Immutable bundle of the values passed to a Facebook login, including the country and the device
 * token, each fixed at construction.
 */
package tv.syvonex.coaching.core.api.model.user;

public class LoginFacebookData {
    public final String id;
    public final String token;
    public final String country;
    public final DeviceToken deviceToken;

    public LoginFacebookData(String id, String token, String country, DeviceToken deviceToken) {
        this.id = id;
        this.token = token;
        this.country = country;
        this.deviceToken = deviceToken;
    }
}
