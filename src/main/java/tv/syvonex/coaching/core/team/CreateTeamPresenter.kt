/*
 * Creates one team per logo entry through three chained requests. For each logo, start() asks for
 * an upload link, then uploads the image file to it, then creates the team using the returned file
 * key, name and tenant. A failure at any step removes that logo from the shared images list and
 * calls onLabelReady; success removes it and calls onTeamCreated. Each step's job is kept in its
 * own list until it completes or fails, so destroy() can dispose whatever is still running before
 * it drops the view.
 */
package tv.syvonex.coaching.core.team

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList
import tv.syvonex.coaching.core.api.model.events.team.CreateTeamData
import tv.syvonex.coaching.core.api.model.events.team.GetTeamLogoUploadLinkEntity
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.data.realm.TeamStore
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.api.ApiClientFactory
import tv.syvonex.coaching.core.api.TeamApi
import tv.syvonex.coaching.core.api.TokenStore
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.enums.ApiHelper
import tv.syvonex.coaching.core.presentation.model.team.Team
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.usecase.team.CreateTeamUseCase
import tv.syvonex.coaching.core.usecase.team.GetTeamLogoUploadLinkUseCase
import tv.syvonex.coaching.core.usecase.team.UploadTeamImageUseCase
import tv.syvonex.coaching.core.util.ErrorReporter

class CreateTeamPresenter(
        private var view: CreateTeamView?,
        private val tokenStore: TokenStore,
        apiHelper: ApiHelper,
        private val exceptionLogger: ErrorReporter,
        apiClientFactory: ApiClientFactory,
        private val exceptionProcessor: ErrorHandler,
        private val schedulers: SchedulerProvider,
    private val teamServiceProvider: Supplier<TeamStore>,
        private val images: MutableList<TeamLogoData>
) : Presenter {

    /**
     * Copy-on-write lists let destroy() iterate while subscriber callbacks remove finished jobs.
     */
    private val imageJobs = CopyOnWriteArrayList<GetTeamLogoUploadLinkUseCase>()

    private val createJobs = CopyOnWriteArrayList<CreateTeamUseCase>()

    private val uploadJobs = CopyOnWriteArrayList<UploadTeamImageUseCase>()

    /**
     * Built once at construction, using the access token current at that moment, and shared by the
     * link and create requests.
     */
    private val uploadService = apiClientFactory.createSecureServiceWithGson(
            apiHelper, TeamApi::class.java, tokenStore.getAccessToken(), GsonHolder.getGson())

    /**
     * Pulls every dependency except the view, store supplier and images from the component.
     */
    constructor(
            view: CreateTeamView,
            appComponent: AppComponent,
        teamServiceProvider: Supplier<TeamStore>,
            images: MutableList<TeamLogoData>
    ) : this(
            view,
            appComponent.tokenStore,
            appComponent.apiHelper,
            appComponent.errorReporter,
            appComponent.apiClientFactory,
            appComponent.errorHandler,
            appComponent.schedulerProvider,
            teamServiceProvider,
            images
    )

    /**
     * Does nothing once the view is gone; otherwise starts one link request per logo, all running
     * at once.
     */
    override fun start() {
        val localView = view ?: return
        for (logoUrl in images) {
            // The content type is always image/jpeg, whatever the file.
            val job = GetTeamLogoUploadLinkUseCase(uploadService, schedulers, "image/jpeg")
            imageJobs.add(job)
            job.execute(GetTeamLogoUploadLinkSubscriber(localView, job, logoUrl))
        }
    }

    /**
     * Dispose and clear all three job lists, then drop the view so pending callbacks cannot reach
     * it.
     */
    override fun destroy() {
        imageJobs.forEach {
            it.dispose()
        }
        imageJobs.clear()
        createJobs.forEach {
            it.dispose()
        }
        createJobs.clear()
        uploadJobs.forEach {
            it.dispose()
        }
        uploadJobs.clear()
        view = null
    }

    /**
     * Entries leave the list when their team is created or when any step fails, so this shows
     * whether any logo is still unsettled.
     */
    fun hasImages(): Boolean {
        return images.isNotEmpty()
    }

    private inner class GetTeamLogoUploadLinkSubscriber(
            view: ErrorView,
            private val linkJob: GetTeamLogoUploadLinkUseCase,
            private val logoData: TeamLogoData
    ) : DefaultErrorSubscriber<GetTeamLogoUploadLinkEntity>(
            view,
            "GetTeamUploadLinkSubscriber",
            exceptionProcessor
    ) {

        /**
         * An incomplete link drops this logo and logs a second fatal error, on top of the detailed
         * one applyUploadLink logs.
         */
        override fun onNext(result: GetTeamLogoUploadLinkEntity) {
            Log.d(TAG, "onNext")
            if (applyUploadLink(result, logoData)) {
                uploadImage(logoData)
            } else {
                removeImage(logoData)
                exceptionLogger.onFatalError(IllegalStateException("Url for downloading team logo empty"))
            }
        }

        /**
         * Forget the finished job so destroy() does not dispose it.
         */
        override fun onComplete() {
            super.onComplete()
            imageJobs.remove(linkJob)
        }

        override fun onError(error: Throwable) {
            super.onError(error)
            imageJobs.remove(linkJob)
            removeImage(logoData)
        }

    }

    /**
     * Both fields are written even when null. For example, a result with no data sets both to
     * null, logs their values and returns false.
     */
    private fun applyUploadLink(result: GetTeamLogoUploadLinkEntity, logoData: TeamLogoData)
            : Boolean {
        logoData.uploadKey = result.data?.fileKey
        logoData.uploadUrl = result.data?.url
        if (logoData.uploadKey == null || logoData.uploadUrl == null) {
            exceptionLogger.onFatalError(
                    IllegalStateException(
                            "Image upload error: " +
                                    "imageUploadKey = ${logoData.uploadKey} " +
                                    "imageUploadUrl = ${logoData.uploadUrl}"
                    )
            )
            return false
        }
        return true
    }

    /**
     * onLabelReady tells the view this label is settled without a new team.
     */
    private fun removeImage(logoData: TeamLogoData) {
        images.remove(logoData)
        view?.onLabelReady(logoData.labelType)
    }

    /**
     * uploadUrl is non-null here because this is called only after applyUploadLink returned true.
     */
    private fun uploadImage(logoData: TeamLogoData) {
        val localView = view ?: return
        val job = UploadTeamImageUseCase(
                schedulers,
                logoData.imagePath?.path!!,
                logoData.uploadUrl!!
        )
        uploadJobs.add(job)
        job.execute(UploadTeamLogoSubscriber(localView, job, logoData))
    }

    private inner class UploadTeamLogoSubscriber(
            view: ErrorView,
            private val uploadJob: UploadTeamImageUseCase,
            private val logoData: TeamLogoData
    ) : DefaultErrorSubscriber<Any>(
            view,
            "UploadTeamLogoSubscriber",
            exceptionProcessor
    ) {

        /**
         * The upload result itself is unused; any emission moves on to team creation.
         */
        override fun onNext(result: Any) {
            Log.d(TAG, "onNext")
            createTeam(logoData)
        }

        override fun onComplete() {
            super.onComplete()
            uploadJobs.remove(uploadJob)
        }

        override fun onError(error: Throwable) {
            super.onError(error)
            uploadJobs.remove(uploadJob)
            removeImage(logoData)
        }
    }

    /**
     * The logo sent is the file key from the link step, not the upload url.
     */
    private fun createTeam(logoData: TeamLogoData) {
        view?.let {
            val data = CreateTeamData()
            data.logo = logoData.uploadKey
            data.name = logoData.name
            data.tenant = logoData.tenant
            val job = CreateTeamUseCase(uploadService, schedulers, data, teamServiceProvider)
            createJobs.add(job)
            job.execute(CreateTeamSubscriber(it, job, logoData))
        }
    }

    private inner class CreateTeamSubscriber(
            view: ErrorView,
            private val createJob: CreateTeamUseCase,
            private val logoData: TeamLogoData
    ) : DefaultErrorSubscriber<Team>(
            view,
            "CreateTeamSubscriber",
            exceptionProcessor,
            true
    ) {

        /**
         * On success the logo leaves the list and the view gets onTeamCreated instead of
         * onLabelReady.
         */
        override fun onNext(result: Team) {
            Log.d(TAG, "onNext")
            images.remove(logoData)
            this@CreateTeamPresenter.view?.onTeamCreated(result, logoData.labelType)
        }

        override fun onComplete() {
            super.onComplete()
            createJobs.remove(createJob)
        }

        /**
         * The inherited error handling runs first, then the logo is dropped and the job forgotten.
         */
        override fun onError(error: Throwable) {
            super.onError(error)
            removeImage(logoData)
            createJobs.remove(createJob)
        }
    }

    companion object {
        private const val TAG = "CreateTeamPresenter"
    }
}
