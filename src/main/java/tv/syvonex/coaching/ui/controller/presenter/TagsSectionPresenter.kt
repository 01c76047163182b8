/*
 * Drives the start-game and end-game tag buttons for a single game and creates tags through
 * TaggingService. Two observable flags hold the button state, and every assignment pushes the
 * value to the view. loadGameTagState seeds the flags from existing tags, and onTagSelected then
 * moves them forward. Created tags and failures reach the view through asynchronous callbacks.
 * After destroy() both view and service are null, so any later calls do nothing.
 */
package tv.syvonex.coaching.ui.controller.presenter

import android.util.Log
import app.tagging.TaggingService
import com.syvonex.core.model.VideoMode
import com.syvonex.tagging.model.TagData
import com.syvonex.tagging.model.TagType
import kotlin.properties.Delegates
import tv.syvonex.coaching.core.async.Presenter

class TagsSectionPresenter(private var view: TagsSectionView?,
                           private var tagService : TaggingService?,
                           private val gameId: String) : Presenter {

    /**
     * The observer fires on every assignment, even when the value is unchanged. The initial false
     * is not pushed.
     */
    private var startGameTagShouldBeEnabled: Boolean by Delegates.observable(false) { _, _, newValue ->
        view?.setStartGameTagEnabled(newValue)
    }

    private var endGameTagShouldBeEnabled: Boolean by Delegates.observable(false) { _, _, newValue ->
        view?.setEndGameTagEnabled(newValue)
    }


    override fun start() {
    }

    override fun destroy() {
        view = null
        tagService = null
    }

    /**
     * Only the first page of up to 100 tags is checked, so tags beyond it do not affect the
     * buttons.
     */
    fun loadGameTagState() {
        // gets the tag list and enables the start/end game buttons depending on which of those tags already exist
        tagService?.fetchTags(gameId,
            VideoMode.HD, true, 0,
            100) { task ->
            task.fold({ tagList ->
                Log.d(TAG, "getAllTags Success: ${tagList?.position}")
                // Example: if the tags include GENERAL_START but not GENERAL_END, start is turned
                // off and end on. If both are present, both are off. If neither is present, start
                // is turned on and end is left as it was. If only GENERAL_END is present, nothing
                // is set.
                var gameStart = false
                var gameEnd = false
                tagList?.tags?.let { tags ->
                    tags.forEach {

                        if (it.type == TagType.GENERAL_START) {
                            gameStart = true
                        }

                        if (it.type == TagType.GENERAL_END) {
                            gameEnd = true
                        }
                    }
                }

                if (gameStart) {
                    setStartGameTagEnabled(false)
                    setEndGameTagEnabled(!gameEnd)
                } else {
                    if (!gameEnd)
                        setStartGameTagEnabled(true)
                }
            }, { t ->
                t?.let {
                    // Load failures are only logged and are not passed to the view.
                    Log.d(TAG, "getAllTags Failure: ${it.rawException.message}")
                }
            })
        }


    }

    fun onTagSelected(tagType : TagType) {

        // Selecting start allows end next. Selecting end disables both, so each can be tagged only
        // once. The buttons change before the create call, whether or not it succeeds.
        if (tagType == TagType.GENERAL_START) {
            setStartGameTagEnabled(false)
            setEndGameTagEnabled(true)
        }

        if (tagType == TagType.GENERAL_END) {
            setStartGameTagEnabled(false)
            setEndGameTagEnabled(false)

        }

        // The tag is stamped with the device's current wall-clock time in milliseconds.
        val tagData = TagData(tagType, System.currentTimeMillis())
        tagService?.let {
            it.createTag(tagData, gameId) { task ->
                task.fold({ tag ->
                    tag?.let {

                        view?.onTagAdded(tag)
                    }
                }, { failure ->
                    failure?.let {
                        view?.onFailure(failure)
                    }
                })
            }
        }
    }

    /**
     * Creates a tag from a raw Int type without changing the button state.
     */
    fun addTag(type : Int) {

        val tagData = TagData(type, System.currentTimeMillis())
        tagService?.let {
            it.createTag(tagData, gameId) { task ->
                task.fold({ tag ->
                    tag?.let {

                        view?.onTagAdded(tag)
                    }
                }, { failure ->
                    failure?.let {
                        view?.onFailure(failure)
                    }
                })
            }
        }
    }

    private fun setStartGameTagEnabled(enabled:Boolean) {
        startGameTagShouldBeEnabled = enabled
    }

    private fun setEndGameTagEnabled(enabled:Boolean) {
        endGameTagShouldBeEnabled = enabled
    }

    companion object {
        private const val TAG = "TagsSectionPresenter"
    }
}
