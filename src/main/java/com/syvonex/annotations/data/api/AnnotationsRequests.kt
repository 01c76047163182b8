/*
 * Declares the Retrofit HTTP endpoints for annotations: create, fetch by id, list by target,
 * update with PATCH and delete, plus requesting a signed upload URL and downloading an annotation
 * body from a given URL. Each method returns an unexecuted Retrofit Call, so the caller decides
 * when and on which thread it runs. Every endpoint except the download sends the JSON content type
 * and the same fixed type header. Relative paths resolve against the base URL of whichever
 * Retrofit instance creates this interface.
 */
package com.syvonex.annotations.data.api

import com.syvonex.annotations.data.api.entity.AnnotationData
import com.syvonex.annotations.data.api.entity.AnnotationsResultData
import com.syvonex.annotations.data.api.entity.SignatureData
import com.syvonex.annotations.data.api.entity.format.AnnotationEntity
import com.syvonex.annotations.data.api.request.CreateOrUpdateRequestData
import com.syvonex.annotations.data.api.request.SignedURLRequestData
import com.syvonex.annotations.data.api.request.VideoType
import com.syvonex.core.model.VideoMode

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface AnnotationsRequests {

    @Headers("Content-Type: application/json", "type: default")
    @POST("v1/annotations")
    fun create(@Body createRequestData: CreateOrUpdateRequestData): Call<AnnotationData>

    @Headers("Content-Type: application/json", "type: default")
    @POST("v1/files/signedUrl")
    fun createAWSSignedUrl(@Body signedURLRequestData: SignedURLRequestData): Call<SignatureData>

    @Headers("Content-Type: application/json", "type: default")
    @DELETE("v1/annotations/{id}")
    fun delete(@Path("id") id: String): Call<AnnotationData>

    /**
     * The full URL replaces the base URL and no fixed headers are sent, so this can fetch from a
     * host other than the API's base URL.
     */
    @GET
    fun downloadAnnotation(@Url url: String): Call<AnnotationEntity>

    @Headers("Content-Type: application/json", "type: default")
    @GET("v1/annotations")
    fun getAnnotations(
        @Query("targetId") targetId: String,
        @Query("videoType") videoType: VideoType,
        @Query("streamName") streamName: VideoMode,
        @Query("limit") limit: Int
    ): Call<AnnotationsResultData>

    @Headers("Content-Type: application/json", "type: default")
    @GET("v1/annotations/{id}")
    fun getBy(@Path("id") id: String): Call<AnnotationData>

    @Headers("Content-Type: application/json", "type: default")
    @PATCH("v1/annotations/{id}")
    fun update(
        @Path("id") id: String,
        @Body createRequestData: CreateOrUpdateRequestData
    ): Call<AnnotationData>
}
