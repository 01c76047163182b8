/*
 * Pairs each sort order with its query string. toString returns that string, so concatenation
 * yields "-createdAt" rather than the constant name.
 */
package com.syvonex.clipping.model;

public enum ClipSortOrder {
    CREATED_AT_ASCENDING("createdAt"),
    CREATED_AT_DESCENDING("-createdAt");
    
    private final String value;

    private ClipSortOrder(String str) {
        this.value = str;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
