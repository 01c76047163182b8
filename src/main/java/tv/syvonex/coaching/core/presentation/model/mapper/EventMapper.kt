/*
 * Converts events between the presentation Event, the Realm-persisted EventModel, the server
 * EventEntity and the view-level EventData, and builds derived records for downloaded videos and
 * cut clips. Server data enters through the fromServerApi methods, stored models come back through
 * fromModel, and Event goes back to storage through fromEvent or toLoaded, while fromLocalToCut
 * derives a clip model from a stored one. Clip identity makes a round trip: fromModel writes the
 * clip number into uniqueId as "<clipNumber>cut<uniqueId>", and findEventModelKey parses that form
 * back to rebuild the clip key. The object keeps no state apart from the CUT_DIVIDER constant, so
 * its methods can be called in any order.
 */
package tv.syvonex.coaching.core.presentation.model.mapper

import com.syvonex.player.sdk.VideoMode
import io.realm.RealmList
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import tv.syvonex.coaching.core.api.model.events.ConnectedSystemData
import tv.syvonex.coaching.core.api.model.events.EventEntity
import tv.syvonex.coaching.core.api.model.events.EventLabelMapper
import tv.syvonex.coaching.core.api.model.events.EventsLabelStatus
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.entity.ClipModel
import tv.syvonex.coaching.core.entity.EventModel
import tv.syvonex.coaching.core.entity.HighlightModel
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.EventData
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.EventType
import tv.syvonex.coaching.core.presentation.model.Payment
import tv.syvonex.coaching.core.presentation.model.PaymentOption
import tv.syvonex.coaching.core.presentation.model.Permission
import tv.syvonex.coaching.core.presentation.model.SportType
import tv.syvonex.coaching.core.presentation.model.team.Team
import tv.syvonex.coaching.core.util.DownloadHelper

object EventMapper {
    /**
     * Separator that fromModel writes between the clip number and the id, and that parseClipNumber
     * and parseUniqueId search for. All three must use the same text, or clip keys rebuilt from an
     * Event stop matching the stored ones.
     */
    private const val CUT_DIVIDER = "cut"

    /**
     * Reduces the payment options to two values: SUPPOSE_TO_PAY and PAID both become PAYMENT_PAID,
     * and every other option becomes PAYMENT_FREE. fromEvent stores the result as a string, and
     * fromEventToData keeps the enum.
     */
    private fun getPayment(paymentOption: PaymentOption): Payment {
        return if (paymentOption == PaymentOption.SUPPOSE_TO_PAY || paymentOption == PaymentOption.PAID)
            Payment.PAYMENT_PAID
        else
            Payment.PAYMENT_FREE
    }

    // Clip ids have the form "<clipNumber>cut<uniqueId>"; -1 means the id is not a clip id.
    private fun parseClipNumber(event: Event): Long {
        // The search stops at the first divider. For "3cutabc" the index is 1, so the prefix "3"
        // gives 3. A prefix that is empty or not numeric, as in "cutabc", makes toLong throw
        // NumberFormatException.
        val dividerIndex = event.uniqueId.indexOf(CUT_DIVIDER)
        return if (dividerIndex != -1) {
            event.uniqueId.substring(0, dividerIndex).toLong()
        } else {
            -1L
        }
    }

    /**
     * Returns everything after the first divider, so "3cutabc" becomes "abc" (index 1 plus length
     * 3 gives 4). It is only called once parseClipNumber has found a divider, because with no
     * divider the arithmetic would start at index 2.
     */
    private fun parseUniqueId(event: Event): String {
        return event.uniqueId.substring(event.uniqueId.indexOf(CUT_DIVIDER) + CUT_DIVIDER.length)
    }

    /**
     * Rebuilds the storage key for an Event, checking three cases in order: clip id, then offline
     * event, then the plain key. For "3cutabc" it calls createClipKey(3, downloadType, label,
     * "abc"), which matches the key fromLocalToCut built from clipNumber 3 and uniqueId "abc". For
     * offline events it passes the stored int download type through DownloadHelper, because
     * createLocalKey takes the mode form that toLoaded uses.
     */
    fun findEventModelKey(event: Event): String {
        val clipNumber = parseClipNumber(event)
        return if (clipNumber != -1L) {
            EventModel.createClipKey(clipNumber, event.downloadType, event.eventLabel, parseUniqueId(event))
        } else if (EventsHelper.isOfflineEvent(event)) {
            EventModel.createLocalKey(event.eventLabel, event.uniqueId, DownloadHelper.getDownloadType(event.downloadType))
        } else {
            EventModel.createKey(event.eventLabel, event.uniqueId)
        }
    }

    /**
     * Copies an Event into a new EventModel for storage. The key is always the plain createKey
     * form, whatever the label or id shape. Download type, local paths and clip number are not
     * copied here.
     */
    fun fromEvent(event: Event): EventModel {
        val model = EventModel()
        model.uniqueId = event.uniqueId
        model.eventLabel = event.eventLabel.value
        model.key = EventModel.createKey(event.eventLabel, event.uniqueId)
        model.status = event.eventsLabelStatus.name
        model.startDate = event.startDate
        model.endDate = event.endDate
        model.downloadId = event.downloadId
        model.name = event.name
        model.permission = event.permission.getName()
        // The stored payment is the two-valued Payment text from getPayment, not the original
        // PaymentOption name.
        model.payment = getPayment(event.paymentOption).toString()
        model.clubId = event.clubId
        model.eventLogoUrl = event.eventLogoUrl
        model.hdUrl = event.hdUrl
        model.panoUrl = event.panoUrl
        model.highlightUrl = event.highlightUrl
        model.hdMp4Url = event.hdMp4Url
        model.panoMp4Url = event.panoMp4Url
        model.eventType = event.eventType.getName()
        model.sportType = event.sportType.getName()
        model.firstTeamId = event.firstTeam.id
        model.secondTeamId = event.secondTeam.id
        model.firstTeamName = event.firstTeam.name
        model.secondTeamName = event.secondTeam.name
        // Exclusivity is derived from the permission's text rather than copied from the Event.
        // fromServerApi applies the same "club" rule to the raw permission string.
        model.isExclusive = event.permission.toString() == "club"
        model.isFavorite = event.isFavorite
        model.isAutoProduction = event.isAutoProduction
        val connectedSystemData = event.connectedSystemData
        model.connectedSystemId = connectedSystemData.id
        model.connectedSystemName = connectedSystemData.name
        // Events with a demo label keep no backend id. The same rule is applied in
        // fromEventToData, fromModel and the server conversions.
        if (EventsHelper.isDemoLabel(event.eventLabel)) {
            model.mainBackEndId = null
        } else {
            model.mainBackEndId = event.mainBackEndId
        }
        model.isShowLogo = event.shouldShowLogo()
        model.media = MediaMapper.fromLocal(event.media)
        model.setFirstTeamScore(event.firstTeamScore)
        model.setSecondTeamScore(event.secondTeamScore)
        model.setHasAlreadySeenEditDialog(event.isHasAlreadySeenEditDialog)
        // Each highlight is converted into a fresh RealmList, and an Event with no highlights
        // still gets an empty list instead of none.
        val highlightModels: RealmList<HighlightModel> = RealmList()
        for (highlight in event.highlights) {
            highlightModels.add(HighlightMapper.fromEvent(highlight))
        }
        model.setHighlights(highlightModels)
        model.setCameraAutoProduction(event.cameraAutoProduction)
        model.thumbnailPath = event.thumbnailPath
        model.isCoaching = event.isCoaching
        return model
    }

    /**
     * Builds the view-level EventData snapshot from an Event, keeping enums as enums instead of
     * converting them to strings as fromEvent does.
     */
    fun fromEventToData(event: Event): EventData {
        val eventData = EventData()
        eventData.eventId = event.uniqueId
        eventData.startTime = event.startDate
        eventData.endTime = event.endDate
        eventData.name = event.name
        eventData.permission = event.permission
        eventData.payment = getPayment(event.paymentOption)
        eventData.eventLabel = event.eventLabel
        eventData.eventType = event.eventType
        eventData.sportType = event.sportType
        // The teams go through clone(), while connectedSystemData on the next lines is assigned as
        // the same object.
        eventData.firstTeam = event.firstTeam.clone()
        eventData.secondTeam = event.secondTeam.clone()
        eventData.isAutoProduction = event.isAutoProduction
        eventData.clubId = event.clubId
        eventData.system = event.connectedSystemData
        if (EventsHelper.isDemoLabel(event.eventLabel)) {
            eventData.mainBackEndId = null
        } else {
            eventData.mainBackEndId = event.mainBackEndId
        }
        eventData.firstTeamScore = event.firstTeamScore
        eventData.secondTeamScore = event.secondTeamScore
        eventData.cameraType = event.cameraAutoProduction
        eventData.status = event.eventsLabelStatus
        // Scores are marked for updating only when the label is a VOD label.
        eventData.isShouldUpdateScore = EventsHelper.isVodLabel(event.eventLabel)
        return eventData
    }

    /**
     * Derives a MY_CLIPS model for a cut taken from a stored event, with the cut file stored as
     * that event's local path for the chosen video mode. Both deltas are in timeUnit, and only
     * their difference matters.
     */
    fun fromLocalToCut(model: EventModel, cutName: String?, file: File, videoMode: VideoMode?,
                       startDelta: Long, endDelta: Long, cutDownloadId: Long, cutCounter: Long,
                       timeUnit: TimeUnit, downloadType: Int): EventModel {
        val vod = EventModel()
        val eventLabel = EventLabel.MY_CLIPS
        vod.uniqueId = model.uniqueId
        vod.eventLabel = eventLabel.value
        val startDate: Date = model.startDate
        // A new Date is created so that the clip does not share the source model's mutable Date
        // object.
        vod.startDate = Date(startDate.getTime())
        // The clip starts at the source start and lasts for the cut length. For example,
        // startDelta 10 and endDelta 40 in SECONDS give an end 30000 ms after the start.
        vod.endDate = Date(startDate.getTime() + timeUnit.toMillis(endDelta - startDelta))
        // The first cut keeps the plain name, and later cuts get the counter minus one as a
        // suffix, so counter 3 gives "name [2]".
        if (cutCounter != 1L) {
            vod.name = cutName + " [" + (cutCounter - 1) + "]"
        } else {
            vod.name = cutName
        }
        vod.permission = model.permission
        vod.payment = PaymentOption.FREE.toString()
        vod.clubId = model.clubId
        vod.eventLogoUrl = model.eventLogoUrl
        // The clip list is copied into a new RealmList rather than shared with the source model.
        if (model.clips != null) {
            val clips: RealmList<ClipModel?> = RealmList()
            clips.addAll(model.clips)
            vod.clips = clips
        }
        // Only the URL and local path of the cut's mode are set. Any mode other than HD, including
        // null, is stored as panoramic.
        if (videoMode == VideoMode.HD) {
            vod.hdUrl = model.hdUrl
            vod.hdLocalPath = file.absolutePath
        } else {
            vod.panoUrl = model.panoUrl
            vod.panoLocalPath = file.absolutePath
        }
        vod.downloadType = downloadType
        vod.eventType = model.eventType
        vod.sportType = model.sportType
        vod.firstTeamName = model.firstTeamName
        vod.secondTeamName = model.secondTeamName
        vod.firstTeamId = model.firstTeamId
        vod.secondTeamId = model.secondTeamId
        vod.firstTeamScore = model.firstTeamScore
        vod.secondTeamScore = model.secondTeamScore
        // Clips are always exclusive, free and not auto produced, whatever the source event had.
        vod.isExclusive = true
        vod.isAutoProduction = false
        vod.connectedSystemId = model.connectedSystemId
        vod.connectedSystemName = model.connectedSystemName
        vod.cutDownloadId = cutDownloadId
        // clipNumber must be non-zero for the round trip, because fromModel treats 0 as "not a
        // clip" and would then drop the "<n>cut" prefix that findEventModelKey relies on.
        vod.clipNumber = cutCounter
        vod.key = EventModel.createClipKey(vod.clipNumber, vod.downloadType, EventLabel.fromString(vod.eventLabel), vod.uniqueId)
        // Clips never carry a backend id, whatever the source label.
        vod.mainBackEndId = null
        vod.media = model.media
        vod.thumbnailPath = model.thumbnailPath
        return vod
    }

    /**
     * Turns a stored model back into an Event. A null model gives null.
     */
    fun fromModel(model: EventModel?): Event? {
        if (model == null) {
            return null
        }
        val event = Event()
        // clipNumber 0 marks an ordinary event. Otherwise the number is encoded into the id, so
        // clipNumber 3 with uniqueId "abc" becomes "3cutabc".
        if (model.clipNumber == 0L) {
            event.uniqueId = model.uniqueId
        } else {
            event.uniqueId = model.clipNumber.toString() + CUT_DIVIDER + model.uniqueId
        }
        event.downloadId = model.downloadId
        event.isDownloaded = model.isDownloaded
        // Labels, status, permission, payment and event and sport types are stored as strings and
        // parsed back through each enum's fromString.
        event.eventLabel = EventLabel.fromString(model.eventLabel)
        event.eventsLabelStatus = EventsLabelStatus.fromString(model.status)
        event.startDate = model.startDate
        event.endDate = model.endDate
        event.name = model.name
        event.permission = Permission.fromString(model.permission)
        event.paymentOption = PaymentOption.fromString(model.payment)
        event.isHasAlreadySeenEditDialog = model.isHasAlreadySeenEditDialog
        event.hdUrl = model.hdUrl
        event.panoUrl = model.panoUrl
        event.panoMp4Url = model.panoMp4Url
        event.hdMp4Url = model.hdMp4Url
        event.highlightUrl = model.highlightUrl
        event.clubId = model.clubId
        event.eventType = EventType.fromString(model.eventType)
        event.sportType = SportType.fromString(model.sportType)
        // Teams and the connected system are stored as flat id and name fields, and new objects
        // are built from them here.
        event.firstTeam = Team(model.firstTeamId, model.firstTeamName)
        event.secondTeam = Team(model.secondTeamId, model.secondTeamName)
        event.setIsExclusive(model.isExclusive)
        event.isAutoProduction = model.isAutoProduction
        event.isFavorite = model.isFavorite
        event.connectedSystemData = ConnectedSystemData(model.connectedSystemId, model.connectedSystemName)
        event.downloadType = model.downloadType
        event.panoLocalPath = model.panoLocalPath
        event.hdLocalPath = model.hdLocalPath
        event.highlightLocalPath = model.highlightLocalPath
        event.eventLogoUrl = model.eventLogoUrl
        if (EventsHelper.isDemoLabel(event.eventLabel)) {
            event.mainBackEndId = null
        } else {
            event.mainBackEndId = model.mainBackEndId
        }
        event.media = MediaMapper.fromModel(model.media)
        event.setShouldShowLogo(model.shouldShowLogo())
        event.firstTeamScore = model.getFirstTeamScore()
        event.secondTeamScore = model.getSecondTeamScore()
        // Each stored highlight is converted and appended to the Event's existing highlight list.
        for (highlightModel in model.getHighlights()) {
            event.highlights.add(HighlightMapper.fromModel(highlightModel))
        }
        event.cameraAutoProduction = model.getCameraAutoProduction()
        event.thumbnailPath = model.getThumbnailPath()
        event.setIsCoaching(model.isCoaching)
        return event
    }

    /**
     * Builds a storable model from a server entity under the label the caller supplies. Missing
     * attributes throw NullPointerException through the non-null assertion.
     */
    fun fromServerApi(datum: EventEntity, eventLabel: EventLabel): EventModel {
        val model = EventModel()

        model.uniqueId = datum.id

        model.eventLabel = eventLabel.value
        model.key = EventModel.createKey(eventLabel, datum.id)

        val attributes = datum.attributes
        model.startDate = attributes!!.startDateTime
        model.endDate = attributes.endDateTime
        model.name = attributes.name
        model.permission = attributes.permission
        model.payment = attributes.payment
        model.clubId = attributes.clubId
        model.eventLogoUrl = attributes.eventLogoUrl
        model.status = attributes.status
        // urls and gameInfo are optional here. When either is absent, the fields it would fill are
        // left as the new model has them.
        val urls = attributes.urls
        if (urls != null) {
            model.hdUrl = urls.hd
            model.panoUrl = urls.pano
            model.highlightUrl = urls.highlight
            model.hdMp4Url = urls.hdMP4
            model.panoMp4Url = urls.panoMP4
        }
        if (EventsHelper.isDemoLabel(eventLabel)) {
            model.mainBackEndId = null
        } else {
            model.mainBackEndId = attributes.mainBEId
        }

        val gameInfo = attributes.gameInfo
        if (gameInfo != null) {
            model.eventType = gameInfo.type
            model.sportType = gameInfo.name
            model.firstTeamId = gameInfo.team1Id
            model.secondTeamId = gameInfo.team2Id
            model.firstTeamName = gameInfo.team1
            model.secondTeamName = gameInfo.team2
            model.firstTeamScore = gameInfo.score1
            model.secondTeamScore = gameInfo.score2
            model.cameraAutoProduction = gameInfo.cameraAutoProduction
            model.isAutoProduction = gameInfo.isAutoProduction
        }

        model.isExclusive = (attributes.permission == "club")
        val system = attributes.system
        // When a system is present, both its id and its name must be non-null, or the assertions
        // throw.
        if (system != null) {
            val connectedSystemData = ConnectedSystemData(system.id!!, system.name!!)
            model.connectedSystemId = connectedSystemData.id
            model.connectedSystemName = connectedSystemData.name
        }
        model.media = MediaMapper.fromServerApi(attributes.media)
        val highlightModels: RealmList<HighlightModel> = RealmList()
        // A missing highlight list gives an empty RealmList.
        if (attributes.highlights != null) {
            for (datum1 in attributes.highlights!!) {
                highlightModels.add(HighlightMapper.fromServer(datum1))
            }
        }
        model.setHighlights(highlightModels)
        // The server reports whether the logo is hidden, so the value is inverted to get the show
        // flag.
        model.isShowLogo = !attributes.isPlayerLogoHidden
        model.isCoaching = attributes.isCoaching
        return model
    }

    /**
     * Builds an Event directly from a server entity under the given label. It is stricter than
     * fromServerApi: missing attributes throw IllegalStateException, and a missing gameInfo,
     * system or system name throws NullPointerException.
     */
    fun fromServerApiToEvent(datum: EventEntity, eventLabel: EventLabel): Event {
        val event = Event()

        event.uniqueId = datum.id
        event.eventLabel = eventLabel
        val attributes = datum.attributes ?: throw IllegalStateException("Attributes can not be null..")
        event.startDate = attributes.startDateTime
        event.endDate = attributes.endDateTime
        event.eventsLabelStatus = EventsLabelStatus.fromString(attributes.status)
        val gameInfo = attributes.gameInfo
        event.name = attributes.name
        event.permission = Permission.fromString(attributes.permission)
        event.paymentOption = PaymentOption.fromString(attributes.payment)
        event.clubId = attributes.clubId
        // streamType is copied only on the paths that convert straight to an Event. fromServerApi
        // does not store it.
        event.streamType = attributes.streamType
        event.eventLogoUrl = attributes.eventLogoUrl
        val urls = attributes.urls
        if (urls != null) {
            event.hdUrl = urls.hd
            event.panoUrl = urls.pano
            event.hdMp4Url = urls.hdMP4
            event.panoMp4Url = urls.panoMP4
            event.highlightUrl = urls.highlight
        }
        if (EventsHelper.isDemoLabel(eventLabel)) {
            event.mainBackEndId = null
        } else {
            event.mainBackEndId = attributes.mainBEId
        }
        event.eventType = EventType.fromString(gameInfo!!.type)
        event.sportType = SportType.fromString(gameInfo.name)
        event.firstTeam = Team(gameInfo.team1Id, gameInfo.team1)
        event.secondTeam = Team(gameInfo.team2Id, gameInfo.team2)
        event.firstTeamScore = gameInfo.score1
        event.secondTeamScore = gameInfo.score2
        event.cameraAutoProduction = gameInfo.cameraAutoProduction
        event.setIsExclusive(attributes.permission == "club")
        event.isAutoProduction = gameInfo.isAutoProduction
        val system = attributes.system!!
        // A missing system id becomes an empty string, while a missing name still throws.
        event.connectedSystemData = ConnectedSystemData(system.id ?: "", system.name!!)
        event.media = MediaMapper.fromServerApiToLocal(attributes.media)
        event.setShouldShowLogo(!attributes.isPlayerLogoHidden)
        event.setIsCoaching(attributes.isCoaching)
        if (attributes.highlights != null) {
            for (datum1 in attributes.highlights!!) {
                event.highlights.add(HighlightMapper.fromServerToEvent(datum1))
            }
        }
        return event
    }

    /**
     * Works like fromServerApiToEvent, except that the label is derived from the server status
     * through EventLabelMapper. The demo check below then uses that derived label.
     */
    fun fromServerApiToEventWithoutLabel(datum: EventEntity): Event {
        val event = Event()

        event.uniqueId = datum.id
        val attributes = datum.attributes ?: throw IllegalStateException("Attributes can not be null..")
        event.startDate = attributes.startDateTime
        event.endDate = attributes.endDateTime
        val status = EventsLabelStatus.fromString(attributes.status)
        event.eventsLabelStatus = status
        val eventLabel = EventLabelMapper.fromStatusToEventLabel(status)
        event.eventLabel = eventLabel
        val gameInfo = attributes.gameInfo
        event.name = attributes.name
        event.permission = Permission.fromString(attributes.permission)
        event.paymentOption = PaymentOption.fromString(attributes.payment)
        event.clubId = attributes.clubId
        event.streamType = attributes.streamType
        event.eventLogoUrl = attributes.eventLogoUrl
        val urls = attributes.urls
        if (urls != null) {
            event.hdUrl = urls.hd
            event.panoUrl = urls.pano
            event.hdMp4Url = urls.hdMP4
            event.panoMp4Url = urls.panoMP4
            event.highlightUrl = urls.highlight
        }
        if (EventsHelper.isDemoLabel(eventLabel)) {
            event.mainBackEndId = null
        } else {
            event.mainBackEndId = attributes.mainBEId
        }
        // gameInfo is required here, and a null value throws at this point, after the fields above
        // have already been set.
        event.eventType = EventType.fromString(gameInfo!!.type)
        event.sportType = SportType.fromString(gameInfo.name)
        event.firstTeam = Team(gameInfo.team1Id, gameInfo.team1)
        event.secondTeam = Team(gameInfo.team2Id, gameInfo.team2)
        event.firstTeamScore = gameInfo.score1
        event.secondTeamScore = gameInfo.score2
        event.cameraAutoProduction = gameInfo.cameraAutoProduction
        event.setIsExclusive(attributes.permission == "club")
        event.isAutoProduction = gameInfo.isAutoProduction
        val system = attributes.system!!
        event.connectedSystemData = ConnectedSystemData(system.id ?: "", system.name!!)
        event.media = MediaMapper.fromServerApiToLocal(attributes.media)
        event.setShouldShowLogo(!attributes.isPlayerLogoHidden)
        event.setIsCoaching(attributes.isCoaching)
        if (attributes.highlights != null) {
            for (datum1 in attributes.highlights!!) {
                event.highlights.add(HighlightMapper.fromServerToEvent(datum1))
            }
        }
        return event
    }

    /**
     * Builds the DOWNLOADED_VIDEOS record for an event saved to file. Its local key depends on the
     * video mode, so the same event downloaded in HD and in panoramic gets two separate keys.
     */
    fun toLoaded(event: Event, file: File, downloadId: Long, mode: VideoMode?): EventModel {
        val model = EventModel()
        model.downloadId = downloadId
        val eventLabel = EventLabel.DOWNLOADED_VIDEOS
        model.uniqueId = event.uniqueId
        model.eventLabel = eventLabel.value
        model.key = EventModel.createLocalKey(eventLabel, event.uniqueId, mode)
        // Status is stored through toString() here, while fromEvent uses the enum's name.
        model.status = event.eventsLabelStatus.toString()
        model.startDate = event.startDate
        model.endDate = event.endDate
        model.name = event.name
        model.permission = event.permission.getName()
        model.payment = PaymentOption.FREE.toString()
        model.clubId = event.clubId
        model.eventLogoUrl = event.eventLogoUrl
        // Download type: 0 = HD (also the fallback), 1 = panoramic, 2 = highlight
        val downloadType: Int
        // Each branch copies only the URLs for its mode, and the file path becomes that mode's
        // local path. A null or unlisted mode sets no URL or path and leaves download type 0.
        downloadType = when (mode) {
            VideoMode.HD -> {
                model.hdUrl = event.hdUrl
                model.hdLocalPath = file.absolutePath
                model.hdMp4Url = event.hdMp4Url
                0
            }
            VideoMode.PANORAMIC -> {
                model.panoUrl = event.panoUrl
                model.panoLocalPath = file.absolutePath
                model.panoMp4Url = event.panoMp4Url
                1
            }
            VideoMode.HIGHLIGHT -> {
                model.highlightUrl = event.highlightUrl
                model.highlightLocalPath = file.absolutePath
                2
            }
            else -> 0
        }
        model.downloadType = downloadType
        model.eventType = event.eventType.getName()
        model.sportType = event.sportType.getName()
        model.firstTeamName = event.firstTeam.name
        model.secondTeamName = event.secondTeam.name
        model.firstTeamId = event.firstTeam.id
        model.secondTeamId = event.secondTeam.id
        // Downloaded records are always exclusive and not auto produced, like cut clips.
        model.isExclusive = true
        model.isAutoProduction = false
        model.connectedSystemId = event.connectedSystemData.id
        model.connectedSystemName = event.connectedSystemData.name
        // The backend id is copied as it is, with no demo-label check.
        model.mainBackEndId = event.mainBackEndId
        model.media = MediaMapper.fromLocal(event.media)
        model.isShowLogo = event.shouldShowLogo()
        model.isCoaching = event.isCoaching
        val highlightModels: RealmList<HighlightModel> = RealmList()
        for (highlight in event.highlights) {
            highlightModels.add(HighlightMapper.fromEvent(highlight))
        }
        model.setHighlights(highlightModels)
        model.thumbnailPath = event.thumbnailPath
        return model
    }
}
