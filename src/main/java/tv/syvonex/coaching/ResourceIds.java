/*
 * Holds one public static final int per name, so other code can refer to an identifier by name
 * rather than by number. The names follow character-code order: capitals come before lowercase
 * letters, and digits and capitals come before the underscore. The values climb by one alongside
 * the names, from 2131361792 up to 2131362634. Most fields get their value in their declaration
 * and are compile-time constants. Sixty-three are declared blank and take their values from the
 * static block at the end, which runs once when the class is initialized; nothing else here has
 * state or depends on call order.
 */
package tv.syvonex.coaching;

/**
 * View id constants.
 */

public final class ResourceIds {
  /**
   * Lowest value, 2131361792. Names starting with a capital sort before every lowercase name, so
   * the thirteen from ALT through TOP_START take 2131361792 to 2131361804.
   */
  public static final int ALT = 2131361792;

  public static final int BOTTOM_END = 2131361793;

  public static final int BOTTOM_START = 2131361794;

  public static final int CTRL = 2131361795;

  /**
   * Comes after CTRL and before FUNCTION because names are compared by character code: at the
   * second letter, capital T (84) sorts below lowercase r (114). So CTRL holds 2131361795 and
   * CropOverlayView holds 2131361796.
   */
  public static final int CropOverlayView = 2131361796;

  public static final int CropProgressBar = 2131361797;

  public static final int FUNCTION = 2131361798;

  public static final int ImageView_image = 2131361799;

  public static final int META = 2131361800;

  public static final int SHIFT = 2131361801;

  public static final int SYM = 2131361802;

  public static final int TOP_END = 2131361803;

  public static final int TOP_START = 2131361804;

  /**
   * Blank final: it has no initializer here, and the static block gives it 2131361805. That fills
   * the gap between TOP_START (2131361804) and accessibility_action_clickable_span (2131361806).
   * Java requires the static block to assign it exactly once; leaving the assignment out, or
   * repeating it, is a compile error.
   */
  public static final int accept;

  /**
   * Opens a run of 33 accessibility_ names holding 2131361806 to 2131361838. This one leads
   * because action_ sorts before custom_ at the first letter where the names differ.
   */
  public static final int accessibility_action_clickable_span = 2131361806;

  public static final int accessibility_custom_action_0 = 2131361807;

  public static final int accessibility_custom_action_1 = 2131361808;

  /**
   * Numbered suffixes sort as text, not as numbers. The ten names _10 through _19 follow _1
   * directly, so _1 holds 2131361808 and _10 holds 2131361809.
   */
  public static final int accessibility_custom_action_10 = 2131361809;

  public static final int accessibility_custom_action_11 = 2131361810;

  public static final int accessibility_custom_action_12 = 2131361811;

  public static final int accessibility_custom_action_13 = 2131361812;

  public static final int accessibility_custom_action_14 = 2131361813;

  public static final int accessibility_custom_action_15 = 2131361814;

  public static final int accessibility_custom_action_16 = 2131361815;

  public static final int accessibility_custom_action_17 = 2131361816;

  public static final int accessibility_custom_action_18 = 2131361817;

  public static final int accessibility_custom_action_19 = 2131361818;

  /**
   * By the same text order, _2 comes only after _10 to _19, so it gets 2131361819, eleven above
   * the 2131361808 of _1.
   */
  public static final int accessibility_custom_action_2 = 2131361819;

  public static final int accessibility_custom_action_20 = 2131361820;

  public static final int accessibility_custom_action_21 = 2131361821;

  public static final int accessibility_custom_action_22 = 2131361822;

  public static final int accessibility_custom_action_23 = 2131361823;

  public static final int accessibility_custom_action_24 = 2131361824;

  public static final int accessibility_custom_action_25 = 2131361825;

  public static final int accessibility_custom_action_26 = 2131361826;

  public static final int accessibility_custom_action_27 = 2131361827;

  public static final int accessibility_custom_action_28 = 2131361828;

  public static final int accessibility_custom_action_29 = 2131361829;

  /**
   * _3 lands at 2131361830, right after _29 at 2131361829. _30 and _31 follow, so _4 does not
   * appear until 2131361833.
   */
  public static final int accessibility_custom_action_3 = 2131361830;

  public static final int accessibility_custom_action_30 = 2131361831;

  public static final int accessibility_custom_action_31 = 2131361832;

  public static final int accessibility_custom_action_4 = 2131361833;

  public static final int accessibility_custom_action_5 = 2131361834;

  public static final int accessibility_custom_action_6 = 2131361835;

  public static final int accessibility_custom_action_7 = 2131361836;

  public static final int accessibility_custom_action_8 = 2131361837;

  public static final int accessibility_custom_action_9 = 2131361838;

  public static final int action = 2131361839;

  /**
   * Holds 2131361840. It sits between the bare action at 2131361839, which is a prefix of both
   * neighbours, and action_bar at 2131361841, because the digit 0 sorts before the underscore.
   */
  public static final int action0 = 2131361840;

  public static final int action_bar = 2131361841;

  public static final int action_bar_activity_content = 2131361842;

  public static final int action_bar_container = 2131361843;

  public static final int action_bar_root = 2131361844;

  public static final int action_bar_spinner = 2131361845;

  public static final int action_bar_subtitle = 2131361846;

  public static final int action_bar_title = 2131361847;

  public static final int action_container = 2131361848;

  public static final int action_context_bar = 2131361849;

  public static final int action_create_event_close = 2131361850;

  public static final int action_delete_clip = 2131361851;

  public static final int action_divider = 2131361852;

  public static final int action_feed_controller = 2131361853;

  public static final int action_feed_my_area = 2131361854;

  public static final int action_feed_scheduled = 2131361855;

  public static final int action_feed_videos = 2131361856;

  public static final int action_image = 2131361857;

  public static final int action_menu_divider = 2131361858;

  public static final int action_menu_presenter = 2131361859;

  public static final int action_mode_bar = 2131361860;

  public static final int action_mode_bar_stub = 2131361861;

  public static final int action_mode_close_button = 2131361862;

  public static final int action_ok = 2131361863;

  public static final int action_settings = 2131361864;

  public static final int action_text = 2131361865;

  public static final int actions = 2131361866;

  public static final int activity_chooser_view_content = 2131361867;

  public static final int activity_create_event = 2131361868;

  public static final int activity_root = 2131361869;

  public static final int activity_start = 2131361870;

  public static final int add = 2131361871;

  public static final int add_edit_score = 2131361872;

  public static final int add_label = 2131361873;

  public static final int add_score = 2131361874;

  public static final int add_tag = 2131361875;

  public static final int add_tag_image = 2131361876;

  public static final int add_tag_notification = 2131361877;

  public static final int additional_items = 2131361878;

  public static final int adjust_height = 2131361879;

  public static final int adjust_width = 2131361880;

  public static final int alertTitle = 2131361881;

  public static final int all = 2131361882;

  public static final int always = 2131361883;

  public static final int annotation_tag_icon_bg = 2131361884;

  public static final int annotation_tag_icon_fg = 2131361885;

  public static final int any = 2131361886;

  public static final int appBarLayout = 2131361887;

  public static final int app_bar_layout = 2131361888;

  public static final int application_logo = 2131361889;

  public static final int approve = 2131361890;

  public static final int async = 2131361891;

  public static final int auto = 2131361892;

  public static final int automatic = 2131361893;

  public static final int back = 2131361894;

  /**
   * Blank, and the static block gives it 2131361895: one above back (2131361894) and one below
   * back_button_cropping (2131361896). Because it is not a constant variable, a switch case label
   * cannot name it, while its initialized neighbours can.
   */
  public static final int back_button;

  public static final int back_button_cropping = 2131361896;

  public static final int back_button_image = 2131361897;

  public static final int back_close = 2131361898;

  public static final int background = 2131361899;

  public static final int bar_with_limit = 2131361900;

  public static final int barrier = 2131361901;

  public static final int beginning = 2131361902;

  public static final int blocking = 2131361903;

  public static final int bottom = 2131361904;

  public static final int bottom_controls = 2131361905;

  public static final int bottom_label = 2131361906;

  public static final int bottom_navigation_view = 2131361907;

  public static final int box_count = 2131361908;

  public static final int browser_actions_header_text = 2131361909;

  public static final int browser_actions_menu_item_icon = 2131361910;

  public static final int browser_actions_menu_item_text = 2131361911;

  public static final int browser_actions_menu_items = 2131361912;

  public static final int browser_actions_menu_view = 2131361913;

  public static final int buildVersion = 2131361914;

  public static final int buildVersionName = 2131361915;

  public static final int button = 2131361916;

  public static final int buttonPanel = 2131361917;

  public static final int button_accept = 2131361918;

  public static final int button_cancel = 2131361919;

  public static final int button_cancel_cropping = 2131361920;

  public static final int button_create_logo = 2131361921;

  public static final int button_from_gallery = 2131361922;

  public static final int button_layout = 2131361923;

  public static final int button_next = 2131361924;

  public static final int button_ok = 2131361925;

  public static final int button_switch = 2131361926;

  public static final int button_take_photo = 2131361927;

  public static final int buttons_row = 2131361928;

  /**
   * Set to 2131361929 in the static block, one above buttons_row. Reading it from another class is
   * a field access at run time. The first such read triggers initialization of ResourceIds, and
   * with it the static block.
   */
  public static final int camera_state_loading_progress;

  /**
   * Gets 2131361930 from the static block. It follows camera_state_loading_progress because, after
   * the shared camera_state_ prefix, l sorts before s; cancel then follows at 2131361931.
   */
  public static final int camera_state_section_root;

  public static final int cancel = 2131361931;

  public static final int cancel_action = 2131361932;

  public static final int cancel_button = 2131361933;

  public static final int center = 2131361934;

  public static final int centerButton = 2131361935;

  public static final int centerCrop = 2131361936;

  public static final int centerInside = 2131361937;

  public static final int center_horizontal = 2131361938;

  public static final int center_vertical = 2131361939;

  public static final int center_vertical_guideline = 2131361940;

  public static final int chains = 2131361941;

  public static final int change_password = 2131361942;

  public static final int check = 2131361943;

  public static final int checkbox = 2131361944;

  public static final int checkbox_dialog = 2131361945;

  public static final int checked = 2131361946;

  public static final int chip = 2131361947;

  public static final int chip1 = 2131361948;

  public static final int chip2 = 2131361949;

  public static final int chip3 = 2131361950;

  public static final int chip_group = 2131361951;

  public static final int chronometer = 2131361952;

  public static final int circle = 2131361953;

  /**
   * Blank, assigned 2131361954. It sits between circle (2131361953), since i sorts before l, and
   * clear_text (2131361955), since n sorts before t.
   */
  public static final int clear_name;

  public static final int clear_text = 2131361955;

  public static final int clip_horizontal = 2131361956;

  public static final int clip_progress_layout = 2131361957;

  public static final int clip_vertical = 2131361958;

  public static final int clips = 2131361959;

  /**
   * clubLogo (2131361960) and club_logo (2131361961) are separate names with separate values.
   * Capital L (76) sorts before the underscore (95), so the camel-case form comes first, and
   * club_name follows at 2131361962.
   */
  public static final int clubLogo = 2131361960;

  public static final int club_logo = 2131361961;

  public static final int club_name = 2131361962;

  public static final int collapseActionView = 2131361963;

  /**
   * Starts the nineteen com_ prefixed names, which hold 2131361964 through 2131361982 with no gap,
   * before confirm_button at 2131361983.
   */
  public static final int com_facebook_body_frame = 2131361964;

  public static final int com_facebook_button_xout = 2131361965;

  public static final int com_facebook_device_auth_instructions = 2131361966;

  public static final int com_facebook_fragment_container = 2131361967;

  public static final int com_facebook_login_fragment_progress_bar = 2131361968;

  public static final int com_facebook_smart_instructions_0 = 2131361969;

  public static final int com_facebook_smart_instructions_or = 2131361970;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131361971;

  public static final int com_facebook_tooltip_bubble_view_text_body = 2131361972;

  public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131361973;

  public static final int com_mixpanel_android_button_exit_wrapper = 2131361974;

  public static final int com_mixpanel_android_image_close = 2131361975;

  public static final int com_mixpanel_android_notification_bottom_wrapper = 2131361976;

  public static final int com_mixpanel_android_notification_button = 2131361977;

  public static final int com_mixpanel_android_notification_gradient = 2131361978;

  public static final int com_mixpanel_android_notification_image = 2131361979;

  public static final int com_mixpanel_android_notification_second_button = 2131361980;

  public static final int com_mixpanel_android_notification_subtext = 2131361981;

  public static final int com_mixpanel_android_notification_title = 2131361982;

  public static final int confirm_button = 2131361983;

  public static final int confirm_password_input = 2131361984;

  public static final int confirm_server = 2131361985;

  public static final int confirmation_code = 2131361986;

  /**
   * Blank, assigned 2131361987. It follows confirmation_code (2131361986) because f sorts before
   * n, and it precedes constraint_layout (2131361988) because n sorts before s.
   */
  public static final int connection_lost_view;

  public static final int constraint_layout = 2131361988;

  public static final int contact_support = 2131361989;

  /**
   * Gets 2131361990 from the static block. Because it is assigned there, a changed value reaches
   * callers compiled against the old class without recompiling them. That does not hold for
   * initialized neighbours such as content at 2131361991.
   */
  public static final int container;

  public static final int content = 2131361991;

  public static final int contentPanel = 2131361992;

  public static final int continueButton = 2131361993;

  public static final int controller_container = 2131361994;

  public static final int controller_host_container = 2131361995;

  public static final int controller_toolbar_root_layout = 2131361996;

  /**
   * Blank, assigned 2131361997. It follows controller_toolbar_root_layout (2131361996) because l
   * sorts before s at the seventh letter. controls_layout then takes 2131361998, since a name
   * sorts right before the longer names it prefixes.
   */
  public static final int controls;

  public static final int controls_layout = 2131361998;

  public static final int controls_list = 2131361999;

  public static final int coordinator = 2131362000;

  public static final int coordinatorLayoutRoot = 2131362001;

  public static final int count_of_notifications = 2131362002;

  public static final int country_code_picker_listview = 2131362003;

  public static final int country_code_picker_search = 2131362004;

  public static final int country_input = 2131362005;

  public static final int create_button = 2131362006;

  /**
   * Gets 2131362007. It sits between create_button (2131362006) and create_team_icon (2131362008),
   * ordered by b, d and t after the shared create_ prefix.
   */
  public static final int create_drill_button;

  public static final int create_team_icon = 2131362008;

  public static final int cropImageView = 2131362009;

  public static final int crop_image_layout = 2131362010;

  public static final int crop_image_menu_crop = 2131362011;

  public static final int crop_image_menu_flip = 2131362012;

  public static final int crop_image_menu_flip_horizontally = 2131362013;

  public static final int crop_image_menu_flip_vertically = 2131362014;

  public static final int crop_image_menu_rotate_left = 2131362015;

  public static final int crop_image_menu_rotate_right = 2131362016;

  public static final int custom = 2131362017;

  public static final int customPanel = 2131362018;

  public static final int customServer = 2131362019;

  public static final int customServerLayout = 2131362020;

  /**
   * First of three consecutive blank fields, assigned 2131362021. It follows customServerLayout
   * (2131362020) because capital S (83) sorts before the underscore (95).
   */
  public static final int custom_button_icon;

  /**
   * Assigned 2131362022. A longer name that starts with the whole of custom_button_icon sorts
   * immediately after it.
   */
  public static final int custom_button_icon_player_tag;

  /**
   * Assigned 2131362023, ending the blank run at 2131362021 to 2131362023. custom_toast_container
   * continues at 2131362024, because b sorts before t.
   */
  public static final int custom_button_name;

  public static final int custom_toast_container = 2131362024;

  public static final int cut = 2131362025;

  public static final int cutProgressBar = 2131362026;

  public static final int cut_clip_label = 2131362027;

  public static final int cut_clip_pano_view = 2131362028;

  public static final int cut_clip_step = 2131362029;

  public static final int cut_close = 2131362030;

  public static final int cut_section_close = 2131362031;

  public static final int cut_section_label = 2131362032;

  public static final int cut_section_pano_view = 2131362033;

  public static final int dark = 2131362034;

  public static final int datePicker = 2131362035;

  public static final int dateSwitcher = 2131362036;

  public static final int date_picker_actions = 2131362037;

  public static final int datetime_picker = 2131362038;

  /**
   * Blank, assigned 2131362039, between datetime_picker (2131362038) and decline_club
   * (2131362040). Being no constant expression, it cannot serve as an annotation element value,
   * though decline_club, which is initialized in place, can.
   */
  public static final int decline;

  public static final int decline_club = 2131362040;

  public static final int decor_content_parent = 2131362041;

  public static final int deep_link_close_button = 2131362042;

  public static final int deep_link_image = 2131362043;

  public static final int deep_link_invitation_head = 2131362044;

  public static final int deep_link_title_label = 2131362045;

  public static final int default_activity_button = 2131362046;

  public static final int delete = 2131362047;

  public static final int delete_download_menu = 2131362048;

  /**
   * Gets 2131362049 from the static block. It follows delete_download_menu (2131362048), since o
   * sorts before r, and it precedes delete_event_button (2131362050).
   */
  public static final int delete_drill_button;

  public static final int delete_event_button = 2131362050;

  public static final int delete_menu = 2131362051;

  public static final int description = 2131362052;

  public static final int design_bottom_sheet = 2131362053;

  public static final int design_menu_item_action_area = 2131362054;

  public static final int design_menu_item_action_area_stub = 2131362055;

  public static final int design_menu_item_text = 2131362056;

  public static final int design_navigation_view = 2131362057;

  public static final int developmentServer = 2131362058;

  public static final int developmentServerProgress = 2131362059;

  public static final int dialog_button = 2131362060;

  public static final int dimensions = 2131362061;

  public static final int direct = 2131362062;

  public static final int disableAd = 2131362063;

  public static final int disableHome = 2131362064;

  public static final int display_always = 2131362065;

  public static final int distance_label = 2131362066;

  public static final int divider = 2131362067;

  public static final int divider_bot = 2131362068;

  public static final int divider_left = 2131362069;

  public static final int download_menu = 2131362070;

  public static final int downloaded_size = 2131362071;

  /**
   * Opens four blank fields in a row, 2131362072 to 2131362075, ending with drills_section_root.
   * drill_ names sort before drills_ because the underscore (95) sorts below s (115).
   */
  public static final int drill_creation_progress;

  public static final int drill_item;

  public static final int drill_item_name;

  public static final int drills_section_root;

  public static final int dropdown_menu = 2131362076;

  public static final int edit = 2131362077;

  public static final int edit_clip_menu = 2131362078;

  /**
   * Assigned 2131362079 in the static block. It sits between edit_clip_menu (2131362078) and
   * edit_menu (2131362080) by the c, e and m after edit_.
   */
  public static final int edit_event;

  public static final int edit_menu = 2131362080;

  public static final int edit_query = 2131362081;

  public static final int edit_tag = 2131362082;

  public static final int edit_tag_apply_button = 2131362083;

  public static final int edit_tag_close_button = 2131362084;

  public static final int edit_tag_countdown_progress = 2131362085;

  public static final int edit_tag_execution_progress = 2131362086;

  public static final int edit_tag_execution_progress_bar = 2131362087;

  public static final int edit_tag_execution_progress_text = 2131362088;

  public static final int edit_tag_menu_cut_clip = 2131362089;

  public static final int edit_tag_play_pause = 2131362090;

  public static final int edit_tag_title = 2131362091;

  public static final int email_contact_support = 2131362092;

  public static final int email_input = 2131362093;

  public static final int empty_text_view = 2131362094;

  public static final int empty_thumbnail = 2131362095;

  public static final int empty_view = 2131362096;

  public static final int empty_view_action = 2131362097;

  public static final int empty_view_image = 2131362098;

  public static final int empty_view_label = 2131362099;

  public static final int empty_view_root = 2131362100;

  public static final int enableHlsTesting = 2131362101;

  public static final int end = 2131362102;

  public static final int end_now = 2131362103;

  public static final int end_padder = 2131362104;

  public static final int enterAlways = 2131362105;

  public static final int enterAlwaysCollapsed = 2131362106;

  public static final int enter_button = 2131362107;

  public static final int enter_code = 2131362108;

  public static final int environmentServer = 2131362109;

  /**
   * Blank, assigned 2131362110. It follows environmentServer (2131362109) because n sorts before v
   * at the second letter, and event_info_label at 2131362111 comes next.
   */
  public static final int event_end_time;

  public static final int event_info_label = 2131362111;

  public static final int event_logo = 2131362112;

  /**
   * Gets 2131362113, between the initialized event_logo (2131362112) and event_permission
   * (2131362114).
   */
  public static final int event_name;

  public static final int event_permission = 2131362114;

  /**
   * Assigned 2131362115. It precedes event_starting_label (2131362116) because, after event_start,
   * the underscore (95) sorts below i (105).
   */
  public static final int event_start_time;

  public static final int event_starting_label = 2131362116;

  /**
   * This field (2131362117) and event_time_section (2131362118) are blank, but
   * event_time_section_root (2131362119) is initialized. Reading the _root field from another
   * class does not initialize ResourceIds, while reading either of the two blank fields does.
   */
  public static final int event_time_disconnected;

  public static final int event_time_section;

  public static final int event_time_section_root = 2131362119;

  public static final int event_type = 2131362120;

  public static final int event_watch_live = 2131362121;

  public static final int execution_progress = 2131362122;

  public static final int execution_progress_bar = 2131362123;

  public static final int execution_progress_text = 2131362124;

  public static final int exit = 2131362125;

  public static final int exitUntilCollapsed = 2131362126;

  public static final int expand_activities_button = 2131362127;

  public static final int expanded_menu = 2131362128;

  public static final int export_sections_button = 2131362129;

  public static final int facebook_comment = 2131362130;

  public static final int fade = 2131362131;

  public static final int favorite_menu = 2131362132;

  /**
   * Assigned 2131362133. It follows favorite_menu (2131362132) because a sorts before i, and
   * field_end_time comes next at 2131362134.
   */
  public static final int field_drill_info;

  public static final int field_end_time = 2131362134;

  /**
   * Gets 2131362135. It lands after field_end_time because d sorts before t at the ninth letter,
   * and before field_event_name (2131362136) because n sorts before v.
   * field_text_enter_player_number is a different name, at 2131362144.
   */
  public static final int field_enter_player_number;

  public static final int field_event_name = 2131362136;

  public static final int field_guest_team = 2131362137;

  public static final int field_home_team = 2131362138;

  /**
   * Blank, assigned 2131362139. It comes after field_home_team (2131362138) and before
   * field_select_club (2131362140), since a sorts before l after field_select_c.
   */
  public static final int field_select_camera_state;

  public static final int field_select_club = 2131362140;

  /**
   * Assigned 2131362141, between field_select_club (2131362140) and field_select_system
   * (2131362142).
   */
  public static final int field_select_drill;

  public static final int field_select_system = 2131362142;

  public static final int field_start_time = 2131362143;

  public static final int field_text_enter_player_number = 2131362144;

  public static final int fill = 2131362145;

  public static final int fill_horizontal = 2131362146;

  public static final int fill_vertical = 2131362147;

  public static final int filled = 2131362148;

  public static final int first_background = 2131362149;

  public static final int first_selector_title = 2131362150;

  public static final int first_team_icon = 2131362151;

  public static final int first_team_logo = 2131362152;

  public static final int first_team_name = 2131362153;

  public static final int first_team_score = 2131362154;

  public static final int fitCenter = 2131362155;

  public static final int fitToContents = 2131362156;

  public static final int fixed = 2131362157;

  public static final int floating = 2131362158;

  public static final int footer_divider = 2131362159;

  public static final int forever = 2131362160;

  public static final int fragment_container_view_tag = 2131362161;

  public static final int fragment_placeholder = 2131362162;

  public static final int front = 2131362163;

  public static final int gcm_token = 2131362164;

  public static final int generate_team_logo_root = 2131362165;

  public static final int ghost_view = 2131362166;

  public static final int ghost_view_holder = 2131362167;

  public static final int gitLog = 2131362168;

  public static final int gitSdkTag = 2131362169;

  public static final int gitSdkTagTitle = 2131362170;

  public static final int gitTag = 2131362171;

  public static final int glide_custom_view_target_tag = 2131362172;

  public static final int gone = 2131362173;

  public static final int group_divider = 2131362174;

  public static final int groups = 2131362175;

  public static final int guest_team_image = 2131362176;

  public static final int guideline = 2131362177;

  public static final int guideline2 = 2131362178;

  public static final int guideline3 = 2131362179;

  public static final int guideline4 = 2131362180;

  public static final int guideline5 = 2131362181;

  public static final int header = 2131362182;

  public static final int header_divider = 2131362183;

  public static final int header_first_divider = 2131362184;

  public static final int header_screen_name = 2131362185;

  public static final int header_second_divider = 2131362186;

  public static final int header_tag_icon = 2131362187;

  public static final int header_tag_name = 2131362188;

  public static final int header_tag_time = 2131362189;

  public static final int hideable = 2131362190;

  public static final int highlight_fragment = 2131362191;

  public static final int highlight_settings = 2131362192;

  public static final int highlight_settings_view = 2131362193;

  public static final int highlight_toolbar_title = 2131362194;

  public static final int highlight_view = 2131362195;

  public static final int highlight_view_play_icon = 2131362196;

  public static final int highlight_view_watch_label = 2131362197;

  public static final int hint = 2131362198;

  public static final int holder = 2131362199;

  public static final int home = 2131362200;

  public static final int homeAsUp = 2131362201;

  public static final int home_team_image = 2131362202;

  public static final int icon = 2131362203;

  public static final int icon_frame = 2131362204;

  public static final int icon_group = 2131362205;

  public static final int icon_only = 2131362206;

  public static final int icons_layout = 2131362207;

  public static final int icons_recycler_view = 2131362208;

  public static final int ifRoom = 2131362209;

  public static final int image = 2131362210;

  public static final int imageCropper = 2131362211;

  public static final int image_view = 2131362212;

  public static final int info = 2131362213;

  public static final int inline = 2131362214;

  public static final int invisible = 2131362215;

  public static final int invitation_card_view = 2131362216;

  public static final int italic = 2131362217;

  public static final int item_name = 2131362218;

  public static final int item_touch_helper_previous_elevation = 2131362219;

  public static final int joinClub = 2131362220;

  public static final int join_club = 2131362221;

  public static final int label = 2131362222;

  public static final int label_cut_clip = 2131362223;

  public static final int label_cut_section = 2131362224;

  public static final int label_or = 2131362225;

  public static final int label_vs = 2131362226;

  public static final int labeled = 2131362227;

  public static final int large = 2131362228;

  public static final int largeLabel = 2131362229;

  public static final int later = 2131362230;

  public static final int leave_action = 2131362231;

  public static final int left = 2131362232;

  public static final int leftButton = 2131362233;

  public static final int left_guideline = 2131362234;

  public static final int left_label = 2131362235;

  public static final int left_thumb = 2131362236;

  public static final int light = 2131362237;

  public static final int line = 2131362238;

  public static final int line1 = 2131362239;

  public static final int line3 = 2131362240;

  public static final int line_divider = 2131362241;

  public static final int line_divider_horizontal = 2131362242;

  public static final int line_divider_vertical = 2131362243;

  public static final int line_highlight_divider = 2131362244;

  /**
   * Gets 2131362245 from the static block. It follows line_highlight_divider (2131362244) because
   * n sorts before s at the third letter, and it precedes listMode (2131362246), a longer name it
   * prefixes.
   */
  public static final int list;

  public static final int listMode = 2131362246;

  public static final int list_item = 2131362247;

  public static final int live = 2131362248;

  public static final int live_indicator = 2131362249;

  public static final int loadMore = 2131362250;

  public static final int login_button = 2131362251;

  public static final int login_placeholder = 2131362252;

  public static final int logo_generator_negative_button = 2131362253;

  public static final int logo_generator_positive_button = 2131362254;

  public static final int logo_image = 2131362255;

  public static final int logo_layout = 2131362256;

  public static final int logout_menu = 2131362257;

  public static final int main_edit_event_content = 2131362258;

  public static final int main_empty_layout = 2131362259;

  public static final int main_layout = 2131362260;

  public static final int main_root = 2131362261;

  public static final int manual_controller = 2131362262;

  public static final int manual_scoreboard = 2131362263;

  public static final int mark_start_end = 2131362264;

  public static final int masked = 2131362265;

  public static final int media_actions = 2131362266;

  public static final int menu_cut_clip = 2131362267;

  public static final int menu_cut_section = 2131362268;

  public static final int menu_icon = 2131362269;

  public static final int message = 2131362270;

  public static final int messenger_send_button = 2131362271;

  public static final int middle = 2131362272;

  /**
   * Blank, assigned 2131362273. It follows middle (2131362272), since d sorts before n, and
   * precedes mini (2131362274), since the underscore sorts below i.
   */
  public static final int min_max;

  public static final int mini = 2131362274;

  public static final int month_grid = 2131362275;

  public static final int month_navigation_bar = 2131362276;

  public static final int month_navigation_fragment_toggle = 2131362277;

  public static final int month_navigation_next = 2131362278;

  public static final int month_navigation_previous = 2131362279;

  public static final int month_title = 2131362280;

  public static final int more_option_icon = 2131362281;

  public static final int move_backward = 2131362282;

  public static final int move_backward_30 = 2131362283;

  public static final int move_forward = 2131362284;

  public static final int move_forward_30 = 2131362285;

  public static final int move_layout = 2131362286;

  /**
   * Starts the twenty mtrl_ prefixed names, which occupy 2131362287 to 2131362306 in text order.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131362287;

  public static final int mtrl_calendar_days_of_week = 2131362288;

  public static final int mtrl_calendar_frame = 2131362289;

  public static final int mtrl_calendar_main_pane = 2131362290;

  public static final int mtrl_calendar_months = 2131362291;

  public static final int mtrl_calendar_selection_frame = 2131362292;

  public static final int mtrl_calendar_text_input_frame = 2131362293;

  public static final int mtrl_calendar_year_selector_frame = 2131362294;

  public static final int mtrl_card_checked_layer_id = 2131362295;

  public static final int mtrl_child_content_container = 2131362296;

  public static final int mtrl_internal_children_alpha_tag = 2131362297;

  public static final int mtrl_picker_fullscreen = 2131362298;

  public static final int mtrl_picker_header = 2131362299;

  public static final int mtrl_picker_header_selection_text = 2131362300;

  public static final int mtrl_picker_header_title_and_selection = 2131362301;

  public static final int mtrl_picker_header_toggle = 2131362302;

  public static final int mtrl_picker_text_input_date = 2131362303;

  public static final int mtrl_picker_text_input_range_end = 2131362304;

  public static final int mtrl_picker_text_input_range_start = 2131362305;

  public static final int mtrl_picker_title_text = 2131362306;

  public static final int multiply = 2131362307;

  public static final int name = 2131362308;

  /**
   * This field (2131362309) and name_input_wrapper (2131362310) are blank. They sit between name
   * (2131362308), a prefix of both, and navigation_header_container (2131362311).
   */
  public static final int name_input;

  public static final int name_input_wrapper;

  public static final int navigation_header_container = 2131362311;

  public static final int never = 2131362312;

  public static final int never_display = 2131362313;

  public static final int new_clip_name = 2131362314;

  public static final int new_user_close_button = 2131362315;

  public static final int new_user_image = 2131362316;

  public static final int new_user_invitation_head = 2131362317;

  public static final int new_user_title_label = 2131362318;

  public static final int new_user_title_label2 = 2131362319;

  public static final int noScroll = 2131362320;

  public static final int none = 2131362321;

  public static final int normal = 2131362322;

  public static final int notification_background = 2131362323;

  public static final int notification_list = 2131362324;

  public static final int notification_main_column = 2131362325;

  public static final int notification_main_column_container = 2131362326;

  public static final int off = 2131362327;

  public static final int ok = 2131362328;

  public static final int on = 2131362329;

  public static final int onTouch = 2131362330;

  public static final int open_graph = 2131362331;

  public static final int operationView = 2131362332;

  public static final int outline = 2131362333;

  public static final int oval = 2131362334;

  public static final int packed = 2131362335;

  public static final int page = 2131362336;

  public static final int parallax = 2131362337;

  public static final int parent = 2131362338;

  public static final int parentPanel = 2131362339;

  public static final int parentProgressDialog = 2131362340;

  public static final int parent_matrix = 2131362341;

  public static final int password_input = 2131362342;

  public static final int password_toggle = 2131362343;

  public static final int peekHeight = 2131362344;

  public static final int pending_label = 2131362345;

  public static final int percent = 2131362346;

  public static final int pin = 2131362347;

  public static final int play_icon = 2131362348;

  /**
   * Assigned 2131362349. It follows play_icon (2131362348) and precedes playback_controls
   * (2131362350), because the underscore (95) sorts below b (98).
   */
  public static final int play_pause;

  public static final int playback_controls = 2131362350;

  /**
   * Opens four consecutive blank fields, 2131362351 to 2131362354. playerFrame comes before
   * player_number_tag_root because capital F (70) sorts below the underscore; position_indicator
   * resumes the initialized fields at 2131362355.
   */
  public static final int player;

  public static final int playerFrame;

  public static final int player_number_tag_root;

  public static final int player_wrapper;

  public static final int position_indicator = 2131362355;

  public static final int powered_by = 2131362356;

  public static final int powered_by_logo = 2131362357;

  /**
   * Gets 2131362358. It follows powered_by_logo (2131362357), since o sorts before r, and precedes
   * productionServer (2131362359), since i sorts before o.
   */
  public static final int privacy_policy_view;

  public static final int productionServer = 2131362359;

  public static final int productionServerProgress = 2131362360;

  public static final int programName = 2131362361;

  public static final int progress = 2131362362;

  public static final int progressBar = 2131362363;

  public static final int progressBar2 = 2131362364;

  public static final int progress_bar = 2131362365;

  public static final int progress_circular = 2131362366;

  public static final int progress_clip_wrapper = 2131362367;

  public static final int progress_horizontal = 2131362368;

  public static final int progress_label = 2131362369;

  public static final int publish_highlight_menu = 2131362370;

  public static final int published_highlight_indicator = 2131362371;

  public static final int quit_logo_wizard_label = 2131362372;

  /**
   * This blank field (2131362373) and the positive one (2131362374) sit between the initialized
   * quit_logo_wizard_label (2131362372) and quit_logo_wizard_title (2131362375).
   */
  public static final int quit_logo_wizard_negative_button;

  public static final int quit_logo_wizard_positive_button;

  public static final int quit_logo_wizard_title = 2131362375;

  /**
   * Assigned 2131362376. quit_team_ sorts after quit_logo_ because t sorts after l, and radio
   * follows at 2131362377.
   */
  public static final int quit_team_logo_wizard_root;

  public static final int radio = 2131362377;

  public static final int radio_button = 2131362378;

  /**
   * Blank, assigned 2131362379. It falls between radio_button (2131362378) and record_countdown
   * (2131362380), since a sorts before c at the third letter.
   */
  public static final int realtime_tag_root;

  public static final int record_countdown = 2131362380;

  public static final int rectangle = 2131362381;

  public static final int recycler_view = 2131362382;

  public static final int reject = 2131362383;

  public static final int remove = 2131362384;

  public static final int remove_label = 2131362385;

  public static final int rename = 2131362386;

  public static final int request_status = 2131362387;

  public static final int resetPano = 2131362388;

  public static final int reset_password = 2131362389;

  public static final int reset_token = 2131362390;

  public static final int right = 2131362391;

  public static final int rightButton = 2131362392;

  public static final int right_guideline = 2131362393;

  public static final int right_icon = 2131362394;

  public static final int right_label = 2131362395;

  public static final int right_side = 2131362396;

  public static final int right_thumb = 2131362397;

  public static final int root = 2131362398;

  public static final int rootFab = 2131362399;

  public static final int root_card_view = 2131362400;

  public static final int root_constraint_layout = 2131362401;

  public static final int root_custom_steps = 2131362402;

  public static final int root_layout = 2131362403;

  public static final int root_scroll_view = 2131362404;

  public static final int rounded = 2131362405;

  public static final int row_index_key = 2131362406;

  public static final int row_title = 2131362407;

  public static final int save_non_transition_alpha = 2131362408;

  public static final int save_overlay_view = 2131362409;

  public static final int scale = 2131362410;

  public static final int score_layout = 2131362411;

  public static final int screen = 2131362412;

  public static final int scroll = 2131362413;

  public static final int scrollIndicatorDown = 2131362414;

  public static final int scrollIndicatorUp = 2131362415;

  public static final int scrollView = 2131362416;

  public static final int scrollable = 2131362417;

  public static final int search = 2131362418;

  public static final int searchUserForClub = 2131362419;

  public static final int search_badge = 2131362420;

  public static final int search_bar = 2131362421;

  public static final int search_button = 2131362422;

  public static final int search_close_btn = 2131362423;

  public static final int search_edit_frame = 2131362424;

  public static final int search_go_btn = 2131362425;

  public static final int search_layout = 2131362426;

  public static final int search_mag_icon = 2131362427;

  public static final int search_module = 2131362428;

  public static final int search_plate = 2131362429;

  public static final int search_src_text = 2131362430;

  public static final int search_voice_btn = 2131362431;

  public static final int second_background = 2131362432;

  public static final int second_team_icon = 2131362433;

  public static final int second_team_logo = 2131362434;

  public static final int second_team_name = 2131362435;

  public static final int second_team_score = 2131362436;

  public static final int secondary_content = 2131362437;

  public static final int secondary_footer_divider = 2131362438;

  public static final int section_add = 2131362439;

  /**
   * The nine names from section_count at 2131362440 to section_title at 2131362448 mix six blank
   * fields with three initialized ones. Some of them are compile-time constants and the others are
   * read at run time.
   */
  public static final int section_count;

  public static final int section_divider_top;

  public static final int section_more_option_icon;

  /**
   * Blank, assigned 2131362443, while the two longer names right after it, section_name_edit
   * (2131362444) and section_name_layout (2131362445), are initialized in place.
   */
  public static final int section_name;

  public static final int section_name_edit = 2131362444;

  public static final int section_name_layout = 2131362445;

  public static final int section_root;

  /**
   * Gets 2131362447. It precedes section_title (2131362448) because m sorts before t at the tenth
   * letter.
   */
  public static final int section_time;

  public static final int section_title = 2131362448;

  public static final int seekbar = 2131362449;

  public static final int seekbar_value = 2131362450;

  public static final int select_dialog_listview = 2131362451;

  /**
   * Assigned 2131362452, between select_dialog_listview (2131362451) and select_team_logo_layout
   * (2131362453), by d, e and t after select_.
   */
  public static final int select_enter_drill_name;

  public static final int select_team_logo_layout = 2131362453;

  public static final int selected = 2131362454;

  public static final int send_again = 2131362455;

  public static final int sensitivityLabel = 2131362456;

  public static final int sensitivitySeekBar = 2131362457;

  public static final int server_url = 2131362458;

  public static final int set_default_server = 2131362459;

  public static final int shortcut = 2131362460;

  public static final int showCustom = 2131362461;

  public static final int showFullMessage = 2131362462;

  public static final int showHome = 2131362463;

  public static final int showTitle = 2131362464;

  public static final int sign_up_button = 2131362465;

  public static final int sign_up_with_facebook = 2131362466;

  public static final int skipCollapsed = 2131362467;

  public static final int slide = 2131362468;

  public static final int small = 2131362469;

  public static final int smallLabel = 2131362470;

  public static final int snackbar_action = 2131362471;

  public static final int snackbar_text = 2131362472;

  public static final int snap = 2131362473;

  public static final int snapMargins = 2131362474;

  public static final int spacer = 2131362475;

  public static final int spinner = 2131362476;

  public static final int splash_logo = 2131362477;

  public static final int split_action_bar = 2131362478;

  public static final int sport_and_type_layout = 2131362479;

  public static final int sport_type_buttons_list = 2131362480;

  public static final int sport_type_icon = 2131362481;

  public static final int sport_type_name = 2131362482;

  public static final int sport_type_root = 2131362483;

  public static final int spread = 2131362484;

  public static final int spread_inside = 2131362485;

  public static final int src_atop = 2131362486;

  public static final int src_in = 2131362487;

  public static final int src_over = 2131362488;

  public static final int stagingServer = 2131362489;

  public static final int stagingServerProgress = 2131362490;

  public static final int standard = 2131362491;

  public static final int start = 2131362492;

  public static final int startVector = 2131362493;

  public static final int start_now = 2131362494;

  public static final int start_now_menu = 2131362495;

  /**
   * Blank, assigned 2131362496. It follows start_now_menu (2131362495), since n sorts before s,
   * and precedes start_stop_recording (2131362497), since b sorts before r.
   */
  public static final int start_stop_button;

  public static final int start_stop_recording = 2131362497;

  public static final int status_bar_latest_event_content = 2131362498;

  public static final int step_button_details = 2131362499;

  public static final int step_button_sport = 2131362500;

  public static final int step_button_type = 2131362501;

  public static final int step_label_details = 2131362502;

  public static final int step_label_sport = 2131362503;

  public static final int step_label_type = 2131362504;

  public static final int stretch = 2131362505;

  public static final int submenuarrow = 2131362506;

  public static final int submit_area = 2131362507;

  public static final int suggested_clubs_label = 2131362508;

  public static final int swipeContainer = 2131362509;

  public static final int swipe_container = 2131362510;

  public static final int switchWidget = 2131362511;

  public static final int switch_modes = 2131362512;

  public static final int tabMode = 2131362513;

  public static final int tab_layout = 2131362514;

  public static final int tag_accessibility_actions = 2131362515;

  public static final int tag_accessibility_clickable_spans = 2131362516;

  public static final int tag_accessibility_heading = 2131362517;

  public static final int tag_accessibility_pane_title = 2131362518;

  /**
   * The tag_ names from 2131362519 to 2131362530 alternate between blank and initialized fields.
   * This one takes 2131362519, right after tag_accessibility_pane_title at 2131362518.
   */
  public static final int tag_divider_top;

  public static final int tag_icon = 2131362520;

  /**
   * Gets 2131362521. It is placed between tag_icon (2131362520) and tag_label (2131362522), since
   * c sorts before m at the sixth letter.
   */
  public static final int tag_image;

  public static final int tag_label = 2131362522;

  /**
   * Opens four blank fields in a row, 2131362523 to 2131362526, ending at tag_root. The
   * initialized tag_screen_reader_focusable follows at 2131362527.
   */
  public static final int tag_more_option_icon;

  public static final int tag_name;

  public static final int tag_player_button;

  public static final int tag_root;

  public static final int tag_screen_reader_focusable = 2131362527;

  public static final int tag_string = 2131362528;

  /**
   * Assigned 2131362529. It comes after tag_string (2131362528) and before tag_transition_group
   * (2131362530), since i sorts before r.
   */
  public static final int tag_time;

  public static final int tag_transition_group = 2131362530;

  public static final int tag_unhandled_key_event_manager = 2131362531;

  public static final int tag_unhandled_key_listeners = 2131362532;

  public static final int tags = 2131362533;

  /**
   * This field and the two tags_section_ fields after it are blank, holding 2131362534 to
   * 2131362536. They come between tags (2131362533) and team_icon (2131362537).
   */
  public static final int tags_list_view;

  public static final int tags_section_adding_progress;

  public static final int tags_section_root;

  public static final int team_icon = 2131362537;

  public static final int team_logo_generator_label = 2131362538;

  public static final int team_logo_generator_title = 2131362539;

  public static final int team_logo_image = 2131362540;

  public static final int team_name = 2131362541;

  public static final int term_accepted = 2131362542;

  public static final int terms_info = 2131362543;

  public static final int test_checkbox_android_button_tint = 2131362544;

  public static final int test_checkbox_app_button_tint = 2131362545;

  public static final int test_crash = 2131362546;

  public static final int test_push = 2131362547;

  public static final int text = 2131362548;

  public static final int text2 = 2131362549;

  public static final int textEnd = 2131362550;

  public static final int textSpacerNoButtons = 2131362551;

  public static final int textSpacerNoTitle = 2131362552;

  public static final int textStart = 2131362553;

  public static final int textView2 = 2131362554;

  public static final int textView3 = 2131362555;

  public static final int textView4 = 2131362556;

  public static final int textView5 = 2131362557;

  public static final int textView7 = 2131362558;

  public static final int text_email_edit = 2131362559;

  public static final int text_email_layout = 2131362560;

  public static final int text_input_end_icon = 2131362561;

  public static final int text_input_start_icon = 2131362562;

  public static final int text_label = 2131362563;

  public static final int text_message = 2131362564;

  public static final int text_message_2 = 2131362565;

  public static final int text_message_3 = 2131362566;

  public static final int textinput_counter = 2131362567;

  public static final int textinput_error = 2131362568;

  public static final int textinput_helper_text = 2131362569;

  public static final int textinput_placeholder = 2131362570;

  public static final int textinput_prefix_text = 2131362571;

  public static final int textinput_suffix_text = 2131362572;

  public static final int textureView = 2131362573;

  public static final int thumbnail = 2131362574;

  public static final int time = 2131362575;

  public static final int timeLabel = 2131362576;

  public static final int timePicker = 2131362577;

  public static final int timeRemainingValue = 2131362578;

  public static final int timeSeekBar = 2131362579;

  /**
   * Blank, assigned 2131362580. It follows timeSeekBar (2131362579) because capital S (83) sorts
   * before the underscore (95).
   */
  public static final int time_divider;

  public static final int time_label_duration = 2131362581;

  /**
   * Gets 2131362582. It comes after time_label_duration (2131362581), since d sorts before p, and
   * before title (2131362583), since m sorts before t.
   */
  public static final int time_label_progress;

  public static final int title = 2131362583;

  public static final int titleDividerNoCustom = 2131362584;

  public static final int title_template = 2131362585;

  public static final int title_text = 2131362586;

  /**
   * Last blank field, assigned 2131362587, between title_text (2131362586) and top (2131362588).
   * Each of the 47 fields after it is initialized in place.
   */
  public static final int toolbar;

  public static final int top = 2131362588;

  public static final int topPanel = 2131362589;

  public static final int top_constraint = 2131362590;

  public static final int touch_outside = 2131362591;

  public static final int transition_current_scene = 2131362592;

  public static final int transition_layout_save = 2131362593;

  public static final int transition_position = 2131362594;

  public static final int transition_scene_layoutid_cache = 2131362595;

  public static final int transition_transform = 2131362596;

  public static final int transparent_seek_bar = 2131362597;

  public static final int tvLoginDialog = 2131362598;

  public static final int unchecked = 2131362599;

  public static final int uniform = 2131362600;

  public static final int unknown = 2131362601;

  public static final int unlabeled = 2131362602;

  public static final int up = 2131362603;

  public static final int updateDatabase = 2131362604;

  public static final int useLogo = 2131362605;

  public static final int user_avatar = 2131362606;

  public static final int user_clubs = 2131362607;

  public static final int user_name = 2131362608;

  public static final int user_profile_layout = 2131362609;

  public static final int user_status = 2131362610;

  public static final int value = 2131362611;

  public static final int versionName = 2131362612;

  public static final int versionNum = 2131362613;

  public static final int vertical_line = 2131362614;

  public static final int view = 2131362615;

  public static final int view_offset_helper = 2131362616;

  public static final int view_pager = 2131362617;

  public static final int visible = 2131362618;

  public static final int visible_removing_fragment_view_tag = 2131362619;

  public static final int vod_downloaded_event = 2131362620;

  public static final int vod_downloading_event = 2131362621;

  public static final int vod_favorite_event = 2131362622;

  public static final int vod_score_board = 2131362623;

  public static final int walkthrough_left_indicator = 2131362624;

  public static final int walkthrough_right_indicator = 2131362625;

  public static final int watch_club_step = 2131362626;

  public static final int wide = 2131362627;

  public static final int withText = 2131362628;

  public static final int withinBounds = 2131362629;

  public static final int wrap = 2131362630;

  public static final int wrap_content = 2131362631;

  public static final int wrong_token = 2131362632;

  public static final int yes_action = 2131362633;

  /**
   * Highest value, 2131362634. The span from 2131361792 is 842, matching 843 fields counted one by
   * one.
   */
  public static final int zero_corner_chip = 2131362634;

  // Assigned at class init so these values are not inlined into callers.
  static {
    // Each of the 63 blank fields is assigned exactly once here, in the same name order as the
    // declarations. The order of the statements does not affect any value, since each line stores
    // its own literal.
    accept = 2131361805;
    back_button = 2131361895;
    camera_state_loading_progress = 2131361929;
    camera_state_section_root = 2131361930;
    clear_name = 2131361954;
    connection_lost_view = 2131361987;
    container = 2131361990;
    controls = 2131361997;
    create_drill_button = 2131362007;
    custom_button_icon = 2131362021;
    custom_button_icon_player_tag = 2131362022;
    custom_button_name = 2131362023;
    decline = 2131362039;
    delete_drill_button = 2131362049;
    drill_creation_progress = 2131362072;
    drill_item = 2131362073;
    drill_item_name = 2131362074;
    drills_section_root = 2131362075;
    edit_event = 2131362079;
    event_end_time = 2131362110;
    event_name = 2131362113;
    event_start_time = 2131362115;
    event_time_disconnected = 2131362117;
    event_time_section = 2131362118;
    field_drill_info = 2131362133;
    field_enter_player_number = 2131362135;
    field_select_camera_state = 2131362139;
    field_select_drill = 2131362141;
    // The block holds only literal int assignments, so it cannot throw, and class initialization
    // finishes in one pass.
    list = 2131362245;
    min_max = 2131362273;
    name_input = 2131362309;
    name_input_wrapper = 2131362310;
    play_pause = 2131362349;
    player = 2131362351;
    playerFrame = 2131362352;
    player_number_tag_root = 2131362353;
    player_wrapper = 2131362354;
    privacy_policy_view = 2131362358;
    quit_logo_wizard_negative_button = 2131362373;
    quit_logo_wizard_positive_button = 2131362374;
    quit_team_logo_wizard_root = 2131362376;
    realtime_tag_root = 2131362379;
    section_count = 2131362440;
    section_divider_top = 2131362441;
    section_more_option_icon = 2131362442;
    section_name = 2131362443;
    section_root = 2131362446;
    section_time = 2131362447;
    select_enter_drill_name = 2131362452;
    start_stop_button = 2131362496;
    tag_divider_top = 2131362519;
    tag_image = 2131362521;
    tag_more_option_icon = 2131362523;
    tag_name = 2131362524;
    tag_player_button = 2131362525;
    tag_root = 2131362526;
    tag_time = 2131362529;
    tags_list_view = 2131362534;
    tags_section_adding_progress = 2131362535;
    tags_section_root = 2131362536;
    time_divider = 2131362580;
    time_label_progress = 2131362582;
    // The last assignment in the block. The 47 initialized fields after toolbar, top through
    // zero_corner_chip, need nothing from it.
    toolbar = 2131362587;
  }
}
