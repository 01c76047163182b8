/*
 * Builds and caches Retrofit service instances, one per distinct combination of Gson, service
 * class, access token, base URL, signature flag and extra headers. createService first looks the
 * combination up in serviceCache. On a miss, it builds an OkHttpClient with a header interceptor
 * followed by the logging interceptor, shares one connection pool across all clients of this
 * generator, then creates the service and stores it. When addSignature is set, the interceptor
 * calls addHeaders on each request, so headers and credentials are read at send time rather than
 * at creation.
 */
package com.syvonex.core.networking

import com.google.gson.Gson
import com.syvonex.core.auth.AuthCredentials
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit

internal class RetrofitServiceGenerator(
    private val securityHeaders: Map<String, String>,
    isDebug: Boolean
) {
    /**
     * Entries are never removed here; the cache is emptied only when RetrofitServiceFactory
     * replaces this generator.
     */
    private val serviceCache: HashMap<ServiceKey, Any?> = HashMap()
    private val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()
    /**
     * Keeps at most 20 idle connections alive for 60 seconds, shared by every client this
     * generator builds.
     */
    private val connectionPool: ConnectionPool =
        ConnectionPool(20, 60, TimeUnit.SECONDS)

    fun <S> createService(
        serviceConfig: ServiceConfig,
        serviceClass: Class<S>,
        authCredentials: AuthCredentials,
        addSignature: Boolean,
        headers: Map<String, String>?,
        gson: Gson?
    ): S {
        // The key holds the access token and the extra headers, so a new token or other headers
        // yield a new service. Gson is compared with equals, so GsonFactory's shared instances
        // give cache hits.
        val key = ServiceKey(
            gson,
            serviceClass,
            authCredentials.accessToken,
            false,
            serviceConfig.baseUrl,
            addSignature,
            headers
        )
        // A hit returns the earlier instance; because the key includes serviceClass, the unchecked
        // cast matches the stored type.
        val cached = serviceCache[key]
        if (cached != null) {
            return cached as S
        }
        val httpClient: OkHttpClient.Builder = OkHttpClient.Builder()
        // Application interceptors run in the order they are added, so this one sets the headers
        // before the logging interceptor sees the request.
        httpClient.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Chain): Response {
                val original: Request = chain.request()
                val requestBuilder: Request.Builder = original.newBuilder()
                requestBuilder.method(original.method, original.body)
                // Without addSignature the request carries only the headers the service interface
                // itself declares, and the per-call headers are skipped as well.
                if (addSignature) {
                    addHeaders(authCredentials, headers, requestBuilder, serviceConfig)
                }
                return chain.proceed(requestBuilder.build())
            }
        })
        httpClient.connectionPool(connectionPool)
        httpClient.addInterceptor(loggingInterceptor)
        val client = httpClient.build()
        val retrofitBuilder = buildRetrofit(serviceConfig, gson).client(client).build()
        // create returns an implementation of serviceClass, which is stored under the key so that
        // the next call with the same inputs reuses it.
        val result = retrofitBuilder.create(serviceClass)!!
        serviceCache[key] = result
        return result
    }

    private fun addHeaders(
        authCredentials: AuthCredentials,
        headers: Map<String, String>?,
        requestBuilder: Request.Builder,
        serviceConfig: ServiceConfig
    ) {
        // Request.Builder.header replaces any earlier value of the same name, so later lines win.
        // Per-call headers override the security headers, and the project id, Accept-Language,
        // Signature and Authorization override both.
        for ((key, value) in securityHeaders) {
            requestBuilder.header(key, value)
        }
        // API call specific customized headers
        if (headers != null) {
            for ((key, value) in headers) {
                requestBuilder.header(key, value)
            }
        }
        // projectId is read on every request, while the base URL stays fixed from when the service
        // was built.
        requestBuilder.header("X-projectid", serviceConfig.projectId)
        // Rebuilt on every request, so a change of system locale takes effect without creating new
        // services.
        requestBuilder.header("Accept-Language", LocaleHeaders.buildAcceptLanguage())
        // Each header is added only when its credential is non-null, and each value is sent
        // exactly as stored, with no prefix added.
        authCredentials.refreshToken?.let { requestBuilder.header("Signature", it) }
        authCredentials.accessToken?.let { requestBuilder.header("Authorization", it) }
    }

    /**
     * baseUrl is read once here, so a service keeps the URL it was built with; a later change
     * produces a new cache key and therefore a new service. Retrofit rejects a base URL whose path
     * does not end in a slash.
     */
    private fun buildRetrofit(serviceConfig: ServiceConfig, gson: Gson?): Retrofit.Builder {
        val result: Retrofit.Builder = Retrofit.Builder()
            .baseUrl(serviceConfig.baseUrl)
        // A null gson falls back to a default Gson, which omits null fields and has no custom date
        // format.
        if (gson != null) {
            result.addConverterFactory(GsonConverterFactory.create(gson))
        } else {
            result.addConverterFactory(GsonConverterFactory.create())
        }
        return result
    }

    /**
     * Cache key for serviceCache. The headers compare by map contents, so equal maps built
     * separately still hit.
     */
    private class ServiceKey(
        private val gson: Gson?, private val serviceClass: Class<*>,
        private val authorization: String?,
        private val logEnabled: Boolean,
        private val baseUrl: String,
        private val addSignature: Boolean,
        private val headers: Map<String, String>?
    ) {
        /**
         * Must agree with hashCode; both cover all seven fields.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || javaClass != o.javaClass) return false
            val that = o as ServiceKey
            if (logEnabled != that.logEnabled) return false
            if (addSignature != that.addSignature) return false
            if (if (gson != null) gson != that.gson else that.gson != null) return false
            if (serviceClass != that.serviceClass) return false
            if (if (authorization != null) authorization != that.authorization else that.authorization != null) return false
            if (headers != that.headers) return false
            return baseUrl == that.baseUrl
        }

        override fun hashCode(): Int {
            // Starts from the gson hash, or 0 when gson is null, then for each field multiplies by
            // 31 and adds that field's hash, with null counting as 0 and true as 1.
            var result = gson?.hashCode() ?: 0
            result = 31 * result + serviceClass.hashCode()
            result = 31 * result + (authorization?.hashCode() ?: 0)
            result = 31 * result + if (logEnabled) 1 else 0
            result = 31 * result + if (addSignature) 1 else 0
            result = 31 * result + baseUrl.hashCode()
            result = 31 * result + (headers?.hashCode() ?: 0)
            return result
        }
    }

    init {
        // BODY logs the headers and bodies of each request and response, and NONE logs nothing.
        // The level is fixed per generator, so changing debug mode needs rebuildServiceGenerator.
        loggingInterceptor.level = if (isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        // Keep credentials out of the debug log
        loggingInterceptor.redactHeader("Authorization")
        loggingInterceptor.redactHeader("Signature")
    }
}
