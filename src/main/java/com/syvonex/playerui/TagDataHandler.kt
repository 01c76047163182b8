/*
 * Handles a tag request result only while the presenter has a view: a non-null tag goes to
 * onTagSelected and null is ignored. A failure returns the original TagData via onTagDataChanged
 * before reportFailure.
 */
package com.syvonex.playerui

import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.tagging.model.Tag
import com.syvonex.tagging.model.TagData

class TagDataHandler(
        private val presenter: TaggingPresenter,
        private val data: TagData
) : Function1<Result<Tag?, Failure>, Unit> {

    override fun invoke(result: Result<Tag?, Failure>) {
        presenter.view?.let { callback ->
            result.fold({
                it?.let(callback::onTagSelected)
            }, {
                callback.onTagDataChanged(data)
                TaggingPresenter.reportFailure(it, callback)
            })
        }
    }
}
