/*
 * Maps clip search results into the EventSection and ClipSectionSink models. toClipList walks the
 * result list of a TagSearchData, converts each ClipItem through toEventSection, hands the whole
 * batch to the sink in one call, then reports the total. The singleton holds no fields of its own.
 */
package app.clipping;

import com.syvonex.clipping.model.ClipSectionSink;
import com.syvonex.clipping.model.EventSection;

import app.clipping.api.model.ClipItem;
import app.clipping.api.model.TagSearchResponse;

import java.util.ArrayList;
import java.util.List;

public final class ClipConverter {
  public static final ClipConverter INSTANCE = new ClipConverter();

  private ClipConverter() {}

  public final EventSection toEventSection(ClipItem c) {
    EventSection eventSection = new EventSection();
    eventSection.setThumbnailUrl(c.getId());
    eventSection.setSubtitle(c.getTargetId());
    eventSection.setTitle(c.getTitle());

    // Timestamps arrive in seconds and are stored in milliseconds
    Double startTimeTS = c.getStartTimeTs();
    // Multiplying then casting truncates toward zero, e.g. 12.3456 s becomes 12345 ms; a null
    // input stays null rather than becoming 0.
    eventSection.setStartTime(startTimeTS == null ? null : Long.valueOf((long) (startTimeTS * 1000)));
    eventSection.setEndTime(c.getStartTimePts());

    Double endTimeTS = c.getEndTimeTs();
    // Same seconds-to-milliseconds conversion and null handling as the start value above.
    eventSection.setRangeStart(endTimeTS == null ? null : Long.valueOf((long) (endTimeTS * 1000)));
    eventSection.setRangeEnd(c.getEndTimePts());
    eventSection.setVideoUrl(c.getCreatedAt());

    return eventSection;
  }

  public final ClipSectionSink toClipList(TagSearchResponse.TagSearchData res) {
    ClipSectionSink clipList = new ClipSectionSink();

    List<ClipItem> sections = res.getResult();
    // A null or empty result list skips handleSections entirely, so the sink only receives a batch
    // when there is at least one clip.
    if (sections != null && !sections.isEmpty()) {
      ArrayList<EventSection> eventSections = new ArrayList<>(sections.size());
      for (ClipItem clipItem : sections) {
        eventSections.add(INSTANCE.toEventSection(clipItem));
      }
      clipList.handleSections(eventSections);
    }
    // The count is reported even when no sections were handled, so an empty page still carries the
    // server's total.
    clipList.handleCount(res.getTotal());
    return clipList;
  }
}
