/*
 * Single-method test of whether a CharSequence has text.
 */
package tv.syvonex.coaching.util;

public interface CharSequencePredicate {

    boolean hasText(CharSequence text);
}
