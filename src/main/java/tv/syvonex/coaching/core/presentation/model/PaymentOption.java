/*
 * Payment states with short string keys, parsed strictly: unknown keys throw instead of falling
 * back.
 */
package tv.syvonex.coaching.core.presentation.model;

public enum PaymentOption {
    FREE("free"),
    SUPPOSE_TO_PAY("stp"),
    PAID("paid");

    private final String key;

    PaymentOption(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }

    /**
     * Exact, case-sensitive comparison: "stp" gives SUPPOSE_TO_PAY, but "STP", null or any other
     * key throws RuntimeException. Callers must handle the exception or pass known keys only.
     */
    public static PaymentOption fromString(String key) {
        if (FREE.key.equals(key)) {
            return FREE;
        }
        if (SUPPOSE_TO_PAY.key.equals(key)) {
            return SUPPOSE_TO_PAY;
        }
        if (PAID.key.equals(key)) {
            return PAID;
        }
        throw new RuntimeException("Can't get any payment option for key:" + key);
    }
}
