/*
 * Gives names to fixed int values so other code can refer to each value by name. It declares no
 * methods and holds no state beyond these constants. Each field is public static final int with a
 * literal initializer, which makes it a compile-time constant. javac copies such a value into
 * every class that uses it, so a changed number reaches callers only once they are recompiled; the
 * same property lets any field serve as a switch case label. Entries split by name into a
 * syvonex_player group, whose 145 entries fill 2131231256 to 2131231400 with no value skipped, and
 * an unprefixed group whose values skip in places.
 */
package com.syvonex.playerui;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {

    /**
     * The order of the listing is not numeric order. Within the prefixed group, values rise with
     * the alphabetical order of the names. "pause" sorts before "play", so play gets 2131231347,
     * one above pause at 2131231346, even though play is listed first. Code that steps from one id
     * to the next must go by name, not by position in this class.
     */
    public static final int syvonex_player_icv_player_play = 2131231347;

    public static final int syvonex_player_icv_player_pause = 2131231346;

    /**
     * Cut clip at 2131231339 and cut section at 2131231340 are adjacent. They sit between add_tag
     * at 2131231338 and forward at 2131231341, in the alphabetical order of their names.
     */
    public static final int syvonex_player_icv_player_cut_clip = 2131231339;

    public static final int syvonex_player_icv_player_cut_section = 2131231340;

    public static final int syvonex_player_icv_player_forward = 2131231341;

    /**
     * This entry and the add-tag notification entry share the words add_tag, but their values are
     * far apart: 2131231338 minus 2131231264 is 74. The notification name sorts under icv_add,
     * ahead of icv_back, while this one sorts under icv_player.
     */
    public static final int syvonex_player_icv_player_add_tag = 2131231338;

    public static final int syvonex_player_icv_add_tag_notification = 2131231264;

    /**
     * The tag and card entries here are not grouped numerically. Wow tag is 2131231393,
     * substitution tag is 2131231380, yellow card is 2131231394 and red card is 2131231349, so
     * none of these form a run that a range check could cover.
     */
    public static final int syvonex_player_icv_wow_tag = 2131231393;

    public static final int syvonex_player_icv_substitution_tag = 2131231380;

    /**
     * Yellow card at 2131231394 and red card at 2131231349 are 45 apart, and the roller, rugby,
     * snooker and soccer runs lie between them. Treating the two cards as neighbours would pick up
     * unrelated entries.
     */
    public static final int syvonex_player_icv_yellow_card = 2131231394;

    public static final int syvonex_player_icv_red_card = 2131231349;

    public static final int syvonex_player_icv_player_motion = 2131231344;

    public static final int syvonex_player_icv_player_tags = 2131231348;

    public static final int syvonex_player_icv_player_number = 2131231345;

    /**
     * Start game is listed before end game but holds the higher value, 2131231382 against
     * 2131231381, because "end" sorts before "start".
     */
    public static final int syvonex_player_icv_tag_start_game = 2131231382;

    public static final int syvonex_player_icv_tag_end_game = 2131231381;

    public static final int syvonex_player_icv_more_icon_opaque = 2131231337;

    /**
     * Progress circular gradient, at 2131231397, lands after every icv entry because "progress"
     * sorts after "icv". It sits between the two live entries and the switch and toast entries.
     */
    public static final int syvonex_player_progress_circular_gradient = 2131231397;

    public static final int syvonex_player_icv_back = 2131231265;

    public static final int syvonex_player_ic_close = 2131231261;

    public static final int syvonex_player_icv_menu_close = 2131231336;

    public static final int syvonex_player_icv_loading_indicator = 2131231335;

    /**
     * Minimize and maximize are listed as a pair, yet maximize holds the lower value: 2131231342
     * against 2131231343 here.
     */
    public static final int syvonex_player_icv_player_minimize = 2131231343;

    public static final int syvonex_player_icv_player_maximize = 2131231342;

    /**
     * Names that begin with a digit sort ahead of letters. As a result, the two 9path entries take
     * the two lowest prefixed values, 2131231256 for player number and 2131231257 for start game,
     * even though start game is listed first.
     */
    public static final int syvonex_player_9path_start_game = 2131231257;

    public static final int syvonex_player_9path_player_number = 2131231256;

    public static final int syvonex_player_feed_watch_live_background = 2131231260;

    /**
     * The shorter name comes first numerically. Ellipse thumb is 2131231258 and its default
     * variant is 2131231259, directly after it.
     */
    public static final int syvonex_player_ellipse_thumb = 2131231258;

    public static final int syvonex_player_ellipse_thumb_default = 2131231259;

    public static final int syvonex_player_ic_live_timeline_indicator = 2131231262;

    /**
     * Live selector and live thumb are adjacent, at 2131231395 and 2131231396.
     */
    public static final int syvonex_player_live_selector = 2131231395;

    public static final int syvonex_player_live_thumb = 2131231396;

    public static final int syvonex_player_switch_background = 2131231398;

    public static final int syvonex_player_toast_background_default = 2131231399;

    /**
     * Warning holds 2131231400, the highest prefixed value, and default sits just below it at
     * 2131231399. Any bound check on the prefixed group must include this value.
     */
    public static final int syvonex_player_toast_background_warning = 2131231400;

    public static final int syvonex_player_ic_tag_bg = 2131231263;

    /**
     * The eight rugby entries hold 2131231360 through 2131231367, and here the listing matches
     * numeric order. Breakdown is the lowest; adding 7 to it gives 2131231367, penalty try.
     */
    public static final int syvonex_player_icv_rugby_breakdown = 2131231360;

    public static final int syvonex_player_icv_rugby_conversion = 2131231361;

    public static final int syvonex_player_icv_rugby_drop_goal = 2131231362;

    public static final int syvonex_player_icv_rugby_garry_owen = 2131231363;

    public static final int syvonex_player_icv_rugby_grubber = 2131231364;

    public static final int syvonex_player_icv_rugby_knock_on = 2131231365;

    public static final int syvonex_player_icv_rugby_maul = 2131231366;

    public static final int syvonex_player_icv_rugby_penalty_try = 2131231367;

    /**
     * The six handball entries fill 2131231314 to 2131231319, but they are not listed in numeric
     * order; foul, the fourth listed, is lowest. Adding 1 to goal's 2131231315 gives 2131231316,
     * which is penalty, not save, the entry that follows goal in the listing.
     */
    public static final int syvonex_player_icv_handball_goal = 2131231315;

    public static final int syvonex_player_icv_handball_save = 2131231317;

    public static final int syvonex_player_icv_handball_shot_on_goal = 2131231318;

    public static final int syvonex_player_icv_handball_foul = 2131231314;

    public static final int syvonex_player_icv_handball_penalty = 2131231316;

    public static final int syvonex_player_icv_handball_suspension = 2131231319;

    /**
     * The eighteen baseball entries hold 2131231268 through 2131231285 with no value skipped, and
     * they are listed in that numeric order, from bottom 1 st up to walk.
     */
    public static final int syvonex_player_icv_baseball_bottom_1_st = 2131231268;

    public static final int syvonex_player_icv_baseball_bottom_2_nd = 2131231269;

    public static final int syvonex_player_icv_baseball_double = 2131231270;

    public static final int syvonex_player_icv_baseball_double_play = 2131231271;

    public static final int syvonex_player_icv_baseball_fly_out = 2131231272;

    public static final int syvonex_player_icv_baseball_ground_out = 2131231273;

    public static final int syvonex_player_icv_baseball_hit = 2131231274;

    public static final int syvonex_player_icv_baseball_home_run = 2131231275;

    public static final int syvonex_player_icv_baseball_popout = 2131231276;

    public static final int syvonex_player_icv_baseball_run = 2131231277;

    public static final int syvonex_player_icv_baseball_single = 2131231278;

    public static final int syvonex_player_icv_baseball_stolen_base = 2131231279;

    public static final int syvonex_player_icv_baseball_strikeout = 2131231280;

    /**
     * Top 1 st at 2131231281 is 13 above bottom 1 st at 2131231268. The paired names are not
     * neighbours, because all bottom entries sort before all top entries.
     */
    public static final int syvonex_player_icv_baseball_top_1_st = 2131231281;

    public static final int syvonex_player_icv_baseball_top_2_nd = 2131231282;

    public static final int syvonex_player_icv_baseball_triple = 2131231283;

    public static final int syvonex_player_icv_baseball_triple_play = 2131231284;

    public static final int syvonex_player_icv_baseball_walk = 2131231285;

    /**
     * The seven hockey entries run from 2131231320 for 4 v 4 to 2131231326 for shot. They are
     * listed in numeric order, directly after the handball run ends at 2131231319.
     */
    public static final int syvonex_player_icv_hockey_4_v_4 = 2131231320;

    public static final int syvonex_player_icv_hockey_big_hit = 2131231321;

    public static final int syvonex_player_icv_hockey_fight = 2131231322;

    public static final int syvonex_player_icv_hockey_goal = 2131231323;

    public static final int syvonex_player_icv_hockey_powerplay = 2131231324;

    public static final int syvonex_player_icv_hockey_save = 2131231325;

    public static final int syvonex_player_icv_hockey_shot = 2131231326;

    /**
     * The eight football entries hold 2131231302 through 2131231309 in listing order. They end one
     * below general bad at 2131231310.
     */
    public static final int syvonex_player_icv_football_big_catch = 2131231302;

    public static final int syvonex_player_icv_football_big_hit = 2131231303;

    public static final int syvonex_player_icv_football_big_run = 2131231304;

    public static final int syvonex_player_icv_football_field_goal = 2131231305;

    public static final int syvonex_player_icv_football_kick_off = 2131231306;

    public static final int syvonex_player_icv_football_kick_return = 2131231307;

    public static final int syvonex_player_icv_football_punt_return = 2131231308;

    public static final int syvonex_player_icv_football_touchdown = 2131231309;

    /**
     * This entry has no syvonex_player prefix. Its value, 2131230958, is below 2131231256 to
     * 2131231400, the span that holds every syvonex_player entry. Its place among them in the
     * file says nothing about which group it belongs to.
     */
    public static final int ic_arrow_down_24dp = 2131230958;

    /**
     * These two entries do not sit beside the basketball run. Money time and three point are
     * 2131231266 and 2131231267, while alley oop starts at 2131231286; the whole baseball run lies
     * between them.
     */
    public static final int syvonex_player_icv_backetball_money_time = 2131231266;

    public static final int syvonex_player_icv_backetball_three_point = 2131231267;

    /**
     * The six basketball entries run from 2131231286 to 2131231291 in listing order. The run ends
     * one below field hockey ball loss at 2131231292.
     */
    public static final int syvonex_player_icv_basketball_alley_oop = 2131231286;

    public static final int syvonex_player_icv_basketball_assists = 2131231287;

    public static final int syvonex_player_icv_basketball_big_play = 2131231288;

    public static final int syvonex_player_icv_basketball_block_2 = 2131231289;

    public static final int syvonex_player_icv_basketball_dunk = 2131231290;

    public static final int syvonex_player_icv_basketball_momentum = 2131231291;

    /**
     * The ten field hockey entries hold 2131231292 through 2131231301 in listing order, from ball
     * loss to turn over.
     */
    public static final int syvonex_player_icv_field_hockey_ball_loss = 2131231292;

    public static final int syvonex_player_icv_field_hockey_ball_possession = 2131231293;

    public static final int syvonex_player_icv_field_hockey_circle_penetration = 2131231294;

    public static final int syvonex_player_icv_field_hockey_goal = 2131231295;

    public static final int syvonex_player_icv_field_hockey_interception = 2131231296;

    public static final int syvonex_player_icv_field_hockey_others = 2131231297;

    public static final int syvonex_player_icv_field_hockey_penalty_corner = 2131231298;

    public static final int syvonex_player_icv_field_hockey_press = 2131231299;

    public static final int syvonex_player_icv_field_hockey_time_penalty = 2131231300;

    public static final int syvonex_player_icv_field_hockey_turn_over = 2131231301;

    /**
     * The four general entries hold 2131231310 through 2131231313, ordered bad, drill, good, mark
     * as their names sort.
     */
    public static final int syvonex_player_icv_general_bad = 2131231310;

    public static final int syvonex_player_icv_general_drill = 2131231311;

    public static final int syvonex_player_icv_general_good = 2131231312;

    public static final int syvonex_player_icv_general_mark = 2131231313;

    /**
     * The eight lacrosse entries hold 2131231327 through 2131231334 in listing order. The run ends
     * just below loading indicator at 2131231335.
     */
    public static final int syvonex_player_icv_lacrosse_clear = 2131231327;

    public static final int syvonex_player_icv_lacrosse_face_off = 2131231328;

    public static final int syvonex_player_icv_lacrosse_goal = 2131231329;

    public static final int syvonex_player_icv_lacrosse_ground_ball = 2131231330;

    public static final int syvonex_player_icv_lacrosse_man_up = 2131231331;

    public static final int syvonex_player_icv_lacrosse_penalty = 2131231332;

    public static final int syvonex_player_icv_lacrosse_save = 2131231333;

    public static final int syvonex_player_icv_lacrosse_shot = 2131231334;

    /**
     * The roller run repeats the ten field hockey suffixes in the same order. Each roller value is
     * exactly 58 above its field hockey counterpart: ball loss is 2131231350 against 2131231292,
     * and turn over is 2131231359 against 2131231301.
     */
    public static final int syvonex_player_icv_roller_ball_loss = 2131231350;

    public static final int syvonex_player_icv_roller_ball_possession = 2131231351;

    public static final int syvonex_player_icv_roller_circle_penetration = 2131231352;

    public static final int syvonex_player_icv_roller_goal = 2131231353;

    public static final int syvonex_player_icv_roller_interception = 2131231354;

    public static final int syvonex_player_icv_roller_others = 2131231355;

    public static final int syvonex_player_icv_roller_penalty_corner = 2131231356;

    public static final int syvonex_player_icv_roller_press = 2131231357;

    public static final int syvonex_player_icv_roller_time_penalty = 2131231358;

    public static final int syvonex_player_icv_roller_turn_over = 2131231359;

    /**
     * The three snooker entries hold 2131231368 through 2131231370. The soccer run follows
     * directly from 2131231371.
     */
    public static final int syvonex_player_icv_snooker_foul = 2131231368;

    public static final int syvonex_player_icv_snooker_snooker = 2131231369;

    public static final int syvonex_player_icv_snooker_wow = 2131231370;

    public static final int syvonex_player_icv_soccer_corner_kick = 2131231371;

    public static final int syvonex_player_icv_soccer_foul = 2131231372;

    public static final int syvonex_player_icv_soccer_free_kick = 2131231373;

    public static final int syvonex_player_icv_soccer_goal = 2131231374;

    public static final int syvonex_player_icv_soccer_header = 2131231375;

    public static final int syvonex_player_icv_soccer_penalty = 2131231376;

    public static final int syvonex_player_icv_soccer_save = 2131231377;

    /**
     * Shot at 2131231378 and shot on target at 2131231379 are adjacent; the longer name sorts
     * after the shorter.
     */
    public static final int syvonex_player_icv_soccer_shot = 2131231378;

    public static final int syvonex_player_icv_soccer_shot_on_target = 2131231379;

    /**
     * The ten volleyball entries hold 2131231383 through 2131231392 in listing order, from dig to
     * spike. They start one above start game at 2131231382.
     */
    public static final int syvonex_player_icv_volleyball_dig = 2131231383;

    public static final int syvonex_player_icv_volleyball_double = 2131231384;

    public static final int syvonex_player_icv_volleyball_free_ball = 2131231385;

    public static final int syvonex_player_icv_volleyball_match_point = 2131231386;

    public static final int syvonex_player_icv_volleyball_mishit = 2131231387;

    public static final int syvonex_player_icv_volleyball_serve = 2131231388;

    public static final int syvonex_player_icv_volleyball_set_point = 2131231389;

    public static final int syvonex_player_icv_volleyball_shank = 2131231390;

    public static final int syvonex_player_icv_volleyball_side_out = 2131231391;

    public static final int syvonex_player_icv_volleyball_spike = 2131231392;


    /**
     * The entries from here on have no syvonex_player prefix. Their values run from 2131230735 to
     * 2131231423, a span that contains the whole prefixed range above. Only the name, not the
     * number, separates the two groups.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230735;

    /**
     * The 86 abc entries hold 2131230735 through 2131230820 with no value skipped, listed in
     * numeric order. The run starts at the lowest value in the whole class.
     */
    public static final int abc_action_bar_item_background_material = 2131230736;

    public static final int abc_btn_borderless_material = 2131230737;

    public static final int abc_btn_check_material = 2131230738;

    public static final int abc_btn_check_material_anim = 2131230739;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230740;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230741;

    public static final int abc_btn_colored_material = 2131230742;

    public static final int abc_btn_default_mtrl_shape = 2131230743;

    public static final int abc_btn_radio_material = 2131230744;

    public static final int abc_btn_radio_material_anim = 2131230745;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230746;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230747;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230748;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230749;

    public static final int abc_cab_background_internal_bg = 2131230750;

    public static final int abc_cab_background_top_material = 2131230751;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230752;

    public static final int abc_control_background_material = 2131230753;

    public static final int abc_dialog_material_background = 2131230754;

    public static final int abc_edit_text_material = 2131230755;

    public static final int abc_ic_ab_back_material = 2131230756;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230757;

    public static final int abc_ic_clear_material = 2131230758;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230759;

    public static final int abc_ic_go_search_api_material = 2131230760;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230761;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230762;

    public static final int abc_ic_menu_overflow_material = 2131230763;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230764;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230765;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230766;

    public static final int abc_ic_search_api_material = 2131230767;

    public static final int abc_ic_star_black_16dp = 2131230768;

    public static final int abc_ic_star_black_36dp = 2131230769;

    public static final int abc_ic_star_black_48dp = 2131230770;

    public static final int abc_ic_star_half_black_16dp = 2131230771;

    public static final int abc_ic_star_half_black_36dp = 2131230772;

    public static final int abc_ic_star_half_black_48dp = 2131230773;

    public static final int abc_ic_voice_search_api_material = 2131230774;

    public static final int abc_item_background_holo_dark = 2131230775;

    public static final int abc_item_background_holo_light = 2131230776;

    public static final int abc_list_divider_material = 2131230777;

    public static final int abc_list_divider_mtrl_alpha = 2131230778;

    public static final int abc_list_focused_holo = 2131230779;

    public static final int abc_list_longpressed_holo = 2131230780;

    public static final int abc_list_pressed_holo_dark = 2131230781;

    public static final int abc_list_pressed_holo_light = 2131230782;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230783;

    public static final int abc_list_selector_background_transition_holo_light = 2131230784;

    public static final int abc_list_selector_disabled_holo_dark = 2131230785;

    public static final int abc_list_selector_disabled_holo_light = 2131230786;

    public static final int abc_list_selector_holo_dark = 2131230787;

    public static final int abc_list_selector_holo_light = 2131230788;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230789;

    public static final int abc_popup_background_mtrl_mult = 2131230790;

    public static final int abc_ratingbar_indicator_material = 2131230791;

    public static final int abc_ratingbar_material = 2131230792;

    public static final int abc_ratingbar_small_material = 2131230793;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230794;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230795;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230796;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230797;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230798;

    public static final int abc_seekbar_thumb_material = 2131230799;

    public static final int abc_seekbar_tick_mark_material = 2131230800;

    public static final int abc_seekbar_track_material = 2131230801;

    public static final int abc_spinner_mtrl_am_alpha = 2131230802;

    public static final int abc_spinner_textfield_background_material = 2131230803;

    public static final int abc_switch_thumb_material = 2131230804;

    public static final int abc_switch_track_mtrl_alpha = 2131230805;

    public static final int abc_tab_indicator_material = 2131230806;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230807;

    public static final int abc_text_cursor_material = 2131230808;

    public static final int abc_text_select_handle_left_mtrl_dark = 2131230809;

    public static final int abc_text_select_handle_left_mtrl_light = 2131230810;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230811;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131230812;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131230813;

    public static final int abc_text_select_handle_right_mtrl_light = 2131230814;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230815;

    public static final int abc_textfield_default_mtrl_alpha = 2131230816;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230817;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230818;

    public static final int abc_textfield_search_material = 2131230819;

    /**
     * Vector test at 2131230820 closes the abc run. The next listed value, hide password at
     * 2131230824, is 4 higher, so values are not contiguous across the unprefixed entries.
     */
    public static final int abc_vector_test = 2131230820;

    public static final int avd_hide_password = 2131230824;

    public static final int avd_show_password = 2131230825;

    /**
     * The eight checkbox and radio entries hold 2131230836 through 2131230843 in listing order.
     * Each still state comes before its animation.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230836;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230837;

    public static final int btn_checkbox_unchecked_mtrl = 2131230838;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230839;

    public static final int btn_radio_off_mtrl = 2131230840;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230841;

    public static final int btn_radio_on_mtrl = 2131230842;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230843;

    /**
     * The three entries starting here and the common entries that follow form one unbroken run,
     * 2131230877 through 2131230898, which is 22 values in listing order.
     */
    public static final int com_mixpanel_android_close_new = 2131230877;

    public static final int com_mixpanel_android_logo = 2131230878;

    public static final int com_mixpanel_android_mini_inapp_rounded = 2131230879;

    public static final int common_full_open_on_phone = 2131230880;

    public static final int common_google_signin_btn_icon_dark = 2131230881;

    public static final int common_google_signin_btn_icon_dark_focused = 2131230882;

    public static final int common_google_signin_btn_icon_dark_normal = 2131230883;

    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230884;

    public static final int common_google_signin_btn_icon_disabled = 2131230885;

    public static final int common_google_signin_btn_icon_light = 2131230886;

    public static final int common_google_signin_btn_icon_light_focused = 2131230887;

    public static final int common_google_signin_btn_icon_light_normal = 2131230888;

    public static final int common_google_signin_btn_icon_light_normal_background = 2131230889;

    public static final int common_google_signin_btn_text_dark = 2131230890;

    public static final int common_google_signin_btn_text_dark_focused = 2131230891;

    public static final int common_google_signin_btn_text_dark_normal = 2131230892;

    public static final int common_google_signin_btn_text_dark_normal_background = 2131230893;

    public static final int common_google_signin_btn_text_disabled = 2131230894;

    public static final int common_google_signin_btn_text_light = 2131230895;

    public static final int common_google_signin_btn_text_light_focused = 2131230896;

    public static final int common_google_signin_btn_text_light_normal = 2131230897;

    public static final int common_google_signin_btn_text_light_normal_background = 2131230898;

    /**
     * The six design entries hold 2131230914 through 2131230919, ending well below the googleg
     * pair at 2131230944.
     */
    public static final int design_bottom_navigation_item_background = 2131230914;

    public static final int design_fab_background = 2131230915;

    public static final int design_ic_visibility = 2131230916;

    public static final int design_ic_visibility_off = 2131230917;

    public static final int design_password_eye = 2131230918;

    public static final int design_snackbar_background = 2131230919;

    public static final int googleg_disabled_color_18 = 2131230944;

    public static final int googleg_standard_color_18 = 2131230945;

    /**
     * The arrow-down entry, at 2131230958, falls numerically between googleg standard color at
     * 2131230945 and this entry at 2131230972, though it is listed far from both.
     */
    public static final int ic_mtrl_checked_circle = 2131230972;

    public static final int ic_mtrl_chip_checked_black = 2131230973;

    public static final int ic_mtrl_chip_checked_circle = 2131230974;

    public static final int ic_mtrl_chip_close_circle = 2131230975;

    /**
     * The mtrl entries run from 2131231232 to 2131231240, and navigation empty icon continues at
     * 2131231241. The next listed value, 2131231243, skips one.
     */
    public static final int mtrl_dialog_background = 2131231232;

    public static final int mtrl_dropdown_arrow = 2131231233;

    public static final int mtrl_ic_arrow_drop_down = 2131231234;

    public static final int mtrl_ic_arrow_drop_up = 2131231235;

    public static final int mtrl_ic_cancel = 2131231236;

    public static final int mtrl_ic_error = 2131231237;

    public static final int mtrl_popupmenu_background = 2131231238;

    public static final int mtrl_popupmenu_background_dark = 2131231239;

    public static final int mtrl_tabs_default_indicator = 2131231240;

    public static final int navigation_empty_icon = 2131231241;

    public static final int notification_action_background = 2131231243;

    public static final int notification_bg = 2131231244;

    public static final int notification_bg_low = 2131231245;

    public static final int notification_bg_low_normal = 2131231246;

    public static final int notification_bg_low_pressed = 2131231247;

    public static final int notification_bg_normal = 2131231248;

    /**
     * Normal pressed is 2131231249, while the icon background that follows is 2131231251, so the
     * notification values skip one here.
     */
    public static final int notification_bg_normal_pressed = 2131231249;

    public static final int notification_icon_background = 2131231251;

    public static final int notification_template_icon_bg = 2131231252;

    public static final int notification_template_icon_low_bg = 2131231253;

    public static final int notification_tile_bg = 2131231254;

    /**
     * This entry, at 2131231255, is one below the 9path player number value 2131231256. The
     * unprefixed and prefixed groups therefore touch numerically at this point.
     */
    public static final int notify_panel_notification_icon_bg = 2131231255;

    /**
     * This is the first unprefixed value above the prefixed group. At 2131231402 it sits two above
     * the warning toast value 2131231400, and 2131231401 is not listed.
     */
    public static final int preference_list_divider_material = 2131231402;

    public static final int test_custom_background = 2131231418;

    public static final int tooltip_frame_dark = 2131231422;

    /**
     * Light holds 2131231423, the highest value in the class, one above dark at 2131231422.
     */
    public static final int tooltip_frame_light = 2131231423;
}
