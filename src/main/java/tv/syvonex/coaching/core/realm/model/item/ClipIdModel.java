/*
 * Realm row holding one clip id, used as an element of persisted clip lists. Realm uses the
 * no-argument constructor; the other sets the id directly.
 */
package tv.syvonex.coaching.core.realm.model.item;

import io.realm.RealmObject;

public class ClipIdModel extends RealmObject {

    public String getClipIdValue() {
        return getClipId();
    }

    private String clipId;

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getClipId() {
        return clipId;
    }

    public ClipIdModel() {
    }

    public ClipIdModel(String clipId) {
        setClipId(clipId);
    }
}
