/*
 * Backs a drill-picking dialog by wiring the drill list, the name field and the back and create
 * buttons inside rootView. User input goes to a SelectDrillPresenter, which answers through the
 * SelectDrillView callbacks here. Nothing reaches the presenter until attachPresenter runs, and
 * that call asks for drills straight away with a null query. A chosen name goes to the host
 * DialogFragment's target fragment through onActivityResult, and then the dialog is dismissed.
 * Most user actions are also logged to Mixpanel with the event's coaching flag, sport type, name
 * and content or backend id.
 */
package tv.syvonex.coaching.ui.controller.views

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mixpanel.android.mpmetrics.MixpanelAPI
import kotlinx.android.extensions.LayoutContainer
import tv.syvonex.coaching.ResourceIds
import tv.syvonex.coaching.core.ToastPresenter
import tv.syvonex.coaching.core.analytics.MixpanelHelper
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.i.drill.DrillAddClicked
import tv.syvonex.coaching.core.i.drill.DrillChanged
import tv.syvonex.coaching.core.i.drill.DrillDeleteClicked
import tv.syvonex.coaching.core.i.drill.DrillSearch
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.presentation.model.Drill
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.util.ErrorReporter
import tv.syvonex.coaching.ui.controller.presenter.SelectDrillPresenter
import tv.syvonex.coaching.ui.controller.presenter.SelectDrillView
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText

class DrillSelectViewImpl(private val rootView :View,private var prefilledName: String, private var host: ParentFragmentProvider?,
                          private val event: Event, private val toastProvider: ToastPresenter,
                          private val exceptionLogger: ErrorReporter, private val mixpanel: MixpanelAPI): LayoutContainer, SelectDrillView  {

    /**
     * Null until attachPresenter and again after destroy; every call goes through ?. so input
     * arriving in those windows is dropped.
     */
    private var presenter: SelectDrillPresenter? = null
    /**
     * Stays null when host was null during init; the list is then never set up and all adapter
     * calls are skipped.
     */
    private   var adapter: DrillListAdapter?=null
    /**
     * List handed to the adapter at construction; onDrillRemoved edits it before notifying the
     * adapter.
     */
    private val drills = mutableListOf<Drill>()
    /**
     * Lets the one-off search with the true argument fire only once per instance.
     */
    private var createFlag = true

    /**
     * Pulls the toast presenter, error reporter and Mixpanel client from AppComponent.
     */
    constructor(rootView: View, prefilledName: String, host: ParentFragmentProvider, commonFactory: AppComponent, event: Event):  this(rootView,prefilledName,host,event,commonFactory.getToastPresenter(),commonFactory.getErrorReporter(),commonFactory.getMixpanel())




    /**
     * Clears the host and presenter so that onDrillCreated and presenter-bound input do nothing
     * afterwards.
     */
    override fun destroy(){
        host=null
        presenter=null
    }


    /**
     * Presenter callback after a drill is created; an empty name or a cleared host means no result
     * is returned.
     */
    override fun onDrillCreated(name: String) {
        if(name.isNotEmpty())
          host?.let { returnResult(it,name)
          }
    }




    /**
     * The list is built only when a host exists, since picking a row returns its result through
     * that host.
     */
    init {
        host?.let {
            rootView.apply {
                val layoutManager = LinearLayoutManager(context)
                findViewById<RecyclerView>(ResourceIds.list)!!.layoutManager = layoutManager
                adapter = DrillListAdapter(drills, prefilledName).apply {
                    // Tapping a drill name logs DrillChanged and returns that name as the dialog
                    // result.
                    nameListener = { name ->
                        DrillChanged(event.isCoaching, event.sportType, event.name, MixpanelHelper.getContentIdOrBackendId(exceptionLogger, event).orEmpty(), name).sendToMixpanel(mixpanel, MixpanelPropertyBuilder(exceptionLogger))
                        returnResult(it, name)
                    }
                    // Deleting logs DrillDeleteClicked and asks the presenter to remove the drill;
                    // the row disappears only when onDrillRemoved is called back.
                    deleteListener = {
                        DrillDeleteClicked(event.isCoaching, event.sportType, event.name, MixpanelHelper.getContentIdOrBackendId(exceptionLogger, event).orEmpty(),it.name.orEmpty()).sendToMixpanel(mixpanel, MixpanelPropertyBuilder(exceptionLogger))
                        presenter?.removeDrill(it)
                    }
                }
               findViewById<RecyclerView>(ResourceIds.list)!!.adapter=adapter
            }
        }

        // Sets the create button's starting enabled state from any text the field already holds.
        rootView.findViewById<CustomEditText>(ResourceIds.select_enter_drill_name)!!.also {
            setDrillMissing(it.text.toString().isNotEmpty())
        }

        rootView.findViewById<CustomEditText>(ResourceIds.select_enter_drill_name)!!.addTextChangedListener(object : TextWatcher {

                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int,
                                                   count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int,
                                               before: Int, count: Int) {
                       val name=s.toString()
                        setDrillMissing(name.isNotBlank())
                        if(name.isNotBlank()) {
                            // The first time the text is longer than three characters, say "abcd",
                            // a search with true is sent and createFlag is cleared. Every other
                            // non-blank change, such as "ab" before it or "abcde" after it, sends
                            // a plain search plus a getDrill lookup. Blank text only disables the
                            // create button.
                            if (name.length>3&&createFlag) {
                                presenter?.onSearchQuery(name,true)
                                createFlag = false

                            } else {
                                presenter?.onSearchQuery(name)
                                presenter?.getDrill(name)
                            }
                        }

                    }
                })
        // The back button may be absent from the layout, hence the safe call.
        rootView.findViewById<ImageView>(ResourceIds.back_button)?.setOnClickListener {
            dismissDialog()

        }

        rootView.findViewById<ImageView>(ResourceIds.create_drill_button)!!.setOnClickListener {

            // Logs DrillAddClicked with the typed text, asks the presenter to create that drill,
            // then dismisses without waiting for onDrillCreated.
            DrillAddClicked(event.isCoaching, event.sportType, event.name, MixpanelHelper.getContentIdOrBackendId(exceptionLogger, event).orEmpty(),rootView.findViewById<CustomEditText>(ResourceIds.select_enter_drill_name)!!.text.toString()).sendToMixpanel(mixpanel, MixpanelPropertyBuilder(exceptionLogger))
            presenter?.createDrill(rootView.findViewById<CustomEditText>(ResourceIds.select_enter_drill_name)!!.text.toString())
            dismissDialog()

        }
    }

    /**
     * Enables the create button when the argument is true; callers here pass whether the field
     * holds text.
     */
    override fun setDrillMissing(isMissing: Boolean) {
        rootView.findViewById<ImageView>(ResourceIds.create_drill_button)!!.isEnabled=isMissing
    }

    override fun onComplete2() {

    }

    override val containerView: View
        get() = rootView

    override fun showError(textResourceId: String) {
      toastProvider.showText(textResourceId,Toast.LENGTH_LONG,Toast.LENGTH_LONG)
    }

    /**
     * Casts the host fragment to DialogFragment, delivers the name to its target fragment with
     * result code 1 under "extra_drill_name", then dismisses it.
     */
    private fun returnResult(host: ParentFragmentProvider, name: String) {
        // report selected name back to the target fragment
        (host.getHostFragment() as DialogFragment).apply {
            targetFragment?.onActivityResult(targetRequestCode, 1, Intent().putExtra("extra_drill_name",name))
            dismiss()
        }
    }

    override fun onDrillRemoved(drill: Drill) {
        // forEachIndexed overwrites removedIndex on each match, so it ends on the last matching
        // position; with no match nothing changes.
        var removedIndex: Int? = null
        drills.forEachIndexed{index,item->
            if(item==drill){
                removedIndex = index
            }
        }
        if (removedIndex != null) {
            drills.remove(drill)
            // An emptied list gets a full refresh. Otherwise the removed row is animated out and
            // rows from that index on are rebound; for example, removing index 2 from five drills
            // notifies removal at 2 and a change of 4 items starting at 2.
            if (drills.isEmpty()) {
                adapter?.notifyDataSetChanged()
            } else {
                adapter?.notifyItemRemoved(removedIndex!!)
                adapter?.notifyItemRangeChanged(removedIndex!!,drills.size)
            }
        }
    }


    override fun showDrills(drills: List<Drill>,shouldSend:Boolean) {
        // When shouldSend is true, logs DrillSearch with prefilledName and whether the result list
        // is empty.
        if(shouldSend){
        DrillSearch(event.isCoaching, event.sportType, event.name, MixpanelHelper.getContentIdOrBackendId(exceptionLogger, event).orEmpty(),prefilledName,drills.isEmpty()).sendToMixpanel(mixpanel, MixpanelPropertyBuilder(exceptionLogger))
        }
        // Replaces the adapter's content and redraws every row.
        adapter?.setDrills(drills)
        adapter?.notifyDataSetChanged()

    }

    fun dismissDialog(){
        (host?.getHostFragment() as DialogFragment).dismiss()
    }


    /**
     * Stores the presenter and requests the full drill list with a null query.
     */
    override fun attachPresenter(presenter: SelectDrillPresenter) {
        this.presenter = presenter
        this.presenter!!.searchDrills(null)
    }
}
