/*
 * Shows the user's clips in a recycler view and runs the card-menu actions on them. onCreateView
 * builds the adapter over the clips list, then the clip service, the storage-permission handler
 * and a ClipsPresenter, and starts that presenter. The presenter sends whole lists to showClips
 * and signals the end of a load through onSuccess. Scrolling to the end calls resumeFromSavedPage,
 * and requestRefresh resets the presenter and loads again. Card actions run one at a time through
 * startTask, and their outcomes, like an enqueued download, restart the presenter so the list is
 * read again.
 */
package tv.syvonex.coaching.ui.feed.clip

import android.Manifest
import android.app.DownloadManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.clipping.ClippingService
import butterknife.ButterKnife
import com.syvonex.clipping.model.ClippingStatus
import io.realm.Realm
import tv.syvonex.coaching.R
import tv.syvonex.coaching.RealmRefreshProvider
import tv.syvonex.coaching.core.async.clips.ClipDownloadView
import tv.syvonex.coaching.core.async.clips.ClipDownloader
import tv.syvonex.coaching.core.async.clips.ClipLoadView
import tv.syvonex.coaching.core.async.clips.ClipSyncer
import tv.syvonex.coaching.core.async.clips.RemoveClipPresenter
import tv.syvonex.coaching.core.clipping.presenter.ClipsPresenter
import tv.syvonex.coaching.core.clipping.presenter.ClipsView
import tv.syvonex.coaching.core.data.realm.RecordDao
import tv.syvonex.coaching.core.database.RealmDbHelper
import tv.syvonex.coaching.core.entity.SessionEntity
import tv.syvonex.coaching.core.permission.PermissionHandler
import tv.syvonex.coaching.core.permission.PermissionLauncher
import tv.syvonex.coaching.core.permission.RuntimePermissionHandler
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.PersonalClip
import tv.syvonex.coaching.core.presentation.model.User
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.ClipServiceDelegate
import tv.syvonex.coaching.downloads.RealmDownloadRepository
import tv.syvonex.coaching.presentation.download.AndroidDownloadRemover
import tv.syvonex.coaching.presentation.download.DownloadViewRegistry
import tv.syvonex.coaching.ui.event.EventActivity
import tv.syvonex.coaching.ui.feed.BaseFeedListFragment
import tv.syvonex.coaching.ui.feed.card_menu.FeedCardPopUpMenu
import tv.syvonex.coaching.util.BlankTextChecker
import java.io.File

/**
 * The user's clips (local cuts and server clips), read from storage first and then page by page
 * from the clip service. A clip id given as source limits the list to that clip. The card menu
 * renames, deletes, downloads or removes the download of a clip.
 */
open class ClipsListFragment : BaseFeedListFragment(), ClipsView, ClipActionListener, ClipDownloadView,
    ClipLoadView {

    /**
     * showClips clears and refills this same list rather than assigning a new one, then notifies
     * the adapter that was built over it.
     */
    protected val clips: MutableList<PersonalClip> = ArrayList()
    private lateinit var adapter: ClipsAdapter
    /**
     * Protected so MyVideosFragment can give the same service to its count presenter; it is set
     * inside onCreateView, so subclasses may use it only after calling super.onCreateView.
     */
    protected lateinit var clipService: ClipServiceDelegate
    private lateinit var clipsPresenter: ClipsPresenter
    private lateinit var permissionHandler: PermissionHandler
    /**
     * The card-menu task now running (rename, removal or download removal); startTask destroys it
     * before a new one starts, and onDestroyView destroys it too.
     */
    private var clipTask: tv.syvonex.coaching.core.async.Presenter? = null

    /**
     * Storage of local clips, shared by the presenter, the rename task and the removal task.
     */
    private val localClips = RealmRefreshProvider(RealmDbHelper.config, TAG)
    /**
     * Each get() opens a new Realm instance wrapped in a download repository; downloadClip closes
     * the one it takes in a finally block.
     */
    private val downloadRecords = Supplier<RecordDao> {
        RealmDownloadRepository(Realm.getInstance(RealmDbHelper.config), TAG)
    }

    override fun resolveFragmentTag(): String = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments or keys, the navigation page falls back to 3 and the empty mode to 0.
        generalNavigation = arguments?.getInt(KEY_NAVIGATION, 3) ?: 3
        emptyMode = arguments?.getInt(KEY_PAGE, 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_event_list, container, false)
        unbinder = ButterKnife.bind(this, view)
        adapter = ClipsAdapter(requireContext(), clips, this, HashMap(), false, true)
        (activity as? DownloadViewRegistry)?.let { adapter.setDownloadListener(it) }

        super.onCreateView(inflater, container, savedInstanceState)
        recyclerView.adapter = adapter

        clipService = ClipServiceDelegate(ClippingService(requireContext()))
        // Requests go through the fragment's own requestPermissions, so the answer comes back to
        // onRequestPermissionsResult below, which offers it to this handler first.
        permissionHandler = RuntimePermissionHandler(requireActivity(), PermissionLauncher { permissions, code ->
            requestPermissions(permissions, code)
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_CODE)
        // The source id may be null, as newInstance allows; the label and status lists go to the
        // presenter as given, and results come back through the ClipsView methods below.
        clipsPresenter = ClipsPresenter.create(commonFactory, clipService, localClips, downloadRecords, this,
            arguments?.getString(KEY_SOURCE_ID), listOf(EventLabel.MY_CLIPS, EventLabel.REMOTE_CLIPS),
            listOf(ClippingStatus.CREATING, ClippingStatus.CREATED))
        // The page number the listener passes is not used; the presenter keeps its own saved page
        // and resumes from it.
        scrollListener = object : tv.syvonex.coaching.ui.helpers.EndlessScrollListener() {
            override fun loadPage(pageNumber: Int) {
                clipsPresenter.resumeFromSavedPage()
            }
        }
        recyclerView.addOnScrollListener(scrollListener)
        // Set while clips is still empty, before the presenter has delivered anything.
        updateEmptyView(adapter.itemCount)
        clipsPresenter.start()
        return view
    }

    override fun onDestroyView() {
        // The service goes last, since the presenter and the current task were both given it.
        clipsPresenter.destroy()
        clipTask?.destroy()
        clipService.destroy()
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only when the handler does not take the result (returns false) does it go on to the base
        // fragment; the spread turns the Array<out String> into the Array<String> the handler
        // takes.
        if (!permissionHandler.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun getAdapter(): RecyclerView.Adapter<*> = adapter

    override fun getEmptyText(): String? = null

    override fun getFeedItemCount(): Int = adapter.getFooterCount()

    /**
     * The page size (10) that the base list reads.
     */
    override fun getPageSize(): Int = PAGE_SIZE

    override fun requestRefresh() {
        clipsPresenter.resetAndLoad()
    }

    override fun showUser(user: User?) {
    }

    //----------------------------------------------------------------------------------------------
    // ClipsView
    //----------------------------------------------------------------------------------------------

    override fun showClips(clips: List<PersonalClip>) {
        this.clips.clear()
        this.clips.addAll(clips)
        adapter.notifyDataSetChanged()
        updateEmptyView(adapter.itemCount)
    }

    /**
     * Ends the pull-to-refresh spinner and resets the scroll listener, so a later scroll to the
     * end can ask for another page.
     */
    override fun onSuccess(data: EventLabel?) {
        swipeRefreshLayout?.isRefreshing = false
        scrollListener?.resetLoading()
    }

    override fun onUpdate(data: EventLabel?) {
    }

    override fun onComplete2() {
    }

    //----------------------------------------------------------------------------------------------
    // Cards
    //----------------------------------------------------------------------------------------------

    override fun onClipClick(clip: PersonalClip) {
        // clipId!! throws for a clip without an id; the adapter position is looked up by that id
        // and sent along with the navigation page.
        startActivity(EventActivity.createIntent(requireContext(), clip, adapter.findPositionByClipId(clip.clipId!!),
            generalNavigation, false))
    }

    override fun onMoreOptionsClick(view: View, event: PersonalClip) {
        // A menu left from an earlier card is released before the new one takes its place in
        // feedListener.
        feedListener?.release()
        val menu = FeedCardPopUpMenu(requireContext(), event, view)
        feedListener = menu
        menu.setRenameListener { showRenameDialog(event) }
        menu.setButtonVisible(8, true)
        menu.setDeleteListener { confirmRemove(event) }
        // A clip that is downloaded or downloading offers only removal of its download; otherwise
        // download is offered only when it has an HD MP4 or HD URL, and a clip with neither gets
        // no download entry.
        if (event.isDownloadedOrDownloading()) {
            menu.setDeleteDownloadListener { startTask(ClipDownloader(event, downloadRecords,
                AndroidDownloadRemover(commonFactory.getDownloadManager()), commonFactory.getErrorHandler(),
                permissionHandler, commonFactory.getSchedulerProvider(), this)) }
        } else if (event.hdMp4Url != null || event.hdUrl != null) {
            menu.setDownloadListener { downloadClip(event) }
            menu.setButtonVisible(6, true)
        }
        menu.show()
    }

    private fun showRenameDialog(clip: PersonalClip) {
        // A clip without a name opens the dialog with empty text.
        val dialog = RenameClipDialog(requireContext(), clip.name ?: "", getString(R.string.rename_clip_title),
            BlankTextChecker())
        dialog.setRenameListener(object : RenameClipDialog.RenameClipListener {
            override fun onRename(profileName: String) {
                // The new name is set on a new PersonalClip built from the clip, not on the clip
                // the adapter shows.
                val renamed = PersonalClip(clip)
                renamed.name = profileName
                // this@ClipsListFragment is needed because inside the listener object plain this
                // is the listener.
                startTask(ClipSyncer(renamed, localClips, commonFactory.getSchedulerProvider(), clipService,
                    this@ClipsListFragment, commonFactory.getErrorHandler(), commonFactory.getTimeoutHelper()))
            }

            override fun onCancel() {
            }
        })
        dialog.show()
    }

    private fun confirmRemove(clip: PersonalClip) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.remove_clip_message)
            .setPositiveButton(R.string.feed_event_pop_up_menu_delete) { _, _ ->
                startTask(RemoveClipPresenter(clip, localClips, this, commonFactory.getSchedulerProvider(),
                    commonFactory.getErrorHandler(), permissionHandler, clipService))
            }
            .setNegativeButton(R.string.action_cancel, DismissDialogClickListener)
            .show()
    }

    /**
     * Destroying the previous task first means a second action on any card cancels the first one's
     * callbacks.
     */
    private fun startTask(task: tv.syvonex.coaching.core.async.Presenter) {
        clipTask?.destroy()
        clipTask = task
        task.start()
    }

    /**
     * The clip file goes through the system download manager; its record keeps the clip id as
     * token, the file as user id and the download id as expiry, until the completion broadcast
     * clears the id.
     */
    private fun downloadClip(clip: PersonalClip) {
        // hdMp4Url is preferred over hdUrl; the menu only reaches here when at least one is
        // non-null.
        val url = clip.hdMp4Url ?: clip.hdUrl
        // The file name comes from the clip id, so clip id "c7" gives c7.mp4 in the app's external
        // Movies directory.
        val file = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES), clip.clipId + ".mp4")
        val request = DownloadManager.Request(Uri.parse(url))
            .setDestinationUri(Uri.fromFile(file))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // enqueue returns at once with the download's id; the file is fetched by the system
        // service.
        val downloadId = commonFactory.getDownloadManager().enqueue(request)
        val record = SessionEntity()
        record.updateToken(clip.clipId)
        record.updateUserId(file.path)
        record.updateExpiresAt(downloadId)
        // The repository is closed even when save throws.
        val records = downloadRecords.get()
        try {
            records.save(record)
        } finally {
            records.close()
        }
        // Reloads the list so the card reflects the new download record.
        clipsPresenter.start()
    }

    //----------------------------------------------------------------------------------------------
    // Clip tasks
    //----------------------------------------------------------------------------------------------

    override fun onUrlReady(localPath: String?) {
        // A download task's outcome, success or failure, reloads the list.
        clipsPresenter.start()
    }

    override fun onDownloadFailed(id: String?) {
        clipsPresenter.start()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Asked once before the storage permission is requested.
     */
    override fun onResult(result: String?) {
        // The passed result is not shown; the user sees the fixed storage rationale text.
        showError(getString(R.string.clip_storage_permission_rationale))
    }

    override fun onClipLoaded(clip: PersonalClip) {
        // A single clip's outcome, loaded or failed, reloads the whole list.
        clipsPresenter.start()
    }

    override fun onClipError(clipId: String?) {
        clipsPresenter.start()
    }

    companion object {
        const val TAG = "ClipsListFragment"
        const val KEY_SOURCE_ID = "source_id"
        const val KEY_PAGE = "page_index"
        const val KEY_NAVIGATION = "navigation_menu_page"
        private const val PAGE_SIZE = 10
        /**
         * The request code the permission handler uses to recognise its own result.
         */
        private const val PERMISSION_CODE = 102

        @JvmStatic
        fun newInstance(clipId: String?): ClipsListFragment = ClipsListFragment().apply {
            arguments = Bundle().apply { putString(KEY_SOURCE_ID, clipId) }
        }
    }
}
