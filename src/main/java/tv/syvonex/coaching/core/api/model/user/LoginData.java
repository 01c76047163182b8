/*
 * Immutable credentials for email login, with the device token carried alongside.
 */
package tv.syvonex.coaching.core.api.model.user;

public class LoginData{
    public final String email;
    public final String password;
    public final DeviceToken deviceToken;


    public LoginData(String email, String password, DeviceToken deviceToken) {
        this.email = email;
        this.password = password;
        this.deviceToken = deviceToken;
    }

    @Override
    public String toString() {
        // The password is masked so that logging this object never shows it; email and deviceToken
        // are printed as they are.
        return "LoginData{" +
                "email='" + email + '\'' +
                ", password='***'" +
                ", deviceToken=" + deviceToken +
                '}';
    }
}
