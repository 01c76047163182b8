/*
 * Uploads a local file to a given URL with an HTTP PUT and signals success with a single
 * placeholder item followed by completion. The whole file is read into memory and written to the
 * connection's output stream, and then the response code decides between success and error. The
 * connection, file stream and output stream are opened inside try and released in finally, each
 * only if it was created.
 */
package tv.syvonex.coaching.core.usecase.team

import android.util.Log
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.task.UseCase

class UploadTeamImageUseCase(subscribeOn: Scheduler,
                             observeOn: Scheduler,
                             val filePath: String,
                             private val url: String) : UseCase(subscribeOn, observeOn) {

    /**
     * The emitted item is a bare Any carrying no data, so subscribers can only react to its
     * arrival or to completion.
     */
    override fun buildUseCaseObservable(): Observable<Any> {
        return Observable.defer {
            Observable.unsafeCreate<Any> {
                observer ->
                Log.d(TAG, "HTTP Image to Amazon S3 <PUT> request started ")
                var conn: HttpURLConnection? = null
                var inputStream: FileInputStream? = null
                var os: OutputStream? = null
                try {
                    conn = URL(url).openConnection() as HttpURLConnection
                    conn.doOutput = true
                    conn.doInput = true
                    conn.requestMethod = "PUT"
                    conn.connect()
                    os = conn.outputStream
                    inputStream = FileInputStream(File(filePath))
                    val array = inputStream.readBytes()
                    os.write(array)
                    Log.d(TAG, "HTTP response code: " + conn.responseCode + "  message = " + conn.responseMessage)
                    // Any 2xx code counts as success: for example, 204 completes normally, while
                    // 403 becomes an IllegalArgumentException whose fixed message does not include
                    // the code.
                    when(conn.responseCode) {
                        in 200..299 -> {
                            observer.onNext(Any())
                            observer.onComplete()
                        }
                        else -> {
                            observer.onError(IllegalArgumentException("responseCode must be between 200..299"))
                            Log.e(TAG, "HTTP response code: " + conn.responseCode + " message = " + conn.responseMessage)
                        }
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()

                    observer.onError(e)

                } catch (e: IOException) {
                    e.printStackTrace()
                    observer.onError(e)
                } finally {
                    inputStream?.close()
                    os?.close()
                    conn?.disconnect()
                }
            }
        }
    }

    constructor(schedulersFactory: SchedulerProvider,
                filePath: String,
                url: String) : this(schedulersFactory.ioScheduler, schedulersFactory.mainScheduler, filePath,
            url)

    companion object {
        const val TAG = "UploadTeamImageUseCase"
    }
}
