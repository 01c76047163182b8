/*
 * Builds and looks up ActionType entries, each pairing a TagType with a title string resource and
 * an icon drawable id created through ActionType.FACTORY. findActionType fills one shared cache on
 * its first call by running every adder in a fixed order. It then scans that cache for the
 * requested tag type and, when nothing matches, falls back to a freshly created undefined entry.
 * addActionsForSport and the public add methods let callers append one sport's entries, or the
 * general ones, to a list they own; they mutate it in place and return the same list.
 * getTaggingLine and getValueOrUnset are pure lookups on the tag type that single out the card
 * types and, in the second case, the rugby penalty try. The cache is filled under a lock and
 * published through a volatile field, so a reader sees either no cache or a complete one.
 */
package com.syvonex.playerui.presentation.tagging

import android.content.Context
import android.util.Log
import com.syvonex.core.model.SportType2
import com.syvonex.playerui.DrawableIds
import com.syvonex.playerui.R
import com.syvonex.tagging.model.TagType
import java.util.LinkedList

/**
 * A Kotlin object, so the cache field and unsetValue exist once and are shared by every caller of
 * these methods, from any thread.
 */
object ActionTypeFactory {

    /**
     * The -1 that getValueOrUnset hands back instead of the caller's value for card and
     * penalty-try types. It is private, so callers only ever meet it as a return value and must be
     * ready for a negative result there.
     */
    private val unsetValue = -1

    /**
     * Null until the first findActionType call finishes building, and never reset afterwards, so
     * the list and every entry in it live as long as the object. The volatile write lets threads
     * that read outside the lock see the finished list. Entries are shared instances: a change to
     * one, such as its isChecked flag, is seen by every later caller that finds it.
     */
    @Volatile
    private var actionTypes: MutableList<ActionType>? = null

    // Builds the cache of all known action types once, then looks the given type up in it
    fun findActionType(context: Context, type: TagType): ActionType {
        // Fast path: once the list has been published, callers only read the volatile field and
        // never take the lock.
        if(null==actionTypes) {
            // Locks on the object's class so that only one thread at a time can run the build
            // below.
            synchronized(ActionTypeFactory::class.java) {
                // Second check inside the lock. A thread that waited while another one built the
                // list finds the field set here and skips the build, so the adders run at most
                // once for the cache.
                if(null==actionTypes) {
                    // This list is only appended to and iterated front to back, never indexed.
                    // Filled as a local first and published to the field only once it is complete.
                    val actionTypes = LinkedList<ActionType>()
                    addGeneralStartEndActions(context, actionTypes!!)
                    addGeneralActions(context, actionTypes!!)
                    addSoccerActions(context, actionTypes!!)
                    addBasketballActions(context, actionTypes!!)
                    addHandballActions(context, actionTypes!!)
                    addRugbyActions(context, actionTypes!!)
                    addVolleyballActions(context, actionTypes!!)
                    addBeachVolleyballActions(context, actionTypes!!)
                    addFootballActions(context, actionTypes!!)
                    addHockeyActions(context, actionTypes!!)
                    addRollerHockeyActions(context, actionTypes!!)
                    addFieldHockeyActions(context, actionTypes!!)
                    addWrestlingActions(context, actionTypes!!)
                    addGymnasticActions(context, actionTypes!!)
                    addFutsalActions(context, actionTypes!!)
                    addLacrosseActions(context, actionTypes!!)
                    addBaseballActions(context, actionTypes!!)
                    addSnookerActions(context, actionTypes!!)
                    addOtherActions(context, actionTypes!!)
                    addPlayerNumberAction(context, actionTypes!!)
                    // Publish step: the field goes from null to the complete list in one volatile
                    // write, after every add above has run. A reader on the fast path therefore
                    // never sees a partly filled list.
                    this.actionTypes = actionTypes
                }
            }
        }
        // Linear scan from the front, returning the cached instance itself on the first equal
        // TagType. The cost grows with the number of cached entries, but the list is built only
        // once.
        for (action: ActionType in actionTypes!!) {
            if (action.type == type) {
                return action
            }
        }
        // Reached for any TagType that none of the adders above put in the cache. A new ActionType
        // is created on every such call, from the current call's context, with the undefined title
        // and 0 in the icon-id position. It is not added to the cache, so repeated lookups of the
        // same unknown type return distinct objects.
        return ActionType.FACTORY.create(type, context, R.string.syvonex_player_tagging_action_undefined_titleId, 0)
    }

    /**
     * Appends only the chosen sport's entries to the caller's list and returns that same list, so
     * the call can be chained. It does not add start, end, general or player-number entries; a
     * caller that wants those must call the public adders as well. Example: with a list already
     * holding the four general entries, SportType2.SNOOKER appends wow, snooker and foul, leaving
     * seven entries.
     */
    fun addActionsForSport(context: Context, sportType: SportType2, list: MutableList<ActionType>): MutableList<ActionType> {
        // Each branch calls a private adder that returns Unit, so the when is used only for its
        // effect on the list.
        when (sportType) {
            SportType2.SOCCER -> addSoccerActions(context, list)
            SportType2.BASKETBALL -> addBasketballActions(context, list)
            SportType2.FUTSAL -> addFutsalActions(context, list)
            SportType2.HANDBALL -> addHandballActions(context, list)
            SportType2.RUGBY -> addRugbyActions(context, list)
            SportType2.VOLLEYBALL -> addVolleyballActions(context, list)
            SportType2.BEACH_VOLLEYBALL -> addBeachVolleyballActions(context, list)
            SportType2.AMERICAN_FOOTBALL -> addFootballActions(context, list)
            SportType2.HOCKEY -> addHockeyActions(context, list)
            SportType2.FIELD_HOCKEY -> addFieldHockeyActions(context, list)
            SportType2.ROLLER_HOCKEY -> addRollerHockeyActions(context, list)
            SportType2.WRESTLING -> addWrestlingActions(context, list)
            SportType2.GYMNASTIC -> addGymnasticActions(context, list)
            SportType2.LACROSSE -> addLacrosseActions(context, list)
            SportType2.BASEBALL -> addBaseballActions(context, list)
            SportType2.SNOOKER -> addSnookerActions(context, list)
            SportType2.OTHER -> addOtherActions(context, list)
            else -> Log.w("ActionTypeFactory", "getWhiteForType: Cannot find for type:$sportType")
        }
        // Any SportType2 value without a branch above only logs a warning, so the list comes back
        // exactly as it was passed in; an empty list stays empty.
        return list
    }

    /**
     * Appends the single PLAYER_NUMBER entry, which in the cache is the last one scanned. Like the
     * start and end entries, and unlike the per-sport adders, it passes a fifth argument, an extra
     * string resource, to ActionType.FACTORY.create.
     */
    fun addPlayerNumberAction(context: Context, list: MutableList<ActionType>): MutableList<ActionType> {
        list.add(ActionType.FACTORY.create(TagType.PLAYER_NUMBER, context,
            R.string.syvonex_player_tagging_action_name_player_number,
            DrawableIds.syvonex_player_icv_player_number,
            R.string.syvonex_player_tagging_action_player_number_text
        ))
        return list
    }

    /**
     * Appends start and then end, in that order, each with an extra string resource as a fifth
     * argument. Only the start entry has isChecked set to true here; the end entry keeps whatever
     * value ActionType.FACTORY gives it. Because findActionType caches these instances, the start
     * entry it returns began with the flag set.
     */
    fun addGeneralStartEndActions(context: Context, list: MutableList<ActionType>): MutableList<ActionType> {
        val startGameAction = ActionType.FACTORY.create(
            TagType.GENERAL_START,
            context,
            R.string.syvonex_player_tagging_action_name_start_game,
            DrawableIds.syvonex_player_icv_tag_start_game,
            R.string.syvonex_player_tagging_action_name_start_game_text
        )
        // Set after create and before the add, so the flag is already true when the entry first
        // appears in any list.
        startGameAction.isChecked = true

        val endGameAction = ActionType.FACTORY.create(
            TagType.GENERAL_END,
            context,
            R.string.syvonex_player_tagging_action_name_end_game,
            DrawableIds.syvonex_player_icv_tag_end_game,
            R.string.syvonex_player_tagging_action_name_end_game_text
        )
        // Start is appended before end, so in the cache the start entry is the first one scanned.
        list.add(startGameAction)
        list.add(endGameAction)
        return list
    }

    /**
     * Appends four entries in the order good, bad, mark, drill, each from the four-argument create
     * with no extra string resource, and returns the same list for chaining. The cache holds these
     * right after start and end.
     */
    fun addGeneralActions(context: Context, list: MutableList<ActionType>): MutableList<ActionType> {
        list.add(ActionType.FACTORY.create(TagType.GENERAL_GOOD, context,
            R.string.syvonex_player_tagging_action_name_general_good, DrawableIds.syvonex_player_icv_general_good))
        list.add(ActionType.FACTORY.create(TagType.GENERAL_BAD, context,
            R.string.syvonex_player_tagging_action_name_general_bad, DrawableIds.syvonex_player_icv_general_bad))

        list.add(ActionType.FACTORY.create(TagType.GENERAL_MARK, context,
            R.string.syvonex_player_tagging_action_name_general_mark, DrawableIds.syvonex_player_icv_general_mark))
        list.add(ActionType.FACTORY.create(TagType.GENERAL_DRILL, context,
            R.string.syvonex_player_tagging_action_name_general_drill, DrawableIds.syvonex_player_icv_general_drill))
        return list
    }

    /**
     * Appends twelve soccer entries. Its yellow-card and red-card types are among those that
     * getTaggingLine gives a coloured line and that getValueOrUnset maps to -1. The card icons
     * here are also used by handball and futsal.
     */
    private fun addSoccerActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.SOCCER_GOAL, context,
            R.string.syvonex_player_tagging_action_name_goal, DrawableIds.syvonex_player_icv_soccer_goal))
        list.add(ActionType.FACTORY.create(TagType.SOCCER_PENALTY, context,
            R.string.syvonex_player_tagging_action_name_penalty, DrawableIds.syvonex_player_icv_soccer_penalty))
        list.add(ActionType.FACTORY.create(TagType.SOCCER_SHOT_ON_TARGET, context,
            R.string.syvonex_player_tagging_action_name_shot_on_target, DrawableIds.syvonex_player_icv_soccer_shot_on_target))
        // SOCCER_YELLOWCARD and the red card below are matched by name in both getTaggingLine and
        // getValueOrUnset, so renaming either TagType means updating those lookups too.
        list.add(ActionType.FACTORY.create(TagType.SOCCER_YELLOWCARD, context,
            R.string.syvonex_player_tagging_action_name_yellow_card, DrawableIds.syvonex_player_icv_yellow_card))
        list.add(ActionType.FACTORY.create(TagType.SOCCER_REDCARD, context,
            R.string.syvonex_player_tagging_action_name_red_card, DrawableIds.syvonex_player_icv_red_card))
        list.add(ActionType.FACTORY.create(TagType.SOCCER_FOUL, context,
            R.string.syvonex_player_tagging_action_name_foul, DrawableIds.syvonex_player_icv_soccer_foul))
        list.add(ActionType.FACTORY.create(TagType.SOCCER_CORNER_KICK, context,
            R.string.syvonex_player_tagging_action_name_corner_kick, DrawableIds.syvonex_player_icv_soccer_corner_kick))
        list.add(ActionType.FACTORY.create(TagType.SOCCER_SHOT, context,
            R.string.syvonex_player_tagging_action_name_shot, DrawableIds.syvonex_player_icv_soccer_shot))
        list.add(ActionType.FACTORY.create(TagType.SOCCER_FREE_KICK, context,
            R.string.syvonex_player_tagging_action_name_free_kick, DrawableIds.syvonex_player_icv_soccer_free_kick))
        list.add(ActionType.FACTORY.create(TagType.SOCCER_HEADER, context,
            R.string.syvonex_player_tagging_action_name_header, DrawableIds.syvonex_player_icv_soccer_header))
        list.add(ActionType.FACTORY.create(TagType.SOCCER_SAVE, context,
            R.string.syvonex_player_tagging_action_name_save, DrawableIds.syvonex_player_icv_soccer_save))
        // Each sport's substitution entry uses the same string and icon; only the TagType differs,
        // which is all findActionType compares, so the entries stay distinguishable.
        list.add(ActionType.FACTORY.create(TagType.SOCCER_SUBSTITUTION, context,
            R.string.syvonex_player_tagging_action_name_substitution, DrawableIds.syvonex_player_icv_substitution_tag))
    }

    /**
     * Appends nine basketball entries. None of these tag types appear in getTaggingLine or
     * getValueOrUnset, so they all get the default line and keep the caller's value.
     */
    private fun addBasketballActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.BASKETBALL_MOMENTYM, context,
            R.string.syvonex_player_tagging_action_name_momentum, DrawableIds.syvonex_player_icv_basketball_momentum))
        list.add(ActionType.FACTORY.create(TagType.BASKETBALL_DUNK, context,
            R.string.syvonex_player_tagging_action_name_dunk, DrawableIds.syvonex_player_icv_basketball_dunk))
        list.add(ActionType.FACTORY.create(TagType.BASKETBALL_ALLEY_OOP, context,
            R.string.syvonex_player_tagging_action_name_alley_oop, DrawableIds.syvonex_player_icv_basketball_alley_oop))
        list.add(ActionType.FACTORY.create(TagType.BASKETBALL_ASSIST, context,
            R.string.syvonex_player_tagging_action_name_assists, DrawableIds.syvonex_player_icv_basketball_assists))
        list.add(ActionType.FACTORY.create(TagType.BASKETBALL_THREE_POINT, context,
            R.string.syvonex_player_tagging_action_name_three_point, DrawableIds.syvonex_player_icv_backetball_three_point))
        list.add(ActionType.FACTORY.create(TagType.BASKETBALL_MONEY_TIME, context,
            R.string.syvonex_player_tagging_action_name_money_time, DrawableIds.syvonex_player_icv_backetball_money_time))
        list.add(ActionType.FACTORY.create(TagType.BASKETBALL_BIG_PLAY, context,
            R.string.syvonex_player_tagging_action_name_big_play, DrawableIds.syvonex_player_icv_basketball_big_play))
        list.add(ActionType.FACTORY.create(TagType.BASKETBALL_BLOCK, context,
            R.string.syvonex_player_tagging_action_name_block, DrawableIds.syvonex_player_icv_basketball_block_2))
        list.add(ActionType.FACTORY.create(TagType.BASKETBALL_SUBSTITUTION, context,
            R.string.syvonex_player_tagging_action_name_substitution, DrawableIds.syvonex_player_icv_substitution_tag))
    }

    /**
     * Appends nine handball entries, adding red card before yellow, the reverse of soccer; this
     * order only changes where they sit in the list. HANDBALL_RED_CARD and HANDBALL_YELLOW_CARD
     * are special cases in both lookups at the end of the object.
     */
    private fun addHandballActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.HANDBALL_GOAL, context,
            R.string.syvonex_player_tagging_action_name_goal, DrawableIds.syvonex_player_icv_handball_goal))
        list.add(ActionType.FACTORY.create(TagType.HANDBALL_SHOT_ON_GOAL, context,
            R.string.syvonex_player_tagging_action_name_shot_on_goal, DrawableIds.syvonex_player_icv_handball_shot_on_goal))
        list.add(ActionType.FACTORY.create(TagType.HANDBALL_SAVE, context,
            R.string.syvonex_player_tagging_action_name_save, DrawableIds.syvonex_player_icv_handball_save))
        list.add(ActionType.FACTORY.create(TagType.HANDBALL_FOUL, context,
            R.string.syvonex_player_tagging_action_name_foul, DrawableIds.syvonex_player_icv_handball_foul))
        list.add(ActionType.FACTORY.create(TagType.HANDBALL_RED_CARD, context,
            R.string.syvonex_player_tagging_action_name_red_card, DrawableIds.syvonex_player_icv_red_card))
        list.add(ActionType.FACTORY.create(TagType.HANDBALL_YELLOW_CARD, context,
            R.string.syvonex_player_tagging_action_name_yellow_card, DrawableIds.syvonex_player_icv_yellow_card))
        list.add(ActionType.FACTORY.create(TagType.HANDBALL_SUSPESION, context,
            R.string.syvonex_player_tagging_action_name_suspension, DrawableIds.syvonex_player_icv_handball_suspension))
        list.add(ActionType.FACTORY.create(TagType.HANDBALL_PENALTY_SHOT, context,
            R.string.syvonex_player_tagging_action_name_penalty_shot, DrawableIds.syvonex_player_icv_handball_penalty))
        list.add(ActionType.FACTORY.create(TagType.HANDBALL_SUBSTITUTION, context,
            R.string.syvonex_player_tagging_action_name_substitution, DrawableIds.syvonex_player_icv_substitution_tag))
    }

    /**
     * Appends nine rugby entries. None of them get a coloured line in getTaggingLine.
     */
    private fun addRugbyActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.RUGBY_BREAK_DOWN, context,
            R.string.syvonex_player_tagging_action_name_break_down, DrawableIds.syvonex_player_icv_rugby_breakdown))
        list.add(ActionType.FACTORY.create(TagType.RUGBY_CONVERSION, context,
            R.string.syvonex_player_tagging_action_name_conversion, DrawableIds.syvonex_player_icv_rugby_conversion))
        list.add(ActionType.FACTORY.create(TagType.RUGBY_DROP_GOAL, context,
            R.string.syvonex_player_tagging_action_name_drop_goal, DrawableIds.syvonex_player_icv_rugby_drop_goal))
        list.add(ActionType.FACTORY.create(TagType.RUGBY_GARRY_OWEN, context,
            R.string.syvonex_player_tagging_action_name_garry_owen, DrawableIds.syvonex_player_icv_rugby_garry_owen))
        list.add(ActionType.FACTORY.create(TagType.RUGBY_GRUBBER, context,
            R.string.syvonex_player_tagging_action_name_grubber, DrawableIds.syvonex_player_icv_rugby_grubber))
        list.add(ActionType.FACTORY.create(TagType.RUGBY_KNOCK_ON, context,
            R.string.syvonex_player_tagging_action_name_knock_on, DrawableIds.syvonex_player_icv_rugby_knock_on))
        list.add(ActionType.FACTORY.create(TagType.RUGBY_MAUL, context,
            R.string.syvonex_player_tagging_action_name_maul, DrawableIds.syvonex_player_icv_rugby_maul))
        // RUGBY_PENALTY_TRY is the only non-card type that getValueOrUnset replaces with -1, while
        // getTaggingLine still gives it the default line.
        list.add(ActionType.FACTORY.create(TagType.RUGBY_PENALTY_TRY, context,
            R.string.syvonex_player_tagging_action_name_penalty_try, DrawableIds.syvonex_player_icv_rugby_penalty_try))
        list.add(ActionType.FACTORY.create(TagType.RUGBY_SUBSTITUTION, context,
            R.string.syvonex_player_tagging_action_name_substitution, DrawableIds.syvonex_player_icv_substitution_tag))
    }

    /**
     * Appends eleven volleyball entries, ending with the shared substitution entry.
     */
    private fun addVolleyballActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.VOLLEYBALL_FREE_BALL, context,
            R.string.syvonex_player_tagging_action_name_free_ball, DrawableIds.syvonex_player_icv_volleyball_free_ball))
        list.add(ActionType.FACTORY.create(TagType.VOLLEYBALL_SIDE_OUT, context,
            R.string.syvonex_player_tagging_action_name_side_out, DrawableIds.syvonex_player_icv_volleyball_side_out))
        list.add(ActionType.FACTORY.create(TagType.VOLLEYBALL_SPIKE, context,
            R.string.syvonex_player_tagging_action_name_spike, DrawableIds.syvonex_player_icv_volleyball_spike))
        list.add(ActionType.FACTORY.create(TagType.VOLLEYBALL_DIG, context,
            R.string.syvonex_player_tagging_action_name_dig, DrawableIds.syvonex_player_icv_volleyball_dig))
        list.add(ActionType.FACTORY.create(TagType.VOLLEYBALL_DOUBLE, context,
            R.string.syvonex_player_tagging_action_name_double, DrawableIds.syvonex_player_icv_volleyball_double))
        list.add(ActionType.FACTORY.create(TagType.VOLLEYBALL_MISHIT, context,
            R.string.syvonex_player_tagging_action_name_mishit, DrawableIds.syvonex_player_icv_volleyball_mishit))
        list.add(ActionType.FACTORY.create(TagType.VOLLEYBALL_SHANK, context,
            R.string.syvonex_player_tagging_action_name_shank, DrawableIds.syvonex_player_icv_volleyball_shank))
        list.add(ActionType.FACTORY.create(TagType.VOLLEYBALL_SERVE, context,
            R.string.syvonex_player_tagging_action_name_serve, DrawableIds.syvonex_player_icv_volleyball_serve))
        list.add(ActionType.FACTORY.create(TagType.VOLLEYBALL_SET_POINT, context,
            R.string.syvonex_player_tagging_action_name_set_point, DrawableIds.syvonex_player_icv_volleyball_set_point))
        list.add(ActionType.FACTORY.create(TagType.VOLLEYBALL_MATCH_POINT, context,
            R.string.syvonex_player_tagging_action_name_match_point, DrawableIds.syvonex_player_icv_volleyball_match_point))
        list.add(ActionType.FACTORY.create(TagType.VOLLEYBALL_SUBSTITUTION, context,
            R.string.syvonex_player_tagging_action_name_substitution, DrawableIds.syvonex_player_icv_substitution_tag))
    }

    /**
     * Mirrors the volleyball adder entry for entry, with eleven entries that use the same strings
     * and icons. Only the BEACH_VOLLEYBALL_ tag types differ, so a lookup by TagType returns the
     * beach entry rather than the indoor one.
     */
    private fun addBeachVolleyballActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.BEACH_VOLLEYBALL_FREE_BALL, context,
            R.string.syvonex_player_tagging_action_name_free_ball, DrawableIds.syvonex_player_icv_volleyball_free_ball))
        list.add(ActionType.FACTORY.create(TagType.BEACH_VOLLEYBALL_SIDE_OUT, context,
            R.string.syvonex_player_tagging_action_name_side_out, DrawableIds.syvonex_player_icv_volleyball_side_out))
        list.add(ActionType.FACTORY.create(TagType.BEACH_VOLLEYBALL_SPIKE, context,
            R.string.syvonex_player_tagging_action_name_spike, DrawableIds.syvonex_player_icv_volleyball_spike))
        list.add(ActionType.FACTORY.create(TagType.BEACH_VOLLEYBALL_DIG, context,
            R.string.syvonex_player_tagging_action_name_dig, DrawableIds.syvonex_player_icv_volleyball_dig))
        list.add(ActionType.FACTORY.create(TagType.BEACH_VOLLEYBALL_DOUBLE, context,
            R.string.syvonex_player_tagging_action_name_double, DrawableIds.syvonex_player_icv_volleyball_double))
        list.add(ActionType.FACTORY.create(TagType.BEACH_VOLLEYBALL_MISHIT, context,
            R.string.syvonex_player_tagging_action_name_mishit, DrawableIds.syvonex_player_icv_volleyball_mishit))
        list.add(ActionType.FACTORY.create(TagType.BEACH_VOLLEYBALL_SHANK, context,
            R.string.syvonex_player_tagging_action_name_shank, DrawableIds.syvonex_player_icv_volleyball_shank))
        list.add(ActionType.FACTORY.create(TagType.BEACH_VOLLEYBALL_SERVE, context,
            R.string.syvonex_player_tagging_action_name_serve, DrawableIds.syvonex_player_icv_volleyball_serve))
        list.add(ActionType.FACTORY.create(TagType.BEACH_VOLLEYBALL_SET_POINT, context,
            R.string.syvonex_player_tagging_action_name_set_point, DrawableIds.syvonex_player_icv_volleyball_set_point))
        list.add(ActionType.FACTORY.create(TagType.BEACH_VOLLEYBALL_MATCH_POINT, context,
            R.string.syvonex_player_tagging_action_name_match_point, DrawableIds.syvonex_player_icv_volleyball_match_point))
        list.add(ActionType.FACTORY.create(TagType.BEACH_VOLLEYBALL_SUBSTITUTION, context,
            R.string.syvonex_player_tagging_action_name_substitution, DrawableIds.syvonex_player_icv_substitution_tag))
    }

    /**
     * Appends nine entries, reached through addActionsForSport only for
     * SportType2.AMERICAN_FOOTBALL.
     */
    private fun addFootballActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.FOOTBALL_TOUCH_DOWN, context,
            R.string.syvonex_player_tagging_action_name_touchdown, DrawableIds.syvonex_player_icv_football_touchdown))
        list.add(ActionType.FACTORY.create(TagType.FOOTBALL_FIELD_GOAL, context,
            R.string.syvonex_player_tagging_action_name_field_goal, DrawableIds.syvonex_player_icv_football_field_goal))
        list.add(ActionType.FACTORY.create(TagType.FOOTBALL_BIG_CATCH, context,
            R.string.syvonex_player_tagging_action_name_big_catch, DrawableIds.syvonex_player_icv_football_big_catch))
        list.add(ActionType.FACTORY.create(TagType.FOOTBALL_BIG_RUN, context,
            R.string.syvonex_player_tagging_action_name_big_run, DrawableIds.syvonex_player_icv_football_big_run))
        list.add(ActionType.FACTORY.create(TagType.FOOTBALL_BIG_HIT, context,
            R.string.syvonex_player_tagging_action_name_big_hit, DrawableIds.syvonex_player_icv_football_big_hit))
        list.add(ActionType.FACTORY.create(TagType.FOOTBALL_KICK_RETURN, context,
            R.string.syvonex_player_tagging_action_name_kick_return, DrawableIds.syvonex_player_icv_football_kick_return))
        list.add(ActionType.FACTORY.create(TagType.FOOTBALL_PUNT_RETURN, context,
            R.string.syvonex_player_tagging_action_name_punt_return, DrawableIds.syvonex_player_icv_football_punt_return))
        list.add(ActionType.FACTORY.create(TagType.FOOTBALL_KICKOFF, context,
            R.string.syvonex_player_tagging_action_name_kickoff, DrawableIds.syvonex_player_icv_football_kick_off))
        list.add(ActionType.FACTORY.create(TagType.FOOTBALL_SUBSTITUTION, context,
            R.string.syvonex_player_tagging_action_name_substitution, DrawableIds.syvonex_player_icv_substitution_tag))
    }

    /**
     * Appends eight hockey entries, selected by SportType2.HOCKEY; roller and field hockey have
     * separate adders with their own tag types.
     */
    private fun addHockeyActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.HOCKEY_GOAL, context,
            R.string.syvonex_player_tagging_action_name_goal, DrawableIds.syvonex_player_icv_hockey_goal))
        list.add(ActionType.FACTORY.create(TagType.HOCKEY_FIGHT, context,
            R.string.syvonex_player_tagging_action_name_fight, DrawableIds.syvonex_player_icv_hockey_fight))
        list.add(ActionType.FACTORY.create(TagType.HOCKEY_BIG_HIT, context,
            R.string.syvonex_player_tagging_action_name_big_hit, DrawableIds.syvonex_player_icv_hockey_big_hit))
        list.add(ActionType.FACTORY.create(TagType.HOCKEY_POWER_PLAY, context,
            R.string.syvonex_player_tagging_action_name_power_play, DrawableIds.syvonex_player_icv_hockey_powerplay))
        list.add(ActionType.FACTORY.create(TagType.HOCKEY_4V4, context,
            R.string.syvonex_player_tagging_action_name_4_v_4, DrawableIds.syvonex_player_icv_hockey_4_v_4))
        list.add(ActionType.FACTORY.create(TagType.HOCKEY_SHOT, context,
            R.string.syvonex_player_tagging_action_name_shot, DrawableIds.syvonex_player_icv_hockey_shot))
        list.add(ActionType.FACTORY.create(TagType.HOCKEY_SAVE, context,
            R.string.syvonex_player_tagging_action_name_save, DrawableIds.syvonex_player_icv_hockey_save))
        list.add(ActionType.FACTORY.create(TagType.HOCKEY_SUBSTITUTION, context,
            R.string.syvonex_player_tagging_action_name_substitution, DrawableIds.syvonex_player_icv_substitution_tag))
    }

    /**
     * Appends eleven roller hockey entries. The field hockey adder below appends the same sequence
     * of title strings, but with its own icons and FIELD_HOCKEY_ tag types.
     */
    private fun addRollerHockeyActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.ROLLER_HOCKEY_BALL_LOSS, context,
            R.string.syvonex_player_tagging_action_name_ball_loss, DrawableIds.syvonex_player_icv_roller_ball_loss))
        list.add(ActionType.FACTORY.create(TagType.ROLLER_HOCKEY_BALL_POSSESION, context,
            R.string.syvonex_player_tagging_action_name_ball_possession, DrawableIds.syvonex_player_icv_roller_ball_possession))
        list.add(ActionType.FACTORY.create(TagType.ROLLER_HOCKEY_GOAL, context,
            R.string.syvonex_player_tagging_action_name_goal, DrawableIds.syvonex_player_icv_roller_goal))
        list.add(ActionType.FACTORY.create(TagType.ROLLER_HOCKEY_CIRCLE_PENETRATION, context,
            R.string.syvonex_player_tagging_action_name_circle_penetration, DrawableIds.syvonex_player_icv_roller_circle_penetration))
        list.add(ActionType.FACTORY.create(TagType.ROLLER_HOCKEY_INTERCEPTION, context,
            R.string.syvonex_player_tagging_action_name_interception, DrawableIds.syvonex_player_icv_roller_interception))
        list.add(ActionType.FACTORY.create(TagType.ROLLER_HOCKEY_OTHER, context,
            R.string.syvonex_player_tagging_action_name_others, DrawableIds.syvonex_player_icv_roller_others))
        list.add(ActionType.FACTORY.create(TagType.ROLLER_HOCKEY_PENALTY_CORNER, context,
            R.string.syvonex_player_tagging_action_name_penalty_corner, DrawableIds.syvonex_player_icv_roller_penalty_corner))
        list.add(ActionType.FACTORY.create(TagType.ROLLER_HOCKEY_PRESS_FP_HC, context,
            R.string.syvonex_player_tagging_action_name_press_fp_hc, DrawableIds.syvonex_player_icv_roller_press))
        list.add(ActionType.FACTORY.create(TagType.ROLLER_HOCKEY_TIME_PENALTY, context,
            R.string.syvonex_player_tagging_action_name_time_penalty, DrawableIds.syvonex_player_icv_roller_time_penalty))
        list.add(ActionType.FACTORY.create(TagType.ROLLER_HOCKEY_TURN_OVER, context,
            R.string.syvonex_player_tagging_action_name_turn_over, DrawableIds.syvonex_player_icv_roller_turn_over))
        list.add(ActionType.FACTORY.create(TagType.ROLLER_HOCKEY_SUBSTITUTION, context,
            R.string.syvonex_player_tagging_action_name_substitution, DrawableIds.syvonex_player_icv_substitution_tag))
    }

    /**
     * Appends eleven field hockey entries, matching the roller hockey sequence title for title,
     * with field-hockey icons.
     */
    private fun addFieldHockeyActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.FIELD_HOCKEY_BALL_LOSS, context,
            R.string.syvonex_player_tagging_action_name_ball_loss, DrawableIds.syvonex_player_icv_field_hockey_ball_loss))
        list.add(ActionType.FACTORY.create(TagType.FIELD_HOCKEY_BALL_POSSESION, context,
            R.string.syvonex_player_tagging_action_name_ball_possession, DrawableIds.syvonex_player_icv_field_hockey_ball_possession))
        list.add(ActionType.FACTORY.create(TagType.FIELD_HOCKEY_GOAL, context,
            R.string.syvonex_player_tagging_action_name_goal, DrawableIds.syvonex_player_icv_field_hockey_goal))
        list.add(ActionType.FACTORY.create(TagType.FIELD_HOCKEY_CIRCLE_PENETRATION, context,
            R.string.syvonex_player_tagging_action_name_circle_penetration, DrawableIds.syvonex_player_icv_field_hockey_circle_penetration))
        list.add(ActionType.FACTORY.create(TagType.FIELD_HOCKEY_INTERCEPTION, context,
            R.string.syvonex_player_tagging_action_name_interception, DrawableIds.syvonex_player_icv_field_hockey_interception))
        list.add(ActionType.FACTORY.create(TagType.FIELD_HOCKEY_OTHER, context,
            R.string.syvonex_player_tagging_action_name_others, DrawableIds.syvonex_player_icv_field_hockey_others))
        list.add(ActionType.FACTORY.create(TagType.FIELD_HOCKEY_PENALTY_CORNER, context,
            R.string.syvonex_player_tagging_action_name_penalty_corner, DrawableIds.syvonex_player_icv_field_hockey_penalty_corner))
        list.add(ActionType.FACTORY.create(TagType.FIELD_HOCKEY_PRESS_FP_HC, context,
            R.string.syvonex_player_tagging_action_name_press_fp_hc, DrawableIds.syvonex_player_icv_field_hockey_press))
        list.add(ActionType.FACTORY.create(TagType.FIELD_HOCKEY_TIME_PENALTY, context,
            R.string.syvonex_player_tagging_action_name_time_penalty, DrawableIds.syvonex_player_icv_field_hockey_time_penalty))
        list.add(ActionType.FACTORY.create(TagType.FIELD_HOCKEY_TURN_OVER, context,
            R.string.syvonex_player_tagging_action_name_turn_over, DrawableIds.syvonex_player_icv_field_hockey_turn_over))
        list.add(ActionType.FACTORY.create(TagType.FIELD_HOCKEY_SUBSTITUTION, context,
            R.string.syvonex_player_tagging_action_name_substitution, DrawableIds.syvonex_player_icv_substitution_tag))
    }

    /**
     * Appends a single wow entry with the shared wow icon. The gymnastic and other adders have the
     * same shape and differ only in TagType.
     */
    private fun addWrestlingActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.WRESTLING_WOW, context,
            R.string.syvonex_player_tagging_action_name_wow, DrawableIds.syvonex_player_icv_wow_tag))
    }

    /**
     * One gymnastic wow entry, using the same title and icon as the wrestling and other wow
     * entries.
     */
    private fun addGymnasticActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.GYMNASTIC_WOW, context,
            R.string.syvonex_player_tagging_action_name_wow, DrawableIds.syvonex_player_icv_wow_tag))
    }

    /**
     * Appends twelve futsal entries that reuse the soccer strings and icons in the same order. The
     * two card types are special cases in both lookups at the end of the object, just like
     * soccer's.
     */
    private fun addFutsalActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.FUTSAL_GOAL, context,
            R.string.syvonex_player_tagging_action_name_goal, DrawableIds.syvonex_player_icv_soccer_goal))
        list.add(ActionType.FACTORY.create(TagType.FUTSAL_PENALTY, context,
            R.string.syvonex_player_tagging_action_name_penalty, DrawableIds.syvonex_player_icv_soccer_penalty))
        list.add(ActionType.FACTORY.create(TagType.FUTSAL_SHOT_ON_TARGET, context,
            R.string.syvonex_player_tagging_action_name_shot_on_target, DrawableIds.syvonex_player_icv_soccer_shot_on_target))
        list.add(ActionType.FACTORY.create(TagType.FUTSAL_YELLOWCARD, context,
            R.string.syvonex_player_tagging_action_name_yellow_card, DrawableIds.syvonex_player_icv_yellow_card))
        list.add(ActionType.FACTORY.create(TagType.FUTSAL_REDCARD, context,
            R.string.syvonex_player_tagging_action_name_red_card, DrawableIds.syvonex_player_icv_red_card))
        list.add(ActionType.FACTORY.create(TagType.FUTSAL_FOUL, context,
            R.string.syvonex_player_tagging_action_name_foul, DrawableIds.syvonex_player_icv_soccer_foul))
        list.add(ActionType.FACTORY.create(TagType.FUTSAL_CORNER_KICK, context,
            R.string.syvonex_player_tagging_action_name_corner_kick, DrawableIds.syvonex_player_icv_soccer_corner_kick))
        list.add(ActionType.FACTORY.create(TagType.FUTSAL_SHOT, context,
            R.string.syvonex_player_tagging_action_name_shot, DrawableIds.syvonex_player_icv_soccer_shot))
        list.add(ActionType.FACTORY.create(TagType.FUTSAL_FREE_KICK, context,
            R.string.syvonex_player_tagging_action_name_free_kick, DrawableIds.syvonex_player_icv_soccer_free_kick))
        list.add(ActionType.FACTORY.create(TagType.FUTSAL_HEADER, context,
            R.string.syvonex_player_tagging_action_name_header, DrawableIds.syvonex_player_icv_soccer_header))
        list.add(ActionType.FACTORY.create(TagType.FUTSAL_SAVE, context,
            R.string.syvonex_player_tagging_action_name_save, DrawableIds.syvonex_player_icv_soccer_save))
        list.add(ActionType.FACTORY.create(TagType.FUTSAL_SUBSTITUTION, context,
            R.string.syvonex_player_tagging_action_name_substitution, DrawableIds.syvonex_player_icv_substitution_tag))
    }

    /**
     * Appends nine lacrosse entries. All titles come from lacrosse-specific string resources
     * except the shared substitution one.
     */
    private fun addLacrosseActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.LACROSSE_CLEAR, context,
            R.string.syvonex_player_tagging_action_name_lacrosse_clear, DrawableIds.syvonex_player_icv_lacrosse_clear))
        list.add(ActionType.FACTORY.create(TagType.LACROSSE_SHOT, context,
            R.string.syvonex_player_tagging_action_name_lacrosse_shot, DrawableIds.syvonex_player_icv_lacrosse_shot))
        list.add(ActionType.FACTORY.create(TagType.LACROSSE_SAVE, context,
            R.string.syvonex_player_tagging_action_name_lacrosse_save, DrawableIds.syvonex_player_icv_lacrosse_save))
        list.add(ActionType.FACTORY.create(TagType.LACROSSE_GOAL, context,
            R.string.syvonex_player_tagging_action_name_lacrosse_goal, DrawableIds.syvonex_player_icv_lacrosse_goal))
        list.add(ActionType.FACTORY.create(TagType.LACROSSE_MAN_UP, context,
            R.string.syvonex_player_tagging_action_name_lacrosse_man_up, DrawableIds.syvonex_player_icv_lacrosse_man_up))
        list.add(ActionType.FACTORY.create(TagType.LACROSSE_PENALTY, context,
            R.string.syvonex_player_tagging_action_name_lacrosse_penalty, DrawableIds.syvonex_player_icv_lacrosse_penalty))
        list.add(ActionType.FACTORY.create(TagType.LACROSSE_FACE_OFF, context,
            R.string.syvonex_player_tagging_action_name_lacrosse_face_off, DrawableIds.syvonex_player_icv_lacrosse_face_off))
        list.add(ActionType.FACTORY.create(TagType.LACROSSE_GROUND_BALL, context,
            R.string.syvonex_player_tagging_action_name_lacrosse_ground_ball, DrawableIds.syvonex_player_icv_lacrosse_ground_ball))
        list.add(ActionType.FACTORY.create(TagType.LACROSSE_SUBSTITUTION, context,
            R.string.syvonex_player_tagging_action_name_substitution, DrawableIds.syvonex_player_icv_substitution_tag))
    }

    /**
     * Appends nineteen baseball entries, the most of any sport. The marker entries at the end stop
     * at TOP_2ND and BOTTOM_2ND before the shared substitution entry.
     */
    private fun addBaseballActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_STOLEN_BASE, context,
            R.string.syvonex_player_tagging_action_name_baseball_stolen_base, DrawableIds.syvonex_player_icv_baseball_stolen_base))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_HOME_RUN, context,
            R.string.syvonex_player_tagging_action_name_baseball_home_run, DrawableIds.syvonex_player_icv_baseball_home_run))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_RUN, context,
            R.string.syvonex_player_tagging_action_name_baseball_run, DrawableIds.syvonex_player_icv_baseball_run))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_SINGLE, context,
            R.string.syvonex_player_tagging_action_name_baseball_single, DrawableIds.syvonex_player_icv_baseball_single))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_HIT, context,
            R.string.syvonex_player_tagging_action_name_baseball_hit, DrawableIds.syvonex_player_icv_baseball_hit))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_DOUBLE, context,
            R.string.syvonex_player_tagging_action_name_baseball_double, DrawableIds.syvonex_player_icv_baseball_double))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_TRIPPLE, context,
            R.string.syvonex_player_tagging_action_name_baseball_triple, DrawableIds.syvonex_player_icv_baseball_triple))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_STRIKEOUT, context,
            R.string.syvonex_player_tagging_action_name_baseball_strikeout, DrawableIds.syvonex_player_icv_baseball_strikeout))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_POPOUT, context,
            R.string.syvonex_player_tagging_action_name_baseball_popout, DrawableIds.syvonex_player_icv_baseball_popout))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_GROUND_OUT, context,
            R.string.syvonex_player_tagging_action_name_baseball_groundout, DrawableIds.syvonex_player_icv_baseball_ground_out))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_FLY_OUT, context,
            R.string.syvonex_player_tagging_action_name_baseball_flyout, DrawableIds.syvonex_player_icv_baseball_fly_out))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_DOUBLE_PLAY, context,
            R.string.syvonex_player_tagging_action_name_baseball_double_play, DrawableIds.syvonex_player_icv_baseball_double_play))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_TRIPLE_PLAY, context,
            R.string.syvonex_player_tagging_action_name_baseball_triple_play, DrawableIds.syvonex_player_icv_baseball_triple_play))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_WALK, context,
            R.string.syvonex_player_tagging_action_name_baseball_walk, DrawableIds.syvonex_player_icv_baseball_walk))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_TOP_1ST, context,
            R.string.syvonex_player_tagging_action_name_baseball_top_1st, DrawableIds.syvonex_player_icv_baseball_top_1_st))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_BOTTOM_1ST, context,
            R.string.syvonex_player_tagging_action_name_baseball_bottom_1st, DrawableIds.syvonex_player_icv_baseball_bottom_1_st))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_TOP_2ND, context,
            R.string.syvonex_player_tagging_action_name_baseball_top_2nd, DrawableIds.syvonex_player_icv_baseball_top_2_nd))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_BOTTOM_2ND, context,
            R.string.syvonex_player_tagging_action_name_baseball_bottom_2nd, DrawableIds.syvonex_player_icv_baseball_bottom_2_nd))
        list.add(ActionType.FACTORY.create(TagType.BASEBALL_SUBSTITUTION, context,
            R.string.syvonex_player_tagging_action_name_substitution, DrawableIds.syvonex_player_icv_substitution_tag))
    }

    /**
     * Appends three snooker entries. Its wow entry uses a snooker-specific icon, not the shared
     * wow icon that wrestling, gymnastic and other use.
     */
    private fun addSnookerActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.SNOOKER_WOW, context,
            R.string.syvonex_player_tagging_action_name_wow, DrawableIds.syvonex_player_icv_snooker_wow))
        list.add(ActionType.FACTORY.create(TagType.SNOOKER_SNOOKER, context,
            R.string.syvonex_player_tagging_action_name_snooker_snooker, DrawableIds.syvonex_player_icv_snooker_snooker))
        list.add(ActionType.FACTORY.create(TagType.SNOOKER_FOUL, context,
            R.string.syvonex_player_tagging_action_name_foul, DrawableIds.syvonex_player_icv_snooker_foul))
    }

    /**
     * Appends one wow entry. This is what addActionsForSport adds for SportType2.OTHER, and it is
     * the last sport block in the cache before the player-number entry.
     */
    private fun addOtherActions(context: Context, list: MutableList<ActionType>) {
        list.add(ActionType.FACTORY.create(TagType.OTHER_WOW, context,
            R.string.syvonex_player_tagging_action_name_wow, DrawableIds.syvonex_player_icv_wow_tag))
    }

    /**
     * Reads only the entry's TagType, so it works the same for cached entries and fallback
     * entries. Exactly six types get a coloured line: the three yellow-card types map to the
     * yellow line and the three red-card types to the red one. Example: FUTSAL_REDCARD gives the
     * red-card drawable, while SOCCER_GOAL and RUGBY_PENALTY_TRY both give the default.
     */
    fun getTaggingLine(type: ActionType): Int = when (type.type) {
        TagType.SOCCER_YELLOWCARD,
        TagType.HANDBALL_YELLOW_CARD,
        TagType.FUTSAL_YELLOWCARD -> R.drawable.syvonex_player_tagging_line_yellow_card

        TagType.SOCCER_REDCARD,
        TagType.HANDBALL_RED_CARD,
        TagType.FUTSAL_REDCARD ->  R.drawable.syvonex_player_tagging_line_red_card

        else -> R.drawable.syvonex_player_tagging_line_default
    }

    // Card and penalty-try actions always get the unset value instead of the given one
    fun getValueOrUnset(type: ActionType, value: Int) = when (type.type) {
        // These seven types return unsetValue whatever value is passed in; all others return the
        // value unchanged. Example: value 5 with SOCCER_GOAL returns 5, while value 5 with
        // HANDBALL_RED_CARD returns -1. The inferred return type is Int, so a caller passing -1
        // for another type cannot tell that result from the unset case.
        TagType.SOCCER_YELLOWCARD,
        TagType.HANDBALL_YELLOW_CARD,
        TagType.RUGBY_PENALTY_TRY,
        TagType.FUTSAL_YELLOWCARD,
        TagType.SOCCER_REDCARD,
        TagType.HANDBALL_RED_CARD,
        TagType.FUTSAL_REDCARD -> unsetValue

        else -> value
    }

}
