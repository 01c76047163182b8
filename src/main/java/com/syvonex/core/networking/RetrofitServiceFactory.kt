/*
 * Creates API services through one RetrofitServiceGenerator that every factory in the process
 * shares, pairing it with a per-instance environment-based config and a credentials provider. The
 * first factory constructed sets up the shared generator with an X-Appid header holding its
 * context's package name, and later factories reuse it. The reified createService extension takes
 * the service class from its type argument and keeps the interface's defaults.
 */
package com.syvonex.core.networking

import android.content.Context
import com.syvonex.core.auth.Auth
import com.syvonex.core.auth.AuthCredentials
import com.syvonex.core.environment.EnvironmentHolder
import com.syvonex.core.environment.EnvironmentProvider

class RetrofitServiceFactory @JvmOverloads constructor(
  context: Context,
  private var environmentProvider: EnvironmentProvider = EnvironmentHolder.instance,
  private var authProvider: AuthCredentials = Auth.instance
) : ServiceFactory {

  private var serviceConfig: ServiceConfig = EnvironmentServiceConfig(context, environmentProvider)

  override fun <S> createService(
    serviceClass: Class<S>,
    headers: Map<String, String>?,
    serializeNulls: Boolean,
    addSignature: Boolean,

    ): S {
    return serviceGenerator.createService(
      serviceConfig, serviceClass, authProvider, addSignature, headers, GsonFactory.getGson(
        serializeNulls
      )
    )
  }

  companion object {
    private var securityHeaders: Map<String, String>? = null
    private lateinit var serviceGenerator: RetrofitServiceGenerator

    /**
     * Read only when a generator is built, so set it before the first factory is created, or call
     * rebuildServiceGenerator afterwards.
     */
    var isDebugMode = false;

    private fun setupServiceGenerator(context: Context) {
      // securityHeaders doubles as the set-up flag, so only the first context's package name is
      // ever used.
      if (securityHeaders == null) {
        val appID = context.applicationInfo.packageName

        securityHeaders = mutableMapOf("X-Appid" to appID)

        serviceGenerator = RetrofitServiceGenerator(securityHeaders!!, isDebugMode)
      }
    }

    @JvmStatic
    fun rebuildServiceGenerator() {
      securityHeaders?.let {
        serviceGenerator = RetrofitServiceGenerator(it, isDebugMode)
      }
    }
  }

  init {
    setupServiceGenerator(context)
  }
}


/**
 * Generate a new service instance from a service interface definition
 */
inline fun <reified S> RetrofitServiceFactory.createService(
  headers: Map<String, String>? = null,
  serializeNulls: Boolean = true,
  addSignature: Boolean = true
): S {
  return createService(S::class.java, headers, serializeNulls, addSignature)
}
