package tv.syvonex.coaching.core.api.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * PATCH users/me body that changes only the picture.
 */
public class UpdatePictureData {
    @SerializedName("picture")
    private String picture;

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
