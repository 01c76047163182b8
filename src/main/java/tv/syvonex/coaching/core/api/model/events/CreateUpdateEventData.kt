/*
 * Gathers the fields for creating or updating an event: name, payment, permission, start and end
 * times, connected system, club and a coaching flag. It also holds an optional GameInfo with
 * sport, event type, teams, scores and camera settings. Most fields can be set only through a
 * constructor, while system and gameInfo have public setters. Building from EventData always
 * yields a GameInfo, even when all of its values are null. The buildIfNotNull factory returns null
 * instead when every argument is null.
 */
package tv.syvonex.coaching.core.api.model.events

import java.util.Date

import tv.syvonex.coaching.core.presentation.model.EventData
import tv.syvonex.coaching.core.presentation.model.EventType
import tv.syvonex.coaching.core.presentation.model.Payment
import tv.syvonex.coaching.core.presentation.model.Permission
import tv.syvonex.coaching.core.presentation.model.SportType

class CreateUpdateEventData {

    /**
     * Defaults to true here and also in the value-based constructor's parameter, so both the empty
     * constructor and an omitted argument give true.
     */
    var isCoaching: Boolean = true
        private set

    var name: String? = null
        private set

    var payment: Payment? = null
        private set

    var permission: Permission? = null
        private set

    var endDateTime: Date? = null
        private set

    var startDateTime: Date? = null
        private set

    var system: ConnectedSystemData? = null

    var gameInfo: GameInfo? = null

    var clubId: String? = null
        private set

    class GameInfo(
            val autoProduction: Boolean?, val name: SportType?,
            val type: EventType?, val team1Id: String?, val team2Id: String?,
            val score1: Int?, val score2: Int?,
            val cameraAutoProduction: String?, val sendScore: Boolean?
    ) {

        /**
         * Requires the exact GameInfo class, then compares all nine constructor values and returns
         * false at the first mismatch.
         */
        override fun equals(obj: Any?): Boolean {
            if (obj == null || GameInfo::class.java != obj.javaClass) {
                return false
            }

            val check = obj as GameInfo?

            if (name != check!!.name) return false
            if (type != check.type) return false
            if (cameraAutoProduction != check.cameraAutoProduction) {
                return false
            }
            if (team1Id != check.team1Id) return false
            if (team2Id != check.team2Id) return false
            if (autoProduction != check.autoProduction) return false
            if (score1 != check.score1) return false
            if (score2 != check.score2) return false
            return sendScore == check.sendScore
        }

        companion object {
            fun buildIfNotNull(
                    autoProduction: Boolean?, name: SportType?,
                    type: EventType?, team1: String?, team2: String?,
                    firstTeamScore: Int?, secondTeamScore: Int?,
                    cameraType: String?, sendScore: Boolean?
            ): GameInfo? {
                // Example: nine null arguments return null, while sendScore = false with all other
                // arguments null returns a GameInfo, because false is not null.
                return if (autoProduction == null &&
                        name == null &&
                        type == null &&
                        team1 == null &&
                        team2 == null &&
                        firstTeamScore == null &&
                        secondTeamScore == null &&
                        cameraType == null &&
                        sendScore == null) {
                    null
                } else {
                    GameInfo(autoProduction, name, type, team1, team2,
                            firstTeamScore, secondTeamScore, cameraType, sendScore)
                }
            }

            /**
             * Always returns an instance, with sendScore set to false rather than null. Under
             * equals, it therefore differs from a GameInfo that buildIfNotNull makes from the same
             * cameraType with sendScore null.
             */
            fun withCameraTypeOnly(cameraType: String?): GameInfo {
                return GameInfo(null, null, null, null, null,
                        null, null, cameraType, false)
            }
        }
    }

    constructor() {}

    /**
     * isCoaching comes last and has a default, so callers may omit it.
     */
    constructor(name: String?, payment: Payment?, permission: Permission?,
                endDateTime: Date?, startDateTime: Date?, system: ConnectedSystemData?,
                gameInfo: GameInfo?, clubId: String?, isCoaching: Boolean = true) {
        this.name = name
        this.payment = payment
        this.permission = permission
        this.endDateTime = endDateTime
        this.startDateTime = startDateTime
        this.system = system
        this.gameInfo = gameInfo
        this.clubId = clubId
        this.isCoaching = isCoaching
    }

    constructor(data: EventData) {
        this.name = data.name
        this.payment = data.payment
        this.permission = data.permission
        this.endDateTime = data.endTime
        this.startDateTime = data.startTime
        this.system = data.system
        this.clubId = data.clubId
        this.isCoaching = data.isCoaching
        // Team ids are read through the safe calls firstTeam?.id and secondTeam?.id, so a missing
        // team gives a null id instead of throwing.
        this.gameInfo =
                GameInfo(data.isAutoProduction, data.sportType, data.eventType,
                        data.firstTeam?.id, data.secondTeam?.id, data.firstTeamScore,
                        data.secondTeamScore, data.cameraType, data.isShouldUpdateScore)
    }
}
