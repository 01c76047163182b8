package tv.syvonex.coaching.ui.splash

import android.view.View

/**
 * Click listener that ignores every click.
 */
internal class NoOpClickListener :View.OnClickListener {
    override fun onClick(v: View?) {}

    companion object {
        /**
         * A single shared instance, since the listener holds no state.
         */
        val instance: View.OnClickListener = NoOpClickListener()
    }
}
