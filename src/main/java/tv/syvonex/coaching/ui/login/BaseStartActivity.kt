/*
 * Runs the start and login screen that concrete start activities share: it gets a push token,
 * signs in through Facebook, then sends the user onward through a composite navigation controller.
 * A Facebook login or sign-up request that arrives before a push token exists is parked, either in
 * pendingExecutor or in the stored Facebook credentials. startFcmTokenGeneration then enqueues
 * StoreTokenJobIntentService, and the "registrationCompleted" broadcast resumes the request by
 * submitting the login or waking a waiting LoginListener. When an access token and push token are
 * already stored, isExecutorRunning first unregisters the device, and its success callback
 * restarts token generation. Once the presenter reports authentication, navigate shows a welcome
 * fragment to new users and otherwise starts the navigation intent in a cleared task after all
 * options finish.
 */
package tv.syvonex.coaching.ui.login

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.appbar.AppBarLayout
import com.mixpanel.android.mpmetrics.MixpanelAPI
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import tv.syvonex.coaching.R
import tv.syvonex.coaching.RealmProvider
import tv.syvonex.coaching.core.api.model.password.reset.CheckResetCodeEntityParcelable
import tv.syvonex.coaching.core.api.model.user.DeviceToken
import tv.syvonex.coaching.core.api.model.user.LoginFacebookData
import tv.syvonex.coaching.core.database.RealmDbHelper
import tv.syvonex.coaching.core.enums.EnvironmentType
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.core.util.AppPreferences
import tv.syvonex.coaching.core.util.ValidationUtils
import tv.syvonex.coaching.gcm.StoreTokenJobIntentService
import tv.syvonex.coaching.gcm.TokenPrefs
import tv.syvonex.coaching.presentation.auth.AuthManager
import tv.syvonex.coaching.presentation.auth.ExecutorType
import tv.syvonex.coaching.presentation.drills.CreateDrillsPresenter
import tv.syvonex.coaching.presentation.navigation.BaseNavigationOption
import tv.syvonex.coaching.presentation.navigation.Callback2
import tv.syvonex.coaching.presentation.navigation.CompositeNavigation
import tv.syvonex.coaching.presentation.navigation.Status
import tv.syvonex.coaching.presentation.navigation.option.DefaultNavigationOption
import tv.syvonex.coaching.presentation.navigation.option.EventsNavigationOption
import tv.syvonex.coaching.ui.BaseNetworkActivity
import tv.syvonex.coaching.ui.CoachAuthConfig
import tv.syvonex.coaching.ui.login.country_picker.Country
import tv.syvonex.coaching.ui.main.NavigationActivity
import tv.syvonex.coaching.ui.splash.AboutActivity
import tv.syvonex.coaching.util.ClearDataOnLogoutUtils

/**
 * Subclasses supply the AuthManager through createPresenter, and onCreate keeps it as presenter;
 * login progress comes back through the overridden LoginView and AuthCallback members below.
 */
abstract class BaseStartActivity : BaseNetworkActivity(), LoginView, AuthManager.AuthCallback {

    @BindView(R.id.appBarLayout)
    lateinit var appBarLayout: AppBarLayout

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.activity_start)
    lateinit var activityStart: ConstraintLayout

    @BindView(R.id.fragment_placeholder)
    lateinit var fragmentPlaceholder: FrameLayout

    /**
     * True from the moment token work is enqueued until the registration broadcast arrives or
     * onResume resets it; while true, startFcmTokenGeneration returns without enqueuing again.
     */
    private var fcmInProgress = false

    /**
     * Set together with facebookUserToken on a successful Facebook login, and restored from saved
     * state; when both are present, the registration receiver submits a Facebook login instead of
     * waking listeners.
     */
    private var facebookUserId: String? = null

    private var facebookUserToken: String? = null

    /**
     * Created in initFacebook only when loginHelper.isPersistent() is true, so anything reaching
     * it must run after that case.
     */
    protected lateinit var facebookCallbackManager: CallbackManager
    /**
     * Created once, by the first startFcmTokenGeneration call that gets past its checks; onPause
     * unregisters it and onResume registers it again.
     */
    private var registrationReceiver: BroadcastReceiver? = null
    /**
     * Weak references, so this list does not keep a listener alive; entries whose referent was
     * collected are removed whenever the list is walked.
     */
    private val waitingListeners = LinkedList<WeakReference<LoginListener>>()
    /**
     * Set by cancelExecutor, cleared by hideProgressDialog, and read by the registration receiver
     * to decide which waiting listener to retry or which executor to pass on.
     */
    private var pendingExecutor: ExecutorType? = null
    private lateinit var prefs: AppPreferences
    /**
     * Read from the launching intent, then overridden by the saved state value when the activity
     * is recreated.
     */
    private var isResetPassword = false
    private var resetPasswordData: CheckResetCodeEntityParcelable? = null

    /**
     * Created in onCreate by the subclass's createPresenter and detached in onDestroy;
     * submitLoginData dereferences it with !!, so it must be set by the time a Facebook login is
     * submitted.
     */
    private var presenter: AuthManager? = null

    protected val loginHelper = CoachAuthConfig()

    /**
     * Null until first access through getNavigationController, which is why onDestroy checks the
     * field rather than calling the getter and building a controller only to release it.
     */
    private var navigationController: CompositeNavigation? = null

    // Builds the navigation controller on first use
    private fun getNavigationController(): CompositeNavigation {
        // Double-checked under the activity's lock. navigationControllerBuilder is lateinit and
        // assigned only at the end of onCreate, so reaching this before then throws
        // UninitializedPropertyAccessException.
        if (navigationController == null) {
            synchronized(this) {
                if (navigationController == null) {
                    navigationController = navigationControllerBuilder.build()
                }
            }
        }
        return navigationController!!
    }

    protected lateinit var navigationControllerBuilder: CompositeNavigation.Builder
    /**
     * Called when the navigation controller has finished its options; it calls navigate again so
     * the final intent can start, except while a new user is still on the welcome screen.
     */
    private val navigationListener: Callback2 = object : Callback2 {
        override fun onFinished() {
            // A new user leaves the welcome screen only once its Continue button has been tapped.
            if (presenter?.isNewUser() != true || welcomeContinued) {
                navigate(null)
            }
        }
    }

    /**
     * Set by navigate when it runs while the welcome fragment is already showing, and never reset
     * afterwards.
     */
    private var welcomeContinued = false

    /**
     * Filled by loadCountries; getCountries and CountriesCallback receive this same instance, not
     * a copy.
     */
    private val countries: ArrayList<Country> = ArrayList()

    private var logoClickCount = 0

    /**
     * Created in onCreate; logo taps before that are counted but never scheduled for reset.
     */
    private var handler: Handler? = null

    /**
     * Posted 400 ms after each logo tap; every new tap cancels and re-posts it, so only a 400 ms
     * pause clears the count.
     */
    private val logoClickResetTask = Runnable { logoClickCount = 0 }

    /**
     * Its isTokenObtained backs isInProgress, and its activeToken is the device token sent with
     * logins and passed to device unregistration.
     */
    private lateinit var fcmTokenManager: TokenPrefs

    /**
     * The latest dialog built by showProgressDialog, kept so later calls can dismiss it.
     */
    private var progressDialog: Dialog? = null

    /**
     * Each call first adds the given option, if any, then continues only once the presenter
     * reports authentication. For example, an authenticated new user with an empty placeholder
     * gets the welcome fragment and the call returns. A later call made while that fragment shows
     * sets welcomeContinued and falls through to the finished check.
     */
    override fun navigate(option: BaseNavigationOption?) {
        val navigationController = getNavigationController()
        if (option != null) {
            navigationController.addOption(option)
        }
        if (presenter != null && presenter!!.isAuthenticated()) {
            if (presenter != null && presenter!!.isNewUser()) {
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment_placeholder)
                // Only the first call for a new user builds the welcome fragment; it receives the
                // navigation intent as it stands at that moment.
                if (fragment == null || fragment !is WelcomeScreenFragment) {
                    AndroidUtils.hideKeyboardForView(activityStart)
                    activityStart.visibility = View.GONE
                    fragmentPlaceholder.visibility = View.VISIBLE
                    val newFragment = WelcomeScreenFragment.newInstance(navigationController.getNavigationIntent())
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.fragment_placeholder, newFragment!!, WelcomeScreenFragment.TAG)
                    fragmentTransaction.commit()
                    showProgressDialog(false, null)
                    return
                }
                // While the welcome screen shows, only its Continue button navigates.
                welcomeContinued = true
            }
            // Clearing the task keeps Back from returning to the start screen. If options are
            // still running, navigationListener calls navigate again when they finish.
            if (navigationController.isFinished()) {
                val intent = navigationController.getNavigationIntent()!!
                showProgressDialog(false, null)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // The progress dialog is hidden either way, but an activity that is already
                // destroyed does not start the next screen.
                if (!isDestroyed) {
                    startActivity(intent)
                    finish()
                }
            } else {
                Log.d(TAG, "Waiting for NavigationController finished")
            }
        } else {
            Log.d(TAG, "Waiting for login finished")
        }
    }

    override val authManager: AuthManager?
        get() = presenter

    /**
     * Read by the Facebook callback so a second token job is not enqueued while one is running.
     */
    protected val isFcmInProgress: Boolean
        protected get() = fcmInProgress

    override fun onAuthenticated(option: BaseNavigationOption?) {
        navigate(option)
    }

    /**
     * Returns the live list; loadCountries clears and refills it in place.
     */
    fun getCountries(): ArrayList<Country> {
        return countries
    }

    fun getPlaceholderView(): FrameLayout {
        return fragmentPlaceholder
    }

    // Opens the about screen after repeated quick taps on the logo
    @OnClick(R.id.logo_image)
    fun logoClicked() {
        // Six taps, each within 400 ms of the one before, give a count of 6 > 5 and open
        // AboutActivity; further quick taps keep opening it until the reset runs.
        logoClickCount++
        if (logoClickCount > 5) {
            startActivity(Intent(applicationContext, AboutActivity::class.java))
        }
        if (handler != null) {
            handler!!.removeCallbacks(logoClickResetTask)
            handler!!.postDelayed(logoClickResetTask, 400)
        }
    }

    /**
     * Dropping pendingExecutor here means a later registration broadcast without Facebook
     * credentials only logs "No waiting executors".
     */
    override fun hideProgressDialog() {
        pendingExecutor = null
        showProgressDialog(false, null)
    }

    /**
     * Seeds default drills into the Realm database configured by RealmDbHelper each time loading
     * starts.
     */
    override fun onLoadingStarted() {
        val config = RealmDbHelper.config
        val realmProvider = RealmProvider(config, TAG)
        val drillsPresenter = CreateDrillsPresenter(this, realmProvider, component)
        drillsPresenter.createDefaultDrills()
    }

    /**
     * Two request codes are handled: the Play services resolution dialog shown by
     * checkPlayServices, and the Facebook login screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Resolution succeeded, so token storage is enqueued directly, without going
                // through startFcmTokenGeneration and its fcmInProgress flag or receiver setup.
                val intent = Intent(this, StoreTokenJobIntentService::class.java)
                StoreTokenJobIntentService.enqueueWork(this, intent)
            } else {
                // Services may be usable even when the dialog was not accepted; checkPlayServices
                // returns false, and may show its dialog again, when they are not.
                if (checkPlayServices(this, PLAY_SERVICES_RESOLUTION_REQUEST)) {
                    val intent = Intent(this, StoreTokenJobIntentService::class.java)
                    StoreTokenJobIntentService.enqueueWork(this, intent)
                } else {
                    notifier.showTextWithMargin(getString(R.string.error_play_service_resolution_canceled), 1, 1, 0.08f)
                }
            }
        } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            // The Facebook SDK dispatches this result to facebookLoginCallback.
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Views are bound before setupToolbar and the reset-password branch touch them. The presenter
     * is created before token generation starts, since the registration receiver may call
     * submitLoginData. The navigation builder is assigned last, so navigate must not run before
     * onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        unbinder = ButterKnife.bind(this)
        prefs = component.appPreferences
        fcmTokenManager = TokenPrefs(prefs)
        setupToolbar()
        initFacebook(savedInstanceState)
        isResetPassword = intent.getBooleanExtra(EXTRA_RESET_PASSWORD, false)
        if (savedInstanceState != null) {
            isResetPassword = savedInstanceState.getBoolean(EXTRA_RESET_PASSWORD, isResetPassword)
        }
        if (isResetPassword) {
            // resetPasswordData always comes from the intent; it is not written to the saved
            // state.
            resetPasswordData = intent.getParcelableExtra(EXTRA_CHECK_RESET_CODE_RESPONSE_DATA)
            // The checked reset code goes on to the new-password form, shown over the start screen.
            activityStart.visibility = View.GONE
            fragmentPlaceholder.visibility = View.VISIBLE
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_placeholder, EnterNewPasswordFragment.newInstance(resetPasswordData), EnterNewPasswordFragment.TAG)
                .commit()
        }
        // Environment values are read before prefs.clearAllData() and written back after it; for
        // EnvironmentType.CUSTOM, the URL read first is set again as the custom URL.
        val helper = component.apiHelper
        val envType = helper.getEnvironmentType()
        val currentUrl = helper.getCurrentUrl()
        val environmentUrl = helper.resolveEnvironment(true)
        handler = Handler()
        // Runs on every creation of this activity, including recreation after a configuration
        // change.
        prefs.clearAllData()
        if (envType == EnvironmentType.CUSTOM) {
            helper.setEnvironment(environmentUrl)
            helper.setCustomUrl(currentUrl)
        } else {
            helper.setEnvironment(environmentUrl)
        }
        presenter = createPresenter(this, component)
        initPresenter()
        // Token generation starts here only when no push token has been obtained yet.
        if (!isInProgress) {
            startFcmTokenGeneration()
        }
        loadCountries(null)
        // NavigationActivity is the default navigation target; navigate and onTokenSaved add
        // further options to the controller built from this builder.
        val intent =
            NavigationActivity.createIntent(this, 0)
        val navigationOption = DefaultNavigationOption(intent)
        navigationControllerBuilder = CompositeNavigation.Builder(navigationOption)
        navigationControllerBuilder.setListener(navigationListener)
    }

    /**
     * Detaches the presenter, and releases the controller only if it was ever built.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
        if (navigationController != null) {
            navigationController!!.release()
        }
    }

    /**
     * While paused, a registration broadcast is not received; onResume registers the receiver
     * again and clears fcmInProgress so token work can be enqueued again.
     */
    override fun onPause() {
        super.onPause()
        if (registrationReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(registrationReceiver!!)
        }
        notifier?.cancelToast()
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        if (registrationReceiver != null) {
            // Dropped first: a receiver registered in onCreate would otherwise be registered twice.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver!!)
            LocalBroadcastManager.getInstance(this).registerReceiver(
                registrationReceiver!!,
                IntentFilter("registrationCompleted")
            )
        }
        fcmInProgress = false
    }

    /**
     * Facebook credentials are saved only as a pair, matching the receiver's check before it
     * submits them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_RESET_PASSWORD, isResetPassword)
        if (facebookUserToken != null && facebookUserId != null) {
            outState.putString(KEY_FACEBOOK_USER_TOKEN, facebookUserToken)
            outState.putString(KEY_FACEBOOK_USER_ID, facebookUserId)
        } else {
            Log.e(TAG, "No data for saving")
        }
    }

    /**
     * True once a push token has been obtained, not while one is being fetched.
     */
    override val isInProgress: Boolean
        get() = fcmTokenManager.isTokenObtained

    override fun hasConnection(): Boolean {
        return isConnected
    }

    /**
     * There are three outcomes. With a network and a push token, and no stored session needing
     * device unregistration, a fresh Facebook login starts. With a network but no push token,
     * SIGN_UP_EXECUTOR is parked and token generation starts. Without a network, waiting listeners
     * fail and a toast shows.
     */
    override fun resetLoginForm() {
        if (hasConnection()) {
            if (isInProgress) {
                if (!isExecutorRunning(ExecutorType.FACEBOOK_LOGIN_EXECUTOR)) {
                    if (!isDestroyed) {
                        showProgressDialog(true, null)
                    }
                    // Any unexpired Facebook session is logged out before logging in again with
                    // public_profile and email.
                    val currentAccessToken = AccessToken.getCurrentAccessToken()
                    if (currentAccessToken != null && !currentAccessToken.isExpired) {
                        LoginManager.getInstance().logOut()
                    }
                    LoginManager.getInstance()
                        .logInWithReadPermissions(this, listOf("public_profile", "email"))
                }
            } else {
                cancelExecutor(ExecutorType.SIGN_UP_EXECUTOR)
            }
        } else {
            // Without a network, listeners get onAuthFailed so they can leave their waiting state.
            if (!isDestroyed) {
                showProgressDialog(false, null)
                notifyWaitingListeners()
            }
            notifier.showToastWithMargin(R.string.error_network_not_available_message, 1, 1, 0.08f)
        }
    }

    /**
     * Walks listeners in insertion order and retries only the first live one whose isLoginExecutor
     * accepts the request, then stops. Collected entries met before that one are pruned; later
     * ones wait for another pass.
     */
    private fun notifyExecutorWaiters(request: ExecutorType?) {
        if (request != null) {
            val iterator: MutableIterator<WeakReference<LoginListener>> = waitingListeners.iterator()
            while (iterator.hasNext()) {
                val listener = iterator.next().get()
                if (listener != null) {
                    if (listener.isLoginExecutor(request)) {
                        listener.onRetry()
                        return
                    }
                } else {
                    iterator.remove()
                }
            }
        } else {
            Log.i(TAG, "No waiting executors")
        }
    }

    protected fun setFcmInProgress(fcmInProgress: Boolean) {
        this.fcmInProgress = fcmInProgress
    }

    /**
     * Hides the dialog, drops pendingExecutor and fails every waiting listener.
     */
    override fun onExecutorReleased(request: ExecutorType?) {
        hideProgressDialog()
        notifyWaitingListeners()
    }

    /**
     * Parks executorType as pendingExecutor and starts token generation; the registration receiver
     * resumes the parked request when the broadcast arrives.
     */
    override fun cancelExecutor(executorType: ExecutorType?) {
        pendingExecutor = executorType
        startFcmTokenGeneration()
    }

    /**
     * Called in onCreate right after createPresenter, once presenter is set.
     */
    protected abstract fun initPresenter()

    /**
     * Receives this activity as the AuthCallback, and the app component.
     */
    protected abstract fun createPresenter(callback: AuthManager.AuthCallback, component: AppComponent): AuthManager?

    protected fun showProgressDialog(show: Boolean, message: String?) {
        // Showing always builds a fresh dialog and dismisses a visible one first, so only one is
        // on screen; canceling it asks the presenter to cancel the login. Hiding dismisses the
        // latest dialog, if any.
        if (show) {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            val alertDialog = AlertDialog.Builder(this, R.style.AlertDialog)
            val dialogView = View.inflate(this, R.layout.progress_dialog, null)
            val login = dialogView.findViewById<TextView>(R.id.tvLoginDialog)!!
            // A null message falls back to the generic connecting text.
            login.text = message ?: getString(R.string.login_start_connecting)
            alertDialog.setView(dialogView)
            alertDialog.setCancelable(true)
            alertDialog.setOnCancelListener { dialog: DialogInterface? ->
                presenter?.cancelLogin()
            }
            progressDialog = alertDialog.create()
            progressDialog!!.show()
        } else {
            progressDialog?.dismiss()
        }
    }

    /**
     * Messages appear inside the progress dialog, so each call replaces the dialog currently
     * shown.
     */
    override fun showMessage(message: String?) {
        showProgressDialog(true, message)
    }

    override fun showError(error: String) {
        notifier.showTextWithMargin(error, 1, 1, 0.08f)
    }

    /**
     * Duplicates are not checked; a null listener is stored as an already-empty reference and
     * pruned on the next walk.
     */
    override fun addLoginListener(listener: LoginListener?) {
        waitingListeners.add(WeakReference<LoginListener>(listener))
    }

    /**
     * Removes every entry equal to listener, plus any collected entries met along the way.
     */
    override fun removeLoginListener(listener: LoginListener?) {
        val iterator: MutableIterator<WeakReference<LoginListener>> = waitingListeners.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next().get()
            if (item != null) {
                if (item == listener) {
                    iterator.remove()
                }
            } else {
                iterator.remove()
            }
        }
    }

    override fun getTracker(): MixpanelAPI {
        return super.getTracker()
    }

    /**
     * Adds EventsNavigationOption and starts the controller only while its status is IDLE;
     * otherwise the call does nothing.
     */
    override fun onTokenSaved() {
        if (getNavigationController().computeStatus() == Status.IDLE) {
            getNavigationController().addOption(EventsNavigationOption(this, component))
            getNavigationController().start()
        }
    }

    /**
     * Returns true after starting device unregistration, which happens when a stored access token
     * and a push token with visible text both exist; otherwise it returns false and does nothing.
     * The executor argument is only used in the success callback. Failure gives every waiting
     * listener onAuthFailed.
     */
    override fun isExecutorRunning(executor: ExecutorType?): Boolean {
        val token = component.tokenStore.getAccessToken()
        val deviceId = fcmTokenManager.activeToken
        if (token != null && ValidationUtils.hasVisibleText(deviceId)) {
            ClearDataOnLogoutUtils.unregisterDevice(
                component,
                component.apiHelper,
                token,
                deviceId,
                fcmTokenManager,
                object : ClearDataOnLogoutUtils.TokenCallbackListener {
                    override fun onFailure() {
                        notifyWaitingListeners()
                    }

                    // For example, a Facebook login after an earlier session: this returns true,
                    // and success clears both stored tokens. cancelExecutor then regenerates the
                    // push token, and the receiver's own check now finds no access token and
                    // submits the login.
                    override fun onSuccess(aVoid: Void?) {
                        component.tokenStore.clearAccessToken()
                        component.tokenStore.clearSdkTokens()
                        cancelExecutor(executor)
                    }
                })
            return true
        }
        return false
    }

    /**
     * Rebuilds the list from Locale.getISOCountries(), names each country in the default locale,
     * and sorts by that name with String.compareTo. On an exception the list may be left partly
     * filled and onCountriesLoadFailed is called; a null callback is skipped.
     */
    fun loadCountries(countriesCallback: CountriesCallback?) {
        countries.clear()
        try {
            for (iso in Locale.getISOCountries()) {
                val locale = Locale("", iso)
                val country = Country(iso, locale.displayCountry)
                countries.add(country)
            }
            Collections.sort(countries) { lhs, rhs -> lhs.name.compareTo(rhs.name) }
            countriesCallback?.onCountriesLoaded(countries)
        } catch (ex: Exception) {
            ex.printStackTrace()
            countriesCallback?.onCountriesLoadFailed()
        }
    }

    /**
     * The toolbar is installed only when the theme already provides an action bar; the title is
     * blanked on that existing bar before it is replaced.
     */
    private fun setupToolbar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title = ""
            setSupportActionBar(toolbar)
        }
    }

    /**
     * Gives every live listener onAuthFailed and removes collected ones.
     */
    private fun notifyWaitingListeners() {
        val iterator: MutableIterator<WeakReference<LoginListener>> = waitingListeners.iterator()
        while (iterator.hasNext()) {
            val listener = iterator.next().get()
            if (listener != null) {
                listener.onAuthFailed()
            } else {
                iterator.remove()
            }
        }
    }

    /**
     * Sends the stored Facebook id and token, the configuration locale's country, and a
     * DeviceToken made from the active push token and Build.MODEL.
     */
    private fun submitLoginData() {
        val country = resources.configuration.locale.country
        val deviceName = Build.MODEL
        val token = TokenPrefs(component.appPreferences).activeToken
        val deviceToken = DeviceToken(token, deviceName)
        val loginFacebookData = LoginFacebookData(
            facebookUserId,
            facebookUserToken,
            country,
            deviceToken
        )
        presenter!!.loginWithFacebook(loginFacebookData)
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A resolvable error shows Google's dialog
     * with resolutionCode, whose result returns to onActivityResult; if the activity is finishing,
     * an IllegalStateException is reported instead. An unresolvable error shows a toast and
     * finishes the activity.
     */
    private fun checkPlayServices(activity: Activity, resolutionCode: Int): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = apiAvailability.isGooglePlayServicesAvailable(activity)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                if (!isFinishing && !isDestroyed) {
                    apiAvailability.showErrorDialogFragment(activity, resultCode, resolutionCode)
                } else {
                    Log.e(
                        TAG,
                        "PlayServices error. Can't proceed with play services configuration; Activity is destroying"
                    )
                    val exception =
                        IllegalStateException("PlayServices error. Can't proceed with play services configuration; Activity is destroying")
                    component.errorReporter.onException(exception)
                }
            } else {
                notifier.showToastWithMargin(R.string.error_cannot_login_because_of_play_services, 1, 1, 0.08f)
                Log.i(
                    TAG, "This device is not supported."
                )
                activity.finish()
            }
            return false
        }
        return true
    }

    /**
     * A non-persistent loginHelper leaves the callback manager uninitialized and saved credentials
     * unrestored; otherwise a fresh start clears the credentials and a recreation restores them
     * from the bundle.
     */
    private fun initFacebook(bundle: Bundle?) {
        if (!loginHelper.isPersistent()) {
            return
        }
        facebookCallbackManager = CallbackManager.Factory.create()
        val loginManager = LoginManager.getInstance()
        loginManager.registerCallback(facebookCallbackManager, facebookLoginCallback)
        if (bundle == null) {
            facebookUserToken = null
            facebookUserId = null
        } else {
            facebookUserId = bundle.getString(KEY_FACEBOOK_USER_ID)
            facebookUserToken = bundle.getString(KEY_FACEBOOK_USER_TOKEN)
        }
    }

    /**
     * onCancel and onError both show a message and hide the progress dialog, leaving any stored
     * credentials untouched.
     */
    private val facebookLoginCallback: FacebookCallback<LoginResult> =
        object : FacebookCallback<LoginResult> {
            override fun onCancel() {
                Log.e(TAG, " onCancel")
                notifier.showTextWithMargin(
                    getString(R.string.login_start_cancel_while_connecting),
                    1, 0, 0.08f
                )
                showProgressDialog(false, null)
            }

            override fun onError(error: FacebookException) {
                Log.e(TAG, " onError" + error.message)
                notifier.showTextWithMargin(
                    getString(R.string.error_connecting_facebook),
                    1, 0, 0.08f
                )
                showProgressDialog(false, null)
            }

            override fun onSuccess(result: LoginResult) {
                val acceptedPermissions = result.recentlyGrantedPermissions
                val deniedPermissions = result.recentlyDeniedPermissions
                // If email was denied and not granted, only a toast shows and no credentials are
                // stored.
                if (!acceptedPermissions.contains("email") && deniedPermissions.contains("email")) {
                    notifier.showToastWithMargin(R.string.error_login_with_facebook, 1, 1, 0.08f)
                } else {
                    showProgressDialog(
                        true,
                        getString(R.string.login_start_sign_up_facebook_progressbar)
                    )
                    val facebookToken = result.accessToken
                    facebookUserId = facebookToken.userId
                    facebookUserToken = facebookToken.token
                    // Without a push token, the login waits for the registration broadcast, which
                    // submits it because the credentials are now stored; token work starts only if
                    // none is running. With a token, the login is submitted at once, unless device
                    // unregistration had to start first.
                    if (!isInProgress) {
                        if (!isFcmInProgress) {
                            cancelExecutor(ExecutorType.FACEBOOK_LOGIN_EXECUTOR)
                        } else {
                            Log.w(
                                TAG,
                                "Token update in progress. Waiting token for login using Facebook"
                            )
                        }
                    } else if (!isExecutorRunning(ExecutorType.FACEBOOK_LOGIN_EXECUTOR)) {
                        submitLoginData()
                    }
                }
            }
        }

    /**
     * Does nothing when Play services are unavailable or a generation is already running. The flag
     * is set before enqueuing, so calls in the meantime return early until the receiver or
     * onResume clears it.
     */
    private fun startFcmTokenGeneration() {
        Log.d(TAG, " runFcmTokenGeneration ")
        if (!checkPlayServices(
                this,
                PLAY_SERVICES_RESOLUTION_REQUEST
            ) || fcmInProgress
        ) {
            return
        }
        if (registrationReceiver == null) {
            registrationReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    setFcmInProgress(false)
                    // A replaced token is announced with the message carried in the broadcast.
                    val responseIsReplaceToken = intent.getBooleanExtra("isReplaceToken", false)
                    if (responseIsReplaceToken) {
                        notifier.showTextWithMargin(intent.getStringExtra("replaceMessage"), 0, 1, 0.08f)
                    }
                    // If Facebook credentials were stored while the token was being generated, the
                    // Facebook login resumes from here once registration completes (pendingExecutor
                    // may be null then). Otherwise only the first listener accepting
                    // pendingExecutor is woken.
                    if (facebookUserId != null && facebookUserToken != null) {
                        if (!isExecutorRunning(pendingExecutor)) {
                            submitLoginData()
                        }
                    } else {
                        notifyExecutorWaiters(pendingExecutor)
                    }
                }
            }
            val localBroadcastManager = LocalBroadcastManager.getInstance(this)
            localBroadcastManager.registerReceiver(
                registrationReceiver!!, IntentFilter(
                    "registrationCompleted"
                )
            )
        }
        val intent = Intent(this, StoreTokenJobIntentService::class.java)
        fcmInProgress = true
        StoreTokenJobIntentService.enqueueWork(this, intent)
    }

    override fun onComplete2() {
    }

    /**
     * Both methods are called synchronously inside loadCountries, with success receiving the
     * shared countries list.
     */
    interface CountriesCallback {
        fun onCountriesLoaded(result: ArrayList<Country>)
        fun onCountriesLoadFailed()
    }

    companion object {
        private const val TAG = "BaseStartActivity"
        private const val KEY_FACEBOOK_USER_ID = "facebook_user_id"
        private const val KEY_FACEBOOK_USER_TOKEN = "facebook_user_token"
        private const val EXTRA_RESET_PASSWORD = "reset_password"
        private const val EXTRA_CHECK_RESET_CODE_RESPONSE_DATA = "reset_password_response_data"
        /**
         * Request code that checkPlayServices passes to the resolution dialog and that
         * onActivityResult matches to recognize its result.
         */
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
        /**
         * Targets StartActivity; with SINGLE_TOP, an instance already on top of the task is reused
         * instead of stacking another.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, StartActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }
}
