/*
 * Holds a three-part version that orders by major, then minor, then patch, with equals and
 * hashCode over the same three fields, so equal versions compare as zero and hash alike.
 */
package tv.syvonex.coaching.core.api

class Version(
    val major: Int,
    val minor: Int,
    private val patch: Int
) : Comparable<Version> {

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

    /**
     * Returns the difference of the first component that differs; 1.4.0 against 1.2.9 gives 2, so
     * only the sign should be relied on.
     */
    override fun compareTo(other: Version): Int {
        return if (major == other.major) {
            if (minor == other.minor) {
                patch - other.patch
            } else {
                minor - other.minor
            }
        } else {
            major - other.major
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return if (other !is Version) {
            false
        } else major == other.major && minor == other.minor && patch == other.patch
    }

    override fun hashCode(): Int {
        var result = major
        result = 31 * result + minor
        result = 31 * result + patch
        return result
    }
}
