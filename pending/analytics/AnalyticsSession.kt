package analytics

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.syvonex.core.environment.Environment
import com.syvonex.player.sdk.AnalyticsDataSource
import com.syvonex.player.sdk.VideoMode

/**
 * Builder class to make easy to setup AnalyticsSession
 */
internal class AnalyticsSession(
    context: Context,
    environment: Environment,
    streamSession: StreamSession,
    analyticsDataSource: AnalyticsDataSource?,
) {
    private val TAG = "YouboraAnalytics"
    val plugin = e.e.a.a.n.a()

    init {
        e.e.a.a.n.a()
        // Only PRODUCTION gets the production account code; STAGING, DEVELOPMENT and any other
        // value use the development code, and unknown values are logged.
        var code = when (environment) {
            Environment.PRODUCTION -> "ACCOUNT_CODE_PRODUCTION"
            Environment.STAGING -> "ACCOUNT_CODE_DEVELOPMENT"
            Environment.DEVELOPMENT -> "ACCOUNT_CODE_DEVELOPMENT"
            else -> {
                Log.w(TAG, "Can not find environment type :$environment")
                "ACCOUNT_CODE_DEVELOPMENT"
            }
        }
        plugin.a(code)
        plugin.b(context.packageName)
        plugin.r(streamSession.videoType)

        // Runs after the package and video type are set; the data source block below calls some of
        // the same setters again afterwards.
        applyOptions(streamSession)

        try {
            val pInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists only from API 28; older devices use versionCode, giving e.g.
            // "2.1(45)".
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                plugin.j(pInfo.versionName + "(" + pInfo.longVersionCode + ")")
            } else {
                plugin.j(pInfo.versionName + "(" + pInfo.versionCode + ")")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "Can't get app version and code", e)
        }

        // Without a data source, only environment, package, stream and version values are set.
        if(analyticsDataSource != null) {
            plugin.m(analyticsDataSource.entityId)
            plugin.g(analyticsDataSource.eventId)
            plugin.o(analyticsDataSource.clubId)
            plugin.l(analyticsDataSource.clubName)
            plugin.k(analyticsDataSource.teamId)
            plugin.e(analyticsDataSource.teamName)
            plugin.c(analyticsDataSource.systemId)
            plugin.f(analyticsDataSource.systemName)
            plugin.i(analyticsDataSource.entityType?.analyticValue)
            plugin.p(analyticsDataSource.sportType)
            plugin.d(analyticsDataSource.tenant)
            plugin.g(analyticsDataSource.eventId)
            plugin.h(analyticsDataSource.categoryName)
            plugin.a(analyticsDataSource.isLive)
            plugin.r(analyticsDataSource.contentTitle)
            // User fields are set only when userData is present.
            analyticsDataSource.userData?.let {
                plugin.t(it.userId)
                plugin.s(it.userType!!.analyticValue)
            }
        } else {
            Log.w(TAG, "AnalyticsDataSource is null")
        }
    }

    private fun applyOptions(built: StreamSession) {
        // The live flag is applied only when the stream has a url.
        built.url?.let {
            this.setLive(built.isEnabled)
        }

        this.setVideoMode(built.mode)

        this.plugin.q(built.uri.toString())
    }

    /**
     * Returns this so calls can be chained.
     */
    fun setLive(live: Boolean): AnalyticsSession {
        plugin.a(live)
        return this
    }

    fun setVideoMode(videoMode: VideoMode?): AnalyticsSession {
        // HIGHLIGHT is reported as "HD"; null or any other mode passes null.
        val videoModeString = when (videoMode) {
            VideoMode.PANORAMIC -> "Pano"
            VideoMode.HD -> "HD"
            VideoMode.HIGHLIGHT -> "HD"
            else -> null
        }
        plugin.n(videoModeString)
        return this
    }

    companion object
}
