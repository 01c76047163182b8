/*
 * Holds int layout resource ids as constants. Each value must equal the id in the generated
 * resource table, or inflating it loads the wrong layout or fails.
 */
package com.syvonex.player.sdk;

public final class LayoutIds {
    /**
     * As static final int constants, these values are copied into calling code at compile time, so
     * changing one requires recompiling every class that reads it.
     */
    public static final int activity_settings = 2131558444;
    public static final int com_mixpanel_android_activity_notification_full = 2131558456;
    public static final int com_mixpanel_android_activity_notification_mini = 2131558457;
    public static final int notification_action = 2131558596;
    public static final int notification_action_tombstone = 2131558597;
    public static final int notification_media_action = 2131558598;
    public static final int notification_media_cancel_action = 2131558599;
    public static final int notification_template_big_media = 2131558600;
    public static final int notification_template_big_media_custom = 2131558601;
    public static final int notification_template_big_media_narrow = 2131558602;
    public static final int notification_template_big_media_narrow_custom = 2131558603;
    public static final int notification_template_custom_big = 2131558604;
    public static final int notification_template_icon_group = 2131558605;
    public static final int notification_template_lines_media = 2131558606;
    public static final int notification_template_media = 2131558607;
    public static final int notification_template_media_custom = 2131558608;
    public static final int notification_template_part_chronometer = 2131558609;
    public static final int notification_template_part_time = 2131558610;
    /**
     * Inflated by SyvonexPlayer.initView, this layout must contain a TextureView with
     * ViewIds.textureView.
     */
    public static final int syvonex_player = 2131558612;
}
