/*
 * Uploads the annotation JSON text with a PUT to a pre-signed URL using HttpURLConnection. A 2xx
 * response gives Success(Unit). Any other code gives a ServerFailure wrapping an HttpException
 * with the code and message. An IOException gives an UnknownFailure. The finally block closes the
 * writer and disconnects on every path.
 */
package annotations.requests

import android.util.Log
import com.syvonex.annotations.data.api.request.AWSFileRequestData
import com.syvonex.core.model.Failure
import com.syvonex.core.model.Failure.ServerFailure
import com.syvonex.core.model.Failure.UnknownFailure
import com.syvonex.core.networking.HttpException
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.Result.Error
import com.syvonex.core.usecase.Result.Success
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

internal class UploadFileToAwsRequest(
    backgroundJob: CoroutineDispatcher,
    foregroundJob: CoroutineDispatcher,
    private val fileRequestData: AWSFileRequestData
) : UseCase<Unit>(backgroundJob, foregroundJob) {

    private val logTag = "UploadFileToAWSUseCase"

    override suspend fun executeSuspend(): Result<Unit, Failure> {
        var connection: HttpURLConnection? = null
        var wr: OutputStreamWriter? = null
        try {
            // A malformed signedUrl throws MalformedURLException, an IOException, so it ends as
            // UnknownFailure.
            val url = URL(fileRequestData.signedUrl)
            connection = url.openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.doInput = true
            connection.addRequestProperty("Content-Type", "application/json")
            connection.requestMethod = "PUT"
            connection.connect()
            wr = OutputStreamWriter(connection.outputStream)
            wr.write(fileRequestData.annotationJson)
            // The writer is closed before responseCode is read, so the whole body is sent before
            // the response is awaited.
            wr.close()

            val responseCode: Int = connection.responseCode
            val responseMessage = connection.responseMessage

            Log.d(logTag, "HTTP response code: $responseCode  message = $responseMessage")
            // Only 200 to 299 count as success. For example, 204 passes, while 301 or 403 return a
            // ServerFailure.
            if (!(200..299).contains(responseCode)) {
                Log.e(logTag, "HTTP response code: $responseCode message = $responseMessage")
                val error =
                    ServerFailure(HttpException(responseCode, responseMessage))
                return Error(error)
            }

        } catch (e: IOException) {
            e.printStackTrace()
            return Error(UnknownFailure(e))
        } finally {
            // This close matters when an exception is thrown before the close above; closing an
            // already closed writer has no effect.
            wr?.close()
            connection?.disconnect()
        }

        return Success(Unit)
    }
}
