/*
 * Connects the controller screen's tag section to a TagsSectionPresenter. bind fills a two-row
 * horizontal grid with action types for the sport, and makes the player-number card open a number
 * dialog. A tag selection and a chosen number both show the progress bar and forward to the
 * presenter. Results come back through the TagsSectionView callbacks onTagAdded and onFailure,
 * which hide the bar and show a toast. bind must run before the enable setters, and release
 * detaches the presenter, the adapter and the collaborators.
 */
package tv.syvonex.coaching.ui.controller.views

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.view.HasView
import com.google.android.material.card.MaterialCardView
import com.syvonex.core.model.Failure
import com.syvonex.core.model.SportType2
import com.syvonex.playerui.presentation.tagging.ActionType
import com.syvonex.playerui.presentation.tagging.ActionTypeFactory
import com.syvonex.tagging.model.Tag
import com.syvonex.tagging.model.TagType
import tv.syvonex.coaching.R
import tv.syvonex.coaching.ResourceIds
import tv.syvonex.coaching.core.ToastPresenter
import tv.syvonex.coaching.ui.controller.presenter.TagsSectionPresenter
import tv.syvonex.coaching.ui.controller.presenter.TagsSectionView
import tv.syvonex.coaching.ui.controller.EnterPlayerNumberFragment
import tv.syvonex.coaching.util.ViewUtils

class TagsSectionViewContainer(private val rootView: View,
                               private var fragmentProvider: ParentFragmentProvider?,
                               private val sessionId: String,
                               private var messageDisplay: ToastPresenter?) : HasView, TagsSectionView {
    /**
     * Set by bind and cleared by release; while it is null, the safe calls drop selections and
     * chosen numbers.
     */
    private var presenter: TagsSectionPresenter? = null

    override val view: View
        get() = rootView

    /**
     * Created once per container and handed to the adapter that bind builds; it shows the progress
     * bar before asking the presenter to add the tag.
     */
    private val tagSelectionListener = object : TagSelectionListener {
        override fun onTagSelected(tag: TagType) {
            setProgressVisible(true)
            presenter?.onTagSelected(tag)
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        // Uses INVISIBLE rather than GONE, so the hidden bar keeps its space in the layout.
        rootView.findViewById<ProgressBar>(ResourceIds.tags_section_adding_progress)!!.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun showPlayerNumberDialog() {
        val dialog = EnterPlayerNumberFragment.FACTORY.newInstance(sessionId, object : EnterPlayerNumberFragment.Listener {
            override fun onNumberSelected(number: Int) {
                setProgressVisible(true)
                presenter?.addTag(number)
            }
        })
        // The dialog is built first; with no host fragment, or a host without a fragment manager,
        // it is dropped unshown.
        val hostFragment = fragmentProvider?.getHostFragment() ?: return
        val fragmentManager = hostFragment.fragmentManager ?: return
        dialog.setTargetFragment(hostFragment, 2)
        dialog.show(fragmentManager.beginTransaction(), "EnterPlayerNumberFragment")
    }

    fun bind(sportType: SportType2, presenter: TagsSectionPresenter) {
        this.presenter = presenter
        val context = view.context
        // With a horizontal orientation, the span count of 2 means two rows, and the grid scrolls
        // sideways.
        val layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
        rootView.findViewById<RecyclerView>(ResourceIds.tags_list_view)!!.layoutManager = layoutManager
        rootView.findViewById<RecyclerView>(ResourceIds.tags_list_view)!!.adapter = RealtimeTagAdapter(
                buildActionTypes(context, sportType),
                tagSelectionListener)
        val playerNumberTagIconDrawable = ViewUtils.getCachedTintedDrawable(context, R.color.controller_image_button_colorselector, R.drawable.syvonex_player_icv_player_number)
        rootView.findViewById<ImageView>(ResourceIds.custom_button_icon_player_tag)!!.setImageDrawable(playerNumberTagIconDrawable)
        rootView.findViewById<MaterialCardView>(ResourceIds.player_number_tag_root)!!.setOnClickListener { showPlayerNumberDialog() }
    }

    /**
     * List order sets grid order: start and end actions first, then general actions, then the
     * actions for the given sport.
     */
    private fun buildActionTypes(context: Context, sportType: SportType2): List<ActionType> {
        val result = ArrayList<ActionType>()
        ActionTypeFactory.addGeneralStartEndActions(context, result)
        ActionTypeFactory.addGeneralActions(context, result)
        ActionTypeFactory.addActionsForSport(context, sportType, result)
        return result
    }

    override fun onTagAdded(tag: Tag) {
        setProgressVisible(false)
        messageDisplay?.showToast(R.string.controller_section_tags_tag_created, 0, 1)
    }

    override fun onFailure(failure: Failure?) {
        setProgressVisible(false)
        messageDisplay?.showToast(R.string.controller_section_tags_tag_creation_failed, 0, 1)
    }

    /**
     * Call only between bind and release, because it casts the list's adapter to the
     * RealtimeTagAdapter that bind installs.
     */
    override fun setEndGameTagEnabled(enabled: Boolean) {
        (rootView.findViewById<RecyclerView>(ResourceIds.tags_list_view)!!.adapter as RealtimeTagAdapter).shouldEndGameTagBeEnabled = enabled
    }

    /**
     * Same rule as the end-game setter: bind must have installed the adapter.
     */
    override fun setStartGameTagEnabled(enabled: Boolean) {
        (rootView.findViewById<RecyclerView>(ResourceIds.tags_list_view)!!.adapter as RealtimeTagAdapter).shouldStartGameTagBeEnabled = enabled
    }

    fun release() {
        presenter = null
        // Passing true removes and recycles the views the list already holds, rather than keeping
        // them for a later adapter.
        rootView.findViewById<RecyclerView>(ResourceIds.tags_list_view)!!.swapAdapter(null, true)
        messageDisplay = null
        fragmentProvider = null
    }
}
