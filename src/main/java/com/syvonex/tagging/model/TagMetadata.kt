/*
 * Defines parcelable tag metadata that also exposes its values as a string-keyed map.
 */
package com.syvonex.tagging.model

import android.os.Parcelable

interface TagMetadata : Parcelable {
    fun getMetadata(): Map<String, Any>
}
