/*
 * Turns errors into messages shown on an ErrorView and decides what happens next. handleError is
 * the entry point: a FailureException is resolved through resolveFailureMessage, with
 * onSessionExpired called first for an expired session, while any other throwable goes through
 * toUserMessage, is logged and shown, then passed to the subclass's onUnhandledError. lastError is
 * shared between handleError and showErrorMessage and keeps a repeated message from showing twice
 * unless force is set.
 */
package tv.syvonex.coaching.core.error

import android.util.Log
import com.google.gson.Gson
import com.syvonex.core.model.Failure
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import retrofit2.HttpException
import tv.syvonex.coaching.core.StringResolver
import tv.syvonex.coaching.core.StringResources
import tv.syvonex.coaching.core.api.model.error.ErrorResponse422Entity
import tv.syvonex.coaching.core.api.model.error.ErrorResponseEntity
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.util.AppPreferences
import tv.syvonex.coaching.core.util.ErrorReporter

abstract class ErrorHandler(private val messageProvider: StringResolver, private val connectivity: AppPreferences) {

    /**
     * Set only for errors other than FailureException, and only after their message is shown, so
     * showErrorMessage compares against the previous error.
     */
    private  var lastError : Throwable? = null

    protected fun getMessageProvider(): StringResolver {
        return messageProvider
    }

    open fun toUserMessage(throwable: Throwable): String? {
        // When true, any throwable other than HttpException and UnknownHostException yields its
        // full stack trace instead of the generic application error text.
        var fullMessage = connectivity.isFullMessage()

        val gson = Gson()
        var retVal: String? = null
        // 401 maps to a fixed string and 410 leaves retVal null so nothing is shown; other codes
        // read the JSON error body and fall back to the exception's own message.
        if (throwable is HttpException) {

            when (throwable.code()) {
                401 -> {
                    retVal = messageProvider.getString(StringResources.error_unsuccessful_login_bad_token)
                }
                410 -> {

                }
                422 -> {
                    try {
                        // errorBody().string() consumes the body, so it is read once; a missing
                        // response or body throws on !! and the catch falls back to the HTTP
                        // message.
                        retVal = gson.fromJson(throwable.response()!!.errorBody()!!.string(), ErrorResponse422Entity::class.java).errors?.get(
                            0
                        )?.schemaErrors?.get(
                            0
                        )?.message
                        if (retVal == null)
                            retVal = throwable.message()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        retVal = throwable.message()
                    }
                }
                else -> {
                    try {
                        val entity: ErrorResponseEntity? = gson.fromJson(
                            throwable.response()!!.errorBody()!!.string(),
                            ErrorResponseEntity::class.java
                        )
                        if (entity != null)
                            // Only the first error's details are used; an empty errors list throws
                            // on get(0) and the catch falls back to the HTTP message.
                            retVal = entity.errors?.get(0)?.details
                        if (retVal == null)
                            retVal = throwable.message()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        retVal = throwable.message()
                    }

                }
            }
        } else {
            if (throwable is java.net.UnknownHostException) {
                retVal = messageProvider.getString(StringResources.error_network_not_available_message)
            } else {
                if (fullMessage) {
                    retVal = throwable.stackTraceToString()
                } else {
                    retVal = messageProvider.getString(StringResources.application_error)
                }
            }
        }
        return retVal
    }

    open fun handleError(
        throwable: Throwable?,
        errorListener: ErrorView?,
        tag: String?,
        force: Boolean,
        reporter: ErrorReporter? = null
    ): Boolean {
        var msg: String?
        val tag = tag ?: "SYVONEX_APPLICATION"
        if (throwable == null) {
            Log.e(tag, "Empty exception")
            return false
        }
        // This branch never updates lastError and always returns false, without logging or calling
        // onUnhandledError.
        if (throwable is FailureException) {
            if(isSessionExpired(throwable)){
                onSessionExpired()
            }
            showErrorMessage(resolveFailureMessage(throwable, reporter), errorListener, force, throwable)
        } else {
            msg = toUserMessage(throwable)
            val message = throwable.message
            Log.e(tag, message ?: throwable.javaClass.name)
            if (errorListener != null) {
                showErrorMessage(msg, errorListener, force, throwable)
            }
            lastError = throwable
            return onUnhandledError(throwable)
        }
        return false
    }

    private fun showErrorMessage(msg: String?, errorListener: ErrorView?, force: Boolean, actualError: Throwable) {
        // onComplete2 runs before the duplicate check, so the listener is notified even when the
        // message is skipped.
        errorListener?.onComplete2()
        // For example, if the previous error's message was "timeout", a new error with "timeout"
        // is dropped and one with "refused" is shown; force skips this check.
        if (!force) {
            // skip the message when the last error had no message or the same one
            if (lastError != null) {
                val message = lastError?.message
                message ?: return
                if (message == actualError.message) {
                    return
                }
            }
        }
        if (errorListener != null && msg != null) errorListener.showError(msg)
    }

    private fun isSessionExpired(failureException: FailureException): Boolean {
        // Only an HttpFailure whose apiError code is 2011 or 2016 counts as expired; any other
        // failure, including null, returns false.
        when (val failure = failureException.getFailure()) {
            is Failure.HttpFailure -> {
                when (failure.apiError.code) {
                    2011, 2016 -> return true
                }
            }
            else -> {}
        }
        return false
    }

    private fun resolveFailureMessage(failureException: FailureException, reporter: ErrorReporter?): String {
        // Known failure types give their own text, or the generic error when it is null; anything
        // else, including a null failure, is reported unless it is an UnknownHostException, which
        // gets the network message.
        when (val failure = failureException.getFailure()) {
            is Failure.MessageFailure -> {
                return failure.message
            }
            is Failure.ServerFailure -> {
                return failure.rawException.message ?: messageProvider.getString(StringResources.application_error)
            }
            is Failure.HttpFailure -> {
                return failure.apiError.message ?: messageProvider.getString(StringResources.application_error)
            }
            else -> {
                val exception = failure?.rawException
                if (exception is UnknownHostException) {
                    return messageProvider.getString(StringResources.error_network_not_available_message)
                }
                reporter?.onFatalError(exception ?: IllegalArgumentException("Missing Failure object"))
                return messageProvider.getString(StringResources.application_error)
            }
        }
    }

    abstract fun onUnhandledError(error: Throwable): Boolean

    abstract fun onSessionExpired()

    companion object {
        // Prints the trace, including any causes, into a StringWriter so it comes back as one
        // string.
        fun Throwable.stackTraceToString(): String {
            val sw = StringWriter()
            printStackTrace(PrintWriter(sw))
            return sw.toString()
        }
    }
}
