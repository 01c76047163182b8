/*
 * Mutable holder of pre-roll, mid-roll and post-roll settings: an enabled flag and an optional
 * event for each, defaulting to false and null. Constructor arguments seed private properties.
 * Plain getters and setters read and replace them, with no validation or cross-checks.
 */
package com.syvonex.adsplayer.plugin.selector

import com.syvonex.adsplayer.plugin.model.Event2

class TriggerState(
    preRollEnabled: Boolean = false,
    midRollEnabled: Boolean = false,
    postRollEnabled: Boolean = false,
    preRollTrigger: Event2? = null,
    midRollTrigger: Event2? = null,
    postRollTrigger: Event2? = null
) {
    private var preRollEnabled = preRollEnabled

    fun setPreRollEnabled(preRollEnabled: Boolean) {
        this.preRollEnabled = preRollEnabled
    }

    fun setMidRollEnabled(midRollEnabled: Boolean) {
        this.midRollEnabled = midRollEnabled
    }

    fun setPostRollEnabled(postRollEnabled: Boolean) {
        this.postRollEnabled = postRollEnabled
    }

    fun getPreRollTrigger(): Event2? {
        return preRollTrigger
    }

    fun getMidRollTrigger(): Event2? {
        return midRollTrigger
    }

    fun getPostRollTrigger(): Event2? {
        return postRollTrigger
    }

    /**
     * These are declared after the accessors that use them, but their initializers still run
     * during construction, before any accessor can be called.
     */
    private var midRollEnabled = midRollEnabled
    private var postRollEnabled = postRollEnabled

    /**
     * A null event means none has been set for that slot.
     */
    private var preRollTrigger = preRollTrigger
    private var midRollTrigger = midRollTrigger
    private var postRollTrigger = postRollTrigger

    fun isPreRollEnabled(): Boolean {
        return preRollEnabled
    }

    fun isMidRollEnabled(): Boolean {
        return midRollEnabled
    }

    fun isPostRollEnabled(): Boolean {
        return postRollEnabled
    }

    fun setPreRollTrigger(trigger: Event2?) {
        preRollTrigger = trigger;
    }

    fun setMidRollTrigger(trigger: Event2?) {
        midRollTrigger = trigger;
    }

    fun setPostRollTrigger(trigger: Event2?) {
        postRollTrigger = trigger;
    }
}
