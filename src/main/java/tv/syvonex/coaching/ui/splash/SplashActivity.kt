/*
 * Runs the launch screen. It refreshes Mixpanel super properties, reports any pending watched-time
 * counters, and checks that the local Realm database opens; if it does not, the database is
 * deleted and the tokens are cleared. It then builds a CompositeNavigation whose destination
 * depends on whether an access token is stored. SplashAnimationStarter, posted on the parent
 * layout, creates the animation and its delay step, and onWindowFocusChanged starts the animation
 * after that delay. The animation finish listener, onStart, the flow listener and the MeView
 * callbacks all call startNextScreen, which uses SplashState to wait for both the animation and
 * the flow, then opens the chosen screen once, no sooner than one second after onCreate.
 */
package tv.syvonex.coaching.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.syvonex.player.sdk.SyvonexPlayer2
import io.realm.Realm
import io.realm.exceptions.RealmError
import io.realm.exceptions.RealmMigrationNeededException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import tv.syvonex.coaching.SyvonexApplication
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.SyvonexApplicationCore
import tv.syvonex.coaching.core.ToastPresenter
import tv.syvonex.coaching.core.analytics.MixpanelHelper
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.flush
import tv.syvonex.coaching.core.analytics.identify
import tv.syvonex.coaching.core.enums.EnvironmentType
import tv.syvonex.coaching.core.database.RealmDbHelper
import tv.syvonex.coaching.core.entity.PlaylistModel
import tv.syvonex.coaching.core.data.realm.UserRepository
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.auth.MePresenter
import tv.syvonex.coaching.core.auth.MeView
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.util.Analytics
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.core.util.ErrorReporter
import tv.syvonex.coaching.core.util.PreferencesStore
import tv.syvonex.coaching.core.util.ValidationUtils
import tv.syvonex.coaching.downloads.DownloadRealmProvider
import tv.syvonex.coaching.policy.PolicyScreenActivity
import tv.syvonex.coaching.policy.PolicyStorage
import tv.syvonex.coaching.presentation.navigation.Callback2
import tv.syvonex.coaching.presentation.navigation.CompositeNavigation
import tv.syvonex.coaching.presentation.navigation.option.DefaultNavigationOption
import tv.syvonex.coaching.presentation.navigation.option.EventsNavigationOption
import tv.syvonex.coaching.presentation.support.SupportApiPresenter
import tv.syvonex.coaching.ui.CoachAuthConfig
import tv.syvonex.coaching.ui.login.BaseStartActivity
import tv.syvonex.coaching.ui.main.NavigationActivity

open class SplashActivity : AppCompatActivity(), ErrorView, MeView {
    /**
     * Two flags that join the animation-finished and preparation-ended events; whichever arrives
     * second lets startNextScreen proceed.
     */
    private val state: SplashState = SplashState()
    /**
     * Set by the first startNextScreen call that actually schedules a launch, so the next screen
     * opens only once; showError resets it after rebuilding the flow.
     */
    private val navigationStarted: AtomicBoolean = AtomicBoolean(false)

    private var presenter: SupportApiPresenter? = null

    /**
     * Wall-clock time taken in onCreate; startNextScreen delays the launch until at least 1000 ms
     * after it.
     */
    private var startTime: Long = 0

    private lateinit var commonFactory: AppComponent
    private var loaderTask: MePresenter? = null
    private var navigationFlow: CompositeNavigation? = null
    /**
     * Default Realm instance held open from onCreate until onDestroy; showError reads the cached
     * user from it.
     */
    private var realm: Realm? = null
    private var userInfo: PlaylistModel? = null
    private var splashAnimation: SplashAnimation? = null
    private var parentLayout: FrameLayout? = null
    /**
     * Step stored by SplashAnimationStarter; its durationMs is the delay before the animation
     * starts in onWindowFocusChanged.
     */
    private var delayProvider: SplashAnimationFactory2.SplashStep? = null
    private val splashHelper: CoachAuthConfig = CoachAuthConfig()
    private lateinit var toastProvider: ToastPresenter
    private lateinit var exceptionLogger: ErrorReporter

    private lateinit var mixpanelAPI: MixpanelAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A launcher start into an already running task just closes this screen
        if (!isTaskRoot
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && intent.action != null
                && intent.action == Intent.ACTION_MAIN) {
            // Returning here skips all later setup, so lateinit fields such as mixpanelAPI stay
            // unset; onDestroy guards for that.
            finish()
            return
        }


        setContentView(R.layout.activity_splash)

        val viewById: View = findViewById(R.id.start)!!
        // Clicks on the start view are consumed without any effect.
        viewById.setOnClickListener(NoOpClickListener.instance)
        findViewById<View>(R.id.startVector)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val splashLogo: ImageView = findViewById(R.id.splash_logo)!!
                splashLogo.setVisibility(View.VISIBLE)
            }
        })
        startTime = System.currentTimeMillis()
        Analytics.onScreen("SplashActivity")
        val context: SyvonexApplicationCore = SyvonexApplication.getInstance()
        // The container is (re)built first, so the one kept here is the one the application holds.
        context.initialize()
        val appComponent: AppComponent = context.activityTracker
        this.commonFactory = appComponent
        this.toastProvider = appComponent.toastPresenter
        this.exceptionLogger = this.commonFactory.errorReporter


        this.mixpanelAPI = this.commonFactory.mixpanel

        val gmt: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault())
        // Pattern "Z" formats the offset of the formatter's own default zone, not the calendar's
        // GMT, as a string such as "+0200"; the slicing below turns that into "+02:00".
        val sdf: SimpleDateFormat = SimpleDateFormat("Z", Locale.getDefault())
        var timezone: String = sdf.format(gmt.getTime())
        timezone = StringBuilder().append(timezone.substring(0, 3)).append(":").append(timezone.substring(3, 5)).toString()


        // Existing super properties are copied into the builder and extended with SDK version and
        // timezone, then registered again after clearing, so the merged set replaces the old one.
        val properties: JSONObject? = this.mixpanelAPI.getSuperProperties()
        val builder: MixpanelPropertyBuilder = MixpanelPropertyBuilder(this.exceptionLogger, properties)
        builder.putString("Android SDK Version", SyvonexPlayer2.getSdkVersionName())
        builder.putString("Timezone", timezone)
        val properties1: JSONObject? = builder.getProperties()
        this.mixpanelAPI.clearSuperProperties()
        this.mixpanelAPI.registerSuperProperties(properties1)
        identify(this.mixpanelAPI, "ApplicationStarted")

        val preferences: PreferencesStore = PreferencesStore.fromContext(this)
        val eventName = preferences.getEventName()
        val eventId = preferences.getMainBackendId()
        val eventLabel = preferences.getTrackedEventLabel()
        // Watched-time counters are reported only when name, id and label are all present; a
        // partial set is treated as inconsistent, so the counters are reset and an exception is
        // reported, and an empty set means there is nothing to report.
        if (ValidationUtils.hasVisibleText(eventName) && ValidationUtils.hasVisibleText(eventId) && ValidationUtils.hasVisibleText(eventLabel)) {
            val hdDuration: Long = preferences.getHdDuration()
            val panoDuration: Long = preferences.getPanoDuration()
            val highlightDuration: Long = preferences.getHighlightDuration()
            val videoType = preferences.getVideoType()
            MixpanelHelper.trackTimeWatchedEvent(this.mixpanelAPI, hdDuration,
                    panoDuration, highlightDuration,
                    preferences, eventName,
                    eventId, videoType,
                    this.exceptionLogger, EventLabel.Companion.fromString(eventLabel))
        } else if (ValidationUtils.hasVisibleText(eventName) || ValidationUtils.hasVisibleText(eventId) || ValidationUtils.hasVisibleText(eventLabel)) {
            MixpanelHelper.resetTimeWatchedCounters(preferences)
            val ex: IllegalStateException = IllegalStateException("Undefined clip played. eventName = " + eventName + " contentId = " + eventId + " eventLabel = " + eventLabel)
            this.exceptionLogger.onException(ex)
        }
        // Opening and closing the default Realm once probes whether the stored database can be
        // read; each failure deletes the file and clears both tokens before the access token is
        // read below, which decides the route.
        try {
            val realm = Realm.getDefaultInstance()
            Log.d("Realm", "Realm opened in:" + this.toString() + ". Thread:" + Thread.currentThread().getId())
            realm.close()
            Log.d("Realm", "Realm closed in:" + this.toString() + ". Thread:" + Thread.currentThread().getId())
        } catch (e: RealmError) {
            Log.e("SplashActivity", "Realm got out of memory (deleting Realm database): " + e.message)
            Realm.deleteRealm(SyvonexApplication.getInstance().realmConfiguration)
            this.commonFactory.tokenStore.clearSdkTokens()
            this.commonFactory.tokenStore.clearAccessToken()
            // check throws IllegalStateException when isNotReleaseBuild returns true, so in those
            // builds onFatalError is not reached; in release builds the failure is reported and
            // start-up continues.
            check(!AndroidUtils.isNotReleaseBuild(SyvonexApplication.getInstance().clientId),
                    {"Realm got out of memory (deleting Realm database): " + e.message}
            )
            this.exceptionLogger.onFatalError(e)
        } catch (e: RealmMigrationNeededException) {
            Log.e("SplashActivity", "Realm need migration (deleting Realm database):" + e.message)
            Realm.deleteRealm(SyvonexApplication.getInstance().realmConfiguration)
            this.commonFactory.tokenStore.clearSdkTokens()
            this.commonFactory.tokenStore.clearAccessToken()
            check(!AndroidUtils.isNotReleaseBuild(SyvonexApplication.getInstance().clientId),
                    {"Realm need migration (deleting Realm database):" + e.message}
            )
            this.exceptionLogger.onFatalError(e)
        } catch (e: RuntimeException) {
            Log.e("SplashActivity", "Different database versions (deleting Realm database):" + e.message)
            Realm.deleteRealm(SyvonexApplication.getInstance().realmConfiguration)
            this.commonFactory.tokenStore.clearAccessToken()
            this.commonFactory.tokenStore.clearSdkTokens()
            check(!AndroidUtils.isNotReleaseBuild(SyvonexApplication.getInstance().clientId),
                    {"Realm need migration (deleting Realm database):" + e.message}
            )
            this.exceptionLogger.onFatalError(e)
        }

        val labels: Map<EnvironmentType, String> = splashHelper.labels
        presenter = SupportApiPresenter(commonFactory, labels)
        presenter!!.start()

        this.realm = Realm.getDefaultInstance()
        Log.d("Realm", "Realm opened in:" + this.toString() + ". Thread:" + Thread.currentThread().getId())
        // A non-empty token selects the signed-in route below; a null or empty one leads to the
        // start screen.
        val authToken: String? = this.commonFactory.tokenStore.getAccessToken()

        this.parentLayout = findViewById(R.id.parent)
        val windowManager: WindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val creator: SplashAnimationFactory2 = splashHelper.createSplashPresenter(this, authToken)
        val layout = parentLayout
        if (layout != null) {
            // Posting runs SplashAnimationStarter on the main thread after onCreate returns, once
            // the view is attached; that run also sets delayProvider, which onWindowFocusChanged
            // needs.
            layout.post(SplashAnimationStarter(layout, this, creator, windowManager))
            if (parentLayout == null) {
                Log.e("SplashActivity", "Cant perform animation; frameLayout == null")
            }
        } else {
            Log.e("SplashActivity", "Cant perform animation; frameLayout == null")
        }
        val flowBuilder: CompositeNavigation.Builder
        // Signed in: NavigationActivity is the default destination and EventsNavigationOption is
        // added as a further option, while MePresenter reports back through the MeView and
        // ErrorView callbacks of this activity.
        if (authToken != null && authToken.length > 0) {
            this.loaderTask = MePresenter(this.commonFactory, this, this)
            val intent: Intent = NavigationActivity.createIntent(this, 0)
            flowBuilder = CompositeNavigation.Builder(DefaultNavigationOption(intent))
            flowBuilder.addOption(EventsNavigationOption(this, this.commonFactory))
            flowBuilder.setListener(this.flowListener)
            this.navigationFlow = flowBuilder.build()
            navigationFlow!!.start()
            loaderTask!!.start()
        } else {
            val intent: Intent = BaseStartActivity.Companion.createIntent(this)
            flowBuilder = CompositeNavigation.Builder(DefaultNavigationOption(intent))
            flowBuilder.setListener(this.flowListener)
            this.navigationFlow = flowBuilder.build()
            navigationFlow!!.start()
        }
        // Registered last, after the database probe above has either succeeded or reset the
        // database.
        this.registerRealmLogger()
    }

    /**
     * Runs on every focus change, but the delayed block starts the animation only when focus is
     * gained and the animation is not already running.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Log.d("SplashActivity", "onWindowFocusChanged: " + hasFocus)
        if (parentLayout == null) {
            Log.e("SplashActivity", " Can't run splashAnimation; frameLayout == null")
            return
        }

        parentLayout!!.postDelayed({
            val splashAnimation: SplashAnimation? = getSplashAnimation(this@SplashActivity)
            if (splashAnimation != null) {

                if (hasFocus && !splashAnimation.isAnimating()) {
                    // The listener marks the animation done and launches only if preparation
                    // already ended; otherwise a later startNextScreen call sees animationFinished
                    // set and proceeds.
                    splashAnimation.setFinishListener(object : SplashAnimation.OnFinishListener {
                        override fun onFinished() {
                            SplashActivity.getState( this@SplashActivity).animationFinished.set(true)
                            if(SplashActivity.getState( this@SplashActivity).startingPreparationEnded.get()) {
                                SplashActivity.startNextScreenFor(this@SplashActivity)
                            }
                        }
                    })
                    splashAnimation.start()
                }
            } else {
                Log.e("SplashActivity", "Unable start splashAnimation; splashAnimation == null")
            }
        }, delayProvider!!.durationMs)
    }

    override fun onDestroy() {
        super.onDestroy()
        // mixpanelAPI is unset when onCreate finished early for a launcher re-entry.
        if (this::mixpanelAPI.isInitialized) {
            flush(this.mixpanelAPI)
        }

        // Each collaborator is released only if onCreate got far enough to create it.
        if (presenter != null) {
            presenter!!.destroy()
        }

        if (loaderTask != null) {
            loaderTask!!.destroy()
        }

        if (splashAnimation != null) {
            splashAnimation!!.cancel()
        }

        if (navigationFlow != null) {
            navigationFlow!!.release()
        }

        val realm: Realm? = this.realm
        if (realm != null) {
            realm.close()
            val identityHashCode: String = realm.toString()
            val thread: Thread = Thread.currentThread()
            Log.d("Realm", "Realm closed in: " + identityHashCode + ". Thread: " + thread.id)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls see the newest one.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Facebook app events are activated on resume only when the auth config reports
        // isPersistent.
        if (this.splashHelper.isPersistent()) {
            AppEventsLogger.activateApp(SyvonexApplication.getInstance())
        }

    }

    override fun onStart() {
        super.onStart()
        // Each onStart retries the launch; before the animation ends, this only records that
        // preparation has ended.
        startNextScreen()
    }


    /**
     * MeView callback; it retries the launch.
     */
    override fun onComplete2() {
        startNextScreen()
    }

    /**
     * When no user is cached in Realm, the session is treated as logged out. The tokens are
     * cleared and the flow is rebuilt around the start-screen intent. navigationStarted is reset
     * so the new destination can still launch. With a cached user, nothing changes here.
     */
    override fun showError() {
        this.userInfo = UserRepository(realm).getUser()
        if (this.userInfo == null) {
            crashlytics.recordException(IllegalArgumentException("UserInfoModel == null; Handle as logged out"))
            this.commonFactory.tokenStore.clearAccessToken()
            this.commonFactory.tokenStore.clearSdkTokens()
            if (navigationFlow != null) {
                navigationFlow!!.destroy()
                navigationFlow!!.addOption(DefaultNavigationOption(BaseStartActivity.Companion.createIntent(this)))
                navigationFlow!!.start()
                navigationStarted.set(false)
            }
            startNextScreen()
        }
    }

    override fun showError(error: String) {
        this.toastProvider.showText(error, Toast.LENGTH_LONG, 1)
        Log.e("SplashActivity", "ShareInfoPresenter error. showError. error = " + error)
    }


    /**
     * Binds Mixpanel events and the people profile to the user id, records the role, and flushes
     * at once.
     */
    override fun showProfile(userInfo: PlaylistModel) {
        this.userInfo = userInfo
        this.mixpanelAPI.identify(userInfo.id)
        this.mixpanelAPI.getPeople().identify(userInfo.id)
        this.mixpanelAPI.getPeople().set("Role", userInfo.role)
        flush(this.mixpanelAPI)
    }


    /**
     * Every path to the next screen goes through here. Until the animation ends, the call only
     * sets startingPreparationEnded. After that, it also needs a finished navigation flow and must
     * win navigationStarted, so at most one launch is scheduled.
     */
    private fun startNextScreen() {
        if (!state.animationFinished.get()) {
            Log.d("SplashActivity", "startNextScreen: Animation is not yet finished.")
            state.startingPreparationEnded.set(true)
            return
        }
        if (this.navigationFlow!!.isFinished() && navigationStarted.compareAndSet(false, true)) {
            val intent: Intent? = this.navigationFlow!!.getNavigationIntent()
            val h: Handler = Handler()
            val run: Runnable = Runnable(fun() {
                // The posted runnable can outlive the activity, so a destroyed activity launches
                // nothing.
                if (isDestroyed) {
                    return
                }

                // CLEAR_TASK together with NEW_TASK removes the activities of this task, so the
                // next screen becomes the new root.
                intent!!.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                // Until the privacy policy is marked shown, the target intent is handed to
                // PolicyScreenActivity instead of being started directly.
                val showed: Boolean = PolicyStorage.get(this).isPrivacyPolicyShowed
                if (showed) {
                    if (isDestroyed) {
                        return
                    }
                    startActivity(intent)
                    finish()
                } else {
                    val policyIntent: Intent = PolicyScreenActivity.Companion.createIntent(this, intent)
                    startActivity(policyIntent)
                    finish()
                }
            })
            // Enforces a minimum one-second splash: with startTime 10000 and now 10400, sleepTime
            // is 600 and the launch is posted 600 ms later; at 11200 it is -200 and posted
            // immediately.
            val currentTime: Long = System.currentTimeMillis()
            val sleepTime: Long = ((startTime + 1000) - currentTime)
            if (sleepTime > 0) {
                h.postDelayed(run, sleepTime)
            } else {
                h.post(run)
            }
        }
    }

    private fun registerRealmLogger() {
        val config = RealmDbHelper.config
        val logProvider: DownloadRealmProvider = DownloadRealmProvider(config, "Realm")
        RealmDbHelper.useSession(logProvider, this.exceptionLogger)
    }

    /**
     * Both flags are atomic, and neither is reset once set.
     */
    private class SplashState {
        val animationFinished: AtomicBoolean = AtomicBoolean(false)
        val startingPreparationEnded: AtomicBoolean = AtomicBoolean(false)

        override fun toString(): String {
            return "SplashScreenState{" +
                    "isAnimationFinished=" + this.animationFinished.get() +
                    ", startingPreparationEnded=" + this.startingPreparationEnded.get() +
                    '}'
        }
    }

    /**
     * Static accessors let SplashAnimationStarter and the animation listener reach the activity's
     * private state.
     */
    companion object {
        private fun getState(activity: SplashActivity): SplashState {
            return activity.state
        }

        fun startNextScreenFor(activity: SplashActivity) {
            activity.startNextScreen()
        }


        fun getExceptionLogger(activity: SplashActivity): ErrorReporter {
            return activity.exceptionLogger
        }


        fun setSplashAnimation(activity: SplashActivity, splashAnimation: SplashAnimation) {
            activity.splashAnimation = splashAnimation
        }

        fun getSplashAnimation(activity: SplashActivity): SplashAnimation? {
            return activity.splashAnimation
        }


        fun setDelayProvider(activity: SplashActivity, step: SplashAnimationFactory2.SplashStep) {
            activity.delayProvider = step
        }
    }

    /**
     * Called when the composite navigation finishes, retrying the launch.
     */
    private val flowListener: Callback2 = object : Callback2 {
        override fun onFinished() {
            startNextScreenFor(this@SplashActivity)
        }
    }
    /**
     * Obtained through CrashlyticsLoader on first use only; showError is its only user here.
     */
    private val crashlytics: FirebaseCrashlytics by lazy(CrashlyticsLoader.instance)
}
