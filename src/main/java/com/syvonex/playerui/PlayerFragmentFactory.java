/*
 * Checks event or clip data, wraps it in an InfoContainer, and hands it to PlayerFragmentImpl's
 * companion, which builds the PlayerFragment. An event must have a start no later than its end, at
 * least one non-empty stream among the highlight, HD and panorama streams, and a non-empty id. A
 * clip needs only a non-empty file name. Each failed check throws IllegalArgumentException before
 * any fragment is built. The class is a singleton, exposed through a static field that the static
 * initializer sets.
 */
package com.syvonex.playerui;

import android.net.Uri;

import com.syvonex.clipping.model.EventClip;
import com.syvonex.core.model.SportType2;
import com.syvonex.player.sdk.VideoMode;
import com.syvonex.playerui.model.EventItem;
import com.syvonex.playerui.model.PlayerUIAnalyticsDataSource;
import com.syvonex.playerui.model.SupportInformation;
import com.syvonex.playerui.model.UiConfiguration;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * <p>Factory that will create {@see com.syvonex.playerui.PlayerFragment} for different cases.</p>
 */
public final class PlayerFragmentFactory {
    /**
     * The shared instance, assigned once by the static initializer when the class loads.
     */
    @NotNull
    public static final PlayerFragmentFactory instance;

    @NotNull
    public final PlayerFragment createEventFragment(@NotNull EventItem event,
                                                    @NotNull PlayerUIAnalyticsDataSource dataSource,
                                                    @NotNull UiConfiguration uiConfiguration,
                                                    @NotNull SupportInformation supportInformation) throws IllegalArgumentException {
        Date startDate = event.getStartDate();
        Date endDate = event.getEndDate();
        // Equal times pass; only a start strictly after the end is rejected. For example, a start
        // at 2000 ms and an end at 1000 ms throws.
        if (startDate.getTime() > endDate.getTime()) {
            throw new IllegalArgumentException("StartDate more than endDate");
        }
        // Each stream is converted with toString, or to null when absent, so requireStreams treats
        // missing and empty streams alike.
        requireStreams(event.getHighlightEvent() != null ? event.getHighlightEvent().toString() : null,
                event.getHdEvent() != null ? event.getHdEvent().toString() : null,
                event.getPanoEvent() != null ? event.getPanoEvent().toString() : null);
        final String eventId = event.getEventId();
        // True when the id is null. The or-check below then also catches an empty id, so both
        // cases throw.
        boolean eventIdNotNull = eventId == null;
        boolean eventIdEmpty = eventIdNotNull || eventId.length() == 0;
        if (eventIdEmpty) {
            throw new IllegalArgumentException("Event id is null, can't create section and clipping");
        }
        // The event id is passed twice, second and tenth, and the label "Event" sets these
        // containers apart from clips, which use "Cut Clip".
        return PlayerFragmentImpl.Companion.getNew(new InfoContainer(
                event.getStatus(),
                event.getEventId(),
                event.getSport(),
                event.getStartDate(),
                event.getEndDate(),
                event.getHdEvent(),
                event.getPanoEvent(),
                event.getHighlightEvent(),
                event.getTitle(),
                event.getEventId(),
                "Event",
                dataSource,
                uiConfiguration,
                supportInformation));
    }

    /**
     * Clips are checked only for a file name. Status and both dates are passed as null, and sport
     * as UNSUPPORTED.
     */
    @NotNull
    public final PlayerFragment createClipFragment(@NotNull EventClip eventClip,
                                                   @NotNull PlayerUIAnalyticsDataSource dataSource,
                                                   @NotNull SupportInformation supportInformation) throws IllegalArgumentException {

        // This returns only for a non-empty file name and otherwise throws, so Uri.parse below
        // never gets null or empty input.
        requireStreams(eventClip.getFileName());
        // The clip gets a fixed UiConfiguration built here, with the first flag true, the next
        // four false and HD mode, instead of one from the caller.
        return PlayerFragmentImpl.Companion.getNew(new InfoContainer(
                null,
                // Clip has no id field: the clip's id travels in its title (see ClipPollingPresenter).
                eventClip.getTitle(),
                SportType2.UNSUPPORTED,
                null,
                null,
                Uri.parse(eventClip.getFileName()),
                null,
                null,
                eventClip.getTitle(),
                eventClip.getEventId(),
                "Cut Clip",
                dataSource,
                new UiConfiguration(true,
                        false,
                        false,
                        false, false, VideoMode.HD),
                supportInformation));
    }

    /**
     * Returns true at the first non-null, non-empty stream; for example, (null, "", "x") returns
     * at index 2. It never returns false, because running through the list without a match throws.
     * With no arguments the loop never runs, so it throws.
     */
    private static boolean requireStreams(String... streams) throws IllegalArgumentException {
        List<String> s = Arrays.asList(streams);
        for (int i = 0; i < s.size(); i++) {
            String element = s.get(i);
            if (element != null && element.length() > 0) {
                // All is good we have at least one
                return true;
            }
        }
        throw new IllegalArgumentException("No stream to play");
    }

    /**
     * Private, so the static instance is the only one.
     */
    private PlayerFragmentFactory() {
        super();
    }

    static {
        PlayerFragmentFactory $instance = new PlayerFragmentFactory();
        instance = $instance;
    }
}
