/*
 * Each public method builds a request object from the annotations request classes, giving it the
 * main and IO dispatchers, the current API client and the caller's data. It then starts the
 * request with the callback and returns it as a Cancelable. The API client lives in a nullable
 * field that is rebuilt whenever the configuration manager reports a change and set to null by
 * destroy. After destroy, the methods that need the client go to objectDestroyed instead of
 * calling the network. Downloading and uploading to AWS never read that field, so they keep
 * working after destroy.
 */
package com.syvonex.annotations.data.api

import android.content.Context

import com.syvonex.annotations.data.api.entity.AnnotationData
import com.syvonex.annotations.data.api.entity.AnnotationsResultData
import com.syvonex.annotations.data.api.entity.SignatureData
import com.syvonex.annotations.data.api.entity.format.AnnotationEntity
import com.syvonex.annotations.data.api.request.AWSFileRequestData
import com.syvonex.annotations.data.api.request.CreateOrUpdateRequestData
import com.syvonex.annotations.data.api.request.GetAllRequestData
import com.syvonex.annotations.data.api.request.SignedURLRequestData
import com.syvonex.core.BasePresenter
import com.syvonex.core.model.Failure
import com.syvonex.core.networking.RetrofitServiceFactory
import com.syvonex.core.networking.ServiceFactory
import com.syvonex.core.usecase.Cancelable
import com.syvonex.core.usecase.ConfigurationListener
import com.syvonex.core.usecase.ConfigurationManager
import com.syvonex.core.usecase.DefaultDispatcherProvider
import com.syvonex.core.usecase.Result

import annotations.requests.CreateAnnotationRequest
import annotations.requests.DeleteAnnotationRequest
import annotations.requests.DownloadAnnotationRequest
import annotations.requests.GetAllAnnotationsRequest
import annotations.requests.GetAnnotationByIdRequest
import annotations.requests.SignedUrlRequest
import annotations.requests.UpdateAnnotationRequest
import annotations.requests.UploadFileToAwsRequest

class AnnotationsService
@JvmOverloads
constructor(
    context: Context,
    private val httpService: ServiceFactory = RetrofitServiceFactory(context)
) :
    BasePresenter(TAG) {
    companion object {
        /**
         * This is a public limit constant, and this class itself never applies it.
         */
        const val MAX_LIMIT = 100
        private const val TAG = "AnnotationsService"
    }

    // The field is null only after destroy, and both the null checks in the request methods and
    // isDestroyed rely on that.
    private var service: AnnotationsRequests? =
        httpService.createService(AnnotationsRequests::class.java)
    private val coroutineDispatcher = DefaultDispatcherProvider()

    override var messageObjectDestroyed =
        "AnnotationsService already destroyed. Please create another object"

    // Rebuilds the API client whenever the network configuration changes.
    private val observer = object : ConfigurationListener {
        override fun onConfigurationChanged() {
            service = httpService.createService(AnnotationsRequests::class.java)
        }
    }

    // Registering here keeps every instance registered with the shared ConfigurationManager until
    // destroy removes it.
    init {
        ConfigurationManager.addListener(observer)
    }

    fun createAnnotation(
        data: CreateOrUpdateRequestData,
        function: (Result<AnnotationData, Failure>) -> Unit
    ): Cancelable =
        service?.let {
            CreateAnnotationRequest(
                coroutineDispatcher.mainDispatcher,
                coroutineDispatcher.ioDispatcher,
                it,
                data
            ).apply { execute(function) }
        } ?: objectDestroyed(function)

    fun delete(id: String, function: (Result<AnnotationData, Failure>) -> Unit): Cancelable =
        service?.let {
            DeleteAnnotationRequest(
                coroutineDispatcher.mainDispatcher,
                coroutineDispatcher.ioDispatcher,
                it,
                id
            ).apply { execute(function) }
        } ?: objectDestroyed(function)

    // The listener is removed before service is cleared, because a later configuration change
    // would otherwise recreate the client and quietly undo the destroy.
    override fun destroy() {
        ConfigurationManager.removeListener(observer)
        service = null
    }

    override val isDestroyed: Boolean
        get() = service == null

    fun downloadAnnotation(
        url: String,
        function: (Result<AnnotationEntity, Failure>) -> Unit
    ): Cancelable {
        // Each call builds its own client with addSignature set to false instead of using the
        // shared service. It is therefore unaffected by destroy and by the configuration listener.
        return DownloadAnnotationRequest(
            coroutineDispatcher.mainDispatcher,
            coroutineDispatcher.ioDispatcher,
            httpService.createService(AnnotationsRequests::class.java, addSignature = false),
            url
        ).apply { execute(function) }
    }

    fun getAll(
        data: GetAllRequestData,
        function: (Result<AnnotationsResultData, Failure>) -> Unit
    ): Cancelable =
        service?.let {
            GetAllAnnotationsRequest(
                coroutineDispatcher.mainDispatcher,
                coroutineDispatcher.ioDispatcher,
                it,
                data
            ).apply { execute(function) }
        } ?: objectDestroyed(function)

    fun getBy(id: String, function: (Result<AnnotationData, Failure>) -> Unit): Cancelable =
        service?.let {
            GetAnnotationByIdRequest(
                coroutineDispatcher.mainDispatcher,
                coroutineDispatcher.ioDispatcher,
                it,
                id
            ).apply { execute(function) }
        } ?: objectDestroyed(function)

    fun getAWSSignedUrl(
        data: SignedURLRequestData,
        function: (Result<SignatureData, Failure>) -> Unit
    ): Cancelable =
        service?.let {
            SignedUrlRequest(
                coroutineDispatcher.mainDispatcher,
                coroutineDispatcher.ioDispatcher,
                it,
                data
            ).apply { execute(function) }
        } ?: objectDestroyed(function)

    fun uploadFileToAWS(
        data: AWSFileRequestData,
        function: (Result<Unit, Failure>) -> Unit
    ): Cancelable =
        UploadFileToAwsRequest(
            coroutineDispatcher.mainDispatcher,
            coroutineDispatcher.ioDispatcher,
            data
        ).apply { execute(function) }

    // This shares CreateOrUpdateRequestData with createAnnotation, and the id is the only extra
    // input that separates an update from a create.
    fun update(
        id: String,
        data: CreateOrUpdateRequestData,
        function: (Result<AnnotationData, Failure>) -> Unit
    ): Cancelable =
        service?.let {
            UpdateAnnotationRequest(
                coroutineDispatcher.mainDispatcher,
                coroutineDispatcher.ioDispatcher,
                it,
                id,
                data
            ).apply { execute(function) }
        } ?: objectDestroyed(function)
}
