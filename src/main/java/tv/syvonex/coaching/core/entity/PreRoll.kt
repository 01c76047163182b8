package tv.syvonex.coaching.core.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A pre-roll video file, downloaded by the file downloader under downloadId. downloadStatus is 1
 * while downloading and 2 after a failed download.
 */
open class PreRoll() : RealmObject() {
    var preRollUrl: String? = null
    var localPath: String? = null
    @PrimaryKey var downloadId: Int = 0
    var downloadStatus: Int = 0
    var retryTimes: Int = 0

    constructor(url: String?, path: String?, downloadId: Int, status: Int, retryTimes: Int) : this() {
        this.preRollUrl = url
        this.localPath = path
        this.downloadId = downloadId
        this.downloadStatus = status
        this.retryTimes = retryTimes
    }

    fun getUrl(): String? = preRollUrl

    fun getPath(): String? = localPath

    fun setPath(path: String?) {
        localPath = path
    }

    fun getStatus(): Int = downloadStatus
}
