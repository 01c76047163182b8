/*
 * Callback told of each clip count the count presenter loads successfully.
 */
package tv.syvonex.coaching.core.clipping.presenter

interface ClipCountListener {
    fun onClipCount(count: Int)
}
