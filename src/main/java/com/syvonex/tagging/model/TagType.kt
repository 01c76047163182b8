/*
 * Maps each tag category to a lowercase string label and converts labels back to constants.
 * toString returns the label, and fromString scans all constants comparing labels
 * case-insensitively, so fromString(t.toString()) yields t for every constant. Text that matches
 * no label, including null, is logged as an error and mapped to UNKNOWN.
 */
package com.syvonex.tagging.model

import android.util.Log

/**
 * Each constant carries its label, and constant names and labels do not always share a prefix, so
 * only the label is used for string conversion in either direction.
 */
enum class TagType (val label: String) {
    BASKETBALL_ALLEY_OOP("basketball_alley_oop"),
    BASKETBALL_ASSIST("basketball_assist"),
    BASKETBALL_BIG_PLAY("basketball_big_play"),
    BASKETBALL_BLOCK("basketball_block"),
    BASKETBALL_DUNK("basketball_dunk"),
    BASKETBALL_MOMENTYM("basketball_momentym"),
    BASKETBALL_MONEY_TIME("basketball_money_time"),
    BASKETBALL_THREE_POINT("basketball_three_point"),
    BASKETBALL_SUBSTITUTION("basketball_substitution"),
    /**
     * Field hockey labels start with field_ rather than field_hockey_, so
     * fromString("field_ball_loss") returns this constant while
     * fromString("FIELD_HOCKEY_BALL_LOSS") returns UNKNOWN.
     */
    FIELD_HOCKEY_BALL_LOSS("field_ball_loss"),
    FIELD_HOCKEY_BALL_POSSESION("field_ball_possesion"),
    FIELD_HOCKEY_CIRCLE_PENETRATION("field_circle_penetration"),
    /**
     * Unlike its neighbours, this label keeps the full field_hockey_ prefix, as does
     * FIELD_HOCKEY_OTHER.
     */
    FIELD_HOCKEY_GOAL("field_hockey_goal"),
    FIELD_HOCKEY_INTERCEPTION("field_interception"),
    FIELD_HOCKEY_OTHER("field_hockey_other"),
    FIELD_HOCKEY_PENALTY_CORNER("field_penalty_corner"),
    FIELD_HOCKEY_PRESS_FP_HC("field_press_fp_hc"),
    FIELD_HOCKEY_TIME_PENALTY("field_time_penalty"),
    FIELD_HOCKEY_TURN_OVER("field_turn_over"),
    FIELD_HOCKEY_SUBSTITUTION("field_substitution"),
    FOOTBALL_BIG_CATCH("football_big_catch"),
    FOOTBALL_BIG_HIT("football_big_hit"),
    FOOTBALL_BIG_RUN("football_big_run"),
    FOOTBALL_FIELD_GOAL("football_field_goal"),
    FOOTBALL_KICKOFF("football_kickoff"),
    FOOTBALL_KICK_RETURN("football_kick_return"),
    FOOTBALL_PUNT_RETURN("football_punt_return"),
    FOOTBALL_TOUCH_DOWN("football_touch_down"),
    FOOTBALL_SUBSTITUTION("football_substitution"),
    FUTSAL_CORNER_KICK("futsal_corner_kick"),
    FUTSAL_FOUL("futsal_foul"),
    FUTSAL_FREE_KICK("futsal_free_kick"),
    FUTSAL_GOAL("futsal_goal"),
    FUTSAL_HEADER("futsal_header"),
    FUTSAL_PENALTY("futsal_penalty"),
    FUTSAL_REDCARD("futsal_redcard"),
    FUTSAL_SAVE("futsal_save"),
    FUTSAL_SHOT("futsal_shot"),
    FUTSAL_SHOT_ON_TARGET("futsal_shot_on_target"),
    FUTSAL_YELLOWCARD("futsal_yellowcard"),
    FUTSAL_SUBSTITUTION("futsal_substitution"),
    GENERAL_END("general_end"),
    GENERAL_START("general_start"),
    GYMNASTIC_WOW("gymnastic_wow"),
    HANDBALL_FOUL("handball_foul"),
    HANDBALL_GOAL("handball_goal"),
    HANDBALL_PENALTY_SHOT("handball_penalty_shot"),
    HANDBALL_RED_CARD("handball_red_card"),
    HANDBALL_SAVE("handball_save"),
    HANDBALL_SHOT_ON_GOAL("handball_shot_on_goal"),
    /**
     * The label spells suspension in full, and fromString matches only the label, so
     * "handball_suspension" finds this constant.
     */
    HANDBALL_SUSPESION("handball_suspension"),
    HANDBALL_YELLOW_CARD("handball_yellow_card"),
    HANDBALL_SUBSTITUTION("handball_substitution"),
    HOCKEY_4V4("hockey_4v4"),
    HOCKEY_BIG_HIT("hockey_big_hit"),
    HOCKEY_FIGHT("hockey_fight"),
    HOCKEY_GOAL("hockey_goal"),
    HOCKEY_POWER_PLAY("hockey_power_play"),
    HOCKEY_SAVE("hockey_save"),
    HOCKEY_SHOT("hockey_shot"),
    HOCKEY_SUBSTITUTION("hockey_substitution"),
    OTHER_WOW("other_wow"),
    /**
     * Roller hockey labels follow the same pattern with a roller_ prefix; only GOAL and OTHER keep
     * roller_hockey_.
     */
    ROLLER_HOCKEY_BALL_LOSS("roller_ball_loss"),
    ROLLER_HOCKEY_BALL_POSSESION("roller_ball_possesion"),
    ROLLER_HOCKEY_CIRCLE_PENETRATION("roller_circle_penetration"),
    ROLLER_HOCKEY_GOAL("roller_hockey_goal"),
    ROLLER_HOCKEY_INTERCEPTION("roller_interception"),
    ROLLER_HOCKEY_OTHER("roller_hockey_other"),
    ROLLER_HOCKEY_PENALTY_CORNER("roller_penalty_corner"),
    ROLLER_HOCKEY_PRESS_FP_HC("roller_press_fp_hc"),
    ROLLER_HOCKEY_TIME_PENALTY("roller_time_penalty"),
    ROLLER_HOCKEY_TURN_OVER("roller_turn_over"),
    ROLLER_HOCKEY_SUBSTITUTION("roller_substitution"),
    RUGBY_BREAK_DOWN("rugby_break_down"),
    RUGBY_CONVERSION("rugby_conversion"),
    RUGBY_DROP_GOAL("rugby_drop_goal"),
    RUGBY_GARRY_OWEN("rugby_garry_owen"),
    RUGBY_GRUBBER("rugby_grubber"),
    RUGBY_KNOCK_ON("rugby_knock_on"),
    RUGBY_MAUL("rugby_maul"),
    RUGBY_PENALTY_TRY("rugby_penalty_try"),
    RUGBY_SUBSTITUTION("rugby_substitution"),
    SOCCER_CORNER_KICK("soccer_corner_kick"),
    SOCCER_FOUL("soccer_foul"),
    SOCCER_FREE_KICK("soccer_free_kick"),
    SOCCER_GOAL("soccer_goal"),
    SOCCER_HEADER("soccer_header"),
    SOCCER_PENALTY("soccer_penalty"),
    SOCCER_REDCARD("soccer_redcard"),
    SOCCER_SAVE("soccer_save"),
    SOCCER_SHOT("soccer_shot"),
    SOCCER_SHOT_ON_TARGET("soccer_shot_on_target"),
    SOCCER_YELLOWCARD("soccer_yellowcard"),
    SOCCER_SUBSTITUTION("soccer_substitution"),
    VOLLEYBALL_DIG("volleyball_dig"),
    VOLLEYBALL_DOUBLE("volleyball_double"),
    VOLLEYBALL_FREE_BALL("volleyball_free_ball"),
    VOLLEYBALL_MISHIT("volleyball_mishit"),
    VOLLEYBALL_SHANK("volleyball_shank"),
    VOLLEYBALL_SIDE_OUT("volleyball_side_out"),
    VOLLEYBALL_SPIKE("volleyball_spike"),
    VOLLEYBALL_SUBSTITUTION("volleyball_substitution"),
    VOLLEYBALL_MATCH_POINT("volleyball_match_point"),
    VOLLEYBALL_SERVE("volleyball_serve"),
    VOLLEYBALL_SET_POINT("volleyball_set_point"),
    BEACH_VOLLEYBALL_DIG("beach_volleyball_dig"),
    BEACH_VOLLEYBALL_DOUBLE("beach_volleyball_double"),
    BEACH_VOLLEYBALL_FREE_BALL("beach_volleyball_free_ball"),
    BEACH_VOLLEYBALL_MISHIT("beach_volleyball_mishit"),
    BEACH_VOLLEYBALL_SHANK("beach_volleyball_shank"),
    BEACH_VOLLEYBALL_SIDE_OUT("beach_volleyball_side_out"),
    BEACH_VOLLEYBALL_SPIKE("beach_volleyball_spike"),
    BEACH_VOLLEYBALL_SUBSTITUTION("beach_volleyball_substitution"),
    BEACH_VOLLEYBALL_MATCH_POINT("beach_volleyball_match_point"),
    BEACH_VOLLEYBALL_SERVE("beach_volleyball_serve"),
    BEACH_VOLLEYBALL_SET_POINT("beach_volleyball_set_point"),
    LACROSSE_GOAL("lacrosse_goal"),
    LACROSSE_SHOT("lacrosse_shot"),
    LACROSSE_SAVE("lacrosse_save"),
    LACROSSE_CLEAR("lacrosse_clear"),
    LACROSSE_MAN_UP("lacrosse_man_up"),
    LACROSSE_PENALTY("lacrosse_penalty"),
    LACROSSE_FACE_OFF("lacrosse_face_off"),
    LACROSSE_GROUND_BALL("lacrosse_ground_ball"),
    LACROSSE_SUBSTITUTION("lacrosse_substitution"),
    WRESTLING_WOW("wrestling_wow"),
    BASEBALL_STOLEN_BASE("baseball_stolen_base"),
    BASEBALL_HOME_RUN("baseball_home_run"),
    BASEBALL_RUN("baseball_run"),
    BASEBALL_SINGLE("baseball_single"),
    BASEBALL_HIT("baseball_hit"),
    BASEBALL_DOUBLE("baseball_double"),
    BASEBALL_TRIPPLE("baseball_tripple"),
    BASEBALL_STRIKEOUT("baseball_strikeout"),
    BASEBALL_POPOUT("baseball_popout"),
    BASEBALL_GROUND_OUT("baseball_ground_out"),
    BASEBALL_FLY_OUT("baseball_fly_out"),
    BASEBALL_DOUBLE_PLAY("baseball_double_play"),
    BASEBALL_TRIPLE_PLAY("baseball_triple_play"),
    BASEBALL_WALK("baseball_walk"),
    BASEBALL_TOP_1ST("baseball_top_1st"),
    BASEBALL_BOTTOM_1ST("baseball_bottom_1st"),
    BASEBALL_TOP_2ND("baseball_top_2nd"),
    BASEBALL_BOTTOM_2ND("baseball_bottom_2nd"),
    BASEBALL_SUBSTITUTION("baseball_substitution"),
    SNOOKER_FOUL("snooker_foul"),
    SNOOKER_SNOOKER("snooker_snooker"),
    SNOOKER_WOW("snooker_wow"),
    GENERAL_GOOD("general_good"),
    GENERAL_BAD("general_bad"),
    GENERAL_MARK("general_mark"),
    GENERAL_DRILL("general_drill"),
    PLAYER_NUMBER("player_number"),
    /**
     * Fallback returned by fromString for null or unmatched text; its own label "unknown" also
     * maps back to it, and that match is not logged.
     */
    UNKNOWN("unknown");

    /**
     * Returns the label instead of the constant name, so string templates and concatenation show
     * soccer_goal while name still gives SOCCER_GOAL.
     */
    override fun toString(): String {
        return label
    }

    companion object {
        /**
         * Linear search in declaration order; because each label here differs from every other
         * even ignoring case, at most one constant can match. Example: "Soccer_Goal" equals
         * "soccer_goal" ignoring case and returns SOCCER_GOAL.
         */
        fun fromString(text: String?): TagType {
            // Null skips the search and falls through to the error log and UNKNOWN.
            if (text != null) {
                // values() builds a fresh array on each call, so every lookup allocates and scans
                // the constants.
                for (b in TagType.values()) {
                    if (text.equals(b.label, ignoreCase = true)) {
                        return b
                    }
                }
            }
            // Logged at error level on each unmatched call; a null argument appears as the text
            // null in the message.
            Log.e("TagType", " Undefined TagType; TagType = " + text)
            // Returns UNKNOWN instead of throwing, so callers must compare against UNKNOWN to
            // detect unrecognised input.
            return UNKNOWN
        }
    }
}
