/*
 * Turns a list of shape layers into annotation JSON, uploads that JSON to AWS through a signed
 * URL, and then creates or updates an annotation record that points at the uploaded file. The
 * chain is createOrUpdateAnnotation, then createAWSSignedURlAndUpload, then uploadToAWS, then
 * createAnnotation or updateAnnotation. Each step hands the same CreateOrUpdateAnnotationsResult
 * forward, so every outcome reaches the caller's callback. The other public methods pass delete,
 * download and query calls straight to AnnotationsService.
 */
package com.syvonex.annotations.data.api

import android.content.Context
import android.util.Log
import com.syvonex.annotations.data.api.entity.AnnotationData
import com.syvonex.annotations.data.api.entity.AnnotationsResultData
import com.syvonex.annotations.data.api.entity.Signature
import com.syvonex.annotations.data.api.entity.format.AnnotationEntity
import com.syvonex.annotations.data.api.entity.format.OperationEntity
import com.syvonex.annotations.data.api.request.AWSFileRequestData
import com.syvonex.annotations.data.api.request.CreateOrUpdateRequestData
import com.syvonex.annotations.data.api.request.GetAllRequestData
import com.syvonex.annotations.data.api.request.SignedURLRequestData
import com.syvonex.annotations.data.api.request.TargetType
import com.syvonex.annotations.data.api.request.VideoType
import com.syvonex.annotations.data.api.serialization.SerializableData
import com.syvonex.annotations.data.api.serialization.SerializerFactory
import com.syvonex.annotations.presentation.ui.shape.Shape
import com.syvonex.core.model.Failure
import com.syvonex.core.model.VideoMode
import com.syvonex.core.usecase.Result

class AnnotationsServiceWrapper(context: Context) {

    companion object {
        const val TAG: String = "AnnotationServiceWr"
        /**
         * getAll always asks for the first page (offset 0) with at most 100 annotations, so
         * results beyond the hundredth are never requested.
         */
        private const val MAX_LIMIT: Int = 100
        private const val MIN_OFFSET: Int = 0
        /**
         * Lives in the companion, so all wrappers share this one list; every serialized payload
         * gets it as its operations, and this class never adds to it.
         */
        private val operations = ArrayList<OperationEntity>()
    }

    /**
     * Made once per wrapper from the given context, and released again only by destroy.
     */
    private val service: AnnotationsService

    init {
        service = AnnotationsService(context)
    }

    /**
     * The create/update chain reports its outcome through this callback; the other operations use
     * Result completions instead.
     */
    interface CreateOrUpdateAnnotationsResult {
        fun onSuccess(annotationData: AnnotationData)
        fun onFailure(failure: Failure)
    }

    /**
     * isCreateRequest picks create or update once the upload has succeeded, and annotationId is
     * checked only on the update path. uploadToAWS writes fileKey and version into request before
     * it is sent.
     */
    data class CreateUpdateData @JvmOverloads constructor(
        val shapeLayers: List<Shape>,
        val duration: Long,
        val request: CreateOrUpdateRequestData,
        val isCreateRequest: Boolean = true,
        val annotationId: String? = null
    )

    /**
     * First network step: it fetches a signed upload target, then passes the signature on to
     * uploadToAWS together with the JSON.
     */
    private fun createAWSSignedURlAndUpload(
        annotationsJson: String,
        data: CreateUpdateData,
        result: CreateOrUpdateAnnotationsResult
    ) {
        val requestData = SignedURLRequestData()
        service.getAWSSignedUrl(requestData) { signedUrl ->
            signedUrl.fold(onSuccess = { response ->
                val signature = response?.signature
                if (signature?.url.isNullOrEmpty()) {
                    result.onFailure(Failure.MessageFailure("Wrong AWS url: ${signature?.url}. Can't upload file to AWS."))
                } else {
                    Log.i(TAG, "AWS url: ${signature?.url}. Start uploading Annotations to AWS")
                    uploadToAWS(annotationsJson, signature!!, data, result)
                }
            }, onError = { failure ->
                Log.e(TAG, "Failed to get AWS signed URL. Can't create Annotation")
                failure?.let {
                    // A null failure becomes a generic message, so the caller always gets a
                    // Failure object.
                    result.onFailure(it)
                } ?: result.onFailure(Failure.MessageFailure("Unknown AWS error. Can't create Annotation."))
            })
        }
    }

    internal fun createAnnotation(
        data: CreateUpdateData,
        result: CreateOrUpdateAnnotationsResult
    ) {
        Log.i(TAG, "Creating Annotation on Annotation API")
        // Reached only after a successful upload, so data.request already carries the fileKey and
        // version.
        service.createAnnotation(data.request) { annotationData ->
            annotationData.fold(onSuccess = { result.onSuccess(it) },
                onError = { failure ->
                    failure?.let {
                        result.onFailure(it)
                    } ?: result.onFailure(Failure.MessageFailure("Unknown error. Can't create Annotation."))
                })
        }
    }

    internal fun updateAnnotation(
        data: CreateUpdateData,
        result: CreateOrUpdateAnnotationsResult
    ) {
        Log.i(TAG, "Updating Annotation on Annotation API")
        // Fails before any request is made; the check also lets annotationId be used as non-null
        // in service.update.
        if (data.annotationId.isNullOrEmpty()) {
            Log.e(TAG, "annotationId is ${data.annotationId}. Can't update annotation.")
            result.onFailure(Failure.MessageFailure("annotationId is ${data.annotationId}. Can't update annotation."))
            return
        }
        service.update(data.annotationId, data.request) { annotationData ->
            annotationData.fold(onSuccess = { result.onSuccess(it) },
                onError = { failure ->
                    failure?.let {
                        result.onFailure(it)
                    } ?: result.onFailure(Failure.MessageFailure("Unknown error. Can't update Annotation."))
                })
        }
    }

    internal fun uploadToAWS(
        annotationsJson: String,
        signature: Signature,
        data: CreateUpdateData,
        result: CreateOrUpdateAnnotationsResult
    ) {
        // When called from createAWSSignedURlAndUpload, url has already been checked to be
        // non-empty; any other caller must make sure of this itself.
        val awsFileRequestData = AWSFileRequestData(signature.url!!, annotationsJson)
        service.uploadFileToAWS(awsFileRequestData) { uploaded ->
            uploaded.fold(onSuccess = {
                Log.i(TAG, "Annotations uploaded successfully!")
                data.request.fileKey = signature.key
                data.request.version = "1.0"
                if (data.isCreateRequest) {
                    createAnnotation(data, result)
                } else {
                    updateAnnotation(data, result)
                }
            }, onError = { failure ->
                Log.e(TAG, "Failed to upload Annotations to AWS.")
                failure?.let {
                    result.onFailure(it)
                } ?: result.onFailure(Failure.MessageFailure("Unknown AWS error. Can't create Annotation."))
            })
        }
    }

    fun createOrUpdateAnnotation(
        data: CreateUpdateData,
        result: CreateOrUpdateAnnotationsResult
    ) {
        // The two checks reject empty shapes and a duration of zero or less before anything is
        // serialized or sent.
        if (data.shapeLayers.isEmpty()) {
            result.onFailure(Failure.MessageFailure("No shape layers. Can't create or update Annotation."))
            return
        }
        if (data.duration <= 0) {
            result.onFailure(Failure.MessageFailure("duration = ${data.duration}. Can't create or update Annotation."))
            return
        }
        // The payload is built from version "1.0", the duration, the shared operations list, null
        // and the shapes.
        val serializer = SerializerFactory.createSerializer(
            SerializableData(
                "1.0",
                data.duration,
                operations,
                null,
                data.shapeLayers
            )
        )
        val annotationsJson = serializer.execute()
        // Null or empty JSON ends the chain here, so no signed URL is requested for an empty
        // payload.
        if (annotationsJson.isNullOrEmpty()) {
            Log.e(TAG, "Serialized Json is: $annotationsJson")
            result.onFailure(Failure.MessageFailure("Wrong Json after serialization. Can't create or update Annotation."))
            return
        }
        // Starts the asynchronous chain; the result arrives later through the callback.
        createAWSSignedURlAndUpload(annotationsJson, data, result)
    }

    fun delete(annotationId: String, completion: (Result<AnnotationData, Failure>) -> Unit) {
        service.delete(annotationId, completion)
    }

    /**
     * Once this is called, the wrapper relies on the destroyed service, so it should not be used
     * again.
     */
    fun destroy() {
        service.destroy()
    }

    fun downloadAnnotation(url: String, completion: (Result<AnnotationEntity, Failure>) -> Unit) {
        service.downloadAnnotation(url, completion)
    }

    fun getAll(
        targetId: String,
        targetType: TargetType,
        videoType: VideoType,
        videoMode: VideoMode,
        completion: (Result<AnnotationsResultData, Failure>) -> Unit
    ) {
        // Paging is fixed here, so callers cannot ask for later pages through this method.
        val data = GetAllRequestData(
            targetId = targetId,
            targetType = targetType,
            videoType = videoType,
            videoMode = videoMode,
            limit = MAX_LIMIT,
            offset = MIN_OFFSET
        )
        service.getAll(data, completion)
    }

    fun getBy(id: String, completion: (Result<AnnotationData, Failure>) -> Unit) {
        service.getBy(id, completion)
    }

}
