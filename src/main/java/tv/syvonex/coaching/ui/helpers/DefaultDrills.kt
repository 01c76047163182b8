/*
 * Builds the built-in catalogue of drills for each supported sport, turning string resource ids
 * into display names through the supplied resolver. Five private builders each fill a fresh list
 * with holders that pair a resolved name with one fixed SportType. The public entry point joins
 * those lists in a set sport order. Nothing is cached, so every call resolves every string again
 * and returns new list and holder objects, and results depend only on the resolver passed in.
 */
package tv.syvonex.coaching.ui.helpers

import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.StringResolver
import tv.syvonex.coaching.core.presentation.model.DrillObjectHolder
import tv.syvonex.coaching.core.presentation.model.SportType

/**
 * The object holds no fields, so its functions need no setup and keep no state between calls.
 */
object DefaultDrills {
    /**
     * Returns 16 American football entries. The order of the add calls is their order in the list
     * and, through getDefaultDrills, in the first 16 positions (0 to 15) of the combined list.
     */
    private fun americanFootballDrills(resolver: StringResolver): List<DrillObjectHolder> {
        // apply runs the adds with the new ArrayList as receiver and then returns that same list,
        // which callers see only through the read-only List type.
        return ArrayList<DrillObjectHolder>().apply {
            // Captured once so every holder in this builder gets the same sport type; the other
            // builders repeat the pattern with their own constant.
            val type = SportType.AMERICAN_FOOTBALL
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_two_minute_drill), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_receivers), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_linemen), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_quarterbacks), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_defensive_backs), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_seven_vs_seven), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_eleven_vs_eleven), type))
            // The cones resource is also used by the hockey builder, so the same resolved name
            // appears twice in the combined list, told apart only by sport type.
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_cones), type))

            // Blank lines between groups only separate them visually; every add still goes to the
            // same list in textual order.
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_hand_off_exchange), type))

            add(DrillObjectHolder(resolver.getString(R.string.default_drill_flag_sweep), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_dont_sweep_too_wide), type))

            add(DrillObjectHolder(resolver.getString(R.string.default_drill_hands_target), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_pass_and_catch), type))

            add(DrillObjectHolder(resolver.getString(R.string.default_drill_flag_pulling), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_pursue_and_pull), type))

            add(DrillObjectHolder(resolver.getString(R.string.default_drill_swarm_drill), type))
        }
    }

    /**
     * Returns 13 basketball entries, which land at positions 30 to 42 of the combined list because
     * soccer is added before basketball.
     */
    private fun basketballDrills(resolver: StringResolver): List<DrillObjectHolder> {
        return ArrayList<DrillObjectHolder>().apply {
            val type = SportType.BASKETBALL

            add(DrillObjectHolder(resolver.getString(R.string.default_drill_form_shooting), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_two_ball_dribbling), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_mikan), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_wall_passing), type))
            // one_vs_one is shared with hockey and soccer, and three_vs_three two lines down with
            // hockey and volleyball, so names in the combined list are not unique across sports.
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_one_vs_one), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_two_vs_two), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_three_vs_three), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_maravich_handling), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_jump_stop_and_pivot), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_sprint), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_back_peddle), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_slides), type))
            // zig_zag_dribbling also appears in the soccer list.
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_zig_zag_dribbling), type))
        }
    }

    /**
     * Returns 13 hockey entries, positions 43 to 55 of the combined list.
     */
    private fun hockeyDrills(resolver: StringResolver): List<DrillObjectHolder> {
        return ArrayList<DrillObjectHolder>().apply {
            val type = SportType.HOCKEY

            add(DrillObjectHolder(resolver.getString(R.string.default_drill_free_play), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_bumper_tag), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_ringette_keep_away), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_puck_control), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_tire_push), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_walk_the_dog), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_net_tag), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_cones), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_wrist_shot_shooting), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_box_tag), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_one_vs_one), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_three_vs_three), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_push_pull), type))
        }
    }

    /**
     * Returns 14 soccer entries, placed second in the combined list at positions 16 to 29 even
     * though declared after hockey.
     */
    private fun soccerDrills(resolver: StringResolver): List<DrillObjectHolder> {
        return ArrayList<DrillObjectHolder>().apply {
            val type = SportType.SOCCER

            add(DrillObjectHolder(resolver.getString(R.string.default_drill_dribbling), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_zig_zag_dribbling), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_t_cone_dribbling), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_catch_me_if_you_can), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_hot_box), type))
            // seven_vs_seven is shared with American football, and passing further down with
            // volleyball.
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_seven_vs_seven), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_one_vs_one), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_turning), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_crossing), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_heading), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_tackling), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_passing), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_shooting), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_ball_control), type))
        }
    }

    /**
     * Returns 18 volleyball entries, the largest group, occupying the last positions 56 to 73 of
     * the combined list.
     */
    private fun volleyballDrills(resolver: StringResolver): List<DrillObjectHolder> {
        return ArrayList<DrillObjectHolder>().apply {
            val type = SportType.VOLLEYBALL

            add(DrillObjectHolder(resolver.getString(R.string.default_drill_around_the_world), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_first_to_ten), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_rapid_fire), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_serve_receive), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_front_back), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_blocking), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_digging), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_passing), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_pass_and_run), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_three_vs_three), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_timed_pepper), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_one_hand_ball_control), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_pit), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_setting_to_target), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_back_set), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_blind_blocking), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_middle_blocking), type))
            add(DrillObjectHolder(resolver.getString(R.string.default_drill_side_to_side_blocking), type))
        }
    }

    /**
     * Concatenates the five sport lists into one new list of 74 holders (16 + 14 + 13 + 13 + 18).
     * Each helper call resolves its strings again, so two calls yield distinct list and holder
     * objects.
     */
    fun getDefaultDrills(resolver: StringResolver): List<DrillObjectHolder> {
        val defaultItems = ArrayList<DrillObjectHolder>()

        // The order of these addAll calls fixes the sport grouping in the result: football,
        // soccer, basketball, hockey, volleyball. Moving a call shifts every index after the moved
        // block.
        defaultItems.addAll(americanFootballDrills(resolver))
        defaultItems.addAll(soccerDrills(resolver))
        defaultItems.addAll(basketballDrills(resolver))
        defaultItems.addAll(hockeyDrills(resolver))
        defaultItems.addAll(volleyballDrills(resolver))

        return defaultItems
    }
}
