/*
 * Enumerates kinds of user access, each with its analytics label.
 */
package com.syvonex.player.sdk

import androidx.annotation.Keep

@Keep
enum class UserType(
    val analyticValue: String
) {
    PPV("PPV"),
    Subscription("Subscription"),
    Free("Free"),
    Member("Member")
}
