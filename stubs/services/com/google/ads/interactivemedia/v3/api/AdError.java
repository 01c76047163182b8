// Stand-in for the IMA ads SDK (Google Interactive Media Ads), an ad service that can't be had here: the error of a failed request or ad.
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {
    private final AdErrorType errorType;
    private final AdErrorCode errorCode;

    public enum AdErrorType { LOAD, PLAY }

    public enum AdErrorCode { VAST_EMPTY_RESPONSE }

    public AdError(AdErrorType errorType, AdErrorCode errorCode, String message) {
        super(message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    public AdErrorType getErrorType() {
        return errorType;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }
}
