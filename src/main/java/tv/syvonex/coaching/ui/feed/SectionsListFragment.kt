/*
 * Shows an event's sections and tags in a pull-to-refresh list, lets the user delete entries from
 * a row's popup menu, and exports the sections by email. The event arrives in the fragment
 * arguments and is read in onCreate. onCreateView then builds the adapter, the clipping and
 * tagging services, and a SectionsAndTagsPresenter that it starts. The presenters call back
 * through the view interfaces this class implements: showSectionTags fills the adapter and sets
 * the export button, the delete callbacks pass a shortened list to sortTags, and the export
 * callbacks send analytics and toasts. onDestroyView destroys the presenters and services built
 * for the view and clears their references.
 */
package tv.syvonex.coaching.ui.feed

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.mixpanel.android.mpmetrics.MixpanelAPI
import kotlinx.coroutines.Dispatchers
import app.clipping.ClippingService
import app.tagging.TaggingService
import com.syvonex.clipping.model.ShareMethod
import com.syvonex.core.model.VideoMode
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.ToastPresenter
import tv.syvonex.coaching.core.analytics.MixpanelHelper
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.i.drill.DrillExportClicked
import tv.syvonex.coaching.core.i.drill.DrillExportDialogCancel
import tv.syvonex.coaching.core.i.drill.DrillExportDialogOk
import tv.syvonex.coaching.core.i.drill.DrillExportFailure
import tv.syvonex.coaching.core.i.drill.DrillExportSuccess
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.di.DualContextHolder
import tv.syvonex.coaching.core.events.list.ExportSectionsPresenter
import tv.syvonex.coaching.core.events.list.ExportSectionsView
import tv.syvonex.coaching.core.events.list.SectionsAndTagsPresenter
import tv.syvonex.coaching.core.events.list.SectionTagPresenter
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.SectionItem
import tv.syvonex.coaching.core.presentation.model.SectionTagItem
import tv.syvonex.coaching.core.presentation.model.TagItem
import tv.syvonex.coaching.core.task.ClipService
import tv.syvonex.coaching.core.task.ClipServiceDelegate
import tv.syvonex.coaching.core.util.ValidationUtils
import tv.syvonex.coaching.ui.BaseFragment
import tv.syvonex.coaching.ui.helpers.EndlessScrollListener
import tv.syvonex.coaching.view.PredictableLinearLayoutManager

class SectionsListFragment : BaseFragment(), SectionsAndTagsPresenter.SectionsAndTagsView, SectionTagPresenter.SectionTagView, ExportSectionsView {
    @BindView(R.id.swipeContainer)
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    @BindView(R.id.list)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.export_sections_button)
    lateinit var exportSectionsButton: Button
    @BindView(R.id.powered_by)
    lateinit var poweredBy: ImageView

    private var layoutManager: PredictableLinearLayoutManager? = null
    private var sectionsPresenter: EndlessScrollListener? = null
    private var adapter: TagListAdapter? = null
    /**
     * Starts empty and is handed to the adapter only when the adapter is first built; later lists
     * reach the adapter through adapter.items.
     */
    private var tags: List<SectionTagItem> = ArrayList()
    private var listener: OnSectionActionListener? = null
    private var toastHelper: ToastPresenter? = null
    private lateinit var mixpanelAPI : MixpanelAPI
    private var exportTask: SectionsAndTagsPresenter? = null
    private var tagEditor: SectionTagPresenter? = null
    /**
     * Written by showSectionTags and read when the export button is clicked, so the dialog title
     * counts only SectionItem rows.
     */
    private var sectionCount: Int = 0
    private lateinit var clippingServiceWraper: ClipService
    private var emailTask: ExportSectionsPresenter? = null
    /**
     * Every export started from the dialog ends up either in emailTask or in this list, so
     * onDestroyView can destroy all of them.
     */
    private val earlierEmailTasks = ArrayList<ExportSectionsPresenter>()
    private var event: Event? = null
    private var clipDownloader: TaggingService? = null
    private var emailClipDownloader: TaggingService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toastHelper = commonFactory.getToastPresenter()
        mixpanelAPI = commonFactory.getMixpanel()
        event = arguments?.getParcelable(EXTRA_EVENT_FOR_EXPORTING_SECTIONS)
    }

    /**
     * The adapter is a fragment field, so when the view is recreated the existing adapter and its
     * items are reattached instead of being rebuilt.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_event_list, container, false)
        unbinder = ButterKnife.bind(this, view)

        layoutManager = PredictableLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        if (adapter == null) {
            adapter = TagListAdapter(tags, object : TagListAdapter.Listener {
                override fun onTimeClicked(time: Long) {
                    listener?.onSectionSelected(time)
                }

                override fun onMoreClicked(view: View, item: SectionTagItem) {
                    context?.let {
                        val popupMenu = PopupMenu(it, view)
                        popupMenu.inflate(R.menu.syvonex_player_tag_menu)
                        // item1 is the chosen menu entry, and item is the row's SectionTagItem
                        // captured from onMoreClicked.
                        popupMenu.setOnMenuItemClickListener { item1 ->
                            when (item1.itemId) {
                                R.id.delete -> {
                                    showRefreshing()
                                    // The tag editor and its TaggingService are created lazily on
                                    // the first delete and then reused. If context is null at that
                                    // point, tagEditor stays null, the delete call below does
                                    // nothing, and the spinner has already been shown.
                                    if (tagEditor == null) {
                                        context?.let {
                                            emailClipDownloader = TaggingService(it)
                                            tagEditor = SectionTagPresenter(this@SectionsListFragment, commonFactory, emailClipDownloader!!)
                                        }
                                    }

                                    // Rows that are neither SectionItem nor TagItem are not
                                    // deleted, but the click is still reported as handled.
                                    if (item is SectionItem) {
                                        tagEditor?.deleteSection(item)
                                    } else if (item is TagItem) {
                                        tagEditor?.deleteTag(item)
                                    }
                                    true
                                }
                                else -> {
                                    Log.e(TAG, " Undefined button item.getItemId() = " + item1.itemId + " title = " + item1.title)
                                    false
                                }
                            }
                        }
                        popupMenu.show()
                    }
                }
            })
        }
        recyclerView.adapter = adapter

        // Pull-to-refresh reloads the list through exportTask.
        swipeRefreshLayout.setOnRefreshListener { stopExport() }

        exportSectionsButton.setOnClickListener {
            event?.let {
                // orEmpty turns a missing content or backend id into an empty string, so the
                // analytics event is still sent.
                DrillExportClicked(it.isCoaching, it.sportType, it.name, MixpanelHelper.getContentIdOrBackendId(exceptionLogger, it).orEmpty())
                    .sendToMixpanel(mixpanelAPI, MixpanelPropertyBuilder(exceptionLogger))
            }
            showExportDialog(sectionCount)
        }

        context?.let {
            // Both services are built with Dispatchers.Unconfined for both of the
            // DualContextHolder's contexts.
            clippingServiceWraper = ClipServiceDelegate(ClippingService(it, dispatchers = DualContextHolder(Dispatchers.Unconfined, Dispatchers.Unconfined)))
            clipDownloader = TaggingService(it, executor = DualContextHolder(Dispatchers.Unconfined, Dispatchers.Unconfined))
            // The list presenter is created and started only when both a context and an event
            // exist. Without an event, nothing is loaded into the list.
            event?.let { currentEvent ->
                exportTask = SectionsAndTagsPresenter(this, commonFactory, clipDownloader!!, currentEvent.mainBackEndId, VideoMode.HD, EventsHelper.isUpcomingOrLive(currentEvent.eventLabel))
                exportTask!!.start()
            }
        }

        return view
    }

    /**
     * The isRefreshing check means resetLoading runs only when the spinner actually changes state.
     * Repeated calls do nothing.
     */
    fun showRefreshing() {
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.setRefreshing(true)
            sectionsPresenter?.resetLoading()
        }
    }

    fun hideRefreshing() {
        if (swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.setRefreshing(false)
            sectionsPresenter?.resetLoading()
        }
    }

    override fun showSectionTags(tags: List<SectionTagItem>) {
        // For example, [Section, Tag, Section] gives 2. The button appears only when at least one
        // section exists and the event is not upcoming or live, which matches the early return in
        // showExportDialog.
        sectionCount = tags.count { it is SectionItem }
        exportSectionsButton.visibility = if (sectionCount > 0 && !EventsHelper.isUpcomingOrLive(event?.eventLabel)) View.VISIBLE else View.GONE

        adapter?.items = tags
        hideRefreshing()
    }

    override fun showError(message: String) {
        hideRefreshing()
        toastHelper?.showText(message, Toast.LENGTH_LONG, 1)
    }

    override fun onExportComplete() {
        event?.let {
            DrillExportSuccess(it.isCoaching, it.sportType, it.name, MixpanelHelper.getContentIdOrBackendId(exceptionLogger, it).orEmpty())
                .sendToMixpanel(mixpanelAPI, MixpanelPropertyBuilder(exceptionLogger))
        }
        toastHelper?.showToast(R.string.sections_message_for_toast, Toast.LENGTH_SHORT, 0)
    }

    private fun removeTagItem(item: SectionTagItem) {
        // The adapter's items are copied so they are not changed in place. remove drops only the
        // first element equal to item.
        val items = ArrayList<SectionTagItem>()
        adapter?.items?.let { items.addAll(it) }
        items.remove(item)
        exportTask?.sortTags(items)
    }

    /**
     * Only tag deletion notifies the host through onListChanged. Section deletion below shows a
     * toast and updates the list only.
     */
    override fun showTagDeleted(item: SectionTagItem) {
        toastHelper?.showToast(R.string.tag_deleting_successful, Toast.LENGTH_SHORT, 1)
        listener?.onListChanged()
        removeTagItem(item)
    }

    override fun showSectionDeleted(item: SectionTagItem) {
        toastHelper?.showToast(R.string.section_deleting_successful, Toast.LENGTH_SHORT, 1)
        removeTagItem(item)
    }

    override fun resolveFragmentTag(): String {
        return TAG
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host Activity must implement OnSectionActionListener. Otherwise attaching fails with
        // a ClassCastException that names the context.
        try {
            listener = context as OnSectionActionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + "need to implement OnFragmentInteractionListener")
        }
    }

    override fun onDestroyView() {
        // Each reference is set to null after it is destroyed, so the next onCreateView builds
        // fresh presenters and services rather than reusing destroyed ones.
        exportTask?.destroy()
        exportTask = null

        tagEditor?.destroy()
        tagEditor = null

        clipDownloader?.destroy()
        clipDownloader = null

        emailClipDownloader?.destroy()
        emailClipDownloader = null

        // clippingServiceWraper is lateinit and is assigned only inside the context block of
        // onCreateView.
        clippingServiceWraper.destroy()
        emailTask?.destroy()
        emailTask = null
        earlierEmailTasks.forEach { it.destroy() }
        earlierEmailTasks.clear()
        super.onDestroyView()
    }

    private fun showExportDialog(sectionCount: Int) {
        // The same upcoming-or-live rule that hides the export button is applied here again, and
        // the method also stops when there is no event.
        if (event == null || EventsHelper.isUpcomingOrLive(event!!.eventLabel)) return

        // The count picks the plural form and is also formatted into the title. For example, 1
        // selects the singular wording and 3 selects the plural wording showing "3".
        val title = resources.getQuantityString(R.plurals.sections_title_for_dialog, sectionCount, sectionCount)
        val msg = resources.getString(R.string.sections_message_for_dialog)

        context?.let { createExportDialog(it, title, msg).show() }
    }

    private fun createExportDialog(context: Context, title: String, msg: String): AlertDialog {
        val builder = AlertDialog.Builder(context, R.style.SectionsAlertDialog)

        val view = View.inflate(context, R.layout.dialog_export_sections, null)
        val emailEdit = view.findViewById<EditText>(R.id.text_email_edit)!!
        // Input typed into the email field passes through ValidationUtils.surrogateFilter.
        emailEdit.filters = arrayOf<InputFilter>(ValidationUtils.surrogateFilter)
        builder.setTitle(title)
        builder.setMessage(msg)
        // With cancel disabled, the dialog can be closed only through its buttons, so each close
        // goes through the Cancel analytics or the OK path.
        builder.setCancelable(false)
        builder.setView(view)
        builder.setNegativeButton(R.string.dialog_cancel, DialogInterface.OnClickListener { d, _ ->
            event?.let {
                DrillExportDialogCancel(it.isCoaching, it.sportType, it.name, MixpanelHelper.getContentIdOrBackendId(exceptionLogger, it).orEmpty())
                    .sendToMixpanel(mixpanelAPI, MixpanelPropertyBuilder(exceptionLogger))
            }
            d.dismiss() })
        // No listener is passed here because an AlertDialog dismisses itself after a button
        // listener runs. The listener is attached in onShowListener so an invalid email keeps the
        // dialog open.
        builder.setPositiveButton(R.string.ok_text, null)
        val dialog = builder.create()
        // getButton returns a button only once the dialog has been shown, which is why the click
        // handler is attached here.
        dialog.setOnShowListener { dialog ->
            val button = (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
            button.setOnClickListener {
                event?.let {
                    DrillExportDialogOk(it.isCoaching, it.sportType, it.name, MixpanelHelper.getContentIdOrBackendId(exceptionLogger, it).orEmpty())
                        .sendToMixpanel(mixpanelAPI, MixpanelPropertyBuilder(exceptionLogger))
                }
                val trim = emailEdit.text.toString().trim()

                if (ValidationUtils.isValidEmail(trim)) {
                    // event cannot be null here because showExportDialog returns early without
                    // one, and event is assigned only in onCreate.
                    val task = ExportSectionsPresenter.create(commonFactory, clippingServiceWraper, this, "vod", "hd", event!!.mainBackEndId, ShareMethod.EMAIL, trim, event!!.hdUrl)
                    task.start()
                    // The references are kept so onDestroyView can destroy the running exports.
                    emailTask?.let { earlierEmailTasks.add(it) }
                    emailTask = task

                    dialog.dismiss()
                } else {
                    // On invalid input, the error is shown on the field and the dialog stays open
                    // for correction.
                    emailEdit.error = resources.getString(R.string.error_input_email_not_valid)
                }
            }
        }
        return dialog
    }

    /**
     * Called by pull-to-refresh, so the reload result reaches showSectionTags or showError, and
     * either one hides the spinner.
     */
    private fun stopExport() {
        exportTask?.reloadTags()
    }

    fun cancelExport() {
        exportTask?.reloadTags()
    }

    /**
     * The only work here is clearing the refresh spinner.
     */
    override fun onComplete2() {
        hideRefreshing()
    }

    /**
     * A failed export only sends the failure analytics event. No toast or other message is shown
     * to the user.
     */
    override fun onExportFailed() {
        event?.let {
            DrillExportFailure(it.isCoaching, it.sportType, it.name, MixpanelHelper.getContentIdOrBackendId(exceptionLogger, it).orEmpty())
                .sendToMixpanel(mixpanelAPI, MixpanelPropertyBuilder(exceptionLogger))
        }
    }

    interface OnSectionActionListener {
        /**
         * Receives the time value passed by the adapter's onTimeClicked, despite the parameter's
         * name.
         */
        fun onSectionSelected(sectionId: Long)

        fun onListChanged()
    }

    companion object {
        private const val TAG = "SectionsListFragment"
        private const val EXTRA_EVENT_FOR_EXPORTING_SECTIONS = "extra_event_for_exporting_sections"

        /**
         * The event is stored in the arguments Bundle, which the framework keeps when the fragment
         * is recreated, so onCreate can read it back under the same key.
         */
        fun newInstance(event: Event): SectionsListFragment {
            val fragment = SectionsListFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_EVENT_FOR_EXPORTING_SECTIONS, event)
            fragment.arguments = bundle
            return fragment
        }
    }
}
