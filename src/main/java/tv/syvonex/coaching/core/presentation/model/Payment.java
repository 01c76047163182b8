/*
 * Free or paid marker whose toString gives the lowercase wire text used by Gson; no parser exists
 * here.
 */
package tv.syvonex.coaching.core.presentation.model;

import com.google.gson.annotations.SerializedName;

public enum Payment {

    @SerializedName("free")
    PAYMENT_FREE("free"),

    @SerializedName("paid")
    PAYMENT_PAID("paid");

    private String text = null;

    private Payment(String status) {
        text = status;
    }

    @Override
    public String toString() {
        return text;
    }
}
