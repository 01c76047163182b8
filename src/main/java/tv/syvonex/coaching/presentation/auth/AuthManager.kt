/*
 * Runs one sign-in flow at a time: email login, sign-up, password reset or Facebook login. Each
 * entry point cancels the previous call and enqueues a Retrofit request. Its LoginCallback saves
 * the returned access token and then starts two requests, one for user info and one for an SDK
 * token pair. Whichever result arrives when the other is already present calls handleUserInfo,
 * which records analytics, marks the user authenticated and notifies the AuthCallback. Any failure
 * goes through clearSubscriptions, which wipes the tokens and pending requests and reports the
 * released executor. The fields executor, currentCall, userInfo and authenticated are shared
 * between these callbacks.
 */
package tv.syvonex.coaching.presentation.auth

import android.content.Context
import android.util.Log
import android.widget.Toast
import io.realm.Realm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tv.syvonex.coaching.SyvonexApplication
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.SyvonexApplicationCore
import tv.syvonex.coaching.core.RealmAction
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.flush
import tv.syvonex.coaching.core.analytics.track
import tv.syvonex.coaching.core.api.TokenStore
import tv.syvonex.coaching.core.api.UserApi
import tv.syvonex.coaching.core.enums.ApiHelper
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.api.model.error.ErrorResponseEntity
import tv.syvonex.coaching.core.api.model.password.reset.ResetPasswordData
import tv.syvonex.coaching.core.api.model.user.AuthSyvonexSdkEntity
import tv.syvonex.coaching.core.api.model.user.LoginData
import tv.syvonex.coaching.core.api.model.user.LoginFacebookData
import tv.syvonex.coaching.core.api.model.user.SignUpData
import tv.syvonex.coaching.core.api.model.user.UserInfoEntity
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.database.RealmDbHelper
import tv.syvonex.coaching.core.entity.PlaylistModel
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.presentation.model.Provider
import tv.syvonex.coaching.core.presentation.model.mapper.UserInfoMapper
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.usecase.auth.LoginSyvonexSdkUseCase
import tv.syvonex.coaching.core.usecase.auth.UserInfoRequest
import tv.syvonex.coaching.core.util.EnvironmentUtils
import tv.syvonex.coaching.presentation.navigation.BaseNavigationOption

/**
 * loginUrl is used only by the email login request. authCallback is nulled by detach, after which
 * responses are logged and dropped.
 */
class AuthManager(
        private var authCallback: AuthCallback?,
        private val commonFactory: AppComponent,
        private val loginUrl: String
) {
    /**
     * Records which flow the last entry point started; cancelLogin resets it to null.
     * handleUserInfo reads it to decide on the reset-password toast, and clearSubscriptions
     * reports it through onExecutorReleased.
     */
    private var executor: ExecutorType? = null
    /**
     * Becomes true only in handleUserInfo. cancelLogin and clearSubscriptions set it back to
     * false.
     */
    private var authenticated = false
    /**
     * Only loginWithEmail resets this to false before a request; in the other flows it keeps its
     * earlier value unless LoginCallback.onResponse sets it.
     */
    private var newUser = false
    /**
     * The last call enqueued by an entry point, kept so cancelLogin can cancel it.
     */
    private var currentCall: Call<UserInfoEntity>? = null
    private val errorHandler = commonFactory.errorReporter
    private val messenger = commonFactory.toastPresenter
    /**
     * Together with sessionRequest, this is disposed and nulled by clearSubscriptions.
     */
    private var loginSubscription: UserInfoRequest? = null
    /**
     * Holds the user info while the SDK tokens are still pending, so AuthSdkSubscriber can finish
     * the login once they arrive.
     */
    private var userInfo: PlaylistModel? = null
    private var sessionRequest: LoginSyvonexSdkUseCase? = null


    /**
     * Cancels first so a pending call cannot reach the callback, then drops the callback
     * reference.
     */
    fun detach() {
        cancelLogin()
        authCallback = null
    }

    /**
     * Cancelling makes Retrofit deliver onFailure to the LoginCallback, where the isCanceled check
     * suppresses the error toast.
     */
    fun cancelLogin() {
        authenticated = false
        executor = null
        currentCall?.run {
            if (!isCanceled) {
                cancel()
            }
        }
    }

    fun isNewUser(): Boolean {
        return newUser
    }

    fun isAuthenticated(): Boolean {
        return authenticated
    }

    /**
     * Each entry point sets executor right after cancelLogin has cleared it, so the let block
     * always runs with the new value.
     */
    fun loginWithEmail(data: LoginData) {
        cancelLogin()
        newUser = false
        executor = ExecutorType.LOGIN_EXECUTOR
        executor?.let {
            enqueueLogin(data, it)
        }
    }

    fun signUp(data: SignUpData) {
        cancelLogin()
        executor = ExecutorType.SIGN_UP_EXECUTOR
        executor?.let {
            enqueueSignUp(data, it)
        }
    }

    fun resetPassword(data: ResetPasswordData) {
        cancelLogin()
        executor = ExecutorType.RESET_PASSWORD
        executor?.let {
            enqueueResetPassword(data, it)
        }
    }

    fun loginWithFacebook(data: LoginFacebookData) {
        cancelLogin()
        executor = ExecutorType.FACEBOOK_LOGIN_EXECUTOR
        executor?.let {
            enqueueFacebookLogin(data, it)
        }
    }

    /**
     * Called from both subscribers, whichever one completes the pair of user info and SDK tokens.
     * It runs the Realm logout task, sends the analytics event, shows a toast only for the
     * reset-password flow, then flags success.
     */
    private fun handleUserInfo(info: PlaylistModel) {
        if (authCallback == null) {
            Log.e(TAG, "Can't login. authCallback == null")
            return
        }

        RealmCloseTask(TAG).execute()

        val error = MixpanelPropertyBuilder(errorHandler)
        error.putString("UserRole", info.role)
        error.putString("Provider", info.provider)
        val buildProperties = error.getProperties()

        val provider = commonFactory.mixpanel
        provider.identify(info.id)
        provider.people.identify(info.id)
        provider.people.set("Role", info.role)
        track(provider, "UserLogin", buildProperties)
        flush(provider)

        // A reset that succeeds also signs the user in; the toast confirms that the new password
        // was created.
        if (ExecutorType.RESET_PASSWORD == executor) {
            val builder = messenger.makeToast(R.string.login_resetpass_new_password_created, 0, 0, 0.08f)
            builder?.show()
        }
        authenticated = true
        authCallback?.onAuthenticated(null)
    }

    /**
     * Both requests use the access token that LoginCallback has just saved, so this must run after
     * setAccessToken.
     */
    private fun subscribeAuthFlow() {
        val apiHelper = commonFactory.apiHelper
        val tokenStore = commonFactory.tokenStore

        subscribeUserInfo(apiHelper, tokenStore)
        subscribeLoginInfo(apiHelper, tokenStore)
    }

    /**
     * The user info request uses a service with the last flag set to true. Before it starts,
     * RealmDeleteTask wipes all local Realm data.
     */
    private fun subscribeUserInfo(apiHelper: ApiHelper, tokenStore: TokenStore) {
        val userApi = commonFactory.apiClientFactory.createCachedSecureService(
                apiHelper,
                UserApi::class.java,
                tokenStore.getAccessToken(),
                GsonHolder.getGson(),
                true
        )

        RealmDeleteTask(TAG).execute()

        authCallback?.onLoadingStarted()

        val currentUserInfoRequest = UserInfoRequest(userApi)
        val exceptionProcessor = commonFactory.errorHandler
        currentUserInfoRequest.execute(UserInfoSubscriber(authCallback, TAG, exceptionProcessor, tokenStore))
        loginSubscription = currentUserInfoRequest
    }

    /**
     * The request is kept in sessionRequest so clearSubscriptions can dispose it.
     */
    private fun subscribeLoginInfo(apiHelper: ApiHelper, tokenStore: TokenStore) {
        val userApi = commonFactory.apiClientFactory.createCachedSecureService(
                apiHelper, UserApi::class.java,
                tokenStore.getAccessToken(), GsonHolder.getGson(), false
        )

        val schedulers = commonFactory.schedulerProvider
        val loginSyvonexSdkUseCase = LoginSyvonexSdkUseCase(schedulers, userApi)
        val exceptionProcessor = commonFactory.errorHandler
        loginSyvonexSdkUseCase.execute(AuthSdkSubscriber(authCallback, TAG, exceptionProcessor, tokenStore, apiHelper))
        sessionRequest = loginSyvonexSdkUseCase
    }


    /**
     * Clearing both the access token and the SDK tokens means the next attempt starts with no
     * leftover credentials.
     */
    private fun clearSubscriptions() {
        val clearAccessToken = commonFactory.tokenStore
        clearAccessToken.clearAccessToken()
        clearAccessToken.clearSdkTokens()

        loginSubscription?.dispose()
        loginSubscription = null
        sessionRequest?.dispose()
        sessionRequest = null
        userInfo = null
        authenticated = false
        authCallback?.onExecutorReleased(executor)
    }

    private inner class UserInfoSubscriber(
            view: ErrorView?,
            tag: String,
            exceptionProcessor: ErrorHandler,
            private val tokenStore: TokenStore
    ) : DefaultErrorSubscriber<PlaylistModel>(view, tag, exceptionProcessor) {

        /**
         * If the SDK tokens are still missing, the info is only stored; AuthSdkSubscriber picks it
         * up later.
         */
        override fun onNext(info: PlaylistModel) {
            super.onNext(info)
            userInfo = info
            // Login finishes only once the SDK tokens have arrived as well
            if (tokenStore.getSdkTokens() != null) {
                handleUserInfo(info)
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            clearSubscriptions()
        }
    }

    private inner class AuthSdkSubscriber(
            view: ErrorView?,
            tag: String,
            exceptionProcessor: ErrorHandler,
            private val tokenStore: TokenStore,
            private val apiHelper: ApiHelper
    ) : DefaultErrorSubscriber<AuthSyvonexSdkEntity>(view, tag, exceptionProcessor) {

        /**
         * Takes the first included id. Both its token and its signature must be non-null;
         * otherwise control falls through to clearSubscriptions.
         */
        override fun onNext(entity: AuthSyvonexSdkEntity) {
            super.onNext(entity)

            val tk: AuthSyvonexSdkEntity.Id? = entity.included?.get(0)?.id

            tk?.token?.run {
                val first = this
                tk?.signature?.run {
                    val second = this
                    tokenStore.setSdkTokens(Pair(first, second))
                    EnvironmentUtils.setEnvironment(apiHelper.getEnvironmentType(), first, second)
                    // Finish login here if the user info arrived first
                    userInfo?.run { handleUserInfo(this) }
                    // This returns from onNext itself, so a complete token pair skips the
                    // clearSubscriptions call below.
                    return
                }
            }
            clearSubscriptions()
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            clearSubscriptions()
        }
    }

    /**
     * Each callback keeps its own call and executor. A response from an earlier request is
     * therefore judged by the flow that started it, not by the current executor field.
     */
    private inner class LoginCallback(private val call: Call<UserInfoEntity>, private val executor: ExecutorType) : Callback<UserInfoEntity> {
        /**
         * Also reached after cancelLogin, and clearSubscriptions runs in either case.
         */
        override fun onFailure(call: Call<UserInfoEntity>, t: Throwable) {
            clearSubscriptions()
            if (!this.call.isCanceled) {
                messenger.showToastWithMargin(R.string.server_error_message, Toast.LENGTH_LONG, 0, 0.08f)
                t.printStackTrace()
            }
        }

        /**
         * On success it maps the body, sets newUser, saves the access token and starts the auth
         * flow. A missing token, an error status or any exception all end in clearSubscriptions.
         */
        override fun onResponse(call: Call<UserInfoEntity>, response: Response<UserInfoEntity>) {
            if (authCallback == null) {
                Log.e(TAG, "Can't login. authCallback == null")
                return
            }

            val core = SyvonexApplicationCore.getInstance()
            try {
                if (response.isSuccessful) {
                    SyvonexApplication.getInstance().initialize()
                    val info: PlaylistModel = UserInfoMapper.fromServerApi(response.body()!!)

                    // Facebook logins, and any response whose provider is PLAYON, take the flag
                    // from meta, defaulting to false when meta is null. Sign-up always counts as
                    // new. In every other case the flag is left unchanged.
                    when {
                        ExecutorType.FACEBOOK_LOGIN_EXECUTOR == executor || Provider.PLAYON == Provider.fromString(info.provider) -> newUser = response.body()!!.meta?.isNew() ?: false
                        ExecutorType.SIGN_UP_EXECUTOR == executor -> newUser = true
                    }

                    val tokenStore = core.getActivityTracker().tokenStore
                    // The first included id is used as the access token. Saving it and returning
                    // here skips the missing-token path below.
                    val first = response.body()?.included?.get(0)?.id
                    first?.run {
                        tokenStore.setAccessToken(this)
                        authCallback!!.onTokenSaved()
                        SyvonexApplicationCore.getInstance().onShutdown()
                        subscribeAuthFlow()
                        return
                    }


                    Log.e(TAG, "Missing auth token")
                    messenger.showToastWithMargin(R.string.application_error, Toast.LENGTH_LONG, Toast.LENGTH_LONG, 0.08f)
                    clearSubscriptions()
                } else {
                    showErrorMessage(response, core)
                    clearSubscriptions()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                errorHandler.onFatalError(e)
                clearSubscriptions()
                messenger.showToastWithMargin(R.string.application_error, Toast.LENGTH_LONG, Toast.LENGTH_LONG, 0.08f)
            }
        }

        /**
         * Starts from the generic server message. A 400 picks a message by flow, and
         * RESET_PASSWORD falls to the else branch. A 409 uses the details of errors.first if they
         * are non-empty. A 422 means wrong input, and every other code keeps the generic message.
         */
        private fun showErrorMessage(response: Response<UserInfoEntity>, core: Context) {
            var message = core.getString(R.string.server_error_message)
            val errorResponseEntity = parseError(response)
            val code = response.code()
            // Inside this inner class, executor refers to LoginCallback's own property, not to the
            // outer field.
            val exe = executor
            if (code == 400) {
                message = when (exe) {
                    ExecutorType.LOGIN_EXECUTOR -> core.getString(R.string.error_invalid_credentials_message)
                    ExecutorType.FACEBOOK_LOGIN_EXECUTOR -> core.getString(R.string.error_unsuccessful_login_message)
                    ExecutorType.SIGN_UP_EXECUTOR -> core.getString(R.string.error_unsuccessful_signup_message)
                    else -> core.getString(R.string.error_unsuccessful_login_message)
                }
            } else if (code == 409) {
                val errors = errorResponseEntity.errors
                val error = errors.first
                error?.details?.let { if (it.isNotEmpty()) message = it }

            } else if (code == 422) message = core.getString(R.string.error_wrong_input_message)

            messenger.showTextWithMargin(message, Toast.LENGTH_LONG, Toast.LENGTH_LONG, 0.08f)
            Log.w(TAG, response.raw().toString())
        }


        /**
         * Builds a Retrofit instance only to get its error converter. A null error body or an
         * unparsable one yields an empty ErrorResponseEntity.
         */
        private fun parseError(response: Response<*>): ErrorResponseEntity {
            val retrofit = commonFactory.apiClientFactory.buildRetrofit(commonFactory.apiHelper, null)
            val errorConverter = retrofit.responseBodyConverter<ErrorResponseEntity>(ErrorResponseEntity::class.java, arrayOfNulls<Annotation>(0))

            return try {
                errorConverter.convert(response.errorBody()!!)!!
            } catch (e: Exception) {
                ErrorResponseEntity()
            }
        }
    }

    /**
     * Logs out and closes the given Realm, then deletes the static Realm. The log line uses the
     * companion TAG.
     */
    private class RealmCloseTask internal constructor(tag: String) : RealmAction(tag) {

        override fun perform(realm: Realm) {
            RealmDbHelper.logout(realm)
            realm.close()
            Log.d("Realm", "Realm closed in:$TAG. Thread:" + Thread.currentThread().id)
            RealmDbHelper.deleteStaticRealm()
        }
    }

    /**
     * Running deleteAll inside executeTransaction means the wipe is committed as a single
     * transaction.
     */
    private class RealmDeleteTask internal constructor(tag: String) : RealmAction(tag) {

        private object RealmDeleteAllTransaction : Realm.Transaction {
            override fun execute(realm: Realm) {
                realm.deleteAll()
            }
        }

        override fun perform(realm: Realm) {
            realm.executeTransaction(RealmDeleteAllTransaction)
        }
    }

    /**
     * None of the pre-login services gets an access token; the Gson and flag arguments differ per
     * endpoint.
     */
    private fun enqueueFacebookLogin(data: LoginFacebookData, executor: ExecutorType) {
        val helper = commonFactory.apiHelper
        val api = commonFactory.apiClientFactory.createCachedSecureService(helper, UserApi::class.java, null, GsonHolder.getGson(), false)
        val loginFacebook = api.loginWithFacebook(data)
        loginFacebook.enqueue(LoginCallback(loginFacebook, executor))
        currentCall = loginFacebook
    }

    private fun enqueueSignUp(data: SignUpData, executor: ExecutorType) {
        val helper = commonFactory.apiHelper
        // Unlike the other flows, sign-up passes null for the Gson argument.
        val api = commonFactory.apiClientFactory.createCachedSecureService(helper, UserApi::class.java, null, null, true)
        val signUp = api.signUp(data)
        signUp.enqueue(LoginCallback(signUp, executor))
        currentCall = signUp
    }

    private fun enqueueResetPassword(data: ResetPasswordData, executor: ExecutorType) {
        val helper = commonFactory.apiHelper
        val api = commonFactory.apiClientFactory.createCachedSecureService(helper, UserApi::class.java, null, GsonHolder.getGson(), true)
        val resetPassword = api.resetPassword(data)
        resetPassword.enqueue(LoginCallback(resetPassword, executor))
        currentCall = resetPassword
    }

    private fun enqueueLogin(data: LoginData, executor: ExecutorType) {
        val helper = commonFactory.apiHelper
        val api = commonFactory.apiClientFactory.createCachedSecureService(helper, UserApi::class.java, null, GsonHolder.getGson(), false)
        // The login URL given to the constructor is where data is posted.
        val login = api.loginWithUrl(loginUrl, data)

        login.enqueue(LoginCallback(login, executor))
        currentCall = login
    }

    /**
     * During a successful flow the order is onTokenSaved, then onLoadingStarted, then
     * onAuthenticated. onExecutorReleased signals a failed or cleared flow. Extending ErrorView
     * lets the subscribers report errors to the same object.
     */
    interface AuthCallback : ErrorView {
        fun onTokenSaved()
        fun onAuthenticated(varArg: BaseNavigationOption?)
        fun onLoadingStarted()
        fun onExecutorReleased(executor: ExecutorType?)
    }

    companion object {
        private const val TAG = "AuthManager"
    }
}
