/*
 * Runs a set of navigation options keyed by OptionType and picks the Intent to open. The Builder
 * seeds the map with a default option. start() launches every option with one shared internal
 * listener, and each completion re-checks the combined status, so the outer Callback2 hears only
 * the overall finish. getNavigationIntent then prefers the events option's intent and falls back
 * to the default one, and destroy() or release() tears the options down.
 */
package tv.syvonex.coaching.presentation.navigation

import android.content.Intent
import tv.syvonex.coaching.presentation.navigation.option.DefaultNavigationOption

/**
 * Options are keyed by type, so adding a second option of the same type replaces the first.
 */
class CompositeNavigation private constructor(private val options: MutableMap<OptionType, BaseNavigationOption>, initialListener: Callback2?) {
    private var status: Status = Status.IDLE
    private var listener: Callback2? = initialListener

    /**
     * Returns null until computeStatus is FINISHED. findIntent also skips any option that is not
     * itself FINISHED, so a failed events option, or one whose getIntent is null, yields the
     * default intent.
     */
    fun getNavigationIntent(): Intent? {
        return if (computeStatus() == Status.FINISHED) {
            val labeledNavigation = findIntent(OptionType.EVENTS_OPTION)
            labeledNavigation ?: findIntent(OptionType.DEFAULT_OPTION)
        } else null
    }

    /**
     * Requiring a DefaultNavigationOption here puts a DEFAULT_OPTION entry in the map, giving
     * getNavigationIntent its fallback.
     */
    class Builder(option: DefaultNavigationOption) {
        private val options : HashMap<OptionType, BaseNavigationOption> = HashMap()
        private var listener: Callback2? = null
        fun addOption(option: BaseNavigationOption) {
            options[option.getType()] = option
        }

        fun setListener(listener: Callback2?) {
            this.listener = listener
        }

        init {
            options[option.getType()] = option
        }

        /**
         * The composite receives this builder's own map, not a copy.
         */
        fun build(): CompositeNavigation = CompositeNavigation(options, listener)
    }

    /**
     * Before start() the option is only stored. Once the status has left IDLE, it is started at
     * once with the shared listener, so a late addition joins the running set.
     */
    fun addOption(option: BaseNavigationOption) {
        if (status == Status.IDLE) {
            options[option.getType()] = option
        }
        else {
            status = Status.IN_PROGRESS
            val value = option.getType()
            option.start(this.optionListener)
            options[value] = option
        }
    }

    /**
     * Shared by all options: one option finishing is not enough, and the outer listener fires only
     * when the combined status is FINISHED.
     */
    private val optionListener: Callback2? = object: Callback2 {
        override fun onFinished() {
            if (computeStatus() == Status.FINISHED) {
                listener?.onFinished()
            }
        }
    }

    fun start() {
        for ((_, optionData) in options) {
            optionData.start(this.optionListener)
        }
        status = Status.IN_PROGRESS
    }

    fun isFinished() = computeStatus() == Status.FINISHED

    fun getListener(): Callback2? = listener

    private fun findIntent(type : OptionType): Intent? {
        return options[type]?.let { pair ->
            if (pair.getStatus() == Status.FINISHED) {
                pair.getIntent()
            } else null
        }
    }

    // The first idle option ends the scan; an option still in progress is returned at once.
    fun computeStatus(): Status {
        // The stored status survives only when the map is empty, as after destroy(). Example:
        // DEFAULT FINISHED and EVENTS FAILED give FINISHED, while DEFAULT FINISHED and EVENTS
        // IN_PROGRESS give IN_PROGRESS.
        var result = status
        loop@ for ((_, option) in options) {
            when (option.getStatus()) {
                Status.IDLE -> {
                    result = option.getStatus()
                    break@loop
                }
                Status.IN_PROGRESS -> return option.getStatus()
                // FAILED counts as done, so a failed option does not block overall completion.
                Status.FAILED, Status.FINISHED -> result = Status.FINISHED
            }
        }
        return result
    }

    fun destroy() {
        options.forEach { (_, option) ->
            option.destroy()
        }
        // With the map empty, computeStatus falls back to the stored status and
        // getNavigationIntent finds no intent.
        options.clear()
    }

    fun release() {
        destroy()
        // Dropping the listener stops any further onFinished callbacks from reaching the caller.
        listener = null
    }
}
