/*
 * Holds two shared Gson instances with the same date format, one of which also writes null fields
 * as JSON null instead of omitting them. getGson returns the same instance on every call, which
 * lets RetrofitServiceGenerator's cache match on Gson.
 */
package com.syvonex.core.networking

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonFactory {
    private const val DATE_FORMAT = "yyy-MM-dd'T'HH:mm:ssZZZZZ"

    private val defaultGson : Gson = GsonBuilder()
            .setDateFormat(DATE_FORMAT)
            .create()

    private val serializeNullsGson : Gson = GsonBuilder()
            .setDateFormat(DATE_FORMAT)
            .serializeNulls()
            .create()

    fun getGson(serializeNulls: Boolean): Gson {
        return if (serializeNulls) serializeNullsGson else defaultGson
    }

}
