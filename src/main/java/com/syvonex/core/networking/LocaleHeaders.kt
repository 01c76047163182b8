/*
 * Builds an Accept-Language header value from the device locales, and RetrofitServiceGenerator
 * calls it on every signed request. Locales keep their list order with falling quality values, and
 * English is appended at q=0.1 when it is absent.
 */
package com.syvonex.core.networking

import android.os.Build
import android.os.LocaleList
import java.util.Locale

internal object LocaleHeaders {

    fun buildAcceptLanguage(): String {
        val result = StringBuilder()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList: LocaleList = LocaleList.getDefault()
            var isEnglishSet = false
            val localeSize: Int = localeList.size()
            for (i in 0 until localeSize) {
                val loc: String = localeList[i].toString()
                // Matches the first two characters against "en" case-insensitively, so en_US or
                // en_GB count as English.
                if (loc.substring(0, Locale.ENGLISH.toString().length)
                        .equals(Locale.ENGLISH.toString(), ignoreCase = true)
                ) isEnglishSet = true
                result.append(loc).append(";")
                // Quality drops by 0.1 per position, with a floor of 0.1. For example, [de_DE,
                // fr_FR] gives "de_DE;q=1.0, fr_FR;q=0.9, en;q=0.1".
                var qValue = 1.0f - i * 0.1f
                if (qValue < 0.1f) {
                    qValue = 0.1f
                }
                // result with Dots, not Commas
                result.append("q=").append(String.format(Locale.ENGLISH, "%.1f", qValue))
                if (i < localeList.size() - 1) {
                    result.append(", ")
                }
            }

            // Append english if not already in the list to add fallback to English
            if (!isEnglishSet) {
                result.append(", ")
                    .append(Locale.ENGLISH.toString())
                    .append(";")
                    .append("q=")
                    .append(0.1f)
            }
        } else {
            // LocaleList needs Android 7.0, so older devices send only the default locale. Here
            // English counts as present only on an exact "en" match, so en_US still gets the
            // fallback appended.
            val loc: Locale = Locale.getDefault()
            result.append(loc.toString()).append(";")
                .append("q=").append(1.0f)
            // Append english if not already in the list to add fallback to English
            if (!loc.toString().equals(Locale.ENGLISH.toString())) {
                result.append(", ").append(Locale.ENGLISH.toString()).append(";")
                    .append("q=").append(0.1f)
            }
        }
        return result.toString()
    }
}
