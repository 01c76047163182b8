package com.syvonex.core.networking

import android.content.Context
import com.syvonex.core.CoreResources
import com.syvonex.core.environment.Environment2
import com.syvonex.core.environment.EnvironmentProvider

/**
 * Service config that will get base URL based on given environment information.
 */
class EnvironmentServiceConfig(
  context: Context,
  private val environment: EnvironmentProvider
) : ServiceConfig {
  /**
   * Read on every access, so a changed environment reaches services created after the change. A
   * custom URL, when set, wins over the environment's.
   */
  override val baseUrl: String
    get() = environment.customUrl ?: when (environment.environment) {
      Environment2.PRODUCTION -> "https://sb.prod.vendor.example/"
      Environment2.DEVELOPMENT -> "https://sb.dev.vendor.example/"
      Environment2.STAGING -> "https://sb.stage.vendor.example/"
    }
  /**
   * Read per request inside the header interceptor; the !! holds because init loads all three ids
   * first.
   */
  override val projectId: String
    get() = when (environment.environment) {
      Environment2.PRODUCTION -> prodProjectId!!
      Environment2.DEVELOPMENT -> devProjectId!!
      Environment2.STAGING -> stageProjectId!!
    }

  companion object {
    private var devProjectId: String? = null
    private var stageProjectId: String? = null
    private var prodProjectId: String? = null

    /**
     * The ids are shared by all instances and loaded once; a null devProjectId marks them as not
     * yet loaded.
     */
    private fun loadProjectIds(context: Context) {
      if (devProjectId == null) {
        devProjectId = context.getString(CoreResources.syvonex_sdk_project_id_dev)
        stageProjectId = context.getString(CoreResources.syvonex_sdk_project_id_stage)
        prodProjectId = context.getString(CoreResources.syvonex_sdk_project_id_prod)
      }
    }
  }

  init {
    loadProjectIds(context)
  }
}
