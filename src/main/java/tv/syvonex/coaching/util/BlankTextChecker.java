package tv.syvonex.coaching.util;

import tv.syvonex.coaching.core.util.ValidationUtils;

/**
 * Stateless, so one instance can be shared by any number of callers.
 */
public class BlankTextChecker implements CharSequencePredicate {

    @Override
    public boolean hasText(CharSequence text) {
        return ValidationUtils.hasText(text);
    }
}
