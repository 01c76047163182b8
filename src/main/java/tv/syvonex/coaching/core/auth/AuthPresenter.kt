/*
 * Logs in to the SDK and records the SDK tokens it returns. start() builds a user API service with
 * the access token read at that moment and runs the login use case. On the response it reads a
 * token and signature from the first included item. If both are present, it stores them as SDK
 * tokens, sets the environment with them and calls onAuthenticated on the view. Otherwise it calls
 * onComplete2 and then shows an error. destroy() disposes the use case only if start() ran, and it
 * nulls the view so the onNext branches, which read the view through the presenter, call nothing
 * on it afterwards.
 */
package tv.syvonex.coaching.core.auth

import tv.syvonex.coaching.core.api.model.user.AuthSyvonexSdkEntity
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.api.ApiClientFactory
import tv.syvonex.coaching.core.api.TokenStore
import tv.syvonex.coaching.core.api.UserApi
import tv.syvonex.coaching.core.enums.ApiHelper
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.task.UseCase
import tv.syvonex.coaching.core.usecase.auth.LoginSyvonexSdkUseCase
import tv.syvonex.coaching.core.util.EnvironmentUtils

class AuthPresenter internal constructor(
    private val serviceGenerator: ApiClientFactory,
    private val schedulersFactory: SchedulerProvider,
    private val exceptionProcessor: ErrorHandler,
    private val accessToken: TokenStore,
    private val apiHelper: ApiHelper,
    private var view: AuthView?
) : Presenter {
    /**
     * Pulls every dependency from the AppComponent and passes it to the primary constructor.
     */
    constructor(
        commonFactory: AppComponent,
        view: AuthView?
    ) : this(
        serviceGenerator = commonFactory.getApiClientFactory(),
        schedulersFactory = commonFactory.getSchedulerProvider(),
        exceptionProcessor = commonFactory.getErrorHandler(),
        accessToken = commonFactory.getTokenStore(),
        apiHelper = commonFactory.getApiHelper(),
        view = view
    )

    private lateinit var authSyvonexSdkUseCase: UseCase

    /**
     * Skips disposal if start() never ran, since authSyvonexSdkUseCase is lateinit and is assigned only
     * in start().
     */
    override fun destroy() {
        if (::authSyvonexSdkUseCase.isInitialized) authSyvonexSdkUseCase.dispose()
        view = null
    }

    override fun start() {
        // The service is built when start() runs, so it carries whatever access token the store
        // holds at that point.
        val userManagementService = serviceGenerator.createCachedSecureService(
            apiHelper,
            UserApi::class.java,
            accessToken.getAccessToken(),
            GsonHolder.getGson(),
            false
        )
        // Each call to start() creates a new use case and assigns it to the field that destroy()
        // disposes.
        authSyvonexSdkUseCase = LoginSyvonexSdkUseCase(schedulersFactory, userManagementService)
        authSyvonexSdkUseCase.execute(object :
            DefaultErrorSubscriber<AuthSyvonexSdkEntity>(
                view,
                "DefaultErrorSubscriber",
                exceptionProcessor
            ) {
            override fun onNext(authSyvonexSdkEntity: AuthSyvonexSdkEntity) {
                super.onNext(authSyvonexSdkEntity)
                // A null included list is treated as empty, so the isNotEmpty check below covers
                // both cases.
                val included = authSyvonexSdkEntity.included ?: emptyList()
                // These start as null, so a missing first included item or id, or a null token or
                // signature on it, leads to the error branch.
                var token: String? = null
                var signature: String? = null
                // Only the first included item is examined, and any further items are ignored.
                if (included.isNotEmpty() && included[0].id != null) {
                    included[0].id?.let {
                        token = it.token
                        signature = it.signature
                    }
                }

                if (token != null && signature != null) {
                    // The !! are needed because token and signature are local vars changed inside
                    // the let lambda, which blocks smart casts; the null check just above ensures
                    // both are set.
                    val dualToken = Pair(token!!, signature!!)
                    accessToken.setSdkTokens(dualToken)
                    EnvironmentUtils.setEnvironment(apiHelper.getEnvironmentType(), token, signature)
                    this@AuthPresenter.view?.onAuthenticated()
                } else {
                    // onComplete2 is called before showError, so the view ends its progress state
                    // before it shows the message.
                    this@AuthPresenter.view?.onComplete2()
                    this@AuthPresenter.view?.showError("Error Occurred")
                }
            }
        })
    }
}
