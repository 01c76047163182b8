/*
 * Sign-up form values; every field is final except picture and deviceToken, which can be
 * reassigned after construction.
 */
package tv.syvonex.coaching.core.api.model.user;

public class SignUpData {
    public final String fullName;
    public final String country;
    public final String email;
    public final String password;
    public final String repeatPassword;
    public final String state;
    public String picture;
    public DeviceToken deviceToken;

    /**
     * The argument order differs from the field order: picture and deviceToken come before state,
     * which is last.
     */
    public SignUpData(String fullName, String country, String email, String password, String repeatPassword, String picture, DeviceToken deviceToken, String state) {
        this.fullName = fullName;
        this.country = country;
        this.email = email;
        this.password = password;
        this.repeatPassword = repeatPassword;
        this.picture = picture;
        this.deviceToken = deviceToken;
        this.state = state;
    }
}
