/*
 * Pairs an optional ad URL with the trigger that decides when it plays. equals and hashCode both
 * use the URL and the trigger, so ads with equal pairs collapse into one entry in hash-based
 * collections.
 */
package com.syvonex.adsplayer.plugin.model

class VideoAd<T : VideoAdTrigger>(private val url: String?, private val trigger: T) {

    fun getUrl(): String? {
        return url
    }

    fun getTrigger(): T {
        return trigger
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoAd<*>) return false

        return url == other.url && this.trigger == other.trigger
    }

    override fun hashCode(): Int {
        var result = url?.hashCode() ?: 0
        result = 31 * result + (trigger?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VideoAd(adUrl=$url, trigger=$trigger)"
    }
}
