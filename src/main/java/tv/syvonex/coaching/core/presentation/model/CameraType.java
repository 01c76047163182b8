package tv.syvonex.coaching.core.presentation.model;

public class CameraType {
    public final String value;
    public final String localizedName;

    public CameraType(String value, String localizedName) {
        this.value = value;
        this.localizedName = localizedName;
    }
}
