/*
 * Pairs each share method with its string value. toString returns that value, so passing its
 * output to valueOf throws.
 */
package com.syvonex.clipping.model;

public enum ShareMethod {
    EMAIL("email");
    
    private final String value;

    private ShareMethod(String str) {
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
