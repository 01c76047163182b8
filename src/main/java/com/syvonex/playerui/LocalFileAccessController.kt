/*
 * Decides whether an event's local video sources can be played, and whether storage permission
 * must be settled first. load stores the event. If any of its three sources is a local uri, load
 * builds a PermissionChecker for write access to external storage. It then either pauses once on
 * permanent denial, waits for the permission callback, or marks the controller ready. Events with
 * no local uri are ready at once. checkLocalFiles later uses the stored event to find local
 * sources that no longer exist, reports each such mode to the listener and shows a single error
 * toast.
 */
package com.syvonex.playerui

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import com.syvonex.player.sdk.VideoMode
import java.io.File

/**
 * Analyzes the availability of local files
 */
internal class LocalFileAccessController(private val errorPresenter: PlayerNotifier, var listener: PlayerStateListener?) {

    var event: InfoContainer? = null
    var ready: Boolean = false
    var permissionGranted: Boolean = false
    var permissionChecker: PermissionHelper? = null
    private var handled: Boolean = false

    /**
     * Checks availability of local files
     * Returns true if some files were reported missing
     */
    fun checkLocalFiles(resolver: ContentResolver): Boolean {
        var missingFilesFound = false
        // The non-short-circuit or runs every check, so each missing mode is reported. For
        // example, a missing HD file and a missing panoramic file give two onQualityChanged calls
        // and one toast.
        missingFilesFound = missingFilesFound or reportMissing(resolver, VideoMode.HIGHLIGHT, event?.highlightEvent)
        missingFilesFound = missingFilesFound or reportMissing(resolver, VideoMode.HD, event?.hdEvent)
        missingFilesFound = missingFilesFound or reportMissing(resolver, VideoMode.PANORAMIC, event?.panoEvent)
        if (missingFilesFound) errorPresenter.showAtPosition(R.string.syvonex_player_error_local_file_not_found, 1, Toast.LENGTH_LONG)
        return missingFilesFound
    }

    private fun reportMissing(resolver: ContentResolver, mode: VideoMode, uri: Uri?): Boolean {
        if (isMissingLocalFile(resolver, uri)) {
            listener?.onQualityChanged(mode)
            return true
        } else return false
    }

    /**
     * Checks that it's a local uri
     * Checks that is does not exist within local file system
     */
    private fun isMissingLocalFile(resolver: ContentResolver, uri: Uri?): Boolean {
        if (PlayerUtils.isLocalUri(uri)) {
            // A local uri counts as missing only when neither its encoded path nor its full string
            // names an existing file, and a query through the resolver finds no row. A local uri
            // without an encoded path throws here.
            return !File(uri!!.encodedPath!!).exists()
                    && !File(uri.toString()).exists()
                    && !hasRows(resolver, uri)
        }
        return false
    }

    /**
     * Checks if cursor has any results
     * Helpful for checking local media Uris
     */
    private fun hasRows(resolver: ContentResolver, uri: Uri): Boolean {
        // use closes the cursor when the block ends. A null cursor is treated as having no rows.
        resolver.query(uri, arrayOf(MediaStore.MediaColumns._ID), null, null, null).use {
            return if (it != null) {
                it.moveToFirst()
            } else false
        }
    }

    fun load(fragment: PlayerFragmentImpl, event: InfoContainer?) {
        // permissionGranted becomes true again only through onGranted of the checker created
        // below.
        this.permissionGranted = false
        this.event = event
        if (event != null && hasLocalUri(event)) {
            val context: Context = fragment.requireContext()
            permissionChecker = PermissionChecker(context, fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // If permission is permanently denied, pause video
            if (permissionChecker!!.isPermanentlyDenied && !handled) {
                listener?.onPause()
                handled = true
                return
            }
            if (!permissionChecker!!.hasPermissions) {
                // Only registers the callback here. ready is set on denial through onReady, while
                // a grant starts playback instead.
                permissionChecker!!.setCallback(object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        permissionGranted = true
                        listener?.onPlay()
                    }

                    override fun onDenied() {
                        onReady()
                        listener?.onStop()
                    }
                })
            } else {
                onReady()
                listener?.onStop()
            }
        } else {
            ready = true
        }
    }

    /**
     * Checks that event has at least one local uri
     */
    private fun hasLocalUri(event: InfoContainer): Boolean {
        return PlayerUtils.isLocalUri(event.highlightEvent)
                || PlayerUtils.isLocalUri(event.hdEvent)
                || PlayerUtils.isLocalUri(event.panoEvent)
    }

    /**
     * Sets ready and sends onStop to the listener. load uses it when permission is already held or
     * is denied.
     */
    fun onReady() {
        ready = true
        listener?.onStop()
    }
}
