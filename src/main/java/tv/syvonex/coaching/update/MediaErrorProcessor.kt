/*
 * Maps a playback failure to a single user message and shows it in the given ErrorView. It checks
 * the error and its direct cause against three ExoPlayer and IO exception types and falls back to
 * a generic cannot-play message.
 */
package tv.syvonex.coaching.update

import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.io.IOException
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.StringResolver
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.util.AppPreferences
import tv.syvonex.coaching.core.util.ErrorReporter

class MediaErrorProcessor(stringResolver: StringResolver, appPreferences: AppPreferences) :
    ExceptionProcessorImpl(stringResolver, appPreferences) {
    override fun handleError(
        error: Throwable?,
        view: ErrorView?,
        tag: String?,
        needLogResult: Boolean,
        errorReporter: ErrorReporter?
    ): Boolean {
        // Stays as the message when neither level matches a known type.
        var message: String = getMessageProvider().getString(R.string.error_cant_play_video)
        var error: Throwable? = error
        var i = 0
        // Checks the error itself and at most its direct cause, as i takes the values 0 then 1.
        // For example, a RuntimeException wrapping a ParserException yields the parse message, but
        // if the ParserException sits one level deeper the default message stays.
        while (error != null && i < 2) {
            // The order matters: in ExoPlayer 2, InvalidResponseCodeException and ParserException
            // are both IOExceptions, so the general IOException check has to come last.
            if (error is HttpDataSource.InvalidResponseCodeException) {
                message = getMessageProvider().getString(R.string.error_file_not_found)
                break
            } else if (error is ParserException) {
                message = getMessageProvider().getString(R.string.error_parse_playlist)
                break
            } else if (error is IOException) {
                message = getMessageProvider().getString(R.string.error_stream_unavailable)
                break
            }
            error = error.cause
            i++
        }
        view?.showError(message)
        // Returns true only when a view was present to receive the message.
        return view != null
    }
}
