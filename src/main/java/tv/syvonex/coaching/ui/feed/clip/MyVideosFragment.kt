/*
 * Adds a clip count on top of the inherited clip list. After the parent's onCreateView has built
 * the list and the clip service, a ClipCountPresenter reuses that service, the same two labels and
 * a count preference, and writes its result into the clips_count text; an error hides that text.
 * Each list delivery starts the count again. onDestroyView destroys the count presenter before the
 * parent tears down the shared service.
 */
package tv.syvonex.coaching.ui.feed.clip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.clipping.presenter.ClipCountPresenter
import tv.syvonex.coaching.core.clipping.presenter.ClipCountView
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.presentation.clips.ClipsCountPreference

/**
 * The "My videos" page of the user's area: the clip list with the number of clips on the server.
 */
class MyVideosFragment : ClipsListFragment(), ClipCountView {

    private lateinit var countPresenter: ClipCountPresenter

    override fun resolveFragmentTag(): String = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Must follow super.onCreateView, which assigns clipService.
        countPresenter = ClipCountPresenter(this, clipService, commonFactory.getSchedulerProvider(),
            commonFactory.getErrorHandler(), listOf(EventLabel.MY_CLIPS, EventLabel.REMOTE_CLIPS),
            ClipsCountPreference(PreferenceManager.getDefaultSharedPreferences(requireContext())))
        countPresenter.start()
        return view
    }

    override fun onDestroyView() {
        countPresenter.destroy()
        super.onDestroyView()
    }

    override fun showClips(clips: List<tv.syvonex.coaching.core.presentation.model.PersonalClip>) {
        super.showClips(clips)
        // The count changes with every rename, removal or new page.
        if (::countPresenter.isInitialized) {
            countPresenter.start()
        }
    }

    override fun showClipCount(labels: List<EventLabel>, count: Int) {
        // After the view is destroyed view is null and the count is dropped.
        view?.findViewById<TextView>(R.id.clips_count)?.let {
            it.text = getString(R.string.my_videos_count, count)
            it.visibility = View.VISIBLE
        }
    }

    override fun showError() {
        view?.findViewById<TextView>(R.id.clips_count)?.visibility = View.GONE
    }

    companion object {
        const val TAG = "MyVideosFragment"

        fun newInstance(sourceId: String?, page: Int): MyVideosFragment = MyVideosFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_SOURCE_ID, sourceId)
                putInt(KEY_PAGE, page)
                // The same navigation page the parent uses when the key is missing.
                putInt(KEY_NAVIGATION, 3)
            }
        }
    }
}
