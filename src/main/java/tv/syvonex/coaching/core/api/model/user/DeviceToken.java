package tv.syvonex.coaching.core.api.model.user;

/**
 * A push token and the device model it belongs to, sent with logins and device-token requests.
 */
public class DeviceToken {
    public final String token;
    public final String model;

    public DeviceToken(String token, String model) {
        this.token = token;
        this.model = model;
    }

    @Override
    public String toString() {
        return "DeviceToken{" +
                "token='" + token + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
