/*
 * A text callback for tag selection, tag actions wrapped in TagItem2, tag data changes, and filter
 * changes or resets. The action argument is marked non-null, while the selected tag, the tag data
 * and the filter may be null.
 */
package com.syvonex.playerui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvonex.tagging.model.Tag;
import com.syvonex.tagging.model.TagData;
import com.syvonex.tagging.model.TagList;

public interface TaggingListener extends TextCallback {
    void onTagSelected(@Nullable Tag tag);
    void onTagAction(@NonNull TagItem2 action);
    void onTagDataChanged(@Nullable TagData data);
    void onTagFilterChanged(@Nullable TagList selected);
    void onTagFilterReset(TagList tags);
}
