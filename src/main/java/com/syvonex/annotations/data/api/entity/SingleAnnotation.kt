/*
 * Describes one annotation as read from JSON, with every text field nullable.
 */
package com.syvonex.annotations.data.api.entity

import com.google.gson.annotations.SerializedName

/**
 * startTimePTS is a non-null Int, so Gson reads an absent key as 0; createdDate is filled from the
 * "createdAt" key.
 */
data class SingleAnnotation(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("targetId")
    val targetId: String?,
    @SerializedName("targetType")
    val targetType: String?,
    @SerializedName("streamName")
    val streamName: String?,
    @SerializedName("videoType")
    val videoType: String?,
    @SerializedName("startTimePTS")
    val startTimePTS: Int,
    @SerializedName("url")
    val url: String?,
    @SerializedName("createdAt")
    val createdDate: String?,
    @SerializedName("version")
    val version: String?,
)
