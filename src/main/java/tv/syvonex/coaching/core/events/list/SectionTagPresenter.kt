/*
 * Deletes tags and sections through the tagging service and reports each outcome to a view. Each
 * delete call passes the item's id to the service, and its callback either tells the view the item
 * is gone or wraps the failure for the error handler. The view is nullable and destroy clears it,
 * so a success that arrives afterwards notifies no one.
 */
package tv.syvonex.coaching.core.events.list

import app.tagging.TaggingService
import com.syvonex.core.model.Failure
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.error.FailureException
import tv.syvonex.coaching.core.presentation.model.SectionItem
import tv.syvonex.coaching.core.presentation.model.SectionTagItem
import tv.syvonex.coaching.core.presentation.model.TagItem
import tv.syvonex.coaching.core.util.ErrorReporter

class SectionTagPresenter(
        private var view:               SectionTagView?,
        private var taggingService:     TaggingService,
        private val exceptionProcessor: ErrorHandler,
        private val exceptionLogger:    ErrorReporter): Presenter {

  /**
   * Takes the error handler and reporter from the AppComponent instead of needing them passed in.
   */
  constructor(view:           SectionTagView,
              commonFactory:  AppComponent,
              taggingService: TaggingService)
          : this(
        view,
        taggingService,
        commonFactory.getErrorHandler(),
        commonFactory.getErrorReporter())

  override fun start() {}

  fun deleteTag(item: TagItem) {
    taggingService.deleteTag(item.id) { result ->
      result.fold(
          { view?.showTagDeleted(item) },
          { failure: Failure? ->
            if (failure != null) {
              // A null failure is ignored. Both delete paths report under the same name and flag,
              // passing the view even if destroy has already cleared it.
              exceptionProcessor.handleError(
                  FailureException(failure),
                  view,
                  "DeleteSectionTagPresenter",
                  true,
                  exceptionLogger)
            }
          })
    }
  }

  fun deleteSection(item: SectionItem) {
    taggingService.deleteSection(item.id) { result ->
      result.fold(
          { view?.showSectionDeleted(item) },
          { failure: Failure? ->
            if (failure != null) {
              exceptionProcessor.handleError(
                  FailureException(failure),
                  view,
                  "DeleteSectionTagPresenter",
                  true,
                  exceptionLogger)
            }
          })
    }
  }

  override fun destroy() {
    view = null
  }

  /**
   * Both methods take SectionTagItem, so TagItem and SectionItem must be subtypes of it.
   */
  interface SectionTagView: ErrorView {

    fun showTagDeleted(item: SectionTagItem)

    fun showSectionDeleted(item: SectionTagItem)
  }

  companion object {}
}
