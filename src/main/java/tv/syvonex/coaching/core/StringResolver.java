/*
 * Contract for turning an integer resource id into its string.
 */
package tv.syvonex.coaching.core;

public interface StringResolver {
    public String getString(int resId);
}
