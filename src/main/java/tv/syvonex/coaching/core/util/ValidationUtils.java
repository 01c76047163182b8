package tv.syvonex.coaching.core.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class ValidationUtils {

    /**
     * Rejects the whole inserted chunk when any char in it is a surrogate. Pasting "hi" plus an
     * emoji inserts nothing. Returning null keeps the text as typed.
     */
    public static final InputFilter surrogateFilter = new InputFilter() {
        @Override
        public CharSequence filter(
                CharSequence s,
                int start,
                int end,
                Spanned d,
                int dstart,
                int dend
        ) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(s.charAt(i));
                if (type == Character.SURROGATE) {
                    return "";
                }
            }
            return null; // keep original
        }
    };
    /**
     * Regular expression pattern for email.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,4}$"
    );

    /**
     * Returns true for null or zero-length strings.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Returns true for non-null and non-zero-length strings.
     */
    public static boolean isNonEmpty(String data) {
        Log.d("ValidationUtils", " data = " + data);
        return data != null && data.length() > 0;
    }

    public static boolean isNonEmptyLogged(String data) {
        Log.d("ValidationUtils", " data = " + data);
        return data != null && data.length() > 0;
    }

    public static boolean isNotBlank(String data) {
        Log.d("ValidationUtils", " data = " + data);
        return data != null && data.trim().length() > 0;
    }

    /**
     * Returns true for valid email addresses.
     */
    public static boolean isValidEmail(String email) {
        // email must be non-null; Pattern.matcher throws NullPointerException on null.
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Returns true for strings with at least one non-whitespace character.
     */
    public static boolean hasVisibleText(String data) {
        return data != null && data.trim().length() >= 1;
    }

    public static boolean isValidPasswordLength(String data) {
        // Counts every char, including spaces, so "        " (eight spaces) passes.
        return data != null && data.length() >= 8;
    }

    public static boolean hasText(CharSequence text) {
        return text != null && text.toString().trim().length() >= 1;
    }

    /**
     * A reset code is valid when it has visible text.
     */
    public static boolean isValidCode(String code) {
        return hasVisibleText(code);
    }
}
