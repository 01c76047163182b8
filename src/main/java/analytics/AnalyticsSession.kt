/*
 * Fills one analytics Options object with account, app, content and user metadata for a playback
 * session, all inside the constructor. The init block picks an account code from the environment
 * and sets app name and title. Then applyOptions copies the live flag, video mode and resource URI
 * from the stream session, the app version is added, and last the data source fields are written.
 * Because the data source step runs last, its title and live flag replace the earlier ones
 * whenever a data source is given. setLive and setVideoMode return the session so later calls can
 * be chained.
 */
package analytics

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.npaw.youbora.lib6.plugin.Options
import com.syvonex.core.environment.Environment2
import com.syvonex.player.sdk.AnalyticsDataSource
import com.syvonex.player.sdk.VideoMode

/**
 * Builder class to make easy to setup AnalyticsSession
 */
internal class AnalyticsSession(
    context: Context,
    environment: Environment2,
    streamSession: StreamSession,
    analyticsDataSource: AnalyticsDataSource?,
) {
    private val TAG = "YouboraAnalytics"
    val plugin = Options()

    init {
        // Staging and development share the development code; an unknown environment is logged and
        // also falls back to it.
        var code = when (environment) {
            Environment2.PRODUCTION -> "ACCOUNT_CODE_PRODUCTION"
            Environment2.STAGING -> "ACCOUNT_CODE_DEVELOPMENT"
            Environment2.DEVELOPMENT -> "ACCOUNT_CODE_DEVELOPMENT"
            else -> {
                Log.w(TAG, "Can not find environment type :$environment")
                "ACCOUNT_CODE_DEVELOPMENT"
            }
        }
        plugin.setAccountCode(code)
        plugin.setAppName(context.packageName)
        plugin.setContentTitle(streamSession.videoType)

        applyOptions(streamSession)

        // On API 28 and up the long version code is used, and older releases read the int
        // versionCode; e.g. versionName 2.1 with code 45 gives "2.1(45)". If the package can't be
        // found, the release version stays unset.
        try {
            val pInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                plugin.setAppReleaseVersion(pInfo.versionName + "(" + pInfo.longVersionCode + ")")
            } else {
                plugin.setAppReleaseVersion(pInfo.versionName + "(" + pInfo.versionCode + ")")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "Can't get app version and code", e)
        }

        // Without a data source, only the environment, app, version and stream-session values are
        // reported.
        if(analyticsDataSource != null) {
            plugin.setContentId(analyticsDataSource.entityId)
            plugin.setContentCustomDimension1(analyticsDataSource.eventId)
            plugin.setContentCustomDimension2(analyticsDataSource.clubId)
            plugin.setContentCustomDimension3(analyticsDataSource.clubName)
            plugin.setContentCustomDimension4(analyticsDataSource.teamId)
            plugin.setContentCustomDimension5(analyticsDataSource.teamName)
            plugin.setContentCustomDimension6(analyticsDataSource.systemId)
            plugin.setContentCustomDimension7(analyticsDataSource.systemName)
            plugin.setContentType(analyticsDataSource.entityType?.analyticValue)
            plugin.setContentGenre(analyticsDataSource.sportType)
            plugin.setContentCustomDimension8(analyticsDataSource.tenant)
            plugin.setContentCustomDimension1(analyticsDataSource.eventId)
            plugin.setContentChannel(analyticsDataSource.categoryName)
            plugin.setContentIsLive(analyticsDataSource.isLive)
            plugin.setContentTitle(analyticsDataSource.contentTitle)
            analyticsDataSource.userData?.let {
                plugin.setUsername(it.userId)
                plugin.setUserType(it.userType!!.analyticValue)
            }
        } else {
            Log.w(TAG, "AnalyticsDataSource is null")
        }
    }

    private fun applyOptions(built: StreamSession) {
        // The live flag is set here only when the stream session has a url, and then it comes from
        // its isEnabled value.
        built.url?.let {
            this.setLive(built.isEnabled)
        }

        this.setVideoMode(built.mode)

        this.plugin.setContentResource(built.uri.toString())
    }

    fun setLive(live: Boolean): AnalyticsSession {
        plugin.setContentIsLive(live)
        return this
    }

    fun setVideoMode(videoMode: VideoMode?): AnalyticsSession {
        // HIGHLIGHT reports the same "HD" label as HD, and a null or any other mode sets custom
        // dimension 9 to null.
        val videoModeString = when (videoMode) {
            VideoMode.PANORAMIC -> "Pano"
            VideoMode.HD -> "HD"
            VideoMode.HIGHLIGHT -> "HD"
            else -> null
        }
        plugin.setContentCustomDimension9(videoModeString)
        return this
    }

    companion object
}
