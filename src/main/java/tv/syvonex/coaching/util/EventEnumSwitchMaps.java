/*
 * Holds three tables, for event statuses, event labels and sport types, that turn a constant's
 * ordinal into a fixed case number starting at 1. A lookup reads table[constant.ordinal()], so
 * each number stays tied to its named constant even if the enum's declaration order changes. Each
 * array is sized from values().length, so a constant not assigned below keeps the default 0, which
 * differs from every assigned number.
 */
package tv.syvonex.coaching.util;

import tv.syvonex.coaching.core.api.model.events.EventsLabelStatus;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.presentation.model.SportType;

// Ordinal lookup tables used by switches over event statuses, event labels and sport types.
public final class EventEnumSwitchMaps {
    /**
     * Status table: for example UPCOMING maps to 1 and UNDEFINED to 6, whatever their ordinals
     * are.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[EventsLabelStatus.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        $EnumSwitchMapping$0[EventsLabelStatus.UPCOMING.ordinal()] = 1;
        $EnumSwitchMapping$0[EventsLabelStatus.INITIALIZING.ordinal()] = 2;
        $EnumSwitchMapping$0[EventsLabelStatus.LIVE.ordinal()] = 3;
        $EnumSwitchMapping$0[EventsLabelStatus.MOVING_TO_VOD.ordinal()] = 4;
        $EnumSwitchMapping$0[EventsLabelStatus.VOD.ordinal()] = 5;
        $EnumSwitchMapping$0[EventsLabelStatus.UNDEFINED.ordinal()] = 6;
        // Label table: 15 constants are numbered 1 to 15; a label added to EventLabel without an
        // entry here reads 0.
        $EnumSwitchMapping$1 = new int[EventLabel.values().length];
        $EnumSwitchMapping$1[EventLabel.UPCOMING.ordinal()] = 1;
        $EnumSwitchMapping$1[EventLabel.FAVORITE.ordinal()] = 2;
        $EnumSwitchMapping$1[EventLabel.DEMO.ordinal()] = 3;
        $EnumSwitchMapping$1[EventLabel.DOWNLOADED_VIDEOS.ordinal()] = 4;
        $EnumSwitchMapping$1[EventLabel.MY_CLIPS.ordinal()] = 5;
        $EnumSwitchMapping$1[EventLabel.CLIPS.ordinal()] = 6;
        $EnumSwitchMapping$1[EventLabel.REMOTE_CLIPS.ordinal()] = 7;
        $EnumSwitchMapping$1[EventLabel.DEMO_DEFAULT.ordinal()] = 8;
        $EnumSwitchMapping$1[EventLabel.DEMO_PERSONAL.ordinal()] = 9;
        $EnumSwitchMapping$1[EventLabel.DOWNLOAD_FAVORITE.ordinal()] = 10;
        $EnumSwitchMapping$1[EventLabel.UNDEFINED.ordinal()] = 11;
        $EnumSwitchMapping$1[EventLabel.UPCOMING_AND_INIT.ordinal()] = 12;
        $EnumSwitchMapping$1[EventLabel.LIVE.ordinal()] = 13;
        $EnumSwitchMapping$1[EventLabel.VOD.ordinal()] = 14;
        $EnumSwitchMapping$1[EventLabel.SEARCH.ordinal()] = 15;
        // Sport table follows the same pattern, from OTHER as 1 to UNDEFINED as 18.
        $EnumSwitchMapping$2 = new int[SportType.values().length];
        $EnumSwitchMapping$2[SportType.OTHER.ordinal()] = 1;
        $EnumSwitchMapping$2[SportType.SOCCER.ordinal()] = 2;
        $EnumSwitchMapping$2[SportType.BASKETBALL.ordinal()] = 3;
        $EnumSwitchMapping$2[SportType.HANDBALL.ordinal()] = 4;
        $EnumSwitchMapping$2[SportType.HOCKEY.ordinal()] = 5;
        $EnumSwitchMapping$2[SportType.VOLLEYBALL.ordinal()] = 6;
        $EnumSwitchMapping$2[SportType.BEACH_VOLLEYBALL.ordinal()] = 7;
        $EnumSwitchMapping$2[SportType.RUGBY.ordinal()] = 8;
        $EnumSwitchMapping$2[SportType.AMERICAN_FOOTBALL.ordinal()] = 9;
        $EnumSwitchMapping$2[SportType.FIELD_HOCKEY.ordinal()] = 10;
        $EnumSwitchMapping$2[SportType.ROLLER_HOCKEY.ordinal()] = 11;
        $EnumSwitchMapping$2[SportType.FUTSAL.ordinal()] = 12;
        $EnumSwitchMapping$2[SportType.WRESTLING.ordinal()] = 13;
        $EnumSwitchMapping$2[SportType.LACROSSE.ordinal()] = 14;
        $EnumSwitchMapping$2[SportType.GYMNASTIC.ordinal()] = 15;
        $EnumSwitchMapping$2[SportType.BASEBALL.ordinal()] = 16;
        $EnumSwitchMapping$2[SportType.SNOOKER.ordinal()] = 17;
        $EnumSwitchMapping$2[SportType.UNDEFINED.ordinal()] = 18;
    }
}
