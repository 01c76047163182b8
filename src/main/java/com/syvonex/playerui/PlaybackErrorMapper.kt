/*
 * Chooses a user-facing playback error message and hands it to a callback. The method returns
 * whether a callback received it.
 */
package com.syvonex.playerui

import android.content.Context
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.io.IOException

internal class PlaybackErrorMapper(private val context: Context) {

  companion object

  fun reportPlaybackError(e: Throwable?, callback: TextCallback?): Boolean {
    var errorMsg = context.getString(R.string.syvonex_player_error_cant_play_video)
    var error: Throwable? = e
    var i = 0
    // i++ < 2 lets the loop test e and then at most its direct cause. Both subclass checks come
    // before the IOException check because ExoPlayer's ParserException and
    // InvalidResponseCodeException are IOExceptions.
    while (error != null && i++ < 2) {
      if (error is HttpDataSource.InvalidResponseCodeException) {
        errorMsg = context.getString(R.string.syvonex_player_error_file_not_found)
        break
      } else if (error is ParserException) {
        errorMsg = context.getString(R.string.syvonex_player_error_parse_playlist)
        break
      } else if (error is IOException) {
        errorMsg = context.getString(R.string.syvonex_player_error_stream_unavailable)
        break
      } else if (error.cause != null) {
        error = error.cause
      }
    }

    // The message is built even when there is no callback to receive it.
    if (callback != null) {
      callback.onResult(errorMsg)
      return true
    } else {
      return false
    }
  }
}
