/*
 * Handles a tag action result only while the presenter has a view: any success, even a null value,
 * calls onTagAction with the stored item, and a failure goes to reportFailure.
 */
package com.syvonex.playerui

import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result

class TagFetchHandler(
    private val presenter: TaggingPresenter,
    private val tagItem: TagItem2)
    : Function1<Result<Any?, Failure>, Unit> {

    override fun invoke(result: Result<Any?, Failure>) {
        presenter.view?.let { callback ->
            result.fold({
                callback.onTagAction(tagItem)
            }, {
                TaggingPresenter.reportFailure(it, callback)
            })
        }
    }

}
