/*
 * On each tick, uses the long parameter as a DownloadManager download id and removes that
 * download.
 */
package tv.syvonex.coaching.presentation.download

import android.app.DownloadManager

import tv.syvonex.coaching.core.download2.TickListener

class AndroidDownloadRemover(private val downloadManager: DownloadManager) : TickListener {

    override fun onTick(parameter: Long) {
        downloadManager.remove(parameter)
    }
}
