/*
 * Maps a sport and an event kind to a planned event length in milliseconds. Callers go through
 * durationFor, which replaces a null sport or event kind with OTHER (logging an error) and passes
 * both to durationForSport. That method picks a per-sport table class with a when on the sport and
 * asks it for the event kind's length; the three hockey variants share one table, and UNDEFINED or
 * unlisted sports fall back to the OTHER table. Each table is a fresh instance with no state that
 * returns fixed minute values converted through TimeUnit, so calls need no order and share only
 * the log tag.
 */
package tv.syvonex.coaching.ui.createEvent

import android.util.Log
import java.util.concurrent.TimeUnit
import tv.syvonex.coaching.core.presentation.model.EventType
import tv.syvonex.coaching.core.presentation.model.SportType

/**
 * Provide planed time for event
 */

object EventTimeProvider {

    /**
     * Log tag used by every error message in this object and its nested tables; it is the simple
     * name of the nested EventDuration class, not of EventTimeProvider.
     */
    private val TAG = EventDuration::class.java.simpleName

    /**
     * Both arguments may be null; each null is logged and replaced with OTHER, so with both null
     * the result comes from the OTHER table: 15 minutes, which is 900,000 ms.
     */
    fun durationFor(sportType: SportType?, eventType: EventType?): Long {
        // The shadowing val turns the nullable parameter into a non-null local for the rest of the
        // method; the run block logs before it yields the default.
        @Suppress("NAME_SHADOWING") val sportType = sportType ?: kotlin.run {
            Log.e(TAG, " Setting sportType by default -> OTHER")
            SportType.OTHER
        }

        // The event kind is defaulted before dispatch, so no table ever receives null.
        @Suppress("NAME_SHADOWING") val eventType = eventType ?: kotlin.run {
            Log.e(TAG, " Setting eventType by default -> OTHER")
            EventType.OTHER
        }

        return durationForSport(sportType, eventType)
    }

    /**
     * Returns the chosen table's value for the event kind. For example, SOCCER with GAME reaches
     * SoccerDuration and gets 105 minutes, which is 6,300,000 ms.
     */
    private fun durationForSport(sportType: SportType, eventType: EventType): Long {
        return when (sportType) {
            SportType.SOCCER -> SoccerDuration().durationMillis(eventType)
            SportType.HOCKEY -> HockeyDuration().durationMillis(eventType)
            SportType.BASKETBALL -> BasketballDuration().durationMillis(eventType)
            SportType.FUTSAL -> FutsalDuration().durationMillis(eventType)
            SportType.VOLLEYBALL -> VolleyballDuration().durationMillis(eventType)
            SportType.HANDBALL -> HandballDuration().durationMillis(eventType)
            // Field hockey and roller hockey have no table of their own and reuse the hockey
            // values: 90 minutes for a game and 60 for training.
            SportType.FIELD_HOCKEY -> HockeyDuration().durationMillis(eventType)
            SportType.ROLLER_HOCKEY -> HockeyDuration().durationMillis(eventType)
            SportType.RUGBY -> RugbyDuration().durationMillis(eventType)
            SportType.AMERICAN_FOOTBALL -> AmericanFootballDuration().durationMillis(eventType)
            SportType.GYMNASTIC -> GymnasticDuration().durationMillis(eventType)
            SportType.WRESTLING -> WrestlingDuration().durationMillis(eventType)
            SportType.SNOOKER -> SnookerDuration().durationMillis(eventType)
            SportType.LACROSSE -> LacrosseDuration().durationMillis(eventType)
            SportType.BEACH_VOLLEYBALL -> BeachVolleyballDuration().durationMillis(eventType)
            SportType.BASEBALL -> BaseballDuration().durationMillis(eventType)
            SportType.OTHER -> OtherDuration().durationMillis(eventType)
            // UNDEFINED gets the same 15 minute OTHER value as any unlisted sport, but it logs an
            // extra message first.
            SportType.UNDEFINED -> {
                Log.e(TAG, "Redesign app_v2; Feature not implemented Provide time for new types; SportType = 16843169")
                Log.e(TAG, " Undefined sportType = $sportType")
                OtherDuration().durationMillis(eventType)
            }
            else -> {
                Log.e(TAG, " Undefined sportType = $sportType")
                OtherDuration().durationMillis(eventType)
            }
        }
    }


    /**
     * A common base with no members. Each subclass declares its own durationMillis rather than
     * overriding one here, so a caller must hold the concrete class, as durationForSport does.
     */
    abstract class EventDuration

    /**
     * Soccer gives 105 minutes for a game, 60 for training and 15 for OTHER. Every sport table
     * below follows this shape: a when over the event kind, with a logged fallback for unlisted
     * kinds.
     */
    private class SoccerDuration()  : EventDuration()  {
        fun durationMillis (eventType: EventType): Long {
            return when (eventType) {
                EventType.GAME -> TimeUnit.MINUTES.toMillis(105)
                EventType.TRAINING -> TimeUnit.MINUTES.toMillis(60)
                EventType.OTHER -> TimeUnit.MINUTES.toMillis(15)
                else -> {
                    Log.e(TAG, " Undefined EventType = $eventType")
                    TimeUnit.MINUTES.toMillis(15)
                }
            }
        }
    }

    /**
     * Basketball training gets 90 minutes; every other sport table except baseball gives training
     * 60.
     */
    private class BasketballDuration() : EventDuration() {
        fun durationMillis (eventType: EventType): Long {
            return when (eventType) {
                EventType.GAME -> TimeUnit.MINUTES.toMillis(120)
                EventType.TRAINING -> TimeUnit.MINUTES.toMillis(90)
                EventType.OTHER -> TimeUnit.MINUTES.toMillis(15)
                else -> {
                    Log.e(TAG, " Undefined EventType = $eventType")
                    TimeUnit.MINUTES.toMillis(15)
                }
            }
        }
    }

    /**
     * The handball values are the same as HockeyDuration's: 90, 60 and 15 minutes.
     */
    private class HandballDuration() : EventDuration() {
        fun durationMillis (eventType: EventType): Long {
            return when (eventType) {
                EventType.GAME -> TimeUnit.MINUTES.toMillis(90)
                EventType.TRAINING -> TimeUnit.MINUTES.toMillis(60)
                EventType.OTHER -> TimeUnit.MINUTES.toMillis(15)
                else -> {
                    Log.e(TAG, " Undefined EventType = $eventType")
                    TimeUnit.MINUTES.toMillis(15)
                }
            }
        }
    }

    private class HockeyDuration() : EventDuration() {
        fun durationMillis (eventType: EventType): Long {
            return when (eventType) {
                EventType.GAME -> TimeUnit.MINUTES.toMillis(90)
                EventType.TRAINING -> TimeUnit.MINUTES.toMillis(60)
                EventType.OTHER -> TimeUnit.MINUTES.toMillis(15)
                else -> {
                    Log.e(TAG, " Undefined EventType = $eventType")
                    TimeUnit.MINUTES.toMillis(15)
                }
            }
        }
    }

    /**
     * Rugby gives a game 120 minutes, as basketball, American football, gymnastics and futsal do.
     */
    private class RugbyDuration() : EventDuration() {
        fun durationMillis (eventType: EventType): Long {
            return when (eventType) {
                EventType.GAME -> TimeUnit.MINUTES.toMillis(120)
                EventType.TRAINING -> TimeUnit.MINUTES.toMillis(60)
                EventType.OTHER -> TimeUnit.MINUTES.toMillis(15)
                else -> {
                    Log.e(TAG, " Undefined EventType = $eventType")
                    TimeUnit.MINUTES.toMillis(15)
                }
            }
        }
    }

    private class AmericanFootballDuration() : EventDuration() {
        fun durationMillis (eventType: EventType): Long {
            return when (eventType) {
                EventType.GAME -> TimeUnit.MINUTES.toMillis(120)
                EventType.TRAINING -> TimeUnit.MINUTES.toMillis(60)
                EventType.OTHER -> TimeUnit.MINUTES.toMillis(15)
                else -> {
                    Log.e(TAG, " Undefined EventType = $eventType")
                    TimeUnit.MINUTES.toMillis(15)
                }
            }
        }
    }

    private class GymnasticDuration() : EventDuration() {
        fun durationMillis (eventType: EventType): Long {
            return when (eventType) {
                EventType.GAME -> TimeUnit.MINUTES.toMillis(120)
                EventType.TRAINING -> TimeUnit.MINUTES.toMillis(60)
                EventType.OTHER -> TimeUnit.MINUTES.toMillis(15)
                else -> {
                    Log.e(TAG, " Undefined EventType = $eventType")
                    TimeUnit.MINUTES.toMillis(15)
                }
            }
        }
    }

    private class WrestlingDuration() : EventDuration() {
        fun durationMillis (eventType: EventType): Long {
            return when (eventType) {
                EventType.GAME -> TimeUnit.MINUTES.toMillis(90)
                EventType.TRAINING -> TimeUnit.MINUTES.toMillis(60)
                EventType.OTHER -> TimeUnit.MINUTES.toMillis(15)
                else -> {
                    Log.e(TAG, " Undefined EventType = $eventType")
                    TimeUnit.MINUTES.toMillis(15)
                }
            }
        }
    }

    private class FutsalDuration() : EventDuration() {
        fun durationMillis (eventType: EventType): Long {
            return when (eventType) {
                EventType.GAME -> TimeUnit.MINUTES.toMillis(120)
                EventType.TRAINING -> TimeUnit.MINUTES.toMillis(60)
                EventType.OTHER -> TimeUnit.MINUTES.toMillis(15)
                else -> {
                    Log.e(TAG, " Undefined EventType = $eventType")
                    TimeUnit.MINUTES.toMillis(15)
                }
            }
        }
    }

    private class VolleyballDuration() : EventDuration() {
        fun durationMillis (eventType: EventType): Long {
            return when (eventType) {
                EventType.GAME -> TimeUnit.MINUTES.toMillis(90)
                EventType.TRAINING -> TimeUnit.MINUTES.toMillis(60)
                EventType.OTHER -> TimeUnit.MINUTES.toMillis(15)
                else -> {
                    Log.e(TAG, " Undefined EventType = $eventType")
                    TimeUnit.MINUTES.toMillis(15)
                }
            }
        }
    }

    /**
     * Snooker gives all three named event kinds 60 minutes, yet an unlisted kind still falls back
     * to 15.
     */
    private class SnookerDuration() : EventDuration() {
        fun durationMillis (eventType: EventType): Long {
            return when (eventType) {
                EventType.GAME -> TimeUnit.MINUTES.toMillis(60)
                EventType.TRAINING -> TimeUnit.MINUTES.toMillis(60)
                EventType.OTHER -> TimeUnit.MINUTES.toMillis(60)
                else -> {
                    Log.e(TAG, " Undefined EventType = $eventType")
                    TimeUnit.MINUTES.toMillis(15)
                }
            }
        }
    }

    private class LacrosseDuration() : EventDuration() {
        fun durationMillis (eventType: EventType): Long {
            return when (eventType) {
                EventType.GAME -> TimeUnit.MINUTES.toMillis(90)
                EventType.TRAINING -> TimeUnit.MINUTES.toMillis(60)
                EventType.OTHER -> TimeUnit.MINUTES.toMillis(15)
                else -> {
                    Log.e(TAG, " Undefined EventType = $eventType")
                    TimeUnit.MINUTES.toMillis(15)
                }
            }
        }
    }

    private class BeachVolleyballDuration() : EventDuration() {
        fun durationMillis (eventType: EventType): Long {
            return when (eventType) {
                EventType.GAME -> TimeUnit.MINUTES.toMillis(90)
                EventType.TRAINING -> TimeUnit.MINUTES.toMillis(60)
                EventType.OTHER -> TimeUnit.MINUTES.toMillis(15)
                else -> {
                    Log.e(TAG, " Undefined EventType = $eventType")
                    TimeUnit.MINUTES.toMillis(15)
                }
            }
        }
    }

    /**
     * Baseball returns 180 minutes, 10,800,000 ms, for every event kind, including the logged
     * fallback.
     */
    private class BaseballDuration() : EventDuration() {
        fun durationMillis (eventType: EventType): Long {
            return when (eventType) {
                EventType.GAME -> TimeUnit.MINUTES.toMillis(180)
                EventType.TRAINING -> TimeUnit.MINUTES.toMillis(180)
                EventType.OTHER -> TimeUnit.MINUTES.toMillis(180)
                else -> {
                    Log.e(TAG, " Undefined EventType = $eventType")
                    TimeUnit.MINUTES.toMillis(180)
                }
            }
        }
    }

    /**
     * Returns 15 minutes (900,000 ms) whatever the event kind; the parameter is ignored, which the
     * suppression acknowledges.
     */
    private class OtherDuration() : EventDuration() {
        fun durationMillis (@Suppress("UNUSED_PARAMETER") eventType: EventType): Long {
            return TimeUnit.MINUTES.toMillis(15)
        }
    }
}
