/*
 * Adapts a Kotlin lambda into a View.OnClickListener that passes the clicked view through.
 */
package tv.syvonex.coaching.policy

import android.view.View

internal class FunctionClickListener(private val callback: (View) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        callback(v)
    }

}
