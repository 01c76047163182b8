/*
 * Hosts the video player for one event, demo event or personal clip passed in the launch intent,
 * and switches between a portrait layout with a side list and a landscape layout with only the
 * player. The player fragment is found by tag or created in applyConfiguration, which runs on
 * every start and configuration change, and configurePlayer wires completion, clip, screen-mode
 * and ready listeners plus ads for regular events. Analytics for regular events are held in
 * pendingEvents until onClubInfoFor supplies the club name, then flushed. Clips finished in the
 * player are queued and shown one at a time in an edit dialog, pausing playback while it is open
 * and resuming it afterwards. onStart must run applyConfiguration before analytics or clip
 * handling, because those steps read playerFragment.
 */
package tv.syvonex.coaching.ui.event

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syvonex.adsplayer.plugin.AdsPlugin
import com.syvonex.adsplayer.plugin.model.RepeatedAdTrigger
import com.syvonex.adsplayer.plugin.model.VideoAd
import com.syvonex.clipping.model.ClippingStatus
import com.syvonex.clipping.model.EventClip
import com.syvonex.core.auth.Auth
import com.syvonex.core.model.Failure
import com.syvonex.core.model.VideoMode
import com.syvonex.player.sdk.DefaultUserAnalyticsDataSource
import com.syvonex.player.sdk.UserType
import com.syvonex.playerui.ClipListener
import com.syvonex.playerui.CompletionListener
import com.syvonex.playerui.ModelChangeListener
import com.syvonex.playerui.PlayerFragment
import com.syvonex.playerui.PlayerFragmentFactory
import com.syvonex.playerui.ReadyListener
import com.syvonex.playerui.model.DefaultPlayerUIAnalyticsDataSource
import com.syvonex.playerui.model.EventItem
import com.syvonex.playerui.model.ScreenMode
import com.syvonex.playerui.model.SupportInformation
import com.syvonex.playerui.model.UiConfiguration
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import tv.syvonex.coaching.SyvonexApplication
import tv.syvonex.coaching.R
import tv.syvonex.coaching.ResourceIds
import tv.syvonex.coaching.core.analytics.MixpanelHelper
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.track
import tv.syvonex.coaching.core.api.model.clubs.ClubEntity
import tv.syvonex.coaching.core.entity.PlaylistModel
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.data.realm.UserRepository
import tv.syvonex.coaching.core.api.AnnouncementApi
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.PersonalClip
import tv.syvonex.coaching.core.presentation.model.UserRole
import tv.syvonex.coaching.core.presentation.model.ad.Ad
import tv.syvonex.coaching.core.util.ValidationUtils
import tv.syvonex.coaching.core.auth.AuthPresenter
import tv.syvonex.coaching.core.auth.AuthView
import tv.syvonex.coaching.core.view.clubinfo.ClubInfoPresenter
import tv.syvonex.coaching.core.view.clubinfo.ClubInfoView
import tv.syvonex.coaching.core.view.clubinfo.ClubListType
import tv.syvonex.coaching.core.view.prerolls.PrerollsView
import tv.syvonex.coaching.core.view.prerolls.VastPrerollsPresenter
import tv.syvonex.coaching.core.async.sources.StreamSource
import tv.syvonex.coaching.core.async.sources.StreamSourceCache
import tv.syvonex.coaching.ui.DownloadingActivity
import tv.syvonex.coaching.ui.ReadyCheck
import tv.syvonex.coaching.ui.ToolbarProvider
import tv.syvonex.coaching.ui.event.editclipdialog.EditClipDialogFragment
import tv.syvonex.coaching.ui.event.editclipdialog.EditClipListener
import tv.syvonex.coaching.ui.feed.BaseFeedListFragment
import tv.syvonex.coaching.ui.feed.SectionsListFragment
import tv.syvonex.coaching.ui.feed.clip.ClipsListFragment
import tv.syvonex.coaching.util.PlayerUiMapper

/**
 * Serves as the callback target for the auth presenter, the club info presenter and the sections
 * list, so their results arrive on this instance and change its analytics and player state.
 */
class EventActivity : DownloadingActivity(), ToolbarProvider, AuthView,
    SectionsListFragment.OnSectionActionListener, ClubInfoView<ClubListType> {

    /**
     * Read from the "navigation_menu_page" extra, or -1 if it is absent; it feeds page analytics,
     * and the value 4 forces landscape in onCreate.
     */
    private var navigationPage: Int = 0
    /**
     * Refreshed in applyConfiguration by looking up the "PlayerFragment" tag, so after a
     * recreation it points at the restored fragment; it stays null until the first onStart, and
     * every use goes through a null check.
     */
    private var playerFragment: PlayerFragment? = null
    /**
     * At most one presenter at a time: startMediaLoader destroys the previous one before creating
     * a new one, and onDestroy releases the last.
     */
    private var mediaLoader: AuthPresenter? = null

    /**
     * Non-null while an edit dialog is open; tryPlayNextClip shows nothing until the dialog's
     * onDestroy callback clears this, which keeps the clips to one dialog at a time.
     */
    private var editClipDialog: EditClipDialogFragment? = null
    private var toolbar: Toolbar? = null
    private var feedFragment: BaseFeedListFragment? = null
    private var adsRequest: VastPrerollsPresenter? = null
    private var adsPlugin: AdsPlugin? = null
    /**
     * Recorded when the edit dialog resumes and saved in the instance state, so playback restarts
     * after the dialog closes only if it was running before.
     */
    private var wasPlaying: Boolean = false
    /**
     * FIFO of finished clips waiting for the edit dialog; new clips go on the end, tryPlayNextClip
     * removes from the front, and the list survives recreation through the saved bundle.
     */
    private val clipQueue = ArrayList<EventClip>()
    /**
     * Starts true and only onClubInfoFor sets it false; while it is true, trackEvent holds back
     * non-clip events so they can get the club name added before they are sent.
     */
    private var analyticsDeferred: Boolean = true
    /**
     * Event names in the order they were tracked. The payloads are keyed by name, so a repeated
     * name keeps only its last payload; two deferred "EnteredLandscapeModePlayer" calls are both
     * sent, each with the second payload.
     */
    private val pendingEvents = LinkedList<String>()
    private val pendingObjects = HashMap<String, JSONObject>()
    /**
     * Base properties built in onCreate and used as the starting set for every later property
     * builder; onClubInfoFor adds "ClubName" to it.
     */
    private var analyticsProperties = JSONObject()
    /**
     * Stays true until the first landscape layout, which keeps the portrait entry event from being
     * tracked on the very first portrait layout.
     */
    private var initialLaunch: Boolean = true

    /**
     * Throws on first access if the "event" extra is missing or null; both intent factories still
     * put a null event in, after reporting it to Crashlytics.
     */
    private val event: Event by lazy {
        intent.getParcelableExtra<Event>("event")!!
    }

    private val layoutHelper = ImmersiveModeController()

    companion object {
        private val crashlytics by lazy { FirebaseCrashlytics.getInstance() }

        @JvmField
        var previewTag = "EventActivity_Preview"

        const val PLAYER_FRAGMENT_TAG = "PlayerFragment"

        // Builds the launch intent with the extras onCreate reads. A null event is only reported
        // as a non-fatal exception and the intent is still returned.
        fun createIntent(
            context: Context, event: Event?,
            index: Int,
            navigationMenuPage: Int,
            fromNotification: Boolean
        ): Intent {
            if (event == null) {
                crashlytics.recordException(IllegalStateException("Event should be not null"))
            }
            val intent = Intent(context, EventActivity::class.java)
            intent.putExtra("navigation_menu_page", navigationMenuPage)
            intent.putExtra("event", event)
            intent.putExtra("index", index)
            intent.putExtra("extra_redirected_from_notification", fromNotification)
            return intent
        }

        // Same extras as createIntent, except that the notification flag is replaced by
        // "extra_search_word".
        fun createSearchIntent(
            context: Context, event: Event?,
            index: Int,
            navigationMenuPage: Int,
            searchWord: String?
        ): Intent {
            if (event == null) {
                crashlytics.recordException(IllegalStateException("Event should be not null"))
            }
            val intent = Intent(context, EventActivity::class.java)
            intent.putExtra("navigation_menu_page", navigationMenuPage)
            intent.putExtra("event", event)
            intent.putExtra("index", index)
            intent.putExtra("extra_search_word", searchWord)
            return intent
        }
    }


    /**
     * Hides the side list and clears initialLaunch, so later switches back to portrait are
     * tracked. It then tracks "EnteredLandscapeModePlayer" with properties that depend on the
     * event kind: SportType and EventType for regular events, ClipType for clips. The call is held
     * back while club info is still loading.
     */
    private fun applyLandscapeLayout() {
        findViewById<View>(R.id.additional_items)!!.visibility = View.GONE
        initialLaunch = false
        val properties = MixpanelPropertyBuilder(router, analyticsProperties)

        if (!EventsHelper.isClipEvent(event)) {
            properties.putString(
                "SportType",
                event.sportType.toString()
            )

            properties.putString(
                "EventType", event.eventType.toString()
            )
        }

        if (EventsHelper.isClipEvent(event)) {
            properties.putEnum(
                "ClipType",
                MixpanelHelper.clipTypeFor(event.eventLabel)
            )
        }

        properties.putBoolean(
            "IsDownloaded",
            event.isDownloaded
        )

        properties.putBoolean(
            "IsCoaching",
            event.isCoaching
        )

        properties.putString(
            "VideoType",
            MixpanelHelper.getSourceType(event)
        )

        // Taken from the live network monitor when the layout is applied, not when the activity
        // was created.
        properties.putBoolean(
            "IsOffline",
            !component.getNetworkMonitor().isConnected
        )
        // Adds the page-view properties built from the navigation page and event label on top of
        // the event properties set above.
        properties.putAll(
            tv.syvonex.coaching.environment.MixpanelHelper(router).trackPageView(
                navigationPage,
                event.eventLabel
            )
        )

        trackEvent("EnteredLandscapeModePlayer", properties.getProperties(), event)
    }


    @Override
    override fun onComplete2() {

    }


    @Override
    override fun onClubInfo(clubEntity: ClubEntity?) {

    }

    /**
     * The order matters: deferral is turned off first so nothing new is queued, the player gets
     * its properties with the club name, and the name is added to analyticsProperties before the
     * flush so that pending payloads can be patched with it. If the name is null, "ClubName" stays
     * absent and the pending events are sent without it.
     */
    @Override
    override fun onClubInfoFor(clubEntity: ClubEntity?, obj: ClubListType?) {
        analyticsDeferred = false
        val clubName = clubEntity?.attributes?.name
        sendPlayerAnalytics(clubName)
        if (clubName != null) {
            analyticsProperties.put("ClubName", clubName)
        }
        flushPendingEvents(analyticsProperties)

    }

    @Override
    override fun onSectionSelected(sectionEventId: Long) {
        // Looks the player up by tag each time instead of using playerFragment; the cast assumes
        // the fragment under that tag is a PlayerFragment.
        supportFragmentManager.findFragmentByTag("PlayerFragment")?.apply {
            (this as PlayerFragment).seekTo(sectionEventId)
        }
    }

    @Override
    override fun onListChanged() {
        supportFragmentManager.findFragmentByTag("PlayerFragment")?.apply {
            (this as PlayerFragment).reset()
        }
    }

    /**
     * Properties
     */

    @Override
    override fun getToolbar(): Toolbar? = toolbar

    /**
     * Activity life cycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.let {
            // Only the navigation page is kept from the intent; the other extras are read here
            // without their values being stored.
            navigationPage = it.getIntExtra("navigation_menu_page", -1)
            it.getStringExtra("extra_search_word")
            it.getIntExtra("index", 0)
            it.getBooleanExtra("extra_redirected_from_notification", false)
            event.uniqueId
        }

        setContentView(R.layout.activity_event)

        val rootActivity = findViewById<View>(R.id.activity_root)
        // Attached to the whole activity root first; the page-4 branch below attaches it again to
        // the player frame's root view.
        layoutHelper.attach(this, rootActivity)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        // Builds the base analytics set: the event name under a key chosen by the event label,
        // plus the standard event properties. It is stored as analyticsProperties for the layout
        // and flush steps.
        val properties = MixpanelPropertyBuilder(router, analyticsProperties)

        properties.putString(
            MixpanelHelper.getEventNameKey(event.eventLabel),
            event.name
        )
        properties.putAll(MixpanelHelper.buildEventProperties(router, event))


        analyticsProperties = properties.getProperties()

        // For navigation page 4 the player opens in forced landscape; the !! assumes the player
        // frame is in the layout.
        if (navigationPage == 4) {
            (findViewById<View>(ResourceIds.playerFrame) as FrameLayout?)!!.run {
                layoutHelper.attach(this@EventActivity, this.rootView)
                layoutHelper.forceOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }
        }

        // If either stored token is empty, the auth presenter is started; its only result here is
        // onAuthenticated, which logs.
        if (ValidationUtils.isEmpty(Auth.instance.accessToken)
            || ValidationUtils.isEmpty(Auth.instance.refreshToken)
        ) {
            startMediaLoader()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the toolbar drops the reference that getToolbar hands out after the views are
        // gone.
        toolbar = null
        mediaLoader?.destroy()
        layoutHelper.detach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards permission results to the edit clip dialog, found by the same
        // "save_cut_clip_dialog" tag that showEditClipDialog uses, so a request made from the
        // dialog gets its answer.
        supportFragmentManager!!.findFragmentByTag("save_cut_clip_dialog")?.run {
            onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Runs after onStart and before onResume, so the restored clips are already in the queue when
     * onResume calls tryPlayNextClip.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        wasPlaying = savedInstanceState.getBoolean("bundle_was_playing", false)
        savedInstanceState.getParcelableArrayList<EventClip>("bundle_clips_list")?.also {
            // Appends rather than replaces; on a fresh instance the queue is empty, so the result
            // equals the saved list.
            clipQueue.addAll(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Gives queued clips, including ones restored from the saved state, a chance to open their
        // edit dialog as soon as the activity is visible.
        tryPlayNextClip()


    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the queue itself, so clips waiting for the dialog are not lost when the activity
        // is recreated.
        outState.putParcelableArrayList("bundle_clips_list", clipQueue)
        outState.putBoolean("bundle_was_playing", wasPlaying)
    }

    /**
     * applyConfiguration runs first because it sets playerFragment, which sendPlayerAnalytics
     * writes to. Clips send player properties right away with no club name; regular events wait
     * for club info, whose onClubInfoFor callback sends them and releases the deferred analytics.
     */
    override fun onStart() {
        super.onStart()
        applyConfiguration(resources.configuration)
        // A new presenter is created on each start; it is held only in this local variable.
        val clubInfoPresenter = ClubInfoPresenter(this, component)


        when {
            EventsHelper.isClipEvent(event) -> {
                sendPlayerAnalytics(null)
            }
            else -> {
                clubInfoPresenter.loadClubInfo(event.clubId, ClubListType(ClubListType.Kind.CLUB_INFO_SIGNAL_ERROR))
            }
        }


        bindEditClipListener(editClipDialog)
    }



    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Reapplied every time the window regains focus, so fullscreen and hidden navigation
            // come back after dialogs or other windows take focus.
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /**
     * Internal api and helpers
     */

    fun closeActivity() {
        finish()
    }


    /**
     * Finds the side list by tag and adds it only when it is missing, so repeated configuration
     * changes never stack duplicates. Clips get a ClipsListFragment for their clipId; other events
     * get a SectionsListFragment, and an existing sections list has its export cancelled each time
     * portrait is applied. commitAllowingStateLoss lets this run even after the state has been
     * saved.
     */
    private fun applyPortraitLayout() {
        if (EventsHelper.isClipEvent(event)) {
            feedFragment =
                supportFragmentManager.findFragmentByTag("ClipsListFragment") as ClipsListFragment?

            if (feedFragment == null) {
                val clip = event as PersonalClip?
                feedFragment = ClipsListFragment.newInstance(clip!!.clipId)
                supportFragmentManager.beginTransaction().run {
                    add(
                        R.id.additional_items, feedFragment!!,
                        "ClipsListFragment"
                    )
                    commitAllowingStateLoss()
                }
            }
        } else {
            val sectionsList =
                supportFragmentManager.findFragmentByTag("SectionsListFragment") as SectionsListFragment?
            sectionsList?.cancelExport()
            if (sectionsList == null) {
                val newSectionsList = SectionsListFragment.newInstance(event)
                supportFragmentManager.beginTransaction().run {
                    add(
                        R.id.additional_items,
                        newSectionsList, "SectionsListFragment"
                    )
                    commitAllowingStateLoss()
                }
            }
        }
        findViewById<View>(R.id.additional_items)!!.visibility = View.VISIBLE
        // Skipped on the first portrait layout; once a landscape layout has run, every portrait
        // switch tracks "EnteredPortraitModePlayer" with the same property rules as the landscape
        // event.
        if (!initialLaunch) {
            val properties = MixpanelPropertyBuilder(router, analyticsProperties)

            if (!EventsHelper.isClipEvent(event)) {
                properties.putString(
                    "SportType",
                    event.sportType.toString()
                )

                properties.putString(
                    "EventType", event.eventType.toString()
                )
            }

            if (EventsHelper.isClipEvent(event)) {
                properties.putEnum(
                    "ClipType",
                    MixpanelHelper.clipTypeFor(event.eventLabel)
                )
            }

            properties.putBoolean(
                "IsDownloaded",
                event.isDownloaded
            )

            properties.putBoolean(
                "IsCoaching",
                event.isCoaching
            )

            properties.putString(
                "VideoType",
                MixpanelHelper.getSourceType(event)
            )

            properties.putBoolean(
                "IsOffline",
                !component.getNetworkMonitor().isConnected
            )
            properties.putAll(
                tv.syvonex.coaching.environment.MixpanelHelper(router).trackPageView(
                    navigationPage,
                    event.eventLabel
                )
            )

            trackEvent("EnteredPortraitModePlayer", properties.getProperties(), event)
        }
    }

    /**
     * Shows the next queued clip only when every gate holds: a player exists, its isEnabled is
     * false, no edit dialog is open, the queue is not empty and the activity is not finishing. The
     * clip is removed from the front before the dialog is shown. It is called from onResume, the
     * dialog callbacks and the clip callbacks, so the queue drains one clip per closed dialog.
     */
    private fun tryPlayNextClip() {
        playerFragment?.let {
            if (!it.isEnabled) {
                if (editClipDialog == null) {
                    if (clipQueue.isNotEmpty()) {
                        if (!isFinishing) {
                            val clip = clipQueue.removeAt(0)
                            showEditClipDialog(clip)
                        }
                    }
                }
            }
        }
    }

    /**
     * Destroys the previous presenter before replacing it, so repeated calls, for example from
     * several failed clip requests, leave only one presenter running.
     */
    private fun startMediaLoader() {
        mediaLoader?.destroy()
        mediaLoader = AuthPresenter(
            component,
            this
        ).also { it.start() }
    }

    /**
     * Only logs; no player or analytics state changes when the token is refreshed.
     */
    override fun onAuthenticated() {
        Log.w("EventActivity", "Syvonex SDK token updated")
    }

    /**
     * Builds a string map for the player's own analytics, skipping null values. A clip gets at
     * most FeedPage, NavigationPage, IsCoaching and IsDownloaded; a regular event also gets
     * EventType, Permission and ClubName when the name is known. Nothing is sent while
     * playerFragment is null.
     */
    private fun sendPlayerAnalytics(clubName: String?) {
        val properties = HashMap<String, String>()

        properties.putIfNotNull(
            "FeedPage",
            tv.syvonex.coaching.environment.MixpanelHelper(router).getFeedPage(event.eventLabel)
        )

        properties.putIfNotNull(
            "NavigationPage",
            tv.syvonex.coaching.environment.MixpanelHelper(router).getNavigationPage(navigationPage)
        )

        properties.putIfNotNull(
            "IsCoaching",
            event.isCoaching.toString()
        )

        properties.putIfNotNull(
            "IsDownloaded",
            event.isDownloaded.toString()
        )

        if (!EventsHelper.isClipEvent(event)) {
            properties.putIfNotNull(
                "EventType",
                event.eventType.name
            )

            properties.putIfNotNull(
                "Permission",
                event.permission.name
            )

            properties.putIfNotNull("ClubName", clubName)

        }

        playerFragment?.setProperties(properties)
    }

    private fun MutableMap<String, String>.putIfNotNull(key: String, value: String?) {
        if (value != null) {
            put(key, value)
        }
    }

    /**
     * A null user or a null role falls back to the READONLY role string, which maps to Member;
     * only DEMO_USER maps to Free.
     */
    private fun userTypeFor(user: PlaylistModel?): UserType {
        return when (UserRole.fromString(user?.role ?: UserRole.READONLY.toString())) {
            UserRole.DEMO_USER -> UserType.Free
            else -> UserType.Member
        }
    }

    /**
     * Sends the parked events in their original order, first writing "ClubName" from the given
     * properties into each stored payload when that key is present. Names are polled until the
     * queue is empty and the payload map is cleared afterwards. trackEvent never parks clip
     * events, so for clips the queue stays empty and this path does not reach the throw.
     */
    private fun flushPendingEvents(analyticsProperties: JSONObject?) {
        if (pendingEvents.size > 0) {

            if (EventsHelper.isClipEvent(event)) {
                throw IllegalStateException("You shouldn't use this with clip")
            } else {
                while (pendingEvents.isNotEmpty()) {
                    val pendingEvent = pendingEvents.poll()
                    if (analyticsProperties != null) {
                        if (analyticsProperties.opt("ClubName") != null) {
                            val jObj = pendingObjects[pendingEvent]
                            if (jObj != null) {
                                jObj.put("ClubName", analyticsProperties["ClubName"]!!)
                            }
                        }
                    }
                    // An event parked without a payload is sent with a null object here, while the
                    // direct path in trackEvent drops events that have no payload.
                    tracker.track(pendingEvent, pendingObjects[pendingEvent])
                }
                pendingObjects.clear()
            }
        }
    }

    /**
     * For regular events, while club info is still loading, the name and payload are parked
     * instead of being sent. Clip events, and any event after onClubInfoFor, are tracked at once,
     * but only when they have a payload.
     */
    private fun trackEvent(eventName: String, jsonObject: JSONObject?, event: Event) {
        if (!EventsHelper.isClipEvent(event) && analyticsDeferred) {
            pendingEvents.add(eventName)
            if (jsonObject != null) {
                pendingObjects[eventName] = jsonObject
            }
            return
        }
        if (jsonObject != null) {
            track(tracker, eventName, jsonObject)
        }
    }

    override fun showError(message: String) {
        notifier.showTextWithMargin(message, 1, 1, 0.75f)
    }

    /**
     * If the fragment in the content container, where the player is added, implements ReadyCheck,
     * back only calls isReady and is consumed; otherwise the normal back handling runs.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        if (fragment != null && fragment is ReadyCheck) {
            fragment.isReady()
            return
        }
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs the same layout path as onStart, so a rotation handled in place swaps the side
        // list, action bar and player frame size just as a fresh start does.
        applyConfiguration(newConfig)

        toolbar?.setTitleTextAppearance(this, R.style.EventText)

    }

    /**
     * Fragment references are looked up again by tag because they may belong to a restored
     * fragment manager. A missing player is created, configured and added to the content
     * container; if creation throws IllegalArgumentException, the activity closes and the layout
     * step is skipped. Any orientation other than portrait takes the landscape branch, and the
     * player frame's layout params are rebuilt for the new configuration.
     */
    private fun applyConfiguration(configuration: Configuration) {
        supportFragmentManager?.run {
            playerFragment = findFragmentByTag("PlayerFragment") as PlayerFragment?
            editClipDialog = findFragmentByTag("save_cut_clip_dialog") as EditClipDialogFragment?
            bindEditClipListener(editClipDialog)
            if (playerFragment == null) {
                try {
                    val newPlayerFragment = createPlayerFragment(event)
                    configurePlayer(newPlayerFragment)
                    supportFragmentManager.beginTransaction().run {
                        add(R.id.content, newPlayerFragment, "PlayerFragment")
                        commitAllowingStateLoss()
                    }
                    playerFragment = newPlayerFragment
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    Log.e("EventActivity", e.message ?: "")
                    closeActivity()
                    return
                }
            } else {
                configurePlayer(playerFragment!!)
            }
        }



        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout()
            supportActionBar?.show()
        } else {
            supportActionBar?.hide()
            applyLandscapeLayout()
        }
        (findViewById<View>(ResourceIds.playerFrame) as FrameLayout?)?.layoutParams =
            LayoutParamsFactory.linearParams(
                this,
                configuration
            )
    }

    /**
     * Checks in order: personal clips first, then demo events, then everything else as a regular
     * event.
     */
    private fun createPlayerFragment(event: Event): PlayerFragment {
        val streams = StreamSourceCache(event)
        return when {
            event is PersonalClip -> return createClipPlayerFragment(event)
            EventsHelper.isDemoEvent(event) -> return createDemoPlayerFragment(streams, event)
            else -> return createEventPlayerFragment(streams, event)
        }
    }

    /**
     * Builds the player item from the event's HD, panoramic and highlight streams, each turned
     * into a MediaStore content URI when the file is indexed and otherwise used as its parsed
     * path. It then attaches user, tenant, club and system data for the player's analytics.
     * Downloaded events, by label or by flag, get clipping disabled.
     */
    private fun createEventPlayerFragment(
        streams: StreamSourceCache,
        event: Event
    ): PlayerFragment {
        // Event properties
        val status = PlayerUiMapper.toPlayerStatus(event.eventLabel, event.eventsLabelStatus)
        val sportType = PlayerUiMapper.toSportType(event.sportType)
        val roomId = event.mainBackEndId
        val startDate = event.startDate
        val endDate = event.endDate
        val highlightVideoMode = streams.getSource(com.syvonex.player.sdk.VideoMode.HIGHLIGHT)
        val highlightUri = resolveUri(highlightVideoMode)
        val hdVideoMode = streams.getSource(com.syvonex.player.sdk.VideoMode.HD)
        val hdUri = resolveUri(hdVideoMode)
        val panoVideoMode = streams.getSource(com.syvonex.player.sdk.VideoMode.PANORAMIC)
        val panoUri = resolveUri(panoVideoMode)
        val eventItem = EventItem(
            roomId,
            sportType,
            startDate,
            endDate,
            status,
            hdUri,
            panoUri,
            highlightUri,
            event.name
        )
        val supportInformation = SupportInformation(
            component.getAppPreferences().isFullMessage,
            true,
            true
        )
        // Looks for the club name in the user's clubs first, with the last match winning, and
        // searches adminClubs only when nothing matched. With clubs A and B and the event in B,
        // the name is B's and adminClubs is not searched.
        val user = UserRepository(realm).user
        var clubName: String? = null
        user?.clubs?.forEach {
            if (event.clubId == it.clubId) {
                clubName = it.name
            }
        }
        if (clubName == null && user != null) {
            user.adminClubs?.forEach {
                if (event.clubId == it.clubId) {
                    clubName = it.name
                }
            }
        }
        Log.d("EventActivity", " userData: user = 1.1.1 git_sha = ")


        val builder = DefaultPlayerUIAnalyticsDataSource.Builder()
        builder.userData(
            DefaultUserAnalyticsDataSource(
                user?.id,
                userTypeFor(user)
            )

        )

        builder.tenant(SyvonexApplication.getInstance().authToken)
        builder.clubId(event.clubId)
        builder.clubName(clubName)
        builder.systemId(event.connectedSystemData?.id)
        builder.systemName(event.connectedSystemData?.name)

        val userData = builder.build()
        return if (event.eventLabel === EventLabel.DOWNLOADED_VIDEOS || event.isDownloaded) {
            PlayerFragmentFactory.instance.createEventFragment(
                eventItem,
                userData,
                UiConfiguration(enableClipping = false),
                supportInformation
            )
        } else {
            PlayerFragmentFactory.instance.createEventFragment(
                eventItem,
                userData,
                UiConfiguration(),
                supportInformation
            )
        }
    }

    /**
     * Same as the regular event player, except that a missing backend id becomes "demoNoId",
     * clipping is always disabled, and configurePlayer skips ads for demo events.
     */
    private fun createDemoPlayerFragment(
        streams: StreamSourceCache,
        event: Event
    ): PlayerFragment {
        // Event properties
        val status = PlayerUiMapper.toPlayerStatus(event.eventLabel, event.eventsLabelStatus)
        val sportType = PlayerUiMapper.toSportType(event.sportType)
        val roomId = event.mainBackEndId ?: "demoNoId"
        val startDate = event.startDate
        val endDate = event.endDate
        val highlightVideoMode = streams.getSource(com.syvonex.player.sdk.VideoMode.HIGHLIGHT)
        val highlightUri = resolveUri(highlightVideoMode)
        val hdVideoMode = streams.getSource(com.syvonex.player.sdk.VideoMode.HD)
        val hdUri = resolveUri(hdVideoMode)
        val panoVideoMode = streams.getSource(com.syvonex.player.sdk.VideoMode.PANORAMIC)
        val panoUri = resolveUri(panoVideoMode)
        val eventItem = EventItem(
            roomId,
            sportType,
            startDate,
            endDate,
            status,
            hdUri,
            panoUri,
            highlightUri,
            event.name
        )
        val supportInformation = SupportInformation(
            component.getAppPreferences().isFullMessage,
            true,
            true
        )
        val user = UserRepository(realm).user
        var clubName: String? = null
        user?.clubs?.forEach {
            if (event.clubId == it.clubId) {
                clubName = it.name
            }
        }
        if (clubName == null && user != null) {
            user.adminClubs?.forEach {
                if (event.clubId == it.clubId) {
                    clubName = it.name
                }
            }
        }
        val builder = DefaultPlayerUIAnalyticsDataSource.Builder()
        builder.userData(
            DefaultUserAnalyticsDataSource(
                user?.id,
                userTypeFor(user)
            )

        )

        builder.tenant(SyvonexApplication.getInstance().authToken)
        builder.clubId(event.clubId)
        builder.clubName(clubName)
        builder.systemId(event.connectedSystemData?.id)
        builder.systemName(event.connectedSystemData?.name)

        val userData = builder.build()

        return PlayerFragmentFactory.instance.createEventFragment(
            eventItem,
            userData,
            UiConfiguration(enableClipping = false),
            supportInformation
        )

    }

    /**
     * Wraps the personal clip in an EventClip for the clip player: the clip's id goes into title,
     * its name into url, and its offsets become start and end times. The HD file is resolved
     * through MediaStore. The third SupportInformation flag is false here, while both event
     * builders pass true.
     */
    private fun createClipPlayerFragment(clip: PersonalClip): PlayerFragment {
        val hdEvent = EventClip().apply {
            eventId = clip.uniqueId
            videoMode = VideoMode.HD
            title = clip.clipId
            url = clip.name
            date = clip.createdAt
            startTime = clip.startOffset!!.toLong()
            endTime = clip.endOffset!!.toLong()
            fileName = findMediaStoreUri(clip.hdUrl).toString()
            imageUrl = clip.thumbnailPath
            status = ClippingStatus.CREATED
        }

        val supportInformation = SupportInformation(
            component.getAppPreferences().isFullMessage,
            true,
            false
        )

        Log.d(
            "EventActivity", " hdEvent = ${hdEvent.fileName}"
        )

        val user = UserRepository(realm).user
        val builder = DefaultPlayerUIAnalyticsDataSource.Builder()
        builder.userData(
            DefaultUserAnalyticsDataSource(
                user?.id,
                userTypeFor(user)
            )
        )

        builder.tenant(SyvonexApplication.getInstance().authToken)
        builder.clubId(clip.clubId)

        val userData = builder.build()

        return PlayerFragmentFactory.instance.createClipFragment(
            hdEvent,
            userData,
            supportInformation
        )
    }

    private fun resolveUri(source: StreamSource?): Uri? {
        return findMediaStoreUri(source?.url)
    }

    /**
     * Looks for an indexed video whose DATA column matches the path and, if one is found, returns
     * its content URI. With no % in the argument, LIKE compares the whole stored path. When there
     * is no cursor, no row or any other exception, control reaches the fallback and the raw path
     * is parsed; a remote https URL, for example, finds no row, getLong throws, and the parsed
     * https URI is returned.
     */
    private fun findMediaStoreUri(path: String?): Uri? {
        if (path == null) return null

        try {
            val cursor: Cursor? = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Video.Media._ID),        // projection
                MediaStore.Video.Media.DATA + " LIKE ?",    // selection
                arrayOf(path),                              // selectionArgs
                null
            )

            cursor?.moveToFirst()

            val columnIndex: Int? = cursor?.getColumnIndex(MediaStore.Video.Media._ID)
            val id: Long? = columnIndex?.let { cursor.getLong(it) }



            cursor?.close()

            val contentUri: Uri =
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id!!)

            Log.d("EventActivity", "Android Media API contentUri = $contentUri")
            return contentUri

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Uri.parse(path)
    }

    /**
     * Links the edit dialog to playback and the clip queue: resuming the dialog records and pauses
     * playback, and closing it resumes playback, clears editClipDialog and offers the next queued
     * clip.
     */
    private val editClipListener = object : EditClipListener {
        override fun onClipChanged(clip: EventClip) {
            tryPlayNextClip()
        }

        override fun onDestroy() {
            // Playback restarts only if it was running when the dialog resumed and the activity is
            // not closing.
            if (wasPlaying && !isFinishing) {
                playerFragment?.play()
            }
            // Must be cleared before tryPlayNextClip, because that method shows nothing while a
            // dialog reference exists.
            editClipDialog = null
            tryPlayNextClip()
        }

        override fun onResume() {
            playerFragment?.let {
                wasPlaying = it.isPlaying
                playerFragment?.pause()
            }

        }
    }

    /**
     * Shows the dialog only when the activity is not finishing and the fragment state has not been
     * saved; otherwise it only logs. The tag "save_cut_clip_dialog" is also how applyConfiguration
     * and the permission forwarding find this dialog.
     */
    private fun showEditClipDialog(clip: EventClip) {
        if (!isFinishing) {
            val dialog = EditClipDialogFragment.newInstance(clip)

            if (!supportFragmentManager.isStateSaved) {
                bindEditClipListener(editClipDialog)
                dialog.setClipEventListener(editClipListener)
                dialog.show(supportFragmentManager, "save_cut_clip_dialog")
                editClipDialog = dialog
            } else {
                Log.e("EventActivity", "Can't show EditClipDialogFragment; State already saved")
            }
        }
    }

    private fun bindEditClipListener(dialog: EditClipDialogFragment?) {
        if (dialog != null) {
            dialog.setClipEventListener(editClipListener)
        }
    }

    /**
     * Handles clip creation events from the player: a closed clip is queued for editing, and every
     * callback, failures included, offers the next queued clip so the queue keeps moving.
     */
    private val clipCreationListener = object : ClipListener {
        override fun onClipOpened(clip: EventClip) {
            Log.w("EventActivity", "clipCreationStarted clip = $clip")
            notifier.showText("Clip creation started", 0, 1)
            tryPlayNextClip()
        }

        override fun onClipClosed(clip: EventClip) {
            Log.d("EventActivity", "clippingFinished clip = $clip")
            notifier.showText("Clip creation finished", 0, 1)
            clipQueue.add(clip)
            tryPlayNextClip()
        }

        override fun onFailure(failure: Failure) {
            failure.rawException.printStackTrace()
            Log.e("EventActivity", "failedToRequestClipCreation clip = $failure")
            // HTTP failures show the server's message, and the two listed error codes restart the
            // auth presenter; any other failure shows a generic clipping error.
            if (failure is Failure.HttpFailure) {
                notifier.showText(failure.apiError.message, 1, 1)
                Log.e(
                    "EventActivity", "failedToRequestClipCreation errorCode = " +
                            failure.apiError.code
                )

                val httpFailure = failure as Failure.HttpFailure
                when (httpFailure.apiError.code) {
                    2016, 2011 -> {
                        startMediaLoader()
                    }
                }
            } else {
                notifier.showToast(R.string.error_cut_clipping, 1, 1)
            }
            tryPlayNextClip()
        }
    }

    /**
     * Wires the player to this activity: completion closes it, the fullscreen screen mode forces
     * landscape while any other mode forces portrait, and the ready signal is routed to
     * onBackPressed. Ads are set up once, for regular events only.
     */
    private fun configurePlayer(player: PlayerFragment) {
        player.run {
            setTitle(event.name)
            addCompletionListener(playerListener)
            addClipListener(clipCreationListener)
            addModelListener(object : ModelChangeListener {
                override fun onModelChanged(screenMode: ScreenMode) {
                    if (screenMode == ScreenMode.MAKE_FULLSCREEN) {
                        layoutHelper.forceOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    } else {
                        layoutHelper.forceOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    }
                }

            })
            addOnReadyListener(object : ReadyListener {
                override fun onReady() {
                    this@EventActivity.onBackPressed()
                }
            })


        }
        if (event !is PersonalClip && !EventsHelper.isDemoEvent(event)) {
            // adsPlugin is set inside initAds, so later configurePlayer calls after a rotation do
            // not create a second plugin.
            if (adsPlugin == null) {
                initAds(player)
            }
        }

    }

    /**
     * Receives the preroll results; with a null list, or before adsPlugin exists, no ad is added.
     */
    private val adsListener: PrerollsView = object : PrerollsView {
        override fun onError(message: String) {
            Log.e("EventActivity", message)
        }

        override fun onAds(ads: List<Ad>?) {
            Log.e("EventActivity", "ad size = " + ads?.size)
            ads?.run {
                // Only the first ad in the list is queued, if there is one. It repeats every 3
                // minutes, which is 180000 ms.
                val ad = firstOrNull()

                ad?.run {
                    adsPlugin?.run {
                        addAd(
                            VideoAd(
                                ad.url,
                                RepeatedAdTrigger(TimeUnit.MINUTES.toMillis(3))
                            )

                        )
                    }
                }

            }


        }
    }

    /**
     * The plugin is created and tied to the activity lifecycle before the announcement API is
     * built. If building the service or presenter throws IllegalArgumentException, the plugin
     * stays without ads, and since adsPlugin is already set, no retry happens.
     */
    private fun initAds(player: PlayerFragment) {
        if ((event !is PersonalClip && !EventsHelper.isDemoEvent(event))) {
            adsPlugin = AdsPlugin.create(this, player)
            lifecycle.addObserver(adsPlugin!!.lifecycleObserver)
            try {
                val announcementApi = component.getApiClientFactory().createSecureServiceWithGson(
                    component.getApiHelper(),
                    AnnouncementApi::class.java,
                    component.getTokenStore().getAccessToken(),
                    GsonHolder.getGson()
                )

                // Requests the ads for this event's uniqueId; the results arrive through
                // adsListener.onAds.
                adsRequest = VastPrerollsPresenter(adsListener, announcementApi, event.uniqueId)
                adsRequest!!.start()
            } catch (e: IllegalArgumentException) {
                Log.w("EventActivity", "runAdsPlugin: ", e)
            }

        }
    }

    init {
        // Sample clip, not used further
        val sampleClip = EventClip().apply {
            title = "5d1e027cd52a7b0010a16959"
            url = "android_controller_drills"
            date = Date("Thu Jul 04 16:43:24 GMT+0300 2019")
            startTime = 2400L
            endTime = 2430L
            fileName = "https://media.example/clubs/users/000000000000000000000001/clips/5d1e027cd52a7b0010a16959/ea6f72dd-c64d-40be-bba8-254fef19a05d.m3u8"
            imageUrl = "https://media.example/clubs/users/000000000000000000000001/clips/5d1e027cd52a7b0010a16959/scene0.png"
            status = ClippingStatus.CREATED
            eventId = "5d1cc022aff8de65973a2137"
            videoMode = VideoMode.HD
        }
    }

    /**
     * When the player reports completion, the activity finishes.
     */
    private val playerListener = object : CompletionListener {
        override fun onComplete() {
            Log.w("EventActivity", "onFinishRequested")
            closeActivity()
        }
    }


}
