/*
 * Runs the details step of creating or editing an event: it shows the shared eventData in form
 * fields, lets the user pick club, connected system, home and guest teams and start and end times,
 * checks the form and sends it. A user subscription fills the club list. Choosing a club starts a
 * ClubInfoPresenter, and its onClubInfo callback sets the tenant and the system list; the tenant
 * then drives team search. Submitting first creates any new teams through CreateTeamPresenter, and
 * onTeamCreated then calls submitEvent, whose create or update presenter ends in onReady or
 * onFinished, which close the screen. localStatus holds flags, systems and analytics JSON for this
 * step and survives instance-state saving; isEditMode decides between the create and edit flows.
 */
package tv.syvonex.coaching.ui.createEvent.baseScreens

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mixpanel.android.mpmetrics.MixpanelAPI

import io.reactivex.disposables.Disposable

import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.TimeZone

import org.json.JSONObject

import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.Durations
import tv.syvonex.coaching.core.Timeouts
import tv.syvonex.coaching.core.ToastPresenter
import tv.syvonex.coaching.core.analytics.MixpanelHelper
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.TeamType
import tv.syvonex.coaching.core.analytics.TrackedEvent
import tv.syvonex.coaching.core.i.team.NewTeamCreated
import tv.syvonex.coaching.core.i.team.TeamFromListSelected
import tv.syvonex.coaching.core.api.model.clubs.ClubEntity
import tv.syvonex.coaching.core.api.model.events.ConnectedSystemData
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventData
import tv.syvonex.coaching.core.enums.TimeoutHelper
import tv.syvonex.coaching.core.enums.TimeoutHelperImpl
import tv.syvonex.coaching.core.database.RealmDbHelper
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.data.realm.UserRepository
import tv.syvonex.coaching.core.entity.PlaylistModel
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.EventData
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.EventType
import tv.syvonex.coaching.core.presentation.model.Payment
import tv.syvonex.coaching.core.presentation.model.SportType
import tv.syvonex.coaching.core.presentation.model.User
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper
import tv.syvonex.coaching.core.presentation.model.mapper.UserInfoMapper
import tv.syvonex.coaching.core.presentation.model.team.Team
import tv.syvonex.coaching.core.view.clubinfo.ClubInfoPresenter
import tv.syvonex.coaching.core.view.clubinfo.ClubInfoView
import tv.syvonex.coaching.core.view.clubinfo.ClubListType
import tv.syvonex.coaching.core.events.list.DeleteEventPresenter
import tv.syvonex.coaching.core.events.list.EventLabelView
import tv.syvonex.coaching.core.async.listeners.CreateEventPresenter
import tv.syvonex.coaching.core.async.listeners.ProgressListener
import tv.syvonex.coaching.core.async.listeners.RefreshListener
import tv.syvonex.coaching.core.async.listeners.UpdateEventPresenter
import tv.syvonex.coaching.core.team.CreateTeamView
import tv.syvonex.coaching.core.team.CreateTeamPresenter
import tv.syvonex.coaching.core.team.SearchTeamsPresenter
import tv.syvonex.coaching.core.team.SearchTeamsView
import tv.syvonex.coaching.core.team.TeamLabelType
import tv.syvonex.coaching.core.team.TeamLogoData
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.core.util.CacheFileHelper
import tv.syvonex.coaching.core.util.SingleClickTracker
import tv.syvonex.coaching.core.util.ValidationUtils.surrogateFilter
import tv.syvonex.coaching.core.util.ValidationUtils.hasText
import tv.syvonex.coaching.core.util.ValidationUtils.hasVisibleText
import tv.syvonex.coaching.core.util.ValidationUtils.isEmpty
import tv.syvonex.coaching.downloads.DownloadRealmProvider
import tv.syvonex.coaching.ui.helpers.ViewUpdater
import tv.syvonex.coaching.ui.createEvent.CreateEventActivity
import tv.syvonex.coaching.ui.createEvent.EventTimeProvider
import tv.syvonex.coaching.ui.createEvent.LocalStatusInfo
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText
import tv.syvonex.coaching.ui.createEvent.custom.popup.ClubListAdapter
import tv.syvonex.coaching.ui.createEvent.custom.popup.PopupListPicker
import tv.syvonex.coaching.ui.createEvent.custom.popup.SystemListAdapter
import tv.syvonex.coaching.ui.createEvent.custom.teamselect.TeamLogoAdapter
import tv.syvonex.coaching.ui.createEvent.custom.teamselect.TeamSuggestionPopup
import tv.syvonex.coaching.ui.createEvent.custom.single_selector.SportTypeSelectorItem
import tv.syvonex.coaching.ui.createEvent.picker.clubpicker.ClubListItem
import tv.syvonex.coaching.ui.createEvent.picker.date_time_picker.DateTimePickerDialog
import tv.syvonex.coaching.ui.createEvent.picker.logopicker.ImagePickListener
import tv.syvonex.coaching.ui.createEvent.picker.logopicker.TeamLogoDialogFragment
import tv.syvonex.coaching.ui.event.SoftKeyboardHelper
import tv.syvonex.coaching.ui.main.NavigationActivity
import tv.syvonex.coaching.util.ViewUtils

/**
 * Serves as the view for several presenters at once (club info, team search, team creation, event
 * deletion, create and update). All their callbacks arrive here and share eventData, localStatus
 * and progressDialog.
 */
class CreateEventDetailsFragment : CreateEventBaseFragment(), EventLabelView, ClubInfoView<ClubListType>, RefreshListener, ProgressListener, SoftKeyboardHelper.SoftKeyboardCallback, SearchTeamsView, CreateTeamView {


    /**
     * Set in onCreate from commonFactory. Many callbacks dereference it with !!, so they rely on
     * onCreate having run.
     */
    private var messageHelper: ToastPresenter? = null

    @BindView(R.id.field_guest_team)
    internal lateinit var fieldGuestTeam: CustomEditText
    @BindView(R.id.field_home_team)
    internal lateinit var fieldHomeTeam: CustomEditText

    @BindView(R.id.field_event_name)
    internal lateinit var fieldEventName: EditText

    @BindView(R.id.field_select_club)
    internal lateinit var fieldSelectClub: CustomEditText
    @BindView(R.id.field_start_time)
    internal lateinit var fieldStartTime: CustomEditText
    @BindView(R.id.field_end_time)
    internal lateinit var fieldEndTime: CustomEditText

    @BindView(R.id.field_select_system)
    internal lateinit var fieldSelectSystem: CustomEditText
    @BindView(R.id.create_button)
    internal lateinit var createButton: Button
    @BindView(R.id.root_scroll_view)
    internal lateinit var rootScrollView: ScrollView
    @BindView(R.id.sport_type_icon)
    internal lateinit var sportTypeIcon: ImageView
    @BindView(R.id.sport_type_name)
    internal lateinit var sportTypeName: TextView
    @BindView(R.id.delete_event_button)
    internal lateinit var deleteEventButton: TextView
    @BindView(R.id.home_team_image)
    internal lateinit var homeTeamImage: ImageView
    @BindView(R.id.guest_team_image)
    internal lateinit var guestTeamImage: ImageView
    /**
     * The two score fields also show the team logos as compound drawables, which bindToActivity
     * sets. In edit mode onCreateEvent parses their trimmed text into eventData scores.
     */
    @BindView(R.id.first_team_score)
    internal lateinit var firstTeamScore: CustomEditText
    @BindView(R.id.second_team_score)
    internal lateinit var secondTeamScore: CustomEditText
    @BindView(R.id.label_vs)
    internal lateinit var labelVs: TextView

    /**
     * Made visible in setupFields only in edit mode, and only when isScoreVisible is true.
     */
    @BindView(R.id.score_layout)
    internal lateinit var scoreLayout: View
    @BindView(R.id.add_edit_score)
    internal lateinit var addEditScore: TextView

    /**
     * Read from the fragment arguments in onCreate; isStepActive compares against it.
     */
    private var currentStep: Int = 0
    /**
     * One popup shared by the club and system pickers. Each show dismisses the previous one, and
     * an item click dismisses it and sets this back to null.
     */
    private var popupPicker: PopupListPicker? = null
    /**
     * Watches keyboard visibility for the two team fields, reporting through onKeyboardShown and
     * onHidden. It is released in onDestroyView.
     */
    private var focusHandler: SoftKeyboardHelper? = null
    /**
     * Works on the window decor view. scheduleUpdates is called after a picker popup opens, and
     * the updates are cancelled in onDestroyView.
     */
    private var keyboardHelper: ViewUpdater? = null
    /**
     * The team field that is currently getting suggestions. While it is null, search input and
     * showTeams results are ignored. It is cleared when the keyboard hides, when a selection is
     * made and in onDestroyView.
     */
    private var focusedField: CustomEditText? = null
    private lateinit var glideRequestManager: RequestManager
    private lateinit var requestOptions: RequestOptions
    /**
     * Rebuilt in every showTeamPicker call over the shared teams list, so refilling that list in
     * showTeams changes what the adapter shows.
     */
    private var teamAdapter: TeamLogoAdapter? = null
    private var teamPopup: TeamSuggestionPopup? = null
    private var teamSelector: SearchTeamsPresenter? = null
    private lateinit var mixpanelAPI: MixpanelAPI
    private lateinit var teamLogoPlaceholder: Drawable
    /**
     * Reused by the delete and submit flows. dismissProgress hides it but leaves the reference in
     * place.
     */
    private var progressDialog: ProgressDialog? = null
    private var eventDeleter: DeleteEventPresenter? = null
    private var alertDialog: AlertDialog? = null
    private var teamCreationTask: CreateTeamPresenter? = null
    private var userSubscription: Disposable? = null
    /**
     * Stays false until the first start time is picked in this view. Then onDateFieldChosen fills
     * an empty end time once.
     */
    private var startTimeSet: Boolean = false
    /**
     * Limits how often the date-time picker can be opened from repeated clicks.
     */
    private val clickTracker = SingleClickTracker()
    /**
     * Created only after validation passes in onCreateEvent. onReady and onFinished dereference it
     * with !!.
     */
    private var eventCreator: TimeoutHelper? = null
    /**
     * The ready and connected flags let validation skip the home and guest team fields. live turns
     * on validation as the user edits, connectedSystems holds the club's systems, and statusJson
     * and extraJson keep logo-picker analytics properties for onTeamCreated.
     */
    private var localStatus = LocalStatusInfo()
    private var eventUpdateTask: UpdateEventPresenter? = null
    private var eventCreateTask: CreateEventPresenter? = null
    /**
     * Filled from the user's adminClubs and sorted. Its size decides whether a club is picked
     * automatically or through a popup.
     */
    private val clubListItems = ArrayList<ClubListItem>()
    /**
     * Holds the ClubName analytics parameter, which is passed to the create and update presenters.
     */
    private val clubJson = JSONObject()
    private var clubTask: ClubInfoPresenter? = null
    /**
     * Handed to CreateTeamPresenter when new teams are created.
     */
    private val realmHelper = DownloadRealmProvider(RealmDbHelper.config, "Realm")

    /**
     * The latest team search results. The list is changed in place so the adapter built on it sees
     * every update.
     */
    private val teams = LinkedList<Team>()
    /**
     * The existing event taken from the activity. Edit-mode code dereferences it with !!.
     */
    private var event: Event? = null
    private var user: User? = null

    /**
     * True only for GAME events that have a VOD label or are marked favorite. For example, a
     * non-favorite game without a VOD label gives false, and a null event always gives false.
     */
    private val isScoreVisible: Boolean
        get() {
            val event = this.event
            if (!EventsHelper.isVodLabel(event?.eventLabel) && event?.isFavorite != true) {
                return false
            }
            return event?.eventType == EventType.GAME
        }

    /**
     * Stores the activity's event, loads team logos into the score fields and subscribes to the
     * user. Each emission rebuilds the club list and then calls setupClubChooser.
     * glideRequestManager must already be set before this runs.
     */
    override fun bindToActivity(activity: Activity) {
        super.bindToActivity(activity)
        val createEventActivity = activity as CreateEventActivity
        val event = createEventActivity.event
        this.event = event

        // The home logo goes at the start edge of the first score field and the guest logo at the
        // end edge of the second.
        loadTeamLogo(event?.firstTeam) { drawable -> firstTeamScore.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null) }
        loadTeamLogo(this.event?.secondTeam) { drawable -> secondTeamScore.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null) }


        val userRepository = UserRepository(createEventActivity.realm)
        val exceptionProcessor = commonFactory.errorHandler
        userSubscription = userRepository.userObservable
            .subscribeWith(object : DefaultErrorSubscriber<PlaylistModel>(this, TAG, exceptionProcessor) {
                override fun onNext(t: PlaylistModel) {
                    super.onNext(t)
                    user = UserInfoMapper.fromModel(t)

                    // When adminClubs is null the previous club list stays as it is, but
                    // setupClubChooser still runs.
                    if (user != null) {
                        if (user!!.adminClubs != null) {
                            clubListItems.clear()

                            for (club in user!!.adminClubs!!) {
                                clubListItems.add(ClubListItem(club.clubID, club.name))
                                // In edit mode the club that matches the event's clubId supplies
                                // the club name for analytics and for eventData.
                                if (isEditMode && eventData.clubId == club.clubID) {
                                    MixpanelHelper.putParam(clubJson, "ClubName", club.name)
                                    eventData.clubName = club.name
                                }
                            }
                            // Sorted by ClubListItem's own ordering, so the picker shows the clubs
                            // in that order.
                            clubListItems.sort()
                        }
                    }
                    setupClubChooser()
                }
            })

    }

    /**
     * Fills the end time only when the end field is empty: end = start +
     * EventTimeProvider.durationFor(sport type, event type). It needs eventData.startTime to be
     * set; onDateFieldChosen checks that before calling.
     */
    private fun updateEndTime() {
        // unbinder is null once ButterKnife has unbound the views, so the fields can no longer be
        // touched.
        if (unbinder == null) {
            Log.e(TAG, "Can't update end time. fieldEndTime is unbinded by ButterKnife")
            return
        }
        if (!hasText(fieldEndTime.text)) {

            val endTime = Date()
            endTime.time = eventData.startTime!!.time + EventTimeProvider.durationFor(eventData.sportType, eventData.eventType)
            eventData.endTime = endTime

            fieldEndTime.setText(DateTimePickerDialog.formatDate(endTime))
            clearError(fieldEndTime)
        }

    }

    /**
     * The order matters. localStatus is restored first, the views are bound, then Glide is set up
     * before bindToActivity loads logos, and setupFields binds eventData only after the focus
     * listeners are in place.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, parent, savedInstanceState)
        val createEventActivity = activity as CreateEventActivity?
        val context = context!!

        if (savedInstanceState != null) {
            val parcelable = savedInstanceState.getParcelable<Parcelable>(ARG_LOCAL_STATUS_INFO)
            // Copies into the existing localStatus instead of replacing it, so the object keeps
            // its identity.
            localStatus.copyFrom(parcelable as LocalStatusInfo)
        }

        val view = inflater.inflate(R.layout.fragment_create_event_details, parent, false)
        unbinder = ButterKnife.bind(this, view)

        teamLogoPlaceholder = ViewUtils.getCachedDrawable(createEventActivity, R.drawable.icv_team_name_placeholder)
        glideRequestManager = Glide.with(context)
        // Shared by every team logo load: a placeholder, a square size taken from one dimension
        // resource, DATA disk caching and centerInside scaling.
        requestOptions = RequestOptions()
            .placeholder(teamLogoPlaceholder)
            .override(context.resources.getDimensionPixelSize(R.dimen.clubs_layout_item_sport_type), context.resources.getDimensionPixelSize(R.dimen.clubs_layout_item_sport_type))
            .priority(Priority.NORMAL)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .centerInside()


        // Must come after glideRequestManager and requestOptions are set, because bindToActivity
        // starts logo loads at once.
        bindToActivity(createEventActivity!!)


        attachKeyboardHider(view)



        // Reset on each new view, so the first start-time pick after recreation can again fill an
        // empty end time.
        startTimeSet = false
        focusHandler = SoftKeyboardHelper(context as Activity, view, this)
        focusHandler!!.bindView(fieldHomeTeam)
        focusHandler!!.bindView(fieldGuestTeam)

        // This listener opens suggestions when the field gains focus while the keyboard is already
        // shown. onKeyboardShown covers the case where focus comes first. Together they handle
        // both orders.
        fieldHomeTeam.setSecondFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && focusHandler?.isKeyboardShown() == true) {
                showTeamPicker(fieldHomeTeam)
            }
        })

        fieldGuestTeam.setSecondFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && focusHandler?.isKeyboardShown() == true) {
                showTeamPicker(fieldGuestTeam)
            }
        })

        // Attaches input filters and text watchers and then binds eventData into the fields.
        setupFields(context, eventData)

        keyboardHelper = ViewUpdater(activity!!.window.decorView)

        val eventsHelper = EventsHelper(createEventActivity.realm)
        eventDeleter = DeleteEventPresenter(this, eventsHelper, commonFactory)


        // Registers a fresh logo-picker listener through the activity's fragment manager, so logo
        // results reach this fragment instance.
        TeamLogoDialogFragment.attachListener(createLogoPickerListener(), createEventActivity.supportFragmentManager)
        return view
    }

    /**
     * Routes logo results by team label. The home result goes to firstTeam and statusJson, and the
     * guest result goes to secondTeam and extraJson. onTeamCreated reads those JSON values later.
     * The URI is stored on the team as the logo to create and is shown at once as a preview.
     */
    private fun createLogoPickerListener(): ImagePickListener {
        return object : ImagePickListener {
            override fun onImageSelected(uri: Uri, dataTeamType: TeamLabelType, mpPB: MixpanelPropertyBuilder) {
                if (dataTeamType === TeamLabelType.HOME_TEAM_LABEL) {
                    localStatus.statusJson = mpPB.getProperties()
                    eventData.firstTeam?.createTeamLogo(uri.toString())

                    // Clearing first cancels any earlier Glide load into this view, so an older
                    // load cannot overwrite the new logo.
                    glideRequestManager.clear(homeTeamImage)
                    glideRequestManager.load(uri)
                        .apply(requestOptions)
                        .into(homeTeamImage)
                    homeTeamImage.visibility = View.VISIBLE
                } else if (dataTeamType === TeamLabelType.GUEST_TEAM_LABEL) {
                    localStatus.extraJson = mpPB.getProperties()
                    eventData.secondTeam?.createTeamLogo(uri.toString())

                    glideRequestManager.clear(guestTeamImage)
                    glideRequestManager.load(uri)
                        .apply(requestOptions)
                        .into(guestTeamImage)
                    guestTeamImage.visibility = View.VISIBLE
                }
            }

            /**
             * INVISIBLE rather than GONE, so the image keeps its layout space.
             */
            override fun onImageFallback(dataTeamType: TeamLabelType) {
                if (dataTeamType === TeamLabelType.HOME_TEAM_LABEL) {
                    homeTeamImage.visibility = View.INVISIBLE
                } else if (dataTeamType === TeamLabelType.GUEST_TEAM_LABEL) {
                    guestTeamImage.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Keeps localStatus (flags, systems and analytics JSON) across recreation; onCreateView
        // reads it back.
        outState.putParcelable(ARG_LOCAL_STATUS_INFO, localStatus)
    }

    override fun onStart() {
        super.onStart()
        // In edit mode the club info for the event's club is fetched on each start. onClubInfo
        // then sets the tenant and configures the team fields.
        if (isEditMode) {
            clubTask = ClubInfoPresenter(this, commonFactory, eventData.clubId)
            clubTask!!.start()
        }
    }

    /**
     * Called when the step is shown again, so changes made in the sport step (sport, event type,
     * camera) reach this screen.
     */
    override fun updateStep(context: Context) {
        bindEventData(context, eventData)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            currentStep = arguments!!.getInt(ARG_CURRENT_STEP)
        }

        messageHelper = commonFactory.toastPresenter

        mixpanelAPI = commonFactory.mixpanel
    }

    override fun isStepActive(nextStep: Int): Boolean {
        return currentStep == nextStep
    }

    /**
     * Passes ok through each check. Every field still sets its own error mark, so all invalid
     * fields are highlighted at once. For TRAINING (ready=false, connected=true) the home team is
     * required and the guest team is not. For OTHER both team checks are skipped.
     */
    private fun validateFields(): Boolean {
        var ok = validateField(fieldEventName, true)
        ok = validateField(fieldSelectClub, ok)
        ok = validateField(fieldSelectSystem, ok)

        if (!localStatus.ready) {
            ok = validateField(fieldHomeTeam, ok)
        } else {
            clearError(fieldHomeTeam)
        }

        if (!localStatus.connected) {
            ok = validateField(fieldGuestTeam, ok)
        } else {
            clearError(fieldGuestTeam)
        }

        ok = validateField(fieldStartTime, ok)
        ok = validateField(fieldEndTime, ok)
        return ok
    }

    /**
     * Both scores empty counts as valid. If only one is filled, the empty one is marked. For
     * example, "3" and "" gives false and marks the second score. Only visible text is checked
     * here.
     */
    private fun validateScores(): Boolean {
        if (isScoreVisible) {
            val homeTeamScoreStr = firstTeamScore.text!!.toString().trim { it <= ' ' }
            val guestTeamScoreStr = secondTeamScore.text!!.toString().trim { it <= ' ' }

            return if (homeTeamScoreStr.isEmpty() && guestTeamScoreStr.isEmpty()) {
                clearError(firstTeamScore)
                clearError(secondTeamScore)
                true
            } else {
                var ok = validateField(firstTeamScore, true)
                ok = validateField(secondTeamScore, ok)
                ok
            }

        } else {
            return true
        }

    }

    /**
     * Returns false if the field has no visible text; otherwise it returns ok unchanged. Once
     * false, a chain of calls stays false.
     */
    private fun validateField(text: EditText, ok: Boolean): Boolean {
        val allowed: Boolean
        if (!hasVisibleText(text.text.toString())) {
            markError(text)
            allowed = false
        } else {
            clearError(text)
            allowed = ok
        }
        return allowed
    }

    /**
     * Moving focus to createButton takes focus away from the team fields. The listener returns
     * false, so the touch still reaches the view.
     */
    private fun attachKeyboardHider(view: View) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (view !is EditText) {
            view.setOnTouchListener { v, event ->
                if (unbinder != null) {
                    createButton.requestFocus()

                    AndroidUtils.hideKeyboard(activity!!)
                } else {
                    Log.e(TAG, "Cant hide keyboard; Fields is unbinded by ButterKnife ")
                }
                false
            }
        }

        //If a layout container, iterate over children and seed recursion.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {

                val innerView = view.getChildAt(i)

                attachKeyboardHider(innerView)
            }
        }
    }

    /**
     * Does nothing when the team is null or has no visible logo URL. Otherwise the loaded drawable
     * is passed to logoProvider.
     */
    private fun loadTeamLogo(team: Team?, logoProvider: (Drawable) -> Unit) {
        if (team != null && hasVisibleText(team.getSmallestLogo())) {
            val request = glideRequestManager.load(team.getSmallestLogo())
            request
                .apply(requestOptions)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        logoProvider(resource)
                    }
                })
        }
    }

    /**
     * Any open popup is dismissed first, even when the method then returns because there are fewer
     * than two clubs; with one club setupClubChooser picks it automatically.
     */
    private fun showClubPicker(context: Context?, v: View) {
        if (popupPicker != null) {
            popupPicker!!.dismiss()
        }

        if (clubListItems.size < 2) {
            return
        }

        val adapter = ClubListAdapter(context!!, clubListItems)
        popupPicker = PopupListPicker(adapter, getString(R.string.create_event_popup_header_club))
        popupPicker!!.show(context, v, AdapterView.OnItemClickListener { parent, view, position, id ->
            val info = parent.getItemAtPosition(position) as ClubListItem
            selectClub(info)
            if (popupPicker != null) {
                popupPicker!!.dismiss()
            }
            popupPicker = null
        })
        if (keyboardHelper != null) {
            keyboardHelper!!.scheduleUpdates()
        }
    }

    /**
     * The list given here is the one captured when setupSystemChooser set up the click listener.
     */
    private fun showSystemPicker(context: Context, v: View, systems: List<ConnectedSystemData>) {
        if (popupPicker != null) {
            popupPicker!!.dismiss()
        }

        val adapter = SystemListAdapter(context, systems)
        popupPicker = PopupListPicker(adapter, getString(R.string.create_event_popup_header_system))
        popupPicker!!.show(context, v, AdapterView.OnItemClickListener { parent, view, position, id ->
            val system = parent.getItemAtPosition(position) as ConnectedSystemData
            selectSystem(system)
            if (popupPicker != null) {
                popupPicker!!.dismiss()
            }
            popupPicker = null
        })
        if (keyboardHelper != null) {
            keyboardHelper!!.scheduleUpdates()
        }
    }

    /**
     * Choosing a different club clears the selected system, because systems belong to a club. Any
     * running club-info task is destroyed and a new one is started for this club; its result
     * arrives in onClubInfo.
     */
    private fun selectClub(item: ClubListItem) {
        MixpanelHelper.putParam(clubJson, "ClubName", item.name)

        if (clubTask != null) {
            clubTask!!.destroy()
        }
        if (eventData != null) {
            if (item.id != eventData.clubId) {
                //ClubId has changed
                eventData.system = null
                fieldSelectSystem.setText("")
            }
            eventData.clubId = item.id
            eventData.clubName = item.name
            fieldSelectClub.setText(item.name)
            clearError(fieldSelectClub)
        } else {
            fieldSelectSystem.setText("")
        }
        clubTask = ClubInfoPresenter(this, commonFactory, item.id)
        clubTask!!.start()
    }

    /**
     * Revalidates only if localStatus.live is set.
     */
    private fun selectSystem(system: ConnectedSystemData) {
        eventData.system = system
        fieldSelectSystem.setText(system.name)
        validateOnChange()
    }

    /**
     * live is set by the first create attempt in onCreateEvent, so field errors appear only after
     * the user has tried to submit.
     */
    private fun validateOnChange() {
        if (localStatus.live) {
            validateFields()
        }
    }

    /**
     * A null result clears the systems. A new tenant drops both teams in create mode and points
     * team search at the new tenant. Systems are rebuilt from venues only in create mode. A null
     * venues list returns before the team fields are configured.
     */
    override fun onClubInfo(clubInfo: ClubEntity?) {
        if (clubInfo == null) {
            resetSystems()
            return
        }

        val club_info = clubInfo.attributes ?: return

        val newTenant = club_info.tenant

        if (newTenant != null && eventData.tenant != newTenant) {
            if (!isEditMode) {
                eventData.firstTeam = null
                eventData.secondTeam = null
            }
            if (teamSelector != null) {
                teamSelector!!.updateClubId(newTenant)
            }
        }
        eventData.tenant = newTenant

        if (!isEditMode) {
            val venues = club_info.venues ?: return
            // Each venue becomes a ConnectedSystemData with the venue's id and name. The list is
            // then sorted before setupSystemChooser uses it.
            val systems = ArrayList<ConnectedSystemData>(venues.size)
            for (i in venues.indices) {

                val id = venues[i].id!!
                val name = venues[i].name!!

                val system = ConnectedSystemData(id, name)
                systems.add(system)
            }

            systems.sort()

            localStatus.connectedSystems = systems

            setupSystemChooser()
        }

        configureTeamFields(eventData)

        bindSelectedTeams()
    }

    /**
     * The list type is ignored; every result goes to onClubInfo.
     */
    override fun onClubInfoFor(clubInfo: ClubEntity?, type: ClubListType?) {
        onClubInfo(clubInfo)
    }

    /**
     * Replaces the system list with an empty one, so setupSystemChooser falls into its no-system
     * branch.
     */
    private fun resetSystems() {
        localStatus.connectedSystems = ArrayList()
        setupSystemChooser()
    }

    /**
     * Create mode only. One system is selected automatically and the field is locked. Several
     * systems open a picker. With none, a click shows a toast that depends on whether a club is
     * chosen. Ends by revalidating if live is set.
     */
    private fun setupSystemChooser() {
        if (isEditMode) {
            return
        }

        val connectedSystemDatasList = localStatus.connectedSystems
        if (connectedSystemDatasList != null && connectedSystemDatasList.size == 1) {
            selectSystem(connectedSystemDatasList[0])
            fieldSelectSystem.setOnClickListener(null)
            fieldSelectSystem.isSelected = true
        } else if (connectedSystemDatasList != null && connectedSystemDatasList.size != 0) {

            fieldSelectSystem.isSelected = false
            fieldSelectSystem.setOnClickListener { v ->
                AndroidUtils.hideKeyboard(activity!!)
                AndroidUtils.hideKeyboard(activity!!)
                showSystemPicker(context!!, v, connectedSystemDatasList)
            }
        } else {
            fieldSelectSystem.isSelected = true
            fieldSelectSystem.setOnClickListener { v ->
                AndroidUtils.hideKeyboard(activity!!)
                AndroidUtils.hideKeyboard(activity!!)
                if (eventData.clubId == null) {
                    messageHelper!!.showToastWithMargin(R.string.create_event_select_club_first, 0, 0, 0.2f)
                } else {
                    messageHelper!!.showToastWithMargin(R.string.create_event_no_one_system_available, 1, 0, 0.2f)
                }
            }
        }

        validateOnChange()
    }

    /**
     * Create mode only, and only while the views are bound. One club is selected automatically,
     * which also starts the club-info request through selectClub; with more clubs the field opens
     * a picker.
     */
    private fun setupClubChooser() {

        if (isEditMode) {
            return
        }

        if (unbinder == null) {
            Log.i(TAG, "Can't configure ClubChooser; Fields is unbinded by ButterKnife")
            return
        }

        if (clubListItems.size == 1) {
            val suggestion = clubListItems[0]
            fieldSelectClub.setText(suggestion.name)
            selectClub(suggestion)
            if (eventData != null) {
                eventData.clubId = suggestion.id
                eventData.clubName = suggestion.name
            }

            fieldSelectClub.setOnClickListener(null)
            fieldSelectClub.isSelected = true
        } else {
            fieldSelectClub.isSelected = false
            fieldSelectClub.setOnClickListener { v ->
                AndroidUtils.hideKeyboard(activity!!)
                showClubPicker(context, v)
            }
        }
    }

    /**
     * Empties the system list and hides any progress dialog.
     */
    override fun onComplete2() {
        resetSystems()
        dismissProgress()
    }

    /**
     * When the keyboard hides, suggestions are closed and focus tracking ends. Rebinding the teams
     * puts the selected team names back, replacing any typed text that was not selected.
     */
    override fun onHidden() {
        teamPopup?.dismiss()
        teamPopup = null
        focusedField = null
        bindSelectedTeams()
    }

    /**
     * Disposes the subscription, destroys every presenter and removes the focus listeners before
     * the views are released.
     */
    override fun onDestroyView() {
        if (keyboardHelper != null) {
            keyboardHelper!!.cancelUpdates()
            keyboardHelper = null
        }
        userSubscription?.dispose()
        clubTask?.destroy()
        eventCreateTask?.destroy()
        eventUpdateTask?.destroy()
        teamSelector?.destroy()
        teamSelector = null
        focusHandler?.release()
        fieldHomeTeam.setSecondFocusChangeListener(null)
        fieldGuestTeam.setSecondFocusChangeListener(null)
        dismissProgress()
        teamCreationTask?.destroy()
        focusedField = null
        super.onDestroyView()
    }

    /**
     * Collects the teams marked for new creation, each with its logo URI, tenant, name and label.
     * It returns false when there are none, and the caller then submits directly. Otherwise it
     * starts CreateTeamPresenter, and onTeamCreated continues the flow.
     */
    private fun startTeamCreation(): Boolean {
        val teamsLogoData = ArrayList<TeamLogoData>()

        val firstTeam = eventData.firstTeam
        if (firstTeam != null && firstTeam.newTeamCreation) {
            teamsLogoData.add(
                TeamLogoData(
                    Uri.parse(firstTeam.getCreateTeamLogo()),
                    eventData.tenant,
                    firstTeam.name,
                    TeamLabelType.HOME_TEAM_LABEL
                )
            )
        }

        val secondTeam = eventData.secondTeam
        if (secondTeam != null && secondTeam.newTeamCreation) {
            teamsLogoData.add(
                TeamLogoData(
                    Uri.parse(secondTeam.getCreateTeamLogo()),
                    eventData.tenant,
                    secondTeam.name,
                    TeamLabelType.GUEST_TEAM_LABEL
                )
            )
        }

        if (teamsLogoData.isEmpty()) {
            return false //Nothing to create; Nothing to start
        }

        // A task that is already running is destroyed before a new one replaces it.
        if (teamCreationTask != null) {
            teamCreationTask!!.destroy()
        }
        teamCreationTask =
            CreateTeamPresenter(this, commonFactory, realmHelper, teamsLogoData)
        teamCreationTask!!.start()
        return true
    }

    /**
     * Asks for confirmation, using "end" wording when the event is live and playable and "delete"
     * wording otherwise. On yes it shows a spinner and starts the delete. The result arrives in
     * removeEvent or addEventToLabel.
     */
    @OnClick(R.id.delete_event_button)
    fun deleteEvent(view: View) {
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
        }

        progressDialog = ProgressDialog(ContextThemeWrapper(activity, R.style.CustomView_CreateEvent_DateTimeDialogPicker))
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog!!.setCancelable(false)

        val builder = AlertDialog.Builder(activity!!, R.style.AlertDialog)
        builder.setTitle(R.string.delete_event_popup_title)
        val messageRes = if (EventsHelper.isLivePlayable(event!!)) R.string.are_you_sure_end else R.string.are_you_sure_delete
        builder.setMessage(getString(messageRes, event!!.name))
        builder.setPositiveButton(R.string.dialog_yes, DialogInterface.OnClickListener { dialog, which ->
            Log.d(TAG, " deleteEvent name = " + event!!.name)
            progressDialog!!.setMessage(getString(R.string.feed_card_event_label_in_progress))
            progressDialog!!.show()
            eventDeleter!!.deleteEvent(event!!)
        })
        builder.setNegativeButton(R.string.dialog_cancel, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        alertDialog = builder.create()
        alertDialog!!.show()
    }

    /**
     * In edit mode the trimmed score text is copied into eventData (empty becomes null). In create
     * mode live is turned on so later edits revalidate. Scores are validated only when the field
     * checks pass, because && stops at the first false.
     */
    @OnClick(R.id.create_button)
    fun onCreateEvent() {

        if (context == null) {
            Log.e(TAG, " Can't perform request to server; Context == null")
            return
        }

        if (isEditMode) {
            val newHomeScore = firstTeamScore.text!!.toString().trim { it <= ' ' }
            val newGuestScore = secondTeamScore.text!!.toString().trim { it <= ' ' }

            eventData.firstTeamScore = if (newHomeScore.isNotEmpty()) Integer.valueOf(newHomeScore) else null
            eventData.secondTeamScore = if (newGuestScore.isNotEmpty()) Integer.valueOf(newGuestScore) else null
        } else {
            localStatus.live = true
        }


        if (validateFields() && validateScores()) {
            eventData.name = fieldEventName.text.toString().trim { it <= ' ' }
            eventData.payment = Payment.PAYMENT_FREE

            // Created before submitting; onReady and onFinished use it to reset every event label.
            eventCreator = TimeoutHelperImpl.create(activity!!)

            showSubmitProgress()
        } else {
            messageHelper!!.showToastWithMargin(R.string.create_event_validation_please_fill_in, 1, 1, 0.2f)
        }
    }

    /**
     * In create mode a start time already in the past shows a message and returns before the
     * dialog is shown. Otherwise the dialog is shown, and either team creation starts or, when
     * there is nothing to create, the event is submitted directly.
     */
    private fun showSubmitProgress() {
        progressDialog?.dismiss()

        val dialog = ProgressDialog(ContextThemeWrapper(activity, R.style.CustomView_CreateEvent_DateTimeDialogPicker))
        progressDialog = dialog
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog.setCancelable(false)

        if (!isEditMode) {
            if (eventData.startTime!!.before(Date())) {
                messageHelper!!.showTextWithMargin(dialog.context.getString(R.string.error_create_event_start_date), 1, 0, 0.2f)
                return
            }
            dialog.setMessage(getString(R.string.create_event_executing_create_event))
            dialog.show()
        } else {
            dialog.setMessage(getString(R.string.create_event_executing_update_event))
            dialog.show()
        }

        if (!startTeamCreation()) {
            submitEvent()
        }
    }

    /**
     * Also runs from onTeamCreated after teams are created, so the create path checks the start
     * time again here. Edit mode builds update data by comparing eventData with the original event
     * mapped to data, passing isPreview.
     */
    private fun submitEvent() {
        val createData = CreateUpdateEventData(eventData)

        if (!isEditMode) {
            val pickedTime = eventData.startTime

            if (pickedTime!!.before(Date())) {
                messageHelper!!.showTextWithMargin(context?.getString(R.string.error_create_event_start_date), 1, 0, 0.2f)
                dismissProgress()
                return
            }

            eventCreateTask = CreateEventPresenter(commonFactory, createData, clubJson, this)
            eventCreateTask!!.start()
        } else {
            val dataToSend = EventsHelper.buildUpdateData(eventData, EventMapper.fromEventToData(event!!), isPreview)

            eventUpdateTask = UpdateEventPresenter(commonFactory, dataToSend, eventData, clubJson, this)
            eventUpdateTask!!.start()
        }
    }

    /**
     * Needs both sport type and event type before it sets the sport label and team fields. The
     * text fields are only overwritten when eventData has a value. Edit mode locks club and
     * system, and in preview also the end time of a past event. Create mode sets up the club and
     * system choosers.
     */
    fun bindEventData(context: Context, eventData: EventData) {
        if (eventData.sportType == null || eventData.eventType == null) {
            Log.e(TAG, " EventData error; EventType & SportType should be selected; EventType = " + eventData.eventType + " SportType = " + eventData.sportType)
        } else {
            if (eventData.sportType != null) {
                for (item in SportTypeSelectorItem.createSportTypes(commonFactory.stringResolver)) {
                    // Items match eventData.sportType by identity. For TRAINING or OTHER the label
                    // gets a suffix and the loop stops; for other event types it shows the plain
                    // label and keeps looping.
                    if (item.value as SportType === eventData.sportType) {
                        if (item.iconResId != -1) {
                            sportTypeIcon.setImageDrawable(ViewUtils.getTintedDrawable(context, R.color.color_primary, item.iconResId))
                            sportTypeIcon.visibility = View.VISIBLE
                        } else {
                            sportTypeIcon.visibility = View.GONE
                        }

                        if (eventData.eventType === EventType.TRAINING) {
                            val name = getString(R.string.create_event_button_training)
                            setSportTypeLabel(eventData, item, name)
                            break
                        } else if (eventData.eventType === EventType.OTHER) {
                            val name = getString(R.string.create_event_button_other)
                            setSportTypeLabel(eventData, item, name)
                            break
                        } else {
                            sportTypeName.text = item.label
                        }
                    }
                }
            } else {
                Log.d(TAG, " Skipping SportType update; SportType == null")
            }

            configureTeamFields(eventData)
        }

        if (hasVisibleText(eventData.name)) {
            fieldEventName.setText(eventData.name)
        }

        if (hasVisibleText(eventData.clubName)) {
            fieldSelectClub.setText(eventData.clubName)
        }

        if (eventData.system != null) {
            fieldSelectSystem.setText(eventData.system!!.name)
        }


        bindSelectedTeams()

        val startTime = eventData.startTime
        if (startTime != null) {
            setDateText(fieldStartTime, startTime)
        }

        val endTime = eventData.endTime
        if (endTime != null) {
            setDateText(fieldEndTime, endTime)
        }

        if (isEditMode) {
            createButton.setText(R.string.create_event_button_update)

            val now = Calendar.getInstance()
            now.timeZone = TimeZone.getDefault()

            val isPastEvent: Boolean
            // An upcoming or live event counts as past once its end time is at or before now. Any
            // other label always counts as past.
            if (EventsHelper.isUpcomingOrLive(eventData.eventLabel)) {
                isPastEvent = eventData.endTime!!.time <= now.timeInMillis
            } else {
                isPastEvent = true
            }

            if (isPreview && isPastEvent) {
                fieldEndTime.isEnabled = false
            }

            fieldSelectSystem.isEnabled = false
            labelVs.isEnabled = false
            fieldSelectClub.isEnabled = false
        } else {
            createButton.setText(R.string.create_event_button_create)

            setupSystemChooser()
            setupClubChooser()
        }


    }

    /**
     * Builds "sport label / event type text", adding " / camera type" when a localized camera type
     * exists, for example "A / B / C".
     */
    private fun setSportTypeLabel(eventData: EventData, item: SportTypeSelectorItem, eventTypeText: String) {
        val builder = StringBuilder()
        builder.append(item.label)
        builder.append(SEPARATOR)
        builder.append(eventTypeText)
        if (eventData.cameraTypeLocalized != null) {
            builder.append(SEPARATOR)
            builder.append(eventData.cameraTypeLocalized)
        }
        sportTypeName.text = builder.toString()
    }

    /**
     * Shows eventData.firstTeam in the home field and secondTeam in the guest field, including
     * their logos.
     */
    private fun bindSelectedTeams() {
        bindTeam(fieldHomeTeam, homeTeamImage, eventData.firstTeam)
        bindTeam(fieldGuestTeam, guestTeamImage, eventData.secondTeam)
    }

    private fun dismissProgress() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Remembers the field and builds a fresh adapter and popup, with the guest field's width used
     * for both fields. The popup only appears once showTeams gets results. The search presenter is
     * created once, and it throws if the tenant is empty; configureTeamFields disables both team
     * fields in that case.
     */
    private fun showTeamPicker(t: CustomEditText) {
        focusedField = t
        val adapter = TeamLogoAdapter(context!!, teams)
        teamAdapter = adapter
        teamPopup = TeamSuggestionPopup(adapter, fieldGuestTeam.width)

        if (teamSelector == null) {
            if (isEmpty(eventData.tenant)) {
                throw IllegalStateException("Tenant is empty. Can't select Team")
            }
            teamSelector = SearchTeamsPresenter(this, commonFactory, eventData.tenant!!)
        }
    }

    /**
     * With no position the user is creating a new team named with the trimmed field text. With a
     * position the adapter item is used, but only if it has a logo and a name. On those two
     * rejection paths the method returns with a toast and leaves the popup open.
     */
    private fun validateTeamSelection(popup: TeamSuggestionPopup, position: Int? = null) {
        val targetField = focusedField
        if (targetField != null) {
            val team: Team
            if (position == null) {
                team = Team.createNewTeam()
                team.name = targetField.text.toString().trim()
            } else {
                val selectedTeam = teamAdapter?.getItem(position)

                if (selectedTeam == null) {
                    messageHelper?.showToast(R.string.create_event_team_creation_failed, 1, 0)
                    return
                }

                if (selectedTeam.getSmallestLogo() == null || isEmpty(selectedTeam.name)) {
                    messageHelper?.showToast(R.string.create_event_team_selection_failed_entity_value_missing, 1, 0)
                    return
                }
                team = selectedTeam
            }

            assignTeam(targetField, team)
            AndroidUtils.hideKeyboardForView(targetField)
            focusedField = null
            bindSelectedTeams()
        }
        popup.dismiss()
    }

    /**
     * The field id decides home or guest. A team marked for new creation opens the logo dialog. An
     * existing team is reported to Mixpanel as a selection from the list.
     */
    private fun assignTeam(targetField: CustomEditText, team: Team) {
        val teamLabelType: TeamLabelType
        val dataTeams: TeamType

        if (targetField.id == R.id.field_home_team) {
            eventData.firstTeam = team
            teamLabelType = TeamLabelType.HOME_TEAM_LABEL
            dataTeams = TeamType.HOME_TYPE
        } else {
            eventData.secondTeam = team
            teamLabelType = TeamLabelType.GUEST_TEAM_LABEL
            dataTeams = TeamType.GUEST_TYPE
        }

        if (team.newTeamCreation) {
            val teamDialog = TeamLogoDialogFragment
                .showIn(teamLabelType, (activity as AppCompatActivity).supportFragmentManager)
            teamDialog.setListener(createLogoPickerListener())
        } else {
            //existing team selection
            TeamFromListSelected(team.name, team.id, dataTeams, eventData.tenant, eventData.isCoaching,
                    eventData.clubName
                )
                .sendToMixpanel(mixpanelAPI, MixpanelPropertyBuilder(exceptionLogger))
        }
    }

    /**
     * Every watcher revalidates on change once live is set, then passes the new text to the
     * optional callback.
     */
    private fun createTextWatcher(onTextEdited: ((String) -> Unit)?): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                //Do nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //Do nothing
            }

            override fun afterTextChanged(s: Editable) {
                validateOnChange()
                onTextEdited?.invoke(s.toString())
            }
        }
    }

    /**
     * TRAINING enables only the home field and lets validation skip the guest. OTHER disables both
     * fields, clears both teams and lets validation skip both. Other event types leave the flags
     * unchanged. An empty tenant disables both fields in every case.
     */
    private fun configureTeamFields(eventData: EventData) {
        when (eventData.eventType) {
            EventType.TRAINING -> {
                fieldHomeTeam.isEnabled = true
                fieldGuestTeam.isEnabled = false
                labelVs.isEnabled = false
                localStatus.ready = false
                localStatus.connected = true
                eventData.secondTeam = null
                fieldGuestTeam.setText("")
            }
            EventType.OTHER -> {
                fieldHomeTeam.isEnabled = false
                fieldGuestTeam.isEnabled = false
                labelVs.isEnabled = false

                eventData.secondTeam = null
                eventData.firstTeam = null

                localStatus.ready = true
                localStatus.connected = true

                fieldHomeTeam.setText("")
                fieldGuestTeam.setText("")
            }
            else -> Log.e(TAG, "ConfigTeamChooser - not supported id. Fix BUG")
        }

        if (isEmpty(eventData.tenant)) {
            fieldHomeTeam.isEnabled = false
            fieldGuestTeam.isEnabled = false
        }

    }

    /**
     * Shows the team name, or clears the field when the name has no visible text. The logo shows
     * only when a visible logo URL exists; a null team clears the field and hides the image.
     */
    private fun bindTeam(field: EditText, view: ImageView, team: Team?) {

        if (team != null) {
            if (hasVisibleText(team.name)) {
                field.setText(team.name)
            } else {
                field.setText("")
            }

            glideRequestManager.clear(view)
            if (hasVisibleText(team.getSmallestLogo())) {
                val request = glideRequestManager.load(team.getSmallestLogo())
                request
                    .apply(requestOptions)
                    .into(view)
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.INVISIBLE
            }
        } else {
            field.setText("")
            view.visibility = View.INVISIBLE
        }

    }

    /**
     * Event and team names are limited to 100 characters. Typing in a focused team field searches
     * with the trimmed text. Edit mode shows the delete button, the score layout (only when
     * isScoreVisible), and existing scores for events that are not live.
     */
    fun setupFields(context: Context, data: EventData) {
        val filters = arrayOf<InputFilter>(surrogateFilter, InputFilter.LengthFilter(100))
        fieldEventName.filters = filters

        val teamFilters = arrayOf<InputFilter>(surrogateFilter, InputFilter.LengthFilter(100))
        fieldHomeTeam.filters = teamFilters
        fieldGuestTeam.filters = teamFilters

        val teamWatcher = createTextWatcher { text ->
            if (focusedField != null) {
                val query = text.trim()
                // Text that is only whitespace trims to empty, which cancels pending searches and
                // closes the popup.
                if (query.length >= 1) {
                    teamSelector?.search(query)
                } else {
                    teamSelector?.cancelRequests()
                    teamPopup?.dismiss()
                }
            }
        }
        // Score edits revalidate both scores at once, whether or not live is set.
        val scoreWatcher = createTextWatcher { validateScores() }

        fieldHomeTeam.addTextChangedListener(teamWatcher)
        fieldGuestTeam.addTextChangedListener(teamWatcher)
        fieldEventName.addTextChangedListener(createTextWatcher(null))
        firstTeamScore.addTextChangedListener(scoreWatcher)
        secondTeamScore.addTextChangedListener(scoreWatcher)

        if (isPreview) {
            fieldStartTime.isEnabled = false
        }

        if (isEditMode) {
            deleteEventButton.visibility = View.VISIBLE
            if (isScoreVisible) {
                scoreLayout.visibility = View.VISIBLE
            } else {
                scoreLayout.visibility = View.GONE
            }

            val event = this.event!!
            // For a live playable event the delete button ends the game instead, and existing
            // scores are not filled in.
            if (EventsHelper.isLivePlayable(event)) {
                deleteEventButton.setText(R.string.edit_event_end_game_now)
            } else {
                if (event.firstTeamScore != null && event.secondTeamScore != null) {
                    addEditScore.setText(R.string.edit_score_label)
                    firstTeamScore.setText(event.firstTeamScore.toString())
                    secondTeamScore.setText(event.secondTeamScore.toString())
                } else {
                    addEditScore.setText(R.string.edit_event_add_score)
                }
                deleteEventButton.setText(R.string.delete_event_popup_title)
            }
        } else {
            scoreLayout.visibility = View.GONE
            deleteEventButton.visibility = View.GONE
        }

        bindEventData(context, data)
    }

    /**
     * For the end field the earliest value is the later of now + refreshInterval and start +
     * refreshInterval, and the latest is start + cacheLifetime. For example, with now 10:00, start
     * 12:00 and a refreshInterval of 15 minutes, the picker opens at 12:15 unless a later end time
     * already exists. For the start field the earliest value is now + idleTimeout.
     */
    @OnClick(R.id.field_end_time, R.id.field_start_time)
    fun showDateTimePickerDialog(v: View) {
        if (!clickTracker.isClickAllowed(System.currentTimeMillis())) {
            return
        }

        val now: Calendar
        now = Calendar.getInstance()
        now.timeZone = TimeZone.getDefault()
        now.timeInMillis = now.timeInMillis

        val minDate: Long
        var maxDate: Long = -1
        var selectedDate: Long = 0

        when (v.id) {
            R.id.field_end_time -> {
                selectedDate = now.timeInMillis + Durations.refreshInterval
                val startTime = eventData.startTime
                if (startTime != null) {
                    if (selectedDate < startTime.time + Durations.refreshInterval) {
                        selectedDate = startTime.time + Durations.refreshInterval
                    }
                    maxDate = startTime.time + Durations.cacheLifetime
                } else {
                    // -1 is passed when no maximum is computed.
                    maxDate = -1
                }
                minDate = selectedDate
                val endTime = eventData.endTime
                if (endTime != null && selectedDate < endTime.time) {
                    selectedDate = endTime.time
                }
            }
            R.id.field_start_time -> {
                selectedDate = now.timeInMillis + Timeouts.idleTimeout
                minDate = selectedDate
                val startTime = eventData.startTime
                if (startTime != null && selectedDate < startTime.time) {
                    selectedDate = startTime.time
                }
            }

            else -> {
                maxDate = -1
                minDate = -1
            }
        }

        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getDefault()
        calendar.timeInMillis = selectedDate
        // Only the seconds are cleared; the milliseconds are kept.
        calendar.set(Calendar.SECOND, 0)
        val selectedTimeInMillis = calendar.timeInMillis

        // A confirmed pick is first clamped and stored, then it may trigger the automatic end-time
        // fill.
        val listener = object : DateTimePickerDialog.DateTimeListener {
            override fun onDateTimeSet(clickedId: Int, dateTime: Date) {
                applyPickedDateTime(clickedId, dateTime)
                onDateFieldChosen(clickedId)
            }

            override fun onDateTimeCancel(clickedId: Int, dateTime: Date) {
                Log.d(TAG, "onNegativeButtonClick clickedId=$clickedId")
            }
        }

        Log.d(TAG, " minTime = " + Date(minDate) + " maxTime = " + Date(maxDate) + " selectedTime=" + Date(selectedTimeInMillis))

        DateTimePickerDialog.show(v.id, selectedTimeInMillis, minDate, maxDate, listener, true, activity!!.fragmentManager)
    }

    /**
     * Only the first start-time pick in this view, with a start time set, fills an empty end time.
     */
    private fun onDateFieldChosen(clickedId: Int) {
        if (clickedId == R.id.field_start_time && !startTimeSet && eventData.startTime != null) {
            startTimeSet = true
            updateEndTime()
        }
    }

    /**
     * Covers the case where a team field gains focus before the keyboard appears.
     */
    override fun onKeyboardShown(keyboardHeight: Int) {
        if (fieldHomeTeam.hasFocus()) {
            showTeamPicker(fieldHomeTeam)
        } else if (fieldGuestTeam.hasFocus()) {
            showTeamPicker(fieldGuestTeam)
        }
    }

    /**
     * Hides any progress dialog and shows the presenter's message.
     */
    override fun showError(errorMsg: String) {
        dismissProgress()
        messageHelper!!.showTextWithMargin(errorMsg, 1, 1, 0.2f)
    }

    /**
     * A start pick is moved up to at least now + idleTimeout. An existing end time is then clamped
     * into [start + refreshInterval, start + cacheLifetime], and an unset end stays unset. An end
     * pick outside preview is clamped into that window, or to at least now + refreshInterval when
     * there is no start time.
     */
    private fun applyPickedDateTime(clickedId: Int, pickerDate: Date) {
        val now: Calendar
        now = Calendar.getInstance()
        now.timeZone = TimeZone.getDefault()

        val newStartDate = Date()
        // Both dates start at the current time and are overwritten in the clamping branches below.
        var newEndTime: Date? = Date()

        when (clickedId) {
            R.id.field_start_time -> {
                val currentTime = now.timeInMillis
                val newMinStartTime = currentTime + Timeouts.idleTimeout
                if (newMinStartTime > pickerDate.time) {
                    //Start time outside bound
                    newStartDate.time = newMinStartTime
                    Log.i(TAG, " Start time outside bound; Setting start time = $pickerDate")
                } else {
                    newStartDate.time = pickerDate.time
                }

                val maxEndTime = newStartDate.time + Durations.cacheLifetime
                val minEndTime = newStartDate.time + Durations.refreshInterval

                val currentEnd = eventData.endTime
                if (currentEnd != null) {
                    if (currentEnd.time > maxEndTime) {
                        newEndTime!!.time = maxEndTime
                        Log.i(TAG, " Update end time according to start time; Max bound; Setting end time = " + newEndTime)
                    } else if (minEndTime > currentEnd.time) {
                        newEndTime!!.time = minEndTime
                        Log.i(TAG, " Update end time according to start time; Min bound; Setting end time = " + newEndTime)
                    } else {
                        newEndTime!!.time = currentEnd.time
                    }
                } else {
                    //End time was not set before; keep it unset
                    newEndTime = null
                }

                setPickedDateTime(R.id.field_start_time, newStartDate)
                if (newEndTime != null) {
                    setPickedDateTime(R.id.field_end_time, newEndTime)
                }
                return
            }
            R.id.field_end_time -> {
                val eventStartTime = eventData.startTime

                if (!isPreview) {
                    if (eventStartTime != null) {
                        val newMinEndTime = eventStartTime.time + Durations.refreshInterval
                        val newMaxEndTime = eventStartTime.time + Durations.cacheLifetime
                        // If the pick is earlier than start + refreshInterval it is raised to that
                        // time. If it is later than start + cacheLifetime it is lowered to that
                        // time and a max-length toast is shown.
                        if (newMinEndTime > pickerDate.time) {
                            newEndTime!!.time = newMinEndTime
                            Log.i(TAG, " End Time outside min bound; Setting end time = $newEndTime")
                        } else if (newMaxEndTime < pickerDate.time) {
                            Log.i(TAG, " End Time outside max bound; Setting end time = $newEndTime")
                            messageHelper!!.showToastWithMargin(R.string.error_event_event_max_length, 1, 1, 0.2f)
                            newEndTime!!.time = newMaxEndTime
                        } else {
                            newEndTime!!.time = pickerDate.time
                        }
                    } else {
                        val newMinEndTime = now.timeInMillis + Durations.refreshInterval
                        if (newMinEndTime > pickerDate.time) {
                            newEndTime!!.time = newMinEndTime
                            Log.i(TAG, " End Time can't be less than current time; Setting end time = " + newEndTime)
                        } else {
                            newEndTime!!.time = pickerDate.time
                        }
                    }
                } else {
                    // With onlyFewFields the end must lie between now +
                    // Timeouts.shortTimeout and start + Durations.cacheLifetime,
                    // and startTime must be set. If that window is empty the pick is dropped with
                    // a message; otherwise the pick is clamped into it.
                    val minEndTime = now.timeInMillis + Timeouts.shortTimeout
                    val maxEndTime = eventStartTime!!.time + Durations.cacheLifetime
                    val message = "Event can'tbe longer; MAX duration = " + Durations.cacheLifetime
                    if (minEndTime > pickerDate.time) {
                        //if picked time less than min end time
                        if (minEndTime > maxEndTime) {
                            messageHelper!!.showToastWithMargin(R.string.error_event_event_max_length, 1, 1, 0.2f)
                            Log.i(TAG, message + " startTime = " + eventData.startTime + " endTime = " + eventData.endTime)

                            newEndTime = null

                        } else {
                            if (minEndTime < maxEndTime) {
                                newEndTime!!.time = minEndTime
                            } else {
                                Log.i(TAG, message + " startTime = " + eventData.startTime + " endTime = " + eventData.endTime)
                                messageHelper!!.showToastWithMargin(R.string.error_event_event_max_length, 1, 1, 0.2f)
                            }


                        }

                        Log.i(TAG, " End Time can't be less than current time; Setting end time = " + newEndTime)
                    } else {
                        if (maxEndTime < pickerDate.time) {
                            //if more than maxEndTime
                            val updatedMaxEndTime = now.timeInMillis + Timeouts.shortTimeout
                            if (updatedMaxEndTime < maxEndTime) {
                                messageHelper!!.showToastWithMargin(R.string.error_event_event_max_length, 1, 1, 0.2f)
                                newEndTime!!.time = maxEndTime
                                Log.i(TAG, " End Time can't be more than MAX time; Setting end time = $newEndTime")
                            } else {
                                messageHelper!!.showToastWithMargin(R.string.error_event_event_max_length, 1, 1, 0.2f)
                                Log.i(TAG, message + " startTime = " + eventData.startTime + "  endTime = " + eventData.endTime)
                                newEndTime = null
                            }
                        } else {
                            newEndTime!!.time = pickerDate.time
                        }
                    }
                }

                if (newEndTime != null) {
                    setPickedDateTime(R.id.field_end_time, newEndTime)
                }
                return
            }
            else -> Log.e(TAG, "DatePickerFragment - not supported exception; Undefined Date or Time button id = $clickedId")
        }
    }

    /**
     * Writes the formatted date into the matching field, clears its error mark and stores the date
     * in eventData.
     */
    private fun setPickedDateTime(clickedId: Int, pickerDate: Date) {
        when (clickedId) {
            R.id.field_start_time -> {
                setDateText(fieldStartTime, pickerDate)
                eventData.startTime = pickerDate
                return
            }
            R.id.field_end_time -> {
                setDateText(fieldEndTime, pickerDate)
                eventData.endTime = pickerDate
                return
            }
            else -> Log.e(TAG, "DatePickerFragment - not supported exception; Undefined Date or Time button id = $clickedId")
        }
    }

    /**
     * Error state is shown through isActivated, so it only takes effect when the view is a
     * CustomEditText at runtime.
     */
    private fun clearError(field: View) {
        if (field is CustomEditText) {
            field.isActivated = false
        }
    }

    private fun markError(field: View) {
        if (field is CustomEditText) {
            field.isActivated = true
        }
    }

    private fun setDateText(field: EditText?, pickerDate: Date) {
        val value = DateTimePickerDialog.formatDate(pickerDate)

        if (field != null) {
            field.setText(value)

            clearError(field)
        }
    }

    /**
     * Refills the shared list in place. The popup is shown, if it is not already showing, only
     * while a team field is focused, and it is refreshed with the new count.
     */
    override fun showTeams(teams: List<Team>) {
        this.teams.clear()
        this.teams.addAll(teams)

        val field = focusedField
        if (field != null) {
            val popup = teamPopup
            if (popup != null) {
                if (!popup.isShowing()) {
                    popup.show(context!!, field, CreateEventDetailsItemClickListener(popup, field, this), CreateEventDetailsClickListener(popup, field, this))
                }
                popup.refresh(this.teams.size)
            }
        }
    }

    override fun onHideScheduled() {

    }

    /**
     * Ends in the same success handling as addEventToLabel.
     */
    override fun removeEvent(event: Event) {
        addEventToLabel(event, null)
    }

    /**
     * Delete or end result: hides progress, shows an "ended" or "deleted" toast depending on
     * whether the event is live and playable, and closes the screen.
     */
    override fun addEventToLabel(event: Event, eventLabel: EventLabel?) {
        dismissProgress()

        val messageToast: Toast?

        if (EventsHelper.isLivePlayable(event)) {
            messageToast =
                messageHelper!!.makeToast(R.string.create_event_event_ended_successfully, 0, 0, 0.18f)
        } else {
            messageToast =
                messageHelper!!.makeToast(R.string.event_successfully_deleted_part1, 0, 0, 0.18f)
        }

        if (messageToast != null) {
            messageToast.show()
        }

        closeScreen()
    }

    /**
     * Update succeeded: resets eventCreator for every EventLabel value, shows a success toast and
     * closes the screen.
     */
    override fun onFinished() {
        for (eventLabel in EventLabel.values()) {
            eventCreator!!.reset(eventLabel)
        }
        dismissProgress()

        val messageToast = messageHelper!!.makeToast(R.string.create_event_event_updated_successfully, 0, 1, 0.2f)

        if (messageToast != null) {
            messageToast.show()
        }

        closeScreen()
    }

    /**
     * Create succeeded: same as onFinished, then it also starts NavigationActivity in a new task
     * with the old task cleared.
     */
    override fun onReady() {
        for (eventLabel in EventLabel.values()) {
            eventCreator!!.reset(eventLabel)
        }
        dismissProgress()

        val messageToast = messageHelper!!.makeToast(R.string.create_event_event_created_successfully, 0, 1, 0.2f)

        if (messageToast != null) {
            messageToast.show()
        }

        closeScreen()

        val intent = NavigationActivity.createIntent(context, 11)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * Stores the created team and sends analytics using the JSON saved by the logo picker. While
     * the task still reports images, it waits for the next callback. Otherwise it submits only
     * when no team is still marked for new creation; if one is, it shows an error toast.
     */
    override fun onTeamCreated(team: Team, label: TeamLabelType) {
        when (label) {
            TeamLabelType.HOME_TEAM_LABEL -> {
                eventData.firstTeam = team
                val trackedEvent: TrackedEvent = NewTeamCreated(team.name, team.id, TeamType.HOME_TYPE, eventData.tenant,
                    eventData.isCoaching, eventData.clubName)
                trackedEvent.sendToMixpanel(mixpanelAPI, MixpanelPropertyBuilder(exceptionLogger, localStatus.statusJson), true)
            }
            TeamLabelType.GUEST_TEAM_LABEL -> {
                eventData.secondTeam = team
                val trackedEvent: TrackedEvent = NewTeamCreated(team.name, team.id, TeamType.GUEST_TYPE, eventData.tenant,
                    eventData.isCoaching, eventData.clubName)
                trackedEvent.sendToMixpanel(mixpanelAPI, MixpanelPropertyBuilder(exceptionLogger, localStatus.extraJson), true)
            }
            else -> exceptionLogger.onException(IllegalStateException("Undefined team created. Undefined CreateTeam label = $label"))
        }

        val creationTask = teamCreationTask
        if (creationTask == null || !creationTask.hasImages()) {
            val firstTeam = eventData.firstTeam
            if (firstTeam == null || !firstTeam.newTeamCreation) {
                val secondTeam = eventData.secondTeam
                if (secondTeam == null || !secondTeam.newTeamCreation) {
                    submitEvent()
                    return
                }
            }
            Log.e(TAG, "Teams creation failed.")
            messageHelper?.showToast(R.string.create_event_team_creation_failed, 1, 0)
        }
    }

    /**
     * Marks the home field for the home label and the guest field for any other label, then hides
     * progress.
     */
    override fun onLabelReady(label: TeamLabelType) {
        if (label === TeamLabelType.HOME_TEAM_LABEL) {
            markError(fieldHomeTeam)
        } else {
            markError(fieldGuestTeam)
        }
        dismissProgress()
    }

    /**
     * Clears cached files and then finishes the host activity.
     */
    private fun closeScreen() {
        CacheFileHelper.clearCache(context, exceptionLogger)
        activity!!.finish()
    }

    override fun resolveFragmentTag(): String {
        return TAG
    }

    object DismissDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
    /**
     * The popup's plain click means "create new team", so no position is passed.
     */
    private class CreateEventDetailsClickListener(private val teamSuggestionPopup: TeamSuggestionPopup, private val teamNameEditText: CustomEditText, private val createEventDetailsFragment: CreateEventDetailsFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            createEventDetailsFragment.validateTeamSelection(teamSuggestionPopup)
        }
    }
    /**
     * A list item click passes its position, so the adapter's team is used.
     */
    private class CreateEventDetailsItemClickListener(private val teamSuggestionPopup: TeamSuggestionPopup, private val teamNameEditText: CustomEditText, private val createEventDetailsFragment: CreateEventDetailsFragment) : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            createEventDetailsFragment.validateTeamSelection(teamSuggestionPopup, position)
        }
    }
    /**
     * Wraps a callback as a Glide target that receives the loaded drawable.
     */
    private class DrawableTarget(private val callback:(Drawable) -> Unit) : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            callback?.run { invoke(resource) }
        }
    }

    companion object {

        private const val TAG = "CreateEventDetailsFrag"
        /**
         * The same key literal is used by CreateEventSportFragment, so both steps read their step
         * number the same way.
         */
        private const val ARG_CURRENT_STEP = "argument_current_step"
        private const val ARG_LOCAL_STATUS_INFO = "bundle_local_status_info"
        private const val SEPARATOR = " / "

        /**
         * Stores the step number in the arguments, and onCreate reads it into currentStep.
         */
        fun newInstance(step: Int): CreateEventDetailsFragment {
            val fragment = CreateEventDetailsFragment()
            val args = Bundle()
            args.putInt(ARG_CURRENT_STEP, step)
            fragment.arguments = args
            return fragment
        }
    }


}
