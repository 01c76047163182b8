/*
 * Holds int view ids as constants for lookups such as findViewById on inflated layouts. Every
 * value in the class is distinct, and the fields run in ascending order of value. An id finds a
 * view only when it equals the id assigned in the generated resource table.
 */
package com.syvonex.player.sdk;

public final class ViewIds {
    /**
     * As compile-time constants, these ints are inlined into each caller, so editing a value here
     * has no effect on a class until that class is recompiled.
     */
    public static final int action0 = 2131361840;
    public static final int action_container = 2131361848;
    public static final int action_divider = 2131361852;
    public static final int action_image = 2131361857;
    public static final int action_text = 2131361865;
    public static final int actions = 2131361866;
    public static final int adjust_height = 2131361879;
    public static final int adjust_width = 2131361880;
    public static final int any = 2131361886;
    public static final int async = 2131361891;
    public static final int auto = 2131361892;
    public static final int back = 2131361894;
    public static final int blocking = 2131361903;
    public static final int bottom = 2131361904;
    public static final int cancel_action = 2131361932;
    public static final int chronometer = 2131361952;
    public static final int com_mixpanel_android_button_exit_wrapper = 2131361974;
    public static final int com_mixpanel_android_image_close = 2131361975;
    public static final int com_mixpanel_android_notification_bottom_wrapper = 2131361976;
    public static final int com_mixpanel_android_notification_button = 2131361977;
    public static final int com_mixpanel_android_notification_gradient = 2131361978;
    public static final int com_mixpanel_android_notification_image = 2131361979;
    public static final int com_mixpanel_android_notification_second_button = 2131361980;
    public static final int com_mixpanel_android_notification_subtext = 2131361981;
    public static final int com_mixpanel_android_notification_title = 2131361982;
    public static final int dark = 2131362034;
    public static final int end = 2131362102;
    public static final int end_padder = 2131362104;
    public static final int forever = 2131362160;
    public static final int front = 2131362163;
    public static final int icon = 2131362203;
    public static final int icon_group = 2131362205;
    public static final int icon_only = 2131362206;
    public static final int info = 2131362213;
    public static final int italic = 2131362217;
    public static final int left = 2131362232;
    public static final int light = 2131362237;
    public static final int line1 = 2131362239;
    public static final int line3 = 2131362240;
    public static final int media_actions = 2131362266;
    public static final int none = 2131362321;
    public static final int normal = 2131362322;
    public static final int notification_background = 2131362323;
    public static final int notification_main_column = 2131362325;
    public static final int notification_main_column_container = 2131362326;
    public static final int right = 2131362391;
    public static final int right_icon = 2131362394;
    public static final int right_side = 2131362396;
    /**
     * View ids, layout ids and string ids are all plain ints, so passing one of these where a
     * layout or string id is expected compiles without complaint.
     */
    public static final int sensitivityLabel = 2131362456;
    public static final int sensitivitySeekBar = 2131362457;
    public static final int standard = 2131362491;
    public static final int start = 2131362492;
    public static final int status_bar_latest_event_content = 2131362498;
    public static final int tag_transition_group = 2131362530;
    public static final int tag_unhandled_key_event_manager = 2131362531;
    public static final int tag_unhandled_key_listeners = 2131362532;
    public static final int text = 2131362548;
    public static final int text2 = 2131362549;
    /**
     * SyvonexPlayer.initView looks up its TextureView with this id after inflating
     * LayoutIds.syvonex_player. If this value drifts from the layout, the lookup fails and every
     * surface call breaks.
     */
    public static final int textureView = 2131362573;
    /**
     * A wrong value does not raise an error at lookup time: findViewById returns null, and the
     * failure shows up later, when that result is used.
     */
    public static final int time = 2131362575;
    public static final int timeLabel = 2131362576;
    public static final int timeSeekBar = 2131362579;
    public static final int title = 2131362583;
    public static final int top = 2131362588;
    /**
     * Adding a field means copying the exact value from the resource table; keeping the ascending
     * order makes a duplicate value easy to spot.
     */
    public static final int wide = 2131362627;
}
